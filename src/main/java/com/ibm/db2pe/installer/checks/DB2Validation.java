/*
 * Finds installed database copies during an installer wizard step and keeps those that meet a
 * minimum level, a supported edition and required tool files, then publishes the results as wizard
 * variables. customExecute first turns the configured minimum level strings into the shared static
 * DB2Level minimums and copies the configured editions into statics. It then picks one platform
 * routine by currentOS(). Each routine lists candidates from the Windows registry, db2ls, lslpp,
 * rpm, swlist or a directory scan driven by pkginfo, and hands each candidate to an extract
 * method. That method runs the same chain: level, cfg folder, edition via validateEdition, tools
 * and java folders, required java files, then optional Visual Explain files before a
 * DB2Installation is built. Most failures are caught, logged and end only the current candidate,
 * and the count in DB2Installation.db2installations then decides whether the license and instance
 * variables are set.
 */
package com.ibm.db2pe.installer.checks;

import com.ibm.db2pe.installer.utility.DB2Installation;
import com.ibm.db2pe.installer.utility.DB2Level;
import com.ibm.db2pe.installer.utility.DirectoriesOnlyFilter;
import com.ibm.db2pe.installer.utility.EditionInformation;
import com.ibm.db2pe.installer.utility.FilesOnlyFilter;
import com.ibm.db2pe.installer.utility.MadFile;
import com.ibm.db2pe.installer.utility.PEInstances;
import com.ibm.db2pe.installer.utility.VisualExplain;
import com.ibm.db2pe.installer.wizard.AbstractWizardAction;
import com.installshield.util.CommandResult;
import com.installshield.util.CommandUtils;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Wizard action configured through its bean setters (edition lists, per-platform minimum level
 * strings, edition package name), which customExecute reads when the step runs; the static fields
 * keep copies that the static getters return without an instance.
 */
public class DB2Validation extends AbstractWizardAction {

	/**
	 * Edition codes that must not count as supported; validateEdition compares each one as the
	 * bare license file name db2<code>.lvl, and a non-empty list turns on the negative-list pass
	 * there.
	 */
	protected String[] notSupportedEditions = {};
	/**
	 * Edition codes accepted as supported, tested by validateEdition in array order; the first one
	 * whose cfg license file exists is reported, so the order decides the edition when several
	 * license files are present.
	 */
	protected String[] supportedEditions = {};
	protected String minimumV8LevelWindows = "8.0.0.0";
	protected String minimumV9LevelWindows = "9.0.0.0";
	protected String minimumV10LevelWindows = "10.0.0.0";
	protected String minimumV8LevelUnix = "8.0.0.0";
	protected String minimumV9LevelUnix = "9.0.0.0";
	protected String minimumV10LevelUnix = "10.0.0.0";
	
	/**
	 * Compared case-insensitively against LICENSELOOKUP to choose the license dialog; the initial
	 * value matches no entry, so LICENSE_TYP stays unset until a real package name is configured.
	 */
	protected String editonPackage = "not set";
	
	/**
	 * Registry path under HKEY_LOCAL_MACHINE for V8; it is passed to extractDB2FromRegistryV9,
	 * which appends \CurrentVersion for the level values and reads the install path from this key
	 * itself.
	 */
	private static final String DB2V8REGISTRATIONKEY = "Software\\IBM\\DB2";

	/**
	 * Each subkey under this key stands for one installed V9 copy; DB2ValidationWindows appends
	 * the subkey name to form the per-copy key.
	 */
	private static final String DB2V9REGISTRATIONKEY = "Software\\IBM\\DB2\\InstalledCopies";
	/**
	 * Appended to a copy's key; the subkey names found there are taken as that copy's instance
	 * names.
	 */
	private static final String DB2V9INSTANCESUBKEY = "\\PROFILES";

	private static final String DB2LEVELSUBKEY = "\\CurrentVersion";
	/**
	 * Every candidate needs this subfolder before its edition can be checked; it is also the
	 * folder listed to the log when no edition qualifies.
	 */
	private static final String DB2LICENSESUBFOLDER = "/cfg";
	/**
	 * With a slash these build full paths, installDir + /cfg + /db2 + code + .lvl, e.g.
	 * /opt/x/cfg/db2ese.lvl; the variant without the slash builds bare names compared with
	 * File.getName() in the negative pass.
	 */
	private static final String DB2LICENSEPRESTRING = "/db2";
	private static final String DB2LICENSEPRESTRING1 = "db2";
	private static final String DB2LICENSEPOSTSTRING = ".lvl";

	/**
	 * The tools and java subfolders are both required; DB2JAVAFILES are resolved inside the java
	 * folder, while DB2VISUALEXPLAINFILES are resolved from the install root, which is why they
	 * carry their own /java and /tools prefixes.
	 */
	private static final String DB2TOOLDIRECTORY = "/tools";
	private static final String DB2JAVADIRECTORY = "/java";
	private static final String[] DB2JAVAFILES = { "/db2java.zip", "/Common.jar" };
	private static final String[] DB2VISUALEXPLAINFILES = { "/java/Common.jar", "/tools/db2cmn.jar",
			"/tools/db2dgraph.jar", "/tools/db2explain.jar", "/tools/db2jdbcext.jar" };
	
	/**
	 * db2ls lookup order on Unix: this fixed path, then the /tmp copy under the ownership check,
	 * then install/db2ls below each subfolder of the default roots.
	 */
	private static final String DB2V9ROOTFILE = "/usr/local/bin/db2ls";
	private static final String DB2V9ROOTFILE_BACKUP = "/tmp/db2ls";
	/**
	 * Appended to each subfolder of a default root, giving paths such as
	 * /opt/ibm/db2/V9.1/install/db2ls.
	 */
	private static final String DB2V9DB2LSRELAIVE = "/install/db2ls";
	/**
	 * Default roots searched only when no usable db2ls was found; both letter cases are listed,
	 * and on case-sensitive file systems they are different folders.
	 */
	private static final String[] defaultV9Directory = { "/opt/IBM/db2/", "/opt/ibm/db2/" };

	/**
	 * Package-name fragments: a registry or package line qualifies when it matches the platform
	 * prefix pattern, one of these fragments and the suffix pattern; the same line is passed on
	 * once per fragment it matches.
	 */
	private static final String[] DB2V8REGISTRYMATCHSTRING = { "essg", "wlic", "elic", "xlic", "wssg", "conn" };

	/**
	 * lslpp arguments listing packages named db2_0*.* in colon-separated form, which
	 * extractDB2V8FromODMLine splits on ':'.
	 */
	private static final String[] DB2V8REGISTRYSEARCHARGSAIX = { "-Lcq", "db2_0*.*" };
	/**
	 * rpm query format printing name, version.release and directory names separated by tabs, one
	 * package per line; extractDB2V8FromRPMLine needs exactly these three tab-separated fields.
	 */
	private static final String[] DB2V8REGISTRYSEARCHARGSPXZLINUX = {"--qf","%{NAME}\\t%{VERSION}.%{RELEASE}\\t%{DIRNAMES}\\n", "-qa"};
	private static final String DB2V8REGISTRYSEARCHAIX = "lslpp";
	private static final String DB2V8REGISTRYSEARCHPXZLINUX = "rpm";
	/**
	 * Prefix patterns: for AIX db2_0 followed by any five characters, for HP-UX DB2V plus at least
	 * one character, for Linux IBM_db2. String.matches must match the whole line, hence the
	 * trailing .* suffixes; with the fragment essg the AIX pattern is ^db2_0.{5}essg.*.
	 */
	private static final String DB2V8REGISTRYREGEXPPREAIX = "^db2_0.{5}";
	private static final String DB2V8REGISTRYREGEXPPREHPUX = "^DB2V.+";
	private static final String DB2V8REGISTRYREGEXPPREPXZLINUX = "^IBM_db2";
	
	private static final String DB2V8REGISTRYREGEXPPOSTAIX = ".*";
	private static final String DB2V8REGISTRYREGEXPPOSTHPUX = ".*";
	private static final String DB2V8REGISTRYREGEXPPOSTPXZLINUX = ".*";
	/**
	 * swlist is run twice, once per name pattern below, asking for revision and location;
	 * extractDB2V8FromswlistLine expects name, revision and location as three tab-separated
	 * fields.
	 */
	private static final String DB2V8REGISTRYSEARCHHPUX = "/usr/sbin/swlist";
	private static final String[] DB2V8REGISTRYSEARCHARGSHPUXFULL = { "-R", "-arevision", "-alocation", "DB2V*.*" };
	private static final String[] DB2V8REGISTRYSEARCHARGSHPUXFP = { "-R", "-arevision", "-alocation", "PDB2*.*" };
	/**
	 * Appended to every Solaris root returned by findDB2v8RootDirectoryOnSolaris; subfolders of
	 * the result whose names start with V8 are the candidates.
	 */
	private static final String DB2V8PATHFIXADDONSOLARIS = "/IBM/db2";
	private static final String OPTDIR = "/opt";
	private static final String USRDIR = "/usr";
	/**
	 * Each output line of this command is taken as a package root directory; it runs through
	 * exeCmd, which returns an empty string on failure.
	 */
	private static final String PKGINFOGETROOTDIRECTORIES = "pkginfo -r";
	/**
	 * The lib path is tried first and the lib64 path only when the first is not a regular file;
	 * the strings output of whichever exists supplies the Solaris level.
	 */
	private static final String DB2INSTALLLIBSOLARIS = "/lib/libdb2install.so";
	private static final String DB2INSTALLLIBSOLARIS64 = "/lib64/libdb2install.so";
	
	/**
	 * Shared minimum levels, filled by getInstallationdb2minimumlevelV8/V9 at the start of
	 * customExecute and read by the extract methods; they stay null until then, so detection must
	 * not run before those calls.
	 */
	private static DB2Level db2minimumlevelV9 = null;
	private static DB2Level db2minimumlevelV8 = null;
		
	/**
	 * Parallel arrays: the index of the LICENSELOOKUP entry equal to the edition package name
	 * selects the dialog at the same index, e.g. 'Try and Buy' at index 3 gives
	 * licensetryandbuyfiles. Both arrays must keep the same length and order.
	 */
	private static final String[] LICENSELOOKUP = { "Full","CM", "Workgroup", "Try and Buy", "Fix Pack" };
	private static final String[] LICENSEDIALOGSELECION = {"licensefullfiles", "licensecmfiles", "licenseworkgroupfiles", "licensetryandbuyfiles", "licensefixpackfiles" }; 
	
	
	/**
	 * Static copies of the instance configuration made by makeDB2CharateristicsGlobal, so the
	 * static getters can answer without an instance; they are null before the first customExecute.
	 */
	private static String[] supportedDBEditions = null;
	private static String[] notSupportedDBEditions = null;
	/**
	 * Only the Windows minimum strings are copied here; getMinimumV8 and getMinimumV9 return these
	 * on every OS.
	 */
	private static String minimumDB2V8LevelWindows = null;
	private static String minimumDB2V9LevelWindows = null;
	
	

	/**
	 * Empty build hook; this action adds nothing when the wizard is built.
	 */
	public void customBuild(WizardBuilderSupport support) throws IOException {
	}


