/*
 * Checks V223ConfigMigrationToV3, which carries the agent configuration from /var/db2pe/v22 over
 * to /var/db2pe/v3 when the install location holds release 2.2.3. The migrate helper seeds the v22
 * files, stages an iilf and a registry entry for the install location, runs the step and loads the
 * resulting v3 db2peage.cfg. These tests write under the real /var, so the host must allow that.
 */
package com.ibm.db2pe.installer.config;

import static org.junit.Assert.assertEquals;

import com.ibm.db2pe.installer.AgentFixture;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J11: the V2.2 agent configuration under /var/db2pe/v22 migrated to /var/db2pe/v3 (removed after each case).
 */
public class V223ConfigMigrationToV3Test {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public AgentFixture agent = new AgentFixture();

	/** Migrates after SystemCheckAgent found release N2.2.3 at the install location; the v3 db2peage.cfg. */
	private Properties migrate() throws Exception {
		// The home directory key points at v22 so the rewrite to v3 is visible, while kept shows
		// whether other keys are copied or left alone.
		agent.write("/var/db2pe/v22/db2peage.cfg", "daemon.db2pe_homedir=/var/db2pe/v22\nkept=v22\n");
		agent.write("/var/db2pe/v22/daemon/e2e.ini", "");
		agent.note("/var/db2pe/v3/db2peage.cfg");
		String pe = agent.iilf(new File(tmp.getRoot(), "pe"), "2.2.3");
		// The last field of registry.1 is the install location where agent.iilf staged release
		// 2.2.3.
		agent.run(tmp.getRoot(), "-P", "installLocation=" + pe, "-P", "registry.1=UID,agent,Agent," + pe,
				"com.ibm.db2pe.installer.config.V223ConfigMigrationToV3");
		Properties p = new Properties();
		p.load(new FileInputStream("/var/db2pe/v3/db2peage.cfg"));
		return p;
	}

	@Test
	public void configAndInstanceDirectoryMigrate() throws Exception {
		Properties p = migrate();
		assertEquals("/var/db2pe/v3", p.getProperty("daemon.db2pe_homedir"));
		assertEquals("v22", p.getProperty("kept"));
		// The new v3 directory gets mode 755 and the migrated instance file is owned by the daemon
		// user, so that account must exist on the host.
		assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(new File("/var/db2pe/v3").toPath())));
		assertEquals("daemon", Files.getOwner(new File("/var/db2pe/v3/daemon/e2e.ini").toPath()).getName());
	}

	@Test
	public void existingV3ConfigOnlyGainsMissingKeys() throws Exception {
		// An existing v3 file keeps its own value for kept. Only the home directory key it lacks
		// is added, and it is added with the v3 path.
		agent.write("/var/db2pe/v3/db2peage.cfg", "kept=v3\n");
		Properties p = migrate();
		assertEquals("v3", p.getProperty("kept"));
		assertEquals("/var/db2pe/v3", p.getProperty("daemon.db2pe_homedir"));
	}
}
