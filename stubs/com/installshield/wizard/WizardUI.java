package com.installshield.wizard;

import com.installshield.util.UserInputRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Stand-in for the ISMP host: the user interface of a wizard run. This base shows messages and
 * asks questions on the console (standard input; end of input takes the default).
 */
public class WizardUI {

	private static BufferedReader in;

	/** One line of standard input, or null at its end. */
	public static synchronized String readLine() {
		try {
			if (in == null) {
				in = new BufferedReader(new InputStreamReader(System.in));
			}
			return in.readLine();
		} catch (IOException e) {
			return null;
		}
	}

	public void displayUserMessage(String title, String message, int type) {
		System.out.println();
		if (title != null && title.length() > 0) {
			System.out.println(title);
		}
		System.out.println(message);
		System.out.flush();
	}

	/**
	 * Prints the question with numbered options and sets the option the user picked by number
	 * or by name; an empty answer or the end of input picks the default.
	 */
	public UserInputRequest userInputRequested(UserInputRequest request) {
		displayUserMessage(request.getTitle(), request.getMessage(), request.getType());
		Object[] options = request.getOptions();
		request.setResponse(request.getDefaultOption());
		if (options == null || options.length == 0 || request.getType() == 6) {
			request.setResponseText(readLine());
		}
		if (options == null || options.length == 0) {
			return request;
		}
		for (int i = 0; i < options.length; i++) {
			System.out.println("[" + (i + 1) + "] " + options[i] + (options[i] == request.getDefaultOption() ? " *" : ""));
		}
		while (true) {
			System.out.print("? ");
			System.out.flush();
			String line = readLine();
			if (line == null || line.trim().length() == 0) {
				return request;
			}
			line = line.trim();
			for (int i = 0; i < options.length; i++) {
				if (line.equals(String.valueOf(i + 1)) || line.equalsIgnoreCase(String.valueOf(options[i]))) {
					request.setResponse(options[i]);
					return request;
				}
			}
		}
	}
}
