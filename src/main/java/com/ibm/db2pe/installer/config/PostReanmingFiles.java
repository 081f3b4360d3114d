package com.ibm.db2pe.installer.config;

import com.ibm.db2pe.installer.wizard.AbstractWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;

/**
 * The purpose of this PostWizardAction is to rename files.
 * Each file name is built from five parts of the same index i: a resolved pre variable,
 * a prefix, the name, a resolved post variable and a postfix. Empty variable entries
 * are used as empty strings. The original and the renamed name are built the same way.
 * 
 * When performing a file renaming, the action checks if the original file exists, deletes
 * an existing destination file, and checks if the original file can be read.
 */
public class PostReanmingFiles extends  AbstractWizardAction {

	
	/**
	 * String Arrays to define variables to be used 
	 */
	protected String[] originalNamePreVariable = new String[0];
	
	/**
	 * All ten arrays are read with the same index i. Only originalName and renamedName are
	 * compared by length, so a shorter array throws ArrayIndexOutOfBoundsException. The outer
	 * handler catches it and the remaining files are not renamed.
	 */
	protected String[] originalNamePreFix = new String[0];
	
	protected String[] originalName = new String[0];
	
	protected String[] originalNamePostVariable = new String[0];
	
	protected String[] originalNamePostFix = new String[0];
	
	
	protected String[] renamedNamePreVariable = new String[0];
	
	protected String[] renamedNamePreFix = new String[0];
	
	protected String[] renamedName = new String[0];
	
	protected String[] renamedNamePostVariable = new String[0];
	
	protected String[] renamedNamePostFix = new String[0];
	
	
	/**
	 * Scratch values are overwritten on every iteration and hold the last file's parts afterwards,
	 * so one instance must not run twice at the same time.
	 */
	private String tmporiginalNamePreVariable = null;
	
	private String tmporiginalNamePreFix = null;
	
	private String tmporiginalName = null;
	
	private String tmporiginalNamePostVariable = null;
	
	private String tmporiginalNamePostFix = null;
	
	private String tmprenamedNamePreVariable = null;
	
	private String tmprenamedNamePreFix = null;
	
	private String tmprenamedName = null;
	
	private String tmprenamedNamePostVariable = null;
	
	private String tmprenamedNamePostFix = null;
	
	private String tmprenamedNameFull = null;
	
	private String tmporiginalNameFull = null;
	
	/**
	 * (non-Javadoc)
	 * @see com.ibm.db2pe.installer.wizard.AbstractWizardAction#customBuild(com.installshield.wizard.WizardBuilderSupport)
	 */
	public void customBuild(WizardBuilderSupport support) throws IOException {
				
	}

