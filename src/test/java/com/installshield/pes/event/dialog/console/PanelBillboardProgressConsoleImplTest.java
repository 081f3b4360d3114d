package com.installshield.pes.event.dialog.console;

import static org.junit.Assert.assertEquals;

import com.ibm.db2pe.installer.LauncherRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J24: the progress panels of client and server install and of the uninstall set their console
 * progress renderer.
 */
public class PanelBillboardProgressConsoleImplTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void progressPanelsRun() throws Exception {
		LauncherRun r = LauncherRun.run(tmp.getRoot(),
				"com.installshield.pec.event.dialog.console.PanelBillboardProgressConsoleImpl#consoleInteractionBillboardProgress",
				"com.installshield.pes.event.dialog.console.PanelBillboardProgressConsoleImpl#consoleInteractionBillboardProgress",
				"com.installshield.pes.event.dialog.console.PanelUninstallProgressConsoleImpl#consoleInteractionUninstallProgress");
		assertEquals(r.out, 0, r.exit);
	}
}
