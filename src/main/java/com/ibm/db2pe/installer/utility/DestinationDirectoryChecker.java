package com.ibm.db2pe.installer.utility;

import com.ibm.db2pe.installer.checks.SystemCheck;
import com.installshield.util.CommandUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.Wizard;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * This class is checking a destination directory
 * 
 * 
 */
public abstract class DestinationDirectoryChecker {

	
	/**
	 * Only referenced by subclasses, if at all; no check in this class reads it.
	 */
	final protected static String[] nonValidCharacters = {":","*","?","\"","<",">", "|"};// not used up to now
	
	final protected static String MIGRATION_V2_V3_PW_QUESTION = "MIGRATION_V2_V3_PW_QUESTION";
	
	/**
	 * Matched case-insensitively as substrings of a file name: a locked file whose lowercased name
	 * contains either entry does not fail the lock scan.
	 */
	final protected static String[] EXCLUSIONPATTERNFORLOCKSCAN = {"fpecim", "fpesnap" };
	
	
	// edition specific hooks, implemented by the subclasses
 	abstract protected boolean PEEditionSpecificCheck();
 	
	abstract protected boolean PEEditionStarted();
	
	abstract protected void PEEditionMigrationAction();
	
	
	/**
	 * Checking a path if it is valid. Throwing up errormessages if it is invalid
	 * 
	 * @param wizard - the current wizard
	 * @param destination The destination path as String
	 * @param binContent the known content of the destination/bin directory
	 */
	protected boolean CheckDestinationPath(Wizard wizard, String destination, String[] binContent) {
		// Any Throwable escaping the checks below is caught at the end and makes the method return
		// true, so an unexpected failure accepts the destination rather than rejecting it.
		try {
			// Preliminary work: create the destination file and its canonical form.
			File destFile;
			File canonicalDestFile;
			
			// create canonical file
				 destFile = new File(destination);
				 // Canonical form is only used for the known-files search; the textual checks
				 // below deliberately look at the path exactly as typed.
				 canonicalDestFile = new File(destFile.getCanonicalPath());
			
			// Check if destination directory contains other PE instances...
			checkDestinationDirectoryForPEInstances(wizard, destination); // just for logging
			
			// on platforms other than OS type 7, check the destination path for spaces and relative path entries
			if(7 != GlobalPEInstallServices.awa.getInstallService().currentOS()) {
				
				// These textual checks only match forward slashes and a leading dot, so relative
				// entries are caught only where the pattern shows up literally.
				if(-1 != destination.indexOf(" ")) {
					GlobalPEInstallServices.awa.getInstallService().logAndDate("Spaces in directory path are not allowed. Destination Directory is invalid.");
					showLocalizedErrorMsg(wizard,"com.ibm.db2pe.installer.languages.Dialogs", "DIALOG_DESTINATION_INFORMATION_MESSAGE_TITEL", "DIALOG_DESTINATION_SPACES_NOT_ALLOWED", new String[] {});
					return false;
				} 
				GlobalPEInstallServices.awa.getInstallService().logAndDate("No spaces in directory path");
				
				// if only a dot was given instead of the absolute path, grab us by our throat.
				if(destination.startsWith(".")) {
					GlobalPEInstallServices.awa.getInstallService().logAndDate("Dot at the beginning not allowed. Destination Directory is invalid.");
					showLocalizedErrorMsg(wizard,"com.ibm.db2pe.installer.languages.Dialogs", "DIALOG_DESTINATION_INFORMATION_MESSAGE_TITEL", "DIALOG_DESTINATION_DESTINATION_NOT_VALID", new String[] {});
					return false;
				} 
				GlobalPEInstallServices.awa.getInstallService().logAndDate("Not dot at the beginning found");
				if(-1 != destination.indexOf("/./")) {
					GlobalPEInstallServices.awa.getInstallService().logAndDate("No relative path directory allowed. Destination Directory is invalid.");
					showLocalizedErrorMsg(wizard,"com.ibm.db2pe.installer.languages.Dialogs", "DIALOG_DESTINATION_INFORMATION_MESSAGE_TITEL", "DIALOG_DESTINATION_DESTINATION_NOT_VALID", new String[] {});
					return false;
				} 
				GlobalPEInstallServices.awa.getInstallService().logAndDate("No relative path entries found(1)");
				if(-1 != destination.indexOf("/../")) {
					GlobalPEInstallServices.awa.getInstallService().logAndDate("No relative path directory allowed. Destination Directory is invalid.");
					showLocalizedErrorMsg(wizard,"com.ibm.db2pe.installer.languages.Dialogs", "DIALOG_DESTINATION_INFORMATION_MESSAGE_TITEL", "DIALOG_DESTINATION_DESTINATION_NOT_VALID", new String[] {});
					return false;
				} 
				GlobalPEInstallServices.awa.getInstallService().logAndDate("No relative path entries found(2)");
				if(destination.endsWith("/.") || destination.endsWith("/..")){
					GlobalPEInstallServices.awa.getInstallService().logAndDate("No relative path directory allowed. Destination Directory is invalid.");
					showLocalizedErrorMsg(wizard,"com.ibm.db2pe.installer.languages.Dialogs", "DIALOG_DESTINATION_INFORMATION_MESSAGE_TITEL", "DIALOG_DESTINATION_DESTINATION_NOT_VALID", new String[] {});
					return false;
				}
				GlobalPEInstallServices.awa.getInstallService().logAndDate("No relative path entries found(2)");

			} 
			// An existing instance means the directory is an update target, so unrelated content
			// is not a reason to refuse it.
			if(PEInstances.isUpdate(destination)) {
				GlobalPEInstallServices.awa.getInstallService().logAndDate("Found a PE instance in current destination directory. Skipping search for unknown files");
			} else {
				// if we have no instances in destination directory, search it anyway for known files. if no known files were found, go and cry
				try {
					if(canonicalDestFile.isDirectory()) {
						// list() returns null for an unreadable directory; the resulting exception
						// lands in the catch below and the directory is tolerated.
						if(0 == canonicalDestFile.list().length) {
							GlobalPEInstallServices.awa.getInstallService().logAndDate("Destination directory exists, but is empty. Skipping search for unknown files");
						} else {
							File binDirectory = new File(canonicalDestFile.getCanonicalPath()+"/bin");
							if(binDirectory.isDirectory()) {
								// At least one file name in bin must appear in binContent; a
								// non-empty directory without a bin directory is refused outright.
								int matches = getFileMatches(binDirectory.list(), binContent);
								if(0 == matches) {
									GlobalPEInstallServices.awa.getInstallService().logAndDate("Destination directory file search found 0 matches for known files.");
									showLocalizedErrorMsg(wizard,"com.ibm.db2pe.installer.languages.Dialogs", "DIALOG_DESTINATION_INFORMATION_MESSAGE_TITEL", "DIALOG_DESTINATION_UNKNOWN_FILES", new String[] {destination, wizard.getServices().getWizardLog().getLogOutput()});
									return false;
								}
								GlobalPEInstallServices.awa.getInstallService().logAndDate("Destination directory file search found "+matches+" matches for known files.");
							} else {
								GlobalPEInstallServices.awa.getInstallService().logAndDate("Destination directory exists, but /bin directory does not exist");
								showLocalizedErrorMsg(wizard,"com.ibm.db2pe.installer.languages.Dialogs", "DIALOG_DESTINATION_INFORMATION_MESSAGE_TITEL", "DIALOG_DESTINATION_UNKNOWN_FILES", new String[] {destination, wizard.getServices().getWizardLog().getLogOutput()});
								return false;
							}
						} 
					} else {
						GlobalPEInstallServices.awa.getInstallService().logAndDate("Destination directory does not exist yet. Skipping search for unknown files");
					}
				} catch(Throwable _t) {
					// Failures of the known-files search are tolerated, not reported as an error.
					GlobalPEInstallServices.awa.getInstallService().logAndDate("Unexpected behaviour: Search for unknown files terminated abnormal. Toleration mode for current destination directory.");
				}
			}
			
			// continue only if the edition specific start check succeeds
			if (!PEEditionStarted()) {
				// Returns false silently: any message for the user is up to the subclass.
				return false;
			}
			// check for locks on the destination directory
			  if(checkDestinationDirectory(wizard, destination)) {
				  GlobalPEInstallServices.awa.getInstallService().logAndDate("No files locked in destination directory");
				  
				  GlobalPEInstallServices.awa.getInstallService().logAndDate("IBM Performance Expert not started.");
				  // check for other PE editions on this destination
				  if (PEInstances.containsDirectoryOtherProducts(destination, wizard))  {
				    // no other PE edition at same dest found
				    // editions are to be migrated.
				    GlobalPEInstallServices.awa.getInstallService().logAndDate("No IBM DB2 Performance Expert products detected");
				    // Migration runs only after the lock check passed and no other products were
				    // found; note containsDirectoryOtherProducts returning true is the "none
				    // found" case here.
				    PEEditionMigrationAction();
				  } else {
				  
				  GlobalPEInstallServices.awa.getInstallService().logAndDate("Other IBM DB2 Performance Expert products detected");
	                showLocalizedErrorMsg(wizard,"com.ibm.db2pe.installer.languages.Dialogs", "DIALOG_DESTINATION_INFORMATION_MESSAGE_TITEL", "DIALOG_DESTINATION_UNKNOWN_FILES", new String[] {destination, wizard.getServices().getWizardLog().getLogOutput()});
	               return false;	  
				  
				  }
				  return true;
				  
			  } else {
				  GlobalPEInstallServices.awa.getInstallService().logAndDate("Files locked in destination directory");
				  showLocalizedErrorMsg(wizard,"com.ibm.db2pe.installer.languages.Error", "ERROR_TITEL_DESTINATION_CHOOSE", "ERROR_FILES_LOCKED", new String[] {destination, wizard.getServices().getWizardLog().getLogOutput()});
				  return false;
			  }
			
		} catch(Throwable _t) {
			GlobalPEInstallServices.awa.getInstallService().logAndDate("Unexpected behaviour: PE specific destination directory check terminated abnormal. Toleration mode for current destination directory."+_t.getLocalizedMessage());
			return true;
		}
	}
	
	
	/**
	 * Counts entries of givenFiles present in knownFiles, duplicates counted each time. On a null
	 * array or other failure it returns the count reached so far, which may be 0 and then rejects
	 * the directory.
	 */
	private int getFileMatches(String[] givenFiles, String[] knownFiles) {
		// count how many of the given files are known files
		int founds = 0;
		try {
			ArrayList knownFilesList = new ArrayList();
			for(int i=0;i<knownFiles.length;i++) {
				knownFilesList.add(knownFiles[i]);
			}
			for(int i=0;i<givenFiles.length;i++) {
				if(knownFilesList.contains(givenFiles[i])) {
					founds++;
				}
			}
		} catch(Throwable _t) {
			GlobalPEInstallServices.awa.getInstallService().logAndDate("Unexpected behaviour: Search for unknown files terminated abnormal. Matches count is: "+founds);
		}
		return founds;
	}
	
