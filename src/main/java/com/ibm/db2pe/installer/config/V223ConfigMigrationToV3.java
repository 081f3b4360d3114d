/*
 * Carries agent settings over from /var/db2pe/v22/ to /var/db2pe/v3/ as one installer wizard step.
 * customExecute asks PEInstances whether the install location is a V2 agent migration, and only
 * then runs migrateAgentConfigFiles. That method creates the V3 directory if needed. It then
 * either merges the root db2peage.cfg into an existing V3 copy through compareConfigFiles or
 * copies the file across. Each V2.2 instance subdirectory not yet present is copied and passed to
 * changeDirectoryRights, and path values in the V3 file are finally rewritten by
 * replaceProperties. Failures are logged and swallowed at each level rather than passed back to
 * the wizard.
 */
package com.ibm.db2pe.installer.config;

import com.ibm.db2pe.installer.utility.PEInstances;
import com.ibm.db2pe.installer.wizard.AbstractWizardAction;
import com.installshield.util.FileAttributes;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Set;

public class V223ConfigMigrationToV3 extends AbstractWizardAction  {
	
    public V223ConfigMigrationToV3(){
    	super();
    }

    public void customBuild(WizardBuilderSupport support) throws IOException {
    	return;
    }

    /**
     * Catching Throwable means even an error inside the migration check ends as a log line, and
     * the wizard goes on with its next step.
     */
    public void customExecute(WizardBeanEvent event) throws ServiceException {
    	try {
    		getInstallService().logAndDate("####################################################################################################");
			getInstallService().logAndDate("Agent Migration Step");
        	// The install location is resolved from the wizard variable and handed over together
        	// with the wizard, so that PEInstances alone decides whether a migration is due.
        	if (PEInstances.IsMigrationFromV2Agent(resolveString("$P(installLocation)"), this.getWizard())){  
        		getInstallService().logAndDateSubCategory("Agent Migration from V2");
        		migrateAgentConfigFiles();
        	}
        	else{
        		getInstallService().logAndDateSubCategory("No Agent Migration from V2");
        		getInstallService().logAndDateSubCategory("No migration of the configuration files needed.");
        	}
        	getInstallService().logAndDate("Agent Migration Step finished");
		} catch (Throwable e) {
			getInstallService().logAndDate("Agent Migration Step terminated abrnormal. Reason: " + e.toString()+ " : "+e.getLocalizedMessage());
		}
		return;
    }