	/**
	 * Runs the whole detection. The minimum levels come first because every detection routine
	 * compares against them, then the global copies, then one platform routine chosen by
	 * currentOS(). Every non-Windows platform tries V9 via db2ls before its own V8 search, while
	 * Windows handles V8 and V9 inside DB2ValidationWindows.
	 */
	public void customExecute(WizardBeanEvent event) throws ServiceException {


		int numberOfDb2Installations = 0;
		getInstallService().log("####################################################################################################");
		
		// Both calls must precede makeDB2CharateristicsGlobal: with the level-ignore flag they
		// reset the minimum strings, and the reset values are what DB2_PREREQ_V8/V9 then publish.
		getInstallationdb2minimumlevelV8();
		getInstallationdb2minimumlevelV9();
		makeDB2CharateristicsGlobal();
		getInstallService().logAndDate("DB2 validation: ");
		getInstallService().logAndDateSubCategory("Edition: " + getEditonPackage());
		getInstallService().log("####################################################################################################");


		// currentOS(): 7 = Windows, 1 = AIX, 4 = pLinux, 3 = xLinux, 5 = zLinux, 2 = HP-UX, 6 = Sun
		if (7 == currentOS()) {

			PEInstances.isWindows = true;
			getInstallService().logAndDateSubCategory("detecting DB2 on Windows");
			DB2ValidationWindows();
		}
		else {
			
			// Runs for every non-Windows value of currentOS(), including an unknown one, before
			// the platform-specific V8 search below.
			getDB2V9OnUnix();
			
			if (1 == this.currentOS()) {
				getInstallService().logAndDateSubCategory("detecting DB2 on AIX");

				DB2ValidationAix();
			} else if (4 == this.currentOS()) {
				getInstallService().logAndDateSubCategory("detecting DB2 on pLinux");
				DB2ValidationPLinux();
			} else if (3 == this.currentOS()) {
				getInstallService().logAndDateSubCategory("detecting DB2 on xLinux");
				DB2ValidationXLinux();
			} else if (5 == this.currentOS()) {
				getInstallService().logAndDateSubCategory("detecting DB2 on zLinux");
				DB2ValidationZLinux();
			} else if (2 == this.currentOS()) {
				getInstallService().logAndDateSubCategory("detecting DB2 on HPUX");
				DB2ValidationHpux();
			} else if (6 == this.currentOS()) {
				getInstallService().logAndDateSubCategory("detecting DB2 on Sun");
				DB2ValidationSunOS();
			} else {
				getInstallService().logAndDateSubCategory("Unexpected behaviour: Unknown System");
			}
		}
		getInstallService().logAndDateSubCategory("DB2 detection done.");
		// The count is read from DB2Installation.db2installations after all routines have
		// finished; the extract methods build DB2Installation objects but add to no list of their
		// own in this class.
		int db2Instances = DB2Installation.db2installations.size();
		getInstallService().logAndDateSubCategory("Found: " + db2Instances + " valid installations");
		// With no valid installation, neither LICENSE_TYP nor ALL_DB2_INSTANCES is set by this
		// step.
		if(0!=db2Instances)
		{
			
			for(int i=0; i < LICENSELOOKUP.length; i++)
			{
				// Both sides are trimmed and lower-cased, so ' full ' matches 'Full'; when no
				// entry matches, LICENSE_TYP is left untouched.
				if(LICENSELOOKUP[i].trim().toLowerCase().equals(getEditonPackage().trim().toLowerCase()))
				{
					getInstallService().logAndDateSubCategory("Select license dialog: " + LICENSEDIALOGSELECION[i]);
					setVariable("LICENSE_TYP", LICENSEDIALOGSELECION[i]);					
				}
			}
			// Instance names of the found installations, serialized by DB2Installation with ';'
			// passed as the separator.
			setVariable("ALL_DB2_INSTANCES", DB2Installation.getAllInstancesSerializer(";"));
		}
	
			
	  }

	/**
	 * Publishes the configuration: copies the edition lists and Windows minimums into the statics,
	 * sets DB2_PREREQ_V8/V9 from the current platform's minimum strings, and sets DB2_SUPPORTED
	 * and DB2_NOT_SUPPORTED as space-joined lists.
	 */
	private void makeDB2CharateristicsGlobal() {

		// The statics receive the instance array references, taken after the minimum methods have
		// run so any level-ignore reset of the Windows strings is included.
		supportedDBEditions = supportedEditions;
		notSupportedDBEditions = notSupportedEditions;
		minimumDB2V8LevelWindows = minimumV8LevelWindows;
		minimumDB2V9LevelWindows = minimumV9LevelWindows;
		
		// Windows publishes the Windows minimums and every other OS the Unix ones; the V10 strings
		// are not published here.
		if (7 == this.currentOS()) {
			setVariable("DB2_PREREQ_V8", minimumDB2V8LevelWindows);
			setVariable("DB2_PREREQ_V9", 	minimumDB2V9LevelWindows);
		}
		else
		{
			setVariable("DB2_PREREQ_V8", 	minimumV8LevelUnix);
			setVariable("DB2_PREREQ_V9", 	minimumV9LevelUnix);
		}
		
		// Each edition is followed by one space, so {"ese", "abc"} becomes "ese abc " with a
		// trailing space, and an empty array gives an empty string.
		String sEditions ="";
		String nsEditions ="";
		for(int i = 0; i < supportedEditions.length; i++)
		{
			sEditions += (supportedEditions[i] + " ");
		}
		
		for(int i = 0; i < notSupportedEditions.length; i++)
		{
			nsEditions += (notSupportedEditions[i] + " ");	
		}
		// The published strings keep the trailing space produced by the loops above.
		setVariable("DB2_SUPPORTED",     	sEditions);
		setVariable("DB2_NOT_SUPPORTED", 	nsEditions);
	}
	

	/**
	 * @return true if the file itself (not a link's target) is owned by the user running the installer
	 * 			and neither its group nor others may write it
	 */
	private static boolean isInstallerUsersOwn(File file) throws IOException
	{
		Path path = file.toPath();
		// NOFOLLOW_LINKS judges a symbolic link by its own owner and mode, not its target's. On a
		// file system without POSIX attributes this call throws UnsupportedOperationException,
		// which the outer catch in getDB2V9OnUnix logs as an abnormal end of V9 detection.
		Set<PosixFilePermission> rights = Files.getPosixFilePermissions(path, LinkOption.NOFOLLOW_LINKS);
		// The owner is compared by name with the user.name system property, so a file owned by
		// root passes only when the installer runs as root.
		return Files.getOwner(path, LinkOption.NOFOLLOW_LINKS).getName().equals(System.getProperty("user.name"))
			&& !rights.contains(PosixFilePermission.GROUP_WRITE) && !rights.contains(PosixFilePermission.OTHERS_WRITE);
	}

	/**
	 * Finds V9 installations on Unix by running db2ls -c and passing each output line to
	 * extractDB2V9FromDB2LSLine; when no usable db2ls exists it searches the default roots for
	 * per-installation copies of db2ls instead.
	 */
	private void getDB2V9OnUnix() {
		File db2lsFile = null;
		try
		{
			getInstallService().logAndDateSubCategory("DB2 V9:");
			db2lsFile=new File(DB2V9ROOTFILE);
			if(!db2lsFile.isFile())
			{
				getInstallService().logAndDateSubCategory("Regular db2ls not found in: " + DB2V9ROOTFILE);
				getInstallService().logAndDateSubCategory("Using /tmp path for db2ls command: " + DB2V9ROOTFILE_BACKUP);
				// Fallback copy, used only when it exists, belongs to the installing user and is
				// not group- or world-writable.
				db2lsFile = new File(DB2V9ROOTFILE_BACKUP);
				if(!db2lsFile.isFile())
					getInstallService().logAndDateSubCategory("Using /tmp path for db2ls command " + DB2V9ROOTFILE_BACKUP + " failed, file does not exist.");
				else if(!isInstallerUsersOwn(db2lsFile))
				{
					// Anybody may write to /tmp: a db2ls there is run only if it belongs to the installing user alone.
					getInstallService().logAndDateSubCategory("Using /tmp path for db2ls command " + DB2V9ROOTFILE_BACKUP + " failed, file is not owned by " + System.getProperty("user.name") + " or is writable by others.");
					// Resetting to the fixed path, already found missing, makes the isFile test
					// below fail and sends control to the default-directory search.
					db2lsFile = new File(DB2V9ROOTFILE);
				}
			}
			
			
			
			if(db2lsFile.isFile())
			{
				getInstallService().logAndDateSubCategory("Using: " + db2lsFile.getAbsolutePath());
				CommandResult db2lsResult = null;
				try
				{
					
					// The -c option asks db2ls for colon-separated output; each output line is
					// then handled in its own try, so one bad line loses only that installation.
					db2lsResult = CommandUtils.executeCommand(db2lsFile.getAbsolutePath(), new String[]{"-c"});
					getInstallService().logAndDateSubCategory("out: " + db2lsResult.getStdout());
					getInstallService().logAndDateSubCategory("err: " + db2lsResult.getStderr());
					getInstallService().logAndDateSubCategory("return code: " + db2lsResult.getExitCode());
					
					// StringTokenizer skips empty tokens, so blank output lines never reach the
					// parser.
					StringTokenizer outLines = new StringTokenizer(db2lsResult.getStdout(), "\n");
					while(outLines.hasMoreTokens())
					{
						try {
							String line = outLines.nextToken().trim();
							getInstallService().logAndDateSubCategory("");
							extractDB2V9FromDB2LSLine(line, db2minimumlevelV9);						
							getInstallService().logAndDateSubCategory("");
						}
						catch(Throwable iex) {
							getInstallService().logAndDateSubCategory("Unexpected behaviour: Validation of one DB2 V9 failed. Reason: " + iex.toString());
						}					
					}
					
				}
				catch(Throwable iex) {
					getInstallService().logAndDateSubCategory("Unexpected behaviour: Call of " + DB2V9ROOTFILE + " Causes an error. DB2 V9 detection not poosible. Reason: " + iex.toString());
				}				
			}
			else
			{
				// Reached when neither db2ls path is usable; each immediate subfolder of each
				// default root is probed for install/db2ls, and every copy found is run the same
				// way as above.
				getInstallService().logAndDateSubCategory("No registered DB2 V9 found. File: " + DB2V9ROOTFILE + " does not exist.");
				getInstallService().logAndDateSubCategory("Searching in default installation directories for db2ls.");
				File searchDir = null;
				File[] searchDirs = null;
				try
				{
					// Both default roots are searched even when the first one yields
					// installations.
					for(int i =0; i < defaultV9Directory.length ; i++)
					{
						try{
							searchDir = new File(defaultV9Directory[i]);
							getInstallService().logAndDateSubCategory("Searching in: " + defaultV9Directory[i]);
							if(searchDir.isDirectory())
							{
								// listFiles returns null for an unreadable folder; the resulting
								// exception is caught by the per-root catch, so only that root is
								// skipped.
								searchDirs = searchDir.listFiles();
								for(int iSearchDirs = 0; iSearchDirs < searchDirs.length; iSearchDirs++)
								{
									try{
										getInstallService().logAndDateSubCategory("Searching in: " + searchDirs[iSearchDirs].getAbsolutePath());
										if(searchDirs[iSearchDirs].isDirectory())
										{
											// File plus String concatenates the path text, e.g.
											// /opt/ibm/db2/V9.5 + /install/db2ls.
											db2lsFile = new File( searchDirs[iSearchDirs] + DB2V9DB2LSRELAIVE);
											if(db2lsFile.isFile())
											{
												getInstallService().logAndDateSubCategory("Found db2ls command in " + db2lsFile.getAbsolutePath());
												CommandResult db2lsResult = null;
												try
												{
													db2lsResult = CommandUtils.executeCommand(db2lsFile.getAbsolutePath(), new String[]{"-c"});
													getInstallService().logAndDateSubCategory("out: " + db2lsResult.getStdout());
													getInstallService().logAndDateSubCategory("err: " + db2lsResult.getStderr());
													getInstallService().logAndDateSubCategory("return code: " + db2lsResult.getExitCode());
													
													StringTokenizer outLines = new StringTokenizer(db2lsResult.getStdout(), "\n");
													while(outLines.hasMoreTokens())
													{
														try {
															String line = outLines.nextToken().trim();
															getInstallService().logAndDateSubCategory("");
															extractDB2V9FromDB2LSLine(line, db2minimumlevelV9);						
															getInstallService().logAndDateSubCategory("");
														}
														catch(Throwable iex) {
															getInstallService().logAndDateSubCategory("Unexpected behaviour: Validation of one DB2 V9 failed. Reason: " + iex.toString());
														}					
													}
													
												}
												catch(Throwable iex) {
													getInstallService().logAndDateSubCategory("Unexpected behaviour: Call of " + db2lsFile.getAbsolutePath() + " Causes an error. DB2 V9 detection not poosible. Reason: " + iex.toString()+":"+iex.getLocalizedMessage());
												}														
											}
											else
											{
												getInstallService().logAndDateSubCategory("File exspected, skipping " + db2lsFile.getAbsolutePath());
											}
										}
										else{
											getInstallService().logAndDateSubCategory("Skip file " + searchDirs[iSearchDirs].getAbsolutePath());
										}
									}
									catch(Exception ex)
									{
										getInstallService().logAndDateSubCategory("Unexpected behaviour with file/folder: " + searchDirs[iSearchDirs] + ". Reason:" + ex.toString()+":"+ ex.getLocalizedMessage());
									}
								}
							}
							else{
								getInstallService().logAndDateSubCategory("Skip file " + defaultV9Directory[i]);
							}
						}
						catch(Exception ex)
						{
							getInstallService().logAndDateSubCategory("Unexpected behaviour with default directory" + defaultV9Directory[i] + ". Reason:" +  ex.toString()+":"+ ex.getLocalizedMessage());
						}
					}
				}
				catch(Exception ex)
				{
					getInstallService().logAndDateSubCategory("Unexpected behaviour while searching in default DB2 installation directories. Reason:" + ex.toString()+":"+ ex.getLocalizedMessage());
				}
				
			}
		}		
		catch(Throwable ex)
		{
			getInstallService().logAndDateSubCategory("Unexpected behaviour: DB2 V9 detection terminated abnormal. Reason: " + ex.toString()+":"+ ex.getLocalizedMessage());
		}
	}

