package com.ibm.db2pe.installer.utility;

/**
 * Wizard variables and localized strings, as InstallService, AbstractWizardAction and
 * AbstractProductAction all offer them.
 */
public interface UtilityInterface {

	/**
	 * Values are plain strings; the tests read them back from the variable list at the end of the
	 * install log.
	 */
	public String getVariable(String name);

	public void setVariable(String name, String value);

	public String localizeString(String key);

	public String localizeString(String key, String text);

	public String localizeString(String key, String[] args);

	public String localizeString(String key, String[] args, String text);
}
