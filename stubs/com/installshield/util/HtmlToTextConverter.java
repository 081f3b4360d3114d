package com.installshield.util;

import java.io.StringReader;

import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Stand-in for the ISMP host: the text of an HTML document, read by the JDK's HTML parser.
 */
public class HtmlToTextConverter {

	public String convertText(String html) {
		try {
			HTMLEditorKit kit = new HTMLEditorKit();
			Document doc = kit.createDefaultDocument();
			kit.read(new StringReader(html), doc, 0);
			return doc.getText(0, doc.getLength()).trim();
		} catch (Exception e) {
			return html;
		}
	}
}
