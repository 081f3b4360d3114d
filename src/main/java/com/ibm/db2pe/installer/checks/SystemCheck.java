package com.ibm.db2pe.installer.checks;

import com.ibm.db2pe.installer.utility.GlobalPEInstallServices;
import com.ibm.db2pe.installer.utility.JreSearch;
import com.ibm.db2pe.installer.utility.MadFile;
import com.ibm.db2pe.installer.utility.PEInstances;
import com.ibm.db2pe.installer.utility.ZIPHelper;
import com.ibm.db2pe.installer.wizard.AbstractWizardAction;
import com.installshield.product.SoftwareObject;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.CommandResult;
import com.installshield.util.CommandUtils;
import com.installshield.util.FileUtils;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Startup actions for IBM DB2 Performance Expert 3.1 installations
 * <ul>
 * <li> Previous installation detection
 * <li> Installation restriction detection
 * <li> Installation files test
 * <li> IEHS files test
 * </ul>
 * 
 * Abstract installation startup objects
 * 
 * Abstract beans implementation. Contains the file matrix used during the installation
 * process. Contains steps for file test to get all informations requested during installation.
 * 
 * @see AbstractWizardAction
 */

public abstract class SystemCheck extends AbstractWizardAction {

    /*
     * class fields
     */

    /**
     * Separator line written to the installation log
     */
    public static final String SEPARATOR =
        "####################################################################################################";

    /**
     * Root paths for the JRE search
     */
    public static final String[] JRESEARCHROOTPATHS = { "/tmp", "/var", "/home"};

    /**
     * This field contains the JRE root subpath at which the java execuable can be found
     */
    public static final String JRESEARCHJAVAEXECUTABLEPATHUNIX = "/jre/bin/java";

    /*
     * Internal constants
     */
    /**
     * Wondows file names + new line separator for JAVA 5 JRE
     */
    private static final String WINDOWSBASE = "jre5win32\njre5win64";

    private static final String WINDOWS32JRESOURCE = "jre5win32";

    private static final String WINDOWS64JRESOURCE = "jre5win64";

    /**
     * Windows file names+ new line separator for PE Agent 3.1.0
     */
    private static final String WINDOWSAGENT = "db2pe.agent.v3.1.0.install-on-win.bat\ndb2pe.agent.v3.1.0.jar";

    /**
     * Windows file names+ new line separator for PE Client 3.1.0
     */
    private static final String WINDOWSCLIENT = "db2pe.client.v3.1.0.install-on-win.bat\ndb2pe.client.v3.1.0.jar";

    /**
     * Windows file names+ new line separator for PE Server 3.1.0
     */
    private static final String WINDOWSSERVER = "db2pe.server.v3.1.0.install-on-win.bat\ndb2pe.server.v3.1.0.jar";

    /**
     * AIX file names + new line separator for JAVA 5 JRE
     */
    private static final String AIXBASE = "jre5aix64";

    private static final String AIX64JRESOURCE = "jre5aix64";

    /**
     * AIX file names+ new line separator for PE Agent 3.1.0
     */
    private static final String AIXAGENT = "db2pe.agent.v3.1.0.install-on-aix\ndb2pe.agent.v3.1.0.jar";

    /**
     * AIX file names+ new line separator for PE Server 3.1.0
     */
    private static final String AIXSERVER = "db2pe.server.v3.1.0.install-on-aix\ndb2pe.server.v3.1.0.jar";

    /**
     * PLinux file names + new line separator for JAVA 5 JRE
     */
    private static final String PLINUXBASE = "jre5pLinux64.tgz";

    private static final String PLINUX64JRESOURCE = "/jre_ibmdb2pe/ibm-java2-ppc64-50";

    /**
     * PLinux file names+ new line separator for PE Agent 3.1.0
     */
    private static final String PLINUXAGENT = "db2pe.agent.v3.1.0.install-on-plinux\ndb2pe.agent.v3.1.0.jar";

    /**
     * PLinux file names+ new line separator for PE Server 3.1.0
     */
    private static final String PLINUXSERVER = "db2pe.server.v3.1.0.install-on-plinux\ndb2pe.server.v3.1.0.jar";

    /**
     * xLinux file names + new line separator for JAVA 5 JRE
     */
    private static final String XLINUXBASE = "jre5xLinux32.tgz\njre5xLinux64.tgz";

    private static final String XLINUX32JRESOURCE = "/jre_ibmdb2pe/ibm-java2-i386-50";

    private static final String XLINUX64JRESOURCE = "/jre_ibmdb2pe64/ibm-java2-x86_64-50";

    /**
     * xLinux file names+ new line separator for PE Agent 3.1.0
     */
    private static final String XLINUXAGENT = "db2pe.agent.v3.1.0.install-on-xlinux\ndb2pe.agent.v3.1.0.jar";

    /**
     * xLinux file names+ new line separator for PE Client 3.1.0
     */
    private static final String XLINUXCLIENT = "db2pe.client.v3.1.0.install-on-xlinux\ndb2pe.client.v3.1.0.jar";

    /**
     * xLinux file names+ new line separator for PE Server 3.1.0
     */
    private static final String XLINUXSERVER = "db2pe.server.v3.1.0.install-on-xlinux\ndb2pe.server.v3.1.0.jar";

    /**
     * ZLinux file names + new line separator for JAVA 5 JRE
     */
    private static final String ZLINUXBASE = "jre5pLinux64.tgz";

    private static final String ZLINUX64JRESOURCE = "/jre_ibmdb2pe/ibm-java2-s390x-50";

    /**
     * ZLinux file names+ new line separator for PE Agent 3.1.0
     */
    private static final String ZLINUXAGENT = "db2pe.agent.v3.1.0.install-on-zlinux\ndb2pe.agent.v3.1.0.jar";

    /**
     * ZLinux file names+ new line separator for PE Server 3.1.0
     */
    private static final String ZLINUXSERVER = "db2pe.server.v3.1.0.install-on-zlinux\ndb2pe.server.v3.1.0.jar";

    /**
     * SunOS file names + new line separator for JAVA 5 JRE
     */
    private static final String SUNOSBASE = "jre5solaris.tar.z";

    private static final String SUNOS64JRESOURCE = "/jre_ibmdb2pe/ibm-java2-solaris-50";

    /**
     * SunOS file names+ new line separator for PE Agent 3.1.0
     */
    private static final String SUNOSAGENT = "db2pe.agent.v3.1.0.install-on-solaris\ndb2pe.agent.v3.1.0.jar";

    /**
     * SunOS file names+ new line separator for PE Server 3.1.0
     */
    private static final String SUNOSSERVER = "db2pe.server.v3.1.0.install-on-solaris\ndb2pe.server.v3.1.0.jar";

    /**
     * HPUX file names + new line separator for JAVA 5 JRE
     */
    private static final String HPUXBASE = "jre5hpux.tar.z";

    private static final String HPUX64JRESOURCE = "/jre_ibmdb2pe/ibm-java2-hpux-50";

    /**
     * HPUX file names+ new line separator for PE Agent 3.1.0
     */
    private static final String HPUXAGENT = "db2pe.agent.v3.1.0.install-on-hpux\ndb2pe.agent.v3.1.0.jar";

    /**
     * HPUX file names+ new line separator for PE Server 3.1.0
     */
    private static final String HPUXSERVER = "db2pe.server.v3.1.0.install-on-hpux\ndb2pe.server.v3.1.0.jar";

    /**
     * Not supported operating system for PE Client
     */
    private static final String NSPFTE = "Not supported operating system for IBM DB2 Performance Expert Client";

    /**
     * This is a 2 dimensional table containing the file name prerequisites for each PE3 Edition on every supported
     * operating system. The first row contains operating system names, the second row contains JRE names and each
     * following row contains the agent, server and client names.
     */
    private static final String[][] fileMatrix = {
        { "AIX", "HPUX", "XLUNIX", "PLINUX", "ZLINUX", "SUNOS", "WINDOWS" },
        { AIXBASE, HPUXBASE, XLINUXBASE, PLINUXBASE, ZLINUXBASE, SUNOSBASE, WINDOWSBASE },
        { AIXAGENT, HPUXAGENT, XLINUXAGENT, PLINUXAGENT, ZLINUXAGENT, SUNOSAGENT, WINDOWSAGENT },
        { AIXSERVER, HPUXSERVER, XLINUXSERVER, PLINUXSERVER, ZLINUXSERVER, SUNOSSERVER, WINDOWSSERVER },
        {
            NSPFTE, NSPFTE, XLINUXCLIENT, NSPFTE, NSPFTE, NSPFTE, WINDOWSCLIENT } };

    /**
     * Row position of the agent resources prerequisites in the field fileMatrix
     */
    private static final int AGENTEDITION = 2;

    /**
     * Row position of the server resources prerequisites in the field fileMatrix
     */
    private static final int SERVEREDITION = 3;

    /**
     * Row position of the client resources prerequisites in the field fileMatrix
     */
    private static final int CLIENTEDITION = 4;

    /**
     * This field contains the first char of the release string for all server installations
     */
    private static final String SERVERRELEASEFIRSTCHAR = "U";

    /**
     * This field contains the first char of the release string for all agent installations
     */
    private static final String AGENTRELEASEFIRSTCHAR = "N";

    /**
     * This field contains the first char of the release string for all client installations
     */
    private static final String CLIENTRELEASEFIRSTCHAR = "R";

    /**
     * This field contains the first char of the build level string for all server installations
     */
    private static final String SERVERLEVELFIRSTCHAR = "U";

    /**
     * This field contains the first char of the build level string for all agent installations
     */
    private static final String AGENTLEVELFIRSTCHAR = "L";

    /**
     * This field contains the first char of the build level string for all client installations
     */
    private static final String CLIENTLEVELFIRSTCHAR = "E";

    /**
     * This field contains the JRE root subpath at which the java execuable can be found
     */
    private static final String JAVAEXECUTABLEPATHWIN = "/bin/java.exe";

    /**
     * This field contains the JRE root subpath at which the java execuable can be found
     */
    private static final String JAVAEXECUTABLEPATHUNIX = "/bin/java";

    /**
     * The key is the property name which contains the full path to the current installation module.
     */
    private static final String ISFILEDIRECTORYJAVAPROPERTYKEY = "is.launcher.file";

    /**
     * The java property key for the path separator
     */
    private static final String PATHSEPARATORJAVAPROPERTYKEY = "path.separator";

    /**
     * The java property key for the java library path is requested for Windows installations
     */
    private static final String JAVALIBRARYPATHJAVAPROPERTYKEY = "java.library.path";