	private void extractDB2V9FromDB2LSLine(String line, DB2Level minimum) {
		StringTokenizer line2Parts = null;
		
		String installDir = null;
		
		String sVersion = "-1";
		String sRelease = "-1";
		String sModification = "-1";
		String sFixLevel = "0";
		
		boolean supported = false;
		String edition = null;
		EditionInformation editionInformation = null;
		
		int iCheckJavaFiles = 1;
		int iCheckVisualExplain = 1;
		
		String[] registeredInstances = null;
		VisualExplain visualExplain = null;
		
		// A whitespace-only line trims to an empty string; charAt(0) then throws
		// StringIndexOutOfBoundsException, which the caller's per-line catch logs.
		if((line.charAt(0)!='#') && (line.indexOf(':') >= 0))
		{
			line2Parts = new StringTokenizer(line, ":");
				installDir = line2Parts.nextToken().trim();
				
				line2Parts = new StringTokenizer(line2Parts.nextToken().trim(), ".");
				sVersion = line2Parts.nextToken().trim();
				sRelease = line2Parts.nextToken().trim();
				sModification = line2Parts.nextToken().trim();
				sFixLevel = line2Parts.nextToken().trim();
				
				// levelOK compares against the minimum passed in, which both callers supply as the
				// shared V9 minimum.
				DB2Level instanceLevel = new DB2Level(sVersion,sRelease,sModification,sFixLevel);
				if(instanceLevel.levelOK(minimum))
				{
					getInstallService().logAndDateSubCategory("DB2 level: " + instanceLevel.getFullDB2Level() + " is OK.");
					// Acceptance chain in which each failed step logs and ends this candidate: cfg
					// folder, supported edition, tools folder, java folder, then both
					// DB2JAVAFILES. Visual Explain files are optional: without them visualExplain
					// stays null and the installation is still built.
					if((new File(installDir + DB2LICENSESUBFOLDER)).isDirectory())
					{
						// supported stays false unless validateEdition reports the edition as
						// supported.
						editionInformation = validateEdition(installDir);
						if(null!=editionInformation)
						{
							supported = editionInformation.isSupported();
							edition = editionInformation.getEdition();
						}
						if(supported)
						{
							if((new File(installDir + DB2TOOLDIRECTORY)).isDirectory())
							{
								String toolsDirectory = installDir + DB2TOOLDIRECTORY;
								getInstallService().logAndDateSubCategory("DB2 tools directory: " + toolsDirectory);
								if((new File(installDir + DB2JAVADIRECTORY)).isDirectory())
								{
									String javaDirectory = installDir + DB2JAVADIRECTORY;
									getInstallService().logAndDateSubCategory("DB2 java directory: " + javaDirectory);
									// The loop stops at the first missing file and clears
									// iCheckJavaFiles, so nothing is built for this candidate.
									for(int i = 0; i < DB2JAVAFILES.length; i++)
									{
										if((new File(javaDirectory + DB2JAVAFILES[i])).isFile())
										{
											getInstallService().logAndDateSubCategory("File: " + javaDirectory + DB2JAVAFILES[i] + " found.");
										}
										else
										{
											getInstallService().logAndDateSubCategory("File: " + javaDirectory + DB2JAVAFILES[i] + " not found, detection for this installation canceled.");
											iCheckJavaFiles = 0;
											break;
										}
	
									}
									// Reached only when both java files were found.
									if(1==iCheckJavaFiles)
									{
										try
										{
											getInstallService().logAndDateSubCategory("DB2 Visual Explain Detection:");
											for(int j = 0; j < DB2VISUALEXPLAINFILES.length; j++)
											{
												// Visual Explain paths are resolved from installDir,
												// because each entry already carries its /java or
												// /tools prefix.
												if((new File(installDir + DB2VISUALEXPLAINFILES[j])).isFile())
												{
													getInstallService().logAndDateSubCategory("File: " + javaDirectory + DB2VISUALEXPLAINFILES[j] + " found.");
												}
												else
												{
													iCheckVisualExplain = 0;
													getInstallService().logAndDateSubCategory("File: " + javaDirectory + DB2VISUALEXPLAINFILES[j] + " not found, DB2 Visual Explain detection for this installation canceled.");
													break;
												}
											}
											// visualExplain remains null when any Visual Explain
											// file is missing or the check threw.
											if(1==iCheckVisualExplain)
											{
												getInstallService().logAndDateSubCategory("DB2 Visual Explain available for this installation.");
												visualExplain = new VisualExplain(installDir,DB2VISUALEXPLAINFILES);
											}
										}
										catch(Throwable ex)
										{
											getInstallService().logAndDateSubCategory("Unexpected behaviour: DB2 Visual Explain detection terminated abnormal, DB2 Visual Explain detection for this installation canceled.");
										}
										// Built even when the Visual Explain check failed;
										// registeredInstances is null on every Unix path, since
										// only the Windows registry path collects instance names.
										DB2Installation db2installation = new DB2Installation(instanceLevel,edition,registeredInstances,installDir,toolsDirectory,javaDirectory,visualExplain);

									}

								}
								else
								{
									getInstallService().logAndDateSubCategory("Unexpected behaviour: At least one needed file not found in directory " + installDir + "/java" + ", detection for this installation canceled.");
								}

							}
							else
							{
								getInstallService().logAndDateSubCategory("Unexpected behaviour: Needed path " + installDir + DB2TOOLDIRECTORY + " not found, detection for this installation canceled.");
							}
						}
						else
						{
							getInstallService().logAndDateSubCategory("DB2 edition not supported, detection for this installation canceled.");
						}
					}
					else
					{
						getInstallService().logAndDateSubCategory("Unexpected behaviour: Path " + installDir + DB2LICENSESUBFOLDER + " not found. Editon could not be determined, detection for this installation canceled.");						
					}
				}
				else
				{
					getInstallService().logAndDateSubCategory("DB2 level: " + (instanceLevel.getFullDB2Level()) + " is unacceptable, detection for this installation canceled.");
				}
			}
		
	}

	
	
	private void getInstallationdb2minimumlevelV9() {
		try
		{
			if(MadFile.db2LevelIgnoreAgentClientServer())
			{
				getInstallService().logAndDateSubCategory("Force progress(pe_nosupport_options)");
				getInstallService().logAndDateSubCategory("DB2 level ignore is active:");
				getInstallService().logAndDateSubCategory("DB2 V9 level for Windows is set to: 9.0.0.0" + ".Original was " + minimumV9LevelWindows + "."  );
				minimumV9LevelWindows = "9.0.0.0";
				getInstallService().logAndDateSubCategory("DB2 V9 level for Unix is set to: 9.0.0.0" + ".Original was " + minimumV9LevelUnix + "."  );
				minimumV9LevelUnix = "9.0.0.0";
			}
			
			StringTokenizer tempST = null;
			
			if (7 == this.currentOS()) 
			{
				tempST = new StringTokenizer(minimumV9LevelWindows,".");
			}
			else
			{
				tempST = new StringTokenizer(minimumV9LevelUnix,".");
			}
				
			
			String m1 ="0";
			String m2 ="0";
			String m3 ="0";
			String m4 ="0";
			
			// countTokens skips empty parts, so '9..5.0' yields three tokens and is rejected as
			// well.
			if(4!=tempST.countTokens())
			{
				getInstallService().logAndDateSubCategory("Unexpected behaviour: DB2 V9 minimum definition invalid");
				// The thrown exception only routes control to the catch below, which installs the
				// default level.
				throw new Exception();
			}
			else
			{
				m1 = tempST.nextToken();
				m2 = tempST.nextToken();
				m3 = tempST.nextToken();
				m4 = tempST.nextToken();
				db2minimumlevelV9 = new DB2Level(m1,m2,m3,m4);
				getInstallService().logAndDateSubCategory("Mininum DB2 level for V9 is: " + db2minimumlevelV9.getFullDB2Level());
			}
		}
		catch(Throwable ex)
		{
			getInstallService().logAndDateSubCategory("Unexpected behaviour: DB2 V9 minimum definition terminated abnormal. Reason: " + ex.toString());
			db2minimumlevelV9 = new DB2Level("9", "0", "0", "0");
			getInstallService().logAndDateSubCategory("Unexpected behaviour: DB2 V9 minimum is set to default: " + db2minimumlevelV9.getFullDB2Level());
		}
		
	}

	private void getInstallationdb2minimumlevelV8() {
		try
		{
			if(MadFile.db2LevelIgnoreAgentClientServer())
			{
				getInstallService().logAndDateSubCategory("Force progress(pe_nosupport_options)");
				getInstallService().logAndDateSubCategory("DB2 level ignore is active:");				
				getInstallService().logAndDateSubCategory("DB2 V8 level for Windows is set to: 8.0.0.0" + ".Original was " + minimumV8LevelWindows + "."  );
				minimumV8LevelWindows = "8.0.0.0";
				getInstallService().logAndDateSubCategory("DB2 V8 level for Unix is set to: 8.0.0.0" + ".Original was " + minimumV8LevelUnix + "."  );
				minimumV8LevelUnix = "8.0.0.0";
			}
			
			StringTokenizer tempST = null;
			
			if (7 == this.currentOS()) 
			{
				tempST = new StringTokenizer(minimumV8LevelWindows,".");
			}
			else
			{
				tempST = new StringTokenizer(minimumV8LevelUnix,".");
			}
				
				
			String m1 ="0";
			String m2 ="0";
			String m3 ="0";
			String m4 ="0";
			
			if(4!=tempST.countTokens())
			{
				getInstallService().logAndDateSubCategory("Unexpected behaviour: DB2 V8 minimum definition invalid");
				throw new Exception();
			}
			else
			{
				m1 = tempST.nextToken();
				m2 = tempST.nextToken();
				m3 = tempST.nextToken();
				m4 = tempST.nextToken();
				db2minimumlevelV8 = new DB2Level(m1,m2,m3,m4);
				getInstallService().logAndDateSubCategory("Mininum DB2 level for V8 is: " + db2minimumlevelV8.getFullDB2Level());
			}
		}
		catch(Throwable ex)
		{
			getInstallService().logAndDateSubCategory("Unexpected behaviour: DB2 V8 minimum definition terminated abnormal. Reason: " + ex.toString());
			db2minimumlevelV8 = new DB2Level("8", "1", "9", "0");
			getInstallService().logAndDateSubCategory("Unexpected behaviour: DB2 V8 minimum is set to default: " + db2minimumlevelV8.getFullDB2Level());
		}
		
	}

