/*
 * Hooks for the final console frame. The pre hook prints the same title header as the other
 * frames. It then turns off Next, Back and Help and keeps Cancel on. The post hook has the console
 * UI display its options.
 */
package com.installshield.pec.event.dialog.console;

import com.installshield.event.ui.ISDialogFrameContext;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.ConsoleWizardUI;

public class FrameFinishConsoleImpl
{

    public void preConsoleInteractionFinish(ISDialogFrameContext context)
    {
	// The cast assumes a console UI. Another UI type throws ClassCastException.
	ConsoleWizardUI consoleWizardUI = (ConsoleWizardUI)context.getWizardUI();
	
	TTYDisplay display = consoleWizardUI.getTTY();
	display.printLine();
	display.printHRule();
	display.printLine(context.getISFrame().getTitle());
	display.printLine();
	
	// enable only the "cancel" button
	consoleWizardUI.setCancelType(2);
	// This frame passes cancel type 2 where the begin, main, pre-install and pre-uninstall frames
	// pass 1. It is also the only one shown that hides Next.
	consoleWizardUI.showNext(false);
	consoleWizardUI.showBack(false);
	consoleWizardUI.showHelp(false);
	consoleWizardUI.showCancel(true);
    }
	
    public void postConsoleInteractionFinish(ISDialogFrameContext context)
    {
	
	((ConsoleWizardUI)context.getWizardUI()).displayOptions();
    }
	
}
