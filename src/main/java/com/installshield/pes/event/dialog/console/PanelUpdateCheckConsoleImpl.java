/*
 * Shows an update-check summary on the console. The text is read from a variable in the installer
 * database, converted from HTML to plain text and printed as a page. The panel then calls showNext
 * with false.
 */
package com.installshield.pes.event.dialog.console;

import com.installshield.database.designtime.ISVariableDef;
import com.installshield.event.ui.ISDialogContext;
import com.installshield.util.HtmlToTextConverter;
import com.installshield.util.LogUtils;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

public class PanelUpdateCheckConsoleImpl {


    /**
     * Dots are replaced with underscores, so the key becomes INSTALL_CHECK_PROPERTY_summary_msg.
     */
    private static final String SUMMARY_KEY = "INSTALL_CHECK_PROPERTY_" + "summary.msg".replace( '.', '_' );

    
    private String getSummary( WizardServices services ) {
        try {
            ISVariableDef def = services.getISDatabase().getDatabaseDef().getVariable( SUMMARY_KEY );
            // A missing variable and a service failure both yield an empty string, so the page is
            // printed empty and the panel does not stop.
            if ( def == null )
                return "";
            else
                return def.getValue();
        }
        catch ( ServiceException e ) {
            LogUtils.getLog().logEvent( this, "err", e );
            return "";
        }
    }

/**
 * Interacts with the user during panel invocation.
 * @param context ISDialogContext The user interaction context
 */
public void consoleInteractionUpdateCheck(ISDialogContext context) {
    TTYDisplay tty = ((ConsoleWizardUI)context.getWizardUI()).getTTY();

    String summary = getSummary( context.getServices() );

    tty.printLine();
    tty.printPage( new HtmlToTextConverter().convertText( summary ) );
    ((ConsoleWizardUI) context.getWizardUI()).showNext(false);
}
}
