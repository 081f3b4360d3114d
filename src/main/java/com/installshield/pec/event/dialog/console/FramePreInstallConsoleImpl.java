/*
 * Hooks for the pre-install console frame. The pre hook prints the title header and enables Next,
 * Back and Cancel with cancel type 1. The post hook then has the console UI display its options.
 * The code is the same as the main and pre-uninstall frames apart from method names.
 */
package com.installshield.pec.event.dialog.console;

import com.installshield.event.ui.ISDialogFrameContext;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.ConsoleWizardUI;

public class FramePreInstallConsoleImpl
{

  public void preConsoleInteractionPreInstall(ISDialogFrameContext context)
  {
    // The cast requires a ConsoleWizardUI. Another UI type throws ClassCastException.
    ConsoleWizardUI consoleWizardUI = (ConsoleWizardUI)context.getWizardUI();
    
    TTYDisplay display = consoleWizardUI.getTTY();
    // The header block is a blank line, a rule, the title and a blank line, the same as in the
    // other frame hooks.
    display.printLine();
    display.printHRule();
    display.printLine(context.getISFrame().getTitle());
    display.printLine();
    
    // enable all but the "help" button
    consoleWizardUI.setCancelType(1);
    consoleWizardUI.showNext(true);
    consoleWizardUI.showBack(true);
    consoleWizardUI.showHelp(false);
    consoleWizardUI.showCancel(true);
  }
  
    public void postConsoleInteractionPreInstall(ISDialogFrameContext context)
    {
	((ConsoleWizardUI)context.getWizardUI()).displayOptions();
    }
	
}
