package com.installshield.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the ISMP host: runs a program with its arguments (no shell) and returns its exit
 * code, standard output and standard error.
 */
public class CommandUtils {

	public static CommandResult executeCommand(String command, String[] args) throws IOException {
		List<String> line = new ArrayList<String>();
		line.add(command);
		line.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(line).start();
		p.getOutputStream().close();
		final InputStream errIn = p.getErrorStream();
		final ByteArrayOutputStream err = new ByteArrayOutputStream();
		Thread errReader = new Thread() {
			public void run() {
				copy(errIn, err);
			}
		};
		errReader.start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(p.getInputStream(), out);
		try {
			errReader.join();
			return new CommandResult(p.waitFor(), out.toString(), err.toString());
		} catch (InterruptedException e) {
			throw new IOException(e.toString());
		}
	}

	private static void copy(InputStream in, ByteArrayOutputStream out) {
		byte[] buf = new byte[4096];
		try {
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			// the process ended; what was read is kept
		}
	}
}
