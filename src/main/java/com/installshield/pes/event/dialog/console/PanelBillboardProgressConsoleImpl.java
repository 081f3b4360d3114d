/*
 * Attaches a standard progress renderer to the console wizard UI so that progress is shown on the
 * console. The renderer and its console implementation are linked to each other, and the
 * implementation gets the console UI, before the renderer is made the UI's current one.
 */
package com.installshield.pes.event.dialog.console;

import com.installshield.event.ui.ISDialogContext;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizardx.progress.StandardProgressRenderer;
import com.installshield.wizardx.progress.StandardProgressRendererConsoleImpl;

/**
 * Console implementation of the billboard progress panel
 */
public class PanelBillboardProgressConsoleImpl
{

	  public void consoleInteractionBillboardProgress(ISDialogContext context)
	  {
		// The cast throws ClassCastException if the dialog runs under a wizard UI that is not a
		// ConsoleWizardUI.
		ConsoleWizardUI cui = (ConsoleWizardUI)context.getWizardUI();
		
		// attach a standard progress renderer to the console UI
		ProgressRenderer pr = new StandardProgressRenderer();
		StandardProgressRendererConsoleImpl spr = new StandardProgressRendererConsoleImpl();
		pr.setProgressRendererImpl(spr);
		spr.setConsoleWizardUI(cui);
		spr.setProgressRenderer(pr);
		
		cui.setCurrentConsoleProgressRenderer(pr);
	  }
}
