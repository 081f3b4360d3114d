package com.ibm.db2pe.installer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Runs the launcher as a user does, in a child JVM in a working directory of the test's, and
 * keeps its exit status, its output and its install log.
 */
public class LauncherRun {

	public final int exit;
	public final String out;
	public final String log;

	private LauncherRun(int exit, String out, String log) {
		this.exit = exit;
		this.out = out;
		this.log = log;
	}

	/**
	 * @param dir working directory; the log is dir/install.log
	 * @param input standard input, or null for none
	 * @param jvm options of the JVM (such as -Dos.name=...), may be empty
	 * @param args the launcher's options and steps
	 */
	public static LauncherRun run(File dir, String input, List<String> jvm, String... args) throws Exception {
		return run(dir, input, jvm, new HashMap<String, String>(), args);
	}

	/** As above, with more environment variables of the child JVM (such as PATH). */
	public static LauncherRun run(File dir, String input, List<String> jvm, Map<String, String> env, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>();
		// The child uses the same JRE as the test.
		cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		cmd.addAll(jvm);
		cmd.add("-cp");
		// Both paths resolve against the test's working directory, not against dir, which only the
		// child uses.
		cmd.add(new File("target/classes").getAbsolutePath() + File.pathSeparator + new File("target/test-classes").getAbsolutePath());
		cmd.add("com.installshield.wizard.Wizard");
		cmd.addAll(Arrays.asList(args));
		// stderr is merged into out, so only one pipe has to be drained and neither can fill up
		// and block the child.
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true);
		pb.environment().putAll(env);
		Process p = pb.start();
		OutputStream stdin = p.getOutputStream();
		if (input != null) {
			stdin.write(input.getBytes(StandardCharsets.UTF_8));
		}
		// Closed even without input, so a prompt that reads stdin sees end of stream instead of
		// waiting forever.
		stdin.close();
		// The output is read fully before waitFor; waiting first could hang once the pipe buffer
		// is full.
		String out = read(p.getInputStream());
		int exit = p.waitFor();
		File log = new File(dir, "install.log");
		// A run that wrote no log gets "".
		return new LauncherRun(exit, out, log.isFile() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "");
	}

	public static LauncherRun run(File dir, String... args) throws Exception {
		return run(dir, null, new ArrayList<String>(), args);
	}

	/** The value of a wizard variable as the log lists it at its end, or null. */
	public String variable(String name) {
		// Takes the last listing in the log. A log without one makes lastIndexOf -1, and substring
		// throws.
		String vars = log.substring(log.lastIndexOf("Wizard variables:"));
		for (String line : vars.split("\\r?\\n")) {
			// The first line wins; the '=' keeps "A" from matching "AB=".
			if (line.startsWith(name + "=")) {
				return line.substring(name.length() + 1);
			}
		}
		return null;
	}

	/** All of a stream, as UTF-8 text. */
	public static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return new String(buf.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Removes a tree the test made. */
	public static void delete(File f) throws IOException {
		if (f.exists()) {
			try (Stream<java.nio.file.Path> s = Files.walk(f.toPath())) {
				// Reverse order deletes children before their directories; failed deletes are
				// ignored.
				s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
	}
}
