package com.ibm.db2pe.installer.uninstall;

import com.ibm.db2pe.installer.wizard.AbstractWizardAction;
import com.installshield.util.FileAttributes;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;

/**
 * Subclass of this class update the registry entry and handle uninstaller
 * 
 */
public abstract class SoftwareRegistrationUpdate extends AbstractWizardAction
{
	/** registry root key */
	private static final String REGISTRY_ROOT_KEY								= "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall";

	/** registry key for readme */
	private static final String REGISTRY_README_KEY								= "Readme";

	/** registry dd on to constructed readme path */
	private static final String REGISTRY_README_ADDON_PATH						= "/README.txt";

	/** registry key for publisher name */
	private static final String REGISTRY_PUBLISHER_KEY							= "Publisher";

	/** registry value for publisher name IBM */
	private static final String REGISTRY_PUBLISHER_NAME							= "IBM";

	/** registry key for help link */
	private static final String REGISTRY_HELP_KEY								= "HelpLink";

	/** wizard varaible to identifikation of the currently processed software object */
	private static final String UID_PRE_KEY										= "$P($P(beanId).key.UID)";

	/** resource key of the homepage link */
	private static final String HOMEPAGE_LINK_KEY								= "$L(com.ibm.db2pe.installer.languages.Resources,WINDOWS_START_MENUE_SHORT_CUT_HOMEPAGE_LINK)";

	/** uninstaller batch file */
	private static final String UNINSTALLCOMMAND								= "/uninstaller.bat";

	/** Software object identifikation informations */
	private static String projectUUID											= null;

	/** registry value name of the uninstaller command */
	private static final String UNINSTALLERKEY									= "UninstallString";

	/** registered uninstaller reference */
	private static String currentUninstaller									= null;

	/** inforamtions collected for the current uninstaller */
	private static String installDirectory										= null;
	/**
	 * Both hold directories derived from the registered uninstaller path: the uninstaller's own
	 * folder, then that folder's parent, which is compared with the install location.
	 */
	private static String currentRootDirectory									= null;
	private static String uninstallDirectory									= null;

	/** installed java reference */
	private static final String INSTALL_LOCATION								= "$P(installLocation)";
	/**
	 * Holds the JRE directory, already wrapped in double quotes by getJavaLocation, so it can be
	 * placed into a command line even when the path contains spaces.
	 */
	private static String javaLocation											= null;

	/** new uninstaller command */
	private static String newUninstallerCommand									= null;

	/** Registry keys used to update */
	private static final String DISPLAY_NAME									= "DisplayName";
	private static String newDisplayName										= null;

	/** registry update temporary data */
	private static String homepage_link										= null;
	/**
	 * These statics are shared by every instance and are overwritten on each registry entry
	 * processed, so they only hold the values of the most recent match.
	 */
	private static File readme												= null;

	/** 64 bit Java path execform */
	private static final String JAVA_64_ADDON_PATH_EXECUTABLE					= "/java150_64/jre/bin/java";

	/** 64 bit Java installation path */
	private static final String JAVA_64_ADDON_PATH								= "/java150_64/jre";

	/** 32 bit Java path execform */
	private static final String JAVA_32_ADDON_PATH_EXECUTABLE					= "/java150/jre/bin/java";

	/** 32 bit Java installation path */
	private static final String JAVA_32_ADDON_PATH								= "/java150/jre";

	/** Java executable extensions */
	private static final String INITIAL_EXTENSION								= "";
	/**
	 * Appended to the Java executable name only when currentOS() returns 7; elsewhere the empty
	 * INITIAL_EXTENSION is used.
	 */
	private static final String WINDOWS_EXTENSION								= ".exe"; // Used windows executable allways will end on ".exe"

