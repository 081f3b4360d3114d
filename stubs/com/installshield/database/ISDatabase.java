package com.installshield.database;

import com.installshield.database.designtime.ISDatabaseDef;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the ISMP host: the store of the wizard variables. An unknown name gives null.
 */
public class ISDatabase {

	private final Map<String, String> variables = new TreeMap<String, String>();

	public String getVariableValue(String name) {
		return variables.get(name);
	}

	public void setVariableValue(String name, String value) {
		variables.put(name, value);
	}

	public ISDatabaseDef getDatabaseDef() {
		return new ISDatabaseDef(this);
	}

	/** All variables, sorted by name (the launcher writes them at the end of the log). */
	public Map<String, String> getVariables() {
		return variables;
	}
}
