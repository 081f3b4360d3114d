package com.installshield.wizard.service.file;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the ISMP host: the FileService that AbstractWizardAction looks up, on java.io and
 * java.nio. Deletions return 0 when done (1, deferred until reboot, does not occur here); every
 * failure is a ServiceException.
 */
public class FileService {

	private static ServiceException fail(Exception e) {
		return new ServiceException(e.toString());
	}

	public boolean fileExists(String name) {
		return new File(name).exists();
	}

	public String createFileName(String directory, String name) {
		return name == null ? directory : new File(directory, name).getPath();
	}

	public void createAsciiFile(String name, String[] lines) throws ServiceException {
		write(name, lines, false);
	}

	public void appendToAsciiFile(String name, String[] lines) throws ServiceException {
		write(name, lines, true);
	}

	private void write(String name, String[] lines, boolean append) throws ServiceException {
		try {
			PrintWriter out = new PrintWriter(new FileWriter(name, append));
			for (String line : lines) {
				out.println(line);
			}
			out.close();
			if (out.checkError()) {
				throw new IOException("cannot write " + name);
			}
		} catch (IOException e) {
			throw fail(e);
		}
	}

	public void createDirectory(String name) throws ServiceException {
		createDirectoryReturnNew(name);
	}

	/**
	 * Returns the directories it created, outermost first.
	 */
	public String[] createDirectoryReturnNew(String name) throws ServiceException {
		List<String> created = new ArrayList<String>();
		for (File dir = new File(name).getAbsoluteFile(); dir != null && !dir.exists(); dir = dir.getParentFile()) {
			created.add(0, dir.getPath());
		}
		if (!new File(name).mkdirs() && !new File(name).isDirectory()) {
			throw new ServiceException("cannot create directory " + name);
		}
		return created.toArray(new String[created.size()]);
	}

	public void copyFile(String source, String destination, boolean overwrite) throws ServiceException {
		try {
			if (overwrite) {
				Files.copy(new File(source).toPath(), new File(destination).toPath(), StandardCopyOption.REPLACE_EXISTING);
			} else {
				Files.copy(new File(source).toPath(), new File(destination).toPath());
			}
		} catch (IOException e) {
			throw fail(e);
		}
	}

	/**
	 * Copies the files of source into destination, and with recursive its subdirectories too.
	 */
	public void copyDirectory(String source, String destination, boolean recursive, boolean overwrite) throws ServiceException {
		createDirectory(destination);
		File[] children = new File(source).listFiles();
		if (children == null) {
			throw new ServiceException("cannot list " + source);
		}
		for (File child : children) {
			String target = createFileName(destination, child.getName());
			if (!child.isDirectory()) {
				copyFile(child.getPath(), target, overwrite);
			} else if (recursive) {
				copyDirectory(child.getPath(), target, true, overwrite);
			}
		}
	}

	public void moveFile(String source, String destination, boolean overwrite) throws ServiceException {
		try {
			if (overwrite) {
				Files.move(new File(source).toPath(), new File(destination).toPath(), StandardCopyOption.REPLACE_EXISTING);
			} else {
				Files.move(new File(source).toPath(), new File(destination).toPath());
			}
		} catch (IOException e) {
			throw fail(e);
		}
	}

	public int deleteFile(String name) throws ServiceException {
		if (!new File(name).delete() && new File(name).exists()) {
			throw new ServiceException("cannot delete " + name);
		}
		return 0;
	}

	/**
	 * Deletes an empty directory.
	 */
	public int deleteDirectory(String name) throws ServiceException {
		return deleteDirectory(name, true, false);
	}

	/**
	 * Deletes a directory, unless onlyIfEmpty, with its content; afterReboot has no use here.
	 */
	public int deleteDirectory(String name, boolean onlyIfEmpty, boolean afterReboot) throws ServiceException {
		File[] children = new File(name).listFiles();
		for (int i = 0; !onlyIfEmpty && children != null && i < children.length; i++) {
			if (children[i].isDirectory() && !Files.isSymbolicLink(children[i].toPath())) {
				deleteDirectory(children[i].getPath(), false, afterReboot);
			} else {
				deleteFile(children[i].getPath());
			}
		}
		return deleteFile(name);
	}

	public long calculateDirectorySize(String name) {
		long size = 0;
		File[] children = new File(name).listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			size += children[i].isDirectory() ? calculateDirectorySize(children[i].getPath()) : children[i].length();
		}
		return size;
	}

	public long getPartitionFreeSpace(String name) {
		return new File(name).getUsableSpace();
	}

	public FileAttributes getFileAttributes(String name) throws ServiceException {
		try {
			Path path = new File(name).toPath();
			int bits = Files.isDirectory(path) ? 4096 : 0;
			for (PosixFilePermission p : Files.getPosixFilePermissions(path)) {
				bits |= 1 << p.ordinal();
			}
			return new FileAttributes(bits);
		} catch (Exception e) {
			throw fail(e);
		}
	}

	public void setFileAttributes(String name, FileAttributes attributes) throws ServiceException {
		Set<PosixFilePermission> permissions = EnumSet.noneOf(PosixFilePermission.class);
		for (PosixFilePermission p : PosixFilePermission.values()) {
			if ((attributes.getAttributes() & 1 << p.ordinal()) != 0) {
				permissions.add(p);
			}
		}
		try {
			Files.setPosixFilePermissions(new File(name).toPath(), permissions);
		} catch (Exception e) {
			throw fail(e);
		}
	}
}
