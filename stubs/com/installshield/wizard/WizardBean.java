package com.installshield.wizard;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Stand-in for the ISMP host: a bean of the wizard, with its access to the host's services.
 */
public class WizardBean {

	private Wizard wizard;

	public Wizard getWizard() {
		return wizard;
	}

	public void setWizard(Wizard wizard) {
		this.wizard = wizard;
	}

	public WizardServices getServices() {
		return wizard.getServices();
	}

	public Object getService(String name) throws ServiceException {
		return getServices().getService(name);
	}

	public String resolveString(String text) {
		return getServices().resolve(text);
	}

	/** The file a build() put under this name, or null. */
	public URL getResource(String name) {
		File file = WizardBuilderSupport.RESOURCES.get(name);
		try {
			return file == null ? null : file.toURI().toURL();
		} catch (MalformedURLException e) {
			return null;
		}
	}
}