	/** collection of post uninstallation script */
	public static final String POST_UNINSTALL_SCRIPT							= "/db2pe_post_uninstall_cleaner";
	/**
	 * The order of this array sets the search order of the generated script: the first location
	 * holding a regular file owned by the current user is run, and the script then exits.
	 */
	public static final String[] POST_UNINSTALL_SCRIPT_LOCATIONS				= new String[] { "/tmp", "/var", "/home" };
	/**
	 * Each block runs the cleaner only if it is a regular file (-f) owned by the effective user
	 * (-O); "exit" stops the script so at most one cleaner runs.
	 */
	private static final String[] UNIX_POST_UNINSTALL_SCRIPT					=
	{
			"if [  -f \"" + POST_UNINSTALL_SCRIPT_LOCATIONS[0] + POST_UNINSTALL_SCRIPT + "\" ] && [ -O \"" + POST_UNINSTALL_SCRIPT_LOCATIONS[0] + POST_UNINSTALL_SCRIPT + "\" ]",
			"then",
			POST_UNINSTALL_SCRIPT_LOCATIONS[0] + POST_UNINSTALL_SCRIPT,
			"exit",
			"fi",
			"",
			"if [  -f \"" + POST_UNINSTALL_SCRIPT_LOCATIONS[1] + POST_UNINSTALL_SCRIPT + "\" ] && [ -O \"" + POST_UNINSTALL_SCRIPT_LOCATIONS[1] + POST_UNINSTALL_SCRIPT + "\" ]",
			"then",
			POST_UNINSTALL_SCRIPT_LOCATIONS[1] + POST_UNINSTALL_SCRIPT,
			"exit",
			"fi",
			"",
			"if [  -f \"" + POST_UNINSTALL_SCRIPT_LOCATIONS[2] + POST_UNINSTALL_SCRIPT + "\" ] && [ -O \"" + POST_UNINSTALL_SCRIPT_LOCATIONS[2] + POST_UNINSTALL_SCRIPT + "\" ]",
			"then",
			POST_UNINSTALL_SCRIPT_LOCATIONS[2] + POST_UNINSTALL_SCRIPT,
			"exit",
			"fi"														};

	/**
	 * Nothing to do during compilation
	 */
	@Override
	public void customBuild ( WizardBuilderSupport builder )
		throws IOException
	{
	}

	/**
	 * Update Windows registry or generate the Unix uninstaller script
	 */
	@Override
	public void customExecute ( WizardBeanEvent event )
		throws ServiceException
	{
		getInstallService().logAndDateSubCategory( "####################################################################################################" );
		// The value 7 is treated as Windows here and in getJavaLocation and ChangeCurrentRegistry;
		// every other value takes the Unix script path.
		if (7 == currentOS())
		{ // Running under Microsoft windows
			getInstallService().logAndDateSubCategory( "Software Registration Update" );
			ChangeCurrentRegistry();
			getInstallService().logAndDateSubCategory( "Current registry updated" );
			getInstallService().logAndDateSubCategory( "Registry cleanup" );
			// This runs after ChangeCurrentRegistry, so the product's own entry is already updated
			// before the other key is checked and possibly deleted.
			RemoveOldRegistry();
			getInstallService().logAndDateSubCategory( "Registry cleanup done." );
		}
		else
		{ // Running under anything but windows -> we need to rewrite the uninstaller result by adding extra command
			getInstallService().logAndDateSubCategory( "Uninstaller Script Generator" );
			GenerateUninstallerScript();
			getInstallService().logAndDateSubCategory( "Uninstaller script generated" );
		}
	}

