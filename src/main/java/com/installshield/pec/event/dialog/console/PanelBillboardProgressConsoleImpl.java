/*
 * Sets up console progress output for a billboard panel. It creates a StandardProgressRenderer and
 * a console implementation and links each to the other. It also gives the implementation the
 * console UI. It then registers the renderer as the UI's current console progress renderer.
 */
package com.installshield.pec.event.dialog.console;

import com.installshield.event.ui.ISDialogContext;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizardx.progress.StandardProgressRenderer;
import com.installshield.wizardx.progress.StandardProgressRendererConsoleImpl;

public class PanelBillboardProgressConsoleImpl
{
  public void consoleInteractionBillboardProgress(ISDialogContext context)
  { 
      // The cast requires a ConsoleWizardUI. Another UI type throws ClassCastException.
      ConsoleWizardUI consoleWizardUI = (ConsoleWizardUI) context.getWizardUI();

      ProgressRenderer progressRenderer = new StandardProgressRenderer();
      StandardProgressRendererConsoleImpl consoleImpl = new StandardProgressRendererConsoleImpl();
      // The renderer and its console implementation each hold a reference to the other.
      progressRenderer.setProgressRendererImpl(consoleImpl);
      // The console implementation needs the UI so that it can write progress to that console.
      consoleImpl.setConsoleWizardUI(consoleWizardUI);
      consoleImpl.setProgressRenderer(progressRenderer);
      
      // Registering it makes this renderer the one the console UI uses from now on.
      consoleWizardUI.setCurrentConsoleProgressRenderer(progressRenderer);

  }	
}
