/*
 * Builds a product tree from -P properties and runs the uninstall-feature console handler while
 * recording an options file. It then replays that file with no console input and checks that the
 * toggled choices come back.
 */
package com.installshield.pes.event.dialog.console;

import static org.junit.Assert.assertTrue;

import com.ibm.db2pe.installer.LauncherRun;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J32: an out-of-range number asked again, a feature toggled below its parent and one at the top;
 * the recorded activeForUninstall read back keeps the choice.
 */
public class PanelUninstallFeatureConsoleImplTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void toggleRecordReplay() throws Exception {
		List<String> args = new ArrayList<String>();
		// Each comma-separated item becomes one "-P" pair. The tree is PE at the top, with Server
		// and Docs below it and Console below Server, and all three features are installed.
		for (String p : "pe.displayName=PE,pe.srv.parent=pe,pe.srv.displayName=Server,pe.srv.installed=true,pe.srv.con.parent=pe.srv,pe.srv.con.displayName=Console,pe.srv.con.installed=true,pe.doc.parent=pe,pe.doc.displayName=Docs,pe.doc.installed=true".split(",")) {
			args.addAll(Arrays.asList("-P", p));
		}
		// The handler name has to stay the last argument, because the replay inserts "-options
		// rec" just before it.
		args.addAll(Arrays.asList("-options-record", "rec", "com.installshield.pes.event.dialog.console.PanelUninstallFeatureConsoleImpl#consoleInteractionUninstallFeature"));
		// The first answer, 3, lies outside 0 to 2 and causes the range message asserted below.
		LauncherRun r = LauncherRun.run(tmp.getRoot(), "3\n2\n2\n1\n-1\n1\n0\n", Collections.<String>emptyList(), args.toArray(new String[0]));
		assertTrue(r.out, r.out.contains("Enter a number from 0 to 2."));
		// Server is shown as an unnumbered heading, with Console numbered beneath it.
		assertTrue(r.out, r.out.contains("   - Server\n"));
		assertTrue(r.out, r.out.contains(" 1.  [ ] Console\n"));
		String rec = new String(Files.readAllBytes(new File(tmp.getRoot(), "rec").toPath()), "UTF-8");
		// Docs, toggled at the top level, is recorded as not active for uninstall.
		assertTrue(rec, rec.contains("\n-P pe.doc.activeForUninstall=false\n"));
		// The insertion goes before the last element, so the handler name stays at the end.
		args.addAll(args.size() - 1, Arrays.asList("-options", "rec"));
		// No console input is given, so every choice shown must come from the recorded file.
		r = LauncherRun.run(tmp.getRoot(), "", Collections.<String>emptyList(), args.toArray(new String[0]));
		assertTrue(r.out, r.out.contains(" 1.  [ ] Docs\n"));
		// Server is still selected after the replay, while Docs stays cleared.
		assertTrue(r.out, r.out.contains(" 2. +[x] Server\n"));
	}
}
