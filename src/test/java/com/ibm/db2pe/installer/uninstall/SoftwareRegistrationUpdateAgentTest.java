package com.ibm.db2pe.installer.uninstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.db2pe.installer.LauncherRun;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J12 (Unix): the uninstaller wrapper script in the highest uninstall directory.
 */
public class SoftwareRegistrationUpdateAgentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String STEP = "com.ibm.db2pe.installer.uninstall.SoftwareRegistrationUpdateAgent";

	@Test
	public void wrapsHighestUninstallerWithThe64BitJre() throws Exception {
		File inst = tmp.newFolder("inst");
		new File(inst, "uninstall").mkdir();
		File uninstall2 = new File(inst, "uninstall2");
		uninstall2.mkdir();
		new File(uninstall2, "uninstall.jar").createNewFile();
		new File(uninstall2, "uninstall1.jar").createNewFile();
		Files.write(new File(uninstall2, "uninstaller").toPath(), "ismp".getBytes(StandardCharsets.UTF_8));
		new File(inst, "java150_64/jre/bin").mkdirs();
		new File(inst, "java150_64/jre/bin/java").createNewFile();
		LauncherRun.run(tmp.getRoot(), "-P", "installLocation=" + inst, STEP);
		File script = new File(uninstall2, "uninstaller");
		String text = new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.startsWith("\"" + inst + "/java150_64/jre\"/bin/java -jar " + uninstall2 + "/uninstall1.jar $1"));
		assertTrue(text.contains("/var/db2pe_post_uninstall_cleaner"));
		assertEquals("rwx--x--x", PosixFilePermissions.toString(Files.getPosixFilePermissions(script.toPath())));
		assertEquals("ismp", new String(Files.readAllBytes(new File(uninstall2, "uninstaller_ismp").toPath()), StandardCharsets.UTF_8));
		assertEquals(0, new ProcessBuilder("sh", "-n", script.getPath()).start().waitFor());
	}

	@Test
	public void noUninstallDirectoryIsLogged() throws Exception {
		File inst = tmp.newFolder("inst");
		LauncherRun r = LauncherRun.run(tmp.getRoot(), "-P", "installLocation=" + inst, STEP);
		assertTrue(r.log.contains("Uninstaller Script Generator terminated abnormal(1)"));
		assertFalse(new File(inst, "uninstall").exists());
	}
}
