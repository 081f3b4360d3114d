package com.installshield.util;

/**
 * Stand-in for the ISMP host: the option the user chose and the text typed with it.
 */
public class UserInputResponse {

	private final Object response;
	private final String responseText;

	public UserInputResponse(Object response, String responseText) {
		this.response = response;
		this.responseText = responseText;
	}

	public Object getResponse() {
		return response;
	}

	public String getResponseText() {
		return responseText;
	}
}
