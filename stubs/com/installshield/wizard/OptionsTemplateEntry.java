package com.installshield.wizard;

/**
 * Stand-in for the ISMP host: one entry of an options file: title, documentation and the
 * option line itself.
 */
public class OptionsTemplateEntry {

	private final String title;
	private final String documentation;
	private final String value;

	public OptionsTemplateEntry(String title, String documentation, String value) {
		this.title = title;
		this.documentation = documentation;
		this.value = value;
	}

	public String getTitle() {
		return title;
	}

	public String getDocumentation() {
		return documentation;
	}

	public String getValue() {
		return value;
	}
}