	/**
	 * Only logs what it finds; its results never affect the outcome of CheckDestinationPath, and
	 * every failure is swallowed.
	 */
	private void checkDestinationDirectoryForPEInstances(Wizard wizard, String destination){
		// check if there is a PE installation at this destination
		try {
			// check with API
			if(!PEInstances.isUpdate(destination)) {
				try {
					GlobalPEInstallServices.awa.getInstallService().logAndDate("Search for PE instances in destination directory: "+destination);
					// no - search iilf and use it if it is available...
					if (new File(destination+"/bin/iilf").isFile()) {
						// extract from iilf the VPD_IILF section
						SystemCheck.extractInformationFromIILF(destination+"/bin/iilf", "VPD_IILF");
						GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory("Found IILF file at position: "+destination+"/bin/iilf");
					} else if (new File(destination+"/uninstall/uninstall.jar").isFile()) {
						GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory("Found Uninstaller information file at position: "+destination+"/uninstall/uninstall.jar");
						SystemCheck.previousInstallationCheckPerUninstallerRegistryFileParsing(destination);
					}
				} catch(Throwable _t) {
					GlobalPEInstallServices.awa.getInstallService().logAndDate("Search in current destination directory for a PE instance terminated abnormal.");
				}
			} else {
				GlobalPEInstallServices.awa.getInstallService().logAndDate("Found already an instance in destination directory: "+destination);
			}
		} catch(Throwable _t) {
			GlobalPEInstallServices.awa.getInstallService().logAndDate("Unexpected behaviour: Search for PE instances in destination directory terminated abnormal.");
		}
	}
	
