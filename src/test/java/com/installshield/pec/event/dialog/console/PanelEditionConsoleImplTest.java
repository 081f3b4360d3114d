/*
 * Runs consoleInteractionEdition with the client defaults options and records the answers to
 * "rec". Replaying "rec" alone must set the four EDITION_* variables so that only EDITION_PM is
 * true.
 */
package com.installshield.pec.event.dialog.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.db2pe.installer.LauncherRun;

import java.io.File;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J25: the edition chosen (after an out-of-range number) leaves exactly one EDITION_* true; its
 * recorded options read back set the same variables.
 */
public class PanelEditionConsoleImplTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void chooseRecordReplay() throws Exception {
		File dir = tmp.getRoot();
		// 5 lies outside 0 to 4 and draws the range message; 3 and 0 follow. The defaults show
		// edition 1 as preselected with [X].
		LauncherRun r = LauncherRun.run(dir, "5\n3\n0\n", Collections.<String>emptyList(),
				"-options", new File("src/main/installer/client/defaults.options").getAbsolutePath(), "-options-record", "rec",
				"com.installshield.pec.event.dialog.console.PanelEditionConsoleImpl#consoleInteractionEdition");
		assertTrue(r.out, r.out.contains("[X] 1 - Expert edition for multiplatforms"));
		assertTrue(r.out, r.out.contains("Enter a number from 0 to 4."));
		assertEquals("true", r.variable("EDITION_PM"));
		assertEquals("false", r.variable("EDITION_PE"));
		// A second run with only the recorded file and no steps, so its variables come from the
		// recording alone.
		r = LauncherRun.run(dir, "-options", "rec");
		assertEquals("true false false false", r.variable("EDITION_PM") + " " + r.variable("EDITION_PE") + " "
				+ r.variable("EDITION_PE_ZOS") + " " + r.variable("EDITION_BPA"));
	}
}
