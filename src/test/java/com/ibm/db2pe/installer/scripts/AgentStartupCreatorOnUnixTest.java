/*
 * Checks AgentStartupCreatorOnUnix, which writes the agent launcher script into a bin folder below
 * the install location and removes it through the #uninstall entry. In the first test
 * DB2Validation runs first, and the editions and V9 minimum it was given reappear as variables in
 * the script. The second test runs the step alone as AIX and runs the script's export_path
 * function by itself.
 */
package com.ibm.db2pe.installer.scripts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.db2pe.installer.AgentFixture;
import com.ibm.db2pe.installer.LauncherRun;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J20: the agent's launcher script, with the DB2 prerequisites DB2Validation found; removed on uninstall.
 */
public class AgentStartupCreatorOnUnixTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public AgentFixture agent = new AgentFixture();

	private static final String STEP = "com.ibm.db2pe.installer.scripts.AgentStartupCreatorOnUnix";

	@Test
	public void agentScriptAndUninstall() throws Exception {
		File dir = tmp.getRoot();
		agent.db2ls(agent.db2(tmp.newFolder("db2"), "ese") + ":9.5.0.0");
		new File(dir, "bin").mkdirs();
		// b is the bean prefix for the step's properties, and install is the -P argument reused
		// for the uninstall run.
		String b = "AgentStartupCreatorOnUnix.", install = "installLocation=" + dir;
		agent.run(dir, "-P", install, "-V", "JRE_32_DESTINATION=jre", "-W", "DB2Validation.supportedEditions=ese,wse",
				"-W", "DB2Validation.minimumV9LevelUnix=9.5.0.0", "-W", b + "installLocation=bin",
				"-W", b + "scriptName=db2pe", "-W", b + "jarExecutable=bin/jar",
				"-W", b + "mainClass=x.Agent", AgentFixture.DB2_VALIDATION, STEP);
		File script = new File(dir, "bin/db2pe");
		String text = new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8);
		for (String line : new String[] { "JAR_COMMAND=" + dir + "/jre/bin/jar", "FILE_CFG=/var/db2pe/v3/db2peage.cfg",
				"\nReadAgentConfiguration()", "\nCheckArguments()", "\nEditionCheck()", "DB2_SUPPORTED=\"ese wse\"",
				"DB2_PREREQ_V8=8.0.0.0", "DB2_PREREQ_V9=9.5.0.0", "\nCheckJavaErrorlevel()", "pslist=`${BINDIR?}ps -efwww |" }) {
			assertTrue(line, text.contains(line));
		}
		assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(script.toPath())));
		// sh -n parses the script without running it, so exit 0 means its shell syntax is valid.
		assertEquals(0, new ProcessBuilder("sh", "-n", script.getPath()).start().waitFor());
		// The uninstall run gets only the location and script name, with no DB2Validation step
		// before it.
		LauncherRun.run(dir, "-P", install, "-W", b + "installLocation=bin",
				"-W", b + "scriptName=db2pe", STEP + "#uninstall");
		assertFalse(script.exists());
	}

	@Test
	public void aixScriptExportsTheDb2LibraryPath() throws Exception {
		File dir = tmp.getRoot();
		new File(dir, "bin").mkdirs();
		LauncherRun.run(dir, null, Arrays.asList("-Dos.name=AIX"), "-P", "installLocation=" + dir,
				"-W", "AgentStartupCreatorOnUnix.installLocation=bin", "-W", "AgentStartupCreatorOnUnix.scriptName=db2pe", STEP);
		String text = new String(Files.readAllBytes(new File(dir, "bin/db2pe").toPath()), StandardCharsets.UTF_8);
		// Cuts from export_path() through the first line holding only a closing brace. The + 3
		// keeps the three characters of \n}\n, so the whole function is kept.
		String function = text.substring(text.indexOf("export_path()"), text.indexOf("\n}\n", text.indexOf("export_path()")) + 3);
		// HOME=/h and an empty LIBPATH make the result fixed. The inner sh prints LIBPATH as a
		// child process sees it, which shows the function exported the variable.
		Process p = new ProcessBuilder("sh", "-c", function + "HOME=/h LIBPATH=; export_path; sh -c 'echo $LIBPATH'").start();
		// The current directory and $HOME/sqllib/lib are put in front of the old, empty LIBPATH.
		assertEquals(".:/h/sqllib/lib:\n", LauncherRun.read(p.getInputStream()));
	}
}
