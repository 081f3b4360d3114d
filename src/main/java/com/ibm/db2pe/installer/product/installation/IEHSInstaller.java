/*
 * Installs a help-system archive chosen by platform code, estimates its disk space, and on Windows
 * clears the install location on uninstall. customInstall picks the archive through
 * getOSSpecificIEHSFile and checks it and the target directories; extractFile then streams each
 * archive entry through saveZipEntry, which writes it and sets its attributes through
 * changeFileAttributes. The three static File fields are shared state: customInstall must assign
 * them before extractFile reads them, and getRequiredBytes resets and reassigns two of them as
 * well. Errors are logged and never rethrown to the caller.
 */
package com.ibm.db2pe.installer.product.installation;

import com.ibm.db2pe.installer.product.AbstractProductAction;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.RequiredBytesTable;
import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class IEHSInstaller extends AbstractProductAction {
	
	/**
	 * Subdirectory appended to the resolved $P(installLocation) with File.separator, set through
	 * setInstallLocation.
	 */
	private String installLocation = "";
	
	/**
	 * Archive names are passed to new File without a parent, so they resolve against the process's
	 * working directory.
	 */
	public final static String iehsFileAIX = "iehs311aix64.jar";
	public final static String iehsFileHpia = "iehs311hpux.jar";
	public final static String iehsFileSolaris = "iehs311solaris.jar";
	public final static String iehsFilePLinux = "iehs311pLinux.jar";
	public final static String iehsFileZLinux = "iehs311zLinux.jar";
	public final static String iehsFileWindows = "iehs311win.jar";
	public final static String iehsFileXLinux = "iehs311xLinux.jar";
	
	/**
	 * Static, so the values are shared by all instances and persist between calls to customInstall
	 * and getRequiredBytes.
	 */
	private static File tmpiehsFile = null;
	private static File iehsfullInstallPathFile = null;
	private static File InstallPathFile = null;
	
	private String sourceFile = "";
	private String sourceFile64 = "";
	
    /*
     * Nothing is prepared at build time.
     */
    public void customBuild(ProductBuilderSupport support) throws java.io.IOException {
    }
    
    /* 
     * Selects the platform specific help system archive and extracts it
     * into the configured directory below the install location.
    */ 
    
    public void customInstall(ProductActionSupport support) throws ProductException, ServiceException
    {
    	// For example, "/opt/pe" and an installLocation of "help" give "/opt/pe/help".
    	String fullInstallPathFileString = resolveString("$P(installLocation)") + File.separator + getInstallLocation();
		InstallPathFile = new File(resolveString("$P(installLocation)"));
		iehsfullInstallPathFile = null;
		try 
		{
			iehsfullInstallPathFile = new File(fullInstallPathFileString);

			getInstallService().logAndDate("####################################################################################################");
			getInstallService().logAndDate("IEHS HelpSystem");
			
			// A null result makes the File constructor on the next line throw a
			// NullPointerException, which the Throwable handler below catches and logs.
			String iehsFileStringName = getOSSpecificIEHSFile();
			tmpiehsFile = new File(iehsFileStringName);				

			if (tmpiehsFile.isFile())
			{
				// The resolved install location must already exist and be writable; only the
				// subdirectory below it is created.
				if(InstallPathFile.isDirectory() && InstallPathFile.canWrite() )
				{	
					// isDirectory is tested first because mkdirs returns false for a directory
					// that already exists, as after an earlier install or on customReplace.
					if(iehsfullInstallPathFile.isDirectory() || iehsfullInstallPathFile.mkdirs())
					{
						getInstallService().logAndDate("IEHS will be installed into " + fullInstallPathFileString);				
						extractFile(support);
					}else
					{
						getInstallService().logAndDate("Unexpected behaviour: Destination directory does not exists and could not be created: "+fullInstallPathFileString);
					}
				}else
				{
					getInstallService().logAndDate("Unexpected behaviour: Destination directory does not exists and could not be created: "+fullInstallPathFileString);
				}
			}else
			{
				getInstallService().logAndDate("Unexpected behaviour: Choosing platform specific help system failed. No help system will be not available" );
			}

			getInstallService().logAndDate("IEHS installed successfully.");				
			getInstallService().logAndDate("####################################################################################################");
		} catch (Throwable e) {
			getInstallService().logEvent(e.toString());
		}
    }
    
    
    /**
     * Needs tmpiehsFile and iehsfullInstallPathFile set by customInstall; extraction only runs
     * when the destination is not an existing regular file.
     */
    private void extractFile(ProductActionSupport support ) throws Throwable
    {
    		// Create a stream for reading the zip file
		if(null != tmpiehsFile && !iehsfullInstallPathFile.isFile())
    	{
			// The stream is closed at the end, also when an exception from saveZipEntry
			// propagates to customInstall, which only logs it.
			ZipInputStream zis = new ZipInputStream(new FileInputStream(tmpiehsFile.getAbsolutePath()));
			ZipEntry entry;
			try {
	    		// Iterate through ZIP entries
	    		while ((entry = zis.getNextEntry()) != null)
	    		{
	    			// The stream is positioned at the current entry's data; closeEntry then skips
	    			// any unread bytes before the next getNextEntry.
	    			saveZipEntry(zis, entry, iehsfullInstallPathFile.getAbsolutePath());
	    			// Close the entry.
	    			zis.closeEntry();
	    		}
			} finally {
				zis.close();
			}
    	}else
    	{
    		getInstallService().logAndDate("Unexpected behaviour: tmpiehsFile and / or iehsfullInstallPathFile are intialized but null." + this );
    	}
    }
    
    /**
     * Calls currentOS() again for each comparison and returns null for any code not listed, which
     * callers turn into a caught exception.
     */
    private String getOSSpecificIEHSFile() throws Throwable
    {
    	String ehsFile = null;
    	
    	// What OS do we run on?

    	if (7 == currentOS()) {
    		ehsFile = iehsFileWindows;// Windows
    	} else if (1 == currentOS()) {
    		ehsFile = iehsFileAIX;// AIX
    	} else if (3 == currentOS()) {
    		ehsFile = iehsFileXLinux;// Linux
    	} else if (4 == currentOS()) {
    		ehsFile = iehsFilePLinux;// Linux on POWER
    	} else if (5 == currentOS()) {
    		ehsFile = iehsFileZLinux;// Linux on System z
    	} else if (6 == currentOS()) {
    		ehsFile = iehsFileSolaris;// Solaris
    	} else if (2 == currentOS()) {
    		ehsFile = iehsFileHpia;// HP-UX
    	}
    	return ehsFile;
    }
    

    private void saveZipEntry(ZipInputStream zis, ZipEntry entry, String destDir) throws IOException, ServiceException 
    {
		File fTmp = new File(destDir, entry.getName());
		// Canonical paths resolve ".." and symbolic links. An entry "../x" under "/opt/pe/help"
		// becomes "/opt/pe/x", which neither equals "/opt/pe/help" nor starts with
		// "/opt/pe/help/", so the IOException is thrown. Appending the separator keeps a sibling
		// such as "/opt/pe/helpers" from passing the prefix test.
		String destPath = new File(destDir).getCanonicalPath();
		String entryPath = fTmp.getCanonicalPath();
		if (!entryPath.equals(destPath) && !entryPath.startsWith(destPath + File.separator))
		{
			throw new IOException("Entry is outside of the target directory: " + entry.getName());
		}
		String message = "File " + fTmp + ": extracting";
    	String pathExtr[] = null;
		if (entry.isDirectory()) 
		{
			// Every path in the returned array gets its attributes changed; a null result leaves
			// attributes alone.
			pathExtr = getFileService().createDirectoryReturnNew(fTmp.getAbsolutePath());
			if (pathExtr != null)
			{
				for (int l = 0; l < pathExtr.length; l++)
				{
					// Change file attributs
					changeFileAttributes(new File(pathExtr[l]),true);
				}
			}
		} else 
		{
			// Parent directories are created before the file is opened, because an archive may
			// list a file before its directory entry or have no directory entries at all.
			String parent = fTmp.getParent();
			if (parent != null) 
			{
				pathExtr = getFileService().createDirectoryReturnNew(parent);
				if (pathExtr != null)
				{
					for (int l = 0; l < pathExtr.length; l++)
					{
						// Change file attributs
						changeFileAttributes(new File(pathExtr[l]),true);
					}
				}
			}
			// Open the file
			FileOutputStream fos = new FileOutputStream(fTmp);
			// read returns -1 at the end of the current entry, not at the end of the archive.
			byte[] buffer = new byte[16384];
			int len = 0;
			// Save the bytes of the file
			try {
				while ((len = zis.read(buffer)) != -1)
					fos.write(buffer, 0, len);
			} finally {
				// Close the file
				fos.close();
			}
			message += "/saving";
			// Attributes are changed only after the output stream has been closed.
			changeFileAttributes(fTmp, true);
			message += "/changing attributes";
		}
		// For a file this logs, for example, "File /opt/pe/help/a.htm: extracting/saving/changing
		// attributes done."; for a directory only "extracting done."
		getInstallService().logAndDate(message + " done.");
	}

    /**
     * Reads the path's current attributes, sets a fixed pattern of flags with three of them
     * following changePermission, and writes them back; every shown caller passes true.
     */
    private void changeFileAttributes(File fTmp, boolean changePermission) throws ServiceException
    {
	    	FileAttributes fa = getFileService().getFileAttributes(fTmp.getAbsolutePath());
			fa.setAttributeState(1,true);
			fa.setAttributeState(2,true);
			fa.setAttributeState(4,changePermission);
			fa.setAttributeState(8,true);
			fa.setAttributeState(16,false);
			fa.setAttributeState(32,changePermission);
			fa.setAttributeState(64,true);
			fa.setAttributeState(128,false);
			fa.setAttributeState(256,changePermission);
			
			// Flag 4096 follows whether the path is currently a directory.
			if (fTmp.isDirectory())
				fa.setAttributeState(4096,true);
			else
				fa.setAttributeState(4096,false);
			getFileService().setFileAttributes(fTmp.getAbsolutePath(),fa);
    	
    }

    /*
     * Replacing the product runs the installation again.
     */
    public void customReplace(ProductAction oldProduct, ProductActionSupport support) throws ProductException, ServiceException 
    {
    	// Reruns the full install: the existing subdirectory is reused and each extracted file is
    	// overwritten through a new FileOutputStream.
    	customInstall(support);
    }

    /* 
     * On Windows deletes the content of the install location, except the
     * directories whose names contain "java" or "uninstall".
    */
    public void customUninstall(ProductActionSupport support) throws ProductException, ServiceException 
    {
    	try {
    		// On any other platform code uninstall does nothing.
    		if (7 == currentOS())
    		{
    			getInstallService().logAndDate("####################################################################################################");			
    			getInstallService().logAndDate("Uninstall product files");							

    			File ur = new File(resolveString("$P(installLocation)"));
    			if (ur.isDirectory()){
    				try {
    					String iilfPath = ur.getCanonicalPath()+"/bin/iilf";
    					File iilf = new File(iilfPath);
    					// Success is judged by checking isFile again after deleteFile; exceptions
    					// in this block are swallowed so the directory cleanup below still runs.
    					if (iilf.isFile()){
    					getFileService().deleteFile(iilf.getCanonicalPath());
    					if (iilf.isFile()){
    						getInstallService().logAndDate("IILF file could not be deleted");							
    					}else
    					{
    						getInstallService().logAndDate("IILF file deleted.");							
    					}
    				}else
    				{
    					getInstallService().logAndDate("IILF file does not exist.");							
    				} 
    				} catch (Exception e) {
    				}
    				// Only top-level items are visited; each directory is removed whole through
    				// deleteDirectory.
    				File[] installetDir = ur.listFiles(); 
    				int result = 0;
    				File actFile = null;
    				for (int f = 0; f < installetDir.length; f++)
    				{
    					actFile = installetDir[f];
    					if (actFile.isDirectory()){
    						// A directory whose name contains "java" or "uninstall" is kept,
    						// so the uninstaller's own files and JRE stay in place while this runs.
    						if ((-1!= installetDir[f].getName().indexOf("java")) || -1!= installetDir[f].getName().indexOf("uninstall")) 
    						{ 
    							getInstallService().logAndDate("Skipping " + installetDir[f].getName());
    							continue;
    						}
    						String path = installetDir[f].getCanonicalPath();
    						result = getFileService().deleteDirectory(path,  false, true);
    						// Results are logged as: 1 means deferred until reboot, 0 means
    						// deleted, and any other value is logged as returned.
    						if (1 == result){
    							getInstallService().logAndDate("Directory " + path + " will be deleted after reboot." );
    						}else if (0 == result){
    							getInstallService().logAndDate("Directory " + path + " deleted succesfully." );
    						}else {
    							getInstallService().logAndDate("Delete action for " + path + " returned: " + result);            					
    						}
    					} else {
    						String path = actFile.getCanonicalPath();
    						result = getFileService().deleteFile(path);
    						if (1 == result){
    							getInstallService().logAndDate("File " + path + " will be deleted after reboot." );
    						}else if (0 == result){
    							getInstallService().logAndDate("File " + path + " deleted succesfully." );
    						}else {
    							getInstallService().logAndDate("Delete action for " + path + " returned: " + result);            					
    						}
    					}
    				}
    			}
    		}
    	} catch (Throwable e) {
    		getInstallService().logAndDate("Uninstallation of product files terminted abnormal." + e.getLocalizedMessage());
    		
    	}
    }


    
    /**
     * Sums the uncompressed entry sizes of the platform archive against the full help path, or
     * falls back to 20000 bytes when the archive is missing or an exception occurs.
     */
    public RequiredBytesTable getRequiredBytes() 
    {
    	RequiredBytesTable retVal = null;
    	// Compute required bytes
		InstallPathFile = null;
		String fullInstallPathFileString = null;
		iehsfullInstallPathFile = null;
		
		//Failover space
    	long lInstallBytes = 20000;
    	
    	try 
    	{
			getInstallService().logAndDate("####################################################################################################");
			getInstallService().logAndDate("IEHS disk space calulation");

			retVal = new RequiredBytesTable();
			
	    	InstallPathFile = new File(resolveString("$P(installLocation)"));

			fullInstallPathFileString = resolveString("$P(installLocation)") + File.separator + getInstallLocation();
			iehsfullInstallPathFile = new File(fullInstallPathFileString);

			String iehsFileString = getOSSpecificIEHSFile();
			// This local shadows the static field, so the static tmpiehsFile is not updated here.
			File tmpiehsFile = new File(iehsFileString);

			if (tmpiehsFile.isFile())
			{
				ZipFile f = null;
				long lInstallFileSize = 0L;

		        ZipEntry entry = null;
		        // Enumerate each entry
		        for (Enumeration entries = (f = new ZipFile(tmpiehsFile)).entries(); entries.hasMoreElements();) 
		        {
	                 // Get the entry size
	                 entry = (ZipEntry) entries.nextElement();
	                 // Two entries of 1000 and 2500 bytes give 3500 bytes, recorded against the
	                 // full help path.
	                 lInstallFileSize += entry.getSize();
                }
		        f.close();
		        // A fresh table replaces the one created at the start of the try block, so only
		        // this single entry is reported.
		        retVal = new RequiredBytesTable();
		        retVal.addBytes(fullInstallPathFileString, lInstallFileSize);
			}else
			{
				retVal = new RequiredBytesTable();
				retVal.addBytes(fullInstallPathFileString, lInstallBytes);

				getInstallService().logAndDate("Failed to calculate needed disk space. Returning worst case: " + String.valueOf(lInstallBytes));
			}

		} catch (Throwable e) 
		{
			retVal = new RequiredBytesTable();
			retVal.addBytes(fullInstallPathFileString, lInstallBytes);
			getInstallService().logAndDate("Failed to calculate needed disk space. Returning worst case: " + String.valueOf(lInstallBytes));
		}

		try {
				// Logged in its own try so that a failure while formatting still returns the
				// table.
				getInstallService().logAndDate("HelpSystem needs in "+retVal.getRequiredBytesAsString() + " bytes");
		} catch (Throwable e) {
				getInstallService().logAndDate("Unexpected behaviour:"+e.toString());
		}

		return retVal;
    }

    /**
     * Fixed estimate, independent of archive size.
     */
    public int getEstimatedTimeToInstall() 
    { 
            // Return estimated time for all installation actions.
            return 1; 
    }

	public String getInstallLocation() {
		return installLocation;
	}

	public void setInstallLocation(String installLocation) {
		this.installLocation = installLocation;
	}

	public String getSourceFile() {
		return sourceFile;
	}

	public void setSourceFile(String sourceFile) {
		this.sourceFile = sourceFile;
	}

	public String getSourceFile64() {
		return sourceFile64;
	}

	public void setSourceFile64(String sourceFile64) {
		this.sourceFile64 = sourceFile64;
	}
    
}
