/*
 * Checks the iilf properties that UpdateIILFIIRF writes to pe/bin after a run in which a release
 * 3.0.0 installation is registered. The iilf helper stages that earlier installation, runs the
 * step, asserts the keys both cases share and returns the properties. The tests tell the cases
 * apart only by whether the registered location is pe itself.
 */
package com.ibm.db2pe.installer.logs;

import static org.junit.Assert.assertEquals;

import com.ibm.db2pe.installer.AgentFixture;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J8: <install>/bin/iilf written after SystemCheckAgent, for a new install and for an update.
 */
public class UpdateIILFIIRFTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public AgentFixture agent = new AgentFixture();

	/** Installs into pe after SystemCheckAgent found a release N3.0.0 installation at earlier. */
	private Properties iilf(String earlier) throws Exception {
		File pe = new File(tmp.getRoot(), "pe");
		new File(pe, "bin").mkdirs();
		// The last field of registry.1 is the location returned by agent.iilf after it stages
		// release 3.0.0 in the named folder.
		agent.run(tmp.getRoot(), "-P", "installLocation=" + pe, "-P", "registry.1=UID,agent,Agent,"
				+ agent.iilf(new File(tmp.getRoot(), earlier), "3.0.0"), "com.ibm.db2pe.installer.logs.UpdateIILFIIRF");
		Properties p = new Properties();
		p.load(new FileInputStream(new File(pe, "bin/iilf")));
		assertEquals(pe.getPath(), p.getProperty("installpath"));
		assertEquals("3", p.getProperty("operatingSystem"));
		assertEquals("N3.1.0", p.getProperty("currentRelease"));
		assertEquals("L3.1.0", p.getProperty("currentBuildLevel"));
		return p;
	}

	@Test
	public void newInstallBesideAnEarlierOne() throws Exception {
		// The earlier installation is in old, not pe, so this counts as a new install: fixpack is
		// false and oldRelease is the literal text not available.
		Properties p = iilf("old");
		assertEquals("false", p.getProperty("fixpack"));
		assertEquals("not available", p.getProperty("oldRelease"));
	}

	@Test
	public void updateOfAnInstallationFound() throws Exception {
		// Staging 3.0.0 at pe itself makes this an update: fixpack becomes true and the old
		// release and build level come from the staged iilf.
		Properties p = iilf("pe");
		assertEquals("true", p.getProperty("fixpack"));
		assertEquals("N3.0.0", p.getProperty("oldRelease"));
		assertEquals("L3.0.0", p.getProperty("oldBuildLevel"));
	}
}
