package com.installshield.wizard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ISMP host: records what a bean's build() puts into the installer.
 */
public class WizardBuilderSupport {

	private final List<String> requiredServices = new ArrayList<String>();
	private final List<String> classes = new ArrayList<String>();

	public void putRequiredService(String name) {
		requiredServices.add(name);
	}

	public void putClass(String name) throws IOException {
		classes.add(name);
	}

	public void putPackage(String name, boolean recursive) throws IOException {
		classes.add(name + (recursive ? ".**" : ".*"));
	}

	public void logEvent(Object source, String type, Object message) {
		WizardLog.append(type + ": " + source + ": " + message);
	}
}
