package com.installshield.ui.controls;

import javax.swing.JTextArea;

/**
 * Stand-in for the ISMP host: the control showing a long text (read only, lines wrapped at words).
 */
public class ISHtmlControl extends JTextArea {

	public ISHtmlControl() {
		setEditable(false);
		setLineWrap(true);
		setWrapStyleWord(true);
	}

	/** The stand-in shows the text as given. */
	public void setResolveFileContents(boolean resolve) {
	}

	public void setAccessibleName(String name) {
		getAccessibleContext().setAccessibleName(name);
	}
}
