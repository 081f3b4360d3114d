package com.ibm.db2pe.installer.scripts;

import com.ibm.db2pe.installer.wizard.AbstractWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Base for wizard actions that write Windows .bat launchers. Settings live in static fields shared
 * by all subclasses, so receiveRawVariables and getJavaPath must have filled them before
 * generateScript runs.
 */
public abstract class WindowsScripts extends AbstractWizardAction {

	// Header and footer of script
	protected static final String[] SCRIPT_HEADER_PRE = {
			"@echo OFF",
			"rem /**************************************************************************/",
			"rem /*  IBM*                                                                  */",
			"rem /*  Licensed Materials - Property of IBM                                  */",
			"rem /*  5724-F89, 5724-F90, 5724-B19                                          */",
			"rem /*  © Copyright IBM Corporation 2004,2007.                                */",
			"rem /*  All rights reserved.                                                  */",
			"rem /*                                                                        */",
			"rem /* * Trademark of International Business Machines                         */",
			"rem /**************************************************************************/",
			"rem" };

	protected static final String[] SCRIPT_HEADER_POST = {
			"rem",
			"rem **************************************************************************"

	};

	// default values
	protected static final String CURRENT_CLASSPATH_VARIABLE = "CURRENT_CLASSPATH";
	protected static final String CURRENT_MAINCLASS_VARIABLE = "CURRENT_MAINCLASS";
	protected static final String SPACE = " ";
	protected static final String SEMICOLON = ";";
	protected static final String DOUBLEQUOTE = "\"";
	protected static final String BACKSLASH = "\\";
	public static final String FILEEXTENSIONWINDOWSBATFILE = ".bat";

	// set variables for the path
	protected static final String SETPATHPRE = "set PATH=";
	protected static final String SETPATHPOST = SEMICOLON + "%PATH%";

	// set variables for the lib
	protected static final String SETLIBPRE = "set LIB=";
	protected static final String SETLIBPOST = SEMICOLON + "%LIB%";

	// Hashmap for custom variables
	protected static HashMap<String, ArrayList> customPath = new HashMap<String, ArrayList>();

	// special commands for 64bit scripts
	protected static final String[] WINDOWS_64_POST_HEADER = {
			"goto javareturn",
			"",
			"",
			":javareturn" };

	// launchers for console and graphic scripts
	protected static String consoleLauncher = "";
	protected static String graphicLauncher = "";
	protected static String consoleLauncher64 = "";
	protected static String graphicLauncher64 = "";

	// relative path for launch scripts
	protected static final String WINDOWS_SCRIPT_RELATIVE_INSTALLATION_PATH = "\\bin\\";

	// global variables
	protected static String supportedEditions = null;
	protected static String scriptLocation = null;
	protected static boolean is64bit = false;
	protected static String db2instance = null;
	protected static String minimumDB2V8LevelWindows = null;
	protected static String minimumDB2V9LevelWindows = null;
	protected static String db2pe_db2_minv8_value = null;
	protected static String db2pe_db2_minv9_value = null;

