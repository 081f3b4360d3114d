/*
 * Pair of hooks for the first console frame. The pre hook prints a header with the frame's title
 * and sets the console navigation buttons. The post hook asks the console UI to display its
 * options. Both hooks read the same ConsoleWizardUI from the context.
 */
package com.installshield.pec.event.dialog.console;

import com.installshield.event.ui.ISDialogFrameContext;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.ConsoleWizardUI;

public class FrameBeginConsoleImpl
{

  public void preConsoleInteractionBegin(ISDialogFrameContext context)
  {
    // The cast assumes the wizard runs with a console UI. Any other UI type throws
    // ClassCastException here.
    ConsoleWizardUI consoleWizardUI = (ConsoleWizardUI)context.getWizardUI();

    TTYDisplay display = consoleWizardUI.getTTY();
    // A blank line, a horizontal rule, the frame title and another blank line form the header
    // printed above the frame's content.
    display.printLine();
    display.printHRule();
    display.printLine(context.getISFrame().getTitle());
    display.printLine();

    // enable "next" and "cancel" buttons, disable "back" and "help" buttons
    consoleWizardUI.setCancelType(1);
    consoleWizardUI.showNext(true);
    consoleWizardUI.showBack(false);
    consoleWizardUI.showHelp(false);
    consoleWizardUI.showCancel(true);
  }

  public void postConsoleInteractionBegin(ISDialogFrameContext context)
  {

    ((ConsoleWizardUI)context.getWizardUI()).displayOptions();
  }

}