    /**
     * The java property key for data model architecure like 64 bit in 64 bit Windows
     */
    private static final String DATAMODELARCHITECUREJAVAPROPERTYKEY = "sun.arch.data.model";

    /**
     * This field contains the vpd.properties file name with leading separator
     */
    private static final String VPDFILENAME = "/vpd.properties";

    /**
     * This field contains the vpd.properties file name
     */
    private static final String VPDFILENAMERAW = "vpd.properties";

    /**
     * String denoting the relative position of the uninstaller file from the installation root
     */
    public static final String UNINSTALLERFILENAME = "/uninstall.jar";

    /**
     * String denoting the relative position of the uninstaller directory from the installation root
     */
    public static final String UNINSTALLERDIRECTORYNAME = "/uninstall";

    /**
     * String denoting the relative directory position for the list of existing instances of PE
     */
    private static final String INSTANCEDIRECTORYNAME = "/instances";

    /**
     * String denoting the relative position of the uninstaller version file from the installation root
     */
    private static final String UNINSTALLERTARGETFILENAME = "/buildinfo.txt";

    /**
     * Registry sub folder for installation informations
     */
    private static final String WINDOWSPESREGISTRY =
        "Software\\IBM\\IBM DB2 Performance Expert Server V2\\CurrentVersion";

    /**
     * Registry entry for installation path. This is used during installation detection
     */
    private static final String WINDOWSPESREGISTRYINSTALLATIONDIRECTORY = "InstallDir";

    /**
     * Registry entry for installation DB2 instance attached. This is used during installation detection
     */
    private static final String WINDOWSPESREGISTRYINSTANCE = "Instance";

    /**
     * Registry entry for the service group. This is used during installation detection
     */
    private static final String WINDOWSPESREGISTRYSERVICEGROUP = "ServiceGroup";

    /**
     * Registry entry for the service user. This is used during installation detection
     */
    private static final String WINDOWSPESREGISTRYSERVICEUSER = "ServiceUser";

    /**
     * Registry entry for the SQLLIB directory. This is used during installation detection
     */
    private static final String WINDOWSPESREGISTRYSQLLIBDIR = "SQLLIBDIR";

    /**
     * Directories searched for the file vpd.properties on UNIX systems
     */
    private static final String[] UNIXVPDPROPERTIESFILESEARCHPATHES =
        { "/usr/lib/objrepos", "/root", "" };

    /**
     * Relative path to uninstaller file
     */
    public static final String UNINSTALLERPATHADDONPATH = "/uninstall/uninstall.jar";

    /*
     * Java properties
     */
    /**
     * Key for user home field. This key is used for IIRF file location detection on Windows
     */
    private static final String JAVAPROPERTYFORUSERHOME = "user.home";

    /**
     * Key for PE instances data exchange
     */
    private static final String JAVAPROPERTY_DB2PE_PEINSTANCES = "JavaPropterty_DB2PE_Installation_PEInstances";

    /**
     * Key for PE installation type data exchange
     */
    private static final String JAVAPROPERTY_DB2PE_INSTALLATION_TYPE = "JavaPropterty_DB2PE_Installation_Type";

    /**
     * Key for PE release data exchange
     */
    private static final String JAVAPROPERTY_DB2PE_INSTALLATION_RELEASE = "JavaPropterty_DB2PE_Installation_Release";

    /**
     * Key for PE level data exchange
     */
    private static final String JAVAPROPERTY_DB2PE_INSTALLATION_LEVEL = "JavaPropterty_DB2PE_Installation_Level";

    /**
     * Installstring of 32 bit jre, true or false
     * 
     */
    private static final String JRE_32_INSTALL = "JRE_32_INSTALL";

    /**
     * Source directory string of 32 bit jre
     * 
     */
    private static final String JRE_32_SOURCE = "JRE_32_SOURCE";

    /**
     * Installstring of 64 bit jre, true or false
     * 
     */
    private static final String JRE_64_INSTALL = "JRE_64_INSTALL";

    /**
     * Source directory string of 64 bit jre
     * 
     */
    private static final String JRE_64_SOURCE = "JRE_64_SOURCE";

    /**
     * This field contains the current operatingsystem identifier
     */
    private static final String CURRENTOS = "CURRENTOS";

    private static final String WINDOWSOSNAME = "WINDOWS";

    private static final String AIXOSNAME = "AIX";

    private static final String PLINUXOSNAME = "PLINUX";

    private static final String LINUXOSNAME = "LINUX";

    private static final String ZLINUXOSNAME = "ZLINUX";

    private static final String HPUXOSNAME = "HPUX";

    private static final String SUNOSOSNAME = "SUNOS";

    private static final String V310V311STARTUPSCRIPT = "/pestart.bat";

    private static final String V310V311EXECUTABLE = "DB2PEServer.exe";

    private static final String V310V311GROUPPROPERTY = "db2pe.group=";

    /*
     * Internal fields
     */
    /**
     * This field contains the current directory specified by the java property to find the jar file.
     */
    private File executionDirectory = null;

    /**
     * Format:  $A(CODEROOT)/buildinfo.txt
     */
    protected String buildInfoFileName = "$A(CODEROOT)/buildinfo.txt";

    /**
     * Boolean value which denotes whether IEHS checks needed or skipped. 
     * 
     * This value is set to true per default and can be set to false in order to skip the file existance test.
     */
    protected boolean iehsHelpSystemCheckNeeded = true;

    /*
     * Methods
     */

    /**
     * This field contains actions and operations which have to be performed during installation building phase
     * 
     * @param theBuilder
     *            WizardBuilderSupport for installation builder on build machine
     * 
     * @throws java.io.IOException
     *             I/O problems during installation build
     */
    protected void customBuildIncludeBuildInfoFile(final WizardBuilderSupport theBuilder) throws java.io.IOException {
        // add the build information file
        File bif = new File(resolveString(buildInfoFileName));

        // check exists or throw exception
        if (!bif.exists()) {
            throw new java.io.FileNotFoundException(getClass().getName()
                + ":\nCannot find the build information file: " + bif.getAbsolutePath());
        } else {
            theBuilder.putResource(bif.getAbsolutePath(), bif.getName());
        }
    }

    /**
     * This method adds the password validation executable to the installer resources.
     * 
     * @param theBuilder
     *            The builder in use.
     * @exception java.io.IOException
     *                I/O error occurred while building the installer.
     */
    protected void customBuildIncludePasswordexe(final WizardBuilderSupport theBuilder) throws java.io.IOException {
        String passwordExePath = new String(resolveString("$A(CODEROOT)/beans/lib/"));
        String passwordExeName = new String("password.exe");
        try {
            File f = new File(passwordExePath + passwordExeName);
            if (0 == f.length() || !f.exists()) {
                theBuilder.logEvent(this, "err", "Password validation executable at path:" + passwordExePath
                    + passwordExeName + " is invalid.");
            }
            theBuilder.putResource(passwordExePath + passwordExeName, passwordExeName);
        } catch (IOException e) {
            theBuilder.logEvent(this, "err", "Error during putResource from path:" + passwordExePath
                + passwordExeName + " .");
        }
    }

    /**
     * This field contains actions and operations which have to be performed during installation building phase
     * 
     * @param theBuilder
     *            WizardBuilderSupport for installation builder on build machine
     * 
     * @throws java.io.IOException
     *             I/O problems during installation build
     */
    @Override
    public abstract void customBuild(final WizardBuilderSupport theBuilder) throws java.io.IOException;

    /**
     * This method performs the following actions:
     * <ul>
     * <li> Previous installation detection
     * <li> Installation restriction detection
     * <li> Installation files test
     * </ul>
     * 
     * This methods gets called during installation running time and has the following parts:
     * <ol>
     * <li> Create global installation services
     * <li> Check current java properties and write them to installation log file
     * <li> Detect the current installation release and build level from the build information file and set the
     * system variables CURRENTRELEASE and CURRENTBUILDLEVEL
     * <li> Check extended installation instructions
     * <li> Check installation files exist for every available JRE. If JRE files are missing, an error is displayed
     * and the Installation is exited.
     * <li> Check IEHS files
     * <li> Detect previous installations by VPD, registry service and IIRF
     * <li> Save the collected data to java properties
     * </ol>
     * 
     * @see GlobalPEInstallServices
     */
    @Override
    public void customExecute(final WizardBeanEvent theEvent) throws ServiceException {
        // Each phase sits in its own try block so that a failing phase is logged and the next one
        // still runs. The order matters: globals first, then the edition, which
        // checkInstallationfiles needs, then detection, which fills PEInstances, and finally the
        // export.
        getInstallService().log("");
        getInstallService().log("");
        getInstallService().log("");
        getInstallService().logAndDate("Installation Startup");
        // make services global
        try {
            getInstallService().logAndDate("Make installservices global");
            // Must run before the detection phases, because the static IILF and uninstaller
            // parsers reach services through GlobalPEInstallServices.awa.
            makeServicesGlobal();
            getInstallService().logAndDate("Make installservices check done.");
        } catch (final Throwable t) {
            getInstallService().logAndDate("Make installservices global terminated abnormal. Reason: " + t.toString());
        }
        // Java properties
        try {
            getInstallService().logAndDate("Java check:");
            javaPropertiesToLog();
            getInstallService().logAndDateSubCategory("Java properties done.");
            getCurrentDirectory();
            getInstallService().logAndDate("Java check done.");
        } catch (final Throwable t) {
            getInstallService().logAndDate("Java Check terminated abnormal. Reason: " + t.toString());
        }

        getInstallService().log(SEPARATOR);
        // restrictions
        try {
            getInstallService().logAndDate("Check current installation.");
            checkCurrentInstallation();
            getInstallService().logAndDate("Check current installation done.");
        } catch (final Throwable t) {
            getInstallService().logAndDate("Checking for current installations terminated abnormal. Reason: "
                + t.toString());
        }
        getInstallService().log(SEPARATOR);
        // extended data
        try {
            getInstallService().logAndDate("Checking extended installation instructions.");
            getExtendedInstallationinstructions();
            getInstallService().logAndDate("Checking extended installation instructions done.");
        } catch (final Throwable t) {
            getInstallService().logAndDate(
                "Checking extended installation instructions terminated abnormal. "
                    + "Extended installation instructions check is not available." + " Reason: " + t.toString());
        }
        // check files
        getInstallService().log(SEPARATOR);
        try {
            getInstallService().logAndDate("Checking JRE installation files.");
            // checkIEHSfiles runs only if this call returns normally. Both checks may end the
            // process, with an exit code of 1003 or 1, when required files are missing.
            checkInstallationfiles();
            getInstallService().logAndDate("Checking JRE installation files done.");
            getInstallService().logAndDate("Check IEHS files:");
            checkIEHSfiles();
            getInstallService().logAndDate("Check IEHS files done.");
        } catch (final Throwable t) {
            getInstallService().logAndDate("Checking installation files terminated abnormal. Reason: " + t.toString());
        }
        // previous instances
        getInstallService().log(SEPARATOR);
        try {
            getInstallService().logAndDate("Checking previous installations.");
            // All three detectors put into PEInstances.instances keyed by install path, so a path
            // found again by a later detector replaces the earlier entry.
            checkVPD();
            getInstallService().logAndDateSubCategory("VPD X.02 check done.");
            checkVPD_ISMP115();
            getInstallService().logAndDateSubCategory("VPD 11.5 check done.");
            getInstallService().logAndDateSubCategory("VPD check done.");
            checkIIRF();
            getInstallService().logAndDateSubCategory("IIRF check done.");
            showInstances();
            getInstallService().logAndDate("Checking previous installations done.");
        } catch (final Throwable t) {
            getInstallService().logAndDate("Checking for previous installations terminated abnormal. Reason: "
                + t.toString());
        }
        // save data
        getInstallService().log(SEPARATOR);
        try {
            getInstallService().logAndDate("Saving data.");
            // The collected results are handed on as JVM system properties so that later wizard
            // beans in the same process can read them.
            System.setProperty(JAVAPROPERTY_DB2PE_PEINSTANCES, PEInstances.exportAll());
            getInstallService().logAndDateSubCategory("JavaPropterty_DB2PE_Installation_PEInstances saved.");
            System.setProperty(JAVAPROPERTY_DB2PE_INSTALLATION_TYPE, PEInstances.getIDFromReleaseGlobale(PEInstances
                .getCurrentreleasefirstchar()));
            getInstallService().logAndDateSubCategory("JavaPropterty_DB2PE_Installation_Type saved.");
            System.setProperty(JAVAPROPERTY_DB2PE_INSTALLATION_RELEASE, PEInstances.getInstallationrelease());
            getInstallService().logAndDateSubCategory("JavaPropterty_DB2PE_Installation_Release saved.");
            System.setProperty(JAVAPROPERTY_DB2PE_INSTALLATION_LEVEL, PEInstances.getInstallationlevel());
            getInstallService().logAndDateSubCategory("JavaPropterty_DB2PE_Installation_Level saved.");
            getInstallService().logAndDate("Saving data done.");
        } catch (final Throwable t) {
            getInstallService().logAndDate("Saving data terminated abnormal. Reason: " + t.toString());
        }
    }