	/**
	 * Showing a localized message
	 * 
	 * @param wizard the current wizard
	 * @param bundle the Language bundle for title and message
	 * @param titleResourceKey the message ResourceKey for the title
	 * @param messageResourceKey
	 * @param arguments
	 */
	protected void showLocalizedErrorMsg(Wizard wizard, String bundle, String titleResourceKey, String messageResourceKey, String[] arguments) {
		try {
			String resourceTitle = LocalizedStringResolver.resolve(bundle, titleResourceKey);
			String resourceMessage;
			
			// An empty arguments array selects the resolve overload without placeholders; a null
			// array throws and ends up as the Error below.
			if(0 != arguments.length)
				resourceMessage = LocalizedStringResolver.resolve(bundle, messageResourceKey, arguments);
			else 
				resourceMessage = LocalizedStringResolver.resolve(bundle, messageResourceKey);
			wizard.getServices().displayUserMessage(resourceTitle, resourceMessage, 
				4);
		} catch(Exception _e) {
			// Turns any resolution or display failure into an Error, which the Throwable catch in
			// CheckDestinationPath then treats as toleration (returns true).
			throw new Error();
		}	
	}
	
	/**
	 * Checking the destination directory for locks
	 * 
	 * @param wizard The current wizard
	 * @param destination The destination directory
	 * 
	 * @return if check is okay true, else false
	 * 
	 */
	private boolean checkDestinationDirectory(Wizard wizard, String destination) {
		// get destination directory
		File destDirectory = new File(destination);	
		
		// set default return value
		boolean everythingOkay = true;
		
		// execute slibclean command on OS type 1
		try {
			// slibclean runs before the scan so that cached shared libraries on that OS do not
			// show up as locked files.
			if(1 == GlobalPEInstallServices.awa.getInstallService().currentOS()) {
				CommandUtils.executeCommand("slibclean", new String[] {});
			}
		} catch(Throwable _e) {
			GlobalPEInstallServices.awa.getInstallService().logAndDate("Error while cleaning up with \"slibclean\" command");
		}
		
		
		// check all needed files
		if(!checkAllFilesforLock(destDirectory, wizard)) {
			GlobalPEInstallServices.awa.getInstallService().logAndDate("Files are locked in the destination directory");
			everythingOkay = false;
		}
		
		return everythingOkay;
	}

	
	/**
	 * Checking all files in the destination directory for locks (recursive) 
	 * 
	 * @param dir The destination directory
	 * @return if no files lockes everything oaky, else false
	 */
	private boolean checkAllFilesforLock(File dir, Wizard wizard) {
		boolean allFilesNotLock = true;
		boolean scan = true;
		String absDir = dir.getAbsolutePath();
		
		// A missing or unreadable directory counts as unlocked, so a not-yet-created destination
		// passes.
		if(dir.exists() && dir.isDirectory() && dir.canRead()) {
			//get all files
			File[] files = dir.listFiles();
			//check every single file
			for(int i=0; i< files.length; i++) {				
				//check for directory
				if(files[i].isDirectory()) {
					//recursive call for subdirectory
					allFilesNotLock = checkAllFilesforLock(files[i], wizard) && allFilesNotLock;	
				} else {
					RandomAccessFile rfd = null;
					// try to get write access
					try {
						// Opening read-write is the lock probe: failing to open means locked.
						// Opening with "rw" creates nothing here since the file was just listed,
						// but a file deleted in between would be created.
						rfd = new RandomAccessFile(files[i], "rw");					
					} catch(Throwable _t) {
						try {
							// A lock is ignored for files matching EXCLUSIONPATTERNFORLOCKSCAN;
							// any other locked file makes the check fail.
							String currentfile = files[i].getName();
							
							//returns "true" if file should be scanned
							scan = scanNecessary(currentfile, wizard);
							
							// Every non-excluded locked file is logged, not only the first.
							if(scan){
								allFilesNotLock = false;
								GlobalPEInstallServices.awa.getInstallService().logAndDate("The installation cannot proceed because the file "+currentfile+" within directory "+absDir+" is locked.");
								
							}
							//excluded file locked => ignored
							else{
								GlobalPEInstallServices.awa.getInstallService().logAndDate("The installation ignored the lock of file "+currentfile+" within directory "+absDir+" and tries to overwrite it.");
									
							}
							
						} catch(Exception e1){
							
                           
						}
					} finally {
						// if the random access file was established, close it
						if(rfd != null) {
							try {
								rfd.close();
							} catch(Throwable _t) {}
						}
					}
				}

			}
		}
		return allFilesNotLock;
	}
	
	
	/**
	 * Checks whether a suspicious file matches one of the exclusion patterns
	 * @param FileToScrutinize The suspicious file
	 * @return true if the file should be scanned
	 */
	private boolean scanNecessary(String FileToScrutinize, Wizard wizard) {
		
		boolean scan = true;
		try{
			// exclusion pattern check
			for(int i=0; scan && i < EXCLUSIONPATTERNFORLOCKSCAN.length; i++){
				if( FileToScrutinize.toLowerCase().indexOf(EXCLUSIONPATTERNFORLOCKSCAN[i]) != -1 ){
					scan = false;
				}
			}
						
		}catch (Exception e) {  			
			GlobalPEInstallServices.awa.getInstallService().logAndDate("Error while checking file "+FileToScrutinize+" for exclusion on file lock scan: "+e.toString());			
		}
		return scan;
		
	}
	
	
}
