/*
 * Runs a progress panel step followed by DefaultStartupCreatorOnUnix, which writes bin/run.sh
 * under the temporary root. The client install, server install and uninstall progress panels must
 * make the path of that script appear on stdout. A step that is not a progress panel must not.
 */
package com.installshield.pes.event.dialog.console;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.db2pe.installer.LauncherRun;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J24: the progress panels of client and server install and of the uninstall set a console
 * progress renderer that shows the status of the product actions run after them.
 */
public class PanelBillboardProgressConsoleImplTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Creates bin if needed, since the startup creator writes into it, and returns only stdout.
	 */
	private String run(String panel) throws Exception {
		new File(tmp.getRoot(), "bin").mkdirs();
		String bean = "DefaultStartupCreatorOnUnix.";
		return LauncherRun.run(tmp.getRoot(), "-P", "installLocation=" + tmp.getRoot(), "-W", bean + "installLocation=bin",
				"-W", bean + "scriptName=run.sh", "-W", bean + "mainClass=x.Main", panel,
				"com.ibm.db2pe.installer.scripts.DefaultStartupCreatorOnUnix").out;
	}

	@Test
	public void progressPanelsShowTheStatusOfTheFollowingProductAction() throws Exception {
		String script = new File(tmp.getRoot(), "bin/run.sh").getPath();
		assertTrue(run("com.installshield.pec.event.dialog.console.PanelBillboardProgressConsoleImpl#consoleInteractionBillboardProgress").contains(script));
		assertTrue(run("com.installshield.pes.event.dialog.console.PanelBillboardProgressConsoleImpl#consoleInteractionBillboardProgress").contains(script));
		assertTrue(run("com.installshield.pes.event.dialog.console.PanelUninstallProgressConsoleImpl#consoleInteractionUninstallProgress").contains(script));
		// Without a progress panel before it, the startup creator's status is not printed.
		assertFalse(run("com.ibm.db2pe.installer.checks.DestinationDirectory").contains(script));
	}
}