	// default values for variables
	protected static final String DB2PE_HOMEDIR_PRE_PATTERN = "-D db2pe.homedir=";
	protected static final String DB2PE_HOMEDIR_POST_PATTERN = "\\instances";
	protected final static String DB2PE_GROUP_OPTION = "-D db2pe.group=";
	protected static final String DB2PE_JAVAJDKPATH_OPTION = "-D db2pe.javajdkpath=";
	protected static final String DB2PE_JAVAJDKPATH_OPTION_64 = "-D db2pe.javajdkpath=";
	protected static final String DB2PE_DB2INSTALLPATH_OPTION = "-D db2pe.db2installpath=";
	protected static final String DB2PM_INSTALLDIR_OPTION = "-D db2pm.installdir=";
	protected static final String DB2PE_INSTALLDIR_OPTION = "-D db2pe.installdir=";
	protected static final String DB2PE_INSTANCE_OPTION = "-instance ";
	protected static final String DB2PE_CLASSPATH_OPTION = "-classpath ";
	protected static final String DB2PE_MAINCLASS_OPTION = "-mainclass ";
	protected static final String DB2PE_SUPPORTED_EDITIONS_OPTION = "-editions ";
	protected static final String DB2PE_DB2_MINV8_OPTION = "-minV8 ";
	protected static final String DB2PE_DB2_MINV9_OPTION = "-minV9 ";
	protected static final String DB2PE_DDLDIR_OPTION = "-D db2pe.ddldir=";
	protected static final String DB2PE_JAVA_UTIL_PREFS_SYNCINTERVALL_OPTION = "-D java.util.prefs.syncInterval=";
	protected static final String DB2PE_SUN_JAVA2D_NODDRAW_OPTION = "-D sun.java2d.noddraw=";
	/**
	 * Passes up to nine batch arguments through to the launched command; any further arguments are
	 * dropped.
	 */
	protected static final String VARIABLE_RELAY_OPTION = "%1 %2 %3 %4 %5 %6 %7 %8 %9";

	// path to the java environment for 32 bit installation
	protected static String javaPath = null;
	protected static String setPath = null;
	protected static String javaExecutable = null;

	// path to the java environment for 64 bit installation
	protected static String javaPath64 = null;
	protected static String setPath64 = null;
	protected static String javaExecutable64 = null;
	protected static String jre32Destination = null;
	protected static String jre64Destination = null;

	// path to where the script should be installed
	protected static String canonicalScriptInstallPath = null;

	@Override
	public void customBuild(WizardBuilderSupport support) throws IOException {
	}

	@Override
	public abstract void customExecute(WizardBeanEvent event)
			throws ServiceException;

	/**
	 * This method executes the command, logs the call and its return code in
	 * the installer-log and optionally checks that the given file exists.
	 * 
	 * @param command
	 * @param checkFile
	 * @param doCheck
	 */
	protected void executeScript(String command, String checkFile,
			boolean doCheck) {
		Process process = null;
		String toexecute = "cmd.exe /C " + DOUBLEQUOTE + command + DOUBLEQUOTE
				+ SPACE;

		getInstallService().logAndDateSubCategory(
				"Script Call: " + toexecute);
		try {
			// Runs the bare command, not the cmd.exe string built above; that string is only
			// written to the log.
			process = Runtime.getRuntime().exec(command);
			// The script's output is read to its end first, its error output in a thread of its
			// own, so a full pipe cannot keep the script from ending.
			final InputStream err = process.getErrorStream();
			new Thread() {
				public void run() {
					try {
						while (err.read() != -1)
							;
					} catch (IOException e) {
					}
				}
			}.start();
			InputStream out = process.getInputStream();
			while (out.read() != -1)
				;
			// Blocks until the process exits. A non-zero code is logged but never turns into an
			// exception, so callers cannot tell from this method that the script failed.
			int result = process.waitFor();
			getInstallService().logAndDateSubCategory(
					"Return code of command: " + command + " was: " + result);
			if (result != 0) {
				getInstallService().logAndDateSubCategory("Return code !=0");
			}
			// The file check has its own try, so a failure here (for example a null checkFile with
			// doCheck true) is logged apart from the execution result.
			try {
				if (doCheck == true) {
					File f = new File(checkFile);
					if (f.isFile()) {
						getInstallService().logAndDateSubCategory(
								"Check file exists");
					} else {
						getInstallService()
								.logAndDateSubCategory(
										"Check file does not exists, please execute script: "
												+ command);
					}
				} else {
					getInstallService().logAndDateSubCategory(
							"Check not needed, skipping...");
				}
			} catch (Throwable t) {
				getInstallService().logAndDateSubCategory(
						"Unexpected behaviour: Check for file " + checkFile
								+ " failed. " + t.getLocalizedMessage());
			}

		} catch (Throwable t) {
			getInstallService()
					.logAndDateSubCategory(
							"Unexpected behaviour: Executing script "
									+ command + " failed. "
									+ t.getLocalizedMessage());
		}

	}

