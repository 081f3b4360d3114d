package com.installshield.event.ui;

import com.installshield.event.ISQueryContext;
import com.installshield.wizard.Wizard;

/**
 * Stand-in for the ISMP host: the context of a panel's query event.
 */
public class ISDialogQueryContext extends ISQueryContext {

	public ISDialogQueryContext(Wizard wizard, String name) {
		super(wizard, name);
	}
}
