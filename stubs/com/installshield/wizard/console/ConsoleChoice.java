package com.installshield.wizard.console;

import com.installshield.util.TTYDisplay;

/**
 * Stand-in for the ISMP host: numbered options on the console; a number selects its option (or
 * toggles it in multi select), 0 ends the choice.
 */
public class ConsoleChoice {

	private String[] options;
	private boolean[] selected;
	private boolean multiSelect;

	public void setOptions(String[] options) {
		this.options = options;
		selected = new boolean[options.length];
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	public void setSelected(int index) {
		if (!multiSelect) {
			selected = new boolean[options.length];
		}
		selected[index] = true;
	}

	public void consoleInteraction(TTYDisplay tty) {
		while (true) {
			for (int i = 0; i < options.length; i++) {
				tty.printLine("[" + (selected[i] ? "X" : " ") + "] " + (i + 1) + " - " + options[i]);
			}
			tty.printLine();
			int n = tty.promptInt("To select an item enter its number, or 0 when you are finished", 0, 0, options.length);
			tty.printLine();
			if (n == 0) {
				return;
			}
			if (multiSelect && selected[n - 1]) {
				selected[n - 1] = false;
			} else {
				setSelected(n - 1);
			}
		}
	}

	public int[] getSelected() {
		int count = 0;
		int[] indexes = new int[options.length];
		for (int i = 0; i < options.length; i++) {
			if (selected[i]) {
				indexes[count++] = i;
			}
		}
		int[] result = new int[count];
		System.arraycopy(indexes, 0, result, 0, count);
		return result;
	}

	/** The first selected index, or -1. */
	public int getSelectedIndex() {
		int[] s = getSelected();
		return s.length == 0 ? -1 : s[0];
	}
}
