/*
 * Runs SystemCheckAgent in a child JVM, mostly through AgentFixture, which also writes the JRE
 * files in /tmp that the check looks for. The tests check the exit status, the console output, the
 * install log and the wizard variables it sets. Earlier installations are found through the
 * .db2pe_iirf list, vpd.properties with an uninstaller archive, and registry properties.
 */
package com.ibm.db2pe.installer.checks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.db2pe.installer.AgentFixture;
import com.ibm.db2pe.installer.LauncherRun;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J1: start-up check of the agent installer.
 */
public class SystemCheckAgentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public AgentFixture agent = new AgentFixture();

	@Test
	public void buildInfoJreAndEarlierInstallationsFromIirfVpdAndRegistry() throws Exception {
		File dir = tmp.getRoot();
		// Installation a is reached only through the iirf list, where its path is the key and the
		// value is empty.
		agent.write("/var/db2pe/.db2pe_iirf", agent.iilf(new File(dir, "a")) + "=\n");
		File jar = new File(dir, "b/uninstall/uninstall.jar");
		jar.getParentFile().mkdirs();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar));
		zip.putNextEntry(new ZipEntry("wizard.inf"));
		zip.write("RES_ID: 7\n".getBytes());
		// The entry's directory 7 matches the RES_ID line written into wizard.inf.
		zip.putNextEntry(new ZipEntry("7/buildinfo.txt"));
		zip.write("buildrelease=N3.1.0\nbuildlevel=L3.1.0\n".getBytes());
		zip.close();
		// Installation b is reached only through this file, which holds its path in the middle
		// field.
		agent.write("/root/vpd.properties", "x|" + dir + "/b|y\n");
		// Installation c comes from registry.1, whose last field is its path. Together with a and
		// b this makes the three instances found.
		LauncherRun r = agent.run(dir, "-P", "registry.1=UID,agent,Agent," + agent.iilf(new File(dir, "c")));
		assertEquals(0, r.exit);
		assertEquals("N3.1.0", r.variable("CURRENTRELEASE"));
		assertEquals("L3.1.0", r.variable("CURRENTBUILDLEVEL"));
		assertEquals("LINUX", r.variable("CURRENTOS"));
		assertEquals("true", r.variable("JRE_32_INSTALL"));
		assertEquals("/tmp/jre_ibmdb2pe/ibm-java2-i386-50", r.variable("JRE_32_SOURCE"));
		for (String line : new String[] { "Product is IBM DB2 Performance Expert Agent", "Instances found(3)",
				"Detected by:\t\tIIRF_IILF", "Detected by:\t\tVPD_UNINSTALLER", "Detected by:\t\tVPD115_IILF",
				"JavaPropterty_DB2PE_Installation_Type saved." }) {
			assertTrue(line, r.log.contains(line));
		}
	}

	@Test
	public void noJreEndsWith1003() throws Exception {
		File dir = tmp.getRoot();
		// LauncherRun is called directly so that no JRE files are written to /tmp.
		LauncherRun r = LauncherRun.run(dir, null, AgentFixture.jvm(dir), AgentFixture.SYSTEM_CHECK);
		// A process exit status keeps only its low byte, so 1003 shows up as 235.
		assertEquals(1003 & 0xFF, r.exit);
		assertTrue(r.out, r.out.contains("The Java runtime files of the installation were not found. Searched: /tmp/jre_ibmdb2pe/"));
		assertNull(r.variable("JRE_32_INSTALL"));
	}

	@Test
	public void missingHelpArchiveEndsWith1() throws Exception {
		// linuxHelp=true asks for a help archive that the run does not provide.
		LauncherRun r = agent.run(tmp.getRoot(), "-W", "SystemCheckAgent.linuxHelp=true");
		assertEquals(1, r.exit);
		assertTrue(r.out, r.out.contains("iehs311xLinux.jar was not found."));
	}

	@Test
	public void windowsTakesInstanceFromInstancesDirectoryAndGroupFromPestart() throws Exception {
		File dir = tmp.getRoot();
		File root = new File(dir, "old");
		// group is blank here, so the group is expected to come from the -D db2pe.group option in
		// pestart.bat.
		agent.write(root + "/bin/iilf", "installpath=" + root + "\ncurrentRelease=N3.1.0\ncurrentBuildLevel=L3.1.0\nuser=db2admin\ngroup= \n");
		agent.write(root + "/bin/pestart.bat", "DB2PEServer.exe -D db2pe.group=pegrp\n");
		new File(root, "instances/DB2").mkdirs();
		// runWindows sets user.home to dir/home, so the iirf list is read from there; the
		// instances/DB2 directory gives the single instance.
		agent.write(dir + "/home/.db2pe_iirf", root + "=\n");
		LauncherRun r = agent.runWindows(dir);
		assertEquals("WINDOWS", r.variable("CURRENTOS"));
		assertEquals(dir + "/jre5win32", r.variable("JRE_32_SOURCE"));
		assertTrue(r.log, r.log.contains("Group: pegrp"));
		assertTrue(r.log.contains("Instances found(1)"));
	}
}
