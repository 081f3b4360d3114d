/*
 * Runs the console step that names a service group and writes a response-file entry for it. The
 * interaction method reads the default name and description from the installer variable database
 * and prints localized instructions. It prompts until the name passes validateGroupName, then
 * stores the trimmed name and description in SERVICE_GROUP and SERVICE_GROUP_DESC. The options
 * method emits two -V entries, either from the defaults or from the stored values, and emits
 * nothing once SERVICE_GROUP_OPTION_OLD is "true". A database or service exception is logged and
 * ends the step with only the variables already written changed.
 */
package com.installshield.pes.event.dialog.console;

import com.installshield.database.ISDatabaseException;
import com.installshield.event.ISOptionsContext;
import com.installshield.event.ui.ISDialogContext;
import com.installshield.event.ui.ISDialogQueryContext;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.LogUtils;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;

import java.util.Vector;

public class PanelServiceGroupCreateConsoleImpl {

    /* Variables */
    private static final String SERVICE_GROUP = "SERVICE_GROUP";
    private static final String SERVICE_GROUP_DEFAULT = "SERVICE_GROUP_DEFAULT";
    private static final String SERVICE_GROUP_DESC = "SERVICE_GROUP_DESC";
    private static final String SERVICE_GROUP_OPTION_OLD = "SERVICE_GROUP_OPTION_OLD";

    /* Resources */
    private static final String RESOURCES = "com.ibm.db2pm.installer.languages.Dialogs";

    /************************************************************************/
    /* consoleInteractionServiceGroupCreate                                 */
    /************************************************************************/
    public void consoleInteractionServiceGroupCreate(ISDialogContext dialogContextObj)
    {
        TTYDisplay ttyDispObj = ((ConsoleWizardUI)dialogContextObj.getWizardUI()).getTTY();

        String serviceGroupDefault = null;
        String serviceGroupName = null;
        String serviceGroupDescription = null;
        boolean allowLong = false;

        // Only the exact string "true" turns on the long limit. Any other value, including "TRUE"
        // or an empty string, gives the 8-character limit.
        allowLong = (dialogContextObj.resolveString("$V(SERVICE_GROUP_ALLOW_LONG_GROUPNAMES)").equals("true") ? true : false);

        try
        {
            // The stored variable value is passed through resolveString again, so variable
            // references inside the default are expanded before it is shown.
            serviceGroupDefault =
                dialogContextObj.resolveString(dialogContextObj.getServices().getISDatabase().getVariableValue(SERVICE_GROUP_DEFAULT));

            serviceGroupDescription =
                dialogContextObj.resolveString(dialogContextObj.getServices().getISDatabase().getVariableValue(SERVICE_GROUP_DESC));

            ttyDispObj.printLine(LocalizedStringResolver.resolve(RESOURCES, "DLG_SERVICE_GROUP_CREATE"));
            ttyDispObj.printLine();

            // The rule text shown here matches the limit validateGroupName applies: 30 characters
            // when long names are allowed, 8 otherwise.
            if (true == allowLong) {
              ttyDispObj.printLine(LocalizedStringResolver.resolve(RESOURCES, "DLG_SERVICE_GROUP_LONG"));
            }
            else {
              ttyDispObj.printLine(LocalizedStringResolver.resolve(RESOURCES, "DLG_SERVICE_GROUP_SHORT"));
            }
            ttyDispObj.printLine();

            ttyDispObj.printLine(LocalizedStringResolver.resolve(RESOURCES, "CON_SERVICE_GROUP_DEFAULT"));
            ttyDispObj.printLine();

            // The resolved default is offered as the prompt's default value, and the reply
            // replaces serviceGroupName.
            serviceGroupName = ttyDispObj.prompt(LocalizedStringResolver.resolve(RESOURCES, "CON_SERVICE_GROUP_CAPTION_GROUP"), serviceGroupDefault);

            // The name is validated in trimmed form, so " pegrp " is accepted as "pegrp". The loop
            // prints the error and asks again until a valid name is given, and it has no other
            // exit.
            while (!this.validateGroupName(serviceGroupName.trim(), allowLong))
            {
                ttyDispObj.printLine();
                ttyDispObj.printLine(LocalizedStringResolver.resolve(RESOURCES, "ERR_SERVICE_GROUP"));
                ttyDispObj.printLine();
                serviceGroupName = ttyDispObj.prompt(LocalizedStringResolver.resolve(RESOURCES, "CON_SERVICE_GROUP_CAPTION_GROUP"), serviceGroupDefault);
            }
            ttyDispObj.printLine();
            // The description gets no validation; the resolved SERVICE_GROUP_DESC value is offered
            // as its default.
            serviceGroupDescription = ttyDispObj.prompt(LocalizedStringResolver.resolve(RESOURCES, "CON_SERVICE_GROUP_CAPTION_DESC"), serviceGroupDescription);

            // The trimmed name, the one validated, is stored.
            dialogContextObj.getServices().getISDatabase().setVariableValue(SERVICE_GROUP, serviceGroupName.trim());
            dialogContextObj.getServices().getISDatabase().setVariableValue(SERVICE_GROUP_DESC, serviceGroupDescription.trim());
        }
        catch (ISDatabaseException dbExcObj)
        {
            // An exception here skips any setVariableValue calls not yet reached.
            LogUtils.getLog().logEvent(this, "err", dbExcObj);
        }
        catch (ServiceException serExcObj)
        {
            LogUtils.getLog().logEvent(this, "err", serExcObj);
        }
    }