	/**
	 * Solaris V8 search: for each root from findDB2v8RootDirectoryOnSolaris, each subfolder whose
	 * name starts with V8 is a candidate. The level is read from the strings output of the install
	 * library, and the rest of the chain matches the other extract methods, checked against the V8
	 * minimum.
	 */
	private void DB2ValidationSunOS() {
		int dbmajor = 8;
		String bldlevelFile = "/cfg/bldlevel";
	
		String installDir = null;

		boolean supported = false;
		String edition = null;
		String installVersion = "8.1.0.0";
		boolean levelFound = false;


		String[] registeredInstances = null;
		VisualExplain visualExplain = null;
		
		String sVersion = "-1";
		String sRelease = "-1";
		String sModification = "-1";
		String sFixLevel = "0";

		EditionInformation editionInformation = null;

		DirectoriesOnlyFilter doFilter =null;
		int iCheckJavaFiles = 1;
		int iCheckVisualExplain = 1;

		String db2RootDirectory = null;
		
		// The root list is built once; each root is handled in its own try, so a failure in one
		// root does not stop the next.
		String[] db2RootDirectoryArray = findDB2v8RootDirectoryOnSolaris(DB2V8PATHFIXADDONSOLARIS);
		for(int rootDirectoryArrayIndex = 0; rootDirectoryArrayIndex < db2RootDirectoryArray.length; rootDirectoryArrayIndex++)
		{		
			try {
				db2RootDirectory = db2RootDirectoryArray[rootDirectoryArrayIndex];

				getInstallService().logAndDateSubCategory("DB2 V8:");
		
				try{
		
					if((new File(db2RootDirectory)).isDirectory())
					{
						// The filter pattern becomes ^V8.*, so subfolders such as V8.1 qualify;
						// dbmajor supplies the digit.
						doFilter = new DirectoriesOnlyFilter("^" + "V" +dbmajor+".*");
						File[] files = null;	
						// listFiles returns null when the root cannot be read; that case is logged
						// as a problem with the directory.
						if(null !=(files = (new File(db2RootDirectory)).listFiles(doFilter)))
						{
							for(int i = 0; i < files.length; i++)
							{
		
								installDir =files[i].getAbsolutePath();
		
								if((new File(installDir + DB2LICENSESUBFOLDER)).isDirectory())
								{
									editionInformation = validateEdition(installDir);
									if(null!=editionInformation)
									{
										supported = editionInformation.isSupported();
										edition = editionInformation.getEdition();
									}
									if (supported) 
									{
										File libdb2 = new File(installDir + DB2INSTALLLIBSOLARIS);
										if(!libdb2.isFile())
										{
											getInstallService().logAndDateSubCategory("using 64 bit path");
											libdb2 = new File(installDir + DB2INSTALLLIBSOLARIS64);
										}
										if (libdb2.isFile()) {
											try {
												getInstallService().logAndDateSubCategory(libdb2.getCanonicalPath() +" found.");

												// the level is read from the strings embedded in the install library
												String stringsCmd = "strings " + libdb2.getCanonicalFile();
												getInstallService().logAndDateSubCategory("Extract level information: " + stringsCmd);
												// exeCmd returns an empty string on failure, which
												// leaves no lines to scan and keeps the default
												// installVersion.
												String stringsOut = exeCmd(stringsCmd);
												StringTokenizer outLines = new StringTokenizer(stringsOut, "\n");
												getInstallService().logAndDateSubCategory(stringsOut + "\nLines: " + outLines.countTokens());
												while (outLines.hasMoreTokens()) 
												{
													String readIn = outLines.nextToken();
													// The prefix is tested on the upper-cased line, so
													// 'db2 v8' lines match too; when several lines
													// match, the last one sets installVersion.
													if (readIn.toUpperCase().startsWith("DB2 V8"))
													{
														installVersion = readIn.substring(("DB2 V8".length()) -1);
														getInstallService().logAndDateSubCategory("DB2 level(1): " +installVersion);
														levelFound =true;
													}
												}
												if(!levelFound)
												{
													getInstallService().logAndDateSubCategory("DB2 level could not be determined. Set to default: " +installVersion);	
												}
		
												// Fewer than four parts makes nextToken throw; the
												// catch below logs it and skips this candidate.
												StringTokenizer tempStrIn = new StringTokenizer(installVersion,".");
												sVersion = tempStrIn.nextToken();
												sRelease = tempStrIn.nextToken();
												sModification = tempStrIn.nextToken();
												sFixLevel = tempStrIn.nextToken();
												
												DB2Level instanceLevel = new DB2Level(sVersion,sRelease,sModification,sFixLevel);
												// Solaris candidates are checked against the V8
												// minimum only.
												if(instanceLevel.levelOK(db2minimumlevelV8))
												{
													if((new File(installDir + DB2TOOLDIRECTORY)).isDirectory())
													{
														String toolsDirectory = installDir + DB2TOOLDIRECTORY;
														getInstallService().logAndDateSubCategory("DB2 tools directory: " + toolsDirectory);
														if((new File(installDir + DB2JAVADIRECTORY)).isDirectory())
														{
															String javaDirectory = installDir + DB2JAVADIRECTORY;
															getInstallService().logAndDateSubCategory("DB2 java directory: " + javaDirectory);
															for(int k = 0; k < DB2JAVAFILES.length; k++)
															{
																if((new File(javaDirectory + DB2JAVAFILES[k])).isFile())
																{
																	getInstallService().logAndDateSubCategory("File: " + javaDirectory + DB2JAVAFILES[k] + " found.");
																}
																else
																{
																	getInstallService().logAndDateSubCategory("File: " + javaDirectory + DB2JAVAFILES[k] + " not found, detection for this installation canceled.");
																	iCheckJavaFiles = 0;
																	break;
																}
															}
															if(1==iCheckJavaFiles)
															{
																try
																{
																	getInstallService().logAndDateSubCategory("DB2 Visual Explain Detection:");
																	for(int j = 0; j < DB2VISUALEXPLAINFILES.length; j++)
																	{
		
																		if((new File(installDir + DB2VISUALEXPLAINFILES[j])).isFile())
																		{
																			getInstallService().logAndDateSubCategory("File: " + javaDirectory + DB2VISUALEXPLAINFILES[j] + " found.");
																		}
																		else
																		{
																			iCheckVisualExplain = 0;
																			getInstallService().logAndDateSubCategory("File: " + javaDirectory + DB2VISUALEXPLAINFILES[j] + " not found, DB2 Visual Explain detection for this installation canceled.");
																			break;
																		}
																	}
																	if(1==iCheckVisualExplain)
																	{
																		getInstallService().logAndDateSubCategory("DB2 Visual Explain available for this installation.");
																		visualExplain = new VisualExplain(installDir,DB2VISUALEXPLAINFILES); 
																	}
		
																}
																catch(Throwable ex)
																{
																	getInstallService().logAndDateSubCategory("Unexpected behaviour: DB2 Visual Explain detection terminated abnormal, DB2 Visual Explain detection for this installation canceled.");
																}
																DB2Installation db2installation = new DB2Installation(instanceLevel,edition,registeredInstances,installDir,toolsDirectory,javaDirectory,visualExplain);
		
															}
		
														}
														else
														{
															getInstallService().logAndDateSubCategory("Unexpected behaviour: At least one needed file not found in directory " + installDir + "/java" + ", detection for this installation canceled.");
														}
		
													}
													else
													{
														getInstallService().logAndDateSubCategory("Unexpected behaviour: Needed path " + installDir + DB2TOOLDIRECTORY + " not found, detection for this installation canceled.");
		
													}
												}
												else
												{
													getInstallService().logAndDateSubCategory("DB2 level: " + (instanceLevel.getFullDB2Level()) + " is unacceptable, detection for this installation canceled.");
												}
											}
											catch(Throwable ex)
											{
												getInstallService().logAndDateSubCategory("Unexpected behaviour: Examination of file: " + installDir +bldlevelFile + " failed. No DB2 V8 validation possible for this installation." );
											}
										}
										else 
										{
											getInstallService().logAndDateSubCategory("Unexpected behaviour: File: " + installDir +bldlevelFile + " does not exist. No DB2 V8 validation possible for this installation." );
										}
									}
									else
									{
										getInstallService().logAndDateSubCategory("DB2 edition not supported, detection for this installation canceled.");
									}
								}
								else
								{
									getInstallService().logAndDateSubCategory("Unexpected behaviour: Directory: " + installDir + DB2LICENSESUBFOLDER + " does not exist. No DB2 V8 validation possible for this installation.");						
								}
							}
						}
						else
						{
							getInstallService().logAndDateSubCategory("Unexpected behaviour: Problems while working with directory: " + db2RootDirectoryArray[rootDirectoryArrayIndex]);
						}
					}
					else 
					{
						getInstallService().logAndDateSubCategory("Directory " + db2RootDirectoryArray[rootDirectoryArrayIndex] + " does not exist.");
					}
		
				}
				catch(Throwable ex)
				{
					getInstallService().logAndDateSubCategory("Unexpected behaviour: Problem with DB2 V8 /usr/sbin/swlist registration. No DB2 V8 detection possible. Reason: " + ex.toString());
				}
					
				getInstallService().logAndDateSubCategory("DB2 V8 detection done.");
		
			}		
			catch(Throwable ex)
			{
				getInstallService().logAndDateSubCategory("Unexpected behaviour: DB2 V8 detection terminated abnormal. Reason: " + ex.toString());
			}
		}
	}

	/**
	 * Builds the Solaris search roots: the distinct lines printed by pkginfo -r plus /opt and
	 * /usr, each with db2RootDirectoryFix appended, so /opt becomes /opt/IBM/db2. A HashMap with
	 * null values serves as a set, so duplicates collapse and the result follows the map's
	 * iteration order rather than the command output.
	 */
	private String[] findDB2v8RootDirectoryOnSolaris(String db2RootDirectoryFix) 
	{
		HashMap rootDirHash = null;
		String rootDirString = null;
		StringTokenizer rootParts = null;
		String[] returnv = null;
		int returnvindex = 0;
		
		
		try{
			getInstallService().logAndDateSubCategory("Searching for installation root directories.");
			rootDirHash =new HashMap();
			
			getInstallService().logAndDateSubCategory("Using: " +  PKGINFOGETROOTDIRECTORIES);
			rootDirString = exeCmd(PKGINFOGETROOTDIRECTORIES);
			rootParts = new StringTokenizer(rootDirString,"\n");
			getInstallService().logAndDateSubCategory("Getting " + rootParts.countTokens() +" raw results.");
			String rootTemp = null;
			while(rootParts.hasMoreTokens())
			{
				rootTemp = rootParts.nextToken().trim();
				// Lines are trimmed before the duplicate check, so '/opt' and ' /opt ' count once.
				if(!rootDirHash.containsKey(rootTemp))
				{
					getInstallService().logAndDateSubCategory("adding: " +rootTemp);
					rootDirHash.put(rootTemp, null);
				}
			}
			getInstallService().logAndDateSubCategory("Found " + rootDirHash.size() +" root direcories.");
			// The defaults are added only when pkginfo did not already list them, keeping each
			// root once.
			if(!rootDirHash.containsKey(OPTDIR))
			{
				rootDirHash.put(OPTDIR, null);
				getInstallService().logAndDateSubCategory("Adding default directory: " +OPTDIR);
			}
			else
			{
				getInstallService().logAndDateSubCategory("Adding default directory: " +OPTDIR + " already in.");
			}
				
			if(!rootDirHash.containsKey(USRDIR))
			{
				rootDirHash.put(USRDIR, null);
				getInstallService().logAndDateSubCategory("Adding default directory: " +USRDIR);
			}
			else
			{
				getInstallService().logAndDateSubCategory("Default directory: " +USRDIR + " already in.");
			}		
			
			Iterator iRootDirs = rootDirHash.keySet().iterator();
			// The array is sized after the defaults are in, so every key gets a slot.
			returnv = new String[rootDirHash.size()];
			getInstallService().logAndDateSubCategory("check size: " + returnv.length );
			
			while(iRootDirs.hasNext())
			{
				returnv[returnvindex++] = ((String) iRootDirs.next() + db2RootDirectoryFix);
			}
		}
				catch(Throwable x)
				{
					// On any failure the method still returns the two default roots, so the
					// caller's loop has something to search.
					returnv = new String[2];
					returnv[0] = OPTDIR;
					returnv[1] = USRDIR;
					getInstallService().logAndDateSubCategory("Unexpected behaviour: Detection of root installation directories failed. Using default: " + OPTDIR + " " + USRDIR +"."); 
				}	
		return returnv;	
	}
	
    /**
     * Runs a command line and returns its standard output with each line followed by a newline.
     * Standard error is not read. Any failure is logged and yields an empty string, so callers see
     * empty output rather than an exception.
     */
    private String exeCmd(String cmd)
     {
           getInstallService().logAndDateSubCategory("Executing os command:");
              String retData="";
              Process p=null;
              try
               {
                              // Runtime.exec(String) splits the command line on whitespace into
                              // program and arguments, without a shell.
                              p=Runtime.getRuntime().exec(cmd);
                              BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
                              String line;
                              while ((line = stdInput.readLine()) != null)
                              {
                                   // readLine strips the original line endings, so every returned
                                   // line, the last included, ends with one newline.
                                   retData += line + "\n";
                              }
                              stdInput.close();
                              // output is read before waiting so a full pipe cannot block the process
                              p.waitFor();
                              getInstallService().logAndDateSubCategory("finished succesfully."); 
               }
               catch(Throwable exception)
                 {
                          getInstallService().logEvent("Command failed: " +exception.getLocalizedMessage());
                              // Output already read before the failure is discarded.
                              retData="";
                 }
               finally
                 {
                          // closes the process' streams
                          if(null != p) p.destroy();
                 }
           return  retData ;
     }
	
