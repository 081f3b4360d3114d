/*
 * Sets a fixed help class key in three property files under the install location's bin directory,
 * but only when a java150_64 subdirectory exists there. customExecute resolves the install
 * location, tests for that subdirectory and loops over the files. changeFileProps loads, updates
 * and stores each file on its own, so one failing or missing file does not stop the others.
 */
package com.ibm.db2pe.installer.config;

import com.ibm.db2pe.installer.wizard.AbstractWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Properties;

/**
 * Sets the help class in the property files when a 64 bit JRE is installed.
 */
public class Windows64HelpStart extends AbstractWizardAction{

	/**
	 * Paths are appended to the canonical install location and use Windows separators.
	 */
	private static final String[] propFiles = {"\\bin\\db2pm.prop"
											   ,"\\bin\\peconfiggui.props"
											   ,"\\bin\\e2econfiggui.props"};
	private static final String DESTINATIONKEY = "$P(installLocation)";
	private static final String WIN64JRELOCATION = "\\java150_64";
	private static final String PROPSKEY = "db2pm.helpclass";
	private static final String PROPSVALUE = "com.ibm.db2pm.services.model.help.SeparateProcessEclipseHelpFacade";
    
    // Constructor
    public Windows64HelpStart(){
    }

    /* Methods inherited from abstract base class AbstractWizardAction */
    public void customBuild(WizardBuilderSupport support) {}

    public void customExecute(WizardBeanEvent event) throws ServiceException {

    	getInstallService().logEvent ("Helpsystem startup set");

    	try{
    	   String  dest = resolveString(DESTINATIONKEY);
           File aDir = new File(dest);
	       if (aDir.isDirectory()==true){
	       	  // The existence of this subdirectory is the only test for a 64 bit JRE.
	       	  File  aJreDir = new File (aDir.getCanonicalPath() + WIN64JRELOCATION );
     	      if (aJreDir.isDirectory()==true) 
     	      {   // we have a 64bit JRE
     	     	getInstallService().logEvent ("Found 64 bit JRE in " + aJreDir.getAbsolutePath());
	     	    for (int i=0;i<propFiles.length; i++) {
	     	    	File aPropRootFile = new File (aDir.getCanonicalPath() + propFiles[i]);
		     		if (aPropRootFile.isFile()==true){
		     			getInstallService().logEvent ("Using file "+aPropRootFile.getAbsolutePath());
	        			changeFileProps (aPropRootFile, PROPSKEY, PROPSVALUE);
		     		}
		     		else
		     		{
		     			getInstallService().logEvent ("File "+aPropRootFile.getAbsolutePath() + " not found.");
		     		}
	     	    }
	     	   
        	  }
     	      else
     	      {
     	     	getInstallService().logEvent ("No 64 bit JRE found in " + aJreDir.getAbsolutePath() + ". Nothing to do.");
     	      }
	      }
    	  else{
    		  getInstallService().logEvent ("Could not find install directory: " + aDir.getAbsolutePath());
    	  }
    	}
	    catch (Throwable e){
		    getInstallService().logEvent ("Helpsystem startup set terminated abnormal. Reason: " + e.getLocalizedMessage());
        }
    }
   
    /**
     * Sets aKey to aValue whether or not the key existed; the found/not found log line is
     * informational only. The input stream is closed before the same file is opened for writing.
     */
    private void changeFileProps(File aPropFile, String aKey, String aValue){
    	try {
    		Properties extendedProps = new Properties();
	    	FileInputStream in = new FileInputStream(aPropFile.getAbsolutePath());
	    	try {
	    		extendedProps.load(in);
	    	} finally {
	    		in.close();
	    	}
	        if (extendedProps.containsKey(aKey)) {
	           	getInstallService().logEvent ("Key "+aKey+" found.");
	        }
	        else
	        {
	          	getInstallService().logEvent ("Key "+aKey+" not found.");
	    	}
			extendedProps.setProperty(aKey,aValue);
			getInstallService().logEvent ("Set key "+aKey+" to " +aValue );
			FileOutputStream out = new FileOutputStream(aPropFile.getAbsoluteFile());
			try {
				// The header comment is the current date; store also writes its own timestamp line
				// after it.
				extendedProps.store(out,""+new Date()+"");
			} finally {
				out.close();
			}
			getInstallService().logEvent ("File "+aPropFile.getAbsoluteFile() + " saved." );
    	}
	    catch (Throwable e){
		    // Errors are caught per file, so the loop in customExecute continues with the next
		    // property file.
		    getInstallService().logEvent ("Changing property "+aKey+" to " +aValue+" in file "+aPropFile.getAbsolutePath() +"fails. Reason: "+e.getLocalizedMessage());
        }
    }
}