    // reject names with wrong length, reserved characters or built-in group names
    private boolean validateGroupName(String serviceGroupName, boolean allowLong)
    {
        // The limit is 30 when long names are allowed and 8 otherwise. Example: "PerfExpGrp" has
        // 10 characters, so it fails the short rule and passes the long one.
        int maxNameLength = 0;
      
        if (true == allowLong){
          maxNameLength = 30;
        }
        else {
          maxNameLength = 8;
        }

        // A name passes only if it is 1 to maxNameLength characters long, contains none of the
        // listed characters, and is not one of the four names, compared ignoring case. For
        // example, "" fails, "users" fails, "pe:grp" fails on the colon, and "pe grp" passes
        // because spaces are not checked.
        if (serviceGroupName.length() <= maxNameLength &&
            serviceGroupName.length() > 0 &&
            serviceGroupName.indexOf('@') == -1 &&
            serviceGroupName.indexOf('\\') == -1 &&
            serviceGroupName.indexOf('/') == -1 &&
            serviceGroupName.indexOf('"') == -1 &&
            serviceGroupName.indexOf('|') == -1 &&
            serviceGroupName.indexOf('<') == -1 &&
            serviceGroupName.indexOf('>') == -1 &&
            serviceGroupName.indexOf('+') == -1 &&
            serviceGroupName.indexOf('=') == -1 &&
            serviceGroupName.indexOf(';') == -1 &&
            serviceGroupName.indexOf('[') == -1 &&
            serviceGroupName.indexOf(']') == -1 &&
            serviceGroupName.indexOf(':') == -1 &&
            serviceGroupName.indexOf(',') == -1 &&
            serviceGroupName.indexOf('?') == -1 &&
            serviceGroupName.indexOf('*') == -1 &&
            !serviceGroupName.equalsIgnoreCase("Users") &&
            !serviceGroupName.equalsIgnoreCase("Guests") &&
            !serviceGroupName.equalsIgnoreCase("public") &&
            !serviceGroupName.equalsIgnoreCase("None"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /************************************************************************/
    /* generateOptionsEntriesServiceGroupCreate                             */
    /************************************************************************/
    public void generateOptionsEntriesServiceGroupCreate(ISOptionsContext optionsContextObj)
    {
        String description = null;
        String option = null;
        String serviceGroupName = null;
        String serviceGroupDescription = null;
        // The panel name is used in the title of both entries.
        String dialogName = optionsContextObj.getPanel().getName();
        // Entries are appended to the context's own vector, so adding them here is the whole
        // output of this method.
        Vector optionsEntries = optionsContextObj.getOptionEntries();

        try
        {
            // The Unix panel in this package sets this flag to "true". When it is set, this method
            // returns before adding any entry.
            if (optionsContextObj.getWizard().getServices().getISDatabase().getVariableValue(SERVICE_GROUP_OPTION_OLD).equals("true")) {
              return;
            }

            // Value type 1 takes the default variables. Any other value type takes the stored
            // group name; the description comes from SERVICE_GROUP_DESC in both cases.
            if (optionsContextObj.getValueType() == 1)
            {
                serviceGroupName = optionsContextObj.resolveString(optionsContextObj.getWizard().getServices().getISDatabase().getVariableValue(SERVICE_GROUP_DEFAULT));
                serviceGroupDescription = optionsContextObj.resolveString(optionsContextObj.getWizard().getServices().getISDatabase().getVariableValue(SERVICE_GROUP_DESC));
            }
            else
            {
                serviceGroupName = optionsContextObj.resolveString(optionsContextObj.getWizard().getServices().getISDatabase().getVariableValue(SERVICE_GROUP));
                serviceGroupDescription = optionsContextObj.resolveString(optionsContextObj.getWizard().getServices().getISDatabase().getVariableValue(SERVICE_GROUP_DESC));
            }

            description = "These properties determine the service group which is used to run DB2 Performance Expert";

            // The value is wrapped in double quotes. For example, the name PEGroup gives -V
            // SERVICE_GROUP="PEGroup".
            option = "-V SERVICE_GROUP=\"" + serviceGroupName + "\"";
            optionsEntries.addElement(new OptionsTemplateEntry("Custom Dialog: " + dialogName, description, option));

            option = "-V SERVICE_GROUP_DESC=\"" + serviceGroupDescription + "\"";
            // The second entry shares the title and description of the first and carries only the
            // description value.
            optionsEntries.addElement(new OptionsTemplateEntry("Custom Dialog: " + dialogName, description, option));
        }
        catch (ServiceException serExcObj)
        {
            LogUtils.getLog().logEvent(this, "err", serExcObj);
        }
    }

    /************************************************************************/
    /* queryExitServiceGroupCreate                                          */
    /************************************************************************/
    public void queryExitServiceGroupCreate(ISDialogQueryContext dialogQueryContextObj)
    {
    }
}
