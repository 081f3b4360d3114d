/*
 * Runs InstallationDirectoryChangerClient with the installed flag, and sometimes a preset
 * IS_DESTINATION, then reads back the variable it leaves. When installed is false the destination
 * becomes a default that depends on os.name. When installed is true the preset value stays.
 */
package com.ibm.db2pe.installer.config;

import static org.junit.Assert.assertEquals;

import com.ibm.db2pe.installer.LauncherRun;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J6: the client's default install directory when the product is not installed.
 */
public class InstallationDirectoryChangerClientTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The preset /home/pe lets a test tell a kept destination from a replaced one.
	 */
	private String destination(String installed) throws Exception {
		return LauncherRun.run(tmp.getRoot(), "-V", "IS_DESTINATION=/home/pe", "-P", "installed=" + installed,
				"com.ibm.db2pe.installer.config.InstallationDirectoryChangerClient").variable("IS_DESTINATION");
	}

	@Test
	public void notInstalledTakesTheLinuxDefault() throws Exception {
		// No os.name override is passed, so this expects the test to run on a Linux host.
		assertEquals("/opt/IBM/db2pec/v3", destination("false"));
	}

	@Test
	public void unknownSystemTakesTheUnixFallbackFromTheRoot() throws Exception {
		// Here there is no IS_DESTINATION preset, and an os.name the step does not treat as Linux
		// yields a different default.
		assertEquals("/opt/IBM/db2peserv", LauncherRun.run(tmp.getRoot(), null, Arrays.asList("-Dos.name=FreeBSD"), "-P", "installed=false",
				"com.ibm.db2pe.installer.config.InstallationDirectoryChangerClient").variable("IS_DESTINATION"));
	}

	@Test
	public void installedKeepsTheDestination() throws Exception {
		assertEquals("/home/pe", destination("true"));
	}
}
