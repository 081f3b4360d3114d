package com.ibm.db2pe.installer.utility;

import com.ibm.db2pe.installer.checks.SystemCheck;
import com.ibm.db2pe.installer.wizard.AbstractWizardAction;

import java.io.File;

/**
 * This search will find out if there is a valid JRE in the system in the given path.
 * If a JRE is there, it remembers where it is (including the found complete path).
 */
public class JreSearch
{
	private boolean jreFound = false;
	private File jreRootDirectory = null;
	private File javaExecutable = null;
	private String relativeSearchPath = null;


	public JreSearch( String relativeSearchPath, AbstractWizardAction awa, String JAVAEXEC )
	{
		this.relativeSearchPath = relativeSearchPath;
		// Stops at the first root path, in array order, holding a directory with the executable
		// inside.
		for( int i = 0; i < SystemCheck.JRESEARCHROOTPATHS.length; i++)
		{
			jreRootDirectory =  new File (SystemCheck.JRESEARCHROOTPATHS[i] + relativeSearchPath);

			// If nothing is found, jreRootDirectory is left at the last path tried, not null.
			if (jreRootDirectory.isDirectory())
			{
				// JAVAEXEC is appended as is, so it must begin with a separator, e.g. "/bin/java".
				javaExecutable =  new File (jreRootDirectory.getAbsolutePath() + JAVAEXEC);
				// isFile only checks that a file exists, not that it can be executed.
				if(javaExecutable.isFile())
				{
					jreFound = true;
					
					awa.getInstallService().logEvent("JRE found in: " + jreRootDirectory.getAbsolutePath());
					break;
				}
				else {
					awa.getInstallService().logEvent("Unexpected behaviour: Possible JRE found but file java is not executable. Skipping this JRE.");
				}
			} // endif
			else {
				// Debug output 
				awa.getInstallService().logEvent("No JRE at position: " + jreRootDirectory.getAbsolutePath());
			} 
		} // for
	}

	/**
	 * Meaningful only when jreFound() is true; otherwise it returns the last searched path. Throws
	 * if the search array is empty.
	 */
	public String getJreRootPath()
	{
		return jreRootDirectory.getAbsolutePath();
	}

	public boolean jreFound()
	{
		return jreFound;
	}

	public String searchedFile()
	{
		return relativeSearchPath;
	}

	/**
	 * Paths are joined with ";" and a trailing ";", e.g. "/opt/jre;/usr/jre;".
	 */
	public String getAllSearchedDirectories()
	{
		String result = "";
		for( int i = 0; i < SystemCheck.JRESEARCHROOTPATHS.length; i++)
		{
			result += SystemCheck.JRESEARCHROOTPATHS[i] + relativeSearchPath + ";";
		}
		return result;
	}
}
