package com.installshield.event.ui;

import com.installshield.event.ISContext;
import com.installshield.ui.controls.ISFrame;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.swing.SwingWizardUI;

/**
 * Stand-in for the ISMP host: the context of a frame's event; the frame's title is the
 * product's display name ($P(displayName)). In the Swing UI the frame showing.
 */
public class ISDialogFrameContext extends ISContext {

	public ISDialogFrameContext(Wizard wizard, String name) {
		super(wizard, name);
	}

	public ISFrame getISFrame() {
		if (getWizardUI() instanceof SwingWizardUI) {
			return ((SwingWizardUI) getWizardUI()).getCurrentFrame();
		}
		ISFrame frame = new ISFrame();
		frame.setTitle(resolveString("$P(displayName)"));
		return frame;
	}
}
