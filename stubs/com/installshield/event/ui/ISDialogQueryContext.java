package com.installshield.event.ui;

import com.installshield.event.ISQueryContext;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardLog;

/**
 * Stand-in for the ISMP host: the context of a panel's query event.
 */
public class ISDialogQueryContext extends ISQueryContext {

	public ISDialogQueryContext(Wizard wizard, String name) {
		super(wizard, name);
	}

	public void logEvent(Object source, String type, Object message) {
		WizardLog.logEvent(source, type, message);
	}
}
