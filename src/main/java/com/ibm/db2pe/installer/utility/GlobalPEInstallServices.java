package com.ibm.db2pe.installer.utility;

import com.ibm.db2pe.installer.wizard.AbstractWizardAction;

/**
 * 
 * Class to grab the installshield services.
 *
 */
public class GlobalPEInstallServices {

	/**
	 * Must be set before any checker runs; every logging call dereferences it without a null
	 * check.
	 */
	public static AbstractWizardAction awa = null;
	// in every implementing class, just grab the current installService.
	// use GlobalPEInstallServices.awa.getInstallService()
}
