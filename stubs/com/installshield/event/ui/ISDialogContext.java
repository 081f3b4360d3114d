package com.installshield.event.ui;

import com.installshield.event.ISContext;
import com.installshield.wizard.Wizard;

/**
 * Stand-in for the ISMP host: the context of a panel's event.
 */
public class ISDialogContext extends ISContext {

	public ISDialogContext(Wizard wizard, String name) {
		super(wizard, name);
	}
}
