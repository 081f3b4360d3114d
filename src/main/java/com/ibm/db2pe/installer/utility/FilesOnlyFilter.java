package com.ibm.db2pe.installer.utility;

import java.io.File;
import java.io.FileFilter;

public class FilesOnlyFilter implements FileFilter {
	
	protected String filter = null;
	
	/**
	 * Files-only-filter
	 * 
	 */
	public FilesOnlyFilter() {
		super();
	}
	
	/**
	 * Files-only-filter
	 * 
	 * @param _filter
	 */
	public FilesOnlyFilter(String _filter) {
		super();
		filter = _filter;
	}

	/**
	 * Accepting files and directories from a list, if it is a file and satisfies the filter
	 */
	public boolean accept(File pathname) {
		boolean isAccepted = true;
		if(null != filter) {
			// Regular expression over the whole file name, as with DirectoriesOnlyFilter.
			isAccepted = pathname.getName().matches(filter);
		}
		
		// Anything that is not a directory passes, including paths that do not exist.
		if(isAccepted && !pathname.isDirectory())
			return true;
		return false;
	}

}
