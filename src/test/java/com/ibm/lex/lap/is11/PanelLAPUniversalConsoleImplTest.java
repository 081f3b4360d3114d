/*
 * Runs consoleInteractionLAPUniversal on console input given as text and checks stdout and the
 * exit code. Entering 1 accepts with exit 0. Entering 2 twice, a confirmed decline, ends with 1,
 * and so does input ending before any choice. With a German locale, 4 shows the extra licence
 * terms and 5 toggles to English.
 */
package com.ibm.lex.lap.is11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.db2pe.installer.LauncherRun;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J33: only "1" accepts; a confirmed decline and the end of input end the run with exit 1.
 */
public class PanelLAPUniversalConsoleImplTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String STEP = "com.ibm.lex.lap.is11.PanelLAPUniversalConsoleImpl#consoleInteractionLAPUniversal";

	@Test
	public void nonIbmTermsEnglishToggleAccept() throws Exception {
		// 4 reads the extra terms, 5 switches to English, and then the toggle is offered as
		// "Original"; 1 accepts.
		LauncherRun r = LauncherRun.run(tmp.getRoot(), "4\n5\n1\n", Arrays.asList("-Duser.language=de", "-Duser.country=DE"), STEP);
		assertTrue(r.out, r.out.contains("\"4\" Read non-IBM terms, \"5\" English."));
		assertTrue(r.out, r.out.contains("This text stands for the non-IBM licence terms"));
		assertTrue(r.out, r.out.contains("This text stands for the licence agreement"));
		assertTrue(r.out, r.out.contains("\"5\" Original"));
		assertEquals(0, r.exit);
	}

	@Test
	public void emptyLicenceInformationFile() throws Exception {
		// an empty LI_en ahead of the project's on the class path; the small heap ends an endless read soon
		File dir = tmp.newFolder("boot", "lafileslafiles");
		// A zero-length file; the panel must still show the agreement and accept with 1.
		Files.write(new File(dir, "LI_en").toPath(), new byte[0]);
		LauncherRun r = LauncherRun.run(tmp.getRoot(), "1\n", Arrays.asList("-Xmx64m", "-Xbootclasspath/a:" + dir.getParent()), STEP);
		assertTrue(r.out, r.out.contains("This text stands for the licence agreement"));
		assertEquals(0, r.exit);
	}

	@Test
	public void declineConfirmed() throws Exception {
		// The first 2 declines and the second 2 confirms it.
		LauncherRun r = LauncherRun.run(tmp.getRoot(), "2\n2\n", Collections.<String>emptyList(), STEP);
		assertTrue(r.out, r.out.contains("You have declined the agreement"));
		assertEquals(1, r.exit);
	}

	@Test
	public void endOfInputDoesNotAccept() throws Exception {
		// The overload without an input text leaves stdin empty, so end of input comes at the
		// first prompt.
		assertEquals(1, LauncherRun.run(tmp.getRoot(), STEP).exit);
	}
}