	/*
     * Methode moves V2.2 AGENT instance settings to V3 Agent settings
     */
    private void migrateAgentConfigFiles()
	{
    	// Both directory paths end in a slash, so plain concatenation builds file paths such as
    	// "/var/db2pe/v22/db2peage.cfg".
    	final String v22DirPath   = "/var/db2pe/v22/";
    	final String v3DirPath    = "/var/db2pe/v3/";
    	final String CFG_FILENAME = "db2peage.cfg";
    	
    	File cfgFileV22    = new File(v22DirPath+CFG_FILENAME);
    	File cfgNewFileV3  = new File(v3DirPath+CFG_FILENAME);
    	File cfgDirV22     = new File(v22DirPath);
    	File cfgDirV3      = new File(v3DirPath);
    	
    	try{
    		// Without a V2.2 directory no copying is done, but the replaceProperties call at the
    		// end still runs on any existing V3 file.
    		if (cfgDirV22.isDirectory()){
    			// create destination path?
    			if (cfgDirV3.isDirectory()==false){
    				getInstallService().logAndDateSubCategory("New configuration directory does not exist. Creating...");
    				getFileService().createDirectory(cfgDirV3.getCanonicalPath());
    				
    				// Success is judged only by the directory existing afterwards. The return here
    				// also skips the final replaceProperties step.
    				if (cfgDirV3.isDirectory()==false){
    					getInstallService().logAndDateSubCategory("...failed. Skip migration.");
    					return;
    				}else{
    					getInstallService().logAndDateSubCategory("...succeeded ");
    				}
    				
	    			// Rights are set only on a directory created in this run, and an existing V3
	    			// directory is left untouched. A failure here is only logged, and the copying
	    			// still goes ahead.
	    			try{
	    				// permission bits of the new directory
	    				FileAttributes fa = getFileService().getFileAttributes(cfgDirV3.getCanonicalPath());
	    				fa.setAttributeState(1,   true);
	    				fa.setAttributeState(2,   true);
	    				fa.setAttributeState(4,   true);
	    				fa.setAttributeState(8,   true);
	    				fa.setAttributeState(16,  false);
	    				fa.setAttributeState(32,  true);
	    				fa.setAttributeState(64,  true);
	    				fa.setAttributeState(128, false);
	    				fa.setAttributeState(256, true);
	    				
	    				getFileService().setFileAttributes(cfgDirV3.getCanonicalPath(),fa);
	    				
	    				getInstallService().logAndDateSubCategory("Rights change succeeded.");
	    			}
	    			catch(Exception ex){
	    				getInstallService().logAndDateSubCategory("Rights change failed.");
	    			}
    			}
    			
    			// Copy Root Config file
    			if (cfgFileV22.isFile()){
    				getInstallService().logAndDateSubCategory("Migrate "+cfgFileV22.getCanonicalPath());
    				
        			// An existing V3 file is never overwritten; compareConfigFiles adds only the
        			// keys it lacks.
        			if (cfgNewFileV3.isFile()==true){
        				getInstallService().logAndDateSubCategory("New configuration file already exist. Checking entries..");
        				compareConfigFiles(cfgFileV22.getCanonicalPath(),cfgNewFileV3.getCanonicalPath());
        			}
        			else
        			{
        				getInstallService().logAndDateSubCategory("...");
        				getInstallService().logAndDateSubCategory(cfgFileV22.getCanonicalPath()+":"+cfgNewFileV3.getCanonicalPath()+":"+true);
        				getFileService().copyFile(cfgFileV22.getCanonicalPath(), cfgNewFileV3.getCanonicalPath(), true);
        				
        				// The copy counts as successful only if the destination file exists
        				// afterwards, whatever copyFile itself reported.
        				if (cfgNewFileV3.isFile()==true){
        					getInstallService().logAndDateSubCategory("Configuration file migration was successful");
        				}
        				else{
        					getInstallService().logAndDateSubCategory("Configuration file migration of was not successful, file does not exists.");
        				}
        			}
    			}
    			else // no original root config file
    			{
    				getInstallService().logAndDateSubCategory("Could not migrate configuration file. File " +cfgFileV22+ " not found.");
    			}
    			
    			// Check instance dirs
    			String[] instanceDirNames = cfgDirV22.list();
    			
    			getInstallService().logAndDateSubCategory("Check instance directories("+instanceDirNames.length+"):");
    			for (int iinstances=0; iinstances < instanceDirNames.length; iinstances++){
    				getInstallService().logAndDateSubCategory("Check: "+instanceDirNames[iinstances]);
    				
    				File oldInstDir = new File(v22DirPath+instanceDirNames[iinstances]);
    				File newInstDir = new File(v3DirPath+instanceDirNames[iinstances]);
    				
	    			if (oldInstDir.isDirectory()){
	    				getInstallService().logAndDateSubCategory("Migrate "+oldInstDir.getCanonicalPath());
	    				
	    				// An existing destination instance directory is kept as it is, with no
	    				// merge of its contents.
	    				if (newInstDir.isDirectory()==true){
	        				getInstallService().logAndDateSubCategory("Skip migration of "+oldInstDir.getCanonicalPath()+" because destination "+newInstDir.getCanonicalPath()+" already exists.");
	        			}
	        			else{
	        				getInstallService().logAndDateSubCategory("...");
	        				getInstallService().logAndDateSubCategory(oldInstDir.getCanonicalPath()+":"+newInstDir.getCanonicalPath()+":"+true+":"+true);
	        				getFileService().copyDirectory(oldInstDir.getCanonicalPath(), newInstDir.getCanonicalPath(), true,true);
	        				
	        				if (newInstDir.isDirectory()==true){
	        					getInstallService().logAndDateSubCategory("Directory migration was successful");
	        					// Ownership is changed only for directories copied in this run.
	        					changeDirectoryRights(newInstDir);
	        				}
	        				else{
	        					getInstallService().logAndDateSubCategory("Directory migration of was not successful, direcotry does not exists.");
	        				}
	        			}
	    			}
	    			else // not a directory, skip this entry
	    			{
	    				getInstallService().logAndDateSubCategory("Skip migration of "+oldInstDir.getCanonicalPath()+".");
	    			}
    			}	
    		}
    		else // No valid config root directory, skip migration
    		{
    			getInstallService().logAndDateSubCategory("Configuration directory "+cfgDirV22.getCanonicalPath() +" not found.");
    		}
    		
    		getInstallService().logAndDateSubCategory("Check content of file"+v3DirPath+"");
    		// Canonical paths carry no trailing slash, so a value of exactly "/var/db2pe/v22"
    		// becomes "/var/db2pe/v3".
    		replaceProperties(v3DirPath+CFG_FILENAME,new File(v22DirPath).getCanonicalPath(),new File(v3DirPath).getCanonicalPath());
    	}
    	catch (Throwable e){
    		getInstallService().logAndDateSubCategory("Migration of the IBM DB2 Performance Expert Agent config files failed: "+e.getLocalizedMessage()+" : "+this);
    	}

	}

