/*
 * Decides during uninstallation whether the installation directory may be removed completely.
 * customExecute resolves the installation directory, asks the registry service for every software
 * object registered under baseUID, and compares each object's canonical install location with the
 * canonical installation directory. Only when no object matches does it set the wizard variable
 * CLEAN_INSTALL_DIR to "true"; otherwise the variable is left untouched. baseUID must be set
 * through setBaseUID before the action runs, since it defaults to an empty string.
 */
package com.ibm.db2pe.installer.uninstall;

import com.ibm.db2pe.installer.wizard.AbstractWizardAction;
import com.installshield.product.SoftwareObject;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;

/**
 * Supply a specific informtion as global variable to the wizard in case of the uninstallation should clean
 * up the uninstall directroy
 * 
 */
public class UIDInstalled extends AbstractWizardAction
{
	private static final String INSTALLDIRECTORYVARIABLE			= "$P(installLocation)";

	/** variable naming for clean up propertyset **/
	private static final String CLEAN_INSTALL_DIR_VARIABLE		= "CLEAN_INSTALL_DIR";

	/** uID of the basefiles for searching if a specific is still installed */
	private String baseUID								= "";

	public String getBaseUID ()
	{
		return baseUID;
	}

	public void setBaseUID ( String baseUID )
	{
		this.baseUID = baseUID;
	}

	@Override
	public void customBuild ( WizardBuilderSupport builder )
		throws IOException
	{
	}

	@Override
	public void customExecute ( WizardBeanEvent event )
		throws ServiceException
	{
		RegistryService registry						= null;
		File installDirectory						= null;
		SoftwareObject[] softwareObjects				= null;
		String installationDirectory					= null;
		// Becomes true once any registered object lives in the installation directory and is never
		// reset, so a single match is enough to prevent the cleanup.
		boolean foundMajorComponent					= false;
		/** location of the current software object */
		String softwareLocation						= "";
		/** long name of the current software object */
		String objectName								= "";
		try
		{
			getInstallService().logAndDateSubCategory( "####################################################################################################" );
			getInstallService().logAndDateSubCategory( "Check VPD Registration for Peformance Expert Base Files" );
			registry = (RegistryService) getService( "registryService" );
			// mabe symbolic linked directory
			installDirectory = new File( resolveString( INSTALLDIRECTORYVARIABLE ) );
			// The canonical form is later compared with the canonical location of each software
			// object; comparing raw strings would miss matches that differ only in separators,
			// relative parts or links.
			installationDirectory = installDirectory.getCanonicalPath();
			getInstallService().logAndDateSubCategory( "VPD Registration connected" );
			getInstallService().logAndDateSubCategory( "Installation directory is: " + installationDirectory );
			softwareObjects = registry.getSoftwareObjects( baseUID ); // Obtain objects for product
			getInstallService().logAndDateSubCategory( "Software Object for Peformance Expert " + "Base Files collected (UID:" + baseUID + ")" );
			// An empty array makes the loop do nothing and leads straight to the cleanup branch
			// below.
			int length = softwareObjects.length;
			getInstallService().logAndDateSubCategory( "Found " + length + " Software Objects" +
														" for Peformance Expert Base Files" );
			getInstallService().logAndDateSubCategory( "Dumping Informations" );
			for (int counter = 0; counter < length; counter++)
			{
				try
				{
					getInstallService().logAndDateSubCategory( "#######################################################################" );
					objectName = softwareObjects[counter].getName();
					getInstallService().logAndDateSubCategory( "Name:             " + objectName );
					softwareLocation = softwareObjects[counter].getInstallLocation();
					getInstallService().logAndDateSubCategory( "Install Location: " + softwareLocation );
					// Canonicalized only after the raw location is logged, so the log shows the
					// registered value while the comparison uses the normalized one.
					softwareLocation = new File( softwareLocation ).getCanonicalPath();
					getInstallService().logAndDateSubCategory( "Display Name:     " + softwareObjects[counter].getDisplayName() );
					getInstallService().logAndDateSubCategory( "UID:              " + softwareObjects[counter].getKey().getUID() );
					if (softwareLocation.equals( installationDirectory ))
					{ // Ok, one real component installed and not only the left overs
						getInstallService().logAndDateSubCategory( "Installation directory found in VPD Registration" );
						foundMajorComponent = true;
					}
					else
					{ // Debug section right now
						getInstallService().logAndDateSubCategory( "VPD: " + softwareLocation );
						getInstallService().logAndDateSubCategory( "EQU: " + installationDirectory );
					}
				}
				catch (Throwable tx)
				{
					// A failure on one object is logged and the loop continues with the next; that
					// object then counts as not matching.
					getInstallService().logAndDateSubCategory( "Unexpected behaviour with Software Object. Reason: " + tx.getLocalizedMessage() );
				}
			}
			if (foundMajorComponent)
			{ // nothing to do, normal upgrade
				getInstallService().logAndDateSubCategory( "Registered main component found. No directory clean possible." );
			}
			else
			{ // remove empty directory structure completely
				getInstallService().logAndDateSubCategory( "No registered main components found. Cleaning up current uninstallation directory." );
				getInstallService().logAndDateSubCategory( "Set " + CLEAN_INSTALL_DIR_VARIABLE + "=" + String.valueOf( true ) );
				// Set only here; after a match, or after an exception in the outer try, the
				// variable keeps whatever value it had before.
				setVariable( CLEAN_INSTALL_DIR_VARIABLE , String.valueOf( true ) );
			}
			getInstallService().logAndDateSubCategory( "Dumping Informations finished." );
		}
		catch (Throwable x)
		{
			// Reaching this catch before the decision means CLEAN_INSTALL_DIR is not set, so no
			// cleanup is requested.
			getInstallService().logAndDateSubCategory( "Unexpected behaviour during " + "VPD registry search. Reason " + x.getLocalizedMessage() );
		}
	}
}
