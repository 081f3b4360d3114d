/*
 * Removes duplicate start menu folders that point to this installation. customExecute skips Vista,
 * lists the All Users program menu, and keeps each directory whose name contains the search
 * pattern and whose shortcuts target the install directory, as judged by checkForLinkToInstallDir.
 * With more than one such folder, CleanupProgramMenues keeps the newest by modification time and
 * removes the others through deleteMenuEntry, which runs rmdir via cmd.
 */
package com.ibm.db2pe.installer.config;

import com.ibm.db2pe.installer.utility.WindowsLink.IWndLnkFileParser;
import com.ibm.db2pe.installer.utility.WindowsLink.WndLnkFileParserFactory;
import com.ibm.db2pe.installer.wizard.AbstractWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class WindowsLinkChecker extends AbstractWizardAction{
	
	/**
	 * Appended to the parent of user.home. "C:\Documents and Settings\admin" gives "C:\Documents
	 * and Settings/All Users/Start Menu/Programs".
	 */
	private static final String ALL_USER_PROGRAM_PATH     = "/All Users/Start Menu/Programs";
	private static final String USER_HOME_JAVA_PROPERTY   = "user.home";
	private static final String SEARCH_PATTERN            = "IBM DB2 Performance Expert";
	private static final String DELETE_COMMAND_DIRECTORIES = "cmd /C rmdir /s /q";
	
	private static final String WINDOWS_VISTA_PROPERTY_STRING  = "Windows Vista";
	
	private static final String OS_PROPERTY                    = "os.name";
		
	
    // Constructor
    public WindowsLinkChecker(){
    }

    /* Methods inherited from abstract base class AbstractWizardAction */
    public void customBuild(WizardBuilderSupport support) throws IOException {
    	return;
    }

    public void customExecute(WizardBeanEvent event) throws ServiceException {
    	getInstallService().logAndDate("####################################################################################################");
        getInstallService().logAndDate("Cleaning up Windows Links");
        
        File    allUsersLnkDir    = null;
        String  osStringRaw       = null;
        File    myDir             = null;
        File    installDir        = null;
        ArrayList<File> menuEntries = new ArrayList<File>();
        
        try{
        	osStringRaw = System.getProperty(OS_PROPERTY);
        
        	// program menu clean up is skipped on Vista
        	if (-1 != osStringRaw.indexOf(WINDOWS_VISTA_PROPERTY_STRING)){
        		getInstallService().logAndDate("Skipping program menu clean up for Vista: "+osStringRaw);
        		return;
        	}
        }
        catch(Exception e){
        	getInstallService().logAndDate("OS property check failed: "+e.getLocalizedMessage()+"");
        	
        }
        
        try{
        	myDir = new File( System.getProperty(USER_HOME_JAVA_PROPERTY));
        	installDir = new File (resolveString("$P(installLocation)"));
            if (myDir.isDirectory() && installDir.isDirectory()){
            	getInstallService().logAndDate("Users home directory found: "+myDir.getCanonicalPath());
            	getInstallService().logAndDate("Installation directory found: "+installDir.getCanonicalPath());
            	
			    allUsersLnkDir = new File(myDir.getParentFile().getCanonicalPath()+ALL_USER_PROGRAM_PATH);
			    
			    if (allUsersLnkDir.isDirectory()){
					getInstallService().logAndDate("Global program start menu found: "+allUsersLnkDir.getCanonicalPath());
					File[] programMenues = allUsersLnkDir.listFiles();
					getInstallService().logAndDate("Found " + programMenues.length + " menu entries.");
	
					for (int i=0;i< programMenues.length;i++){
						try{ 
							String menueName = programMenues[i].getName(); 
						    // Both the name pattern and being a directory are required; plain
						    // shortcut files directly in Programs are skipped.
						    if ((-1 != menueName.indexOf(SEARCH_PATTERN)) && programMenues[i].isDirectory()){
							   getInstallService().logAndDate("Examine " + menueName);
							   if (true == checkForLinkToInstallDir(installDir,programMenues[i])){
							      getInstallService().logAndDate("Found link to destination directory in "+menueName);
							      menuEntries.add(programMenues[i]);
							   }
							   else{
								   getInstallService().logAndDate("No link to installation directory found in "+menueName);
							   }
							}
							else{
							   getInstallService().logAndDate("Skipping "+menueName);
							}
							getInstallService().logAndDate("");
						}
						catch (Exception e)
						{}
					}
			    }
				else{
					getInstallService().logAndDate("Global program start menu not found in: "+allUsersLnkDir.getCanonicalPath()+". Could not clean up Windows links.");
				}
            }
            else{
            	getInstallService().logAndDate("Users home directory "+myDir.getCanonicalPath()+" or installation directory "+installDir.getCanonicalPath()+" could not be found. Could not clean up Windows links.");
	        }
            
            int menuEntryCount = menuEntries.size();
            
            getInstallService().logAndDate("menuEntryCount = "+menuEntryCount);
            
            if (menuEntryCount > 0)
            {
                // A single matching folder is the expected state, so only two or more trigger
                // deletion.
                if (1 == menuEntryCount)
                {
                	getInstallService().logAndDate("Found one menu entry to installation destination directory. No action required.");
                }
                else
                {
                	getInstallService().logAndDate("Found more than one menu entry to installation destination directory. Clean up action required.");
                	CleanupProgramMenues(menuEntries);
                }
            }
            else{
            	getInstallService().logAndDate("Found no menu entry to installation destination directory. Link creation maybe failed.");
            }
        }
        catch (Throwable e){
			getInstallService().logAndDate("Cleaning up Windows Links terminated abnormal. Reason: " + e.getLocalizedMessage());
		}
    }
    
    /**
     * Keeps every folder whose modification time equals the newest one, so ties all survive. If
     * all times are 0, newestName stays null and nothing is deleted.
     */
    private void CleanupProgramMenues(ArrayList<File> aList){
    	long   newestTime = 0;
    	String newestName = null;
    	
		try{
			for (File cur: aList)
			{
				if (newestTime < cur.lastModified())
				{
					newestTime = cur.lastModified();
					newestName = cur.getCanonicalPath();
				}
			}
			
			getInstallService().logAndDate("Last modified menu entry is: "+newestName);
					
			for (File cur: aList)
			{
				if (newestTime != cur.lastModified())
				{
					getInstallService().logAndDate("Delete old menu entry: "+cur.getCanonicalPath());
					deleteMenuEntry(cur.getCanonicalPath());
					// Deletion is confirmed by checking existence afterwards, which works because
					// deleteMenuEntry waits for the command to end.
					if (cur.exists())
					{
					   getInstallService().logAndDate("Delete of menu entry:  "+cur.getCanonicalPath()+" failed.");
					}
					else
					{
					   getInstallService().logAndDate("Menu entry: "+cur.getCanonicalPath()+ " deleted.");
					}
				}
				else
				{
					getInstallService().logAndDate("Keep menu entry: "+cur.getCanonicalPath());
				}	 
			} 
		}
		catch (Throwable e){
			getInstallService().logAndDate("Organize menu entrires terminated abnormal. Clean up incomplete. Reason: " + e.getLocalizedMessage());
		}
    }

	private void deleteMenuEntry(String aPath){
		 // Quotes the path because menu folder names contain spaces, giving for example cmd /C
		 // rmdir /s /q "C:\...\IBM DB2 Performance Expert".
		 String  deleteCommand = DELETE_COMMAND_DIRECTORIES+" \""+aPath+"\"";
		 Runtime rt = Runtime.getRuntime();
		    
		    try{
    			Process proc = rt.exec(deleteCommand);
			    
    			proc.waitFor();
    		}
    		catch (Exception e){
    			getInstallService().logAndDate("Command terminated abnormal. Reason: " + e.getLocalizedMessage()+"Command: "+deleteCommand);
    		}
		 
		 getInstallService().logAndDate("deleteCommand: " +deleteCommand);
	}
	
	
	/**
	 * Returns true at the first regular file whose parsed shortcut target lies inside aDest.
	 * Subdirectories are skipped, and a file that fails to parse is logged before the next one is
	 * tried.
	 */
	private boolean checkForLinkToInstallDir(File aDest, File menuDir){
		File[]      linkFiles    = null;
		FileInputStream is       = null;
		BufferedInputStream buf  = null;
		IWndLnkFileParser parser = null;
		String destPath          = null;
	    
		try{
	        linkFiles = menuDir.listFiles();
	          
	          
	        for (int a=0;a < linkFiles.length;a++){
	           try{ 
		    	   if (linkFiles[a].isFile())
			       {
					  getInstallService().logAndDate("Check link of file: "+linkFiles[a].getCanonicalPath());
					  // A fresh parser is created for each link file.
					  parser = WndLnkFileParserFactory.getInstance().createParser();
					  buf = null;
	
					  try {
				         is = new FileInputStream(linkFiles[a]);
						 buf = new BufferedInputStream(is);
				         destPath = parser.parse(buf).getTargetCompletePath();
					     getInstallService().logAndDate("Link Target is: '"+destPath+"' "+aDest.getCanonicalPath());
				      } finally {
				         // Closing the buffered stream also closes the wrapped FileInputStream.
				         if (buf != null)
				            buf.close();
				      }	
	            
				      // The trailing backslash requires a target inside the install directory. For
				      // "C:\PE", "C:\PE\bin\pe.exe" matches, but "C:\PE2\bin\pe.exe" and "C:\PE"
				      // itself do not.
				      if ((destPath.length() > 0) && (-1!=destPath.indexOf(aDest.getCanonicalPath()+"\\"))){
				         getInstallService().logAndDate("Match found.");
					     return true;
				      }
				      getInstallService().logAndDate("No match found.");
				      
				   }
	               else
	               {
		    	   	  getInstallService().logAndDate("Skipped directory "+linkFiles[a].getCanonicalPath());
	               }
	            }
	            catch (Exception e){
	            	getInstallService().logAndDate("Unexpected behaviour during parsing link file. Reason: " + e.getLocalizedMessage());
	            }
	        }
		}
	    catch (Exception e){
	    	getInstallService().logAndDate("Unexpected behaviour during link destination check. Skipping this menu entry: "+menuDir.getAbsolutePath() + " .Reason: "+ e.getLocalizedMessage());
	    }
	    
	    // Reached when no file matches, the folder is empty, or listing the folder failed.
	    return false;
	}
}
