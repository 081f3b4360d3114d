/*
 * Copies a 32-bit and a 64-bit Java runtime directory tree into the install location, each only
 * when its wizard flag variable resolves to "true". customInstall calls install once per runtime
 * with the resolved flag, source and destination; install checks the flag and source, creates the
 * destination, then copy copies each top-level item through the file service. getRequiredBytes
 * adds each enabled runtime's source directory size against the install location. Uninstall does
 * nothing, and failures are logged instead of thrown.
 */
package com.ibm.db2pe.installer.product.installation;

import com.ibm.db2pe.installer.product.AbstractProductAction;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.RequiredBytesTable;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;

public class JREInstaller extends AbstractProductAction {


    /**
     * These are variable expressions passed to resolveString at call time, so their values come
     * from the wizard variables.
     */
    private final static String INSTALL32 = "$V(JRE_32_INSTALL)";
    private final static String INSTALL64 = "$V(JRE_64_INSTALL)";
    private final static String TRUESTRING = "true";
    private final static String JRE_32_SOURCE = "$V(JRE_32_SOURCE)";
    private final static String JRE_32_DESTINATION = "$V(JRE_32_DESTINATION)";
    private final static String JRE_64_SOURCE = "$V(JRE_64_SOURCE)";
    private final static String JRE_64_DESTINATION = "$V(JRE_64_DESTINATION)";
    
    /*
     * Nothing is prepared at build time.
     */
    public void customBuild(ProductBuilderSupport support) throws java.io.IOException 
    {    	
    }
    
    
    
    public void customInstall(ProductActionSupport support) throws ProductException, ServiceException
    {
    	resolveString(INSTALL32);
    	
		getInstallService().logAndDate("####################################################################################################");			
		getInstallService().logAndDate("JRE 32 installation");
    	
    	// The destination joins the resolved install location and the destination variable with
    	// "/", for example "/opt/pe" + "/" + "jre32".
    	install(resolveString(INSTALL32), resolveString(JRE_32_SOURCE), resolveString("$P(installLocation)") + "/" + resolveString(JRE_32_DESTINATION));     	

		getInstallService().logAndDate("JRE 32 complete");
		
		getInstallService().logAndDate("JRE 64 installation");
    	
    	install(resolveString(INSTALL64), resolveString(JRE_64_SOURCE), resolveString("$P(installLocation)") + "/" + resolveString(JRE_64_DESTINATION)); 
    	
		getInstallService().logAndDate("JRE 64 complete");
    }
    
	private void install(String compare, String source, String destination)
	{
		File sourceDir = null;
		
		try {
			getInstallService().logAndDate("compare: "+compare);
			// The comparison ignores case, so "TRUE" also installs; any other value, such as
			// "false", only logs a skip.
			if (compare.equalsIgnoreCase(TRUESTRING))
			{
				sourceDir = new File(source);
				if (sourceDir.isDirectory())
				{
					File destDir = new File(destination);
					if (!destDir.isDirectory())
					{
						getInstallService().logAndDate("Destination directory "+destDir+" does not exist.");
						// If mkdirs fails, the file service's createDirectory is tried; the
						// isDirectory check below decides whether copying goes ahead.
						if (destDir.mkdirs())
						{
							getInstallService().logAndDate("Destination directory "+destDir+" created successfully.");
						}else
						{
							try {
								getFileService().createDirectory(destDir.getAbsolutePath());
							}catch (Throwable e)
							{
								getInstallService().logAndDate("ISMP Message: "+e.getLocalizedMessage());
							}
						}
					}
					if (destDir.isDirectory()){
						copy(sourceDir, destDir);
					}else
					{
						getInstallService().logAndDate("Destination directory "+destDir+" error. Could not create directory.");	
					}
				}else{
					getInstallService().logAndDate("Unexpected behaviour: JRE source directory "+sourceDir.getAbsolutePath()+" does not exists or is no directory."); 
				}
			} else {
				getInstallService().logAndDate("Installation skipped"); 
			}	
		} catch (Throwable e) {
			getInstallService().logAndDate("JRE installation terminated abnormal. Reason: "+e.getLocalizedMessage());
		}
	}
    