    /**
     * This method creates and sets a global InstallService accessible by other classes.
     * 
     * @see GlobalPEInstallServices
     */
    private void makeServicesGlobal() throws Throwable {
        // this is assigned just above, so the else branch cannot be reached.
        GlobalPEInstallServices.awa = this;
        if (null != GlobalPEInstallServices.awa) {
            GlobalPEInstallServices.awa.getInstallService().logAndDate("Abstract WizardAction Services global");
        } else {
            GlobalPEInstallServices.awa.getInstallService().logAndDate(
                "Abstract WizardAction Services failed to make global");
        }
    }

    /**
     * This method checks, wether the IEHS help system file for the current operating system exists. If it is missing,
     * an error message is displayed and the installation is exited.
     * 
     * The check is only activated if the field iehsHelpSystemCheckNeeded is set to true.
     */
    private void checkIEHSfiles() {
        try {
            String helpFileName = null;

            // OS codes follow the same 1 to 7 order as the fileMatrix columns. For an unknown code
            // helpFileName stays null, and new File(null) throws, which the outer catch logs as a
            // skipped check.
            switch (currentOS()) {
            case 1:
                helpFileName = "iehs311aix64.jar";
                break;
            case 2:
                helpFileName = "iehs311hpux.jar";
                break;
            case 3:
                helpFileName = "iehs311xLinux.jar";
                break;
            case 4:
                helpFileName = "iehs311pLinux.jar";
                break;
            case 5:
                helpFileName = "iehs311zLinux.jar";
                break;
            case 6:
                helpFileName = "iehs311solaris.jar";
                break;
            case 7:
                helpFileName = "iehs311win.jar";
                break;
            default:
                getInstallService().logEvent("Helpsystem file not available for ");
                break;
            }
            getInstallService().logEvent("Helpsystem file is (1)" + helpFileName);
            final File helpSystemFile = new File(helpFileName);
            getInstallService().logEvent("iehsHelpSystemCheckNeeded=" + iehsHelpSystemCheckNeeded);
            // Relative paths resolve against the working directory of the installer. With the
            // check enabled, a missing help file ends the JVM with status 1 after the message is
            // shown.
            if (iehsHelpSystemCheckNeeded) {
                getInstallService().logEvent("Helpsystem file check activated. ");
                if (helpSystemFile.isFile()) {
                    getInstallService().logEvent("Helpsystem file: " + helpSystemFile.getCanonicalPath() + " found.");
                } else {
                    // displayMessage
                    getInstallService().displayMessage("IEHS_FILE_NOT_FOUND", "ERR_SETUP_EXIT",
                        new String[] { helpSystemFile.getCanonicalPath() }, 4);
                    // exit
                    System.exit(1);
                }
            } else {
                getInstallService().logEvent("Helpsystem file check deactivated. ");
            }
        } catch (final Throwable t) {
            getInstallService().logEvent(
                "Unexpected behaviour: Installation files check skipped. Reason: " + t.getLocalizedMessage());
        }
    }

    /**
     * This method gets every Java property and writes it to the installation log file.
     */
    private void javaPropertiesToLog() {

        final Iterator propertiesThroughput = (System.getProperties().keySet()).iterator();
        String javaProperty = null;
        getInstallService().logAndDateSubCategory(
            "Found " + (System.getProperties().keySet()).size() + " Java Properties:");

        // log java properties
        while (propertiesThroughput.hasNext()) {

            javaProperty = String.valueOf(propertiesThroughput.next());
            // write to log
            getInstallService().logAndDateSubCategory(
                "Java Property: " + javaProperty + " = \"" + System.getProperty(javaProperty) + "\"");

        } // end while
    }

    /**
     * This method determines the current location of the execution of the installer
     */
    private void getCurrentDirectory() {
        // get current directory
        final String location = System.getProperty(ISFILEDIRECTORYJAVAPROPERTYKEY);
        getInstallService().logAndDateSubCategory(ISFILEDIRECTORYJAVAPROPERTYKEY + " = " + location);

        if (null != location) {
            // Only a backslash is taken as the separator, so a forward-slash path leaves
            // executionDirectory null.
            final int separatorIndex = location.lastIndexOf("\\");
            getInstallService().logAndDateSubCategory("Separator index: " + separatorIndex);
            if (-1 != separatorIndex) {
                if (new File(location.substring(0, separatorIndex)).isDirectory()) {
                    executionDirectory = new File(location.substring(0, separatorIndex));
                    getInstallService().logAndDateSubCategory(
                        "Execution directory is: " + executionDirectory.getAbsolutePath());
                } else {
                    getInstallService().logAndDateSubCategory(
                        "Unexpected behaviour: Execution directory not valid.");
                }

            } else {
                getInstallService().logAndDateSubCategory("Unexpected behaviour: Separator not found.");
            }
        } else {
            getInstallService().logAndDateSubCategory(
                "Unexpected behaviour: " + ISFILEDIRECTORYJAVAPROPERTYKEY + " = null.");
        }
    }

    /**
     * This method checks for the extended installation instructions file in the current execution directory. If it
     * exists it is processed by MadFile and the resulting log is written.
     * 
     * @see MadFile
     */
    private void getExtendedInstallationinstructions() {
        // Extended Installation instructions file
        if (new File("pe_nosupport_options").isFile()) {
            // The constructor does the processing; the instance itself is not used afterwards.
            @SuppressWarnings("unused")
            final MadFile madfile = new MadFile(new File("pe_nosupport_options").getAbsolutePath());
            getInstallService().logAndDateSubCategory(MadFile.getMadFileLog());
        }
    }