	/**
	 * This method creates a new script via the file service and fills it with
	 * the given parameter.
	 * 
	 * @param scriptname
	 * @param variable
	 * @param rawparameters
	 * @param rawparameter64
	 * @param launcher
	 * @param launcher64
	 * @return
	 */
	protected boolean generateScript(final String scriptname,
			final String[] variable, final String[] rawparameters,
			final String[] rawparameter64, final String launcher,
			final String launcher64) {
		boolean returnvalue = false;
		String commandline;

		// Stays empty when launcher is null, and then the command line is never written, though
		// the parameters are still concatenated.
		String completelauncher = "";
		if (null != launcher) {
			completelauncher = launcher + SPACE;
		}

		try {
			// create the full path for the script
			String path = new File(canonicalScriptInstallPath + BACKSLASH
					+ scriptname + FILEEXTENSIONWINDOWSBATFILE)
					.getCanonicalPath();

			getFileService().createAsciiFile(path, SCRIPT_HEADER_PRE);
			getFileService().appendToAsciiFile(
					path,
					new String[] { "rem " + SPACE + "Usage: "
							+ scriptname });
			getFileService().appendToAsciiFile(path, SCRIPT_HEADER_POST);
			getFileService().appendToAsciiFile(
					path,
					new String[] { "", getLocationChange(
							canonicalScriptInstallPath), "" });
			// The 64-bit block must come before the 32-bit PATH line. The batch file jumps over
			// the 32-bit part to execute64 and only reaches execute32 when bitwidth64 does not
			// report 64.
			if (null != launcher64 && true == is64bit) {
				getFileService().appendToAsciiFile(path,
						get64PreHeader(rawparameter64, launcher64));
			}
			// Sets the 32-bit PATH that the execute32 branch uses; on a 64-bit run this line sits
			// after the execute32 label.
			getFileService().appendToAsciiFile(path,
					new String[] { getSetPath(), "" });

			// Custom lines follow PATH so that they can extend or override it before the launcher
			// runs.
			addCustomLines(path, scriptname);

			// Each parameter gets a trailing space. For example, launcher "java" with {"-a","-b"}
			// gives "java -a -b %1 %2 ... %9".
			for (int i = 0; i < rawparameters.length; i++) {
				completelauncher = completelauncher + rawparameters[i] + SPACE;
			}

			commandline = completelauncher + VARIABLE_RELAY_OPTION;

			if (null != launcher) {
				getFileService().appendToAsciiFile(path,
						new String[] { commandline, "" });
			}

			if (null != launcher64 && true == is64bit) {
				getFileService().appendToAsciiFile(path,
						WINDOWS_64_POST_HEADER);
			}

			// Append data to the file
			getFileService().appendToAsciiFile(path, variable);

			// Log data
			logScript(path);

			// Set only when every write and the log succeeded. Any Throwable leaves false, and the
			// partly written file stays on disk.
			returnvalue = true;
		} catch (Throwable t) {
			getInstallService().logAndDateSubCategory(
					"Unexpected behaviour during generation script "
							+ scriptname + ". Reason: " + t.toString());
		}

		return returnvalue;
	}

	/**
	 * Logs a script into the Log.
	 * 
	 * @param path
	 */
	protected void logScript(String path) {
		getInstallService().logAndDateSubCategory(
				"Log script: " + path);
		getInstallService().logAndDateSubCategory("");
		try {
			// The reader is closed only on success. If readLine throws, the stream stays open.
			BufferedReader in = new BufferedReader(new FileReader(path));
			String str;
			while ((str = in.readLine()) != null) {
				getInstallService().logAndDateSubCategory(str);
			}
			in.close();
		} catch (IOException ioe) {
			getInstallService().logAndDateSubCategory(
					"Unexpected behaviour during logging script "
							+ path + ". Reason: " + ioe.toString());
		}
	}