	/**
	 * Generate or modifiy a Unix-Bash script to unix systems
	 * 
	 */
	private void GenerateUninstallerScript ()
	{
		try
		{
			installDirectory = resolveString( INSTALL_LOCATION );
			// Canonical form resolves symbolic links and relative parts, so the later string
			// comparisons match paths written in different forms.
			installDirectory = new File( installDirectory ).getCanonicalPath();
			getInstallService().logEvent( "Installation search directory is: " + installDirectory );
			// The quoted path is placed unchanged into the shell command, so a directory with
			// spaces still forms one argument.
			javaLocation = getJavaLocation( installDirectory, true );
			getInstallService().logEvent( "Java location set to: " + javaLocation );
			File file = new File( installDirectory + "/uninstall" );
			getInstallService().logEvent( "Default uninstaller location set to: " + file.getCanonicalPath() );
			// Use the highest numbered uninstall directory that exists
			for (int counter = 1; counter < 30; counter++)
			{
				// Probes uninstall1 to uninstall29 beside the install root. The last existing one
				// wins; for example, if uninstall2 and uninstall5 exist, uninstall5 is used. If
				// none exist, the plain "uninstall" directory is kept.
				File tmpFile = new File( installDirectory + "/uninstall" + counter );
				if (tmpFile.isDirectory())
				{
					file = tmpFile;
				}
			}
			getInstallService().logEvent( "Uninstaller location set to: " + file.getCanonicalPath() );
			// Locate jar uninstaller file
			String extension = ".jar";
			File installer = new File( file.getCanonicalPath() + "/uninstall" + extension );
			for (int counter = 1; counter < 30; counter++)
			{
				// Uses the same rule inside the chosen directory: the highest numbered
				// uninstallN.jar that exists replaces uninstall.jar.
				File tmpFile = new File( file.getCanonicalPath() + "/uninstall" + counter + extension );
				if (tmpFile.isFile())
				{
					installer = tmpFile;
				}
			}
			getInstallService().logEvent( "Uninstaller jar file set to: " + installer.getCanonicalPath() );
			// Back up an existing uninstaller script
			File uninstallerScript = new File( file.getCanonicalPath() + "/uninstaller" );
			if (uninstallerScript.isFile())
			{
				// The existing script is renamed to "uninstaller_ismp". Without this, the appends
				// below would add to the old content instead of starting a new file.
				getFileService().moveFile( uninstallerScript.getCanonicalPath(), uninstallerScript.getCanonicalPath() + "_ismp", true ); // save old script 
			}
			// Generate uninstaller script; the jar path is quoted as the java location is
			getFileService().appendToAsciiFile( uninstallerScript.getCanonicalPath(), new String[] { javaLocation + "/bin/java -jar \""
																								+ installer.getCanonicalPath()
																								+ "\" $1 $2 $3 $4 $5 $6 $7 $8 $9" } );
			// The cleaner lines are written after the java line, so they only run once the jar
			// uninstaller has returned.
			getFileService().appendToAsciiFile( uninstallerScript.getCanonicalPath(), UNIX_POST_UNINSTALL_SCRIPT );
			FileAttributes attributes = getFileService().getFileAttributes( uninstallerScript.getAbsolutePath() );
			// The flags set here are 1, 2, 4, 32 and 256, and the flags 8, 16, 64 and 128 are
			// cleared. This must happen after both appends, because it applies to the file as
			// finally written.
			attributes.setAttributeState( 1 , true );
			attributes.setAttributeState( 2 , true );
			attributes.setAttributeState( 4 , true );
			attributes.setAttributeState( 8 , false );
			attributes.setAttributeState( 16 , false );
			attributes.setAttributeState( 32 , true );
			attributes.setAttributeState( 64 , false );
			attributes.setAttributeState( 128 , false );
			attributes.setAttributeState( 256 , true );
			getFileService().setFileAttributes( uninstallerScript.getAbsolutePath(), attributes );
		}
		catch (Throwable t)
		{
			// Every failure, including a missing install location, is only logged. The wizard
			// continues, and a partly written script may remain.
			getInstallService().logAndDateSubCategory( "Uninstaller Script Generator terminated abnormal(1). Reason: " + t.getLocalizedMessage()
														+ " : " + this );
		}
	}

	/**
	 * Identify the Java location
	 * 
	 * @param installDir installation directory
	 * @param quote supply quotes arround directory
	 * @return The java directory
	 * @throws Throwable
	 */
	private String getJavaLocation ( String installDir, boolean quote )
		throws Throwable
	{
		String result = null;
		String extension = INITIAL_EXTENSION;
		if (7 == currentOS())
		{
			extension = WINDOWS_EXTENSION;
		}
		// Only the 64-bit JRE is checked for an existing executable. The 32-bit path is returned
		// without that check; whether it exists is only written to the log.
		if (new File( installDir + (JAVA_64_ADDON_PATH_EXECUTABLE + extension) ).isFile())
		{ // Try to locate 64 bit installed java
			result = new File( installDir + JAVA_64_ADDON_PATH ).getCanonicalPath();
			getInstallService().logEvent( "Found 64 bit JRE" );
		}
		else
		{ // if missing fall back to 32 bit java
			result = new File( installDir + JAVA_32_ADDON_PATH ).getCanonicalPath();
			getInstallService().logEvent( "64 bit JRE not found, using 32 bit default.("
											+ new File( installDir + (JAVA_32_ADDON_PATH_EXECUTABLE + extension) ).isFile() + ")" );
		}
		if (quote)
		{
			result = "\"" + result + "\"";
		}
		return result;
	}

