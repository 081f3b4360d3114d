package com.installshield.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Stand-in for the ISMP host: resolves a key of a resource bundle and formats it with
 * MessageFormat. A missing bundle or key gives the key back unchanged, since many callers pass
 * plain text as the key.
 */
public class LocalizedStringResolver {

	public static String resolve(String bundle, String key) {
		return resolve(bundle, key, null);
	}

	public static String resolve(String bundle, String key, Object[] args) {
		return resolve(bundle, Locale.getDefault(), key, args);
	}

	public static String resolve(String bundle, Locale locale, String key, Object[] args) {
		String text = key;
		try {
			text = ResourceBundle.getBundle(bundle, locale,
					ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT)).getString(key);
		} catch (MissingResourceException e) {
			return key;
		} catch (RuntimeException e) {
			return key;
		}
		return args == null || args.length == 0 ? text : MessageFormat.format(text, args);
	}
}
