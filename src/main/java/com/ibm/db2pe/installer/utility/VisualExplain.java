package com.ibm.db2pe.installer.utility;

/**
 * The Visual Explain of a DB2 installation: its root directory and its files, relative to it.
 */
public class VisualExplain {

	private String installDir = null;
	private String[] files = null;

	public VisualExplain(String installDir, String[] files) {
		this.installDir = installDir;
		// The array is kept as passed, not copied; its paths are relative to installDir.
		this.files = files;
	}
}
