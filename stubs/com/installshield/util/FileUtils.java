package com.installshield.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the ISMP host: file helpers.
 */
public class FileUtils {

	/** Copies what the URL serves to a new temporary file and returns that file's path. */
	public static String createTempFile(URL url) throws IOException {
		File file = File.createTempFile("isres", null);
		file.deleteOnExit();
		InputStream in = url.openStream();
		try {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			in.close();
		}
		return file.getAbsolutePath();
	}
}