    /*
     * Methode changes the file rights.
     */
    
    private void changeDirectoryRights(File aDir)
    {
    	getInstallService().logAndDateSubCategory("Changing directory rights.");
    	final String checkLocation = "/var/db2pe/";
    	
    	try{
    		// Because the canonical path resolves links, a directory whose real location lies
    		// outside /var/db2pe/ fails this check and is left alone.
    		if (aDir.getCanonicalPath().startsWith(checkLocation)){
    			getInstallService().logAndDateSubCategory("Security check ok: " + checkLocation);
    			// The owner argument is the directory's last name component, so
    			// /var/db2pe/v3/inst1 gives "chown -R inst1 /var/db2pe/v3/inst1".
    			String command="chown -R "+aDir.getName()+" "+aDir.getAbsolutePath();
    			
    			getInstallService().logAndDateSubCategory("Using command: "+command);
    			Runtime rt = Runtime.getRuntime();
    		    try{
	    			Process proc = rt.exec(command);
	    			// Blocks until chown ends, so the caller's next directory copy starts only
	    			// afterwards.
	    			proc.waitFor();
    		    }
    		    catch(Exception e){
    		    	getInstallService().logAndDateSubCategory("Command terminated abnormal. Reason: " +e.getLocalizedMessage());
    		    }
    		    getInstallService().logAndDateSubCategory("Command completed successfully."); 
    		}    	
    		else{
    			getInstallService().logAndDateSubCategory("Security check failed: " + checkLocation + " : " + aDir);
    		}
    	}
    	catch(Throwable e){
    		getInstallService().logAndDateSubCategory("Unexpected behaviour: Security check failed: " + e.getLocalizedMessage());
    	}
    }
    
