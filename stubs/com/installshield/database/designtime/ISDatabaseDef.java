package com.installshield.database.designtime;

import com.installshield.database.ISDatabase;

/**
 * Stand-in for the ISMP host: the definitions of the wizard variables, read from the one store.
 */
public class ISDatabaseDef {

	private final ISDatabase database;

	public ISDatabaseDef(ISDatabase database) {
		this.database = database;
	}

	/** The variable, or null when it is not set. */
	public ISVariableDef getVariable(String name) {
		String value = database.getVariableValue(name);
		return value == null ? null : new ISVariableDef(value);
	}
}
