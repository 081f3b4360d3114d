/*
 * Checks IEHSInstaller in two modes. Install unpacks iehs311xLinux.jar from the working directory
 * into a subfolder of the install location. The #uninstall entry, run as Windows, clears the
 * install location except for some folders. The install helper makes every archive entry ten
 * bytes, so the logged byte count is easy to predict.
 */
package com.ibm.db2pe.installer.product.installation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.db2pe.installer.LauncherRun;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J22: the Linux help archive in the working directory unpacked below the install location; the
 * Windows uninstall.
 */
public class IEHSInstallerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Writes iehs311xLinux.jar with entries of 10 bytes each and runs the install. */
	private LauncherRun install(String... entries) throws Exception {
		// The archive holds no directory entries, so the nested folders seen after the run are
		// made by the step itself.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(tmp.getRoot(), "iehs311xLinux.jar")));
		for (String entry : entries) {
			zip.putNextEntry(new ZipEntry(entry));
			zip.write(new byte[10]);
		}
		zip.close();
		// The bean's installLocation value help is joined onto the -P install location, giving
		// inst/help.
		return LauncherRun.run(tmp.getRoot(), "-P", "installLocation=" + tmp.newFolder("inst"),
				"-W", "IEHSInstaller.installLocation=help", "com.ibm.db2pe.installer.product.installation.IEHSInstaller");
	}

	private String mode(String path) throws Exception {
		return PosixFilePermissions.toString(Files.getPosixFilePermissions(new File(tmp.getRoot(), path).toPath()));
	}

	@Test
	public void unpacksWithMode755() throws Exception {
		LauncherRun r = install("doc/a.html", "doc/sub/b.txt");
		// Both the created directory and the unpacked file get rwxr-xr-x.
		assertEquals("rwxr-xr-x", mode("inst/help/doc/sub"));
		assertEquals("rwxr-xr-x", mode("inst/help/doc/sub/b.txt"));
		// Two entries of ten bytes each give 2 × 10 = 20 required bytes for inst/help.
		assertTrue(r.log.contains("Required bytes: " + tmp.getRoot() + "/inst/help: 20"));
	}

	@Test
	public void entryOutsideTheTargetRefused() throws Exception {
		// Starting from inst/help, this entry would climb two levels and land at the temporary
		// root. It is refused and logged instead.
		LauncherRun r = install("../../evil.txt");
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
		assertTrue(r.log.contains("Entry is outside of the target directory: ../../evil.txt"));
	}

	@Test
	public void windowsUninstallKeepsTheJavaAndUninstallDirectories() throws Exception {
		File inst = tmp.newFolder("inst");
		// Files are placed both inside and outside the folders expected to survive, so the listing
		// afterwards shows exactly what was spared.
		for (String f : new String[] { "bin/iilf", "help/doc/a.html", "README.txt", "java150/jre/x", "java150_64/x", "uninstall/uninstall.jar", "uninstall2/x" }) {
			new File(inst, f).getParentFile().mkdirs();
			new File(inst, f).createNewFile();
		}
		LauncherRun r = LauncherRun.run(tmp.getRoot(), null, Arrays.asList("-Dos.name=Windows XP"), "-P", "installLocation=" + inst,
				"com.ibm.db2pe.installer.product.installation.IEHSInstaller#uninstall");
		assertTrue(r.log, r.log.contains("IILF file deleted."));
		String[] left = inst.list();
		Arrays.sort(left);
		// bin, help and README.txt are gone, while both JRE folders and both uninstall folders
		// remain.
		assertEquals(Arrays.asList("java150", "java150_64", "uninstall", "uninstall2"), Arrays.asList(left));
		// The surviving folders keep their contents, not just their names.
		assertTrue(new File(inst, "java150/jre/x").isFile());
	}
}