	/**
	 * HP-UX V8 search: swlist runs for full installs and then for fix packs, each in its own try,
	 * so a failure in the first query does not prevent the second. Each output line that matches
	 * the HP-UX pattern with one of the fragments goes to extractDB2V8FromswlistLine.
	 */
	private void DB2ValidationHpux() {
		
		CommandResult db2swlistResult = null;
		
		try
		{
			getInstallService().logAndDateSubCategory("DB2 V8:(FULL)");
	
			try{
					// Only standard output is parsed; the exit code and standard error of swlist
					// are not checked.
					db2swlistResult = CommandUtils.executeCommand(DB2V8REGISTRYSEARCHHPUX, DB2V8REGISTRYSEARCHARGSHPUXFULL);
					StringTokenizer outLines = new StringTokenizer(db2swlistResult.getStdout(),"\n");
					while(outLines.hasMoreTokens())
					{
						String line = outLines.nextToken().trim();
						for(int j1 = 0; j1 < DB2V8REGISTRYMATCHSTRING.length; j1++)
						{
							if (line.matches(DB2V8REGISTRYREGEXPPREHPUX + DB2V8REGISTRYMATCHSTRING[j1] + DB2V8REGISTRYREGEXPPOSTHPUX)) 
							{	
								getInstallService().logAndDateSubCategory("Found DB2: " + line);
								extractDB2V8FromswlistLine(line);
								
							}
							
						}	
					}	        
				}
				catch(Throwable ex)
				{
					getInstallService().logAndDateSubCategory("Unexpected behaviour: Problem with DB2 V8 /usr/sbin/swlist registration. No DB2 V8 detection possible. Reason: " + ex.toString());
				}
					
				getInstallService().logAndDateSubCategory("DB2 V8 detection done(FULL).");
			
			getInstallService().logAndDateSubCategory("DB2 V8:(Fixpack)");
	
			try{
					db2swlistResult = CommandUtils.executeCommand(DB2V8REGISTRYSEARCHHPUX, DB2V8REGISTRYSEARCHARGSHPUXFP);
					StringTokenizer outLines = new StringTokenizer(db2swlistResult.getStdout(),"\n");
					while(outLines.hasMoreTokens())
					{
						String line = outLines.nextToken().trim();
						for(int j1 = 0; j1 < DB2V8REGISTRYMATCHSTRING.length; j1++)
						{
							if (line.matches(DB2V8REGISTRYREGEXPPREHPUX + DB2V8REGISTRYMATCHSTRING[j1] + DB2V8REGISTRYREGEXPPOSTHPUX)) 
							{	
								getInstallService().logAndDateSubCategory("Found DB2: " + line);
								extractDB2V8FromswlistLine(line);
							}
						}	
					}	        
				}
				catch(Throwable ex)
				{
					getInstallService().logAndDateSubCategory("Unexpected behaviour: Problem with DB2 V8 /usr/sbin/swlist registration. No DB2 V8 detection possible. Reason: " + ex.toString());
				}
					
				getInstallService().logAndDateSubCategory("DB2 V8 detection done(Fixpack).");
		
		}		
		catch(Throwable ex)
		{
			getInstallService().logAndDateSubCategory("Unexpected behaviour: DB2 V8 detection terminated abnormal. Reason: " + ex.toString());
		}
	}

	/**
	 * Parses one swlist line as name, revision and location separated by tabs. Exactly three
	 * fields are required, and the revision must have four dot parts such as 8.1.0.64. The
	 * location is read only after the level passes and must be an existing directory before the
	 * acceptance chain runs against the V8 minimum.
	 */
	private void extractDB2V8FromswlistLine(String line) {
		StringTokenizer line2Parts = null;
		String sVersion = "-1";
		String sRelease = "-1";
		String sModification = "-1";
		String sFixLevel = "0";
		
		String installDir = null;
		
		boolean supported = false;
		String edition = null;
		EditionInformation editionInformation = null;
		
		int iCheckJavaFiles = 1;
		int iCheckVisualExplain = 1;
		String[] registeredInstances = null;
		VisualExplain visualExplain = null;
		
		try {
			line2Parts = new StringTokenizer(line,"\t");
			// countTokens is taken before any nextToken, so it counts every field; adjacent tabs
			// collapse, so an empty field drops the count below three.
			if(3==line2Parts.countTokens())
			{
				line2Parts.nextToken();
				String tempRevision =line2Parts.nextToken();
				
					StringTokenizer versionString = new StringTokenizer(tempRevision, ".");
					sVersion = versionString.nextToken();
					sRelease = versionString.nextToken();
					sModification = versionString.nextToken();
					sFixLevel = versionString.nextToken();
					
				DB2Level instanceLevel = new DB2Level(sVersion,sRelease,sModification,sFixLevel);
				if(instanceLevel.levelOK(db2minimumlevelV8))
				{
					getInstallService().logAndDateSubCategory("DB2 level: " + (instanceLevel.getFullDB2Level()) + " is OK.");
					// The location is the third field, read only after the level check.
					installDir = line2Parts.nextToken();
					
					getInstallService().logAndDateSubCategory("swlist entry for DB2 installation directory is:"+installDir);
					if((new File(installDir)).isDirectory())
					{
						if((new File(installDir + DB2LICENSESUBFOLDER)).isDirectory())
						{
							editionInformation = validateEdition(installDir);
							if(null!=editionInformation)
							{
								supported = editionInformation.isSupported();
								edition = editionInformation.getEdition();
							}
							if(supported)
							{
								if(new File(installDir + DB2TOOLDIRECTORY).isDirectory())
								{
									String toolsDirectory = installDir + DB2TOOLDIRECTORY;
									getInstallService().logAndDateSubCategory("DB2 tools directory: " + toolsDirectory);
									if(new File(installDir + DB2JAVADIRECTORY).isDirectory())
									{
										String javaDirectory = installDir + DB2JAVADIRECTORY;
										getInstallService().logAndDateSubCategory("DB2 java directory: " + javaDirectory);
										for(int i = 0; i < DB2JAVAFILES.length; i++)
										{
											if((new File(javaDirectory + DB2JAVAFILES[i])).isFile())
											{
												getInstallService().logAndDateSubCategory("File: " + javaDirectory + DB2JAVAFILES[i] + " found.");
											}
											else
											{
												getInstallService().logAndDateSubCategory("File: " + javaDirectory + DB2JAVAFILES[i] + " not found, detection for this installation canceled.");
												iCheckJavaFiles = 0;
												break;
											}
		
										}
										if(1==iCheckJavaFiles)
										{
											try
											{
												getInstallService().logAndDateSubCategory("DB2 Visual Explain Detection:");
												for(int j = 0; j < DB2VISUALEXPLAINFILES.length; j++)
												{
													if((new File(installDir + DB2VISUALEXPLAINFILES[j])).isFile())
													{
														getInstallService().logAndDateSubCategory("File: " + javaDirectory + DB2VISUALEXPLAINFILES[j] + " found.");
													}
													else
													{
														iCheckVisualExplain = 0;
														getInstallService().logAndDateSubCategory("File: " + javaDirectory + DB2VISUALEXPLAINFILES[j] + " not found, DB2 Visual Explain detection for this installation canceled.");
														break;
													}
												}
												if(1==iCheckVisualExplain)
												{
													getInstallService().logAndDateSubCategory("DB2 Visual Explain available for this installation.");
													visualExplain = new VisualExplain(installDir,DB2VISUALEXPLAINFILES);
												}
											}
											catch(Throwable ex)
											{
												getInstallService().logAndDateSubCategory("Unexpected behaviour: DB2 Visual Explain detection terminated abnormal, DB2 Visual Explain detection for this installation canceled.");
											}
											DB2Installation db2installation = new DB2Installation(instanceLevel,edition,registeredInstances,installDir,toolsDirectory,javaDirectory,visualExplain);
		
										}
									}
									else
									{
										getInstallService().logAndDateSubCategory("Unexpected behaviour: At least one needed file not found in directory " + installDir + "/java" + ", detection for this installation canceled.");
									}
		
								}
								else
								{
									getInstallService().logAndDateSubCategory("Unexpected behaviour: Needed path " + installDir + DB2TOOLDIRECTORY + " not found, detection for this installation canceled.");
								}
							}
							else
							{
								getInstallService().logAndDateSubCategory("DB2 edition not supported, detection for this installation canceled.");
							}
						}
						else
						{
							getInstallService().logAndDateSubCategory("Unexpected behaviour: Path " + installDir + DB2LICENSESUBFOLDER + " not found. Editon could not be determined, detection for this installation canceled.");						
						}
						
					}
					else 
					{
						getInstallService().logAndDateSubCategory("DB2 installation directory: " + installDir + " does not exist, detection for this installation canceled.");
					}
				}
				else 
				{
					getInstallService().logAndDateSubCategory("DB2 level: " + (instanceLevel.getFullDB2Level()) + " is unacceptable, detection for this installation canceled.");
				}
			}
			else{
				getInstallService().logAndDateSubCategory("Unexpected behaviour: /usr/sbin/swlist information inconsistent. Structure \"name\"\t\"db2level\"\t\"path\" not found: " + line +". Detection for this installation canceled.");
			}
			
		}
		catch(Throwable ex)
		{
			getInstallService().logAndDateSubCategory("Unexpected behaviour: Valdiation for this DB2 not possible. Reason: " +  ex.toString());
		}
		
	}

	/**
	 * pLinux, xLinux and zLinux share one rpm-based search; these wrappers keep a separate entry
	 * per OS for the dispatch in customExecute.
	 */
	private void DB2ValidationZLinux() {
		commonDB2ValidationPXZLinux();
	}

	private void DB2ValidationXLinux() {
		
		commonDB2ValidationPXZLinux();
	}

	private void DB2ValidationPLinux() {
		
		commonDB2ValidationPXZLinux();
	}

	/**
	 * Queries all installed rpm packages with the tab-separated format and sends lines matching
	 * IBM_db2 plus a fragment to extractDB2V8FromRPMLine; a line matching several fragments is
	 * passed once for each.
	 */
	private void commonDB2ValidationPXZLinux() {
		
		StringTokenizer tokenizer = null;
		String tempString = null;
		
		try
		{
			getInstallService().logAndDateSubCategory("DB2 V8:");
	
			try{
					getInstallService().logAndDateSubCategory("Executing: " + DB2V8REGISTRYSEARCHPXZLINUX + " " + DB2V8REGISTRYSEARCHARGSPXZLINUX);
					
					CommandResult db2swlistResult = CommandUtils.executeCommand(DB2V8REGISTRYSEARCHPXZLINUX,DB2V8REGISTRYSEARCHARGSPXZLINUX);
					
					getInstallService().logAndDateSubCategory("Stderr: "+ db2swlistResult.getStderr());
					getInstallService().logAndDateSubCategory("\nExitCode: " + db2swlistResult.getExitCode());
					getInstallService().logAndDateSubCategory("\nStdout: " + db2swlistResult.getStdout());
			
					tempString = db2swlistResult.getStdout();
					
					tokenizer = new StringTokenizer(tempString,"\n");
					getInstallService().logAndDateSubCategory("\nDelim is:  \\n");
					getInstallService().logAndDateSubCategory("\nToken Count: "+ tokenizer.countTokens());
					while(tokenizer.hasMoreTokens())
					{
						String line = tokenizer.nextToken().trim();
							getInstallService().logAndDateSubCategory("\nToken:" + line);
						for(int j1 = 0; j1 < DB2V8REGISTRYMATCHSTRING.length; j1++)
						{
							String regExp;
							// For the fragment essg the pattern is ^IBM_db2essg.*, matched against
							// the whole trimmed line.
							regExp= (DB2V8REGISTRYREGEXPPREPXZLINUX + DB2V8REGISTRYMATCHSTRING[j1] + DB2V8REGISTRYREGEXPPOSTPXZLINUX);
							getInstallService().logAndDateSubCategory("\nRegExp:" + regExp);
							if (line.matches(regExp))
						{	
								getInstallService().logAndDateSubCategory("Found DB2: " + line);
								extractDB2V8FromRPMLine(line);
							}
						
						}	
					}
			}
			catch(Throwable ex)
			{
				getInstallService().logAndDateSubCategory("Unexpected behaviour: Problem with DB2 V8 RPM registration. No DB2 V8 detection possible. Reason: " + ex.toString());
			}
				
			getInstallService().logAndDateSubCategory("DB2 V8 detection done.");
		
		}		
		catch(Throwable ex)
		{
			getInstallService().logAndDateSubCategory("Unexpected behaviour: DB2 V8 detection terminated abnormal. Reason: " + ex.toString());
		}
	}

