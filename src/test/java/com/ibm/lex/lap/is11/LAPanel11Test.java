/*
 * Runs the licence panel under -swing with the server defaults options. FrameLAPFrame and
 * LAPanel11 run in order, and ScreenUser plays a comma-separated list of clicks. Each click is
 * echoed on stdout as "user: name: text", with "(disabled)" when the control was disabled. The
 * tests check that output, the exit code, the LAPAccept variable, and in one case the recorded
 * options file.
 */
package com.ibm.lex.lap.is11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.db2pe.installer.LauncherRun;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J34 under -swing (a display is needed: xvfb-run): the licence panel in its frame, the user's
 * clicks given to the test step ScreenUser.
 */
public class LAPanel11Test {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Extra options go between the options file and the ScreenUser setting, so a test can add
	 * -options-record or -V values.
	 */
	private LauncherRun run(List<String> jvm, String clicks, String... options) throws Exception {
		List<String> args = new ArrayList<String>(Arrays.asList("-swing", "-options", new File("src/main/installer/server/defaults.options").getAbsolutePath()));
		args.addAll(Arrays.asList(options));
		args.addAll(Arrays.asList("-W", "ScreenUser.clicks=" + clicks, "com.ibm.db2pe.installer.ScreenUser",
				"com.ibm.lex.lap.is11.FrameLAPFrame#initializeUILAPFrame", "com.ibm.lex.lap.is11.LAPanel11#initializeUILAP",
				"com.ibm.lex.lap.is11.LAPanel11#enteredLAPUniversal", "com.ibm.lex.lap.is11.LAPanel11#queryExitLAP"));
		return LauncherRun.run(tmp.getRoot(), null, jvm, args.toArray(new String[args.size()]));
	}

	@Test
	public void nextOnlyAfterAChoiceAndNoLeavingWithoutAcceptance() throws Exception {
		// Clicks: Next while still disabled, Decline, Next, No to the leave question, Accept,
		// Next. The run must end with 0 and record licenseAccepted=true.
		LauncherRun r = run(Arrays.<String>asList(), "next,LAPDecline,next,No,LAPAccept,next", "-options-record", "accepted.options");
		assertTrue(r.out, r.out.startsWith("user: next (disabled): Next\nuser: LAPDecline:"));
		assertEquals(0, r.exit);
		assertEquals("true", r.variable("LAPAccept"));
		assertTrue(new String(Files.readAllBytes(new File(tmp.getRoot(), "accepted.options").toPath()), "UTF-8")
				.contains("-V licenseAccepted=true"));
	}

	@Test
	public void licenceFileLargerThan256KB() throws Exception {
		// a long LA_en ahead of the project's on the class path
		File dir = tmp.newFolder("boot", "lafileslafiles");
		StringBuilder text = new StringBuilder("Licence agreement\n");
		for (int i = 0; i < 6000; i++) {
			text.append("Line ").append(i).append(" of a long licence text.\n");
		}
		// Java's UTF-16 encoding writes a byte order mark and then big-endian characters.
		Files.write(new File(dir, "LA_en").toPath(), text.toString().getBytes("UTF-16"));
		LauncherRun r = run(Arrays.asList("-Xbootclasspath/a:" + dir.getParent()), "LAPAccept,next");
		assertTrue(r.out, r.out.startsWith("user: LAPAccept: "));
		assertEquals(0, r.exit);
	}

	@Test
	public void noOptionChoosesForTheUser() throws Exception {
		// LAPAccept=true is preset, yet Next stays disabled until the user chooses. Cancel then
		// ends the run with 1 and LAPAccept false.
		LauncherRun r = run(Arrays.<String>asList(), "next,Cancel", "-V", "LAPAccept=true");
		assertTrue(r.out, r.out.startsWith("user: next (disabled): Next\nuser: Cancel:"));
		assertEquals(1, r.exit);
		assertEquals("false", r.variable("LAPAccept"));
	}

	@Test
	public void englishToggleThenConfirmedDeclineEndsWith1() throws Exception {
		// With a German locale, LAPViewInX switches to English and LAPLicense shows the text. The
		// decline is then confirmed with Yes, ending with exit 1.
		LauncherRun r = run(Arrays.asList("-Duser.language=de", "-Duser.country=DE"), "LAPViewInX,LAPLicense,LAPDecline,next,Yes");
		assertTrue(r.out, r.out.contains("user: LAPViewInX: English\nuser: LAPLicense: Licence agreement"));
		assertEquals(1, r.exit);
		assertEquals("false", r.variable("LAPAccept"));
	}
}
