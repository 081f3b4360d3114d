package com.installshield.event;

import com.installshield.wizard.Wizard;

/**
 * Stand-in for the ISMP host: the context of a query event.
 */
public class ISQueryContext extends ISContext {

	public ISQueryContext(Wizard wizard, String name) {
		super(wizard, name);
	}
}
