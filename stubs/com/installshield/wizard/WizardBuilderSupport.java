package com.installshield.wizard;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ISMP host: records what a bean's build() puts into the installer.
 */
public class WizardBuilderSupport {

	private final List<String> requiredServices = new ArrayList<String>();
	private final List<String> classes = new ArrayList<String>();
	/** Resource name to file, put at build time and served by WizardBean.getResource at run time. */
	static final Map<String, File> RESOURCES = new HashMap<String, File>();

	public void putRequiredService(String name) {
		requiredServices.add(name);
	}

	public void putClass(String name) throws IOException {
		classes.add(name);
	}

	public void putPackage(String name, boolean recursive) throws IOException {
		classes.add(name + (recursive ? ".**" : ".*"));
	}

	public void putResource(String path, String name) throws IOException {
		File file = new File(path);
		if (!file.isFile()) {
			throw new FileNotFoundException(path);
		}
		RESOURCES.put(name, file);
	}

	public void logEvent(Object source, String type, Object message) {
		WizardLog.logEvent(source, type, message);
	}
}
