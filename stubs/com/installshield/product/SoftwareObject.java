package com.installshield.product;

/**
 * Stand-in for the ISMP host: a piece of software as the registry of installed software and
 * the product tree hold it.
 */
public class SoftwareObject {

	private SoftwareObjectKey key;
	private String name;
	private String displayName;
	private String installLocation;
	private boolean activeForUninstall = true;

	public SoftwareObject() {
	}

	public SoftwareObject(String uid, String name, String displayName, String installLocation) {
		this.key = new SoftwareObjectKey(uid);
		this.name = name;
		this.displayName = displayName;
		this.installLocation = installLocation;
	}

	public SoftwareObjectKey getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getInstallLocation() {
		return installLocation;
	}

	public boolean isActiveForUninstall() {
		return activeForUninstall;
	}

	public void setActiveForUninstall(boolean activeForUninstall) {
		this.activeForUninstall = activeForUninstall;
	}
}
