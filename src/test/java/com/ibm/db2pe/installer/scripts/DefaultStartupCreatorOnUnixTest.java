/*
 * Checks DefaultStartupCreatorOnUnix, which writes a shell launcher from bean properties and
 * removes it on #uninstall. The run helper fixes the location, JRE, script name, java executable,
 * main class, classpath and JVM parameters, then appends each test's extra options and the step,
 * with optional JVM properties for the launcher. The sh helper returns a command's combined output
 * followed by rc= and its exit status.
 */
package com.ibm.db2pe.installer.scripts;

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
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J19: a Unix launcher script written on install and removed on uninstall.
 */
public class DefaultStartupCreatorOnUnixTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String STEP = "com.ibm.db2pe.installer.scripts.DefaultStartupCreatorOnUnix";

	private LauncherRun run(List<String> jvm, String... more) throws Exception {
		// mkdirs does not fail when bin already exists, so a test may create bin itself
		// beforehand.
		new File(tmp.getRoot(), "bin").mkdirs();
		String bean = "DefaultStartupCreatorOnUnix.";
		List<String> args = new ArrayList<String>(Arrays.asList("-P", "installLocation=" + tmp.getRoot(),
				"-V", "JRE_32_INSTALL=true", "-V", "JRE_32_DESTINATION=jre", "-W", bean + "installLocation=bin",
				"-W", bean + "scriptName=run.sh", "-W", bean + "javaExecutable=bin/java", "-W", bean + "mainClass=x.Main",
				"-W", bean + "classpath=a.jar,b.jar", "-W", bean + "parameters=-Xmx64m,-Dx=1"));
		args.addAll(Arrays.asList(more));
		return LauncherRun.run(tmp.getRoot(), null, jvm, args.toArray(new String[0]));
	}

	/** Output and exit status. */
	private static String sh(String... cmd) throws Exception {
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
		// CLASSPATH is removed so the java line the script builds does not depend on the caller's
		// environment.
		pb.environment().remove("CLASSPATH");
		Process p = pb.start();
		return LauncherRun.read(p.getInputStream()) + "rc=" + p.waitFor();
	}

	@Test
	public void scriptRunsJavaAndUninstallRemovesIt() throws Exception {
		// jre plus the bean's bin/java gives the path where the shell script standing in for java
		// is written.
		File java = new File(tmp.getRoot(), "jre/bin/java");
		java.getParentFile().mkdirs();
		// the script starts java in the background: it reports its command line in a file
		Files.write(java.toPath(), "echo java \"$@\" > \"$0.args\"\n".getBytes(StandardCharsets.UTF_8));
		java.setExecutable(true);
		run(Collections.<String>emptyList(), STEP);
		File script = new File(tmp.getRoot(), "bin/run.sh");
		assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(script.toPath())));
		assertEquals("rc=0", sh("sh", "-n", script.getPath()));
		// The script returns rc=0 at once, while the java it started may still be running.
		assertTrue(sh(script.getPath(), "x", "y").endsWith("rc=0"));
		File args = new File(java.getPath() + ".args");
		// Polls every 100 ms, up to 100 times (about 10 seconds), until the background java has
		// written its arguments.
		for (int i = 0; i < 100 && args.length() == 0; i++) {
			Thread.sleep(100);
		}
		// The JVM parameters come first, then -cp with the classpath entries joined by colons
		// after a leading colon, then the main class and the script's own arguments x y.
		assertEquals("java -Xmx64m -Dx=1 -cp :a.jar:b.jar x.Main x y\n", new String(Files.readAllBytes(args.toPath()), StandardCharsets.UTF_8));
		run(Collections.<String>emptyList(), STEP + "#uninstall");
		assertFalse(script.exists());
	}

	@Test
	public void simpleModeWritesNoTestDisplayLines() throws Exception {
		// With simpleMode on, even testDisplay=true adds no test_display code and no literal null
		// line.
		run(Collections.<String>emptyList(), "-W", "DefaultStartupCreatorOnUnix.simpleMode=true",
				"-W", "DefaultStartupCreatorOnUnix.testDisplay=true", STEP);
		String text = new String(Files.readAllBytes(new File(tmp.getRoot(), "bin/run.sh").toPath()), StandardCharsets.UTF_8);
		assertFalse(text, text.contains("\nnull\n"));
		assertFalse(text.contains("test_display"));
	}

	@Test
	public void existingScriptKeptWithoutOverwrite() throws Exception {
		File script = new File(tmp.newFolder("bin"), "run.sh");
		Files.write(script.toPath(), "mine".getBytes(StandardCharsets.UTF_8));
		// With overwriteExistingFile=false, an existing script keeps its content.
		run(Collections.<String>emptyList(), "-W", "DefaultStartupCreatorOnUnix.overwriteExistingFile=false", STEP);
		assertEquals("mine", new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void windowsEndsInErrOs() throws Exception {
		LauncherRun r = run(Arrays.asList("-Dos.name=Windows XP"), STEP);
		// On Windows the step prints ProductException 200, yet the launcher still exits 0.
		assertTrue(r.out.contains("ProductException 200: This operating system is not supported."));
		assertEquals(0, r.exit);
	}
}
