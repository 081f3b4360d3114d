package com.ibm.db2pe.installer.access;

import com.ibm.db2pe.installer.wizard.AbstractWizardAction;
import com.installshield.util.CommandResult;
import com.installshield.util.CommandUtils;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;

/**
 * Wizard action that changes access rights of files or directories by running the chmod command;
 * subclasses decide which objects and rights via IterateObjects.
 */
public abstract class AccessChange extends AbstractWizardAction {

	private static final String CLASSDESCRIPTION = "AccessChange";
	
	private static final String CHMODCOMMAND = "chmod";
	private static final String DIRECTORYEXTENSION = "-R";
		
	@Override
	public void customBuild(WizardBuilderSupport support) throws IOException {
	}

	@Override
	public void customExecute(WizardBeanEvent event) throws ServiceException {
		
		getInstallService().log("####################################################################################################");
		getInstallService().logAndDate("Entering " + CLASSDESCRIPTION);
		IterateObjects();
	}

	/**
	 *	This method iterates through the list of corresponding directories (or files) 
	 *	and has to invoke method changeAccessDirectory for the list of object.
	 *	
	 *	Error handling for exceptions in this method is done in this method.
	 * 
	 */	
	protected abstract void IterateObjects();
		
	/**
	 *	Change access to an object (direcrtory or file).
	 *	
	 * 	@param path		path to the object (null not allowed)
	 * 	@param rights	access rights to be set on the object (null not allowed)
	 * 	@param recursive flag to change rights on a directory (true: recursive, false: not recursive, only to this items) 
	 * 	
	 * 	@return false; the result of the command is only logged
	 * 	
	 */	
	protected boolean changeAccessDirectory(String path, String rights, boolean recursive){
	
		// Never set to true, so callers always receive false whatever chmod returns; only the log
		// shows the outcome.
		boolean ok = false;
		File fileOrDirectory = null;
		CommandResult result = null;
		String [] args = null;
		try {
			File f = new File(path);
			// A directory with recursive false takes the second branch: chmod on the directory only.
			if (f.isDirectory() && recursive){
				// Builds "chmod -R <rights> <path>"; rights is passed as one argument, e.g. "755"
				// or "u+x".
				args = new String [] {AccessChange.DIRECTORYEXTENSION, rights, path};
			} else if (f.exists()){
				args = new String [] {rights, path};
			} else {
				// Reached for a missing path.
				getInstallService().logAndDateSubCategory("File or directory does not exit. Path: " + path);
			}
			// Null args means no command could be built; only a log entry is written and nothing
			// is executed.
			if (null != args){
				logCommandArguments(CHMODCOMMAND, args);
				result = CommandUtils.executeCommand(CHMODCOMMAND, args);
				getInstallService().logAndDateSubCategory("Access permission change returned: " +  result.getExitCode() + " / " + result.getStdout());
			} else {
				getInstallService().logAndDateSubCategory("command construction failed for "+ path);
			}
		} catch (Throwable e){
			getInstallService().logAndDateSubCategory("Unexpected behaviour: " + AccessChange.CLASSDESCRIPTION + " terminated abnormal. Reason: " + e.toString() +
					"\tVariables: " + this);
		}
		return ok;		
	}

	/**
	 * Non-recursive call; only the file or directory itself is changed.
	 */
	protected boolean changeAccessToFile(String fileName, String rights){
		return changeAccessDirectory(fileName, rights, false);	
	}
	
	/**
	 * Writes the full command line, e.g. "CMD: chmod -R 755 /opt/x", before it runs.
	 */
	private void logCommandArguments(String cmd, String [] args) {
		
		String msg = "";
		try {
			msg += "CMD: " + cmd;
			for (int i=0; i< args.length; i++){
				msg += " " + args[i];
			}
			getInstallService().logAndDateSubCategory(msg);				
		} catch (Throwable e){
			getInstallService().logAndDateSubCategory("Unexpected behaviour: " + AccessChange.CLASSDESCRIPTION + " while logging command arguments terminated abnormal. Reason: " + e.toString() +
					"\tVariables: " + this);
		}
	}
}
