package com.ibm.db2pe.installer.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.db2pe.installer.AgentFixture;
import com.ibm.db2pe.installer.LauncherRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J3: the agent installation ends when DB2Validation found no DB2.
 */
public class DB2SearchExitAgentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public AgentFixture agent = new AgentFixture();

	private static final String STEP = "com.ibm.db2pe.installer.config.DB2SearchExitAgent";

	@Test
	public void noDb2EndsWith1003() throws Exception {
		LauncherRun r = agent.run(tmp.getRoot(), AgentFixture.DB2_VALIDATION, STEP);
		// The exit status keeps only the low eight bits of the end code: 1003 & 0xFF = 235.
		assertEquals(1003 & 0xFF, r.exit);
		assertTrue(r.out, r.out.contains("No supported DB2 installation was found. "
				+ "IBM DB2 Performance Expert Agent needs DB2 Version 8 or Version 9"));
	}

	@Test
	public void oneDb2GoesOn() throws Exception {
		agent.db2ls(agent.db2(tmp.newFolder("db2"), "ese") + ":9.5.0.0");
		LauncherRun r = agent.run(tmp.getRoot(), "-W", "DB2Validation.supportedEditions=ese", AgentFixture.DB2_VALIDATION, STEP);
		assertEquals(0, r.exit);
		// The log reports how many copies DB2Validation found, here exactly the one registered
		// above.
		assertTrue(r.log, r.log.contains("Found 1 DB2 installations"));
	}
}
