/*
 * Runs the main frame's pre and post console handlers around the update-check handler, with an
 * HTML summary set as a wizard variable and no console input. It checks that the summary prints as
 * plain text and that the run ends cancelled.
 */
package com.installshield.pes.event.dialog.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.db2pe.installer.LauncherRun;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J31: the HTML summary as text; the stop page offers no Next, so the end of input cancels.
 */
public class PanelUpdateCheckConsoleImplTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void summaryWithoutNext() throws Exception {
		String frame = "com.installshield.pec.event.dialog.console.FrameMainConsoleImpl#";
		// The message holds both tags and &amp;, so the expected output tests tag removal and
		// entity decoding together.
		LauncherRun r = LauncherRun.run(tmp.getRoot(), "", Collections.<String>emptyList(),
				"-V", "INSTALL_CHECK_PROPERTY_summary_msg=<html><body><p>DB2 is at <b>8.1</b> &amp; needs 8.2</p></body></html>",
				frame + "preConsoleInteractionMain",
				"com.installshield.pes.event.dialog.console.PanelUpdateCheckConsoleImpl#consoleInteractionUpdateCheck",
				frame + "postConsoleInteractionMain");
		assertTrue(r.out, r.out.contains("\nDB2 is at 8.1 & needs 8.2\n"));
		// The output stops at the navigation prompt, which offers no Next and shows 3, Cancel, as
		// the default in brackets.
		assertTrue(r.out, r.out.endsWith("Press 2 for Back, 3 for Cancel [3] "));
		// Exit code 1 marks the cancelled outcome; a run that completes normally exits with 0.
		assertEquals(1, r.exit);
	}
}
