package com.installshield.ui.controls;

import com.installshield.wizard.swing.SwingWizardUI;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the ISMP host: a frame of the wizard, with its title. In the Swing UI it holds
 * buttons (see ISContainer) and the panels of the dialogs, and shows the one last asked for.
 */
public class ISFrame extends ISContainer {

	private final Map<String, ISPanel> panels = new LinkedHashMap<String, ISPanel>();
	private String title;

	public ISFrame() {
	}

	public ISFrame(SwingWizardUI ui) {
		super(ui);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** The panel of the dialog of that name, now showing. */
	public ISPanel getPanel(String name) {
		ISPanel panel = panels.get(name);
		if (panel == null) {
			panels.put(name, panel = new ISPanel(getUI(), name));
		}
		showInCenter(panel.getComponent());
		return panel;
	}

	public ISPanel[] getPanels() {
		return panels.values().toArray(new ISPanel[panels.size()]);
	}
}
