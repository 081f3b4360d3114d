package com.installshield.util;

/**
 * Stand-in for the ISMP host: a question to the user with its options and default option; the
 * wizard UI sets the chosen option (one of the option objects) and any text typed with it.
 */
public class UserInputRequest {

	private final String title;
	private final String message;
	private final int type;
	private final Object[] options;
	private final Object defaultOption;
	private Object response;
	private String responseText;

	public UserInputRequest(String title, String message, int type, Object[] options, Object defaultOption) {
		this.title = title;
		this.message = message;
		this.type = type;
		this.options = options;
		this.defaultOption = defaultOption;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public int getType() {
		return type;
	}

	public Object[] getOptions() {
		return options;
	}

	public Object getDefaultOption() {
		return defaultOption;
	}

	public Object getResponse() {
		return response;
	}

	public void setResponse(Object response) {
		this.response = response;
	}

	public String getResponseText() {
		return responseText;
	}

	public void setResponseText(String responseText) {
		this.responseText = responseText;
	}
}
