package com.ibm.db2pe.installer.utility;

/**
 * The platform the installer runs on, as InstallService, AbstractWizardAction and
 * AbstractProductAction all tell it.
 */
public interface PlatformInterface {

	/**
	 * @return 0 unknown, 1 AIX, 2 HP-UX, 3 Linux on other architectures, 4 Linux on ppc,
	 *         5 Linux on s390, 6 Solaris, 7 Windows
	 */
	public int currentOS();
}
