/*
 * Checks PostReanmingFiles, which builds each original and each renamed file name from five
 * comma-separated lists and renames entry by entry. Entry N joins, in order, the Nth pre-variable,
 * prefix, name, post-variable and postfix. $V(DIR) is resolved from the DIR variable set on the
 * command line.
 */
package com.ibm.db2pe.installer.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.db2pe.installer.LauncherRun;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J10: renaming of the configured files from their name parts.
 */
public class PostReanmingFilesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void renamesReplacingDestinationAndSkipsMissingOriginal() throws Exception {
		File dir = tmp.getRoot();
		Files.write(new File(dir, "old.cfg").toPath(), "new content".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(dir, "db2.cfg").toPath(), "stale".getBytes(StandardCharsets.UTF_8));
		// Entry 1 joins DIR/ + old + empty + empty + .cfg into DIR/old.cfg and DIR/ + db2 + .cfg
		// into DIR/db2.cfg. Entry 2 gives DIR/gonex.cfg and DIR/yz.cfg. DIR ends in a slash
		// because the parts are joined with no separator.
		LauncherRun r = LauncherRun.run(dir, "-V", "DIR=" + dir + "/",
				"-W", "PostReanmingFiles.originalNamePreVariable=$V(DIR),$V(DIR)",
				"-W", "PostReanmingFiles.originalNamePreFix=old,gone",
				"-W", "PostReanmingFiles.originalName=,x",
				"-W", "PostReanmingFiles.originalNamePostVariable=,",
				"-W", "PostReanmingFiles.originalNamePostFix=.cfg,.cfg",
				"-W", "PostReanmingFiles.renamedNamePreVariable=$V(DIR),$V(DIR)",
				"-W", "PostReanmingFiles.renamedNamePreFix=db2,y",
				"-W", "PostReanmingFiles.renamedName=,z",
				"-W", "PostReanmingFiles.renamedNamePostVariable=,",
				"-W", "PostReanmingFiles.renamedNamePostFix=.cfg,.cfg",
				"com.ibm.db2pe.installer.config.PostReanmingFiles");
		assertEquals(0, r.exit);
		// Entry 1's source is gone and db2.cfg now holds its content, so the rename replaces a
		// file that already sat at the target.
		assertFalse(new File(dir, "old.cfg").exists());
		assertEquals("new content", new String(Files.readAllBytes(new File(dir, "db2.cfg").toPath()), StandardCharsets.UTF_8));
		// Entry 2's source never existed, so it is logged and skipped. The run still exits 0 and
		// no target file is created.
		assertTrue(r.log.contains("File " + dir + "/gonex.cfg not found. Skipping this file"));
		assertFalse(new File(dir, "yz.cfg").exists());
	}
}