	/**
	 * Copies only the direct children of sourceDir; subdirectories go through copyDirectory, and
	 * entries that are neither files nor directories are skipped.
	 */
	private void copy(File sourceDir, File destDir)
	{
		File[] sourceList = null;
		File currentSource = null;
		
		try {
			sourceList = sourceDir.listFiles();
			// A null listing throws here and is caught by the outer handler, so nothing is copied.
			getInstallService().logAndDate(sourceList.length+" items found to copy."); 
			
			for (int i = 0; i < sourceList.length; i++)
			{
				currentSource = sourceList[i];
				// Each item has its own try, so one failed copy is logged and the remaining items
				// are still copied.
				try {
					if (currentSource.isDirectory()){
						getInstallService().logAndDate("Copy directory "+currentSource.getCanonicalPath()+" to "+destDir.getCanonicalPath()+"/"+currentSource.getName());
						getFileService().copyDirectory(currentSource.getCanonicalPath(), destDir.getCanonicalPath()+"/"+currentSource.getName(), true, true);
						getInstallService().logAndDate("Completed");
					} else if (currentSource.isFile()){
						getInstallService().logAndDate("Copy file "+currentSource.getCanonicalPath()+" to "+destDir.getCanonicalPath()+"/"+currentSource.getName());
						getFileService().copyFile(currentSource.getCanonicalPath(), destDir.getCanonicalPath()+"/"+currentSource.getName(), true);
						getInstallService().logAndDate("Completed");
					}
				} catch (Exception e)
				{
					getInstallService().logAndDate("Error while copying directory/folder "+currentSource.getAbsolutePath()+". Reason: "+e.getLocalizedMessage());
				}
			}
		} catch (Throwable e) {
			getInstallService().logAndDate("Unexpected behaviour: Error during copying files. Reason: "+e.getLocalizedMessage());
		}
	}
	
	public void customReplace(ProductAction installedAction, ProductActionSupport support) throws ProductException, ServiceException 
	{
		// Replacing repeats the install and copies over whatever is already in the destinations.
		customInstall(support);
	}
    
	public void customUninstall(ProductActionSupport support)	throws ProductException, ServiceException 
    {
    }
    
    /**
     * Both runtimes' sizes go to the same key, the resolved install location; a disabled runtime
     * adds nothing and a missing source adds 0 bytes.
     */
    public RequiredBytesTable getRequiredBytes()
    {
		getInstallService().logAndDate("Space requirement estimation external JRE:");
    	
    	RequiredBytesTable retVal = null;
    	File sourceDir = null;
    	
    	try {
    		retVal = new RequiredBytesTable();
    		getInstallService().logAndDate("32 is "+resolveString(INSTALL32)); 
    		if (resolveString(INSTALL32).equalsIgnoreCase(TRUESTRING))
    		{
    			sourceDir = new File(resolveString(JRE_32_SOURCE));
    			if (sourceDir.isDirectory())
    			{
    				getInstallService().logAndDate("32 bit JRE found in "+sourceDir.getAbsolutePath());
    				long reqB = getFileService().calculateDirectorySize(sourceDir.getAbsolutePath());
    				getInstallService().logAndDate(reqB+"bytes needed in "+resolveString("$P(installLocation)"));
    				retVal.addBytes(resolveString("$P(installLocation)"), reqB);
    			}else
    			{
    				getInstallService().logAndDate("32 bit JRE not found. 0 Bytes required"); 
    				retVal.addBytes(resolveString("$P(installLocation)"), 0L);
    			}
    		}
    		
    		getInstallService().logAndDate("64 is "+resolveString(INSTALL64));     	
    		if (resolveString(INSTALL64).equalsIgnoreCase(TRUESTRING))
    		{
    			sourceDir = new File(resolveString(JRE_64_SOURCE));
    			if (sourceDir.isDirectory())
    			{
    				getInstallService().logAndDate("64 bit JRE found in "+sourceDir.getAbsolutePath());
    				long reqB = getFileService().calculateDirectorySize(sourceDir.getAbsolutePath());
    				getInstallService().logAndDate(reqB+"bytes needed in "+resolveString("$P(installLocation)"));
    				retVal.addBytes(resolveString("$P(installLocation)"), reqB);
    			}else
    			{
    				getInstallService().logAndDate("64 bit JRE not found. 0 Bytes required"); 
    				retVal.addBytes(resolveString("$P(installLocation)"), 0L);
    			}
    		}
    	} catch (Throwable e) {
    		// After an exception the table is returned with whatever entries were added before it.
    		getInstallService().logAndDate("Space requirement estimation for external JRE terminated abnormal. Reason: " +e.getLocalizedMessage());
    	}
    	
    	return retVal;
    }

    public int getEstimatedTimeToReplace()
    {
    	// Fixed estimates, the same for replace and install.
    	return 2;
    }

    
    public int getEstimatedTimeToInstall() 
    {
            // Return estimated time for all installation actions.
            return 2; 
    }
  

}
