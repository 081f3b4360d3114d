package com.installshield.util;

import com.installshield.wizard.WizardLog;

/**
 * Stand-in for the ISMP host: the log handlers reach statically; its lines go to the one
 * install log of the run.
 */
public class LogUtils {

	public static LogUtils getLog() {
		return new LogUtils();
	}

	public void logEvent(Object source, String type, Object message) {
		WizardLog.logEvent(source, type, message);
	}
}
