/*
 * Runs the CleanUpDirectories uninstall step through LauncherRun against a temporary install
 * location and checks the disk afterwards. When every entry can be deleted, the install directory
 * is gone and no cleaner script exists. When a file is made immutable with chattr +i, the step
 * writes a shell script at the fixed cleaner path instead, quoting each path. Tests that lock a
 * file store it in locked so that cleanUp can lift the flag. The cleaner script lies outside the
 * temporary folder, so cleanUp deletes it after every test.
 */
package com.ibm.db2pe.installer.uninstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.ibm.db2pe.installer.LauncherRun;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J14: the install directory removed; what cannot be removed goes into the post-uninstall
 * cleaner script.
 */
public class CleanUpDirectoriesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String STEP = "com.ibm.db2pe.installer.uninstall.CleanUpDirectories";

	/** /tmp, /var and /home share one file system here, so the first of them takes the script. */
	private final File cleaner = new File("/tmp/db2pe_post_uninstall_cleaner");

	/**
	 * Stays null in tests that lock nothing, so cleanUp then only deletes the cleaner script.
	 */
	private File locked;

	@After
	public void cleanUp() throws Exception {
		if (locked != null) {
			// This runs before TemporaryFolder removes its folder, because the rule wraps the
			// @After methods; an immutable file left in place would make that removal fail.
			new ProcessBuilder("chattr", "-i", locked.getPath()).start().waitFor();
		}
		cleaner.delete();
	}

	@Test
	public void removesEverythingThenTheDirectory() throws Exception {
		File inst = tmp.newFolder("inst");
		new File(inst, "bin/sub").mkdirs();
		new File(inst, "bin/sub/x").createNewFile();
		new File(inst, "readme").createNewFile();
		LauncherRun.run(tmp.getRoot(), "-P", "installLocation=" + inst, STEP);
		assertFalse(inst.exists());
		assertFalse(cleaner.exists());
	}

	@Test
	public void undeletableFileGoesIntoTheCleanerScript() throws Exception {
		// Drops a script left by an earlier run, so the assertion reads only what this run wrote.
		cleaner.delete();
		File inst = tmp.newFolder("inst");
		new File(inst, "keep").mkdir();
		locked = new File(inst, "keep/locked");
		locked.createNewFile();
		// The test is skipped rather than failed where chattr is absent or refuses the flag, for
		// instance without the needed privilege or on a file system lacking it.
		assumeTrue(new ProcessBuilder("chattr", "+i", locked.getPath()).start().waitFor() == 0);
		LauncherRun.run(tmp.getRoot(), "-P", "installLocation=" + inst, STEP);
		// The expected script first changes to the temporary root. It then removes the directory
		// holding the locked file, then the install directory, and last the script itself. Every
		// path is single-quoted.
		assertEquals(Arrays.asList("cd '" + tmp.getRoot() + "'", "rm -rf '" + inst + "/keep'", "rm -rf '" + inst + "'", "rm -f '" + cleaner + "'"),
				Files.readAllLines(cleaner.toPath(), StandardCharsets.UTF_8));
		// rwx--x--x is mode 711: the owner may read, write and run the script; group and others
		// may only run it.
		assertEquals("rwx--x--x", PosixFilePermissions.toString(Files.getPosixFilePermissions(cleaner.toPath())));
	}

	@Test
	public void cleanerScriptRemovesADirectoryWithASpaceAndNothingBeside() throws Exception {
		cleaner.delete();
		// The install directory is "my inst" and a sibling "my" sits beside it; an unquoted rm -rf
		// my inst would remove "my" as well.
		File inst = tmp.newFolder("my inst");
		File beside = tmp.newFolder("my");
		locked = new File(inst, "locked");
		locked.createNewFile();
		assumeTrue(new ProcessBuilder("chattr", "+i", locked.getPath()).start().waitFor() == 0);
		LauncherRun.run(tmp.getRoot(), "-P", "installLocation=" + inst, STEP);
		// The flag is lifted before the script runs, otherwise its rm could not delete the locked
		// file.
		new ProcessBuilder("chattr", "-i", locked.getPath()).start().waitFor();
		new ProcessBuilder("sh", cleaner.getPath()).start().waitFor();
		assertFalse(inst.exists());
		assertTrue(beside.exists());
	}
}
