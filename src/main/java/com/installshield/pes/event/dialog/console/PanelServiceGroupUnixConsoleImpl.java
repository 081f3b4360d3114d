/*
 * Prompts for a service group name on Unix, using the short-name rule, and stores it in
 * SERVICE_GROUP. It then sets SERVICE_GROUP_OPTION_OLD to "true", which makes the options methods
 * of the group-create and select-users panels in this package emit nothing. The options method
 * here emits only the SERVICE_GROUP entry and does not check that flag. Database and service
 * exceptions are logged.
 */
package com.installshield.pes.event.dialog.console;

import com.installshield.database.ISDatabaseException;
import com.installshield.event.ISOptionsContext;
import com.installshield.event.ui.ISDialogContext;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.LogUtils;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;

import java.util.Vector;

public class PanelServiceGroupUnixConsoleImpl {

    /* Variables */
    private static final String SERVICE_GROUP = "SERVICE_GROUP";
    private static final String SERVICE_GROUP_DEFAULT = "SERVICE_GROUP_DEFAULT";
    private static final String SERVICE_GROUP_OPTION_OLD = "SERVICE_GROUP_OPTION_OLD";

    /* Resources */
    private static final String RESOURCES = "com.ibm.db2pm.installer.languages.Dialogs";

    /************************************************************************/
    /* consoleInteractionServiceGroupUnix                                   */
    /************************************************************************/
    public void consoleInteractionServiceGroupUnix(ISDialogContext dialogContextObj)
    {
        TTYDisplay ttyDispObj = ((ConsoleWizardUI)dialogContextObj.getWizardUI()).getTTY();

        String serviceGroupDefault = null;
        String serviceGroupName = null;

        try
        {
            serviceGroupDefault =
                dialogContextObj.resolveString(dialogContextObj.getServices().getISDatabase().getVariableValue(SERVICE_GROUP_DEFAULT));

            ttyDispObj.printLine(LocalizedStringResolver.resolve(RESOURCES, "DLG_SERVICE_GROUP_UNIX"));
            ttyDispObj.printLine();

            ttyDispObj.printLine(LocalizedStringResolver.resolve(RESOURCES, "DLG_SERVICE_GROUP_UNIX_SHORT"));
            ttyDispObj.printLine();

            ttyDispObj.printLine(LocalizedStringResolver.resolve(RESOURCES, "CON_SERVICE_GROUP_DEFAULT"));
            ttyDispObj.printLine();

            serviceGroupName = ttyDispObj.prompt(LocalizedStringResolver.resolve(RESOURCES, "CON_SERVICE_GROUP_CAPTION_GROUP"), serviceGroupDefault);

            // Unlike the create panel, the raw reply is validated, not the trimmed one. A leading
            // or trailing space therefore fails the space check.
            while (!this.validateGroupName(serviceGroupName))
            {
                ttyDispObj.printLine();
                ttyDispObj.printLine(LocalizedStringResolver.resolve(RESOURCES, "ERR_SERVICE_GROUP"));
                ttyDispObj.printLine();
                serviceGroupName = ttyDispObj.prompt(LocalizedStringResolver.resolve(RESOURCES, "CON_SERVICE_GROUP_CAPTION_GROUP"), serviceGroupDefault);
            }

            // Trim can still strip whitespace other than the space, such as a tab. For example,
            // "pegrp\t" passes validation and is stored as "pegrp".
            dialogContextObj.getServices().getISDatabase().setVariableValue(SERVICE_GROUP, serviceGroupName.trim());

            // The flag is written only after the name is stored. If storing the name throws, the
            // flag stays unset and the other panels still emit their entries.
            dialogContextObj.getServices().getISDatabase().setVariableValue(SERVICE_GROUP_OPTION_OLD, "true");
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

    /**
     * A name passes when it has 1 to 8 characters and no space. For example, "pegroup1" passes and
     * "pe grp" fails. There is no reserved-character or reserved-name check here.
     */
    private boolean validateGroupName(String serviceGroupName)
    {
        // reject name with length > 8, length <= 0, contains space
        if (serviceGroupName.length() <= 8 && serviceGroupName.length() > 0 && serviceGroupName.indexOf(' ') == -1)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /************************************************************************/
    /* generateOptionsEntriesServiceGroupUnix                               */
    /************************************************************************/
    public void generateOptionsEntriesServiceGroupUnix(ISOptionsContext optionsContextObj)
    {
        String description = null;
        String option = null;
        String serviceGroupName = null;
        String dialogName = optionsContextObj.getPanel().getName();
        Vector optionsEntries = optionsContextObj.getOptionEntries();

        try
        {
            // Value type 1 writes SERVICE_GROUP_DEFAULT; any other value type writes the name
            // stored by the interaction.
            if (optionsContextObj.getValueType() == 1)
            {
                serviceGroupName = optionsContextObj.resolveString(optionsContextObj.getWizard().getServices().getISDatabase().getVariableValue(SERVICE_GROUP_DEFAULT));
            }
            else
            {
                serviceGroupName = optionsContextObj.resolveString(optionsContextObj.getWizard().getServices().getISDatabase().getVariableValue(SERVICE_GROUP));
            }

            description = "This property determines the service group which is used to run DB2 Performance Expert";

            // The name is quoted in the entry. For example, pmgrp gives -V SERVICE_GROUP="pmgrp".
            option = "-V SERVICE_GROUP=\"" + serviceGroupName + "\"";
            optionsEntries.addElement(new OptionsTemplateEntry("Custom Dialog: " + dialogName, description, option));
        }
        catch (ServiceException serExcObj)
        {
            LogUtils.getLog().logEvent(this, "err", serExcObj);
        }
    }

}
