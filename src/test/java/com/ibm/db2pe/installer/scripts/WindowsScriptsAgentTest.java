package com.ibm.db2pe.installer.scripts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.db2pe.installer.AgentFixture;
import com.ibm.db2pe.installer.LauncherRun;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J18 (Windows): the agent's .bat files after SystemCheckAgent and DB2Validation; the scripts
 * go to install + "\bin\" (a name of its own here), the JREs are found below install + "/".
 */
public class WindowsScriptsAgentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public AgentFixture agent = new AgentFixture();

	@Test
	public void batFilesFor32And64BitJreWithTheDb2Limits() throws Exception {
		File dir = tmp.getRoot();
		String inst = dir + "/pe";
		// Only the presence of these executables matters, so they stay empty.
		for (String exe : new String[] { "java150/jre/bin/java.exe", "java150/jre/bin/jar.exe", "java150_64/jre/bin/java.exe", "java150_64/jre/bin/jar.exe" }) {
			agent.write(inst + "/" + exe, "");
		}
		new File(inst + "\\bin\\").mkdir();
		String db2 = agent.db2(new File(dir, "db2"), "ese");
		LauncherRun r = agent.runWindows(dir, "-options", AgentFixture.db2Registry(dir, "DB2COPY1", "9.5.0.2", db2, "DB2"),
				"-W", "DB2Validation.supportedEditions=ese,wse", "-W", "DB2Validation.minimumV9LevelWindows=9.5.0.2",
				"-V", "JRE_32_DESTINATION=java150", "-V", "JRE_64_DESTINATION=java150_64", "-V", "JRE_64_INSTALL=true",
				"-V", "DB2PELauncher=db2pe.exe", "-V", "DB2PELauncherW=db2pew.exe", "-V", "DB2PELauncher64=db2pe64.exe",
				"-P", "installLocation=" + inst, AgentFixture.DB2_VALIDATION, "com.ibm.db2pe.installer.scripts.WindowsScriptsAgent");
		String e2e = new String(Files.readAllBytes(new File(inst + "\\bin\\\\e2e.bat").toPath()), StandardCharsets.UTF_8);
		// Both launchers share this argument tail: the instance variable, the V8 default, the V9
		// minimum given to DB2Validation, the classpath and the supported editions.
		String line = " -instance %DB2INSTANCE% -minV8 8.0.0.0 -minV9 9.5.0.2 -classpath e2emonit.jar;pecommon.jar -editions ese,wse";
		assertTrue(e2e, e2e.contains("\ndb2pe.exe" + line));
		assertTrue(e2e.contains("\ndb2pe64.exe" + line));
		assertTrue(e2e.contains("bitwidth64.exe -instance %DB2INSTANCE%"));
		// The 64-bit JRE's classic and bin folders go in front of PATH, built from the install
		// location with forward slashes.
		assertTrue(e2e.contains("set PATH=" + inst + "/java150_64/jre/bin/classic;" + inst + "/java150_64/jre/bin;%PATH%"));
		// Archives are unpacked with the 64-bit jar.exe.
		assertTrue(e2e.contains(" \"" + inst + "/java150_64/jre/bin/jar.exe\" xf "));
		assertTrue(e2e.contains("cd /d " + inst + "\\bin\\"));
		// For the other three batch files, the test only checks that they exist.
		for (String bat : new String[] { "e2econfig", "e2eservice", "e2e_batch" }) {
			assertTrue(bat, new File(inst + "\\bin\\\\" + bat + ".bat").isFile());
		}
		// The selected instance stays as the unexpanded %DB2INSTANCE% reference, not a resolved
		// instance name.
		assertEquals("%DB2INSTANCE%", r.variable("SELECTEDINSTANCE"));
	}
}
