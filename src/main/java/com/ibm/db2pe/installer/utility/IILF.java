package com.ibm.db2pe.installer.utility;

import com.ibm.db2pe.installer.wizard.AbstractWizardAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * The IILF file is located in the installation path and stores parameters
 * regarding the installation.
 * <br/>
 * This file type can be used to receive information about the installation.
 * Changing its parameters by hand may make the installation invalid.
 * <br/><br/>
 * This file is saved in the installation folder in the sub-folder "bin"
 * as "iilf"
 */
public class IILF extends Properties {

	private static final long serialVersionUID = -1997164860914982841L;

	/**
	 * Relative location of the iilf file below the installation path. The file
	 * contains java properties which store key->value pairs.
	 */
	public static final String IILFPATHADDONPATH = "/bin/iilf";

	/**
	 * If a property is not available, this String is returned and should trigger a proper
	 * response in the methods that receive a property.
	 */
	public static final String PROPERTIESNOTAVAILABLE = "not available";
	
	/**
	 * Header written into the IILF file to warn against manual changes.
	 */
	private static final String PROPERTIESFILEHEADER = "DO NOT CHANGE THIS FILE. ANY CHANGES WILL MAKE YOUR INSTALLATION INVALID.";

	// Variables to store information during the installation
	private String installpath = PROPERTIESNOTAVAILABLE;
	private String fixpack = PROPERTIESNOTAVAILABLE;
	private String installDate = PROPERTIESNOTAVAILABLE;
	private String user = PROPERTIESNOTAVAILABLE;
	private String group = PROPERTIESNOTAVAILABLE;
	private String db2Instance = PROPERTIESNOTAVAILABLE;
	
	// Location of the Standards DB2 to be used for Performance Expert
	private String db2location = PROPERTIESNOTAVAILABLE;
	
	// Build level of the PE that is already installed on this machine. If there is none
	// then there will be a new entry and no upgrade of an existing installation.
	private String oldBuildLevel = PROPERTIESNOTAVAILABLE;
	
	// Build level of the PE that is about to be installed. 
	private String currentBuildLevel = PROPERTIESNOTAVAILABLE;

	// PE Version 8 Minimum requirement level
	private String prerequisiteV8MP = PROPERTIESNOTAVAILABLE;
	
	// PE Version 9 Minimum requirement level
	private String prerequisiteV9MP = PROPERTIESNOTAVAILABLE;
	
	// PE Version which is already installed
	private String oldRelease = PROPERTIESNOTAVAILABLE;
	// PE Version which is about to be installed
	private String currentRelease = PROPERTIESNOTAVAILABLE;
	
	// Operating system on which the Installer is running
	private String operatingSystem = PROPERTIESNOTAVAILABLE;
	// Java VM that has been used to install the PE server
	private String installJava = PROPERTIESNOTAVAILABLE;
	// Java VM used to run the GUI, CLI.
	private String productJava = PROPERTIESNOTAVAILABLE;
	// Interface to the installShield to receive Console printouts
	private AbstractWizardAction awa = null;

	
	

		
	/**
	 * On update the existing file is loaded and the old release and build level migrated;
	 * otherwise only installpath is set. In both cases fixpack is set to the update flag, so
	 * "true" marks an update run. Any failure is logged and swallowed, leaving a partly filled
	 * object.
	 */
	public IILF(String installpath, AbstractWizardAction awa, boolean update)
	{	
		super();
		this.awa = awa;
		
		try {
			
			// Does a IILF file exist?
			log("Search for existing files");
			this.installpath = installpath;
			if (update)
			{
				log("update = true");
				// expected the corresponding IILF file already in the given installation path
				if(new File(this.installpath + IILFPATHADDONPATH).isFile())
				{
					// Loaded keys land in the Properties table only; the private fields keep their
					// defaults until a setter runs.
					FileInputStream in = new FileInputStream(this.installpath + IILFPATHADDONPATH);
					try {
						load(in);
					} finally {
						in.close();
					}
					log("file found and loaded");
					// Migrate the old release/build level into the new data
					migrateOldData();
				}
				else
				{
					log("Update of existing " + this + " file not possible. File not found at:  "+ this.installpath + IILFPATHADDONPATH);
				}
			}
			else
			{
				log("update = false (" + this.installpath + ")");
				// On update installpath comes from the loaded file, so it is only set explicitly
				// for a fresh install.
				setProperty("installpath", this.installpath);
			}
			
			log("update = false. (" + this.installpath + ")");
			// Stored as "true" or "false", not as a fixpack level.
			fixpack = String.valueOf(update);
			setProperty("fixpack", String.valueOf(update));
			log("Build of IILF done");
		}
		catch (Throwable e) {
			// There is a problem with this IILF if we enter this catch.
			log("Unexpected behaviour: General problem with the IILF file: " + e);
		}	
	}
	
