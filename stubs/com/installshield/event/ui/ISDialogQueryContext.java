package com.installshield.event.ui;

import com.installshield.wizard.WizardLog;

/**
 * Stand-in for the ISMP host: the context a dialog's query handler is called with.
 */
public class ISDialogQueryContext {

	public void logEvent(Object source, String type, Object message) {
		WizardLog.append(type + ": " + source + ": " + message);
	}
}
