/*
 * Finds the topmost directory along the install location that does not exist yet and stores it in
 * the wizard variable ACCESSCHANGEROOTDIRECTORY. customExecute resolves $P(installLocation) and
 * hands the result to getRootInstallationDirectoryToCreate, which walks up the path. Failures at
 * either level are only logged, and the variable then stays unset.
 */
package com.ibm.db2pe.installer.checks;

import com.ibm.db2pe.installer.wizard.AbstractWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;

public class DestinationDirectory extends AbstractWizardAction {

	private static final String ACCESSCHANGEROOTDIRECTORY = "ACCESSCHANGEROOTDIRECTORY";
	
	private String destinationDirectory = null;
	
	@Override
	public void customBuild(WizardBuilderSupport support) throws IOException {

	}

	@Override
	public void customExecute(WizardBeanEvent event) throws ServiceException {
		
		try {
			getInstallService().logAndDate("####################################################################################################");
			getInstallService().logAndDate("Destination directory check");
			
			/* get the name of the destination directory */		
			this.destinationDirectory = resolveString("$P(installLocation)");
		
			getInstallService().logAndDate("Check root installation directory");
			getRootInstallationDirectoryToCreate(this.destinationDirectory);
			getInstallService().logAndDate("Check of the root installation directory finished");
		} catch (Throwable e){
			getInstallService().logAndDate("Examination of the destination directory terminated abnormal. Reason: " +
							e.getLocalizedMessage());
		}
	}
	
	/**
	 * Find the root directory that shall be created by the installer during installation
	 * and store it in the variable ACCESSCHANGEROOTDIRECTORY.
	 *
	 * @param dir the destination directory for the installation.
	 * @return always true
	 */
   private boolean getRootInstallationDirectoryToCreate(String dir) {
		
		boolean ok = true;

		File top = null;
		File parent = null;
		
		try {
			getInstallService().logAndDate("Destination top directory is: " + dir);
			top = new File(dir); 
			// If dir already is a directory, the loop below never runs and dir itself is stored.
			parent = top;
			
			// Walks upward until an existing directory is found, with parent trailing one step
			// behind so that it ends on the topmost missing directory. Example: /opt exists and
			// /opt/a/b/c is wanted, so top goes c, b, a, /opt, and parent ends at /opt/a. A path
			// that exists as a plain file also fails isDirectory and is walked past.
			while (!top.isDirectory()){
				getInstallService().logAndDate("directory: "+ top.getAbsolutePath() +" does not exist, changing to parent directory.");
				parent = top;
				// When no ancestor is a directory, getParentFile eventually returns null, the next
				// isDirectory call throws into the catch below, and no variable is set.
				top = top.getParentFile();
			}
			getInstallService().logAndDate("root directory is: "+ parent.getAbsolutePath());
			
			getInstallService().logAndDate(ACCESSCHANGEROOTDIRECTORY + " = " + parent.getAbsolutePath());
			setVariable(ACCESSCHANGEROOTDIRECTORY, parent.getAbsolutePath());
			
		} catch (Throwable e){
			getInstallService().logAndDate("Examination of the destination directory (top down) terminated abnormal. Reason: " + 
								e.getLocalizedMessage());
								
		} 
		return ok;	
	}
}
