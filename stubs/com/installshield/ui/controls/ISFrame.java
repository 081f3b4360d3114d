package com.installshield.ui.controls;

/**
 * Stand-in for the ISMP host: a frame of the wizard, with its title.
 */
public class ISFrame {

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