	/**
	 * If the current installation request is a update of an existing installation we have
	 * to migrate the "old" data into the new one.
	 *
	 */
	private void migrateOldData()
	{
		// If the loaded file lacks the key, getProperties returns PROPERTIESNOTAVAILABLE, so the
		// old release reads "not available".
		setOldRelease(getProperties("currentRelease"));
		log("update = currentRelease");
		setOldBuildLevel(getProperties("currentBuildLevel"));
		log("update = currentBuildLevel");
	}
	
	/**
	 * Two possibilities: create the add-on File or update the add-on file with new values.
	 * There is no control to find out when the last possibility was called.
	 *
	 */
	public boolean updateIILF()
	{
		boolean result = false;
		try {
			// The relevant information accumulated to an specialized String with some additional information.
			log("Compose " + this);
			// Stored as milliseconds since the epoch, e.g. "1200000000000"; the installDate field
			// itself stays "not available", so logProperties prints that.
			setProperties("installDate", System.currentTimeMillis() + "");
			setProperties("user", user);
			setProperties("group", group);
			setProperties("db2Instance", db2Instance);
			setProperties("db2location", db2location);
			setProperties("oldBuildLevel", oldBuildLevel);
			setProperties("currentBuildLevel", currentBuildLevel);
			setProperties("prerequisiteV8MP", prerequisiteV8MP);
			setProperties("prerequisiteV9MP", prerequisiteV9MP);
			setProperties("oldRelease", oldRelease);
			setProperties("currentRelease", currentRelease);
			setProperties("operatingSystem", operatingSystem);
			setProperties("installJava", installJava);
			setProperties("productJava", productJava);
			try {
				log("Save " + this);
				// A missing bin folder or no write access lands in the inner catch, and the
				// properties are still logged afterwards.
				FileOutputStream out = new FileOutputStream(installpath + IILFPATHADDONPATH);
				try {
					store(out, PROPERTIESFILEHEADER);
				} finally {
					out.close();
				}
				result = true;
			} catch (Throwable e) {
				// We run into the catch clause if there is a problem with the save process.
				// Path is not valid, access problems, file in use...
				log("Unexpected behaviour: Error while saving " + this + ": " + e);
			}
			logProperties();
		} catch (Throwable e) 
		{
			log("Unexpected behaviour: Error while updating " + this + ": " + e);
			logProperties();
		}	
		return result;
	}

	
	/**
	 * Method that allows a request for the current properties values.
	 * @param input
	 */
	private String getProperties(String input)
	{
		String out = null;
		try {
			out = getProperty(input, PROPERTIESNOTAVAILABLE);
		} catch (Throwable e) {
			log("Unexpected behaviour: Error on receiving " + input + ". " + e);
		}
		return out;
	}
	
	private void setProperties(String key, String toSet)
	{
		try {
			// Properties rejects a null value with an exception, so a setter given null leads to a
			// logged error and the key keeps its previous value.
			setProperty(key, toSet);
		} catch (Throwable e) {
			log("Unexpected behaviour: Error on setting " + key + ". " + e);
		}
	}

	
	/**
	 * Method to print out log information.
	 * @param s
	 */
	private void log(String s)
	{
		// Without a wizard action, output goes to standard out instead of the install log.
		if(null != awa)
		{	
			// This is for calling from the WizardAction. It is more detailed.
			awa.getInstallService().logAndDate(s);
		}
		else
		{
			System.out.println(s);
		}
	}
	
	/*
	 * Here are all the possible values to be set -- use them 
	 */
	
	/**
	 * @param operatingSystem the operatingSystem to set
	 */
	public void setOperatingSystem(String operatingSystem) {
		this.operatingSystem = operatingSystem;
	}

	/**
	 * @param installJava the installJava to set
	 */
	public void setInstallJava(String installJava) {
		this.installJava = installJava;
	}

