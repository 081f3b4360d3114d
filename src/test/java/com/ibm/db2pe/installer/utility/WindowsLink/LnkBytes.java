package com.ibm.db2pe.installer.utility.WindowsLink;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Shell link (.lnk) bytes built for the tests: header, item id list, link info.
 */
public class LnkBytes extends ByteArrayOutputStream {

	/**
	 * Writes each value as four bytes, low byte first; write keeps only the low 8 bits of each
	 * shift.
	 */
	public void ints(int... v) {
		for (int i : v) {
			write(i); write(i >> 8); write(i >> 16); write(i >> 24);
		}
	}

	public void str(String s) {
		// Lengths elsewhere are counted in characters, so only ASCII strings give matching
		// offsets.
		byte[] b = (s + "\0").getBytes(StandardCharsets.US_ASCII);
		write(b, 0, b.length);
	}

	/** Header of 76 bytes with the given link flags. */
	public void header(int flags) {
		// 6 ints make 24 bytes, and 52 zero bytes bring the header to 0x4C = 76.
		ints(0x4C, 0, 0, 0, 0, flags);
		write(new byte[52], 0, 52);
	}

	/** A link with link info only: local base path plus common path suffix. */
	public static byte[] local(String base, String suffix) {
		LnkBytes b = new LnkBytes();
		b.header(2);
		// Link info is 28 header bytes plus both strings with their terminating zeros, 30 + the
		// two lengths; the suffix starts at 28 + base length + 1.
		b.ints(30 + base.length() + suffix.length(), 28, 1, 0, 28, 0, 29 + base.length());
		b.str(base);
		b.str(suffix);
		return b.toByteArray();
	}
}
