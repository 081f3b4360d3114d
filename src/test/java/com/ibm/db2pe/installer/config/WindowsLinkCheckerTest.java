package com.ibm.db2pe.installer.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.db2pe.installer.LauncherRun;
import com.ibm.db2pe.installer.utility.WindowsLink.LnkBytes;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J17 (Windows): older start-menu folders whose links point into the install location removed
 * through cmd /C rmdir /s /q (a stand-in cmd on PATH), the newest kept.
 */
public class WindowsLinkCheckerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A folder of the All Users programs menu with one link to target, modified at time. */
	private File menu(String name, String target, long time) throws Exception {
		// The run sets user.home to home/me, so All Users is a sibling of the user's home.
		File folder = new File(tmp.getRoot(), "home/All Users/Start Menu/Programs/" + name);
		folder.mkdirs();
		Files.write(new File(folder, "DB2 PE.lnk").toPath(), LnkBytes.local(target, "bin\\db2pe.exe"));
		// This is set after the link is written, because writing into the folder would update its
		// modification time.
		folder.setLastModified(time);
		return folder;
	}

	@Test
	public void olderFoldersLinkingIntoTheInstallLocationRemoved() throws Exception {
		File dir = tmp.getRoot();
		File inst = tmp.newFolder("inst");
		new File(dir, "home/me").mkdirs();
		// Only this folder and the next one link into inst, which gives menuEntryCount = 2. Of the
		// two, the one with the later time (2000000000000 ms) is kept.
		File old = menu("IBM DB2 Performance Expert V3", inst + "\\", 1000000000000L);
		File newest = menu("IBM DB2 Performance Expert V3 (2)", inst + "\\", 2000000000000L);
		// This link points outside the install location, so the folder stays even though it is the
		// oldest.
		File other = menu("IBM DB2 Performance Expert V2", "C:\\Program Files\\PE\\", 500000000000L);
		File cmd = new File(tmp.newFolder("bin"), "cmd");
		// cmd /C rmdir /s /q "DIR": Runtime.exec splits the quoted DIR at its spaces
		Files.write(cmd.toPath(), "#!/bin/sh\nshift 4\nd=\"$*\"\nd=\"${d#\\\"}\"\nrm -r \"${d%\\\"}\"\n".getBytes(StandardCharsets.UTF_8));
		cmd.setExecutable(true);
		LauncherRun r = LauncherRun.run(dir, null, Arrays.asList("-Dos.name=Windows XP", "-Duser.home=" + dir + "/home/me"),
				Collections.singletonMap("PATH", cmd.getParent() + ":" + System.getenv("PATH")), "-P", "installLocation=" + inst,
				"com.ibm.db2pe.installer.config.WindowsLinkChecker");
		assertTrue(r.log, r.log.contains("menuEntryCount = 2"));
		assertFalse(old.exists());
		assertTrue(newest.isDirectory());
		assertTrue(other.isDirectory());
	}
}