	/**
	 * @param productJava the productJava to set
	 */
	public void setProductJava(String productJava) {
		this.productJava = productJava;
	}

	/**
	 * @param currentRelease the currentRelease to set
	 */
	public void setCurrentRelease(String currentRelease) {
		this.currentRelease = currentRelease;
	}

	/**
	 * @param prerequisiteV9MP the prerequisiteV9MP to set
	 */
	public void setPrerequisiteV9MP(String prerequisiteV9MP) {
		this.prerequisiteV9MP = prerequisiteV9MP;
	}

	/**
	 * @param oldRelease the oldRelease to set
	 */
	public void setOldRelease(String oldRelease) {
		this.oldRelease = oldRelease;
	}

	/**
	 * @param prerequisiteV8MP the prerequisiteV8MP to set
	 */
	public void setPrerequisiteV8MP(String prerequisiteV8MP) {
		this.prerequisiteV8MP = prerequisiteV8MP;
	}

	/**
	 * @param currentBuildLevel the currentBuildLevel to set
	 */
	public void setCurrentBuildLevel(String currentBuildLevel) {
		this.currentBuildLevel = currentBuildLevel;
	}

	/**
	 * @param oldBuildLevel the oldBuildLevel to set
	 */
	public void setOldBuildLevel(String oldBuildLevel) {
		this.oldBuildLevel = oldBuildLevel;
	}

	/**
	 * @param db2location the db2location to set
	 */
	public void setDb2location(String db2location) {
		this.db2location = db2location;
	}

	/**
	 * @param db2Instance the db2Instance to set
	 */
	public void setDb2Instance(String db2Instance) {
		this.db2Instance = db2Instance;
	}

	/**
	 * @param group the group to set
	 */
	public void setGroup(String group) {
		this.group = group;
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(String user) {
		this.user = user;
	}
	
	/**
	 * Dumps all attributes in the log file.
	 *
	 */
	private void logProperties()
	{	
		try {
			log("installpath = " + installpath);
		} catch (Throwable e) {
			log("method " + this + " fails with: (0)" + e.toString());
		}
		try {
			log("fixpack = " + fixpack);
		} catch (Throwable e) {
			log("method " + this + " fails with: (1)" + e.toString());
		}
		try {
			log("installDate = " + installDate);
		} catch (Throwable e) {
			log("method " + this + " fails with: (2)" + e.toString());
		}
		try {
			log("user = " + user);
		} catch (Throwable e) {
			log("method " + this + " fails with: (3)" + e.toString());
		}
		try {
			log("group = " + group);
		} catch (Throwable e) {
			log("method " + this + " fails with: (4)" + e.toString());
		}
		try {
			log("db2Instance = " + db2Instance);
		} catch (Throwable e) {
			log("method " + this + " fails with: (5)" + e.toString());
		}
		try {
			log("currentBuildLevel = " + currentBuildLevel);
		} catch (Throwable e) {
			log("method " + this + " fails with: (6)" + e.toString());
		}
		
		try {
			log("oldBuildLevel = " + oldBuildLevel);
		} catch (Throwable e) {
			log("method " + this + " fails with: (7)" + e.toString());
		}

		try {		
			log("oldRelease = " + oldRelease);
		} catch (Throwable e) {
			log("method " + this + " fails with: (8)" + e.toString());
		}
		try {		
			log("currentRelease = " + currentRelease);
		} catch (Throwable e) {
			log("method " + this + " fails with: (9)" + e.toString());
		}
		try {
			log("prerequisiteV8MP = " + prerequisiteV8MP);
		} catch (Throwable e) {
			log("method " + this + " fails with: (10)" + e.toString());
		}
		try {
			log("prerequisiteV9MP = " + prerequisiteV9MP);
		} catch (Throwable e) {
			log("method " + this + " fails with: (11)" + e.toString());
		}
		try {
			log("operatingSystem = " + operatingSystem);
		} catch (Throwable e) {
			log("method " + this + " fails with: (12)" + e.toString());
		}
		try {
			log("installJava = " + installJava);
		} catch (Throwable e) {
			log("method " + this + " fails with: (13)" + e.toString());
		}
		try {
			log("productJava = " + productJava);
		} catch (Throwable e) {
			log("method " + this + " fails with: (14)" + e.toString());
		}
		try {
			log("db2location = " + db2location);
		} catch (Throwable e) {
			log("method " + this + " fails with: (15)" + e.toString());
		}
	}
}
