package com.ibm.db2pe.installer.utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads single entries of zip archives such as the uninstall.jar of an earlier installation.
 */
public class ZIPHelper {

	/**
	 * Copies one entry of a zip archive to the target file.
	 * 
	 * @return false when the archive has no such entry
	 */
	public static boolean extractFile(String zip, String entry, File target) throws IOException {
		ZipFile zipFile = new ZipFile(zip);
		try {
			ZipEntry zipEntry = zipFile.getEntry(entry);
			if (null == zipEntry) {
				// Returning here still closes the archive in the finally block, and the target is
				// not created.
				return false;
			}
			InputStream in = zipFile.getInputStream(zipEntry);
			// An existing target is overwritten.
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[4096];
				// read returns 0 only for an empty buffer, so this copies the whole entry.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} finally {
			zipFile.close();
		}
	}
}
