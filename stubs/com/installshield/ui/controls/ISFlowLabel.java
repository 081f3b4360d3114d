package com.installshield.ui.controls;

import javax.swing.JLabel;

/**
 * Stand-in for the ISMP host: a label control.
 */
public class ISFlowLabel extends JLabel {

	public void setAccessibleName(String name) {
		getAccessibleContext().setAccessibleName(name);
	}

	/** The stand-in keeps no extended properties to refresh. */
	public void refreshExtendedProperties() {
	}
}
