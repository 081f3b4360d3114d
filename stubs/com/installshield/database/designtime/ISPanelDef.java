package com.installshield.database.designtime;

/**
 * Stand-in for the ISMP host: the definition of a panel, with the definitions of its controls.
 */
public class ISPanelDef {

	private final ISControlDef[] controls;

	public ISPanelDef(int count) {
		controls = new ISControlDef[count];
		for (int i = 0; i < count; i++) {
			controls[i] = new ISControlDef();
		}
	}

	public ISControlDef[] getControls() {
		return controls;
	}
}
