package com.ibm.db2pe.installer.utility;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Extended installation instructions: the file pe_nosupport_options, key=value lines, can switch
 * off the DB2 level check (db2LevelIgnoreAgentClientServer=true) and the DB2 edition check
 * (db2EditionIgnoreAgentClientServer=true) of the agent, client and server installers.
 */
public class MadFile {

	/**
	 * Static, so each new MadFile overwrites the flags for every caller; the last file read wins.
	 */
	private static boolean db2LevelIgnore = false;
	private static boolean db2EditionIgnore = false;
	private static String madFileLog = "";

	/**
	 * Reads the file into the static flags; an unreadable file leaves both flags false.
	 */
	public MadFile(String path) {
		Properties options = new Properties();
		try {
			FileInputStream in = new FileInputStream(path);
			try {
				options.load(in);
			} finally {
				in.close();
			}
			// The whole parsed map goes into the log text.
			madFileLog = "Extended installation instructions " + path + ": " + options;
		} catch (IOException e) {
			madFileLog = "Extended installation instructions " + path + " not readable: " + e;
		}
		// Boolean.valueOf is true only for "true", in any case. A missing key or an unreadable
		// file gives false, and that resets a flag an earlier file had set.
		db2LevelIgnore = Boolean.valueOf(options.getProperty("db2LevelIgnoreAgentClientServer")).booleanValue();
		db2EditionIgnore = Boolean.valueOf(options.getProperty("db2EditionIgnoreAgentClientServer")).booleanValue();
	}

	public static boolean db2LevelIgnoreAgentClientServer() {
		return db2LevelIgnore;
	}

	public static boolean db2EditionIgnoreAgentClientServer() {
		return db2EditionIgnore;
	}

	/**
	 * @return what the last file read held, for the install log
	 */
	public static String getMadFileLog() {
		return madFileLog;
	}
}
