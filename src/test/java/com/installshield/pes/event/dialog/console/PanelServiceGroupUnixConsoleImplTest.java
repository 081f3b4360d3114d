/*
 * Runs the Unix service-group console handler and then the create-group exit query through
 * LauncherRun, first answering with a name that has a space and then with a plain one. It checks
 * the rejection message, the resulting wizard variables and the options file recorded in the
 * temporary folder.
 */
package com.installshield.pes.event.dialog.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.db2pe.installer.LauncherRun;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J30: a name with a space asked again; the Unix group recorded, the Windows group panel's
 * entries left out once SERVICE_GROUP_OPTION_OLD is true.
 */
public class PanelServiceGroupUnixConsoleImplTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void spaceAskedAgain() throws Exception {
		String p = "com.installshield.pes.event.dialog.console.PanelServiceGroup";
		// Each input line is one console answer: "pe group" should be refused, so the second
		// prompt takes "pegrp". The relative record name "rec" lands in the temporary root, where
		// it is read back below.
		LauncherRun r = LauncherRun.run(tmp.getRoot(), "pe group\npegrp\n", Collections.<String>emptyList(),
				"-options", new File("src/main/installer/server/defaults.options").getAbsolutePath(), "-options-record", "rec",
				p + "UnixConsoleImpl#consoleInteractionServiceGroupUnix", p + "CreateConsoleImpl#queryExitServiceGroupCreate");
		assertTrue(r.out, r.out.contains("The group name is not valid."));
		assertEquals("pegrp", r.variable("SERVICE_GROUP"));
		assertEquals("true", r.variable("SERVICE_GROUP_OPTION_OLD"));
		String rec = new String(Files.readAllBytes(new File(tmp.getRoot(), "rec").toPath()), "UTF-8");
		// The newlines on both sides mean only a whole record line matches.
		assertTrue(rec, rec.contains("\n-V SERVICE_GROUP=\"pegrp\"\n"));
		// With the old-group option true, no Windows group description may be recorded.
		assertFalse(rec, rec.contains("SERVICE_GROUP_DESC"));
	}
}
