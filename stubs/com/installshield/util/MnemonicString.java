package com.installshield.util;

/**
 * Stand-in for the ISMP host: texts with a mnemonic marked by '&' before its letter ("&&" is a
 * plain '&').
 */
public class MnemonicString {

	public static String stripMn(String text) {
		return text.replaceAll("&(.)", "$1");
	}
}
