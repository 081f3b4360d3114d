/*
 * Feeds byte arrays built with LnkBytes to the parser made by WndLnkFileParserFactory and compares
 * getTargetCompletePath. A local base path is joined directly with the suffix. A network share
 * name is joined with the suffix through a backslash. Bytes that do not start with a link header
 * end in an IOException.
 */
package com.ibm.db2pe.installer.utility.WindowsLink;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * The .lnk parser on link bytes built here: header, item id list, link info.
 */
public class WndLnkFileParserTest {

	/**
	 * JUnit creates a new test instance per test method, so each test starts with an empty buffer.
	 */
	private final LnkBytes b = new LnkBytes();

	private String target(byte[] link) throws IOException {
		return WndLnkFileParserFactory.getInstance().createParser()
				.parse(new ByteArrayInputStream(link)).getTargetCompletePath();
	}

	@Test
	public void localBasePathAndSuffix() throws IOException {
		// The base already ends in a backslash, so base and suffix are concatenated with nothing
		// added.
		assertEquals("C:\\IBM\\db2pe\\pe.exe", target(LnkBytes.local("C:\\IBM\\", "db2pe\\pe.exe")));
	}

	@Test
	public void networkShareAfterSkippedItemIdList() throws IOException {
		// Flags 3 add the item id list to the link info that flags 2 alone announce in
		// LnkBytes.local.
		b.header(3);
		// An item id list of two little-endian length bytes (4) and four filler bytes; the parser
		// must skip it by that length to reach the link info.
		b.write(new byte[] { 4, 0, -1, -1, -1, -1 }, 0, 6);
		// Link info: total size 73, header size 28, flags 2 for a network share, two zero offsets,
		// the network block at 28, the suffix at 60. The numbers are 28 + 32 (network block) = 60,
		// and 60 + 12 suffix characters + terminator = 73.
		b.ints(73, 28, 2, 0, 0, 28, 60);
		// Network block of 32 bytes: a 20-byte header whose name offset is 20, then "\\srv\share"
		// as 11 characters plus its terminator.
		b.ints(32, 0, 20, 0, 0);
		b.str("\\\\srv\\share");
		b.str("db2pe\\pe.exe");
		assertEquals("\\\\srv\\share\\db2pe\\pe.exe", target(b.toByteArray()));
	}

	@Test(expected = IOException.class)
	public void otherFileIsNoLink() throws IOException {
		// Text in place of a header, padded with 80 zero bytes past the 76-byte header length, so
		// enough bytes exist and only their content can cause the refusal.
		b.str("[.ShellClassInfo]");
		b.write(new byte[80], 0, 80);
		target(b.toByteArray());
	}
}
