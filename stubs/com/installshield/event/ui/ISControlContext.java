package com.installshield.event.ui;

import com.installshield.ui.controls.ISContainer;
import com.installshield.wizard.Wizard;

/**
 * Stand-in for the ISMP host: the context of a control's event, with the frame or panel holding
 * the control (made by the launcher: the panel of the dialog).
 */
public class ISControlContext extends ISDialogContext {

	private final ISContainer container;

	public ISControlContext(Wizard wizard, String name) {
		this(wizard, name, null);
	}

	public ISControlContext(Wizard wizard, String name, ISContainer container) {
		super(wizard, name);
		this.container = container;
	}

	public ISContainer getISContainer() {
		return container == null ? getISPanel() : container;
	}
}
