/*
 * Asks on the console whether SQL activity data should be deleted or converted, and stores the
 * answer as "yes" or "no" in the installer variable DELETE_SQL_ACTIVITY. The variable's current
 * value preselects the answer. A second method writes that value into the options template as a -V
 * entry.
 */
package com.installshield.pes.event.dialog.console;

import com.installshield.event.ISOptionsContext;
import com.installshield.event.ui.ISDialogContext;
import com.installshield.util.LogUtils;
import com.installshield.util.MnemonicString;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.console.ConsoleChoice;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.util.Vector;

/**
 * This class is used to create a console dialog that asks whether
 * the SQL activity data shall be deleted or converted
 */
public class PanelExtendedQuestionConsoleImpl
{

	/**
	 * The variable both methods share: read to preselect the choice, written after the answer, and
	 * exported as an option entry.
	 */
	public static final String DELETE_SQL_ACTIVITY = "DELETE_SQL_ACTIVITY";
	
	/**
	 * This method is used to create a console dialog that asks whether
	 * the SQL activity data shall be deleted or converted
	 * @param dlgContext
	 */
	public void consoleInteractionExtendedQuestion(ISDialogContext dlgContext)
	{
		ConsoleWizardUI consoleUI = (ConsoleWizardUI) dlgContext.getWizardUI();
		TTYDisplay tty = consoleUI.getTTY();
		WizardServices ws = dlgContext.getServices();
		tty.printHRule();
		tty.printLine(ws
				.resolveString("$L(com.ibm.db2pm.installer.languages.Dialogs,DLG_SQL_ACTIVITY_DESCRIPTION)"));
		tty.printLine();
		ConsoleChoice c = new ConsoleChoice();
		String yesVal = ws
				.resolveString("$L(com.ibm.db2pm.installer.languages.Dialogs,DLG_SQL_ACTIVITY_YES)");
		String noVal = ws
				.resolveString("$L(com.ibm.db2pm.installer.languages.Dialogs,DLG_SQL_ACTIVITY_NO)");
		yesVal = MnemonicString.stripMn(yesVal);
		noVal = MnemonicString.stripMn(noVal);
		// Index 0 is the yes option and index 1 the no option; both the preselection and the
		// stored value rely on this order.
		String[] options = new String[] {yesVal, noVal};
		c.setOptions(options);
		c.setMultiSelect(false);
		String question = ws
				.resolveString("$L(com.ibm.db2pm.installer.languages.Dialogs,DLG_SQL_ACTIVITY_QUESTION)");
		try {
			// The match ignores case, so "YES" or "Yes" also preselect option 0; any other value
			// selects option 1, and a ServiceException falls back to option 0.
			if (dlgContext.getServices().getISDatabase().getVariableValue(DELETE_SQL_ACTIVITY)
					.equalsIgnoreCase("yes")) {
				c.setSelected(0);
			} else {
				c.setSelected(1);
			}
		} catch (ServiceException e) {
			dlgContext.getServices().logEvent(this, "err", e);
			c.setSelected(0);
		}
		tty.printLine(question);
		// Returns only after the user has chosen, so getSelectedIndex below reflects the answer.
		c.consoleInteraction(tty);
	
		// Choosing the second option, for example, stores "no"; a failure to write the variable is
		// only logged.
		if (c.getSelectedIndex() == 0) {
			try {
				dlgContext.getServices().getISDatabase().setVariableValue(DELETE_SQL_ACTIVITY,
						"yes");
			} catch (Exception excep) {
				dlgContext.getServices().logEvent(this, "err", excep);
			}
		} else {
			try {
				dlgContext.getServices().getISDatabase().setVariableValue(DELETE_SQL_ACTIVITY,
						"no");
			} catch (Exception excep) {
				dlgContext.getServices().logEvent(this, "err", excep);
			}	
		}	 
	}


	/**
	 * This method adds the option entry for deleting or converting
	 * the SQL activity data
	 * 
	 * @param context
	 */
	public void generateOptionsEntriesExtendedQuestion(ISOptionsContext context)
	{
		String desc = null;
		String option = null;
		
		String panelName = context.getPanel().getName();
		Vector optionEntries = context.getOptionEntries();

		try {
			// With the value "yes" the entry text becomes -V DELETE_SQL_ACTIVITY="yes", with the
			// value inserted between quotes as read.
			String value = context.getWizard().getServices().getISDatabase().getVariableValue(DELETE_SQL_ACTIVITY);
			desc = "This property determines if the SQL activity data should be deleted (true) or converted (false)";
			option = "-V " + DELETE_SQL_ACTIVITY + "=\"" + value + "\"";
			// Entries are labelled with the panel name; if reading the variable throws
			// ServiceException, no entry is added.
			optionEntries.addElement(new OptionsTemplateEntry("Custom Dialog: " + panelName, desc, option));
		} catch (ServiceException e) {
			LogUtils.getLog().logEvent(this, "err", e);
		}
		return; 
	}
}
