/*
 * Writes a block of installation settings to the install log, with one line each for the
 * destination directory, update or new-install mode, release, build level and the path of the
 * highest installed DB2. PEInstances.SetPEClientStartupConditons runs after the build level line
 * and before the DB2 line. If any step throws, the remaining lines are skipped. The failure is
 * written as a single log line instead of being thrown, so the wizard goes on.
 */
package com.ibm.db2pe.installer.logs;

import com.ibm.db2pe.installer.checks.SystemCheck;
import com.ibm.db2pe.installer.utility.DB2Installation;
import com.ibm.db2pe.installer.utility.PEInstances;
import com.ibm.db2pe.installer.wizard.AbstractWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.IOException;

public class PreInstallLogSummaryAgent extends AbstractWizardAction {

	
	public PreInstallLogSummaryAgent() {
	}

	/**
	 * 
	 * The method is empty because there are no user GUI panel for this agent.
	 */
	public void customBuild(WizardBuilderSupport builder) throws IOException {

	}

	/**
	 * Writes a summary of the installation settings to the install log.
	 */
	public void customExecute(WizardBeanEvent evt) throws ServiceException {
		// Throwable is caught rather than Exception, so errors from the static lookups below do
		// not escape into the wizard either.
		try {

			getInstallService().logAndDateSubCategory(
					"####################################################################################################");
			getInstallService().logAndDateSubCategory("Destination Directory is:" + resolveString("$P(installLocation)"));
			if (PEInstances.isCurrentInstallationAnUpdate() == true) {
				getInstallService().logAndDateSubCategory("Installation type is update mode");			
			} else {
				getInstallService().logAndDateSubCategory("Installation type is new installation mode");				
			}
			
			getInstallService().logAndDateSubCategory("Release: " + SystemCheck.getInstallationRelease());				
			getInstallService().logAndDateSubCategory("Buildlevel:" + SystemCheck.getInstallationBuildlevel());
			// This call does not log anything itself. If it throws, the DB2 installation line is
			// never written.
			PEInstances.SetPEClientStartupConditons();
			getInstallService().logAndDateSubCategory("Latest DB2 installation is : " + DB2Installation.getInstallPathOfHighestDB2());
		} catch (Throwable t) {
			getInstallService().logAndDateSubCategory(
					this + "terminated abnormal. Reason: " + t.toString());
		}
	}
	

	
}