	/**
	 * This method normalizes the a given path.
	 * 
	 * @param unnomalizepath
	 * @return
	 */
	protected String normalizePath(String unnomalizepath) {
		String retValue = null;
		try {
			// Normalize filepath

			File f = new File(unnomalizepath);

			retValue = f.getCanonicalPath();
			getInstallService().logAndDateSubCategory(
					"normalization of " + unnomalizepath + " is " + retValue);
		} catch (Throwable t) {
			// On failure the input comes back unchanged, so callers always get a non-null value
			// when the input is non-null.
			retValue = unnomalizepath;
			getInstallService().logAndDateSubCategory(
					"normalization of " + unnomalizepath
							+ " failed. Returning inputvalue");
		}

		return retValue;
	}

	/**
	 * This method creates the path variables on windows systems.
	 * 
	 * @throws Throwable
	 */
	protected void getJavaPath() throws Throwable {
		File path = null;
		// The 64-bit JRE is optional. If it is missing, the 64-bit fields keep their earlier
		// values, which may be null.
		if (new File(scriptLocation + "/" + jre64Destination).isDirectory()) {
			path = new File(scriptLocation + "/" + jre64Destination
					+ "/jre");
			javaPath64 = (path).getCanonicalPath();
			getInstallService().logAndDateSubCategory(
					"javaPath64 = " + javaPath64);
			path = new File(scriptLocation + "/" + jre64Destination
					+ "/jre/bin/classic");
			setPath64 = path.getCanonicalPath();
			path = new File(scriptLocation + "/" + jre64Destination
					+ "/jre/bin");
			setPath64 = setPath64 + SEMICOLON + path.getCanonicalPath();
			getInstallService().logAndDateSubCategory(
					"setPath64 = " + setPath64);
			path = new File(scriptLocation + "/" + jre64Destination
					+ "/jre/bin/java.exe");
			javaExecutable64 = DOUBLEQUOTE + path.getCanonicalPath()
					+ DOUBLEQUOTE;
			getInstallService().logAndDateSubCategory(
					"javaExecutable64 = " + javaExecutable64);
		}

		// The 32-bit JRE is required. Without it a bare Throwable is thrown even when a 64-bit JRE
		// was found.
		if (new File(scriptLocation + "/" + jre32Destination).isDirectory()) {
			path = new File(scriptLocation + "/" + jre32Destination
					+ "/jre");
			javaPath = path.getCanonicalPath();
			getInstallService().logAndDateSubCategory(
					"javaPath = " + javaPath);
			path = new File(scriptLocation + "/" + jre32Destination
					+ "/jre/bin/classic");
			setPath = path.getCanonicalPath();
			path = new File(scriptLocation + "/" + jre32Destination
					+ "/jre/bin");
			setPath = setPath + SEMICOLON + path.getCanonicalPath();
			getInstallService().logAndDateSubCategory("setPath = " + setPath);
			path = new File(scriptLocation + "/" + jre32Destination
					+ "/jre/bin/java.exe");
			javaExecutable = DOUBLEQUOTE + path.getCanonicalPath()
					+ DOUBLEQUOTE;
			getInstallService().logAndDateSubCategory(
					"javaExecutable = " + javaExecutable);
		} else {
			getInstallService().logAndDateSubCategory(
					"No JVM directory found.");
			throw new Throwable();
		}

	}

	/**
	 * This method returns a position change line for the script.
	 * 
	 * @param directory
	 * @return
	 * @throws Throwable
	 */
	protected String getLocationChange(String directory) throws Throwable {
		File dir = new File(directory);
		if (dir.isDirectory() == true) {
			// The /d switch also changes the drive, so the cd works when the install path is on
			// another drive than the caller.
			return "cd /d " + dir.getCanonicalPath();
		} else {
			return null;
		}
	}

	/**
	 * This method returns a modified path variable with the path to the JVM.
	 * 
	 * @return
	 * @throws Throwable
	 */
	protected String getSetPath() throws Throwable {
		// If getJavaPath has not set setPath, this gives "set PATH=null;%PATH%".
		return SETPATHPRE + setPath + SETPATHPOST;
	}

