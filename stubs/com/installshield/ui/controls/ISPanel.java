package com.installshield.ui.controls;

import com.installshield.database.designtime.ISPanelDef;
import com.installshield.wizard.swing.SwingWizardUI;

/**
 * Stand-in for the ISMP host: a panel of the wizard, with its name; in the Swing UI it holds the
 * controls of its dialog (see ISContainer).
 */
public class ISPanel extends ISContainer {

	private String name;

	public ISPanel() {
	}

	public ISPanel(SwingWizardUI ui, String name) {
		super(ui);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The definition of the panel: one control definition per control the panel holds. */
	public ISPanelDef getPanelDefinition() {
		return new ISPanelDef(countControls());
	}
}
