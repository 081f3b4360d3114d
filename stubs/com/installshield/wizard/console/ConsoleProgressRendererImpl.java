package com.installshield.wizard.console;

import com.installshield.wizard.ProgressRenderer;

/**
 * Stand-in for the ISMP host: prints the status details of a progress display on the console of
 * its wizard UI, one line each (an empty detail prints nothing).
 */
public class ConsoleProgressRendererImpl {

	private ConsoleWizardUI ui;
	private ProgressRenderer progressRenderer;

	public void setConsoleWizardUI(ConsoleWizardUI ui) {
		this.ui = ui;
	}

	public void setProgressRenderer(ProgressRenderer progressRenderer) {
		this.progressRenderer = progressRenderer;
	}

	public void statusDetailChanged(String detail) {
		if (detail != null && detail.length() > 0) {
			ui.getTTY().printLine(detail);
		}
	}
}
