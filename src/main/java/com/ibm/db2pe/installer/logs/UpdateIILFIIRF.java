/*
 * Collects facts about the current installation and hands them to an IILF helper, whose updateIILF
 * call updates the install log files. First the update flag is taken from PEInstances.isUpdate for
 * the install location and logged. Then IILF is built with that location, this action and the
 * flag. It is given the platform id, release, build level and JVM version. On an update it also
 * gets the previous build level and release. On Windows (id 7) it also gets the DB2 location,
 * instance, service group and user. Every setter must run before updateIILF. Failures after the
 * flag is computed are logged and not rethrown.
 */
package com.ibm.db2pe.installer.logs;

import com.ibm.db2pe.installer.checks.SystemCheck;
import com.ibm.db2pe.installer.utility.DB2Installation;
import com.ibm.db2pe.installer.utility.IILF;
import com.ibm.db2pe.installer.utility.PEInstances;
import com.ibm.db2pe.installer.wizard.AbstractWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.IOException;

/**
 * Update the install log files 
 * 
 */
public class UpdateIILFIIRF  extends AbstractWizardAction {
	


	/**
	 * JVM system property read by getInstallJava. Its value, or "not available", is passed to
	 * IILF.setInstallJava.
	 */
	public static final String JAVAFULLVERIONJVMPROPERTY = "java.fullversion";

	/**
	 * The method is empty because there are no user GUI panels for this agent.
	 */
	@Override
	public void customBuild(WizardBuilderSupport builder) throws IOException {

	}

	public void customExecute(WizardBeanEvent evt) throws ServiceException {
		getInstallService().logAndDateSubCategory(
				"####################################################################################################");
		getInstallService().logAndDateSubCategory("Update install log files: ");

		// This runs before the try block, so an exception thrown here is not caught below and
		// leaves customExecute.
		boolean isUpdate = PEInstances.isUpdate(resolveString("$P(installLocation)"));

		getInstallService().logAndDateSubCategory("isUpdate="+isUpdate);
		try {
			IILF iilfutil = new IILF(resolveString("$P(installLocation)"), this, isUpdate);
			// Appending "" turns the int platform id into a string, for example 7 becomes "7".
			iilfutil.setOperatingSystem(currentOS() + "");
			iilfutil.setCurrentRelease(SystemCheck.getInstallationRelease());
			iilfutil.setCurrentBuildLevel(SystemCheck
					.getInstallationBuildlevel());
			iilfutil.setInstallJava(getInstallJava());
			// Only on the update path does IILF receive the old build level and release. A new
			// install leaves them unset.
			if (isUpdate == true) {
				getInstallService().logAndDateSubCategory("UpdatePath");
				
				iilfutil.setOldBuildLevel(PEInstances.getOldLevel(
						resolveString("$P(installLocation)"), "not available",getWizard()));
				iilfutil.setOldRelease(PEInstances.getOldRelease(
						resolveString("$P(installLocation)"), "not available",getWizard()));
			} else {
				getInstallService().logAndDateSubCategory("New Path");
			}
			// 7 is the Windows platform id
			if (7 == currentOS()) {

				// The current DB2 instance is looked up once here and again on the next line. Both
				// calls use the same Windows-only getter.
				iilfutil.setDb2location(DB2Installation.getInstallPath(PEInstances.getCurrentDB2InstanceWindowsOnly(), this));
				iilfutil.setDb2Instance(PEInstances.getCurrentDB2InstanceWindowsOnly());
				iilfutil.setGroup(PEInstances.getCurrentServiceGroupWindowsOnly());
				iilfutil.setUser(PEInstances.getCurrentServiceUserWindowsOnly());
			}
			// Must come last, after every setter, so IILF writes all the values gathered above.
			iilfutil.updateIILF();
			
			
			
		} catch (Throwable t) {
			// Uses logAndDate rather than logAndDateSubCategory, the method used for the earlier
			// lines of this action.
			getInstallService().logAndDate(
				"Examination of the destination directory terminated abnormal. Reason: " + t.toString());
		}
	}

	/*
	 * Get the Install java version
	 */

	private String getInstallJava() {
		// Stays "not available" if the property is missing or reading it throws.
		String result = "not available";
		try {
			result = System.getProperty(JAVAFULLVERIONJVMPROPERTY, result);
		} catch (Exception e) {
			getInstallService().logAndDate(
					"Search for instllation java version terminated unexpectedly: Reason: "
							 + e.toString()+":"+e.getLocalizedMessage());
		}
		return result;
	}

}
