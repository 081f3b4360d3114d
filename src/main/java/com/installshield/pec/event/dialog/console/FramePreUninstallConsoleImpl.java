/*
 * Hooks for the pre-uninstall console frame. The pre hook prints the title header and enables
 * Next, Back and Cancel with cancel type 1. The post hook has the console UI display its options.
 * The steps match the pre-install frame.
 */
package com.installshield.pec.event.dialog.console;

import com.installshield.event.ui.ISDialogFrameContext;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.ConsoleWizardUI;

public class FramePreUninstallConsoleImpl
{
  public void preConsoleInteractionPreUninstall(ISDialogFrameContext context)
  {
    // The cast requires a ConsoleWizardUI. Another UI type throws ClassCastException.
    ConsoleWizardUI consoleWizardUI = (ConsoleWizardUI)context.getWizardUI();
    
    TTYDisplay display = consoleWizardUI.getTTY();
      display.printLine();
    display.printHRule();
    display.printLine(context.getISFrame().getTitle());
    display.printLine();
    
      // enable all but the "help" button
      consoleWizardUI.setCancelType(1);
    // Next and Back are both offered, so the user can go forward or return from this frame.
    consoleWizardUI.showNext(true);
    consoleWizardUI.showBack(true);
    consoleWizardUI.showHelp(false);
    consoleWizardUI.showCancel(true);
  }
  
    public void postConsoleInteractionPreUninstall(ISDialogFrameContext context)
    {
	((ConsoleWizardUI)context.getWizardUI()).displayOptions();
    }
	
}
