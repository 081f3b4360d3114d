/*
 * Each test writes /tmp/db2ls through AgentFixture, which prints one PATH:VRMF line per DB2 copy.
 * It creates copy directories holding cfg/db2<edition>.lvl, then runs SystemCheckAgent followed by
 * DB2Validation in a child JVM. Results are judged from the install log and from the wizard
 * variables listed at its end. The AgentFixture rule removes the /tmp files after each test.
 */
package com.ibm.db2pe.installer.checks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.db2pe.installer.AgentFixture;
import com.ibm.db2pe.installer.LauncherRun;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J2: DB2 copies listed by db2ls, taken at or above the minimum level with a supported edition.
 */
public class DB2ValidationTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public AgentFixture agent = new AgentFixture();

	/**
	 * editions is a whole "property=list" pair, so this one helper serves both supportedEditions
	 * and notSupportedEditions; the minimum level and the Full package stay fixed.
	 */
	private LauncherRun validate(String editions, String... copies) throws Exception {
		agent.db2ls(copies);
		return agent.run(tmp.getRoot(), "-W", "DB2Validation." + editions, "-W", "DB2Validation.minimumV9LevelUnix=9.5.0.0",
				"-W", "DB2Validation.editonPackage=Full", AgentFixture.DB2_VALIDATION);
	}

	@Test
	public void copyAtMinimumLevelWithSupportedEditionAndVisualExplain() throws Exception {
		// Beyond the files AgentFixture.db2 always writes, these three tools jars are the ones
		// present for the Visual Explain message expected below.
		String db2 = agent.db2(tmp.newFolder("db2"), "ese", "tools/db2dgraph.jar", "tools/db2explain.jar", "tools/db2jdbcext.jar");
		LauncherRun r = validate("supportedEditions=ese,wse", db2 + ":9.5.0.0");
		assertTrue(r.log, r.log.contains("Found: 1 valid installations"));
		assertTrue(r.log.contains("DB2 Visual Explain available for this installation."));
		assertEquals("9.5.0.0", r.variable("DB2_PREREQ_V9"));
		assertEquals("8.0.0.0", r.variable("DB2_PREREQ_V8"));
		// The two editions come back joined with a space after each, hence the trailing space; the
		// empty negative list gives "".
		assertEquals("ese wse ", r.variable("DB2_SUPPORTED"));
		assertEquals("", r.variable("DB2_NOT_SUPPORTED"));
		// Follows from editonPackage=Full in validate.
		assertEquals("licensefullfiles", r.variable("LICENSE_TYP"));
		assertEquals("", r.variable("ALL_DB2_INSTANCES"));
	}

	@Test
	public void levelBelowMinimumIsRefused() throws Exception {
		LauncherRun r = validate("supportedEditions=ese", agent.db2(tmp.newFolder("db2"), "ese") + ":9.1.0.2");
		assertTrue(r.log, r.log.contains("DB2 level: 9.1.0.2 is unacceptable"));
		assertTrue(r.log.contains("Found: 0 valid installations"));
	}

	@Test
	public void db2lsInTmpThatOthersMayWriteIsNotRun() throws Exception {
		agent.db2ls(agent.db2(tmp.newFolder("db2"), "ese") + ":9.5.0.0");
		// The second argument false grants write access to everyone, so the step is expected not
		// to run db2ls and to find no copy.
		new File("/tmp/db2ls").setWritable(true, false);
		LauncherRun r = agent.run(tmp.getRoot(), "-W", "DB2Validation.supportedEditions=ese", "-W",
				"DB2Validation.minimumV9LevelUnix=9.5.0.0", AgentFixture.DB2_VALIDATION);
		assertTrue(r.log, r.log.contains("or is writable by others."));
		assertTrue(r.log.contains("Found: 0 valid installations"));
	}

	@Test
	public void unsupportedEditionIsRefused() throws Exception {
		// exp is missing from the positive list ese.
		LauncherRun r = validate("supportedEditions=ese", agent.db2(tmp.newFolder("db2"), "exp") + ":9.5.0.0");
		assertTrue(r.log, r.log.contains("DB2 edition not supported"));
		assertTrue(r.log.contains("Found: 0 valid installations"));
	}

	@Test
	public void negativeListWithTwoEntriesRefusesEachListedEdition() throws Exception {
		// Copy a is exp, which the negative list names, so it is refused; copy b is ese, which the
		// list does not name, so it is taken, giving one valid copy.
		LauncherRun r = validate("notSupportedEditions=exp,wse", agent.db2(tmp.newFolder("a"), "exp") + ":9.5.0.0",
				agent.db2(tmp.newFolder("b"), "ese") + ":9.5.0.0");
		assertTrue(r.log, r.log.contains("Found: 1 valid installations"));
		assertEquals("exp wse ", r.variable("DB2_NOT_SUPPORTED"));
		assertTrue(r.log.contains("Found a supported DB2 edition: db2ese.lvl"));
		assertFalse(r.log.contains("Found a supported DB2 edition: db2exp.lvl"));
	}

	@Test
	public void extendedInstructionsIgnoreTheEdition() throws Exception {
		// The working directory is the temporary root, so the file is read from there. It switches
		// the edition check off, so exp passes although only ese is supported.
		agent.write(tmp.getRoot() + "/pe_nosupport_options", "db2EditionIgnoreAgentClientServer=true\n");
		LauncherRun r = validate("supportedEditions=ese", agent.db2(tmp.newFolder("db2"), "exp") + ":9.5.0.0");
		assertTrue(r.log, r.log.contains("DB2 edition ignore is active"));
		assertTrue(r.log.contains("Found: 1 valid installations"));
	}

	@Test
	public void windowsCopyFromTheRegistry() throws Exception {
		File dir = tmp.getRoot();
		String db2 = agent.db2(new File(dir, "db2"), "ese");
		LauncherRun r = agent.runWindows(dir, "-options", AgentFixture.db2Registry(dir, "DB2COPY1", "9.5.0.2", db2, "DB2"),
				"-W", "DB2Validation.supportedEditions=ese", "-W", "DB2Validation.minimumV9LevelWindows=9.5.0.2", AgentFixture.DB2_VALIDATION);
		assertTrue(r.log, r.log.contains("DB2 level: 9.5.0.2 is OK."));
		assertTrue(r.log.contains("Found: 1 valid installations"));
		assertEquals("9.5.0.2", r.variable("DB2_PREREQ_V9"));
		assertEquals("DB2", r.variable("ALL_DB2_INSTANCES"));
	}
}
