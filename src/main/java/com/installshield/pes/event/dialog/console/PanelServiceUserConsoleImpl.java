/*
 * Picks the service user on the console in up to two steps and stores it in SERVICE_USER. The
 * first single-choice menu offers the default user or the second option. Picking the second option
 * when SERVICE_USERS holds at least one name opens a second menu of those names. The chosen name
 * is stored with a ".\" prefix; otherwise the raw SERVICE_USER_DEFAULT value is stored. The
 * options method emits one -V SERVICE_USER entry, and exceptions in both methods are logged.
 */
package com.installshield.pes.event.dialog.console;

import com.installshield.database.ISDatabaseException;
import com.installshield.event.ISOptionsContext;
import com.installshield.event.ui.ISDialogContext;
import com.installshield.util.LogUtils;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.console.ConsoleChoice;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.util.StringTokenizer;
import java.util.Vector;

public class PanelServiceUserConsoleImpl {

    /* Variables */
    private static final String DESCRIPTION = "$L(com.ibm.db2pm.installer.languages.Dialogs,DLG_SERVICE_USER,$P(displayName))";
    private static final String OPTION1 = "$L(com.ibm.db2pm.installer.languages.Dialogs,DLG_SERVICE_USER_OPTION1,$V(SERVICE_USER_DEFAULT))";
    private static final String OPTION2 = "$L(com.ibm.db2pm.installer.languages.Dialogs,DLG_SERVICE_USER_OPTION2)";
    private static final String SERVICE_USER = "SERVICE_USER";
    private static final String SERVICE_USERS = "SERVICE_USERS";
    private static final String SERVICE_USER_DEFAULT = "SERVICE_USER_DEFAULT";

    /************************************************************************/
    /* consoleInteractionServiceUser                                        */
    /************************************************************************/
    public void consoleInteractionServiceUser(ISDialogContext dialogContextObj)
    {
        TTYDisplay ttyDisObj = ((ConsoleWizardUI)dialogContextObj.getWizardUI()).getTTY();
        WizardServices services = dialogContextObj.getServices();

        String text = services.resolveString(DESCRIPTION);
        // OPTION1 includes the resolved SERVICE_USER_DEFAULT value, so the first menu entry shows
        // the default user.
        String option1 = services.resolveString(OPTION1);
        String option2 = services.resolveString(OPTION2);
        String[] users = null;
        String strUser = null;

        ConsoleChoice conChoice = null;

        try
        {
            ttyDisObj.printPage(text);
            ttyDisObj.printLine();

            conChoice = new ConsoleChoice();
            conChoice.setOptions(new String[] {option1, option2});
            conChoice.setMultiSelect(false);
            // Index 0, the default user, is preselected in the first menu.
            conChoice.setSelected(0);

            conChoice.consoleInteraction(ttyDisObj);
            // With no user in the list, the second choice has none to pick and takes the default.
            if(conChoice.getSelectedIndex() == 0
                    || !new StringTokenizer(dialogContextObj.resolveString("$V(SERVICE_USERS)"), ";").hasMoreTokens()) {
                // The default is read as stored, without resolveString, unlike the options method,
                // which resolves it.
                strUser = dialogContextObj.getWizard().getServices().getISDatabase().getVariableValue(SERVICE_USER_DEFAULT);
                services.getISDatabase().setVariableValue(SERVICE_USER, strUser);
            } else {
                // SERVICE_USERS is resolved again here to build the menu.
                String strUsers = dialogContextObj.resolveString("$V(SERVICE_USERS)");

                StringTokenizer tokenizer = new StringTokenizer(strUsers, ";");
                // The user list is split on semicolons, and empty tokens are dropped. It holds at
                // least one user here.
                users = new String[tokenizer.countTokens()];
                for(int i=0; i<users.length; i++)
                {
                    users[i] = tokenizer.nextToken();
                }

                conChoice = new ConsoleChoice();
                conChoice.setOptions(users);
                conChoice.setMultiSelect(false);
                // Index 0 is preselected in the second menu.
                conChoice.setSelected(0);

                conChoice.consoleInteraction(ttyDisObj);
                // The Java literal ".\\" is the two characters dot and backslash. For example, the
                // pick pmuser is stored as ".\pmuser".
                strUser = ".\\" + users[conChoice.getSelectedIndex()];
            }

            // Both branches end here, so SERVICE_USER always receives strUser when no exception
            // occurs.
            dialogContextObj.getServices().getISDatabase().setVariableValue(SERVICE_USER, strUser);
        }
        catch (ISDatabaseException dbExcObj)
        {
            LogUtils.getLog().logEvent(this, "err", dbExcObj);
        }
        catch (ServiceException serExcObj)
        {
            LogUtils.getLog().logEvent(this, "err", serExcObj);
        }
    }

    /************************************************************************/
    /* generateOptionsEntriesServiceUser                                    */
    /************************************************************************/
    public void generateOptionsEntriesServiceUser(ISOptionsContext optionsContextObj)
    {
        String description = null;
        String option = null;
        String user = null;
        String dialogName = optionsContextObj.getPanel().getName();
        Vector optionsEntries = optionsContextObj.getOptionEntries();

        try
        {
            // Value type 1 writes the resolved default user; any other value type writes the
            // stored SERVICE_USER, including any ".\" prefix.
            if (optionsContextObj.getValueType() == 1)
            {
                user = optionsContextObj.resolveString(optionsContextObj.getWizard().getServices().getISDatabase().getVariableValue(SERVICE_USER_DEFAULT));
            }
            else
            {
                user = optionsContextObj.resolveString(optionsContextObj.getWizard().getServices().getISDatabase().getVariableValue(SERVICE_USER));
            }

            description = "This property determines the service user which is used to run DB2 Performance Expert";

            // For example, the stored value .\pmuser gives -V SERVICE_USER=".\pmuser".
            option = "-V SERVICE_USER=\"" + user + "\"";
            optionsEntries.addElement(new OptionsTemplateEntry("Custom Dialog: " + dialogName, description, option));
        }
        catch (ServiceException serExcObj)
        {
            LogUtils.getLog().logEvent(this, "err", serExcObj);
        }
    }
}
