package com.installshield.wizard;

/**
 * Stand-in for the ISMP host: the event a wizard bean is executed with.
 */
public class WizardBeanEvent {

	private final Wizard wizard;

	public WizardBeanEvent(Wizard wizard) {
		this.wizard = wizard;
	}

	public Wizard getWizard() {
		return wizard;
	}
}