	/**
	 * This method returns a modified path variable with the path to the JVM for
	 * a 64 bit windows OS.
	 * 
	 * @return
	 * @throws Throwable
	 */
	protected String getSetPath64() throws Throwable {
		return SETPATHPRE + setPath64 + SETPATHPOST;
	}

	/**
	 * This method adds custom lines to the script.
	 * 
	 * @param path
	 * @param scriptname
	 */
	protected void addCustomLines(String path, String scriptname) {
		try {
			if (customPath.containsKey(scriptname)) {
				getInstallService().logAndDateSubCategory(
						"Custom environment variabels for script " + path
								+ " found.");
				// Each element goes through String.valueOf because the list is a raw ArrayList; a
				// null element is written as "null".
				Iterator it = customPath.get(scriptname).iterator();
				while (it.hasNext()) {
					getFileService().appendToAsciiFile(path,
							new String[] { String.valueOf(it.next()) });
				}
			} else {
				getInstallService().logAndDateSubCategory(
						"No custom environment variabels for script "
								+ path + " needed.");
			}
		} catch (Throwable t) {
			getInstallService()
					.logAndDateSubCategory(
							"Unexpected behaviour during adding/change environment variabels for script"
									+ path + ". Reason: " + t.toString());
		}
	}

	/**
	 * This method returns the header for the 64bit configuration.
	 * 
	 * @param arrayinput
	 * @param launcher
	 * @return
	 * @throws Throwable
	 */
	protected String[] get64PreHeader(String[] arrayinput, String launcher)
			throws Throwable {

		String completelauncher = "";
		ArrayList<String> valuelist = new ArrayList<String>();

		String commandline;

		// Unlike generateScript, a null launcher here yields "null ".
		completelauncher = launcher + SPACE;

		for (int i = 0; i < arrayinput.length; i++) {
			completelauncher = completelauncher + arrayinput[i] + SPACE;
		}

		commandline = completelauncher + VARIABLE_RELAY_OPTION;

		valuelist.add("");
		// The exit code of bitwidth64 selects the branch. Because errorlevel N means the code is N
		// or higher, any code of 64 or above goes to execute64.
		valuelist.add("bitwidth64.exe " + DB2PE_INSTANCE_OPTION + db2instance);
		valuelist.add("");
		valuelist.add("if errorlevel 64 goto execute64");
		valuelist.add("");
		// Runs only when bitwidth64 returned less than 64. A code of 32 to 63 selects the 32-bit
		// path, and anything lower ends at the pause label.
		valuelist.add("bitwidth32.exe " + DB2PE_INSTANCE_OPTION + db2instance);
		valuelist.add("");
		valuelist.add("if errorlevel 32 goto execute32");
		valuelist
				.add("echo DB2 Instance %1 not found or error during registry search");
		// Jumps to a pause label that this class never writes; it has to come from the variable
		// lines of the caller.
		valuelist.add("goto pause");
		valuelist.add("");
		valuelist.add(":execute64");
		valuelist.add(getSetPath64());
		valuelist.add("");
		valuelist.add(commandline);
		valuelist.add("");
		valuelist.add("goto javareturn");
		valuelist.add("");
		valuelist.add("");
		valuelist.add(":execute32");

		return getArrayFromList(valuelist);
	}

	/**
	 * Converts a ArrayList to array
	 * 
	 * @param list
	 * @return
	 */
	protected String[] getArrayFromList(ArrayList<String> list) {
		String[] returnvalue = new String[list.size()];
		Iterator it = list.iterator();
		int i = 0;
		while (it.hasNext()) {
			// Uses String.valueOf, so null entries become the text "null" rather than null array
			// slots.
			returnvalue[i++] = String.valueOf(it.next());

		}

		return returnvalue;
	}

	/**
	 * This method reveives all values from the wizard variables
	 * 
	 * @return
	 */
	protected abstract boolean receiveRawVariables();

	/**
	 * This method creates the console and graphical lauchers.
	 * 
	 * @return
	 */
	protected abstract boolean createScriptOptionValues();

}