    /**
     * This method reads the builtime properties and determines the current Installation building information by using
     * the buildinfo file.
     * 
     * @see PEInstances
     */
    private void checkCurrentInstallation() {

        File buildinfoFile = null;
        final java.util.Properties productProperties = new Properties();

        // getting Build Information File
        buildinfoFile = new File(resolveString(buildInfoFileName));

        // loading Buildinfo
        try {
            // The build info file is read from the installer resources under its bare name, which
            // matches the name that customBuildIncludeBuildInfoFile registered at build time.
            final File productPropertiesFile =
                new File(FileUtils.createTempFile(getResource(buildinfoFile.getName())));
            final java.io.FileInputStream productPropertiesIn = new java.io.FileInputStream(productPropertiesFile.getPath());
            productProperties.load(productPropertiesIn);
            productPropertiesIn.close();
            PEInstances.setInstallationrelease(productProperties.getProperty("buildrelease"));
            PEInstances.setInstallationlevel(productProperties.getProperty("buildlevel"));
            getInstallService().logAndDateSubCategory("Installation product level is " + PEInstances.getInstallationlevel());
            getInstallService().logAndDateSubCategory("Installation product release is " + PEInstances.getInstallationrelease());

            /*
             * determination of current edition
             */
            if (PEInstances.getInstallationrelease().startsWith(SERVERRELEASEFIRSTCHAR)) {

		  getInstallService().logAndDateSubCategory("Product is IBM DB2 Performance Expert Server");
                PEInstances.setCurrentEditon(SERVEREDITION);
                PEInstances.setCurrentreleasefirstchar(SERVERRELEASEFIRSTCHAR);
                // check concordance of first release char
                if (PEInstances.getInstallationlevel().startsWith(SERVERLEVELFIRSTCHAR)) {
		      getInstallService().logAndDateSubCategory("Installation level checked");
                } else {
		      getInstallService().logAndDateSubCategory("Installation level illegal. Downgrade / upgrade check maybe affected");
                }

            } else {
                if (PEInstances.getInstallationrelease().startsWith(CLIENTRELEASEFIRSTCHAR)) {

                    getInstallService().logAndDateSubCategory("Product is IBM DB2 Performance Expert Client");
                    PEInstances.setCurrentEditon(CLIENTEDITION);
                    PEInstances.setCurrentreleasefirstchar(CLIENTRELEASEFIRSTCHAR);
                    // check concordance of first release char
                    if (PEInstances.getInstallationlevel().startsWith(CLIENTLEVELFIRSTCHAR)) {
                        getInstallService().logAndDateSubCategory("Installation level checked");
                    } else {
                        getInstallService().logAndDateSubCategory(
                            "Installation level illegal. Downgrade / upgrade check maybe affected");
                    }

                } else {
                    if (PEInstances.getInstallationrelease().startsWith(AGENTRELEASEFIRSTCHAR)) {

				getInstallService().logAndDateSubCategory("Product is IBM DB2 Performance Expert Agent");
                        PEInstances.setCurrentEditon(AGENTEDITION);
                        PEInstances.setCurrentreleasefirstchar(AGENTRELEASEFIRSTCHAR);
                        // check concordance of first release char
                        if (PEInstances.getInstallationlevel().startsWith(AGENTLEVELFIRSTCHAR)) {
				getInstallService().logAndDateSubCategory("Installation level checked");
                        } else {
					getInstallService().logAndDateSubCategory(
                                "Installation level illegal. Downgrade / upgrade check maybe affected");
                        }

                    } else {
                        // No edition is set in this case, so the later fileMatrix lookup uses
                        // whatever edition PEInstances already holds.
                        getInstallService()
                            .logAndDateSubCategory(
                                "Unexpected behaviour: Installation release and level determination not possible. Downgrade lock not possible");
                    }
                }
            }
            // CURRENTRELEASE and CURRENTBUILDLEVEL are set even when the edition could not be
            // determined; they are skipped only when loading the properties throws.
            setVariable("CURRENTRELEASE", PEInstances.getInstallationrelease());
            getInstallService().logAndDateSubCategory(
                "IS variable: CURRENTRELEASE=" + PEInstances.getInstallationrelease());
            setVariable("CURRENTBUILDLEVEL", PEInstances.getInstallationlevel());
            getInstallService().logAndDateSubCategory(
                "IS variable: CURRENTBUILDLEVEL=" + PEInstances.getInstallationlevel());

        } catch (final Throwable t) {
            getInstallService().logAndDateSubCategory(t.toString());
        }
    }

