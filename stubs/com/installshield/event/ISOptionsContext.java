package com.installshield.event;

import com.installshield.ui.controls.ISPanel;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.Wizard;

import java.util.Vector;

/**
 * Stand-in for the ISMP host: the context of a generateOptionsEntries event: the panel, the
 * entries to add to, and the value type (1: template values, else the current values).
 */
public class ISOptionsContext extends ISContext {

	private final int valueType;
	private final Vector<OptionsTemplateEntry> entries;

	public ISOptionsContext(Wizard wizard, String name, int valueType, Vector<OptionsTemplateEntry> entries) {
		super(wizard, name);
		this.valueType = valueType;
		this.entries = entries;
	}

	public ISPanel getPanel() {
		ISPanel panel = new ISPanel();
		panel.setName(getName());
		return panel;
	}

	public Vector<OptionsTemplateEntry> getOptionEntries() {
		return entries;
	}

	public int getValueType() {
		return valueType;
	}
}
