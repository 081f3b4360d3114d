package com.installshield.wizard;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Stand-in for the ISMP host: the wizard log. Every logging path of the stand-in appends its
 * lines to the one install log file of the run.
 */
public class WizardLog {

	private static String output = "install.log";

	public String getLogOutput() {
		return output;
	}

	static void setLogOutput(String file) {
		output = file;
	}

	/** Appends one line to the given file, or to the install log when file is null. */
	public static synchronized void append(String file, String line) {
		try {
			Writer w = new OutputStreamWriter(new FileOutputStream(file == null ? output : file, true), "UTF-8");
			try {
				w.write(line + System.getProperty("line.separator"));
			} finally {
				w.close();
			}
		} catch (IOException e) {
			System.err.println(line);
		}
	}

	/** Appends an event of the given type (err, msg1, ...) from its source to the install log. */
	public static void logEvent(Object source, String type, Object message) {
		append(type + ": " + source + ": " + message);
	}

	/** Appends one line to the install log. */
	public static void append(String line) {
		append(null, line);
	}
}