    /*
     * Methode changes a value in a property file.
     */
    private void replaceProperties(String propertyFile, String oldProperty, String newProperty){
    	
		File propFile = new File(propertyFile);
		Properties props = new Properties();
		Set keys = null;
		String key = null;
		InputStream is = null;
		FileOutputStream os = null;
		boolean isFileChanged = false;
		String value = null;

		// Both paths are trimmed because values are compared after trimming too.
		oldProperty = oldProperty.trim();
		newProperty = newProperty.trim();

		getInstallService().logAndDateSubCategory("Replacing the content " + oldProperty+ " with " +newProperty + " in file "+ propertyFile);
		try{
			if(propFile.isFile()){
				is = new FileInputStream(propertyFile);
				
				props.load(is);

				keys = props.keySet();

				for (Object element : keys) {
					key = String.valueOf(element);
					value = props.getProperty(key).trim();
					// Only whole-value matches are replaced; a value such as
					// "/var/db2pe/v22/inst1" contains the old path but stays unchanged.
					if (value.equals(oldProperty)){
					   getInstallService().logAndDateSubCategory("Changing entry " + key+". Replacing value from "+value+" to "+newProperty);
					   props.setProperty(key, newProperty);
					   isFileChanged = true;
					}
					else{
					   getInstallService().logAndDateSubCategory("Entry " + key+ " ok.");
					}
				}
				// The file is rewritten only when a value changed. store writes the whole property
				// set anew, so the original comments and entry order are not preserved.
				if (isFileChanged == true){
					getInstallService().logAndDateSubCategory("Saving file to " + propertyFile);
					os = new FileOutputStream(propertyFile);
					props.store(os, ""); 
				}
				else{
					getInstallService().logAndDateSubCategory("No entries changed.");
				}
			}
			else{
				getInstallService().logAndDateSubCategory("File "+ propertyFile + " does not exist.");
			}

		}
		catch (Throwable e){
			getInstallService().logAndDateSubCategory("Replacing path variable terminates abnormal. Reason: " + e.getLocalizedMessage());
		}
		finally{
			try{
				if (is != null) is.close();
				if (os != null) os.close();
			}
			catch (IOException e){
			}
		}
    }
    
    /*
     * Methode compares old config file with new setting.
     * If an entry is not found in the new data structure, the
     * old setting is stored in the new file.
     */
    private void compareConfigFiles(String oldConfigFile, String newConfigFile){
    	// Merges by key: old keys missing from the new file are added with their old values, and
    	// keys already present keep their new values. Old A=1,B=2 with new A=5 gives A=5,B=2.
    	Properties oldCfgProps = new Properties();
		Properties newCfgProps = new Properties();
		InputStream is = null;
		FileOutputStream os = null;
		boolean isFileChanged = false;
    	
		try{
			getInstallService().logAndDateSubCategory("Load source file: "+ oldConfigFile);
 			is = new FileInputStream(oldConfigFile);
			oldCfgProps.load(is);
			// The first stream is closed here because the variable is reused, and the finally
			// block only sees the last stream assigned.
			is.close();
			
			getInstallService().logAndDateSubCategory("Load destination file: "+ newConfigFile);
			is = new FileInputStream(newConfigFile);
			newCfgProps.load(is);
			
			String key; 
			for(Object element : oldCfgProps.keySet()){
				key = String.valueOf(element);
				getInstallService().logAndDateSubCategory("Check configuration entry " + key);
				
				if (newCfgProps.containsKey(key) == false){
					getInstallService().logAndDateSubCategory("Migrating configuration entry for " + key +".");
					newCfgProps.put(key, oldCfgProps.getProperty(key));
					isFileChanged=true;
				}
				else{
					getInstallService().logAndDateSubCategory("Configuration for " + key +" already exists.");
				}
			}
			
			// Saving happens only when at least one key was added, so an already complete file is
			// not rewritten.
			if (isFileChanged == true){
				getInstallService().logAndDateSubCategory("Saving Configuration file.");
				os = new FileOutputStream(newConfigFile);
				newCfgProps.store(os,"");
			}
			else{
				getInstallService().logAndDateSubCategory("No entries for migration found.");
			}
		}
		catch(Throwable e){
			getInstallService().logAndDateSubCategory("Check of the IBM DB2 Performance Expert Agent configuration file failed: "+e.getLocalizedMessage()+" : "+this);
		}
		finally{
			try{
				if (is != null) is.close();
				if (os != null) os.close();
			}
			catch (IOException e){
			}
		}
    }

}
