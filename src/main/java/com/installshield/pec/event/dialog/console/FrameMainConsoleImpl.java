/*
 * Hooks for the main console frame. The pre hook prints the frame's title header. It then offers
 * Next, Back and Cancel with cancel type 1, matching the pre-install and pre-uninstall frames. The
 * post hook has the console UI display its options.
 */
package com.installshield.pec.event.dialog.console;

import com.installshield.event.ui.ISDialogFrameContext;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.ConsoleWizardUI;

public class FrameMainConsoleImpl
{
  // Methods

  public void preConsoleInteractionMain(ISDialogFrameContext context)
  {
    // The cast fails with ClassCastException unless the wizard's UI is a ConsoleWizardUI.
    ConsoleWizardUI consoleWizardUI = (ConsoleWizardUI)context.getWizardUI();

    TTYDisplay display = consoleWizardUI.getTTY();
    display.printLine();
    display.printHRule();
    display.printLine(context.getISFrame().getTitle());
    display.printLine();
    
    // enable all but the "help" button
    consoleWizardUI.setCancelType(1);
    consoleWizardUI.showNext(true);
    // Back is shown here, unlike the begin frame, which hides it.
    consoleWizardUI.showBack(true);
    consoleWizardUI.showHelp(false);
    consoleWizardUI.showCancel(true);
  }

  public void postConsoleInteractionMain(ISDialogFrameContext context)
  {
    ((ConsoleWizardUI)context.getWizardUI()).displayOptions();
  }

}
