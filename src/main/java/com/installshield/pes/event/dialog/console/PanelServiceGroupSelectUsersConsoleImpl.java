/*
 * Lets a console user pick several users from the semicolon list in SERVICE_GROUP_ALL_USERS and
 * stores the picks, joined by semicolons, in SERVICE_GROUP_USERS. The options method emits one -V
 * SERVICE_GROUP_USERS entry: the full list for value type 1, the stored selection otherwise. It
 * emits nothing when SERVICE_GROUP_OPTION_OLD is "true". In the interaction method, database and
 * service exceptions are caught with no action, so SERVICE_GROUP_USERS keeps its earlier value.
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

import java.util.StringTokenizer;
import java.util.Vector;

public class PanelServiceGroupSelectUsersConsoleImpl {

    /* Variables */
    private static final String DESCRIPTION = "$L(com.ibm.db2pm.installer.languages.Dialogs,DLG_SERVICE_GROUP_USERS,$P(displayName))";
    private static final String SERVICE_GROUP_USERS = "SERVICE_GROUP_USERS";
    private static final String SERVICE_GROUP_ALL_USERS = "SERVICE_GROUP_ALL_USERS";
    private static final String SERVICE_GROUP_OPTION_OLD = "SERVICE_GROUP_OPTION_OLD";

    /************************************************************************/
    /* consoleInteractionServiceGroupSelectUsers                            */
    /************************************************************************/
    public void consoleInteractionServiceGroupSelectUsers(ISDialogContext dialogContextObj)
    {
        TTYDisplay ttyDispObj = ((ConsoleWizardUI)dialogContextObj.getWizardUI()).getTTY();
        // The $L expression yields the localized panel text, with the display name substituted,
        // before any output.
        String text = dialogContextObj.getServices().resolveString(DESCRIPTION);
        String[] users = null;
        int[] selection = null;
        String usersString = "";
        ConsoleChoice conChoice = null;

        try
        {
            ttyDispObj.printPage(text);
            ttyDispObj.printLine();

            // StringTokenizer drops empty tokens, so "alice;;bob;" gives two users, and an empty
            // list gives none.
            StringTokenizer tokenizer = new StringTokenizer(dialogContextObj.resolveString("$V(SERVICE_GROUP_ALL_USERS)"), ";");

            // The array is sized from countTokens and filled in token order, so a menu index maps
            // straight back to a user name.
            users = new String[tokenizer.countTokens()];
            for(int i=0; i<users.length; i++)
            {
                users[i] = tokenizer.nextToken();
            }

            conChoice = new ConsoleChoice();
            conChoice.setOptions(users);
            // Multi-select lets the user mark any number of entries, including none.
            conChoice.setMultiSelect(true);

            conChoice.consoleInteraction(ttyDispObj);
            selection = conChoice.getSelected();

            // Selected indices are joined with ";" and no trailing separator. With users [a, b, c]
            // and selection {0, 2} the result is "a;c", and an empty selection stores "".
            for(int i=0; i<selection.length; i++)
            {
                usersString = usersString + users[selection[i]];
                if(i != selection.length - 1)
                {
                    usersString = usersString + ";";
                }
            }

            dialogContextObj.getServices().getISDatabase().setVariableValue(SERVICE_GROUP_USERS, usersString);
        }
        catch (ISDatabaseException dbExcObj)
        {
        }
        catch (ServiceException serExcObj)
        {
        }
    }

    /************************************************************************/
    /* generateOptionsEntriesServiceGroupSelectUsers                        */
    /************************************************************************/
    public void generateOptionsEntriesServiceGroupSelectUsers(ISOptionsContext optionsContextObj)
    {
        String description = null;
        String option = null;
        String userString = null;
        String dialogName = optionsContextObj.getPanel().getName();
        Vector optionsEntries = optionsContextObj.getOptionEntries();

        try
        {
            if (optionsContextObj.getWizard().getServices().getISDatabase().getVariableValue(SERVICE_GROUP_OPTION_OLD).equals("true")) {
              return;
            }

            if (optionsContextObj.getValueType() == 1)
            {
                // Value type 1 writes the whole user list, not a selection.
                userString = optionsContextObj.resolveString(optionsContextObj.getWizard().getServices().getISDatabase().getVariableValue(SERVICE_GROUP_ALL_USERS));
            }
            else
            {
                userString = optionsContextObj.resolveString(optionsContextObj.getWizard().getServices().getISDatabase().getVariableValue(SERVICE_GROUP_USERS));
            }

            description = "This property determines the users of the new service group which is used to run DB2 Performance Expert";

            // For example, the selection "a;c" gives -V SERVICE_GROUP_USERS="a;c".
            option = "-V SERVICE_GROUP_USERS=\"" + userString + "\"";
            optionsEntries.addElement(new OptionsTemplateEntry("Custom Dialog: " + dialogName, description, option));
        }
        catch (ServiceException serExcObj)
        {
            LogUtils.getLog().logEvent(this, "err", serExcObj);
        }
    }
}
