package com.installshield.ui.controls;

/**
 * Stand-in for the ISMP host: a panel of the wizard, with its name.
 */
public class ISPanel {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
