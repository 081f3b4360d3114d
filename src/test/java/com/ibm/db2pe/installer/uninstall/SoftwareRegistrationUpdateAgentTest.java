/*
 * Runs SoftwareRegistrationUpdateAgent through LauncherRun, on Unix directly and on Windows
 * through the windows helper, which forces os.name. On Unix it checks the uninstaller wrapper
 * written into the highest-numbered uninstall directory: which JRE and jar it starts, that the
 * earlier uninstaller is kept as uninstaller_ismp, its 711 mode, and that sh -n accepts it. On
 * Windows, registry values are supplied as win32reg.N properties. The step's set and delete
 * operations are then read back from the run's log.
 */
package com.ibm.db2pe.installer.uninstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.db2pe.installer.LauncherRun;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J12: Unix, the uninstaller wrapper script in the highest uninstall directory; Windows, the
 * Uninstall registry entries of this install location.
 */
public class SoftwareRegistrationUpdateAgentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String STEP = "com.ibm.db2pe.installer.uninstall.SoftwareRegistrationUpdateAgent";

	@Test
	public void wrapsHighestUninstallerWithThe64BitJre() throws Exception {
		File inst = tmp.newFolder("inst");
		new File(inst, "uninstall").mkdir();
		new File(inst, "uninstall1").mkdir();
		File uninstall3 = new File(inst, "uninstall3");
		uninstall3.mkdir();
		new File(uninstall3, "uninstall.jar").createNewFile();
		new File(uninstall3, "uninstall1.jar").createNewFile();
		// The current uninstaller holds "ismp"; the assertion further down expects exactly that
		// content moved to uninstaller_ismp.
		Files.write(new File(uninstall3, "uninstaller").toPath(), "ismp".getBytes(StandardCharsets.UTF_8));
		new File(inst, "java150_64/jre/bin").mkdirs();
		new File(inst, "java150_64/jre/bin/java").createNewFile();
		LauncherRun.run(tmp.getRoot(), "-P", "installLocation=" + inst, STEP);
		File script = new File(uninstall3, "uninstaller");
		String text = new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8);
		// The JRE directory and the jar path are each double-quoted, and the script's first
		// argument is passed on as $1.
		assertTrue(text, text.startsWith("\"" + inst + "/java150_64/jre\"/bin/java -jar \"" + uninstall3 + "/uninstall1.jar\" $1"));
		assertTrue(text.contains("/var/db2pe_post_uninstall_cleaner"));
		assertEquals("rwx--x--x", PosixFilePermissions.toString(Files.getPosixFilePermissions(script.toPath())));
		assertEquals("ismp", new String(Files.readAllBytes(new File(uninstall3, "uninstaller_ismp").toPath()), StandardCharsets.UTF_8));
		// sh -n parses the script without running it; exit 0 means the generated text is valid
		// shell.
		assertEquals(0, new ProcessBuilder("sh", "-n", script.getPath()).start().waitFor());
	}

	@Test
	public void jarPathWithASpaceReachesJavaAsOneArgument() throws Exception {
		// The install path contains a space. Only the plain uninstall directory and the java150
		// JRE exist, so that pair must be chosen.
		File inst = tmp.newFolder("pe inst");
		new File(inst, "uninstall").mkdir();
		File java = new File(inst, "java150/jre/bin/java");
		java.getParentFile().mkdirs();
		Files.write(java.toPath(), "#!/bin/sh\necho \"$2\"\n".getBytes(StandardCharsets.UTF_8));
		java.setExecutable(true);
		LauncherRun.run(tmp.getRoot(), "-P", "installLocation=" + inst, STEP);
		String line = Files.readAllLines(new File(inst, "uninstall/uninstaller").toPath(), StandardCharsets.UTF_8).get(0);
		// The wrapper's first line is executed as a shell command, exactly as the script would run
		// it.
		Process p = new ProcessBuilder("sh", "-c", line).start();
		assertEquals(inst + "/uninstall/uninstall.jar\n", LauncherRun.read(p.getInputStream()));
	}

	@Test
	public void noUninstallDirectoryIsLogged() throws Exception {
		File inst = tmp.newFolder("inst");
		LauncherRun r = LauncherRun.run(tmp.getRoot(), "-P", "installLocation=" + inst, STEP);
		assertTrue(r.log.contains("Uninstaller Script Generator terminated abnormal(1)"));
		assertFalse(new File(inst, "uninstall").exists());
	}

	/**
	 * Common prefix of every win32reg value; each value then adds the key name, the value name and
	 * the data, separated by bars.
	 */
	private static final String U = "4|SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\";
	/**
	 * Two fixed key names the step treats differently: V2 is deleted when it points into this
	 * location, SERVER_V2 is kept even then.
	 */
	private static final String V2 = U + "39d7aa2dab38836eeb64d7694ac533d2";
	private static final String SERVER_V2 = U + "2b7801ad3e86331b6fe7420277f485c0";

	/** Runs as on Windows for the product UID abc with the given win32reg values. */
	private LauncherRun windows(File inst, String... values) throws Exception {
		// beanId=agent together with agent.key.UID=abc makes abc the product UID, so the step's
		// own key is U + "abc".
		List<String> args = new ArrayList<String>(Arrays.asList("-P", "installLocation=" + inst, "-P", "beanId=agent", "-P", "agent.key.UID=abc", STEP));
		for (int i = 0; i < values.length; i++) {
			// Each value is inserted at index 0, ahead of the other options. They therefore end up
			// in reverse order, each under its own name win32reg.0, win32reg.1 and so on.
			args.addAll(0, Arrays.asList("-P", "win32reg." + i + "=" + values[i]));
		}
		// A null stdin, and the os.name JVM option makes the step take its Windows path.
		return LauncherRun.run(tmp.getRoot(), null, Arrays.asList("-Dos.name=Windows XP"), args.toArray(new String[args.size()]));
	}

	@Test
	public void windowsUpdatesTheEntriesOfThisLocationAndRemovesItsV2Entry() throws Exception {
		File inst = tmp.newFolder("inst");
		new File(inst, "uninstall").mkdir();
		new File(inst, "README.txt").createNewFile();
		// abc points at this location and gets updated; abc_2 points elsewhere and must get no
		// DisplayName. V2 and SERVER_V2 both point at this location's _uninst, yet only V2 must be
		// deleted.
		LauncherRun r = windows(inst, U + "abc|UninstallString|" + inst + "/uninstall/uninstaller.exe",
				U + "abc_2|UninstallString|" + tmp.getRoot() + "/other/uninstall/uninstaller.exe", V2 + "|UninstallString|" + inst + "/_uninst/uninstall.exe",
				SERVER_V2 + "|UninstallString|" + inst + "/_uninst/uninstall.exe");
		// The UninstallString expected: the quoted uninstaller.exe, followed by -is:javahome and
		// the quoted java150 JRE of this location.
		String cmd = "\"" + inst + "/uninstall/uninstaller.exe\" -is:javahome \"" + inst + "/java150/jre\"";
		for (String value : new String[] { "UninstallString|" + cmd, "DisplayName|IBM DB2 Performance Expert Agent V3. Installation directory: " + inst,
				"Publisher|IBM", "HelpLink|http://www.ibm.com/software/data/", "Readme|" + inst + "/README.txt" }) {
			assertTrue(r.log, r.log.contains("Win32 registry set: " + U + "abc|" + value));
		}
		assertFalse(r.log.contains(U + "abc_2|DisplayName"));
		assertTrue(r.log.contains("Win32 registry deleted: " + V2));
		assertFalse(r.log.contains("Win32 registry deleted: " + SERVER_V2));
		// The same command is written to uninstaller.bat, ending in the platform line separator.
		assertEquals(cmd + System.lineSeparator(), new String(Files.readAllBytes(new File(inst, "uninstall/uninstaller.bat").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void windowsKeepsTheV2EntryOfAnotherLocation() throws Exception {
		// The V2 entry points under another directory, so the step logs the mismatch and deletes
		// nothing.
		LauncherRun r = windows(tmp.newFolder("inst"), V2 + "|UninstallString|" + tmp.getRoot() + "/v2/_uninst/uninstall.exe");
		assertTrue(r.log, r.log.contains("matches not to he V3 settings"));
		assertFalse(r.log.contains("Win32 registry deleted"));
	}
}