    /**
     * This method checks if installation files for every available JRE (32 and 64 bit) exist at their source
     * directory location and sets the system variables JRE_32_INSTALL, JRE_32_SOURCE, JRE_64_INSTALL and
     * JRE_64_SOURCE. Checking for every supported operating system. If expected JRE files are missing, an
     * information is displayed and the installation will be exited.
     */
    private void checkInstallationfiles() {

        String multiLogStringCode = null;
        File pathCheckFile = null;
        boolean found32Jre = false;
        boolean found64Jre = false;
        boolean notFound32Jre = false;
        boolean notFound64Jre = false;
        String message32JREfileNotExist = null;
        String message64JREfileNotExist = null;
        String overallJre32Path = null;
        String overallJre64Path = null;
        JreSearch findings = null;

        try {
		// Columns of fileMatrix are indexed by currentOS() - 1, so OS codes 1 to 7 map to AIX,
		// HPUX, xLinux, pLinux, zLinux, SunOS and Windows in that order; a code of 0 or above 7
		// throws here and skips all the JRE configuration below.
		getInstallService().logAndDateSubCategory(
                fileMatrix[1][currentOS() - 1] + '\n'
                    + fileMatrix[PEInstances.getCurrentEditon()][currentOS() - 1]);

		// The JRE row and the edition row are joined with a newline and split again, because each
		// matrix cell may itself hold several newline-separated names. Example: xLinux server
		// yields jre5xLinux32.tgz, jre5xLinux64.tgz, db2pe.server.v3.1.0.install-on-xlinux and
		// db2pe.server.v3.1.0.jar.
		StringTokenizer requested2TestFiles =
			new StringTokenizer(fileMatrix[1][currentOS() - 1] + '\n'
				+ fileMatrix[PEInstances.getCurrentEditon()][currentOS() - 1], "\n");
		String fileTests = null;
		while (requested2TestFiles.hasMoreTokens()) {
			fileTests = requested2TestFiles.nextToken();
			// Missing files are only logged here; the installer stops later only when a JRE source
			// directory or search fails.
			if (new File(fileTests).exists()) {
				getInstallService().logAndDateSubCategory(fileTests + " is OK.");
			} else {
				getInstallService().logAndDateSubCategory(fileTests + " is missing.");
			}
		}

            // Windows
            if (7 == currentOS()) {
                getInstallService().logAndDateSubCategory("Configure JRE installation on Windows");
                setVariable(CURRENTOS, WINDOWSOSNAME);
                PEInstances.isWindows = true;

                // 32 bit check
                multiLogStringCode = "32";
                pathCheckFile = new File(WINDOWS32JRESOURCE);
                if (pathCheckFile.isDirectory()) {
                    found32Jre = true;
                    overallJre32Path = pathCheckFile.getAbsolutePath();
                } else { // not found a directory
                    notFound32Jre = true;
                    message32JREfileNotExist = pathCheckFile.getCanonicalPath();
                }
                // 64 bit check, only with a 64 bit java and an existing 64 bit JRE directory
                pathCheckFile = new File(WINDOWS64JRESOURCE);
                // A 64 bit JRE is only taken on Windows when the running Java reports data model
                // "64" and the directory exists; otherwise the 64 bit flags stay false and no
                // error is raised.
                if (null != System.getProperty(DATAMODELARCHITECUREJAVAPROPERTYKEY)) {
                    if (System.getProperty(DATAMODELARCHITECUREJAVAPROPERTYKEY).equals("64")
                        && pathCheckFile.isDirectory()) {
                        if (pathCheckFile.isDirectory()) {
                            found64Jre = true;
                            overallJre64Path = pathCheckFile.getAbsolutePath();
                        } else {
                            notFound64Jre = true;
                            message64JREfileNotExist = pathCheckFile.getCanonicalPath();
                        }
                    }
                }

            } else {
                if (1 == currentOS()) {

                    getInstallService().logAndDateSubCategory("Configure JRE installation on AIX");
                    setVariable(CURRENTOS, AIXOSNAME);

                    // 64 bit check
                    multiLogStringCode = "64";
                    pathCheckFile = new File(AIX64JRESOURCE);
                    if (pathCheckFile.isDirectory()) {
                        found64Jre = true;
                        overallJre64Path = pathCheckFile.getAbsolutePath();
                    } else {
                        notFound64Jre = true;
                        message64JREfileNotExist = pathCheckFile.getCanonicalPath();
                    }
                // no 32 bit available

                } else {

                    if (4 == currentOS()) {

                        getInstallService().logAndDateSubCategory("Configure JRE installation on pLinux");
                        setVariable(CURRENTOS, PLINUXOSNAME);

                        // 64 bit check
                        multiLogStringCode = "64";
                        findings =
                            new JreSearch(PLINUX64JRESOURCE, this, JRESEARCHJAVAEXECUTABLEPATHUNIX);
                        if (findings.jreFound()) {
                            found64Jre = true;
                            overallJre64Path = findings.getJreRootPath();
                        } else {
                            notFound64Jre = true;
                            message64JREfileNotExist = findings.getAllSearchedDirectories();
                        }
                    } else {
                        if (3 == currentOS()) {

                            getInstallService().logAndDateSubCategory("Configure JRE installation on xLinux");

                            setVariable(CURRENTOS, LINUXOSNAME);

                            // 32 bit check
                            multiLogStringCode = "32";
                            findings =
                                new JreSearch(XLINUX32JRESOURCE, this, JRESEARCHJAVAEXECUTABLEPATHUNIX);
                            if (findings.jreFound()) {
                                found32Jre = true;
                                overallJre32Path = findings.getJreRootPath();
                            } else {
                                notFound32Jre = true;
                                message32JREfileNotExist = findings.getAllSearchedDirectories();
                            }

                            // 64 bit check, only if the host architecture is x86_64
                            try {
                                multiLogStringCode = "64";
                                findings =
                                    new JreSearch(XLINUX64JRESOURCE, this, JRESEARCHJAVAEXECUTABLEPATHUNIX);
                                // The 64 bit xLinux JRE is searched first but used only when
                                // "uname -p" prints x86_64. On any other host, or if uname fails,
                                // only the 32 bit JRE is configured.
                                if (CommandUtils.executeCommand("uname", new String[] { "-p" }).getStdout()
                                    .trim().equals("x86_64")) {
                                    if (findings.jreFound()) {
                                        found64Jre = true;
                                        overallJre64Path = findings.getJreRootPath();
                                    } else {
                                        notFound64Jre = true;
                                        message64JREfileNotExist = findings.getAllSearchedDirectories();
                                    }
                                }
                            } catch (final Throwable t) {
                                getInstallService().logAndDateSubCategory(
                                    "Unexpected behaviour: Validation of a " + multiLogStringCode
                                        + " bit failed: " + t.toString() + ", only 32 bit available.");
                            }
                        } else { // End of xLinux
                            if (5 == currentOS()) { // zLinux

                                getInstallService().logAndDateSubCategory("Configure JRE installation on zLinux");

                                setVariable(CURRENTOS, ZLINUXOSNAME);

                                // 64 bit check
                                multiLogStringCode = "64";
                                findings =
                                    new JreSearch(ZLINUX64JRESOURCE, this, JRESEARCHJAVAEXECUTABLEPATHUNIX);
                                if (findings.jreFound()) {
                                    found64Jre = true;
                                    overallJre64Path = findings.getJreRootPath();
                                } else {
                                    notFound64Jre = true;
                                    message64JREfileNotExist = findings.getAllSearchedDirectories();
                                }
                            } else {
                                if (2 == currentOS()) { // HPUX

                                    getInstallService().logAndDateSubCategory("Configure JRE installation on HPUX");

                                    setVariable(CURRENTOS, HPUXOSNAME);

                                    // 64 bit check
                                    multiLogStringCode = "64";
                                    findings =
                                        new JreSearch(HPUX64JRESOURCE, this, JRESEARCHJAVAEXECUTABLEPATHUNIX);
                                    if (findings.jreFound()) {
                                        found64Jre = true;
                                        overallJre64Path = findings.getJreRootPath();
                                    } else {
                                        notFound64Jre = true;
                                        message64JREfileNotExist = findings.getAllSearchedDirectories();
                                    }
                                } else {
                                    if (6 == currentOS()) { // Sun

                                        setVariable(CURRENTOS, SUNOSOSNAME);

                                        getInstallService().logAndDateSubCategory("Configure JRE installation on Sun");

                                        // 64 bit check
                                        multiLogStringCode = "64";
                                        findings =
                                            new JreSearch(SUNOS64JRESOURCE, this,
                                                JRESEARCHJAVAEXECUTABLEPATHUNIX);
                                        if (findings.jreFound()) {
                                            found64Jre = true;
                                            overallJre64Path = findings.getJreRootPath();
                                        } else {
                                            notFound64Jre = true;
                                            message64JREfileNotExist = findings.getAllSearchedDirectories();
                                        }
                                    } else {
                                        getInstallService().logAndDateSubCategory(
                                            "Unexpected behaviour: Unknown System");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (final Throwable t) {
            getInstallService().logEvent(
                "Unexpected behaviour: Installation files check terminated abnormal." + " Reason: "
                    + t.toString());

        }
        // Both "not found" checks run before any variable is set, so a missing expected JRE exits
        // the wizard with code 1003 and the JRE_*_INSTALL variables stay unset.
        try {
            // message 32 bit files not exist but expected from upper if statement

            if (notFound32Jre) {
                getInstallService().displayMessage("JRE_FILES_MISSING", "ERR_SETUP_EXIT",
                    new String[] { message32JREfileNotExist }, 4);
                getWizard().exit(1003);
            }

            if (notFound64Jre) {
                getInstallService().displayMessage("JRE_FILES_MISSING", "ERR_SETUP_EXIT",
                    new String[] { message64JREfileNotExist }, 4);
                getWizard().exit(1003);
            }
            if (found32Jre) {
                setVariable(JRE_32_INSTALL, "true");
                setVariable(JRE_32_SOURCE, overallJre32Path);
                getInstallService().logEvent("32 bit JRE ready for installation.");
                getInstallService().logEvent("Source directory is: " + overallJre32Path);
            }

            if (found64Jre) {
                setVariable(JRE_64_INSTALL, "true");
                setVariable(JRE_64_SOURCE, overallJre64Path);
                getInstallService().logEvent("64 bit JRE ready for installation.");
                getInstallService().logEvent("Source directory is: " + overallJre64Path);
            }
            // Reached when no branch found a JRE, such as an unknown OS code; this is logged only
            // and does not stop the installation.
            if (!found32Jre && !found64Jre) {
                getInstallService().logEvent(
                    "32 and 64 bit JRE not available. This environment configuration is not "
                        + "ready for installation.");
            }
        } catch (final Throwable t) {
            getInstallService().logAndDateSubCategory(
                "Unexpected behaviour: Installation files check skipped." + " Reason: " + t.toString());

        }
    }

    /**
     * This method generates the IIRF file location and evaluates the iilf file of every installation listed in the
     * IIRF.
     * 
     * @see PEInstances
     */
    private void checkIIRF() {

        String iirfFileName = null;
        final Properties iirfpp = new java.util.Properties();
        // On Windows the IIRF is read from the user home; elsewhere a fixed path is used. If
        // user.home is missing, iirfFileName stays null, new File(null) throws, and the outer
        // catch logs the failure.
        if (7 == currentOS()) {
            // where to get home directory of current user
            if (null != System.getProperty(JAVAPROPERTYFORUSERHOME)) {
                iirfFileName = System.getProperty(JAVAPROPERTYFORUSERHOME) + "/.db2pe_iirf";
            } else {
		  getInstallService().logAndDateSubCategory(
                    "Unexpected behaviour: No java property for user home found. "
                        + JAVAPROPERTYFORUSERHOME
                        + ". Existing installation recongition via IIRF not possible.");
            }
        } else {
            iirfFileName = "/var/db2pe/.db2pe_iirf";
        }

        try {

            if (new File(iirfFileName).isFile()) {

                final java.io.FileInputStream iirfIn = new java.io.FileInputStream(iirfFileName);
                iirfpp.load(iirfIn);
                iirfIn.close();

                String iirfInstance = null;

                String pathToCheck = null;

                final Iterator instanceInIIRF = iirfpp.keySet().iterator();

                // Every key of the IIRF properties file is an installation root; the values are
                // ignored.
                while (instanceInIIRF.hasNext()) {
                    // The per-entry try lets one bad entry be logged without dropping the
                    // remaining ones.
                    try {

                        iirfInstance = String.valueOf(instanceInIIRF.next());

                        pathToCheck = iirfInstance + "/bin/iilf";

                        // iilf satisfied
                        if (new File(pathToCheck).isFile()) {
                            extractInformationFromIILF(pathToCheck, "IIRF_IILF");
                        } else {
                            // installations with an uninstaller file are accepted silently
                            if (!new File(iirfInstance + UNINSTALLERPATHADDONPATH).isFile()) {
				getInstallService().logAndDateSubCategory(
                                    "Unexpected behaviour: No file found at postion: " + pathToCheck);
                            }
                        }
                    } catch (final Throwable t) {
			getInstallService().logAndDateSubCategory(
                            "Unexpected behaviour: Problem during examination of the IIRF, positon: " + pathToCheck);
                    }
                } // end while
            } else {
                getInstallService().logAndDateSubCategory(
                    "No IIRF file found. /var/db2pe/.db2pe_iirf. This is maybe a IBM DB2 " +
                    		"Performance Expert V3 clean system.");
            }
        } catch (final Throwable t) {
            getInstallService().logAndDateSubCategory("Unexpected behaviour: Problem while loading/reading IIRF file: " + t.toString());
        }
    }

    /**
     * This method manages the extract of data from the iilf file and evaluates the belonging to a PE installation on
     * the system. Additional work for a Windows installation. A valid installation is added to PEInstances.
     * 
     * @param iilfPath
     *            The position of the iilf file
     * @param detectionType
     *            The detection type, used for PE installation class PEInstances
     */
    public static void extractInformationFromIILF(final String iilfPath, final String detectionType) {

        String installpath = null;
        String currentRelease = null;
        String currentBuildLevel = null;
        String db2Instance = null;
        String user = null;
        String group = null;
        boolean validInstallation = true;
        String invalidDescriptionMessage = "";
        String id = null;
        final Properties iilf2Extract = new Properties();
        try {
            try {
                    final java.io.FileInputStream iilfIn = new java.io.FileInputStream(iilfPath);
                    iilf2Extract.load(iilfIn);
                    iilfIn.close();
                    // The keys installpath, currentBuildLevel and currentRelease are checked in
                    // order; the first missing one marks the installation invalid and the later
                    // ones are not read.
                    if (iilf2Extract.containsKey("installpath")) {

                        installpath = iilf2Extract.getProperty("installpath");
                        if (iilf2Extract.containsKey("currentBuildLevel")) {

                            currentBuildLevel = iilf2Extract.getProperty("currentBuildLevel");
                            if (iilf2Extract.containsKey("currentRelease")) {

                                currentRelease = iilf2Extract.getProperty("currentRelease");

                                // A release whose id cannot be derived makes the installation
                                // invalid.
                                id = PEInstances.getIDFromRelease(currentRelease);
                                if (null != id) {

                                    // DB2 instance validation for Windows
                                    if (7 == GlobalPEInstallServices.awa.currentOS()) {
                                        // getting DB2 Instance, old IIRF without field means, DB2 instance not known
                                        if (iilf2Extract.containsKey("db2Instance")) {
                                            db2Instance = iilf2Extract.getProperty("db2Instance");

                                        } else {

                                            // Searching from fallback to find the instance

                                            try {

                                                // The instances directory is looked up below the
                                                // installation root, two levels above the iilf file
                                                // (<root>/bin/iilf). A fallback instance is
                                                // taken only when exactly one entry exists there;
                                                // zero or several entries leave db2Instance null
                                                // without marking the installation invalid.
                                                if (null != iilfPath
                                                    && (new File(new File(iilfPath).getParentFile().getParent() + INSTANCEDIRECTORYNAME)
                                                        .isDirectory())) {
                                                    String[] instanceList = null;
                                                    instanceList =
                                                        new File(new File(iilfPath).getParentFile().getParent() + INSTANCEDIRECTORYNAME).list();
                                                    if (null != instanceList) {
                                                        if (1 == instanceList.length) {
                                                            db2Instance = instanceList[0];
                                                        }
                                                    }

                                                } else {
                                                    // resulting in analyse
                                                    validInstallation = false;
                                                    invalidDescriptionMessage =
                                                        invalidDescriptionMessage
                                                            .concat("No " + "db2Instance" + " field found. ");
						      GlobalPEInstallServices.awa.getInstallService()
                                                        .logAndDateSubCategory(
                                                            "Unexpected behaviour: Problem while validating "
                                                                + "IBM Performance Expert installation in directory: "
                                                                + iilfPath
                                                                + ". No "
                                                                + "db2Instance"
                                                                + " field found. Installation is invalid");
                                                }
                                            } catch (final Throwable t) {
                                                // resulting in analyse
                                                validInstallation = false;
                                                invalidDescriptionMessage =
                                                    invalidDescriptionMessage
                                                        .concat("Unexpected behaviour while searching for DB2 instance: "
                                                            + t.toString() + ". ");
                                                GlobalPEInstallServices.awa.getInstallService()
                                                    .logAndDateSubCategory(
                                                        "Unexpected behaviour: Problem while validating "
                                                            + "IBM Performance Expert installation in directory: "
                                                            + iilfPath
                                                            + ". Unexpected behaviour while searching for DB2 instance: "
                                                            + t.toString()
                                                            + ". Installation is invalid");
                                            }
                                        }

                                        if (iilf2Extract.containsKey("user")) {
                                            user = iilf2Extract.getProperty("user");
                                        } else {
                                            // resulting in analyse
                                            validInstallation = false;
                                            invalidDescriptionMessage =
                                                invalidDescriptionMessage.concat("No " + "user" + " field found. ");
                                            GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                                                "Unexpected behaviour: Problem while validating "
                                                    + "IBM Performance Expert installation in directory: " + iilfPath
                                                    + ". No " + "user" + " field found. Installation is invalid");
                                        }
                                        if (iilf2Extract.containsKey("group")) {
                                            group = iilf2Extract.getProperty("group");
                                        } else {
                                            // resulting in analyse
                                            validInstallation = false;
                                            invalidDescriptionMessage =
                                                invalidDescriptionMessage
                                                    .concat("No " + "group" + " field found. ");
                                            GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                                                "Unexpected behaviour: Problem while validating "
                                                    + "IBM Performance Expert installation in directory: " + iilfPath
                                                    + ". No " + "group" + " field found. Installation is invalid");
                                        }

                                        /*
                                         * Fallback for old installation: read the group from the start script
                                         */
                                        try {
                                            // If the group key was missing, group is null and this
                                            // throws a NullPointerException, which the catch below
                                            // logs. Only an empty or blank group triggers the
                                            // start script fallback.
                                            if (group.trim().equals("")) {
                                                GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory("Group invalid.");

                                                // The parent of the iilf file is its bin directory,
                                                // so pestart.bat is looked for there.
                                                File installDir = (new File(iilfPath)).getParentFile();
                                                if (installDir.isDirectory()) {
                                                    GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory("Found root install dir");
                                                    group = getGroupFromPEstart(installDir);
                                                } else {
                                                    GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory("Group can not be found.");
                                                }

                                            }
                                        } catch (Exception e) {
                                            GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                                                "Unexpected behaviour:" + e.toString() + ". Group can not be found.");
                                        }

                                    }

                                } else {
                                    // resulting in analyse
                                    validInstallation = false;
				      GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                                        "Unexpected behaviour: Problem while validating IBM Performance "
                                            + "Expert installation in directory: " + iilfPath
                                            + ". Could not define installation id. Installation is invalid");
                                    invalidDescriptionMessage =
                                        invalidDescriptionMessage
                                            .concat("Could not define installation id. "
                                                + "Installation is invalid. ");

                                }
                            } else {
                                // resulting in analyse
                                validInstallation = false;
                                invalidDescriptionMessage =
                                    invalidDescriptionMessage.concat("No " + "currentRelease"
                                        + " field found. Installation is invalid. ");
			      GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                                    "Unexpected behaviour: Problem while validating IBM Performance "
                                        + "Expert installation in directory: " + iilfPath + ". No "
                                        + "currentRelease" + " field found. Installation is invalid ");
                            }
                        } else {
                            // resulting in analyse
                            validInstallation = false;
                            invalidDescriptionMessage =
                                invalidDescriptionMessage.concat("No " + "currentBuildLevel" + " field found. ");
			      GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                                "Unexpected behaviour: Problem while validating IBM Performance "
                                    + "Expert installation in directory: " + iilfPath + ". No " + "currentBuildLevel"
                                    + " field found. Installation is invalid ");

                        }
                    } else {
                        // resulting in analyse
                        validInstallation = false;
                        invalidDescriptionMessage =
                            invalidDescriptionMessage.concat("No " + "installpath" + " field found. ");
			  GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                            "Unexpected behaviour: Problem while validating IBM Performance "
                                + "Expert installation in directory: " + iilfPath + ". No " + "installpath"
                                + " field found. Installation is invalid ");
                    }

            } catch (final Throwable t) {
                // The instance will be skipped

		   GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                    "Unexpected behaviour: Problem while validating IBM Performance "
                        + "Expert installation in directory: " + iilfPath + ". The instance will be skipped.");
            }

        } catch (final Throwable t) {
            // The instance will be skipped
		GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                "Unexpected behaviour: Problem while searching in internal IBM Performance "
                    + "Expert installation repository.");
        }
        // Invalid installations are never stored, so the invalid branch in showInstances only sees
        // entries added elsewhere.
        if (validInstallation) {
            PEInstances.instances.put(installpath, new PEInstances(installpath, currentRelease, currentBuildLevel,
                db2Instance, user, group, detectionType, validInstallation, invalidDescriptionMessage, id));

        }
    }

    /**
     * Reads the group from the db2pe.group property on the server startup line of the start script.
     * 
     * @param installDir
     *            Directory containing the start script
     * @return The group, or the empty string if none is found
     * @throws Exception
     *             Problems while reading the start script
     */
    private static String getGroupFromPEstart(File installDir) throws Exception {
        String group = "";

        File startScript = new File(installDir.getAbsolutePath() + V310V311STARTUPSCRIPT);
        if (startScript.isFile()) {
            String line = null;
            StringTokenizer lineST = null;
            StringTokenizer propertyST = null;
            String token = null;
            LineNumberReader pestartReader = new LineNumberReader(new FileReader(startScript.getAbsolutePath()));
            // The first matching token on a line starting with DB2PEServer.exe wins. A token such
            // as db2pe.group=a=b splits into three parts and is rejected.
            while (null != (line = pestartReader.readLine())) {
                // select line
                if (line.startsWith(V310V311EXECUTABLE)) {
			GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                        "Found startup line.");
                    lineST = new StringTokenizer(line, " ");
                    while (lineST.hasMoreTokens()) {
                        token = lineST.nextToken();
                        if (token.startsWith(V310V311GROUPPROPERTY)) {
				GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                                "Found Target property");
                            propertyST = new StringTokenizer(token, "=");
                            if (2 == propertyST.countTokens()) {
                                GlobalPEInstallServices.awa.getInstallService()
                                    .logAndDateSubCategory("Found group config in start script.");
                                GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                                    "Key: " + propertyST.nextToken());
                                group = propertyST.nextToken();
                                GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                                    "Group: " + group);
                                pestartReader.close();
                                return group;
                            } else {
						GlobalPEInstallServices.awa.getInstallService()
                                        .logAndDateSubCategory("Invalid Token count.");
                            }
                        }
                    }
                }
            } // end while
            pestartReader.close();
            // Reached only when no group was found; the script is read a second time just to dump
            // it to the log.
            pestartReader = new LineNumberReader(new FileReader(startScript.getAbsolutePath()));
            GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory("No Group definition found. Dumping script");

            while (null != (line = pestartReader.readLine())) {
                GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(line);
            }
            pestartReader.close();

        } else {
		GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                "Unexpected behaviour: " + startScript.getAbsolutePath() + " does not exist.");
        }

        return "";
    }

    /**
     * This method checks the install locations of all software objects known to the registry service for iilf
     * files and evaluates every file found once.
     */
    private void checkVPD_ISMP115() {
        final long startTime = System.currentTimeMillis();

        HashMap evaluatedIilfPaths = new HashMap();

        try {
            final RegistryService registry = (RegistryService) this.getService("registryService");
            String[] uids = registry.getAllSoftwareObjectUIDs();
            // Several software objects may share one install location, so the map of canonical
            // iilf paths keeps each file from being evaluated more than once.
            for (int i = 0, t = uids.length; i < t; i++) {
                SoftwareObject[] so = registry.getSoftwareObjects(uids[i]);
                for (int j = 0, l = so.length; j < l; j++) {
                    try {
                        File fr = new File(so[j].getInstallLocation() + "/bin/iilf");
                        if (fr.exists() && !evaluatedIilfPaths.containsKey(fr.getCanonicalPath())) {
                            getInstallService().logAndDateSubCategory("File found in: " + fr.getCanonicalPath());
                            // The stored value is unused; only the key matters as a visited
                            // marker.
                            evaluatedIilfPaths.put(fr.getCanonicalPath(), PATHSEPARATORJAVAPROPERTYKEY);
                            extractInformationFromIILF(fr.getCanonicalPath(), "VPD115_IILF");
			      getInstallService().logAndDateSubCategory(
                                "Found IILF file at position: " + fr.getCanonicalPath());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (ServiceException e) {

            e.printStackTrace();
        }
        final long endTime = System.currentTimeMillis();
        getInstallService().logAndDateSubCategory("time:  " + (endTime - startTime));
    }

    /**
     * This method searches the vpd.properties files and examines every entry for an iilf file or an uninstaller file
     * of a previous installation.
     */
    private void checkVPD() {
        // found vpd.properties files
        final HashMap vpdFileExtended = new HashMap();
        File vpdProperty = null;
        // Windows search found at least one file
        boolean vpdFound = false;

        String tVpdEntry = null;
        String vpdKey = null;

        if (7 == currentOS()) {
		getInstallService().logAndDateSubCategory(
                "Windows /vpd.properties search path: ");
            // Windows candidates are the java.library.path entries, split on path.separator. Both
            // properties must be present or the search is skipped.
            if (null != System.getProperty(PATHSEPARATORJAVAPROPERTYKEY)
                && null != System.getProperty(JAVALIBRARYPATHJAVAPROPERTYKEY)) {
getInstallService().logAndDateSubCategory(
                    "Windows search path: " + System.getProperty(JAVALIBRARYPATHJAVAPROPERTYKEY));
                final StringTokenizer vpdSearchTokens =
                    new StringTokenizer(System.getProperty(JAVALIBRARYPATHJAVAPROPERTYKEY),
                        System.getProperty(PATHSEPARATORJAVAPROPERTYKEY));
		getInstallService().logAndDateSubCategory(
                    "Path count: " + vpdSearchTokens.countTokens());
                while (vpdSearchTokens.hasMoreTokens()) {
                    try {
                        // check
                        tVpdEntry = vpdSearchTokens.nextToken();
                        if (new File(tVpdEntry + VPDFILENAME).isFile()) {
				getInstallService().logAndDateSubCategory(
                                "Found a /vpd.properties file in directory " + tVpdEntry + ".");
                            vpdFileExtended.put(tVpdEntry + VPDFILENAME, PATHSEPARATORJAVAPROPERTYKEY);
                            tVpdEntry = null;
                            vpdFound = true;

                        }
                    } catch (Throwable t) {
			  getInstallService().logAndDateSubCategory(
                            "Unexpected behaviour: Problem during examination of a path for a "
                                + VPDFILENAME + " file search.");
                    }
                }
                if (!vpdFound) {
                    getInstallService().logAndDateSubCategory(
                        VPDFILENAME + " File not Found. Starting extended search.");
                    // The path comes from %SystemRoot%.
                    tVpdEntry = (getWindowsPath() + File.separator + VPDFILENAMERAW).trim();
                    getInstallService().logAndDateSubCategory("Search:(9) " + tVpdEntry);
                    if (new File(tVpdEntry).isFile()) {
                        getInstallService().logAndDateSubCategory(
                            "Found a " + VPDFILENAMERAW + " file in directory " + tVpdEntry + ".");
                        vpdFileExtended.put(tVpdEntry, PATHSEPARATORJAVAPROPERTYKEY);
                        tVpdEntry = null;
                    } else {
				getInstallService().logAndDateSubCategory(
                            "No " + VPDFILENAMERAW + " file in directory: " + tVpdEntry);
                    }
                }
            } else {
			if (null == System.getProperty(PATHSEPARATORJAVAPROPERTYKEY)) {
				getInstallService().logAndDateSubCategory(
                        "Unexpected behaviour: " + PATHSEPARATORJAVAPROPERTYKEY
                            + " is null");
                }
			if (null == System.getProperty(JAVALIBRARYPATHJAVAPROPERTYKEY)) {
				getInstallService().logAndDateSubCategory(
                        "Unexpected behaviour: " + JAVALIBRARYPATHJAVAPROPERTYKEY
                            + " is null");
                }
            }

        } else {
            // The empty search path gives "/vpd.properties", which is the file system root.
            for (int x = 0; x < UNIXVPDPROPERTIESFILESEARCHPATHES.length; x++) {
                if (new File(UNIXVPDPROPERTIESFILESEARCHPATHES[x] + VPDFILENAME).isFile()) {
				getInstallService().logAndDateSubCategory(
                        "Found a " + VPDFILENAME + " file in directory "
                            + UNIXVPDPROPERTIESFILESEARCHPATHES[x] + ".");
                    vpdFileExtended.put(UNIXVPDPROPERTIESFILESEARCHPATHES[x] + VPDFILENAME,
                        "UNIXVPDPROPERTIESFILESEARCHPATHES");
                } else {
				getInstallService().logAndDateSubCategory(
                        "No " + VPDFILENAME + " file in "
                            + "directory " + UNIXVPDPROPERTIESFILESEARCHPATHES[x] + ".");
                }
            }
        }
        getInstallService().logAndDateSubCategory(
            VPDFILENAME + " search done. Found " + vpdFileExtended.size() + " files.");
        tVpdEntry = null;
        // check VPD entries
        final Iterator vpd2CheckKeySet = vpdFileExtended.keySet().iterator();
        vpdKey = null;
        // installation paths already examined, shared by all VPD files
        HashMap vpdTokenList = new HashMap();

        while (vpd2CheckKeySet.hasNext()) {
            try {
                vpdKey = String.valueOf(vpd2CheckKeySet.next());
                vpdProperty = new File(vpdKey);
                if (vpdProperty.isFile()) {
                    getInstallService().logAndDateSubCategory("Using " + vpdKey);
                    // Read VPD entries until eof
                    // Splitt string per pipe
                    // Check entries longer than 3 chars for an iilf or uninstaller file
                    BufferedReader vpdReader =
                        new BufferedReader(new FileReader(vpdProperty.getAbsolutePath()));
                    String line = null;
                    StringTokenizer lineTokenizer = null;
                    String lineEntry = null;
                    while (null != (line = vpdReader.readLine())) {
                        lineTokenizer = new StringTokenizer(line, "|");
                        while (lineTokenizer.hasMoreTokens()) {
                            lineEntry = lineTokenizer.nextToken().trim();
					// Pipe-separated fields of three characters or fewer are skipped as too short
					// to be an installation path. An iilf file takes precedence over an
					// uninstaller for the same root.
					if (3 < lineEntry.length()) {
                                try {
                                    if ((new File(lineEntry + "/bin/iilf").isFile()) && (!vpdTokenList.containsKey(lineEntry))) {
                                        extractInformationFromIILF(lineEntry + "/bin/iilf", "VPD_IILF");
						getInstallService().logAndDateSubCategory(
                                            "Found IILF file at position: " + lineEntry + "/bin/iilf");
                                        vpdTokenList.put(lineEntry, "/bin/iilf");
                                    } else {
                                        if ((new File(lineEntry + UNINSTALLERPATHADDONPATH).isFile())
                                            && (!vpdTokenList.containsKey(lineEntry))) {
							getInstallService().logAndDateSubCategory(
                                                "Found Uninstaller information file at position: " + lineEntry
                                                    + UNINSTALLERPATHADDONPATH);

                                            previousInstallationCheckPerUninstallerRegistryFileParsing(lineEntry);

                                            vpdTokenList.put(lineEntry, UNINSTALLERPATHADDONPATH);
                                        }
                                    }
                                } catch (Throwable t) {
						  getInstallService().logAndDateSubCategory(
                                        "Unexpected behaviour: " + t.toString());
                                }
                            }
                        }
                    }
                    vpdReader.close();
                } else {

                    // The missing file name is also logged as character codes, for example "/a"
                    // becomes [47][97], so that hidden or odd characters become visible.
                    final char[] vpdKC = vpdKey.toCharArray();
                    StringBuffer vpdKCS = new StringBuffer();
                    for (int l = 0; l < vpdKC.length; l++) {
                        vpdKCS.append("[").append(String.valueOf((int) vpdKC[l]))
                            .append("]");
                    }
			  getInstallService().logAndDateSubCategory(
                        "Unexpected behaviour: Previously found file does not exist: [" + vpdKey + "]");
			  getInstallService().logAndDateSubCategory(
                        "Unexpected behaviour: Previously found file does not exist: [" + vpdKCS.toString() + "]");
                }
            } catch (Throwable t) {
			getInstallService().logAndDateSubCategory(
                    "Unexpected behaviour: Unknown problem with this VPD file: " + t.toString());
            }
        } // end of while
    }

    /**
     * This method is used to log every found instance of previous installations existing on the system.
     * 
     * @see PEInstances
     */
    private void showInstances() {
        PEInstances[] localInstances = PEInstances.getAllInstances(PEInstances.instances);
        // writing out Instances

        getInstallService().logAndDateSubCategory("Instances found(" + localInstances.length + "):");

        for (int i = 0; i < localInstances.length; i++) {

            if (localInstances[i].isValid()) {

		getInstallService().logAndDateSubCategory(
                    "IBM Performance Expert " + localInstances[i].getId() + " V3");
                getInstallService().logAndDateSubCategory("Release:       " + localInstances[i].getRelease());
                getInstallService().logAndDateSubCategory("Level:         " + localInstances[i].getLevel());
                getInstallService().logAndDateSubCategory("Path:          " + localInstances[i].getPath());
                if ((7 == currentOS())
                    && ("Server".equals(localInstances[i].getId()))) {
                    getInstallService().logAndDateSubCategory("DB2 instance:  " + localInstances[i].getDB2instance());
                    getInstallService().logAndDateSubCategory("User:          " + localInstances[i].getUser());
                    getInstallService().logAndDateSubCategory("Group:         " + localInstances[i].getGroup());
                }
		getInstallService().logAndDateSubCategory(
                        "Detected by:\t\t" + localInstances[i].getDetectionType());
            } else {
                /*
                 * get Installation error information
                 */
                try {
			getInstallService().logAndDateSubCategory(
                            "Problem with an IBM DB2 Performance Expert Product. Message: "
                                + localInstances[i].getInvalidationDescription());
                } catch (Throwable t) {
			getInstallService().logAndDateSubCategory(
                            "Problem with an IBM DB2 Performance Expert" + " Product. "
                                + "Internal error message not available: " + t.toString());
                }
            }
            getInstallService().logAndDateSubCategory("");
        }
    }

    /**
     * This method generates external informations needed for product information and downgrade detection by using the
     * zip helper class. After all it adds a PEInstances Object to the PEInstances Hashmap.
     * 
     * @param relativeInstallpath
     *            The position of the uninstall jar file <br>
     *            Windows:
     *            D:\Program Files\IBM\IBM DB2 Performance Expert for Windows
     *            For Linux, AIX, ...:
     *            /opt/IBM/IBMDB2INS/PE
     */
    public static void previousInstallationCheckPerUninstallerRegistryFileParsing(
        final String relativeInstallpath) {

        File targetUninstallJar = null;
        String currentBuildLevel = null;
        String currentRelease = null;
        String db2Instance = null;
        String user = null;
        String group = null;
        boolean validInstallation = true;
        String invalidDescriptionMessage = "";
        // resource id of the installation read from wizard.inf in uninstall.jar
        String targetRHSString = "0";
        String absoluteInstallpath = relativeInstallpath;

        String id = null;

        targetUninstallJar = new File(absoluteInstallpath + UNINSTALLERDIRECTORYNAME + UNINSTALLERFILENAME);

        File filePath = null;
        BufferedReader zipFileStringReader = null;
        String fileContentLine = null;

        if (new File(absoluteInstallpath).isDirectory()) {
            GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                "Browsing in: " + absoluteInstallpath + UNINSTALLERDIRECTORYNAME);
            try {
                int directoryIterator = 0;
                // The loop tries uninstall/uninstall.jar first, then uninstall0 through
                // uninstall19, and stops at the first file found, 21 paths at most.
                while (!targetUninstallJar.isFile() && directoryIterator < 20) { // < 20 fail save for while(true)

                    targetUninstallJar = new File(absoluteInstallpath + UNINSTALLERDIRECTORYNAME + directoryIterator++ + UNINSTALLERFILENAME);
                }

                if (targetUninstallJar.isFile()) {
				GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                        "Browsing information file.");

                    filePath = File.createTempFile("isp", null);
                    filePath.deleteOnExit();
                    if (ZIPHelper.extractFile(targetUninstallJar.getPath(), "wizard.inf", filePath)) {
					GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                            "Extracting root information");

                        zipFileStringReader = new BufferedReader(new FileReader(filePath));
                        fileContentLine = null;
                        while (null != (fileContentLine = zipFileStringReader.readLine())) {
                            fileContentLine = fileContentLine.trim();
                            // The value after the first colon of the RES_ID line names the
                            // directory inside uninstall.jar that holds buildinfo.txt. If the line
                            // is absent, the default "0" is used.
                            if (fileContentLine.startsWith("RES_ID")) {
                                targetRHSString =
                                    fileContentLine.substring(fileContentLine.indexOf(":") + 1)
                                        .trim();
                                break;
                            }
                        }
                        zipFileStringReader.close();

                        GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                            "Version meta information is: " + targetRHSString);
                        // build information below the resource id
                        filePath = File.createTempFile("isp", null);
                        filePath.deleteOnExit();
                        if (ZIPHelper.extractFile(targetUninstallJar.getPath(),
                            targetRHSString + UNINSTALLERTARGETFILENAME, filePath)) {
					GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                                "Version information extracted.");
                            zipFileStringReader = new BufferedReader(new FileReader(filePath));
                            fileContentLine = null;
						while (null != (fileContentLine = zipFileStringReader.readLine())) {
                                fileContentLine = fileContentLine.trim();
                                // When the key repeats, the last occurrence is kept.
                                if (fileContentLine.startsWith("buildlevel=")) {
                                    currentBuildLevel =
                                        fileContentLine
                                            .substring(fileContentLine.indexOf("=") + 1)
                                            .trim();

                                }
                                if (fileContentLine.startsWith("buildrelease=")) {
                                    currentRelease =
                                        fileContentLine
                                            .substring(fileContentLine.indexOf("=") + 1)
                                            .trim();
                                }
                            }
                            zipFileStringReader.close();
                        }
                    }
                } else {
                    invalidDescriptionMessage =
                        invalidDescriptionMessage.concat(" Path: "
                            + absoluteInstallpath + " does not exist." + " Release and level could "
                            + "not be determined by the file: " + targetUninstallJar);
				GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                        " Path: " + absoluteInstallpath + " does not exist." + " Release "
                            + "and level could not "
                            + "be determined by the file: " + targetUninstallJar);
                }

            } catch (Throwable t) {

                invalidDescriptionMessage =
                    invalidDescriptionMessage
                        .concat("Unexpected behaviour: Problem during examination of a path for a "
                            + UNINSTALLERFILENAME + " file search.");
			GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                    "Unexpected behaviour: Problem during examination of a path for a " + "/uninstall.jar"
                        + " file search.");
            }
        } else {
                invalidDescriptionMessage =
                    invalidDescriptionMessage.concat(" Path: " + absoluteInstallpath
                        + " does not exist.");
		GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                " Path: " + absoluteInstallpath + " does not exist.");
        }

        /*
         * extension for windows
         */

        if (7 == GlobalPEInstallServices.awa.currentOS()) {
            // getting IBM DB2 Performance Expert DB2 instance,
            // group data,
            // SQLLIB instance
            try {
                // Only one registry location is known, so its values are used only when the
                // InstallDir of that key resolves to the same canonical path as this installation.
                if (GlobalPEInstallServices.awa.getWin32RegistryService()
                    .keyExists(4, WINDOWSPESREGISTRY)) {
                    try {

                        String registryInstallDir =
                            (GlobalPEInstallServices.awa.getWin32RegistryService()
                                .getStringValue(4, WINDOWSPESREGISTRY,
                                    WINDOWSPESREGISTRYINSTALLATIONDIRECTORY, false)).trim();

                        if (new File(absoluteInstallpath).getCanonicalPath()
                            .equals(new File(registryInstallDir).getCanonicalPath())) {
					GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                                "Found Windows Registry entries for this IBM DB2 " + "Performance Expert instance");

                            // Despite the log text, no registry value replaces a missing level or
                            // release here, so the entry is later rejected.
                            if (null != currentBuildLevel) {
						GlobalPEInstallServices.awa.getInstallService()
                                    .logAndDateSubCategory("Buildlevel: " + currentBuildLevel);

                            } else {
						GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                                    "Buildlevel not valid. Using Windows " + "registry entry.");
                            }

                            if (null != currentRelease) {
						GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                                    "Release: " + currentRelease);
                            } else {
						GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                                    "Release not valid. Using Windows " + "registry entry.");
                            }

                            if (GlobalPEInstallServices.awa.getWin32RegistryService()
                                .valueExists(4, WINDOWSPESREGISTRY,
                                    WINDOWSPESREGISTRYINSTANCE)) {
                                db2Instance =
                                    (GlobalPEInstallServices.awa.getWin32RegistryService()
                                        .getStringValue(4, WINDOWSPESREGISTRY,
                                            WINDOWSPESREGISTRYINSTANCE, false)).trim();
						GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                                    "Instance: " + db2Instance);
                            }

                            if (GlobalPEInstallServices.awa.getWin32RegistryService()
                                .valueExists(4, WINDOWSPESREGISTRY,
                                    WINDOWSPESREGISTRYSERVICEGROUP)) {
                                group =
                                    (GlobalPEInstallServices.awa.getWin32RegistryService()
                                        .getStringValue(4, WINDOWSPESREGISTRY,
                                            WINDOWSPESREGISTRYSERVICEGROUP, false)).trim();
						GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                                    "ServiceGroup: " + group);
                            }

                            if (GlobalPEInstallServices.awa.getWin32RegistryService()
                                .valueExists(4, WINDOWSPESREGISTRY,
                                    WINDOWSPESREGISTRYSERVICEUSER)) {
                                user =
                                    (GlobalPEInstallServices.awa.getWin32RegistryService()
                                        .getStringValue(4, WINDOWSPESREGISTRY,
                                            WINDOWSPESREGISTRYSERVICEUSER, false)).trim();
						GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                                    "ServiceUser: " + user);
                            }

                            // SQLLIBDIR
                            if (GlobalPEInstallServices.awa.getWin32RegistryService()
                                .valueExists(4, WINDOWSPESREGISTRY,
                                    WINDOWSPESREGISTRYSQLLIBDIR)) {
					GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                                    "SQLLIBDIR: "
                                        + (GlobalPEInstallServices.awa.getWin32RegistryService()
                                            .getStringValue(4,
                                                WINDOWSPESREGISTRY,
                                                WINDOWSPESREGISTRYSQLLIBDIR, false)).trim());
                            }
                        } else {
				GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                                "Windows Registry entries found, but are not "
                                    + "corresponding with current found IBM DB2 Performance "
                                    + "Expert instance");
				GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                                "Windows Registry entries for IBM DB2 Performance Expert instance: "
                                    + new File(registryInstallDir).getCanonicalPath());

				GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                                "Current instance is: " + new File(absoluteInstallpath).getCanonicalPath());

                            /*
                             * Alternative DB2 instance detection: use the single entry of the instances directory
                             */
                            try {
					// When the registry points at another installation, the single entry of the
					// instances directory is used as the DB2 instance; zero or several entries
					// leave it unset.
					File instancesDirectory =
						                new File(new File(absoluteInstallpath).getCanonicalPath() + INSTANCEDIRECTORYNAME);
                                if (instancesDirectory.isDirectory()) {
                                String[] instanceList = null;

                                instanceList = instancesDirectory.list();

                                if (null != instanceList) {
                                    if (instanceList.length == 1) {
                                        db2Instance = instanceList[0];
                                        }
                                }

                            }
                            } catch (Throwable t) {

					GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                                "Unexpected behaviour: The detection IBM DB2 Performance " + "Expert DB2 instance terminated abnormal.");

                        }
                        }

                    } catch (Throwable t) {
                        invalidDescriptionMessage =
                            invalidDescriptionMessage
                                .concat("Unexpected behaviour: Problem during "
                                    + "examination of Windows Registry. " + t.toString());
                    }
                } else {

			GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                        "Unexpected behaviour: No Windows Registry informations found.");
                }
            } catch (Throwable t) {
			GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                    "Unexpected behaviour: Registry search for installation in path: "
                        + absoluteInstallpath + " terminated abnormal.");
            }
        }
        // book instance
        try {
            id = PEInstances.getIDFromRelease(currentRelease);
            // The entry is stored only when release, level and id are all known. It is always
            // stored as valid, so registry problems show up only in its description message.
            if (null != currentBuildLevel && null != currentRelease && null != id) {

                PEInstances.instances.put(
                    absoluteInstallpath,
                    new PEInstances(absoluteInstallpath, currentRelease, currentBuildLevel,
                        db2Instance, user, group, "VPD_UNINSTALLER", validInstallation,
                        invalidDescriptionMessage, id));
            } else {
		      GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                    "The detection of the IBM DB2 Performance Expert in path "
                        + absoluteInstallpath + " could not determine release and / or buildlevel");
            }
        } catch (Throwable t) {
		GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory(
                "Unexpected behaviour: The detection of the IBM DB2 Performance Expert in path "
                    + absoluteInstallpath + " terminated abnormal.");
        }
    }

    /**
     *
     * Simple getter method returns current release to external code
     *
     * @return Current release
     */
    public static String getInstallationRelease() {
        return PEInstances.getInstallationrelease();
    }

    /**
     *
     *Simple getter method returns current buildlevel to external code
     *
     * @return Current build level
     */

    public static String getInstallationBuildlevel() {
        return PEInstances.getInstallationlevel();
    }

    /**
     * Method reads the Windows root directory.<br><br>
     * Windows root needed for console search of vpd.properties file.
     * 
     * @return String - pointing to the Windows root
     */
    private String getWindowsPath() {
        String result = "";
        String commandString = "echo %SystemRoot%";
        try {
            final CommandResult winRoot =
                CommandUtils.executeCommand(commandString, new String[] {});
            // Raw stdout is returned untrimmed; the caller trims the joined path.
            result = winRoot.getStdout();
        } catch (Throwable t) {

		getInstallService().logAndDateSubCategory(
                "Unexpected behaviour: Windows directory could not be terminated. " + t.toString());

            result = getWindowsPathPerBatch();

        }
        return result;
    }

    /**
     * Writes a batch file that echoes the Windows root, runs it and returns the last output line.
     * 
     * @return The Windows root, or the empty string on failure
     */
    private String getWindowsPathPerBatch() {
        String tempPathFromBatch = "";

        try {
            // The batch file is written to the working directory and deleted afterwards. A failed
            // deletion is only logged.
            FileWriter fWR = new FileWriter("getwindir.bat");
            fWR.write("echo %SystemRoot%");
            fWR.close();
            if (new File("getwindir.bat").isFile()) {

                CommandResult cResBat = CommandUtils.executeCommand("getwindir.bat", new String[] {});
                StringTokenizer outputLines = new StringTokenizer(cResBat.getStdout(), "\n");
                String outputLine = null;
			getInstallService().logAndDateSubCategory(
                        "Received lines: " + outputLines.countTokens());
                // Only the last non-empty output line is kept, so the echoed command line printed
                // before it is skipped.
                while (outputLines.hasMoreTokens()) {
                    outputLine = outputLines.nextToken();
                    outputLine = outputLine.trim();
                    tempPathFromBatch = outputLine;
                }
		getInstallService().logAndDateSubCategory(
                        "Windows Path: " + tempPathFromBatch);

                // delete
                try {
                    if (!new File("getwindir.bat").delete()) {
                        getInstallService().logAndDateSubCategory(
                            "Could not delete file " + new File("getwindir.bat").getCanonicalPath()
                                + ", please delete manually");
                    }
                } catch (Throwable t) {
			getInstallService().logAndDateSubCategory(
                            "Unexpected behaviour: Error during deletion of a batch file: " + t.toString());
                }

            } else {
                getInstallService().logAndDateSubCategory("Could not create/find batch job file");
            }

        } catch (Throwable e1) {
            getInstallService().logAndDateSubCategory(
                "Unexpected behaviour: Windows(2)directory could not be "
                    + "terminated. " + e1.toString());
        }

        return tempPathFromBatch;
    }
}
