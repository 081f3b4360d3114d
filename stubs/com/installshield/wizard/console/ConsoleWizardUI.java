package com.installshield.wizard.console;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardUI;

/**
 * Stand-in for the ISMP host: the console UI of a wizard run. The frames set which navigation
 * buttons show; displayOptions offers them: Next goes on, Back runs the step before again,
 * Cancel ends the run (exit status 1; with cancel type 2, the closing frame's Finish, 0).
 */
public class ConsoleWizardUI extends WizardUI {

	private final Wizard wizard;
	private final TTYDisplay tty = new TTYDisplay();
	private final boolean[] shown = { true, true, true };
	private int cancelType = 1;
	private boolean back;
	private ProgressRenderer progressRenderer;

	public ConsoleWizardUI(Wizard wizard) {
		this.wizard = wizard;
	}

	public TTYDisplay getTTY() {
		return tty;
	}

	public void setCancelType(int cancelType) {
		this.cancelType = cancelType;
	}

	public void showNext(boolean show) {
		shown[0] = show;
	}

	public void showBack(boolean show) {
		shown[1] = show;
	}

	public void showCancel(boolean show) {
		shown[2] = show;
	}

	/** The stand-in has no help to show. */
	public void showHelp(boolean show) {
	}

	public void displayOptions() {
		String[] labels = { "Next", "Back", cancelType == 2 ? "Finish" : "Cancel" };
		String text = "";
		for (int i = 0; i < 3; i++) {
			if (shown[i]) {
				text += (text.length() > 0 ? ", " : "Press ") + (i + 1) + " for " + labels[i];
			}
		}
		String first = String.valueOf(shown[0] ? 1 : shown[2] ? 3 : 2);
		while (true) {
			tty.printLine();
			String choice = tty.prompt(text, first).trim();
			if (choice.equals("1") && shown[0]) {
				return;
			} else if (choice.equals("2") && shown[1]) {
				back = true;
				return;
			} else if (choice.equals("3") && shown[2]) {
				wizard.exit(cancelType == 2 ? 0 : 1);
			}
		}
	}

	/** Whether Back was chosen since the last call (the launcher then runs the step before again). */
	public boolean backChosen() {
		boolean chosen = back;
		back = false;
		return chosen;
	}

	public void setCurrentConsoleProgressRenderer(ProgressRenderer progressRenderer) {
		this.progressRenderer = progressRenderer;
	}

	/** The renderer that shows the status of the product actions run from now on, or null. */
	public ProgressRenderer getCurrentConsoleProgressRenderer() {
		return progressRenderer;
	}
}
