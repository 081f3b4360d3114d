/*
 * Checks JREInstaller, which copies the tree named by JRE_32_SOURCE into JRE_32_DESTINATION below
 * the install location when JRE_32_INSTALL is TRUE. The run helper builds a two-file source tree
 * of known size and takes only the flag value as input.
 */
package com.ibm.db2pe.installer.product.installation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.db2pe.installer.LauncherRun;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J21: the bundled JRE copied below the install location; its size as required bytes.
 */
public class JREInstallerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Creates jre32/lib and inst with newFolder, so each test may call this only once.
	 */
	private LauncherRun run(String flag) throws Exception {
		File source = tmp.newFolder("jre32", "lib");
		Files.write(new File(source, "rt.jar").toPath(), new byte[1000]);
		Files.write(new File(source.getParentFile(), "release").toPath(), new byte[24]);
		return LauncherRun.run(tmp.getRoot(), "-P", "installLocation=" + tmp.newFolder("inst"), "-V", "JRE_32_INSTALL=" + flag,
				"-V", "JRE_32_SOURCE=" + source.getParent(), "-V", "JRE_32_DESTINATION=jre",
				"com.ibm.db2pe.installer.product.installation.JREInstaller");
	}

	@Test
	public void copiesTheJreTree() throws Exception {
		LauncherRun r = run("TRUE");
		assertArrayEquals(new byte[1000], Files.readAllBytes(new File(tmp.getRoot(), "inst/jre/lib/rt.jar").toPath()));
		assertTrue(new File(tmp.getRoot(), "inst/jre/release").isFile());
		// The logged requirement is the total of the copied file sizes, 1000 + 24 = 1024 bytes,
		// charged to inst.
		assertTrue(r.log.contains("Required bytes: " + tmp.getRoot() + "/inst: 1024"));
	}

	@Test
	public void flagOtherThanTrueSkips() throws Exception {
		// The value yes is not taken as TRUE, so no destination folder is made and a skip is
		// logged.
		LauncherRun r = run("yes");
		assertFalse(new File(tmp.getRoot(), "inst/jre").exists());
		assertTrue(r.log.contains("Installation skipped"));
	}
}
