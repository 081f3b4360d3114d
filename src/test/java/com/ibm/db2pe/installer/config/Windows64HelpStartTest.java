/*
 * Runs Windows64HelpStart with os.name set to Windows XP and checks that db2pm.helpclass is set in
 * the client props files only when a 64-bit JRE folder is present. Each test builds its files
 * first, then calls run once and inspects the result.
 */
package com.ibm.db2pe.installer.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ibm.db2pe.installer.LauncherRun;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J16 (Windows): the help class in the props files when a 64-bit JRE is installed; the code
 * appends "\java150_64" and "\bin\..." to the install path, so these are names of their own here.
 */
public class Windows64HelpStartTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the text as UTF-8 into a file of the given name directly under the temporary root and
	 * returns that file.
	 */
	private File file(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private void run() throws Exception {
		// newFolder fails if inst already exists, so each test may call run only once.
		LauncherRun.run(tmp.getRoot(), null, Arrays.asList("-Dos.name=Windows XP"), "-P", "installLocation=" + tmp.newFolder("inst"),
				"com.ibm.db2pe.installer.config.Windows64HelpStart");
	}

	@Test
	public void helpClassSetInTheExistingPropsFiles() throws Exception {
		// This folder's presence is what marks the 64-bit JRE as installed.
		tmp.newFolder("inst\\java150_64");
		File prop = file("inst\\bin\\db2pm.prop", "db2pm.x=1\n");
		File gui = file("inst\\bin\\e2econfiggui.props", "");
		run();
		for (File f : new File[] { prop, gui }) {
			Properties p = new Properties();
			p.load(new FileInputStream(f));
			// Both the props file with content and the empty one receive the same key.
			assertEquals("com.ibm.db2pm.services.model.help.SeparateProcessEclipseHelpFacade", p.getProperty("db2pm.helpclass"));
		}
		// A props file that did not exist beforehand is not created.
		assertFalse(new File(tmp.getRoot(), "inst\\bin\\peconfiggui.props").exists());
	}

	@Test
	public void without64BitJreNothingChanges() throws Exception {
		File prop = file("inst\\bin\\db2pm.prop", "db2pm.x=1\n");
		run();
		// Without the 64-bit folder the file stays byte for byte as written.
		assertEquals("db2pm.x=1\n", new String(Files.readAllBytes(prop.toPath()), StandardCharsets.UTF_8));
	}
}
