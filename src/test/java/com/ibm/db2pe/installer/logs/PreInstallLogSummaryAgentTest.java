/*
 * Runs PreInstallLogSummaryAgent with EDITION_PM=true and checks the summary it logs and the
 * start-up settings it applies for that edition. The settings go into three launcher variables and
 * into db2pm.prop under the install location.
 */
package com.ibm.db2pe.installer.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.db2pe.installer.AgentFixture;
import com.ibm.db2pe.installer.LauncherRun;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J7: pre-install summary and the client start-up settings of the chosen edition.
 */
public class PreInstallLogSummaryAgentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public AgentFixture agent = new AgentFixture();

	@Test
	public void summaryAndMonitorEditionSettings() throws Exception {
		File prop = agent.write(tmp.getRoot() + "/pe/bin/db2pm.prop", "# client\ndb2pm.product.id=db2pe\nother=1\n");
		LauncherRun r = agent.run(tmp.getRoot(), "-V", "EDITION_PM=true", "-P", "installLocation=" + tmp.getRoot() + "/pe",
				"com.ibm.db2pe.installer.logs.PreInstallLogSummaryAgent");
		assertTrue(r.log, r.log.contains("Destination Directory is:" + tmp.getRoot() + "/pe"));
		assertTrue(r.log.contains("Installation type is new installation mode"));
		assertTrue(r.log.contains("Release: N3.1.0"));
		assertEquals("db2pm", r.variable("CURRENT_STARTUP_SCRIPT"));
		assertEquals("db2pm.ico", r.variable("CURRENT_STARTUP_ICON"));
		assertEquals("com.ibm.db2pm.sysovw.main.SysOvwLauncher", r.variable("CURRENT_MAINCLASS"));
		// Line order matters: the comment and the other key keep their places, the product id is
		// rewritten in place, and db2pm.systems=zos is appended last.
		assertEquals("# client\ndb2pm.product.id=db2pm\nother=1\ndb2pm.systems=zos\n", new String(Files.readAllBytes(prop.toPath()), "UTF-8"));
	}
}
