package com.installshield.event;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

/**
 * Stand-in for the ISMP host: what every event context gives a handler: the wizard, its
 * services and UI, and the name of the dialog (panel or frame) the handler belongs to.
 */
public class ISContext {

	private final Wizard wizard;
	private final String name;

	public ISContext(Wizard wizard, String name) {
		this.wizard = wizard;
		this.name = name;
	}

	public Wizard getWizard() {
		return wizard;
	}

	public WizardServices getServices() {
		return wizard.getServices();
	}

	public WizardUI getWizardUI() {
		return wizard.getUI();
	}

	public Object getService(String service) throws ServiceException {
		return wizard.getServices().getService(service);
	}

	public String resolveString(String text) {
		return wizard.getServices().resolve(text);
	}

	protected String getName() {
		return name;
	}
}