	/* (non-Javadoc)
	 * @see com.ibm.db2pe.installer.wizard.AbstractWizardAction#customExecute(com.installshield.wizard.WizardBeanEvent)
	 */
	public void customExecute(WizardBeanEvent event) throws ServiceException {
		try{
		getInstallService().logAndDate("####################################################################################################");
		getInstallService().logAndDate("Post Reanming Files:");	

		// On a length mismatch, no file is renamed and the problem is only logged.
		if(originalName.length == renamedName.length){
			
			getInstallService().logAndDateSubCategory(originalName.length+" file(s) to rename.");
			
			// Start the fileNameScheme	
			for(int i = 0; i<originalName.length; i++ ){
				
				/*
				 * Retrieve all Strings. Variable parts are resolved, empty entries stay empty.
				 */
				if(originalNamePreVariable[i].length()==0){
					// An empty variable entry skips resolveString. A null entry throws on length()
					// instead.
					tmporiginalNamePreVariable="";
				}else{
					tmporiginalNamePreVariable = resolveString(originalNamePreVariable[i]);
				}				
				tmporiginalNamePreFix = originalNamePreFix[i];				
				tmporiginalName = originalName[i];
	
				if(originalNamePostVariable[i].length()==0){
					tmporiginalNamePostVariable="";
				}else{
					tmporiginalNamePostVariable = resolveString(originalNamePostVariable[i]);
				}	
				tmporiginalNamePostFix = originalNamePostFix[i];
				

				if(renamedNamePreVariable[i].length()==0){
					tmprenamedNamePreVariable="";
				}else{
					tmprenamedNamePreVariable = resolveString(renamedNamePreVariable[i]);
				}
				tmprenamedNamePreFix = renamedNamePreFix[i];
				tmprenamedName = renamedName[i];

				if(renamedNamePostVariable[i].length()==0){
					tmprenamedNamePostVariable="";
				}else{
					tmprenamedNamePostVariable = resolveString(renamedNamePostVariable[i]);
				}
				
				tmprenamedNamePostFix = renamedNamePostFix[i];
			
				/*
				 * Add up the fileNames
				 */
				tmprenamedNameFull = tmprenamedNamePreVariable+tmprenamedNamePreFix+tmprenamedName+tmprenamedNamePostVariable+tmprenamedNamePostFix;
				// Parts are joined with no separator. For example, pre variable "/opt/x/", prefix
				// "", name "a", post variable "" and postfix ".bak" give "/opt/x/a.bak". A null
				// fixed part adds the text "null".
				tmporiginalNameFull = tmporiginalNamePreVariable+tmporiginalNamePreFix+tmporiginalName+tmporiginalNamePostVariable+tmporiginalNamePostFix;

				getInstallService().logAndDateSubCategory("Current file is: "+tmporiginalNameFull+" .Destination file name is: "+tmprenamedNameFull);
				
				/*
				 * Check files
				 */
				File file = new File(tmporiginalNameFull);
				// A missing original is skipped rather than treated as an error, so the loop goes
				// on with the next index.
				if (!file.exists()){	
					/*
					 * Append to log
					 */
					getInstallService().logAndDateSubCategory("File "+tmporiginalNameFull+" not found. Skipping this file");
				}else{
					boolean destinationFree = true; 
					/*
					 * Check for destination / target name 
					 */
					File destinationFile = new File(tmprenamedNameFull);
					// Only a regular file is deleted. A directory with the destination name stays
					// in place and is left to renameTo.
					if(destinationFile.isFile()){	
						/*
						 * Append to log
						 */
						getInstallService().logAndDateSubCategory("Destination file exists. Deleting ");
						// If the delete fails, destinationFree becomes false and this file is
						// skipped.
						destinationFree = deleteFile(tmprenamedNameFull);						
					}
					if(destinationFree){
						/*
						 * Check read access on original file
						 */
						if (file.canRead()){
							/*
							 * Check if renaming was done succesfully
							 */
							if (file.renameTo(new File(tmprenamedNameFull))){
								// renameTo returning true is checked again by looking for the
								// destination as a regular file.
								if(new File(tmprenamedNameFull).isFile()){
									/*
									 * Append to log
									 */
									getInstallService().logAndDateSubCategory("File renaming was succesfully");
								}else{
									/*
									 * Append to log. This block should never be reached
									 */
									getInstallService().logAndDateSubCategory("Unexpected behaviour: File renaming was succesfully but file does not exists");
								}

							}else{
								/*
								 * Append to log
								 */
								getInstallService().logAndDateSubCategory("Java native method could not rename File "+tmporiginalNameFull+" to "+ tmprenamedNameFull );
							}
						}else{
							/*
							 * Original file can not be read, no renaming is done.
							 */
							getInstallService().logAndDateSubCategory("File "+tmporiginalNameFull+" is not writable. Skipping this file");	
						}
					}else{
						/*
						 * Existing destination file could not be deleted
						 */
						getInstallService().logAndDateSubCategory("Problem with destination name. Skipping this file");
					}
					
				}
				
			}
		}else{
			/*
			 * Append to log. This is a configuration problem
			 */
			getInstallService().logAndDateSubCategory("Could not rename files because configuration is invalid, dumping varaibles:");	
		}
		}catch (Throwable t) {
			/*
			 * Append to log. At this block a unexpected problem is catched.
			 */
			getInstallService().logAndDateSubCategory(this+ "terminated abnormal. Reason: "+t.toString());
		}
	}
	
	/**
	 * Delete a file if it can be written
	 * @param fileName
	 * @return true if the file was deleted
	 */
	private boolean deleteFile(String fileName){
		// Returns true only when the file was writable, was deleted, and is no longer a file
		// afterwards.
		File file= new File(fileName);
		boolean deleted = false;
		if(file.canWrite()){
			if(file.delete()){
				// Checks again after delete, because only a file that is actually gone counts as
				// deleted.
				if(file.isFile()){
					/*
					 * Append to Log
					 */
					getInstallService().logAndDateSubCategory("Unexpected beaviour: File "+fileName+" is not writable");
				}else{
					deleted=true;
				}
			}else{
				/*
				 * Append to Log
				 */
				getInstallService().logAndDateSubCategory("Java native method could not rename File "+fileName);
			}
		}else{
			/*
			 * Append to Log
			 */
			getInstallService().logAndDateSubCategory("File "+fileName+" is not writable");
		}
		// Also false for a name that does not exist, since canWrite is false then.
		return deleted;
	}
	
