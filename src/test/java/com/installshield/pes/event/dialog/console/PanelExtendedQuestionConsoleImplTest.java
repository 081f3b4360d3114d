/*
 * Runs consoleInteractionExtendedQuestion with the server defaults options: the current
 * DELETE_SQL_ACTIVITY value marks option 2, and entering 1 stores "yes".
 */
package com.installshield.pes.event.dialog.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.db2pe.installer.LauncherRun;

import java.io.File;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J26: the current DELETE_SQL_ACTIVITY preselected, the choice stored as yes or no.
 */
public class PanelExtendedQuestionConsoleImplTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void deleteChosen() throws Exception {
		LauncherRun r = LauncherRun.run(tmp.getRoot(), "1\n", Collections.<String>emptyList(),
				"-options", new File("src/main/installer/server/defaults.options").getAbsolutePath(),
				"com.installshield.pes.event.dialog.console.PanelExtendedQuestionConsoleImpl#consoleInteractionExtendedQuestion");
		// Option 2 carries the [X] before any input, taken from the defaults options.
		assertTrue(r.out, r.out.contains("[X] 2 - Convert the SQL activity data"));
		assertEquals("yes", r.variable("DELETE_SQL_ACTIVITY"));
	}
}
