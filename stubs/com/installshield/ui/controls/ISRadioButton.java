package com.installshield.ui.controls;

import javax.swing.JRadioButton;

/**
 * Stand-in for the ISMP host: a radio button control.
 */
public class ISRadioButton extends JRadioButton {

	public void setAccessibleName(String name) {
		getAccessibleContext().setAccessibleName(name);
	}
}
