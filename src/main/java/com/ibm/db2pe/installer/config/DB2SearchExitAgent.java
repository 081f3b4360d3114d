/*
 * When the wizard executes this action, it logs a header and reads the size of the shared
 * DB2Installation.db2installations collection. If the collection is empty, it shows a localized
 * error dialog and exits the wizard with code 1003; otherwise it logs how many installations were
 * found. The collection therefore has to be filled before this action runs. Build time does
 * nothing.
 */
package com.ibm.db2pe.installer.config;

import com.ibm.db2pe.installer.utility.DB2Installation;
import com.ibm.db2pe.installer.utility.GlobalPEInstallServices;
import com.ibm.db2pe.installer.wizard.AbstractWizardAction;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.IOException;

/**
 * Checks that at least one DB2 installation was found and exits the wizard otherwise.
 */
public class DB2SearchExitAgent extends AbstractWizardAction {

	/**
	 * Executes the agent when the wizard builds.<br>
	 * <br>
	 * For this agent, customBuild does nothing.
	 * 
	 * @see com.installshield.wizard.WizardBean#customBuild(WizardBuilderSupport)
	 */
	public void customBuild(WizardBuilderSupport support) throws IOException {
		;

	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.db2pe.installer.wizard.AbstractWizardAction#customExecute(com.installshield.wizard.WizardBeanEvent)
	 */
	public void customExecute(WizardBeanEvent event) throws ServiceException {
		try {
			getInstallService().logAndDateSubCategory("####################################################################################################");
			getInstallService().logAndDateSubCategory("DB2 installation check");
			int size = DB2Installation.db2installations.size();
			if (0 == size) {
				getInstallService().logAndDateSubCategory("No valid DB2 installation found");
				// The three strings fill the placeholders of the DB2_VALIDATION_NO_DB2 message in
				// the Dialogs bundle.
				showLocalizedErrorMsg(GlobalPEInstallServices.awa.getWizard(), "com.ibm.db2pe.installer.languages.Dialogs", "DIALOG_DESTINATION_INFORMATION_MESSAGE_TITEL", "DB2_VALIDATION_NO_DB2", new String[] {"IBM DB2 Performance Expert Agent", "8", "9"});
				GlobalPEInstallServices.awa.getWizard().exit(1003);
			} else {
				getInstallService().logAndDateSubCategory("Found "+size+" DB2 installations");
			}
		} catch (Throwable t) {
			// Every throwable is swallowed here, including the Error from showLocalizedErrorMsg.
			// If the dialog fails, exit(1003) is never reached and the method returns normally.
			;
		}
	}

	/**
	 * Any failure to resolve or display the message is rethrown as an Error wrapping the cause.
	 */
	private static void showLocalizedErrorMsg(Wizard wiz, String resourceBundleBaseName, String resourceKeyTitle, String resourceKeyMessage, String[] replace) {
		try {
			// Build window title
			String title = LocalizedStringResolver.resolve(resourceBundleBaseName, resourceKeyTitle);
			// Build messages
			String messages;
			// With the three values from customExecute, the overload with replacements is used; an
			// empty array resolves the message as is.
			if (replace.length != 0) {
				messages = LocalizedStringResolver.resolve(resourceBundleBaseName, resourceKeyMessage, replace);
			} else {
				messages = LocalizedStringResolver.resolve(resourceBundleBaseName, resourceKeyMessage);
			}
			wiz.getServices().displayUserMessage(title, messages, 4);
		} catch (Exception e) {
			// nothing should happen here if so ...
			throw new Error(e);
		}
	}

}