	/**
	 * Removing upgrade entry in new Windows registry
	 */
	private void RemoveOldRegistry ()
	{
		try
		{
			String oldUUID;
			oldUUID = getOldUUID();
			installDirectory = resolveString( INSTALL_LOCATION );
			installDirectory = new File( installDirectory ).getCanonicalPath();
			getInstallService().logAndDateSubCategory( "Install location is: " + installDirectory );
			if (getWin32RegistryService().keyExists( 4, oldUUID ))
			{
				getInstallService().logAndDateSubCategory( "Found IBM DB2 Performance Expert Server V2 registry entry: " + oldUUID );
				// compare entry with currently installed location
				// get uninstaller path
				currentUninstaller = getWin32RegistryService().getStringValue( 4, oldUUID, UNINSTALLERKEY, false );
				// The registered UninstallString is treated as a plain file path. Its parent's
				// parent must equal the install directory before the key is deleted, so an entry
				// belonging to another location is never removed.
				currentUninstaller = new File( currentUninstaller ).getCanonicalPath();
				getInstallService().logAndDateSubCategory( "Registered uninstaller is: " + currentUninstaller );
				// locate registered directorys
				currentUninstaller = new File( currentUninstaller ).getParent();
				getInstallService().logAndDateSubCategory( "Registered uninstaller path is: " + currentUninstaller );
				currentUninstaller = new File( currentUninstaller ).getParent();
				getInstallService().logAndDateSubCategory( "Registered root path: " + currentUninstaller );
				// Compare locations
				if (currentUninstaller.equals( installDirectory ))
				{
					getInstallService().logAndDateSubCategory( "IBM DB2 Performance Expert Server V3 overwrites " + "IBM DB2 Performance Expert Server V2 setting." );
					// Deletes the subkey by name under REGISTRY_ROOT_KEY. This is the same key
					// that was checked above, written as parent key plus child name.
					getWin32RegistryService().deleteKey( 4, REGISTRY_ROOT_KEY, oldUUID.substring( oldUUID.lastIndexOf( '\\' ) + 1 ), false );
					getInstallService().logAndDateSubCategory( " Old registry key deleted." );
				}
				else
				{
					getInstallService().logAndDateSubCategory( "IBM DB2 Performance Expert Server V2 registry entry " + "matches not to he V3 settings, abort registry cleanup" );
				}
			}
			else
			{
				getInstallService().logAndDateSubCategory( "No IBM DB2 Performance Expert Server registry entry found." );
			}
		}
		catch (Throwable t)
		{
			getInstallService().logAndDateSubCategory( "Software Registration Update terminated abnormal(2). Reason: " + t.getLocalizedMessage()
														+ " : " + this );
		}
	}