	/*
	 * Getter & Setter Methods
	 */
	
	/**
	 * @return Returns the originalName.
	 */
	public String[] getOriginalName() {
		// Getters return the array itself, so changes made by a caller affect the next run.
		return originalName;
	}
	/**
	 * @param originalName The originalName to set.
	 */
	public void setOriginalName(String[] originalName) {
		// Setters store the given reference. Replacing one array without the others can break the
		// equal-length rule the loop relies on.
		this.originalName = originalName;
	}

	/**
	 * @return Returns the originalNamePreVariable.
	 */
	public String[] getOriginalNamePreVariable() {
		return originalNamePreVariable;
	}

	/**
	 * @param originalNamePreVariable The originalNamePreVariable to set.
	 */
	public void setOriginalNamePreVariable(String[] originalNamePreVariable) {
		this.originalNamePreVariable = originalNamePreVariable;
	}

	/**
	 * @return Returns the originalNamePreFix.
	 */
	public String[] getOriginalNamePreFix() {
		return originalNamePreFix;
	}

	/**
	 * @param originalNamePreFix The originalNamePreFix to set.
	 */
	public void setOriginalNamePreFix(String[] originalNamePreFix) {
		this.originalNamePreFix = originalNamePreFix;
	}

	/**
	 * @return Returns the renamedName.
	 */
	public String[] getRenamedName() {
		return renamedName;
	}

	/**
	 * @param renamedName The renamedName to set.
	 */
	public void setRenamedName(String[] renamedName) {
		this.renamedName = renamedName;
	}

	/**
	 * @return Returns the originalNamePostVariable.
	 */
	public String[] getOriginalNamePostVariable() {
		return originalNamePostVariable;
	}

	/**
	 * @param originalNamePostVariable The originalNamePostVariable to set.
	 */
	public void setOriginalNamePostVariable(String[] originalNamePostVariable) {
		this.originalNamePostVariable = originalNamePostVariable;
	}

	/**
	 * @return Returns the originalNamePostFix.
	 */
	public String[] getOriginalNamePostFix() {
		return originalNamePostFix;
	}

	/**
	 * @param originalNamePostFix The originalNamePostFix to set.
	 */
	public void setOriginalNamePostFix(String[] originalNamePostFix) {
		this.originalNamePostFix = originalNamePostFix;
	}

	/**
	 * @return Returns the renamedNamePreVariable.
	 */
	public String[] getRenamedNamePreVariable() {
		return renamedNamePreVariable;
	}

	/**
	 * @param renamedNamePreVariable The renamedNamePreVariable to set.
	 */
	public void setRenamedNamePreVariable(String[] renamedNamePreVariable) {
		this.renamedNamePreVariable = renamedNamePreVariable;
	}

	/**
	 * @return Returns the renamedNamePreFix.
	 */
	public String[] getRenamedNamePreFix() {
		return renamedNamePreFix;
	}

	/**
	 * @param renamedNamePreFix The renamedNamePreFix to set.
	 */
	public void setRenamedNamePreFix(String[] renamedNamePreFix) {
		this.renamedNamePreFix = renamedNamePreFix;
	}

	/**
	 * @return Returns the renamedNamePostVariable.
	 */
	public String[] getRenamedNamePostVariable() {
		return renamedNamePostVariable;
	}

	/**
	 * @param renamedNamePostVariable The renamedNamePostVariable to set.
	 */
	public void setRenamedNamePostVariable(String[] renamedNamePostVariable) {
		this.renamedNamePostVariable = renamedNamePostVariable;
	}

	/**
	 * @return Returns the renamedNamePostFix.
	 */
	public String[] getRenamedNamePostFix() {
		return renamedNamePostFix;
	}

	/**
	 * @param renamedNamePostFix The renamedNamePostFix to set.
	 */
	public void setRenamedNamePostFix(String[] renamedNamePostFix) {
		this.renamedNamePostFix = renamedNamePostFix;
	}


}
