package com.installshield.util;

import com.installshield.wizard.WizardUI;

/**
 * Stand-in for the ISMP host: the text console of the console wizard UI, standard output for
 * lines and standard input (through WizardUI.readLine) for answers; the end of input takes the
 * default.
 */
public class TTYDisplay {

	private int baseIndent;

	public int getWidth() {
		return 80;
	}

	public int getPageLineCount() {
		return 24;
	}

	public int getBaseIndent() {
		return baseIndent;
	}

	public void setBaseIndent(int baseIndent) {
		this.baseIndent = baseIndent;
	}

	public void printLine() {
		System.out.println();
	}

	/** Prints the text after the base indent as one line (a line break at its end ends it). */
	public void printLine(String text) {
		StringBuffer line = new StringBuffer();
		while (line.length() < baseIndent) {
			line.append(' ');
		}
		System.out.println(line + (text.endsWith("\n") ? text.substring(0, text.length() - 1) : text));
	}

	public void printHRule() {
		printLine(new String(new char[getWidth() - 1]).replace('\0', '-'));
	}

	/** Prints a text of several lines. */
	public void printPage(String text) {
		for (String line : text.split("\r?\n", -1)) {
			printLine(line);
		}
	}

	/** The line typed, or null at the end of input. */
	public String prompt(String label) {
		return prompt(label, null);
	}

	/** The line typed; an empty line or the end of input gives the default. */
	public String prompt(String label, String defaultValue) {
		System.out.print(label + (defaultValue == null ? "" : " [" + defaultValue + "]") + " ");
		System.out.flush();
		String line = WizardUI.readLine();
		return line == null || line.length() == 0 && defaultValue != null ? defaultValue : line;
	}

	/** A number from min to max, asked again until one is typed; empty or end of input gives the default. */
	public int promptInt(String label, int defaultValue, int min, int max) {
		while (true) {
			try {
				int n = Integer.parseInt(prompt(label, String.valueOf(defaultValue)).trim());
				if (n >= min && n <= max) {
					return n;
				}
			} catch (NumberFormatException e) {
				// asked again
			}
			printLine("Enter a number from " + min + " to " + max + ".");
		}
	}
}
