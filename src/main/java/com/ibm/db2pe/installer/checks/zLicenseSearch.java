/*
 * Checks every installation returned by DB2Installation.getAllInstallations for each configured
 * license file and, if any is missing, shows a message whose severity and outcome are picked by
 * handling. For each pair of installation and file, the path is built from the installation root.
 * A miss records the root's canonical path and, on Windows, also logs the installation's
 * instances. After the scan, the recorded roots are joined into one argument for displayMessage,
 * and the CANCEL level also ends the wizard. Exceptions are caught and logged inside the method.
 */
package com.ibm.db2pe.installer.checks;

import com.ibm.db2pe.installer.utility.DB2Installation;
import com.ibm.db2pe.installer.wizard.AbstractWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This action checks if a DB2 for z/OS license file is available in the installation directory.
 * If not, this action can issue a message with three levels:
 * - INFO
 * - WARN
 * - CANCEL; Exit setup 
 */
public class zLicenseSearch extends AbstractWizardAction {

	/**
	 * 1 informs and 2 warns; 3 shows an exit message and exits the wizard. 0, the default, and any
	 * other value show nothing.
	 */
	protected int handling = 0;
	/**
	 * Paths relative to an installation root; each one is concatenated directly to the root
	 * string.
	 */
	protected String [] files = new String [] {};
	/**
	 * Message ID handed to displayMessage as its first argument.
	 */
	protected String message = "Enter Message Name";

	public static String webHelp = "http://help.example/infocenter/index.jsp?topic=license.htm";
	
	/**
	 * Used as the second displayMessage argument when currentOS() is 7; ERR_SETUP_CONTINUE_UNIX is
	 * used on every other platform.
	 */
	public static String ERR_SETUP_CONTINUE = "ERR_SETUP_CONTINUE";
	public static String ERR_SETUP_CONTINUE_UNIX = "ERR_SETUP_CONTINUE_UNIX";

	@Override
	public void customBuild(WizardBuilderSupport support) throws IOException {
   		
	}

	@Override
	public void customExecute(WizardBeanEvent event) throws ServiceException {

		getInstallService().logAndDateSubCategory("####################################################################################################");
		getInstallService().logAndDateSubCategory("Detection of the DB2 License for DB2 on System z");
	
		ArrayList challenged = new ArrayList();	
		ArrayList listOfInstances = new ArrayList();
		String listInstances = "";
		
		try {			
			getInstallService().logAndDateSubCategory("Searching for " + getFiles().length + " file(s) in the DB2 installation directory.");
			
			/* list the target file names - debugging */
			try {
				for (int i = 0; i < getFiles().length; i++) {
					getInstallService().logAndDate(getFiles()[i]);									
				}
			} catch (Exception e) {
				getInstallService().logAndDateSubCategory("Listing destination file(s) failed. Reason: " + e.getLocalizedMessage());
			}

			/* Get all DB2 installations to check for the license files */
			DB2Installation[] installationList = DB2Installation.getAllInstallations();
			for (int i = 0; i < installationList.length; i++){
				for (int f = 0; f < getFiles().length; f++){
					// A failure for one pair is logged, and the scan continues with the next file
					// and installation.
					try {
						/* check the license file(s) in the installation */
						getInstallService().logAndDateSubCategory(i + " " + installationList[i].getDb2RootDirectory() + "; " + f + " " +getFiles()[f]);
						// No separator is inserted, so each entry in files needs a leading
						// separator unless the root string already ends with one.
						File licenseFile = new File(installationList[i].getDb2RootDirectory() + getFiles()[f]);
						if (licenseFile.isFile()){
							getInstallService().logAndDateSubCategory("DB2 License for DB2 on System z found for this installation");							
						} else {
							getInstallService().logAndDateSubCategory("No DB2 License for DB2 on System z avaialable for this installation");
							// Adds one entry per missing file, so an installation lacking two
							// files appears twice in the final list.
							challenged.add(new File (installationList[i].getDb2RootDirectory()).getCanonicalPath());
							/* locate all instances related to the target to list them (Windows only). */
							if (7 == currentOS()){
								getInstallService().logAndDateSubCategory("List DB2 instances: ");
								// Reset on each miss so that every entry in listOfInstances holds
								// only this installation's instances.
								listInstances = "";
								for (int j = 0; j < installationList[i].getInstances().length; j++) {															
									getInstallService().logAndDateSubCategory(installationList[i].getInstances()[j]);
									listInstances +=  " " + installationList[i].getInstances()[j];
								}
								listOfInstances.add(listInstances);
							}															
						}
					} catch (Exception e){
						getInstallService().logAndDateSubCategory("Validation failes. Reason: " + e.getLocalizedMessage());											
					}
				}
			}
			
			/* 	in case that no target was challenged the requested license file is available for all
				selected instances.			
			*/			
			if (challenged.size() == 0){
				getInstallService().logAndDateSubCategory("DB2 License for DB2 on System z found for all instances.");
			} else {
				getInstallService().logAndDateSubCategory("Some DB2 License for DB2 on System z not available. Showing information");
				
				/* list all roots where the files are not available for debugging */
				String errorMessage = "";
				
				// Builds a semicolon-terminated list, e.g. roots C:\a and C:\b give "C:\a;C:\b;".
				// Each log line shows the list built so far.
				for (Iterator iter = challenged.iterator(); iter.hasNext();) {
					errorMessage += iter.next() + ";";
					getInstallService().logAndDateSubCategory("added installation: " + errorMessage);
				}
				
				/* prepare message ID to show */
				getInstallService().logAndDateSubCategory("Message ID: " + getMessage());										
									
				String unixError = ERR_SETUP_CONTINUE_UNIX;
				if (7 == currentOS()){
					unixError = ERR_SETUP_CONTINUE;
				}
				
				// Level argument 3 goes with INFO and 4 with WARN and CANCEL. CANCEL ignores the
				// platform-specific key chosen above and uses ERR_SETUP_EXIT instead.
				switch (handling) {
				case 1: // INFO
					getInstallService().displayMessage(getMessage(), unixError, new String [] {errorMessage}, 3);
					break;
				case 2: // WARN
					getInstallService().displayMessage(getMessage(), unixError, new String [] {errorMessage}, 4);
					break;
				case 3: // CANCEL
					getInstallService().displayMessage(getMessage(), "ERR_SETUP_EXIT", new String [] {errorMessage}, 4);
					// Ends the wizard only after the message has been shown.
					getWizard().exit(1000);
					break;
				default:
					break;
				}
			}
			
		} catch (Throwable t){
			getInstallService().logAndDate("Detection of the DB2 License for DB2 on System z terminated abnormal. Reason: " + t.getLocalizedMessage());			
		}
	}

	public int getHandling() {
		return handling;
	}

	public void setHandling(int handling) {
		this.handling = handling;
	}

	public String [] getFiles() {
		return files;
	}

	public void setFiles(String [] files) {
		this.files = files;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