	/**
	 * Parses name, version.release and directory from one rpm line. VERSION and RELEASE together
	 * must give four dot parts, e.g. version 8.1.0 with release 64 gives 8.1.0.64. The third field
	 * is the install directory and must exist before the acceptance chain runs against the V8
	 * minimum.
	 */
	private void extractDB2V8FromRPMLine(String line) {
		StringTokenizer line2Parts = null;
		String sVersion = "-1";
		String sRelease = "-1";
		String sModification = "-1";
		String sFixLevel = "0";
		
		String installDir = null;
		
		boolean supported = false;
		String edition = null;
		
		int iCheckJavaFiles = 1;
		int iCheckVisualExplain = 1;
		String[] registeredInstances = null;
		VisualExplain visualExplain = null;
		
		try
		{
			line2Parts = new StringTokenizer(line,"\t");
			if(3 == line2Parts.countTokens())
			{
			line2Parts.nextToken();
			String tempQuery = line2Parts.nextToken();
			StringTokenizer tempSt=new StringTokenizer(tempQuery, ".");
			sVersion = tempSt.nextToken();
			sRelease = tempSt.nextToken();
			sModification = tempSt.nextToken();
			sFixLevel = tempSt.nextToken();
				
			DB2Level instanceLevel = new DB2Level(sVersion,sRelease,sModification,sFixLevel);
			if(instanceLevel.levelOK(db2minimumlevelV8))
			{
				getInstallService().logAndDateSubCategory("DB2 level: " + (instanceLevel.getFullDB2Level()) + " is OK.");
				// Taken only after the level check; the third field is the install directory.
				installDir = line2Parts.nextToken();
				
				getInstallService().logAndDateSubCategory("RPM entry for DB2 installation directory is:"+installDir);
				if((new File(installDir)).isDirectory())
				{
					
					if((new File(installDir + DB2LICENSESUBFOLDER)).isDirectory())
					{
						EditionInformation editionInformation = validateEdition(installDir);
						if(null!=editionInformation)
						{
							supported = editionInformation.isSupported();
							edition = editionInformation.getEdition();
						}
						if(supported)
						{
							if((new File(installDir + DB2TOOLDIRECTORY)).isDirectory())
							{
								String toolsDirectory = installDir + DB2TOOLDIRECTORY;
								getInstallService().logAndDateSubCategory("DB2 tools directory: " + toolsDirectory);
								if((new File(installDir + DB2JAVADIRECTORY)).isDirectory())
								{
									String javaDirectory = installDir + DB2JAVADIRECTORY;
									getInstallService().logAndDateSubCategory("DB2 java directory: " + javaDirectory);
									for(int i = 0; i < DB2JAVAFILES.length; i++)
									{
										if((new File(javaDirectory + DB2JAVAFILES[i])).isFile())
										{
											getInstallService().logAndDateSubCategory("File: " + javaDirectory + DB2JAVAFILES[i] + " found.");
										}
										else
										{
											getInstallService().logAndDateSubCategory("File: " + javaDirectory + DB2JAVAFILES[i] + " not found, detection for this installation canceled.");
											iCheckJavaFiles = 0;
											break;
										}
		
									}
									if(1==iCheckJavaFiles)
									{
										try
										{
											getInstallService().logAndDateSubCategory("DB2 Visual Explain Detection:");
											for(int j = 0; j < DB2VISUALEXPLAINFILES.length; j++)
											{
												if((new File(installDir + DB2VISUALEXPLAINFILES[j])).isFile())
												{
													getInstallService().logAndDateSubCategory("File: " + javaDirectory + DB2VISUALEXPLAINFILES[j] + " found.");
												}
												else
												{
													iCheckVisualExplain = 0;
													getInstallService().logAndDateSubCategory("File: " + javaDirectory + DB2VISUALEXPLAINFILES[j] + " not found, DB2 Visual Explain detection for this installation canceled.");
													break;
												}
											}
											if(1==iCheckVisualExplain)
											{
												getInstallService().logAndDateSubCategory("DB2 Visual Explain available for this installation.");
												visualExplain = new VisualExplain(installDir,DB2VISUALEXPLAINFILES);
											}
										}
										catch(Throwable ex)
										{
											getInstallService().logAndDateSubCategory("Unexpected behaviour: DB2 Visual Explain detection terminated abnormal, DB2 Visual Explain detection for this installation canceled.");
										}
										DB2Installation db2installation = new DB2Installation(instanceLevel,edition,registeredInstances,installDir,toolsDirectory,javaDirectory,visualExplain);
		
									}
		
								}
								else
								{
									getInstallService().logAndDateSubCategory("Unexpected behaviour: At least one needed file not found in directory " + installDir + "/java" + ", detection for this installation canceled.");
								}
		
							}
							else
							{
								getInstallService().logAndDateSubCategory("Unexpected behaviour: Needed path " + installDir + DB2TOOLDIRECTORY + " not found, detection for this installation canceled.");
		
							}
						}
						else
						{
							getInstallService().logAndDateSubCategory("DB2 edition not supported, detection for this installation canceled.");
						}
					}
					else
					{
						getInstallService().logAndDateSubCategory("Unexpected behaviour: Path " + installDir + DB2LICENSESUBFOLDER + " not found. Editon could not be determined, detection for this installation canceled.");						
					}
				}
				else 
				{
					getInstallService().logAndDateSubCategory("DB2 installation directory: " + installDir + " does not exist, detection for this installation canceled.");
				}
			}
			else 
			{
				getInstallService().logAndDateSubCategory("DB2 level: " + (instanceLevel.getFullDB2Level()) + " is unacceptable, detection for this installation canceled.");
			}
			}
			else{
				getInstallService().logAndDateSubCategory("Unexpected behaviour: RPM information inconsistent. Structure \"name\"\t\"db2level\"\t\"path\" not found: " + line + "("+ line2Parts.countTokens() +"). Detection for this installation canceled.");
			}
		}
		catch(Throwable ex)
		{
			getInstallService().logAndDateSubCategory("Unexpected behaviour: Valdiation for this DB2 not possible. Reason: " +  ex.toString() + " in " + ex.getLocalizedMessage());
		}
		
	}

	/**
	 * AIX V8 search: lslpp lists packages named db2_0*.*, and each trimmed output line matching
	 * the AIX pattern with a fragment goes to extractDB2V8FromODMLine.
	 */
	private void DB2ValidationAix() {
		
		try
		{
			getInstallService().logAndDateSubCategory("DB2 V8:");
	
			try{
					CommandResult db2swlistResult;
					// Only standard output is parsed, line by line after trimming.
					db2swlistResult = CommandUtils.executeCommand(DB2V8REGISTRYSEARCHAIX,DB2V8REGISTRYSEARCHARGSAIX);
					StringTokenizer outLines = new StringTokenizer(db2swlistResult.getStdout(),"\n");
					while(outLines.hasMoreTokens())
					{
						String line = outLines.nextToken().trim();
						for(int j1 = 0; j1 < DB2V8REGISTRYMATCHSTRING.length; j1++)
						{
							if (line.matches(DB2V8REGISTRYREGEXPPREAIX + DB2V8REGISTRYMATCHSTRING[j1] + DB2V8REGISTRYREGEXPPOSTAIX))
							{	
								getInstallService().logAndDateSubCategory("Found DB2: " + line);
								extractDB2V8FromODMLine(line);
							}
						}	
					}	        
				}
				catch(Throwable ex)
				{
					getInstallService().logAndDateSubCategory("Unexpected behaviour: Problem with DB2 V8 ODM registration. No DB2 V8 detection possible. Reason: " + ex.toString());
				}
					
				getInstallService().logAndDateSubCategory("DB2 V8 detection done.");
		
		}		
		catch(Throwable ex)
		{
			getInstallService().logAndDateSubCategory("Unexpected behaviour: DB2 V8 detection terminated abnormal. Reason: " + ex.toString());
		}
	}

	/**
	 * Parses one colon-separated lslpp line: the first field is the package name, the second is
	 * skipped and the third is the four-part level. If the level passes, lslpp -fcq lists that
	 * package's files; the shortest output line, cut after its last ':' and trimmed, becomes the
	 * install directory, so lines 'p:/usr/opt/x/bin' and 'p:/usr/opt/x' give /usr/opt/x.
	 */
	private void extractDB2V8FromODMLine(String line) {
			StringTokenizer line2Parts = null;
			String sVersion = "-1";
			String sRelease = "-1";
			String sModification = "-1";
			String sFixLevel = "0";
			
			String odmEntryName = null;
			String installDir = null;
			
			boolean supported = false;
			String edition = null;
			
			int iCheckJavaFiles = 1;
			int iCheckVisualExplain = 1;
			String[] registeredInstances = null;
			VisualExplain visualExplain = null;
			
			try
			{
			// StringTokenizer treats adjacent colons as one separator, so an empty field shifts
			// the later fields left.
			line2Parts = new StringTokenizer(line,":");
			odmEntryName = line2Parts.nextToken();
			line2Parts.nextToken();
			
			String tempQuery = line2Parts.nextToken();
			StringTokenizer tempSt=new StringTokenizer(tempQuery, ".");
			sVersion = tempSt.nextToken();
			sRelease = tempSt.nextToken();
			sModification = tempSt.nextToken();
			sFixLevel = tempSt.nextToken();	
			
			
			
			DB2Level instanceLevel = new DB2Level(sVersion,sRelease,sModification,sFixLevel);
			if(instanceLevel.levelOK(db2minimumlevelV8))
			{
				getInstallService().logAndDateSubCategory("DB2 level: " + (instanceLevel.getFullDB2Level()) + " is OK.");
				try {
				getInstallService().logAndDateSubCategory("(1)");
				// The package name from the first field selects which package's file list is
				// queried.
				CommandResult installationPathQuery = CommandUtils.executeCommand(DB2V8REGISTRYSEARCHAIX, new String[]{"-fcq", odmEntryName});
				getInstallService().logAndDateSubCategory("DB2V8REGISTRYSEARCHAIX = "+ DB2V8REGISTRYSEARCHAIX);
				getInstallService().logAndDateSubCategory("odmEntryName = "+ odmEntryName );
				
				String out = installationPathQuery.getStdout();
				getInstallService().logAndDateSubCategory("installationPathQuery = "+ out );
				
				StringTokenizer outLines = new StringTokenizer(out,"\n");
				getInstallService().logAndDateSubCategory("(2)");
				try
				{
					getInstallService().logAndDateSubCategory("(3)");
					String tmpdb2RootDirectory = null;
					String db2RootDirectory = null;
				
					// keep the shortest listed path
					while(outLines.hasMoreTokens())
					{
						getInstallService().logAndDateSubCategory("(4)");
						tmpdb2RootDirectory = outLines.nextToken();
						getInstallService().logAndDateSubCategory("tmpdb2RootDirectory = "+ tmpdb2RootDirectory );
						
						// Only a strictly shorter line replaces the current choice, so of
						// equal-length lines the earlier one is kept.
						if( null == db2RootDirectory || db2RootDirectory.length() > tmpdb2RootDirectory.length())
						{
							db2RootDirectory = tmpdb2RootDirectory;
							getInstallService().logAndDateSubCategory("db2RootDirectory = "+	db2RootDirectory );
						}
					}
					
					installDir = db2RootDirectory;
					getInstallService().logAndDateSubCategory("ODM entry for DB2 installation directory is:"+installDir);
					
					// With no output lines the directory becomes empty; new File("").isDirectory()
					// is false, so the candidate is logged as a missing directory.
					if(null == installDir)
					{
						installDir ="";
					}
					
					// lastIndexOf returns -1 when there is no ':', so substring(0) keeps the whole
					// line.
					int prevC =  installDir.lastIndexOf(':'); 
					installDir = installDir.substring(prevC + 1).trim();
					
					if((new File(installDir)).isDirectory())
					{
						
						if((new File(installDir + DB2LICENSESUBFOLDER)).isDirectory())
						{
							EditionInformation editionInformation = validateEdition(installDir);
							if(null!=editionInformation)
							{
								supported = editionInformation.isSupported();
								edition = editionInformation.getEdition();
							}
							if(supported)
							{
								if((new File(installDir + DB2TOOLDIRECTORY)).isDirectory())
								{
									String toolsDirectory = installDir + DB2TOOLDIRECTORY;
									getInstallService().logAndDateSubCategory("DB2 tools directory: " + toolsDirectory);
									if((new File(installDir + DB2JAVADIRECTORY)).isDirectory())
									{
										String javaDirectory = installDir + DB2JAVADIRECTORY;
										getInstallService().logAndDateSubCategory("DB2 java directory: " + javaDirectory);
										for(int i = 0; i < DB2JAVAFILES.length; i++)
										{
											if((new File(javaDirectory + DB2JAVAFILES[i])).isFile())
											{
												getInstallService().logAndDateSubCategory("File: " + javaDirectory + DB2JAVAFILES[i] + " found.");
											}
											else
											{
												getInstallService().logAndDateSubCategory("File: " + javaDirectory + DB2JAVAFILES[i] + " not found, detection for this installation canceled.");
												iCheckJavaFiles = 0;
												break;
											}
			
										}
										if(1==iCheckJavaFiles)
										{
											try
											{
												getInstallService().logAndDateSubCategory("DB2 Visual Explain Detection:");
												for(int j = 0; j < DB2VISUALEXPLAINFILES.length; j++)
												{
													if((new File(installDir + DB2VISUALEXPLAINFILES[j])).isFile())
													{
														getInstallService().logAndDateSubCategory("File: " + javaDirectory + DB2VISUALEXPLAINFILES[j] + " found.");
													}
													else
													{
														iCheckVisualExplain = 0;
														getInstallService().logAndDateSubCategory("File: " + javaDirectory + DB2VISUALEXPLAINFILES[j] + " not found, DB2 Visual Explain detection for this installation canceled.");
														break;
													}
												}
												if(1==iCheckVisualExplain)
												{
													getInstallService().logAndDateSubCategory("DB2 Visual Explain available for this installation.");
													visualExplain = new VisualExplain(installDir,DB2VISUALEXPLAINFILES);
												}
											}
											catch(Throwable ex)
											{
												getInstallService().logAndDateSubCategory("Unexpected behaviour: DB2 Visual Explain detection terminated abnormal, DB2 Visual Explain detection for this installation canceled.");
											}
											DB2Installation db2installation = new DB2Installation(instanceLevel,edition,registeredInstances,installDir,toolsDirectory,javaDirectory,visualExplain);
			
										}
			
									}
									else
									{
										getInstallService().logAndDateSubCategory("Unexpected behaviour: At least one needed file not found in directory " + installDir + "/java" + ", detection for this installation canceled.");
									}
			
								}
								else
								{
									getInstallService().logAndDateSubCategory("Unexpected behaviour: Needed path " + installDir + DB2TOOLDIRECTORY + " not found, detection for this installation canceled.");
			
								}
							}
							else
							{
								getInstallService().logAndDateSubCategory("DB2 edition not supported, detection for this installation canceled.");
							}
						}
						else
						{
							getInstallService().logAndDateSubCategory("Unexpected behaviour: Path " + installDir + DB2LICENSESUBFOLDER + " not found. Editon could not be determined, detection for this installation canceled.");						
						}
					}
					else 
					{
						getInstallService().logAndDateSubCategory("DB2 installation directory: " + installDir + " does not exist, detection for this installation canceled.");
					}
					
				}
				catch(Throwable ex)
				{
					getInstallService().logAndDateSubCategory("Unexpected behaviour: Search for installation directory failed, detection for this installation canceled. Reason: " +  ex.toString());
				}
				}
				catch(Throwable ex1)
				{
				getInstallService().logAndDateSubCategory("Unexpected behaviour: Query for installation directory failed, detection for this installation canceled. Reason: " +  ex1.toString());
				}
			}
			else 
			{
				getInstallService().logAndDateSubCategory("DB2 level: " + (instanceLevel.getFullDB2Level()) + " is unacceptable, detection for this installation canceled.");
			}
	
			}
			catch(Throwable ex)
			{
				getInstallService().logAndDateSubCategory("Unexpected behaviour: Valdiation for this DB2 not possible. Reason: " +  ex.toString());
			}
			
	}


