package com.ibm.db2pe.installer.utility;

/*
 * Edition Information Class.
 */
public class EditionInformation {
	private boolean supported = false;
	private String edition = null;
	
	/**
	 * Plain value holder; the edition name is stored as given, including null.
	 */
	public EditionInformation(boolean _supported, String _edition) {
		setEdition(_edition);
		setSupported(_supported);
	}
	/**
	 * @param supported The supported to set.
	 */
	public void setSupported(boolean supported) {
		this.supported = supported;
	}
	/**
	 * @return Returns the supported.
	 */
	public boolean isSupported() {
		return supported;
	}
	/**
	 * @param edition The edition to set.
	 */
	public void setEdition(String edition) {
		this.edition = edition;
	}
	/**
	 * @return Returns the edition.
	 */
	public String getEdition() {
		return edition;
	}
}
