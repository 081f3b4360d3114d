/*
 * Runs the AccessChangeUniversal step in a child JVM through LauncherRun, setting its targets,
 * rights and rightsRecursive as comma lists with -W, then reads the resulting POSIX modes back
 * from disk. Each test builds its files in its own temporary folder and also uses that folder as
 * the run's working directory.
 */
package com.ibm.db2pe.installer.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.db2pe.installer.LauncherRun;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J9: chmod of the configured targets.
 */
public class AccessChangeUniversalTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String STEP = "com.ibm.db2pe.installer.access.AccessChangeUniversal";

	/**
	 * Gives the symbolic form, so octal 700 reads as "rwx------" and 640 as "rw-r-----".
	 */
	private static String mode(File f) throws Exception {
		return PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath()));
	}

	@Test
	public void recursiveOnDirectoryAndPlainOnFile() throws Exception {
		File dir = tmp.newFolder("d");
		File inner = new File(dir, "inner");
		inner.createNewFile();
		File file = tmp.newFile("f");
		// The three lists pair up by position: dir gets 700 with recursion, so inner changes too,
		// and file gets 640 alone.
		LauncherRun r = LauncherRun.run(tmp.getRoot(),
				"-W", "AccessChangeUniversal.targets=" + dir + "," + file,
				"-W", "AccessChangeUniversal.rights=700,640",
				"-W", "AccessChangeUniversal.rightsRecursive=true,false", STEP);
		assertEquals(0, r.exit);
		assertEquals("rwx------", mode(dir));
		assertEquals("rwx------", mode(inner));
		assertEquals("rw-r-----", mode(file));
	}

	@Test
	public void listsOfDifferentLengthsChangeNothing() throws Exception {
		File file = tmp.newFile("f");
		String before = mode(file);
		// One target against two rights: the step is expected to log the length mismatch and keep
		// the file's mode unchanged.
		LauncherRun r = LauncherRun.run(tmp.getRoot(),
				"-W", "AccessChangeUniversal.targets=" + file,
				"-W", "AccessChangeUniversal.rights=700,640",
				"-W", "AccessChangeUniversal.rightsRecursive=false", STEP);
		assertEquals(before, mode(file));
		assertTrue(r.log.contains("Target count and rigths count are different"));
	}

	@Test
	public void directoryWithoutRecursionChangesOnlyTheDirectory() throws Exception {
		File dir = tmp.newFolder("lib");
		File inner = new File(dir, "inner");
		inner.createNewFile();
		// Known starting modes are set so any change to inner would show; 755 on dir alone turns
		// only dir into "rwxr-xr-x".
		Files.setPosixFilePermissions(dir.toPath(), PosixFilePermissions.fromString("rwx------"));
		Files.setPosixFilePermissions(inner.toPath(), PosixFilePermissions.fromString("rw-------"));
		LauncherRun r = LauncherRun.run(tmp.getRoot(),
				"-W", "AccessChangeUniversal.targets=" + dir,
				"-W", "AccessChangeUniversal.rights=755",
				"-W", "AccessChangeUniversal.rightsRecursive=false", STEP);
		assertEquals(0, r.exit);
		assertEquals("rwxr-xr-x", mode(dir));
		assertEquals("rw-------", mode(inner));
	}
}
