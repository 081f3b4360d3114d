package com.ibm.db2pe.installer.utility;

import java.io.File;
import java.io.FileFilter;

public class DirectoriesOnlyFilter implements FileFilter {

	protected String filter = null;
	
	/**
	 * Directories-only-filter
	 * 
	 */
	public DirectoriesOnlyFilter() {
		super();
	}
	
	
	/**
	 * Directories-only-filter
	 * 
	 * @param _filter the filter to use
	 */
	public DirectoriesOnlyFilter(String _filter) {
		super();
		filter = _filter;
	}

	/**
	 * Accepting files and directories from a list, if it is a directory and satisfies the filter
	 */
	public boolean accept(File pathname) {
		boolean isAccepted = true;
		if(null != filter) {
			// The filter is a regular expression matched against the whole name, not a glob; e.g.
			// "db2.*" accepts "db2pe" but "db2" does not.
			isAccepted = pathname.getName().matches(filter);
		}
		
		// Null filter accepts every directory.
		if(isAccepted && pathname.isDirectory())
			return true;
		return false;
	}
	
}
