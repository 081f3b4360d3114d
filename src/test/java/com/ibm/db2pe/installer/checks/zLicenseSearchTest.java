/*
 * Runs DB2Validation and then zLicenseSearch in one launcher run against a DB2 copy built by the
 * fixture, and checks how a missing or present license file is reported for two handling values.
 * The search helper builds and registers the copy and passes the handling level as a bean
 * property. The tests differ only in that level and in whether the license file exists.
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
 * J4: DB2 for z/OS license files under each DB2 copy that DB2Validation found.
 */
public class zLicenseSearchTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public AgentFixture agent = new AgentFixture();

	private String db2;

	/**
	 * Sets the db2 field as a side effect, so tests read that field only after calling this. The
	 * configured license path is looked up below each DB2 copy that was found.
	 */
	private LauncherRun search(int handling) throws Exception {
		db2 = agent.db2(new File(tmp.getRoot(), "db2"), "ese");
		agent.db2ls(db2 + ":9.5.0.0");
		return agent.run(tmp.getRoot(), "-W", "DB2Validation.supportedEditions=ese", "-W", "zLicenseSearch.files=/license/db2zos.lic",
				"-W", "zLicenseSearch.message=DB2_ZOS_LICENSE_MISSING", "-W", "zLicenseSearch.handling=" + handling,
				AgentFixture.DB2_VALIDATION, "com.ibm.db2pe.installer.checks.zLicenseSearch");
	}

	@Test
	public void missingLicenseWarnsAndGoesOn() throws Exception {
		LauncherRun r = search(2);
		// Handling 2 reports the missing file but the run still exits with status 0.
		assertEquals(0, r.exit);
		assertTrue(r.out, r.out.contains("No DB2 for z/OS license file was found in these DB2 installations: " + db2 + ";"));
		assertTrue(r.out.contains("The installation continues."));
	}

	@Test
	public void missingLicenseWithHandling3EndsWith1000() throws Exception {
		LauncherRun r = search(3);
		// Only the low eight bits of the end code survive as exit status: 1000 & 0xFF = 232.
		assertEquals(1000 & 0xFF, r.exit);
		assertTrue(r.out, r.out.contains("installations: " + db2 + ";\n\nThe installation program ends now."));
	}

	@Test
	public void licensePresentOnlyLogs() throws Exception {
		// An empty file counts as found, so even handling 3 ends normally and only logs.
		agent.write(tmp.getRoot() + "/db2/license/db2zos.lic", "");
		LauncherRun r = search(3);
		assertEquals(0, r.exit);
		assertTrue(r.log, r.log.contains("DB2 License for DB2 on System z found for all instances."));
		assertFalse(r.out.contains("license file was found"));
	}
}
