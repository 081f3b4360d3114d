package com.ibm.db2pe.installer.config;

import com.ibm.db2pe.installer.utility.GlobalPEInstallServices;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Edits the client's properties file $P(installLocation)/bin/db2pm.prop line by line, so that
 * its other lines and comments stay as they are.
 */
public class PropertyFileEditor {

	/**
	 * Appended to the resolved install location, so the file is always
	 * <installLocation>/bin/db2pm.prop.
	 */
	private static final String PROPERTYFILE = "/bin/db2pm.prop";

	/**
	 * Sets key=value, replacing the key's line or appending one.
	 * 
	 * @param create whether a missing file is created
	 */
	public static void addProperty(boolean create, String key, String value) {
		File propertyFile = new File(GlobalPEInstallServices.awa.resolveString("$P(installLocation)") + PROPERTYFILE);
		try {
			// With create false, a missing file is only logged and nothing is written.
			if (!create && !propertyFile.isFile()) {
				GlobalPEInstallServices.awa.getInstallService().logAndDate(propertyFile + " not found, " + key + " not set.");
				return;
			}
			StringBuffer text = new StringBuffer();
			boolean set = false;
			if (propertyFile.isFile()) {
				BufferedReader reader = new BufferedReader(new FileReader(propertyFile));
				for (String line; null != (line = reader.readLine());) {
					// The match needs "key=" with no space before '=', so "log=" does not match
					// "logLevel=". Every matching line is replaced, not only the first.
					if (line.trim().startsWith(key + "=")) {
						line = key + "=" + value;
						set = true;
					}
					// readLine drops the line ending, so each line is written back ending in '\n'
					// alone.
					text.append(line).append('\n');
				}
				reader.close();
			}
			if (!set) {
				text.append(key + "=" + value + "\n");
			}
			// Lets create=true work when bin does not exist yet.
			propertyFile.getParentFile().mkdirs();
			FileWriter writer = new FileWriter(propertyFile);
			writer.write(text.toString());
			writer.close();
			GlobalPEInstallServices.awa.getInstallService().logAndDate("Set " + key + "=" + value + " in " + propertyFile);
		} catch (IOException e) {
			// Failures are only logged; the caller cannot tell the key was not set.
			GlobalPEInstallServices.awa.getInstallService().logAndDate("Setting " + key + " in " + propertyFile + " failed: " + e);
		}
	}
}
