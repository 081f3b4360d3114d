package com.installshield.event;

import com.installshield.wizard.Wizard;

/**
 * Stand-in for the ISMP host: the context of a query event; a handler answers false to refuse
 * (such as leaving a panel).
 */
public class ISQueryContext extends ISContext {

	private boolean returnValue = true;

	public ISQueryContext(Wizard wizard, String name) {
		super(wizard, name);
	}

	public boolean getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(boolean returnValue) {
		this.returnValue = returnValue;
	}
}
