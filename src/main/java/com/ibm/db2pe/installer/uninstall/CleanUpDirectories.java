/*
 * Removes an installed product's directory during uninstall: customExecute resolves the install
 * location, deletes each child of it and then the directory itself. When currentOS() returns 7,
 * entries go through the file service, with deleteOnExit and a second deleteDirectory pass as
 * fallbacks. Otherwise deleteOnUnix runs rm and records any path that survives in the static
 * script_remove_list. If that list is not empty afterwards, generatePostRemoveScript writes a
 * shell script of rm commands for those paths. The static fields carry the install location from
 * customExecute to the helpers, so the helpers rely on customExecute having set them first.
 */
package com.ibm.db2pe.installer.uninstall;

import com.ibm.db2pe.installer.wizard.AbstractWizardAction;
import com.installshield.util.FileAttributes;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class CleanUpDirectories extends AbstractWizardAction
{

    /**
     * Set by customExecute from the resolved install location; being static, it is shared by every
     * instance in the JVM.
     */
    private static String productLocation = null;

    private static File productLocationFile = null;

    private static File[] productLocationChildrenFiles = null;

    /**
     * resolveString turns this expression into the install directory path at run time.
     */
    private static final String PRODUCT_LOCATION = "$P(installLocation)";
    /**
     * Used only for the lines written into the post uninstall script; deleteOnUnix passes the same
     * options to exec as separate arguments instead.
     */
    private static final String DELETE_FILE_ON_UNIX = "rm -f";
    private static final String DELETE_DIRECTORY_ON_UNIX = "rm -rf";

    /**
     * Paths that still existed after rm. deleteOnUnix fills it, and generatePostRemoveScript reads
     * it and adds the script's own path. It is static and nothing here clears it, so entries from
     * an earlier call in the same JVM stay in it.
     */
    private static ArrayList<String> script_remove_list = new ArrayList<String>();
    /**
     * Minimal free disk space needed on the target device in order to create a post uninstall script.
     */
    private static final int NEEDEDFREEDISKSPACE = 5000;

    /**
     * Adds nothing at build time; all the work happens in customExecute.
     */
    public void customBuild( WizardBuilderSupport builder ) throws IOException
    {
    }

    /**
     * Every failure is logged and never rethrown. A catch inside the loop keeps one failing child
     * from stopping the rest, and the outer catch covers resolving, validating and listing the
     * root.
     */
    public void customExecute( WizardBeanEvent event ) throws ServiceException
    {
        try
        {
            this.productLocation = resolveString( PRODUCT_LOCATION );
            getInstallService().logAndDateSubCategory( "Destination Directory is:" + productLocation );
            
            productLocationFile = new File( productLocation );

            // Check: if the installation location is a valid directory.
            if( productLocationFile.isDirectory() )
            {
                getInstallService().logAndDateSubCategory( "Installation directory validated." );

                // Read the chidren(files/directories) of the installation directory.
                productLocationChildrenFiles = productLocationFile.listFiles();
                
                getInstallService().logAndDateSubCategory( "Installation subdirectory validated. Found " + productLocationChildrenFiles.length + " files/folders." );

                // For each fild/directory try to delete the files/directories.
                for(int i = 0; i < productLocationChildrenFiles.length; i++){
                    try
                    {
                        getInstallService().logAndDateSubCategory( "Check directory: " + productLocationChildrenFiles[i] );

                        // Windows: delete the content of the main directory through the file service.
                        if( 7 == currentOS()){

                            // If the content is a file, try to delete it.
                            if(productLocationChildrenFiles[i].isFile()){
                                getInstallService().logAndDateSubCategory( "File found:");
                                getFileService().deleteFile(productLocationChildrenFiles[i].getAbsolutePath());
                            }
                            else{
                                getInstallService().logAndDateSubCategory( "Directory found:");
                                getFileService().deleteDirectory(productLocationChildrenFiles[i].getAbsolutePath());
                            }

                            // Try to delete files on exit from the java VM if they still exist.
                            if(productLocationChildrenFiles[i].exists()){
                                getInstallService().logAndDateSubCategory( "File/Directory could not be deleted normally.");
                                productLocationChildrenFiles[i].deleteOnExit();
                                getInstallService().logAndDateSubCategory( "Request to delete File/Directory at JVM termination send.");
                            }
                        }
                        // Unix: delete files/directories
                        else{
                            // deleteOnUnix returns false only when an exception was thrown. A path
                            // that rm left behind still returns true, but it has been added to
                            // script_remove_list.
                            if( deleteOnUnix(productLocationChildrenFiles[i].getAbsolutePath())==false){
                                getInstallService().logAndDateSubCategory( "Abnormal completion of command." );
                            }
                        }
                    }
                    catch( Throwable t )
                    {
                        getInstallService().logAndDateSubCategory( "Failed to check and /or delete: " + productLocationChildrenFiles[i] + " Reason: " + t.toString() + " : " + this );
                    }
                }
                
                getInstallService().logAndDateSubCategory( "Subdirectory check completed." );
                
                // Windows: try to delete the possible remaining files/directory.
                if (7 == currentOS()){
                    productLocationFile.deleteOnExit();
                    // on Windows try to remove remaining files (service problem, locked files ..)
                    deleteProductFileWindows(productLocationFile);
                    getInstallService().logAndDateSubCategory( "Request to delete root directory " + productLocationFile.getCanonicalPath() + " at JVM termination send.");

                }
                // Unix: try to delete the possible remaining files/directory.
                else
                {
                    // Deleting the root after its children catches anything the loop missed. Every
                    // surviving path is on script_remove_list by now, so a non-empty list is what
                    // triggers the script.
                    if( deleteOnUnix(productLocationFile.getAbsolutePath())==false){
                        getInstallService().logAndDateSubCategory( "Abnormal completion of command." );
                    }
                    getInstallService().logAndDateSubCategory( "Deletion failed list: " + script_remove_list.size() );
                    if (0!=script_remove_list.size() ){
                        generatePostRemoveScript();
                    }
                }


            }
            else
            {
                getInstallService().logAndDateSubCategory("Cleanup of installation directory could not proceed because: " + productLocationFile.getCanonicalPath() + " is no valid directory or does not exist.");
            }
        }
        catch( Throwable t )
        {
            getInstallService().logAndDateSubCategory("Cleanup of installation directory terminated abnormal: " + t.getLocalizedMessage() + " : " + this);
        }
        
    }

    /**
     * Calls the three-argument deleteDirectory on each remaining child, then on the base
     * directory, and logs the int it returns. Going by the log texts, 1 means removal after reboot
     * and 0 means deleted; any other value is logged as it is. Children go first so the base can
     * be empty when its turn comes. An exception skips the remaining calls and is only logged.
     */
    private void deleteProductFileWindows(File productLocationFile){
        try {
                getInstallService().logAndDateSubCategory("Removing remaining files/directories");
                File[] childrenFiles = productLocationFile.listFiles();
                String child = null;
                for( int i = 0; i < childrenFiles.length; i++ )
                {
                    child = childrenFiles[i].getCanonicalPath();
                    int result = getFileService().deleteDirectory( child, false, true );
                    if( 1 == result )
                    {
                        getInstallService().logAndDate( "Directory " + child + " will be deleted after reboot");
                    }
                    else if( 0 == result )
                    {
                        getInstallService().logAndDate( "Directory " + child + " deleted succesfully." );
                    }
                    else
                    {
                        getInstallService().logAndDate( "Delete action for " + child + " returned: " + result );
                    }
                }
                
                
                getInstallService().logAndDate("Delete installation base directory");
                String base = productLocationFile.getCanonicalPath();
                int result = getFileService().deleteDirectory(base, false, true );
                if( 1 == result )
                {
                    getInstallService().logAndDate( "File " + base + " will be deleted after reboot");
                }
                else if( 0 == result )
                {
                    getInstallService().logAndDate( "File " + base + " deleted succesfully." );
                }
                else
                {
                    getInstallService().logAndDate( "Delete action for " + base + " returned: " + result );
                }
                
        } catch (Throwable t ) {
            getInstallService().logAndDate( "Removing remaining files/directories terminated abnormal. Some files/directories may not be deleted. Reason: " +  t.getLocalizedMessage() );
        }
    }
    
    /**
     * Writes a script that first changes directory and then has one rm line per list entry. It
     * places the script in the candidate location with the most free space, provided that space
     * exceeds NEEDEDFREEDISKSPACE; otherwise the leftover paths are only logged.
     */
    private void generatePostRemoveScript(){
    	
    	long fsize = 0;
    	File script = null, basedir=null;
    	long freespace = 0;
    	String target=null;
    	
    	Iterator i = null;
    	try
		 {
			 getInstallService().logAndDateSubCategory( "Create post uninstall delete script. Some files/directories could not be deleted normally." );
			 
			 // Pick the script location with the most free space.
			 for( int c = 0 ; c < SoftwareRegistrationUpdate.POST_UNINSTALL_SCRIPT_LOCATIONS.length;++c ){
				 getInstallService().logAndDateSubCategory( "Free space in " + SoftwareRegistrationUpdate.POST_UNINSTALL_SCRIPT_LOCATIONS[c] + ": "  );
				 fsize = getFileService().getPartitionFreeSpace(SoftwareRegistrationUpdate.POST_UNINSTALL_SCRIPT_LOCATIONS[c]);
 				 getInstallService().logAndDateSubCategory( " " + fsize  );

				 // The strict comparison matters. If the locations report 8000, 12000 and 12000,
				 // the second one wins, because a tie keeps the earlier location. A location
				 // reporting 0 or less is never picked.
				 if (fsize > freespace){
					freespace=fsize;
					target = SoftwareRegistrationUpdate.POST_UNINSTALL_SCRIPT_LOCATIONS[c];
				}
			}
			 
			// Strictly greater, so exactly 5000 free still takes the else branch. freespace stays
			// 0 when no location reports more than 0, which also keeps a null target out of this
			// branch.
			if (NEEDEDFREEDISKSPACE < freespace){
				getInstallService().logAndDateSubCategory( "Taking " + target + ". Free space: " + freespace  );
				// The script name is appended to target directly, with no separator added between
				// them.
				script = new File( target + SoftwareRegistrationUpdate.POST_UNINSTALL_SCRIPT);
				getInstallService().logAndDateSubCategory( "Script: " + script.getCanonicalPath() );
				basedir = productLocationFile.getParentFile();
				getInstallService().logAndDateSubCategory( "Script working directory is: " + basedir.getCanonicalPath() );
				// The first line changes to the parent of the install directory, so the script
				// does not run from inside a directory it is removing. A script of an earlier
				// uninstall is removed first, so the new one starts empty.
				script.delete();
				getFileService().appendToAsciiFile(script.getAbsolutePath(), new String[]{"cd " + quote(basedir.getCanonicalPath())});
				// Adding the script's path after all the other paths makes its own removal the
				// last command written, after every earlier entry.
				script_remove_list.add(script.getAbsolutePath());
				
				for ( i = script_remove_list.iterator(); i.hasNext(); ){
					basedir = new File((String)i.next());
					// File type is checked while writing. An entry that is neither a directory nor
					// a file, for example one already gone, gets no line in the script.
					if (basedir.isDirectory()){
						getFileService().appendToAsciiFile(script.getAbsolutePath(), new String[]{DELETE_DIRECTORY_ON_UNIX + " " + quote(basedir.getAbsolutePath())});
					}
					else{
						if (basedir.isFile()){
							getFileService().appendToAsciiFile(script.getAbsolutePath(), new String[]{DELETE_FILE_ON_UNIX + " " + quote(basedir.getAbsolutePath())});
						}
					}
				}
				getInstallService().logAndDateSubCategory( "Changing script properties." );

				// Together the states below give the owner read, write and execute and give group
				// and others execute only, mode 711 in octal.
				FileAttributes script_attributes = getFileService().getFileAttributes(script.getAbsolutePath());
				script_attributes.setAttributeState(1, true);		// owner-read
				script_attributes.setAttributeState(2, true);		// owner-write
				script_attributes.setAttributeState(4, true);		// owner-execute
				script_attributes.setAttributeState(8, false); 	// group-read
				script_attributes.setAttributeState(16, false); 	// group-write
				script_attributes.setAttributeState(32, true); 	// group-execute
				script_attributes.setAttributeState(64, false); 	// other-read
				script_attributes.setAttributeState(128, false); 	// other-write
				script_attributes.setAttributeState(256, true); 	// other-execute

				getFileService().setFileAttributes(script.getAbsolutePath(), script_attributes);
				getInstallService().logAndDateSubCategory( "Script creation finished." );

			}
			else{
				// Each leftover path, the script's own path excluded since it was never added
				// here, is logged for manual removal.
				getInstallService().logAndDateSubCategory( "Not enough space to create post delete script. Need at least 5000 bytes." );
				getInstallService().logAndDateSubCategory( "Some files will be left in product directory, please delete following item(s) manually:" );
				for ( i = script_remove_list.iterator(); i.hasNext(); ){
					basedir = new File((String)i.next());
					getInstallService().logAndDateSubCategory( basedir.getAbsolutePath() );
				}

			}
		 }
		 catch( Throwable t1 )
		 {
			 getInstallService().logAndDateSubCategory( "Failed to create post delete script. Maybe some file will be not removed." );
		 }

    	
    	
    }
    
    /**
     * The path in single quotes, a quote in it written as '\'', so the script's shell takes it as
     * one word and expands nothing in it.
     */
    private static String quote(String path){
        // A quote inside the path closes the string, adds an escaped quote and reopens it. For
        // example, /opt/a'b becomes '/opt/a'\''b'.
        return "'" + path.replace("'", "'\\''") + "'";
    }
    
    /**
     * Runs rm -rf for a directory or rm -f for a file, with the path as its own exec argument so
     * no shell splits or expands it. Afterwards it checks whether the path still exists. It
     * returns true whenever no exception occurs, even if the path survives; survivors go on
     * script_remove_list. A path that is neither file nor directory runs no command and counts as
     * deleted unless it exists.
     */
    private boolean deleteOnUnix (String filename ){
    	
    	boolean success=false;
    	try{
            if (new File(filename).isDirectory()){
                Process p= Runtime.getRuntime().exec(new String[]{"rm", "-rf", filename});
                // rm writes only error messages; they are read to their end so a full pipe
                // cannot block it.
                while (p.getErrorStream().read() != -1)
                    ;
                // waitFor blocks until rm exits. Its exit code is never read; the existence check
                // below decides the outcome.
                p.waitFor();

            }
            else{
                if (new File(filename).isFile()){
                	Process p = Runtime.getRuntime().exec(new String[]{"rm", "-f", filename});
                	while (p.getErrorStream().read() != -1)
                	    ;
                	p.waitFor();
                }
                else{
                    getInstallService().logAndDateSubCategory("Unexspected behaviour. Could determine if file or directory" );
                }
            }

            // This check runs whichever branch ran, so any existing path, including one that is
            // neither a file nor a directory, is queued for the post uninstall script.
            if (new File(filename).exists()){
                getInstallService().logAndDateSubCategory("File/directory: " +  filename + " could no be deleted. Adding to post delete list" );
                script_remove_list.add(filename);
            }
            else{
                getInstallService().logAndDateSubCategory( "File/directory: " +  filename + " deleted. " );
            }
            
            success=true;
        }
        catch ( Throwable t){
            getInstallService().logAndDateSubCategory( "Unexspected behaviour while deleting file/directory: " +  filename + ". Reason: " + t.getLocalizedMessage());
        }
        return success;

    }
    
}
