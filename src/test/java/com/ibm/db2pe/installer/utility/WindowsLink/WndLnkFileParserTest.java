package com.ibm.db2pe.installer.utility.WindowsLink;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * The .lnk parser on link bytes built here: header, item id list, link info.
 */
public class WndLnkFileParserTest {

	private final ByteArrayOutputStream b = new ByteArrayOutputStream();

	private void ints(int... v) {
		for (int i : v) {
			b.write(i); b.write(i >> 8); b.write(i >> 16); b.write(i >> 24);
		}
	}

	private void str(String s) throws IOException {
		b.write((s + "\0").getBytes("US-ASCII"));
	}

	/** Header of 76 bytes with the given link flags. */
	private void header(int flags) {
		ints(0x4C, 0, 0, 0, 0, flags);
		b.write(new byte[52], 0, 52);
	}

	private String target() throws IOException {
		return WndLnkFileParserFactory.getInstance().createParser()
				.parse(new ByteArrayInputStream(b.toByteArray())).getTargetCompletePath();
	}

	@Test
	public void localBasePathAndSuffix() throws IOException {
		header(2);
		ints(49, 28, 1, 0, 28, 0, 36);
		str("C:\\IBM\\");
		str("db2pe\\pe.exe");
		assertEquals("C:\\IBM\\db2pe\\pe.exe", target());
	}

	@Test
	public void networkShareAfterSkippedItemIdList() throws IOException {
		header(3);
		b.write(new byte[] { 4, 0, -1, -1, -1, -1 }, 0, 6);
		ints(73, 28, 2, 0, 0, 28, 60);
		ints(32, 0, 20, 0, 0);
		str("\\\\srv\\share");
		str("db2pe\\pe.exe");
		assertEquals("\\\\srv\\share\\db2pe\\pe.exe", target());
	}

	@Test(expected = IOException.class)
	public void otherFileIsNoLink() throws IOException {
		str("[.ShellClassInfo]");
		b.write(new byte[80], 0, 80);
		target();
	}
}
