/*
 * Runs, under -swing, the database validation step and then the PanelSystemCheckOverview panel
 * through AgentFixture. ScreenUser clicks itemFound and then next. Earlier product installations
 * and database copies prepared by the fixture must appear in the overview text with their details,
 * and counts of 0 must appear when none exist.
 */
package com.installshield.performance_expert_server.event.dialog.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.db2pe.installer.AgentFixture;
import com.ibm.db2pe.installer.LauncherRun;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J35 under -swing (a display is needed: xvfb-run): the overview lists what SystemCheckAgent and
 * DB2Validation found in the same run.
 */
public class PanelSystemCheckOverviewTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public AgentFixture agent = new AgentFixture();

	private LauncherRun overview() throws Exception {
		return agent.run(tmp.getRoot(), "-swing", "-W", "DB2Validation.supportedEditions=ese", "-W",
				"DB2Validation.minimumV9LevelUnix=9.5.0.0", "-W", "ScreenUser.clicks=itemFound,next", AgentFixture.DB2_VALIDATION,
				"com.ibm.db2pe.installer.ScreenUser", PanelSystemCheckOverview.class.getName() + "#initializeUISystemCheckOverview");
	}

	@Test
	public void listsTheInstallationAndTheDB2CopyFound() throws Exception {
		// An earlier installation made by agent.iilf and listed in the .db2pe_iirf file; the
		// overview must report it as detected by IIRF_IILF.
		String pe = agent.iilf(new File(tmp.getRoot(), "pe"));
		agent.write("/var/db2pe/.db2pe_iirf", pe + "=\n");
		String db2 = agent.db2(tmp.newFolder("db2"), "ese");
		agent.db2ls(db2 + ":9.5.0.0");
		LauncherRun r = overview();
		for (String line : new String[] { "user: itemFound: Earlier installations of the product found: 1", "Installation directory: " + pe,
				"Detected by:     IIRF_IILF", "DB2 installations found: 1", "DB2 installation directory: " + db2,
				"DB2 level:  9.5.0.0", "Edition: ese", "Visual Explain: no" }) {
			assertTrue(r.out, r.out.contains(line));
		}
		assertEquals(0, r.exit);
	}

	@Test
	public void saysWhenNoneWasFound() throws Exception {
		// db2ls lists nothing and no earlier installation exists, so both counts are 0, separated
		// by empty lines.
		agent.db2ls();
		LauncherRun r = overview();
		assertTrue(r.out, r.out.contains("user: itemFound: Earlier installations of the product found: 0\n\n\n\nDB2 installations found: 0"));
	}
}
