package com.ibm.db2pe.installer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.rules.ExternalResource;

/**
 * Input of the agent start-up checks: files at the paths the code fixes (removed after the test,
 * from their topmost new directory), DB2 copies, a stand-in db2ls, and launcher runs that start
 * with SystemCheckAgent as the agent installer does.
 */
public class AgentFixture extends ExternalResource {

	public static final String SYSTEM_CHECK = "com.ibm.db2pe.installer.checks.SystemCheckAgent";
	public static final String DB2_VALIDATION = "com.ibm.db2pe.installer.checks.DB2Validation";

	/**
	 * Each entry is the top of a tree, removed in after().
	 */
	private final List<File> made = new ArrayList<File>();

	@Override
	protected void after() {
		for (File f : made) {
			try {
				LauncherRun.delete(f);
			} catch (IOException e) {
				// after() cannot throw checked exceptions, so a failed removal is wrapped.
				throw new IllegalStateException(e);
			}
		}
	}

	/** Notes path, or its topmost new directory, for removal. */
	public File note(String path) {
		File file = new File(path);
		File top = file;
		// Paths must be absolute: for a bare name getParentFile is null. Walking up to the first
		// existing parent means the whole new chain is removed later, while directories that
		// existed before are left alone.
		while (!top.getParentFile().exists()) {
			top = top.getParentFile();
		}
		made.add(top);
		return file;
	}

	/** Writes a file; a new directory above it is noted for removal. */
	public File write(String path, String text) throws IOException {
		File file = note(path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** An earlier installation at root: root/bin/iilf. */
	public String iilf(File root) throws IOException {
		return iilf(root, "3.1.0");
	}

	/** An earlier installation at root with release N<level> and build level L<level>. */
	public String iilf(File root, String level) throws IOException {
		// For level "3.1.0" this writes currentRelease=N3.1.0 and currentBuildLevel=L3.1.0.
		write(root + "/bin/iilf", "installpath=" + root + "\ncurrentRelease=N" + level + "\ncurrentBuildLevel=L" + level + "\n");
		return root.getPath();
	}

	/** A DB2 copy: cfg/db2EDITION.lvl, tools, the java files DB2Validation needs, and more files. */
	public String db2(File root, String edition, String... files) throws IOException {
		List<String> all = new ArrayList<String>(Arrays.asList(files));
		// The edition names the level file: "ese" gives cfg/db2ese.lvl. All files are written
		// empty.
		all.addAll(Arrays.asList("cfg/db2" + edition + ".lvl", "tools/db2cmn.jar", "java/db2java.zip", "java/Common.jar"));
		for (String f : all) {
			write(root + "/" + f, "");
		}
		return root.getPath();
	}

	/** /tmp/db2ls printing the lines of db2ls -c for the copies given as PATH:LEVEL. */
	public void db2ls(String... copies) throws IOException {
		String script = "#!/bin/sh\necho '#PATH:VRMF:FIXPACK:SPECIAL:INSTALLTIME:INSTALLERUID'\n";
		for (String copy : copies) {
			// One line per copy, PATH:VRMF followed by FIXPACK 0, an empty SPECIAL, a fixed
			// install time and UID 0. A copy given with a single quote would break the echo.
			script += "echo '" + copy + ":0::Mon Jan 1 10:00:00 2007:0'\n";
		}
		// Marked executable because the step runs it as a program; the file is noted for removal
		// like the others.
		write("/tmp/db2ls", script).setExecutable(true);
	}

	/** An options file with a DB2 V9 copy in the Windows registry: level V.R.M.F, path, one instance. */
	public static String db2Registry(File dir, String copy, String vrmf, String path, String instance) throws IOException {
		String key = "4|Software\\IBM\\DB2\\InstalledCopies\\" + copy;
		String text = "-P win32reg." + copy + "p=" + key + "|DB2 Path Name|" + path + "\n-P win32reg." + copy + "i=" + key
				+ "\\PROFILES\\" + instance + "|Name|" + instance + "\n";
		String[] names = { "Version", "Release", "Modification", "Fix Level" };
		for (int i = 0; i < 4; i++) {
			text += "-P win32reg." + copy + i + "=" + key + "\\CurrentVersion|" + names[i] + "|" + vrmf.split("\\.")[i] + "\n";
		}
		// Written in dir and not noted for removal; the caller owns dir.
		File options = new File(dir, copy + ".options");
		Files.write(options.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return options.getPath();
	}

	/** JVM options: the agent's build info as CODEROOT, temporary files in dir. */
	public static List<String> jvm(File dir) {
		// The relative path resolves against the test JVM's working directory, not against the
		// child's dir.
		return Arrays.asList("-DCODEROOT=" + new File("src/main/installer/agent").getAbsolutePath(),
				"-Djava.io.tmpdir=" + dir);
	}

	/** Runs SystemCheckAgent, then the given options and steps, with a JRE to find. */
	public LauncherRun run(File dir, String... args) throws Exception {
		// Both JRE paths must exist as files for the check to pass; they lie under /tmp and are
		// removed after the test.
		write("/tmp/jre_ibmdb2pe/ibm-java2-i386-50/jre/bin/java", "");
		write("/tmp/jre_ibmdb2pe64/ibm-java2-x86_64-50/jre/bin/java", "");
		return LauncherRun.run(dir, null, jvm(dir), steps(args));
	}

	private static String[] steps(String... args) {
		List<String> all = new ArrayList<String>(Arrays.asList(args));
		// SystemCheckAgent goes first, so the given options and steps always follow it.
		all.add(0, SYSTEM_CHECK);
		return all.toArray(new String[all.size()]);
	}

	/**
	 * Runs SystemCheckAgent, then the given options and steps, as on Windows XP: JRE source and
	 * help archive in dir, the working directory, the user's home (.db2pe_iirf) dir/home, and dir
	 * the library path (searched for vpd.properties).
	 */
	public LauncherRun runWindows(File dir, String... args) throws Exception {
		// Made in dir, not noted; the caller owns dir.
		new File(dir, "jre5win32").mkdir();
		new File(dir, "iehs311win.jar").createNewFile();
		List<String> jvm = new ArrayList<String>(jvm(dir));
		// user.home points at dir/home, where tests place .db2pe_iirf for a Windows run.
		jvm.addAll(Arrays.asList("-Dos.name=Windows XP", "-Duser.home=" + dir + "/home", "-Djava.library.path=" + dir));
		return LauncherRun.run(dir, null, jvm, steps(args));
	}
}
