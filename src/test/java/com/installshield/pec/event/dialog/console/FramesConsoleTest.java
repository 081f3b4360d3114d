/*
 * Runs the pre and post console steps of the Begin, Main and Finish frames with displayName "PE
 * Client" and input 1, 2, 1. It counts the frame headers and navigation prompts in stdout: Begin
 * offers Next and Cancel, Main adds Back, Finish offers only Finish.
 */
package com.installshield.pec.event.dialog.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.db2pe.installer.LauncherRun;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J23: frame header and the navigation choices per frame; Next goes on, Back shows the step
 * before again, the closing frame offers only Finish.
 */
public class FramesConsoleTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void beginMainFinish() throws Exception {
		String p = "com.installshield.pec.event.dialog.console.Frame";
		// 1 is Next from Begin and 2 is Back from Main, which shows Main again; the last 1 is Next
		// to Finish.
		LauncherRun r = LauncherRun.run(tmp.getRoot(), "1\n2\n1\n", Collections.<String>emptyList(), "-P", "displayName=PE Client",
				p + "BeginConsoleImpl#preConsoleInteractionBegin", p + "BeginConsoleImpl#postConsoleInteractionBegin",
				p + "MainConsoleImpl#preConsoleInteractionMain", p + "MainConsoleImpl#postConsoleInteractionMain",
				p + "FinishConsoleImpl#preConsoleInteractionFinish", p + "FinishConsoleImpl#postConsoleInteractionFinish");
		assertEquals(r.out, 0, r.exit);
		assertTrue(r.out, r.out.startsWith("\n---"));
		// Four headers are expected: Begin, Main twice because of Back, and Finish.
		assertEquals(r.out, 4, r.out.split("-\nPE Client\n\n").length - 1);
		assertTrue(r.out, r.out.contains("Press 1 for Next, 3 for Cancel [1]"));
		// A split that yields 3 pieces means the Back prompt appears twice, once for each showing
		// of Main.
		assertEquals(r.out, 3, r.out.split("Press 1 for Next, 2 for Back, 3 for Cancel").length);
		assertTrue(r.out, r.out.endsWith("Press 3 for Finish [3] "));
	}
}
