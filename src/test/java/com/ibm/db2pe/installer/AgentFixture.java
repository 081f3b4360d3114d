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

	private final List<File> made = new ArrayList<File>();

	@Override
	protected void after() {
		for (File f : made) {
			try {
				LauncherRun.delete(f);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Notes path, or its topmost new directory, for removal. */
	public File note(String path) {
		File file = new File(path);
		File top = file;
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
		write(root + "/bin/iilf", "installpath=" + root + "\ncurrentRelease=N" + level + "\ncurrentBuildLevel=L" + level + "\n");
		return root.getPath();
	}

	/** A DB2 copy: cfg/db2EDITION.lvl, tools, the java files DB2Validation needs, and more files. */
	public String db2(File root, String edition, String... files) throws IOException {
		List<String> all = new ArrayList<String>(Arrays.asList(files));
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
			script += "echo '" + copy + ":0::Mon Jan 1 10:00:00 2007:0'\n";
		}
		write("/tmp/db2ls", script).setExecutable(true);
	}

	/** JVM options: the agent's build info as CODEROOT, temporary files in dir. */
	public static List<String> jvm(File dir) {
		return Arrays.asList("-DCODEROOT=" + new File("src/main/installer/agent").getAbsolutePath(),
				"-Djava.io.tmpdir=" + dir);
	}

	/** Runs SystemCheckAgent, then the given options and steps, with a JRE to find. */
	public LauncherRun run(File dir, String... args) throws Exception {
		write("/tmp/jre_ibmdb2pe/ibm-java2-i386-50/jre/bin/java", "");
		write("/tmp/jre_ibmdb2pe64/ibm-java2-x86_64-50/jre/bin/java", "");
		List<String> all = new ArrayList<String>(Arrays.asList(args));
		all.add(0, SYSTEM_CHECK);
		return LauncherRun.run(dir, null, jvm(dir), all.toArray(new String[all.size()]));
	}
}
