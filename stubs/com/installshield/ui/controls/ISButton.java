package com.installshield.ui.controls;

import com.installshield.wizard.service.WizardServices;

import javax.swing.JButton;

/**
 * Stand-in for the ISMP host: a button control; its text may hold $L(...) and the other wizard
 * expressions, which it resolves.
 */
public class ISButton extends JButton {

	WizardServices services;

	public void setText(String text) {
		super.setText(services == null ? text : services.resolve(text));
	}

	public void setAccessibleName(String name) {
		getAccessibleContext().setAccessibleName(name);
	}
}
