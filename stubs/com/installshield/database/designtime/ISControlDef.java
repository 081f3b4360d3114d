package com.installshield.database.designtime;

/**
 * Stand-in for the ISMP host: the definition of a control, with its text.
 */
public class ISControlDef {

	private String text;

	public void setText(String text) {
		this.text = text;
	}
}