	/**
	 * Windows search in two independent try blocks: V8 through the single CurrentVersion key,
	 * accepted only when its Version value trims to '8', then V9 through one subkey per installed
	 * copy. Both feed extractDB2FromRegistryV9 with the matching shared minimum.
	 */
	private void DB2ValidationWindows() {
		
		try
		{
			getInstallService().logAndDateSubCategory("DB2 V8:");
			
			// registry root 4 is HKEY_LOCAL_MACHINE
			getInstallService().logAndDateSubCategory("Access Registry: Win32RegistryService.HKEY_LOCAL_MACHINE Software\\IBM\\DB2\\CurrentVersion");
	        // When this key is absent V8 is not looked for at all and the step only logs that none
	        // is registered.
	        if(getWin32RegistryService().keyExists(4,"Software\\IBM\\DB2\\CurrentVersion"))
	        {
	        	String myKey= "Software\\IBM\\DB2\\CurrentVersion";
	       	
	        	try
	        	{
	        		// The value is trimmed, so '8 ' also counts; any other value, such as '9', is
	        		// logged and V8 is skipped.
	        		if(getWin32RegistryService().getStringValue(4,myKey,"Version",false).trim().equals("8"))
	        		{
	        			// The V8 copy is described by the root key itself, so the extractor reads
	        			// its level from the same CurrentVersion subkey checked here.
	        			extractDB2FromRegistryV9(DB2V8REGISTRATIONKEY, db2minimumlevelV8);     		
	        		}
	        		else
	        		{
	        			getInstallService().logAndDateSubCategory("No registered DB2 V8 found.(" + getWin32RegistryService().getStringValue(4,myKey,"Version",false) +")");
	        		}
	     		getInstallService().logAndDateSubCategory("DB2 V8 detection done.");
	        	}
	 	        catch(Throwable ex)
	 	        {
					getInstallService().logAndDateSubCategory("Unexpected behaviour: Problem with DB2 V8 version registration key. No DB2 V8 detection possible. Reason: " + ex.toString());
	 	        }
	        }
	        else
	        {
	        	getInstallService().logAndDateSubCategory("No registered DB2 V8 found.");
	        }
    		getInstallService().logAndDateSubCategory("");
		}		
		catch(Throwable ex)
		{
			getInstallService().logAndDateSubCategory("Unexpected behaviour: DB2 V8 detection terminated abnormal. Reason: " + ex.toString());
		}
		try
		{
				getInstallService().logAndDateSubCategory("DB2 V9:");
				// Without the InstalledCopies key no V9 copy is looked for.
				if(getWin32RegistryService().keyExists(4,DB2V9REGISTRATIONKEY))
				{
					String[] installInstanceQueries = getWin32RegistryService().getSubkeyNames(4, DB2V9REGISTRATIONKEY);
					getInstallService().logAndDateSubCategory("Found " + installInstanceQueries.length + " installation:");
					for(int installInstanceQueriesIndex = 0; installInstanceQueriesIndex < installInstanceQueries.length; installInstanceQueriesIndex++)
					{
						// Per-copy key built from the subkey name; its CurrentVersion subkey holds
						// the level and its PROFILES subkey the instances.
						String myKey = DB2V9REGISTRATIONKEY + "\\" + installInstanceQueries[installInstanceQueriesIndex];
						
						getInstallService().logAndDateSubCategory("");
						extractDB2FromRegistryV9(myKey, db2minimumlevelV9);
						getInstallService().logAndDateSubCategory("");

					}
					getInstallService().logAndDateSubCategory("DB2 V9 detection done.");
				}
				else
				{
					getInstallService().logAndDateSubCategory("No registered DB2 V9 found.");
				}
		}
		catch(Throwable ex)
		{
				getInstallService().logAndDateSubCategory("Unexpected behaviour: DB2 V9 detection terminated abnormal. Reason: " + ex.toString());
	    }
	}

