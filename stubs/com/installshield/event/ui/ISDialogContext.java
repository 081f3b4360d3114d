package com.installshield.event.ui;

import com.installshield.event.ISContext;
import com.installshield.ui.controls.ISFrame;
import com.installshield.ui.controls.ISPanel;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.swing.SwingWizardUI;

/**
 * Stand-in for the ISMP host: the context of a panel's event; in the Swing UI the frame and the
 * panel of the dialog.
 */
public class ISDialogContext extends ISContext {

	public ISDialogContext(Wizard wizard, String name) {
		super(wizard, name);
	}

	public ISFrame getISFrame() {
		return ((SwingWizardUI) getWizardUI()).getCurrentFrame();
	}

	public ISPanel getISPanel() {
		return getISFrame().getPanel(getName());
	}
}