	/**
	 * Update the registry
	 */
	private void ChangeCurrentRegistry ()
	{
		try
		{
			if (7 == currentOS())
			{ // Running under Microsoft windows
				getInstallService().logAndDateSubCategory( "Windows Registry access" );
				installDirectory = resolveString( INSTALL_LOCATION );
				installDirectory = new File( installDirectory ).getCanonicalPath();
				getInstallService().logAndDateSubCategory( "Install location is: " + installDirectory );
				javaLocation = getJavaLocation( installDirectory, true );
				getInstallService().logAndDateSubCategory( "Using follwing JRE for uninstallation: " + javaLocation );
				// locate software object UUID
				projectUUID = resolveString( UID_PRE_KEY );
				getInstallService().logAndDateSubCategory( "Installation UUID is: " + projectUUID );
				// Scan the uninstall registry entries for this product
				String[] availableUUIDs = getWin32RegistryService().getSubkeyNames( 4, REGISTRY_ROOT_KEY );
				getInstallService().logAndDateSubCategory( "Found " + availableUUIDs.length + " subkeys" );
				for (int counter = 0; counter < availableUUIDs.length; counter++)
				{
					// Any subkey whose name contains the project UID is a candidate. Several
					// entries may match, and each one is then confirmed by comparing locations.
					if (-1 != availableUUIDs[counter].indexOf( projectUUID ))
					{
						getInstallService().logAndDateSubCategory( " Found possible entry: " + availableUUIDs[counter] );
						// Each subkey has its own try block, so one entry with a missing or
						// malformed UninstallString does not stop the scan of the remaining
						// entries.
						try
						{
							// get uninstaller path
							currentUninstaller = getWin32RegistryService().getStringValue( 4, REGISTRY_ROOT_KEY + "\\"
																	+ availableUUIDs[counter], UNINSTALLERKEY, false );
							currentUninstaller = new File( currentUninstaller ).getCanonicalPath();
							currentRootDirectory = currentUninstaller;
							getInstallService().logAndDateSubCategory( "Registered uninstaller is: " + currentRootDirectory );
							// locate registered directorys
							currentRootDirectory = new File( currentRootDirectory ).getParent();
							uninstallDirectory = currentRootDirectory;
							getInstallService().logAndDateSubCategory( "Registered uninstaller path is: " + uninstallDirectory );
							currentRootDirectory = new File( currentRootDirectory ).getParent();
							getInstallService().logAndDateSubCategory( "Registered root path: " + currentRootDirectory );
							// Compare locations
							if (currentRootDirectory.equals( installDirectory ))
							{
								getInstallService().logAndDateSubCategory( "Found exact registry entry: " + REGISTRY_ROOT_KEY + "\\"
																			+ availableUUIDs[counter] );
								// change the uninstaller command
								newUninstallerCommand = createNewUninstallerCommand( javaLocation, currentUninstaller );
								getInstallService().logAndDateSubCategory( "Changing uninstaller command to: " + newUninstallerCommand );
								getWin32RegistryService().setStringValue( 4, REGISTRY_ROOT_KEY + "\\"
																			+ availableUUIDs[counter], UNINSTALLERKEY, true, newUninstallerCommand );
								getInstallService().logAndDateSubCategory( "Create uninstaller batch file: " + uninstallDirectory + UNINSTALLCOMMAND );
								// appendToAsciiFile adds a line to the batch file. Repeating the
								// run on the same directory adds the command line again instead of
								// replacing it.
								getFileService().appendToAsciiFile( uninstallDirectory + UNINSTALLCOMMAND, new String[] { newUninstallerCommand } );
								// change the uninstaller display name
								newDisplayName = createDisplayName( installDirectory );
								getInstallService().logAndDateSubCategory( "Changing display name to: " + newDisplayName );
								getWin32RegistryService().setStringValue( 4, REGISTRY_ROOT_KEY + "\\"
																			+ availableUUIDs[counter], DISPLAY_NAME, true, newDisplayName );
								// Update meta information
								getInstallService().logAndDateSubCategory( "Set Publisher name to: " + REGISTRY_PUBLISHER_NAME );
								getWin32RegistryService().setStringValue( 4, REGISTRY_ROOT_KEY + "\\"
																			+ availableUUIDs[counter], REGISTRY_PUBLISHER_KEY, true, REGISTRY_PUBLISHER_NAME );
								homepage_link = resolveString( HOMEPAGE_LINK_KEY );
								getInstallService().logAndDateSubCategory( "Set homepage to: " + homepage_link );
								getWin32RegistryService().setStringValue( 4, REGISTRY_ROOT_KEY + "\\"
																			+ availableUUIDs[counter], REGISTRY_HELP_KEY, true, homepage_link );
								// Update readme link only if the readme exists
								readme = new File( installDirectory + REGISTRY_README_ADDON_PATH );
								// Sets the Readme value only when README.txt exists directly in
								// the install root, so the registry never points to a missing
								// file.
								if (readme.isFile())
								{
									getInstallService().logAndDateSubCategory( "Set read to: " + readme.getCanonicalPath() );
									getWin32RegistryService().setStringValue( 4, REGISTRY_ROOT_KEY + "\\"
																				+ availableUUIDs[counter], REGISTRY_README_KEY, true, readme.getCanonicalPath() );
								}
								else
								{
									getInstallService().logAndDateSubCategory( "Product Readme no found in: " + readme.getCanonicalPath()
																				+ " Registry update skipped for the readme." );
								}
								getInstallService().logAndDateSubCategory( "Changing registry key values done." );
							}
						}
						catch (Throwable t)
						{
							getInstallService().logAndDateSubCategory( "Skipping this subkey because unexpected problems occured: " + t.getLocalizedMessage() );
						}
					}
				}
			}
		}
		catch (Throwable t)
		{
			getInstallService().logAndDateSubCategory( "Software Registration Update terminated abnormal(1). Reason: " + t.getLocalizedMessage()
														+ " : " + this );
		}
	}

	/**
	 * Constructing the display name
	 * 
	 * @param installLocation
	 * @return created string
	 */
	protected abstract String createDisplayName ( String installLocation );

	/**
	 * Old UUID to be tested
	 * 
	 * @return the old uuid
	 */
	protected abstract String getOldUUID ();

	/**
	 * Constructing the uninstaller command
	 * 
	 * @param javaDir
	 * @param uninstallerLocation
	 * @return generated string
	 */
	private String createNewUninstallerCommand ( String javaDir, String uninstallerLocation )
	{
		// change the uninstaller command
		return "\"" + uninstallerLocation + "\" -is:javahome " + javaDir;
	}
}