		/**
		 * Reads one installation from the registry: level values from myKey\CurrentVersion,
		 * install path from the 'DB2 Path Name' value of myKey, and instance names from the
		 * subkeys of myKey\PROFILES. It then runs the acceptance chain against the given minimum
		 * and, when the edition is unsupported, lists the cfg folder to the log.
		 */
		private void extractDB2FromRegistryV9(String myKey, DB2Level minimumlevel) {
			String sVersion = "-1";
			String sRelease = "-1";
			String sModification = "-1";
			String sFixLevel = "0";
			String installDir = null;
			
			
			String myKey1 = null;
			
			VisualExplain visualExplain = null;
			
			boolean supported = false;
			String edition = null;
			String[] registeredInstances = null;
			EditionInformation editionInformation = null;
			
			int iCheckJavaFiles = 1;
			int iCheckVisualExplain = 1;
			
			
			try
			{		
				if(getWin32RegistryService().keyExists(4,myKey))
				{
					try
					{
						// Level values come from the CurrentVersion subkey, while the install path
						// is read from myKey itself.
						myKey1 = myKey + DB2LEVELSUBKEY;
						sVersion = getWin32RegistryService().getStringValue(4,myKey1,"Version",false);
						sRelease = getWin32RegistryService().getStringValue(4,myKey1,"Release",false);
				    	sModification = getWin32RegistryService().getStringValue(4,myKey1,"Modification",false);
				    	// The fix level is read only when Version is '9'; otherwise it keeps '0',
				    	// so Version 8, Release 2, Modification 0 is judged as 8.2.0.0.
				    	if(sVersion.equals("9"))
				    	{
				    		sFixLevel = getWin32RegistryService().getStringValue(4,myKey1,"Fix Level",false);
				    	}
				    	DB2Level instanceLevel = new DB2Level(sVersion,sRelease,sModification,sFixLevel);
						if(instanceLevel.levelOK(minimumlevel))
						{
							getInstallService().logAndDateSubCategory("DB2 level: " + (instanceLevel.getFullDB2Level()) + " is OK.");
							installDir = getWin32RegistryService().getStringValue(4,myKey,"DB2 Path Name",false);
								
							if((new File(installDir + DB2LICENSESUBFOLDER)).isDirectory())
							{
								editionInformation = validateEdition(installDir);
								if(null!=editionInformation)
								{
									supported = editionInformation.isSupported();
									edition = editionInformation.getEdition();
								}
								if(supported)
								{
									if((new File(installDir + DB2TOOLDIRECTORY)).isDirectory())
									{
										String toolsDirectory = installDir + DB2TOOLDIRECTORY;
										getInstallService().logAndDateSubCategory("DB2 tools directory: " + toolsDirectory);
										if((new File(installDir + DB2JAVADIRECTORY)).isDirectory())
										{
											String javaDirectory = installDir + DB2JAVADIRECTORY;
											getInstallService().logAndDateSubCategory("DB2 java directory: " + javaDirectory);
											for(int i = 0; i < DB2JAVAFILES.length; i++)
											{
												if((new File(javaDirectory + DB2JAVAFILES[i])).isFile())
												{
													getInstallService().logAndDateSubCategory("File: " + javaDirectory + DB2JAVAFILES[i] + " found.");
												}
												else
												{
													getInstallService().logAndDateSubCategory("File: " + javaDirectory + DB2JAVAFILES[i] + " not found, detection for this installation canceled.");
													iCheckJavaFiles = 0;
													break;
												}

											}
											if(1==iCheckJavaFiles)
											{
												getInstallService().logAndDateSubCategory("DB2 instances:");

												// Instance names are gathered only on this Windows
												// path, after the java files were found, and passed
												// into DB2Installation.
												registeredInstances = getWin32RegistryService().getSubkeyNames(4, myKey + DB2V9INSTANCESUBKEY);
												if((null != registeredInstances) && (0 < registeredInstances.length))
												{
													for(int i = 0; i < registeredInstances.length; i++)
													{
														getInstallService().logAndDateSubCategory(registeredInstances[i]);
													}
														
												}	
												else
												{
													getInstallService().logAndDateSubCategory("no instances found, detection for this installation canceled.");
												}
												
											        
												try
												{
													getInstallService().logAndDateSubCategory("DB2 Visual Explain Detection:");
													for(int j = 0; j < DB2VISUALEXPLAINFILES.length; j++)
													{

														if((new File(installDir + DB2VISUALEXPLAINFILES[j])).isFile())
														{
															getInstallService().logAndDateSubCategory("File: " + javaDirectory + DB2VISUALEXPLAINFILES[j] + " found.");
														}
														else
														{
															iCheckVisualExplain = 0;
															getInstallService().logAndDateSubCategory("File: " + javaDirectory + DB2VISUALEXPLAINFILES[j] + " not found, DB2 Visual Explain detection for this installation canceled.");
															break;
														}
													}
													if(1==iCheckVisualExplain)
													{
														getInstallService().logAndDateSubCategory("DB2 Visual Explain available for this installation.");
														visualExplain = new VisualExplain(installDir,DB2VISUALEXPLAINFILES); 
													}

												}
												catch(Throwable ex)
												{
													getInstallService().logAndDateSubCategory("Unexpected behaviour: DB2 Visual Explain detection terminated abnormal, DB2 Visual Explain detection for this installation canceled.");
												}

												DB2Installation db2installation = new DB2Installation(instanceLevel,edition,registeredInstances,installDir,toolsDirectory,javaDirectory,visualExplain);

											}
										}
										else
										{
											getInstallService().logAndDateSubCategory("Unexpected behaviour: At least one needed file not found in directory " + installDir + "/java" + ", detection for this installation canceled.");
										}

									}
									else
									{
										getInstallService().logAndDateSubCategory("Unexpected behaviour: Needed path " + installDir + DB2TOOLDIRECTORY + " not found, detection for this installation canceled.");

									}
								}
								else
								{
									getInstallService().logAndDateSubCategory("DB2 edition not supported, detection for this installation canceled.");
									// Diagnostic listing of the cfg folder in its own try, so a
									// listing failure does not affect the outcome for this
									// candidate.
									try
									{
										File df=new File(installDir + DB2LICENSESUBFOLDER);
										if(df.isDirectory())
										{
											getInstallService().logAndDateSubCategory("Dumping directory: " + df.getCanonicalPath());
											
											String[] dirct=df.list();
											getInstallService().logAndDateSubCategory("Found: " + dirct.length + " items.");
											for(int i=0; i < dirct.length; i++)
											{
												getInstallService().logAndDateSubCategory(dirct[i]);
											}
										}
										else
										{
											getInstallService().logAndDateSubCategory("Unexpected behaviour: " + installDir + DB2LICENSESUBFOLDER + " seems to be no directory or does not exist." );
										}
									}
									catch(Throwable ex)
									{
										getInstallService().logAndDateSubCategory("Unexpected behaviour: dum" + ex.getLocalizedMessage());
									}
								}
							}
							else
							{
								getInstallService().logAndDateSubCategory("Unexpected behaviour: Path " + installDir + DB2LICENSESUBFOLDER + " not found. Editon could not be determined, detection for this installation canceled.");						
							}
							
						}
						else 
						{
							getInstallService().logAndDateSubCategory("DB2 level: " + (instanceLevel.getFullDB2Level()) + " is unacceptable, detection for this installation canceled.");
						}
					}
					catch(Exception exception)
					{
						getInstallService().logAndDateSubCategory("Unexpected behaviour: Unable to extract values from " + myKey + ". Current DB2 level: " + sVersion +"."+sRelease+"."+sModification+"."+sFixLevel +" . Valdiation for this DB2 not possible. Reason " + exception.toString());
					}
				}
				else
				{
					getInstallService().logAndDateSubCategory("Unexpected behaviour: Key " + myKey + " not found. Valdiation for this DB2 not possible.");
				}
			}
			catch(Throwable ex)
			{
				getInstallService().logAndDateSubCategory("Unexpected behaviour: Registry search terminated abnormal. Registry key: " + myKey + ". Reason: " +  ex.toString());
			}
			
	}
	
	
	/**
	 * Decides whether an installation's edition is supported and which edition name to report.
	 * With MadFile's edition-ignore flag it returns supported 'ese' at once. Otherwise a positive
	 * pass looks for cfg/db2<code>.lvl for each supported code, a negative pass accepts any other
	 * db2*lvl file in cfg, and if still unsupported the cfg folder is listed to the log.
	 */
	private EditionInformation validateEdition(String installDir )
	{
		
		if(MadFile.db2EditionIgnoreAgentClientServer())
		{
			getInstallService().logAndDateSubCategory("Force progress(pe_nosupport_options)");
			getInstallService().logAndDateSubCategory("DB2 edition ignore is active:");
			getInstallService().logAndDateSubCategory("set current editon to the supported list");
			getInstallService().logAndDateSubCategory("set current editon to 'ese'");
			
			return new EditionInformation(true, "ese");
		}
		
		// Starts unsupported with a null edition, the result when neither pass finds an acceptable
		// license file.
		EditionInformation returnEdtionInformation=new EditionInformation(false, null);
		
		for(int i=0; i<supportedEditions.length; i++)
		{
			try
			{
				// The code 'ese' checks installDir/cfg/db2ese.lvl; the first existing file wins
				// and ends the loop.
				if((new File(installDir + DB2LICENSESUBFOLDER + DB2LICENSEPRESTRING + supportedEditions[i] + DB2LICENSEPOSTSTRING)).isFile())
				{
					returnEdtionInformation.setSupported(true);
					returnEdtionInformation.setEdition(supportedEditions[i]);
					getInstallService().logAndDateSubCategory("DB2 edition: " + returnEdtionInformation.getEdition() + " supported");
					break;
				}
			}

			catch(Throwable ex)
			{
				getInstallService().logAndDateSubCategory("Unexpected behaviour(0): Error while searching for files in directory: " + installDir + DB2LICENSESUBFOLDER + ". No DB2 V8 validation possible for this installation. Reason: " + ex.toString());
				// A failure here replaces the result with unsupported 'error', but later codes are
				// still tried and may set it supported again.
				returnEdtionInformation = new EditionInformation(false, "error");
			}
		}

		
		try{
			// The negative pass runs only when a not-supported list exists and the positive pass
			// found nothing.
			if((0 != notSupportedEditions.length) && !returnEdtionInformation.isSupported())
			{
				String checkfor ="";
				
				getInstallService().logAndDateSubCategory("DB2 edition validation ");
				File lcf=new File(installDir + DB2LICENSESUBFOLDER);
				int foundLicenses = 0;
				File[] supportedLicenseFiles=null;
				
				if((lcf).isDirectory())
				{
					// Candidates are the files chosen by FilesOnlyFilter with the pattern
					// ^db2.*lvl; each is compared by exact name with db2<code>.lvl for every
					// not-supported code.
					supportedLicenseFiles = lcf.listFiles(new FilesOnlyFilter("^db2.*lvl"));
					
					for(int lcffoundetected=0; lcffoundetected < supportedLicenseFiles.length ; lcffoundetected++)
					{
						// A file counts as supported only when it matches none of the not supported editions.
						boolean notSupported = false;
						for(int nsLicenseindex=0; nsLicenseindex < notSupportedEditions.length; nsLicenseindex++)
						{
							checkfor = DB2LICENSEPRESTRING1 + notSupportedEditions[nsLicenseindex] + DB2LICENSEPOSTSTRING;
							
							getInstallService().logAndDateSubCategory("Check for " + checkfor +"(" + supportedLicenseFiles.length + "):");
							getInstallService().logAndDateSubCategory("Compare to: " + supportedLicenseFiles[lcffoundetected].getName());
							if(checkfor.equals(supportedLicenseFiles[lcffoundetected].getName()))
							{
								getInstallService().logAndDateSubCategory("Found a not supported DB2 edition: " + checkfor );
								notSupported = true;
							}
						}
						// Every file matching no not-supported code sets the result, so the last
						// such file in listing order decides the edition, reported as the full
						// file name such as db2abc.lvl rather than a bare code.
						if(!notSupported)
						{
							getInstallService().logAndDateSubCategory("Found a supported DB2 edition: " + supportedLicenseFiles[lcffoundetected].getName());
							
							String rawedition = supportedLicenseFiles[lcffoundetected].getName();
						
							foundLicenses++;
							returnEdtionInformation.setSupported(true);
							returnEdtionInformation.setEdition(rawedition);
							
						}
					}
					
					getInstallService().logAndDateSubCategory("Found " + foundLicenses + " supported DB2 edition(s)");
					
				}
				else
				{
					getInstallService().logAndDateSubCategory("No DB2 license directory found. " + installDir + DB2LICENSESUBFOLDER);
				}
			}
		}
		catch(Throwable tr)
		{
			getInstallService().logAndDateSubCategory("Verify DB2 edition via negative list terminated abnormal. Reason: " + tr.getLocalizedMessage());
		}
		
		
		try{
			// df.list() returns null when cfg cannot be listed; the length access then throws and
			// the catch logs the listing as terminated.
			if(!returnEdtionInformation.isSupported())
			{
				getInstallService().logAndDateSubCategory("No valid edition found for this DB2 installation. Dumping /cfg directory:");
				File df=new File(installDir + DB2LICENSESUBFOLDER);
				getInstallService().logAndDateSubCategory(df.getAbsolutePath());
				String[] dirct=df.list();
				getInstallService().logAndDateSubCategory("Found " + dirct.length + " files/directories.");
				for(int k=0; k < dirct.length; k++)
				{
					getInstallService().logAndDateSubCategory(dirct[k]);
				}
				getInstallService().logAndDateSubCategory("Dump completed successfully.");
			}
		}
		catch(Throwable ex)
		{
			getInstallService().logAndDateSubCategory("Dumping /cfg directory terminated abnormal. Reason: " + ex.getLocalizedMessage());
		}
		return returnEdtionInformation;
	}

	public String[] getNotSupportedEditions() {
		return notSupportedEditions;
	}

	/**
	 * The setters store the given array reference; validateEdition and makeDB2CharateristicsGlobal
	 * read it when customExecute runs, so values must be set before then.
	 */
	public void setNotSupportedEditions(String[] notSupportedEditions) {
		this.notSupportedEditions = notSupportedEditions;
	}

	public String[] getSupportedEditions() {
		return supportedEditions;
	}

	public void setSupportedEditions(String[] supportedEditions) {
		this.supportedEditions = supportedEditions;
	}

	public String getMinimumV8LevelWindows() {
		return minimumV8LevelWindows;
	}

	public void setMinimumV8LevelWindows(String minimumV8LevelWindows) {
		this.minimumV8LevelWindows = minimumV8LevelWindows;
	}

	public String getMinimumV9LevelWindows() {
		return minimumV9LevelWindows;
	}

	public void setMinimumV9LevelWindows(String minimumV9LevelWindows) {
		this.minimumV9LevelWindows = minimumV9LevelWindows;
	}


	public String getMinimumV10LevelWindows() {
		return minimumV10LevelWindows;
	}

	public void setMinimumV10LevelWindows(String minimumV10LevelWindows) {
		this.minimumV10LevelWindows = minimumV10LevelWindows;
	}

	public String getMinimumV8LevelUnix() {
		return minimumV8LevelUnix;
	}

	public void setMinimumV8LevelUnix(String minimumV8LevelUnix) {
		this.minimumV8LevelUnix = minimumV8LevelUnix;
	}

	public String getMinimumV9LevelUnix() {
		return minimumV9LevelUnix;
	}

	public void setMinimumV9LevelUnix(String minimumV9LevelUnix) {
		this.minimumV9LevelUnix = minimumV9LevelUnix;
	}

	public String getMinimumV10LevelUnix() {
		return minimumV10LevelUnix;
	}

	public void setMinimumV10LevelUnix(String minimumV10LevelUnix) {
		this.minimumV10LevelUnix = minimumV10LevelUnix;
	}

	public String getEditonPackage() {
		return editonPackage;
	}

	public void setEditonPackage(String editonPackage) {
		this.editonPackage = editonPackage;
	}

	/**
	 * Comma-joins the static supported list and drops the last comma: {"ese", "abc"} gives
	 * "ese,abc". Before makeDB2CharateristicsGlobal has run, or for an empty list, the result is
	 * an empty string.
	 */
	public static String getSupportedDB2Editions() {
		String retstring = "";
		if(null!=supportedDBEditions)
		{
			for(int i = 0; i < supportedDBEditions.length; i++)
			{
				retstring = retstring + supportedDBEditions[i] +",";
			}		
			if(retstring.length() > 0)
			{
				retstring=retstring.substring(0,retstring.length()-1);
			}
		}
		return retstring;
	}
	
	
	  /**
	   * Both static getters return the Windows minimum strings copied in
	   * makeDB2CharateristicsGlobal on every OS, and null before that method has run.
	   */
	  public static String getMinimumV8() {
		   return minimumDB2V8LevelWindows;
	  }
	 
	  public static String getMinimumV9() {
		   return minimumDB2V9LevelWindows;
	  }
}
