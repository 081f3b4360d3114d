/*
 * Sets up console progress for the uninstall panel. A StandardProgressRenderer is paired with a
 * console implementation, and each is given a reference to the other. The renderer is then
 * registered with the console wizard UI as its current progress renderer.
 */
package com.installshield.pes.event.dialog.console;

import com.installshield.event.ui.ISDialogContext;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizardx.progress.StandardProgressRenderer;
import com.installshield.wizardx.progress.StandardProgressRendererConsoleImpl;

public class PanelUninstallProgressConsoleImpl {


/**
 * Interacts with the user during panel invocation.
 * @param context ISDialogContext The user interaction context
 */
public void consoleInteractionUninstallProgress(ISDialogContext context) {
    ConsoleWizardUI wizardUI = (ConsoleWizardUI) context.getWizardUI();
    ProgressRenderer progressRenderer = new StandardProgressRenderer();

	StandardProgressRendererConsoleImpl impl = new StandardProgressRendererConsoleImpl();
	progressRenderer.setProgressRendererImpl( impl );
	
	// The implementation also needs the wizard UI, and it gets both links before the renderer is
	// registered below.
	impl.setConsoleWizardUI(wizardUI);
	impl.setProgressRenderer( progressRenderer );

    wizardUI.setCurrentConsoleProgressRenderer(progressRenderer);
}
}
