/*
 * Writes the agent's four Windows batch launch scripts (e2e, e2econfig, e2eservice, e2e_batch)
 * into the bin folder below the install location. customExecute first calls receiveRawVariables,
 * which reads installer variables and DB2 validation data into inherited fields. It then calls
 * createScriptOptionValues, which turns those values into command-line option strings, locates
 * jar.exe, writes that path into the update and rollback templates, and merges the templates into
 * the static tails of e2e and e2eservice. Only when both calls return true does it call
 * generateScript once per script, writing header, argument handling, PATH line, launcher command
 * and static tail in a fixed order. Option fields are prefixed in place, so preparation must run
 * once per instance and before any generation.
 */
package com.ibm.db2pe.installer.scripts;

import com.ibm.db2pe.installer.checks.DB2Validation;
import com.ibm.db2pe.installer.utility.PEInstances;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;

import java.io.File;

/**
 * Holds the template text and option values for the agent scripts as instance fields. They are
 * filled and rewritten during one customExecute pass.
 */
public class WindowsScriptsAgent extends WindowsScripts
{

  //Constants
  public static final String PEA_E2E_BAT_SCRIPT = "e2e"; //$NON-NLS-1$

  /**
   * Base file name of the batch-mode script; generateScript appends ".bat".
   */
  public static final String PEA_E2E_BATCH_BAT_SCRIPT = "e2e_batch"; //$NON-NLS-1$

  /**
   * Base file name of the configuration script; it is generated with the graphic launchers.
   */
  public static final String PEA_E2E_CONFIG_BAT_SCRIPT = "e2econfig"; //$NON-NLS-1$

  /**
   * Base file name of the service script; its header takes the instance and home directory from
   * the first arguments.
   */
  public static final String PEA_E2E_SERVICE_BAT_SCRIPT = "e2eservice"; //$NON-NLS-1$

  /**
   * Embedded in each post header just before the ":run" label. A "goto run" from the checkversion
   * branch therefore skips it, and it runs once per script invocation.
   */
  public static final String DFT_MON_STMT_UOW = "db2cmd.exe -c -w -i \"db2 update dbm cfg using DFT_MON_STMT on DFT_MON_UOW on\" >nul"; //$NON-NLS-1$  

  /**
   * Set to SCRIPT_HEADER_POST as the last step of a successful createScriptOptionValues.
   */
  public static String[] originalHeader = null;

  /**
   * Empty until createScriptOptionValues replaces it with checkversion + update + rollback (16 + 7
   * + 16 = 39 lines), so e2e must not be generated before that call.
   */
  private String[] e2e_bat_static = new String[0];

  /**
   * Empty until createScriptOptionValues merges checkversion + update + service rollback (16 + 7 +
   * 21 = 44 lines) into it.
   */
  private String[] e2eservice_bat_static = new String[0];

  /**
   * Tail appended after the e2e_batch command. Because "if errorlevel N" matches any exit code of
   * N or more, the checks run from the highest value down, and every branch ends at ":finish". The
   * labelled blocks are the jump targets of the argument checks in E2E_BATCH_BAT_POST_HEADER and
   * exit with -1, -2 or -3.
   */
  private String[] e2e_batch_bat_static =
  { "", //$NON-NLS-1$
      "if errorlevel 9009 goto finish", //$NON-NLS-1$
      "if errorlevel 5 goto finish", //$NON-NLS-1$
      "if errorlevel 1 goto finish", //$NON-NLS-1$
      "goto finish", //$NON-NLS-1$
      "", //$NON-NLS-1$
      ":nologfile", //$NON-NLS-1$
      "echo No log file has been specified. Specify a log file as first parameter.", //$NON-NLS-1$
      "echo No log file has been specified. Specify a log file as first parameter.>>%LOGFILE%", //$NON-NLS-1$
      "exit -1", //$NON-NLS-1$
      "", //$NON-NLS-1$
      ":nodb2instance", //$NON-NLS-1$
      "echo No DB2 instance has been specified. Specify the DB2 instance as second parameter.", //$NON-NLS-1$
      "echo No DB2 instance has been specified. Specify the DB2 instance as second parameter.>>%LOGFILE%", //$NON-NLS-1$
      "exit -1", //$NON-NLS-1$
      "", //$NON-NLS-1$
      ":nodb2path", //$NON-NLS-1$
      "echo db2set utility was not found. Check the DB2 installation or PATH environment variable.", //$NON-NLS-1$
      "echo db2set utility was not found. Check the DB2 installation or PATH environment variable.>>%LOGFILE%", //$NON-NLS-1$
      "exit -2", //$NON-NLS-1$
      "", //$NON-NLS-1$
      ":nocommand", //$NON-NLS-1$
      "echo No command for Performance Expert Agent has been specified. Specify the command as third parameter.", //$NON-NLS-1$
      "echo No command for Performance Expert Agent has been specified. Specify the command as third parameter.>>%LOGFILE%", //$NON-NLS-1$
      "exit -3", //$NON-NLS-1$
      "", //$NON-NLS-1$
      ":finish", //$NON-NLS-1$
      "echo Performance Expert Agent has been stopped.", //$NON-NLS-1$
      "echo Performance Expert Agent has been stopped.>>%LOGFILE%", //$NON-NLS-1$
      "exit 0" //$NON-NLS-1$
  };

  /**
   * A single blank line, used as the tail of the configuration script.
   */
  private String[] e2econfig_bat_static =
  { "" //$NON-NLS-1$
  };

  /**
   * Written after the usage line. Exit code 9009 from db2set is the code cmd returns for an
   * unknown command, which sends control to ":nodb2path" in the rollback template. An empty
   * DB2INSTANCE jumps to ":nodb2instance". The checkversion branch loops back to the ":run" label
   * at the end.
   */
  private static final String[] E2E_BAT_POST_HEADER =
  { "rem", //$NON-NLS-1$
      "rem **************************************************************************", //$NON-NLS-1$
      "", //$NON-NLS-1$
      "SET NEW_VERSION_FOLDER_NAME=newver", //$NON-NLS-1$
      "SET OLD_VERSION_FOLDER_NAME=oldver", //$NON-NLS-1$
      "SET JAR_FILE_NAME=e2e", //$NON-NLS-1$
      "", //$NON-NLS-1$
      "db2set DB2CONNECT_IN_APP_PROCESS=NO", //$NON-NLS-1$
      "if errorlevel 9009 goto nodb2path", //$NON-NLS-1$
      "", //$NON-NLS-1$
      "if \"%DB2INSTANCE%\"==\"\" goto nodb2instance", //$NON-NLS-1$
      "", //$NON-NLS-1$
      DFT_MON_STMT_UOW,
      "", //$NON-NLS-1$
      ":run", //$NON-NLS-1$
      "" //$NON-NLS-1$
  };

  /**
   * After the db2set check, a non-empty fourth argument shifts the list once. %1 then becomes
   * E2E_INSTANCE and %2 becomes E2E_HOMEDIR. Two further shifts drop both, so the "%1 ... %9" on
   * the command line carry only the remaining arguments. For example, "e2eservice DB2 C:\home run"
   * sets E2E_INSTANCE=DB2 and E2E_HOMEDIR=C:\home, and passes run as %1.
   */
  private static final String[] E2ESERVICE_BAT_POST_HEADER =
  { "rem", //$NON-NLS-1$
      "rem **************************************************************************", //$NON-NLS-1$
      "", //$NON-NLS-1$
      "SET NEW_VERSION_FOLDER_NAME=newver", //$NON-NLS-1$
      "SET OLD_VERSION_FOLDER_NAME=oldver", //$NON-NLS-1$
      "SET JAR_FILE_NAME=e2e", //$NON-NLS-1$
      "", //$NON-NLS-1$
      "db2set DB2CONNECT_IN_APP_PROCESS=NO", //$NON-NLS-1$
      "if errorlevel 9009 goto nodb2path", //$NON-NLS-1$
      "", //$NON-NLS-1$
      "if not \"%4\" == \"\" shift", //$NON-NLS-1$
      "set E2E_INSTANCE=%1", //$NON-NLS-1$
      "set E2E_HOMEDIR=%2", //$NON-NLS-1$
      "shift", //$NON-NLS-1$
      "shift", //$NON-NLS-1$
      "", //$NON-NLS-1$
      DFT_MON_STMT_UOW,
      "", //$NON-NLS-1$
      ":run", //$NON-NLS-1$
      "" //$NON-NLS-1$
  };

  /**
   * Checks that the log file (%1), the instance (%2) and the command (%3) are present before
   * anything else runs. It then shifts once, sets DB2INSTANCE from the new %1 and shifts again, so
   * the command becomes %1. For example, "e2e_batch log.txt DB2 stop" logs to log.txt, uses
   * instance DB2 and echoes "Invoking command stop".
   */
  private static final String[] E2E_BATCH_BAT_POST_HEADER = new String[]
  { "rem", //$NON-NLS-1$
      "rem **************************************************************************", //$NON-NLS-1$
      "", //$NON-NLS-1$
      "rem Uncatalogs the agent services", //$NON-NLS-1$
      "", //$NON-NLS-1$
      "rem Parameters: 1 - log file", //$NON-NLS-1$
      "rem             2 - instance, which should be uncataloged", //$NON-NLS-1$
      "", //$NON-NLS-1$
      "", //$NON-NLS-1$
      "rem Check, if the logfile has been supplied.", //$NON-NLS-1$
      "set LOGFILE=%1", //$NON-NLS-1$
      "if \"%LOGFILE%\"==\"\" goto nologfile", //$NON-NLS-1$
      "", //$NON-NLS-1$
      "rem check, if the db2 instance has been supplied", //$NON-NLS-1$
      "if \"%2\"==\"\" goto nodb2instance", //$NON-NLS-1$
      "", //$NON-NLS-1$
      "rem check, if a command has been specified", //$NON-NLS-1$
      "if \"%3\"==\"\" goto nocommand", //$NON-NLS-1$
      "", //$NON-NLS-1$
      "db2set DB2CONNECT_IN_APP_PROCESS=NO", //$NON-NLS-1$
      "if errorlevel 9009 goto nodb2path", //$NON-NLS-1$
      "", //$NON-NLS-1$
      "shift", //$NON-NLS-1$
      "set DB2INSTANCE=%1", //$NON-NLS-1$
      "shift", //$NON-NLS-1$
      "", //$NON-NLS-1$
      "rem Write status to screen and logfile", //$NON-NLS-1$
      "echo Calling Performance Expert Agent", //$NON-NLS-1$
      "echo Calling Performance Expert Agent >>%LOGFILE%", //$NON-NLS-1$
      "echo.", //$NON-NLS-1$
      "echo. >>%LOGFILE%", //$NON-NLS-1$
      "echo DB2INSTANCE=%DB2INSTANCE%", //$NON-NLS-1$
      "echo DB2INSTANCE=%DB2INSTANCE% >>%LOGFILE%", //$NON-NLS-1$
      "echo.", //$NON-NLS-1$
      "echo. >>%LOGFILE%", //$NON-NLS-1$
      "", //$NON-NLS-1$
      DFT_MON_STMT_UOW,
      "", //$NON-NLS-1$
      ":run", //$NON-NLS-1$
      "echo Invoking command %1 ...", //$NON-NLS-1$
      "echo Invoking command %1 ... >>%LOGFILE%" //$NON-NLS-1$
  };

  /**
   * The text before the jar.exe path in the line that extracts the new-version jar; the path is
   * wrapped in quotes so that spaces survive.
   */
  private String checkversionPoint1linepre = "if exist .\\%NEW_VERSION_FOLDER_NAME%\\%JAR_FILE_NAME%.jar \""; //$NON-NLS-1$

  /**
   * The text after the jar.exe path: the "xf" arguments that extract the new-version jar in the
   * current directory.
   */
  private String checkversionPoint1linepost = "\" xf %NEW_VERSION_FOLDER_NAME%\\%JAR_FILE_NAME%.jar"; //$NON-NLS-1$

  /**
   * Exit-code dispatch placed after the e2e command, in descending order because "if errorlevel"
   * matches values of N or more. For example, exit code 3 fails the 9009, 5 and 4 tests and goes
   * to ":rollback"; exit code 2 goes to ":checkversion", which removes the downloaded jar and
   * restarts at ":run". Index 10, the blank line after ":checkversion", is replaced with the
   * extraction line.
   */
  private String[] WINDOWS_PEA_E2E_BAT_checkversionPoint =
  { "", "if errorlevel 9009 goto finish", "if errorlevel 5 goto finish", "if errorlevel 4 goto update", //$NON-NLS-4$ //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
      "if errorlevel 3 goto rollback", "if errorlevel 2 goto checkversion", "if errorlevel 1 goto finish", "goto finish", "", //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
      ":checkversion", "", //$NON-NLS-2$ //$NON-NLS-3$
      "echo New version downloaded.", "del %NEW_VERSION_FOLDER_NAME%\\%JAR_FILE_NAME%.jar", //$NON-NLS-2$ //$NON-NLS-3$
      "rd %NEW_VERSION_FOLDER_NAME%", "goto run", "" //$NON-NLS-2$ //$NON-NLS-3$
  };

  // ----------------------------------------------------------------------
  // WINDOWS_PEA_E2E_BAT_update section
  // ----------------------------------------------------------------------
  private String updatePoint1linepre = "if exist .\\%NEW_VERSION_FOLDER_NAME%\\%JAR_FILE_NAME%.jar \""; //$NON-NLS-1$

  /**
   * Pairs with updatePoint1linepre to form the extraction line written at index 1 of
   * WINDOWS_PEA_E2E_BAT_update.
   */
  private String updatePoint1linepost = "\" xf %NEW_VERSION_FOLDER_NAME%\\%JAR_FILE_NAME%.jar"; //$NON-NLS-1$

  /**
   * Target of exit code 4. Index 1, the blank after ":update", receives the extraction line; the
   * branch then deletes the downloaded jar and its folder.
   */
  private String[] WINDOWS_PEA_E2E_BAT_update =
  { ":update", "", "echo New version downloaded.", "del %NEW_VERSION_FOLDER_NAME%\\%JAR_FILE_NAME%.jar", "rd %NEW_VERSION_FOLDER_NAME%", //$NON-NLS-4$ //$NON-NLS-3$ //$NON-NLS-2$
      "goto finish", "", //$NON-NLS-2$ //$NON-NLS-3$
  };

  // ----------------------------------------------------------------------
  // WINDOWS_PEA_E2E_BAT_rollback section
  // ----------------------------------------------------------------------
  private String rollbackPoint1linepre = "if exist .\\%OLD_VERSION_FOLDER_NAME%\\%JAR_FILE_NAME%.jar \""; //$NON-NLS-1$

  /**
   * Together with rollbackPoint1linepre, extracts the jar from the old-version folder; it is
   * written at index 1 of both rollback templates.
   */
  private String rollbackPoint1linepost = "\" xf %OLD_VERSION_FOLDER_NAME%\\%JAR_FILE_NAME%.jar"; //$NON-NLS-1$

  /**
   * Closing part of the e2e tail. It holds the rollback branch, the error labels jumped to from
   * E2E_BAT_POST_HEADER, and the final ":finish" label.
   */
  private String[] WINDOWS_PEA_E2E_BAT_rollback =
  { ":rollback", "", "del %OLD_VERSION_FOLDER_NAME%\\%JAR_FILE_NAME%.jar", "rd %OLD_VERSION_FOLDER_NAME%", "echo Old version restored.", //$NON-NLS-4$ //$NON-NLS-3$ //$NON-NLS-2$
      "goto finish", "", ":nodb2instance", "echo DB2INSTANCE environment variable not set.", //$NON-NLS-4$ //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
      "goto finish", "", ":nodb2path", //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
      "echo db2set utility was not found. Check the DB2 installation or PATH environment variable.", "", ":finish", "" //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
  };

  /**
   * Same as WINDOWS_PEA_E2E_BAT_rollback plus a stop message, a ":done" label, and an exit that
   * passes the current errorlevel back to the caller.
   */
  private String[] WINDOWS_PEA_E2ESERVICE_BAT_rollback =
  { ":rollback", "", "del %OLD_VERSION_FOLDER_NAME%\\%JAR_FILE_NAME%.jar", "rd %OLD_VERSION_FOLDER_NAME%", "echo Old version restored.", //$NON-NLS-4$ //$NON-NLS-3$ //$NON-NLS-2$
      "goto finish", "", ":nodb2instance", "echo DB2INSTANCE environment variable not set.", //$NON-NLS-4$ //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
      "goto finish", "", ":nodb2path", //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
      "echo db2set utility was not found. Check the DB2 installation or PATH environment variable.", "", ":finish", "", //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
      "echo Performance Expert Agent has been stopped.", "", ":done", "exit %errorlevel%", "" //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
  };

  //e2e
  private String e2e_classpath_value = "e2emonit.jar;pecommon.jar"; //$NON-NLS-1$

  /**
   * Gets the "-mainclass " prefix in createScriptOptionValues.
   */
  private String e2e_mainclass_value = "com.ibm.db2pm.e2e.E2EMonitor"; //$NON-NLS-1$

  /**
   * Set to a quoted "-D db2pe.homedir" pointing at the instances folder below the install
   * location.
   */
  private String e2e_homedir_value = null;

  /**
   * Gets the "-instance " prefix in place during createScriptOptionValues.
   */
  private String e2e_instance_value = "%DB2INSTANCE%"; //$NON-NLS-1$

  /**
   * Keeps the unprefixed form, which customExecute assigns to db2instance before generating e2e.
   */
  private String e2e_instance_value_raw = "%DB2INSTANCE%"; //$NON-NLS-1$

  //e2e_batch
  private String e2e_batch_classpath_value = "e2emonit.jar;pecommon.jar"; //$NON-NLS-1$

  /**
   * Prefixed with "-mainclass " in createScriptOptionValues.
   */
  private String e2e_batch_mainclass_value = "com.ibm.db2pm.e2e.E2EMonitor"; //$NON-NLS-1$

  /**
   * Filled with the quoted instances home directory in createScriptOptionValues.
   */
  private String e2e_batch_homedir_value = null;

  /**
   * Becomes "-instance %DB2INSTANCE%" after preparation. receiveRawVariables runs first and stores
   * the unprefixed value as SELECTEDINSTANCE.
   */
  private String e2e_batch_instance_value = "%DB2INSTANCE%"; //$NON-NLS-1$

  /**
   * Unprefixed copy assigned to db2instance before e2e_batch is generated.
   */
  private String e2e_batch_instance_value_raw = "%DB2INSTANCE%"; //$NON-NLS-1$

  //e2econfig
  private String e2econfig_classpath_value = "e2econfiggui.jar;e2emonit.jar;pecommon.jar;images.jar;db2pe.jar;..\\help\\eclipse\\plugins\\org.eclipse.help.base_3.1.0\\helpbase.jar"; //$NON-NLS-1$

  /**
   * Prefixed with "-mainclass " in createScriptOptionValues.
   */
  private String e2econfig_mainclass_value = "com.ibm.db2pm.agentconfig.frame.ConfigFrame"; //$NON-NLS-1$

  /**
   * Quoted home directory option built in createScriptOptionValues.
   */
  private String e2econfig_homedir_value = null;

  /**
   * Only the configuration script gets this "-D db2pm.installdir" option, pointing at the
   * canonical install location.
   */
  private String e2econfig_installdir_value = null;

  /**
   * Prefixed in place with "-instance ". customExecute passes an equal literal instead of this
   * field.
   */
  private String e2econfig_e2e_instance_value = "%DB2INSTANCE%"; //$NON-NLS-1$

  /**
   * Unprefixed copy assigned to db2instance before e2econfig is generated.
   */
  private String e2econfig_e2e_instance_value_raw = "%DB2INSTANCE%"; //$NON-NLS-1$

  //e2eservice
  private String e2eservice_classpath_value = "e2emonit.jar;pecommon.jar"; //$NON-NLS-1$

  /**
   * Prefixed with "-mainclass " in createScriptOptionValues.
   */
  private String e2eservice_mainclass_value = "com.ibm.db2pm.e2e.E2EMonitor"; //$NON-NLS-1$

  /**
   * Refers to the batch variable that E2ESERVICE_BAT_POST_HEADER sets from the second argument.
   * Preparation turns it into "-D db2pe.homedir=%E2E_HOMEDIR%" without quotes.
   */
  private String e2eservice_homedir_value = "%E2E_HOMEDIR%"; //$NON-NLS-1$

  /**
   * Refers to the variable set from the first service argument, not to DB2INSTANCE.
   */
  private String e2eservice_instance_value = "%E2E_INSTANCE%"; //$NON-NLS-1$

  /**
   * Unprefixed copy assigned to db2instance before e2eservice is generated.
   */
  private String e2eservice_instance_value_raw = "%E2E_INSTANCE%"; //$NON-NLS-1$

  /**
   * Canonical path of the 64-bit jar.exe; it stays null when the 64-bit Java or its jar.exe is
   * absent.
   */
  private String jarPath64 = null;

  /**
   * Canonical path of the 32-bit jar.exe. getJarPath throws when this one cannot be set.
   */
  private String jarPath = null;

  /**
   * The jar.exe chosen for the templates: jarPath64 on a 64-bit install when it was found,
   * otherwise jarPath.
   */
  private String usedJarPath = null;

  /**
   * "-editions " followed by the supported editions read during receiveRawVariables.
   */
  private String db2pea_supported_editions_value = null;

  /**
   * The && short-circuit skips createScriptOptionValues when reading the variables failed, and any
   * false result skips all four scripts. Every Throwable is caught and logged, so this method
   * never propagates a failure to the wizard.
   */
  @Override
  public void customExecute(WizardBeanEvent event)
      throws ServiceException
  {
    try
    {
      // A separator line that marks the start of script generation in the install log.
      getInstallService()
          .logAndDate(
              "####################################################################################################"); //$NON-NLS-1$
      getInstallService().logAndDate("Generating Windows Scripts:"); //$NON-NLS-1$
      // The order matters: createScriptOptionValues needs scriptLocation, the launchers and the
      // JRE destinations read by receiveRawVariables.
      if (receiveRawVariables() == true && createScriptOptionValues() == true)
      {
        getInstallService().logAndDateSubCategory("Generate e2e :"); //$NON-NLS-1$
        // db2instance is reassigned before each generateScript call, replacing the value that
        // receiveRawVariables read from PEInstances.
        db2instance = e2e_instance_value_raw;
        getInstallService().logAndDateSubCategory("Set manually: db2instance=" //$NON-NLS-1$
            + e2e_instance_value_raw); 
        // The same option list is passed for the 32-bit and 64-bit variants. Console launchers are
        // used, and no output redirection is added.
        generateScript(PEA_E2E_BAT_SCRIPT, e2e_bat_static, new String[]
        {
            e2e_instance_value,
            db2pe_db2_minv8_value,
            db2pe_db2_minv9_value,
            e2e_classpath_value,
            db2pea_supported_editions_value,
            e2e_mainclass_value,
            e2e_homedir_value
        }, new String[]
        {
            e2e_instance_value,
            db2pe_db2_minv8_value,
            db2pe_db2_minv9_value,
            e2e_classpath_value,
            db2pea_supported_editions_value,
            e2e_mainclass_value,
            e2e_homedir_value
        }, consoleLauncher, consoleLauncher64,
            E2E_BAT_POST_HEADER, ""); //$NON-NLS-1$
        // ------------------------------------------------------------------------------
        getInstallService().logAndDateSubCategory("Generate e2econfig :"); //$NON-NLS-1$
        // Uses the raw instance value, matching the "-instance %DB2INSTANCE%" literal in the
        // option list below.
        db2instance = e2econfig_e2e_instance_value_raw;
        getInstallService()
            .logAndDateSubCategory("Set manually: db2instance=" + e2econfig_e2e_instance_value_raw); //$NON-NLS-1$
        // Uses the graphic launchers and passes no post-header section or redirection. The list
        // has one more option than the other scripts: the install directory.
        generateScript(PEA_E2E_CONFIG_BAT_SCRIPT, e2econfig_bat_static, new String[]
        {
            "-instance %DB2INSTANCE%", //$NON-NLS-1$
            db2pe_db2_minv8_value,
            db2pe_db2_minv9_value,
            e2econfig_classpath_value,
            db2pea_supported_editions_value,
            e2econfig_mainclass_value,
            e2econfig_homedir_value,
            e2econfig_installdir_value
        }, new String[]
        {
            "-instance %DB2INSTANCE%", //$NON-NLS-1$
            db2pe_db2_minv8_value,
            db2pe_db2_minv9_value,
            e2econfig_classpath_value,
            db2pea_supported_editions_value,
            e2econfig_mainclass_value,
            e2econfig_homedir_value,
            e2econfig_installdir_value
        }, graphicLauncher, graphicLauncher64);
        // ------------------------------------------------------------------------------
        getInstallService().logAndDateSubCategory("Generate e2eservice :"); //$NON-NLS-1$
        // %E2E_INSTANCE% is set inside the generated script from its first argument.
        db2instance = e2eservice_instance_value_raw;
        getInstallService().logAndDateSubCategory("Set manually: db2instance=" //$NON-NLS-1$
            + e2eservice_instance_value_raw);
        // Gets e2eservice_bat_static, which ends with ":done" and an exit that returns the
        // errorlevel.
        generateScript(PEA_E2E_SERVICE_BAT_SCRIPT, e2eservice_bat_static, new String[]
        {
            e2eservice_instance_value,
            db2pe_db2_minv8_value,
            db2pe_db2_minv9_value,
            e2eservice_classpath_value,
            db2pea_supported_editions_value,
            e2eservice_mainclass_value,
            e2eservice_homedir_value
        }, new String[]
        {
            e2eservice_instance_value,
            db2pe_db2_minv8_value,
            db2pe_db2_minv9_value,
            e2eservice_classpath_value,
            db2pea_supported_editions_value,
            e2eservice_mainclass_value,
            e2eservice_homedir_value
        }, consoleLauncher, consoleLauncher64,
            E2ESERVICE_BAT_POST_HEADER, ""); //$NON-NLS-1$
        // ------------------------------------------------------------------------------
        getInstallService().logAndDateSubCategory("Generate e2e_batch :"); //$NON-NLS-1$
        // Unprefixed "%DB2INSTANCE%"; the batch header sets that variable from the second
        // argument.
        db2instance = e2e_batch_instance_value_raw;
        getInstallService().logAndDateSubCategory("Set manually: db2instance=" //$NON-NLS-1$
            + e2e_batch_instance_value_raw);
        // The " >>%LOGFILE%" redirection is appended to the PATH line and to the launcher command,
        // so their output goes to the log given as the first argument.
        generateScript(PEA_E2E_BATCH_BAT_SCRIPT, e2e_batch_bat_static, new String[]
        {
            e2e_batch_instance_value,
            db2pe_db2_minv8_value,
            db2pe_db2_minv9_value,
            e2e_batch_classpath_value,
            db2pea_supported_editions_value,
            e2e_batch_mainclass_value,
            e2e_batch_homedir_value
        }, new String[]
        {
            e2e_batch_instance_value,
            db2pe_db2_minv8_value,
            db2pe_db2_minv9_value,
            e2e_batch_classpath_value,
            db2pea_supported_editions_value,
            e2e_batch_mainclass_value,
            e2e_batch_homedir_value
        }, consoleLauncher, consoleLauncher64,
            E2E_BATCH_BAT_POST_HEADER, " >>%LOGFILE%"); //$NON-NLS-1$
      }
      else
      {
        // Reached when either preparation step returned false; the failing step has already logged
        // its reason.
        getInstallService()
            .logAndDateSubCategory(
                "Windows script preparation failed. Creating scripts for Windows skipped." + this); //$NON-NLS-1$
      }
    }
    catch (Throwable e)
    {
      // Catches anything thrown by the generation calls. A failed generateScript does not land
      // here, because it returns false instead of throwing.
      getInstallService()
          .logAndDateSubCategory(this + "terminated abnormal. Reason: " + e.getLocalizedMessage()); //$NON-NLS-1$
    }
  }

  /**
   * Writes one script to canonicalScriptInstallPath\<name>.bat in this order: pre header, usage
   * line, post header, directory change, 64-bit pre header, PATH line, custom lines, launcher
   * command, 64-bit post header, static tail. It returns true only when every write succeeded. On
   * failure it logs and returns false, and the file may be left partly written.
   */
  protected boolean generateScript(
      String ScriptName,
      String[] bat_static_section,
      String[] paramValues,
      String[] paramvalues64,
      String paramlauncher,
      String paramlauncher64,
      String[] bat_post_header_section,
      String outputRedirection)
  {
    // Stays false unless the final line of the try block is reached.
    boolean scriptgenerationsuccesfull = false;
    String commandline = ""; //$NON-NLS-1$
    // A null launcher leaves the command line without a program; it is still built, but the check
    // further down keeps it out of the file.
    if (null != paramlauncher)
    {
      commandline = paramlauncher + " "; //$NON-NLS-1$
    }
    try
    {
      // getCanonicalPath normalizes the joined path. For example, "C:\PE\bin" and "e2e" give
      // "C:\PE\bin\e2e.bat".
      String installPathName =
          new File(canonicalScriptInstallPath + "\\" + ScriptName + ".bat").getCanonicalPath(); //$NON-NLS-1$ //$NON-NLS-2$
      // Creating the file first starts each run from an empty script; all later steps append to
      // it.
      getFileService().createAsciiFile(installPathName, SCRIPT_HEADER_PRE);
      getFileService().appendToAsciiFile(
          installPathName,
          new String[]
          { "rem  Usage: " + ScriptName }); //$NON-NLS-1$
      // Placed right after the usage line, so argument checks and shifts run before the directory
      // change and the command.
      getFileService().appendToAsciiFile(installPathName, bat_post_header_section);
      // Blank lines surround the directory change line built from the canonical bin path.
      getFileService().appendToAsciiFile(
          installPathName,
          new String[]
          { "", getLocationChange(canonicalScriptInstallPath), "" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

      // The 64-bit wrapper is added only on a 64-bit install with a 64-bit launcher, and uses
      // paramvalues64 and paramlauncher64. The matching WINDOWS_64_POST_HEADER below uses the same
      // condition, so the two are written together or not at all.
      if (paramlauncher64 != null && is64bit)
      {
        getFileService().appendToAsciiFile(installPathName, get64PreHeader(paramvalues64, paramlauncher64));
      }

      // outputRedirection is appended to both the PATH line and the command line. For e2e_batch
      // this is " >>%LOGFILE%", which sends their output into the log.
      getFileService().appendToAsciiFile(
          installPathName,
          new String[]
          { getSetPath() + outputRedirection, "" }); //$NON-NLS-1$
      // Runs after the PATH line and before the command, so any lines it adds can rely on the PATH
      // set above.
      addCustomLines(installPathName, ScriptName);
      // Each option is followed by a space; a null element is concatenated as the text "null".
      for (int i = 0; i < paramValues.length; i++)
      {
        commandline = commandline + paramValues[i] + " "; //$NON-NLS-1$
      }
      // Forwards up to nine script arguments. Any shifts in the post header have already moved the
      // script's own parameters out of these positions.
      commandline = commandline + "%1 %2 %3 %4 %5 %6 %7 %8 %9"; //$NON-NLS-1$
      // Redirection is appended here as well. For e2e_batch the line ends "... %9 >>%LOGFILE%".
      if (null != paramlauncher)
      {
        getFileService().appendToAsciiFile(
            installPathName,
            new String[]
            { commandline + outputRedirection, "" }); //$NON-NLS-1$
      }
      // Same condition as the 64-bit pre header, so the two always come as a pair.
      if (paramlauncher64 != null && is64bit)
      {
        getFileService().appendToAsciiFile(installPathName, WINDOWS_64_POST_HEADER);
      }

      // The static tail goes last, because it holds the exit-code dispatch that must follow the
      // command, and the labels the earlier lines jump to.
      getFileService().appendToAsciiFile(installPathName, bat_static_section);
      logScript(installPathName);
      // Only reached when every append and logScript returned without throwing.
      scriptgenerationsuccesfull = true;
    }
    catch (Throwable e)
    {
      // The Throwable's toString gives both its type and its message in the log.
      getInstallService().logAndDateSubCategory(
          "Unexpected behaviour during generation script " + ScriptName + ". Reason: " + e.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
    // customExecute ignores this value; only the log records a failed script.
    return scriptgenerationsuccesfull;
  }

  /**
   * Overwrites one template line in place with linepre + path + linepost. For example, index 10 of
   * the checkversion template changes from "" to the jar.exe "xf" line. An index past the end only
   * logs the size and index and leaves the array as it was.
   */
  private void insertJarPathIntoArray(
      String linepre,
      String linepost,
      String[] array,
      int linenumber,
      String path)
  {
    // The index is valid when the length is at least linenumber + 1; for a 16-line array, index 10
    // passes.
    if (array.length >= linenumber + 1)
    {
      array[linenumber] = linepre + path + linepost;
    }
    else
    {
      getInstallService().logAndDateSubCategory(
          "Could not edit text: Size: " + array.length + ". Line to edit: " + linenumber); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }
  }

  /*
   * ####################################################################################
   * Creates script option parameter from variables AND prepare templates begin
   * ####################################################################################
   */
  @Override
  protected boolean createScriptOptionValues()
  {
    // Prefixes the option fields in place, so a second call would double the prefixes, for example
    // "-classpath -classpath e2emonit.jar;...". It locates jar.exe, writes its path into the
    // templates and builds the merged tails. Any Throwable, including the one getJarPath throws
    // when no 32-bit jar.exe is found, makes it return false.
    boolean scripttemplatepreparation = false;
    try
    {
      //Path
      canonicalScriptInstallPath =
          new File(scriptLocation + "\\bin\\").getCanonicalPath(); //$NON-NLS-1$
      // scriptLocation is canonicalized before getJarPath and the home directory options use it.
      // For example, "C:\PE\" becomes "C:\PE".
      scriptLocation = new File(scriptLocation).getCanonicalPath();
      getInstallService().logAndDateSubCategory(
          "canonicalScriptInstallPath = " + canonicalScriptInstallPath); //$NON-NLS-1$

      // getJarPath runs right after getJavaPath and reads javaExecutable and javaExecutable64.
      getJavaPath();
      // Throws when no 32-bit jar.exe is found, which skips everything below and returns false.
      getJarPath();

      //DB2
      db2pe_db2_minv8_value = "-minV8 " + minimumDB2V8LevelWindows; //$NON-NLS-1$
      getInstallService().logAndDateSubCategory("db2pe_db2_minv8_value = " + db2pe_db2_minv8_value); //$NON-NLS-1$

      // The minimum DB2 levels read by receiveRawVariables become "-minV8 <level>" and "-minV9
      // <level>" options.
      db2pe_db2_minv9_value = "-minV9 " + minimumDB2V9LevelWindows; //$NON-NLS-1$
      getInstallService().logAndDateSubCategory("db2pe_db2_minv9_value = " + db2pe_db2_minv9_value); //$NON-NLS-1$

      //Class
      e2e_classpath_value = "-classpath " + e2e_classpath_value; //$NON-NLS-1$
      getInstallService().logAndDateSubCategory("e2e_classpath_value = " + e2e_classpath_value); //$NON-NLS-1$

      // Each classpath gets a "-classpath " prefix. The jars are relative, so they resolve from
      // the directory the script changes to.
      e2e_batch_classpath_value = "-classpath " + e2e_batch_classpath_value; //$NON-NLS-1$
      getInstallService().logAndDateSubCategory(
          "e2e_batch_classpath_value = " + e2e_batch_classpath_value); //$NON-NLS-1$

      e2eservice_classpath_value = "-classpath " + e2eservice_classpath_value; //$NON-NLS-1$
      getInstallService().logAndDateSubCategory(
          "e2eservice_classpath_value = " + e2eservice_classpath_value); //$NON-NLS-1$

      e2econfig_classpath_value = "-classpath " + e2econfig_classpath_value; //$NON-NLS-1$
      getInstallService().logAndDateSubCategory(
          "e2econfig_classpath_value = " + e2econfig_classpath_value); //$NON-NLS-1$

      //MainClass
      e2e_mainclass_value = "-mainclass " + e2e_mainclass_value; //$NON-NLS-1$
      getInstallService().logAndDateSubCategory("e2e_mainclass_value = " + e2e_mainclass_value); //$NON-NLS-1$

      e2e_batch_mainclass_value = "-mainclass " + e2e_batch_mainclass_value; //$NON-NLS-1$
      getInstallService().logAndDateSubCategory(
          "e2e_batch_mainclass_value = " + e2e_batch_mainclass_value); //$NON-NLS-1$

      e2econfig_mainclass_value = "-mainclass " + e2econfig_mainclass_value; //$NON-NLS-1$
      getInstallService().logAndDateSubCategory(
          "e2econfig_mainclass_value = " + e2econfig_mainclass_value); //$NON-NLS-1$

      e2eservice_mainclass_value = "-mainclass " + e2eservice_mainclass_value; //$NON-NLS-1$
      getInstallService().logAndDateSubCategory(
          "e2eservice_mainclass_value = " + e2eservice_mainclass_value); //$NON-NLS-1$

      //Homedir
      e2e_homedir_value =
          "-D db2pe.homedir=\"" + scriptLocation + "\\instances" + "\""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

      getInstallService().logAndDateSubCategory("e2e_homedir_value = " + e2e_homedir_value); //$NON-NLS-1$

      e2e_batch_homedir_value =
          "-D db2pe.homedir=\"" + scriptLocation + "\\instances" + "\""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      getInstallService().logAndDateSubCategory("e2e_batch_homedir_value = "
          + e2e_batch_homedir_value);

      e2econfig_homedir_value =
          "-D db2pe.homedir=\"" + scriptLocation + "\\instances" + "\""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      getInstallService().logAndDateSubCategory("e2econfig_homedir_value = "
          + e2econfig_homedir_value);
      // Unlike the other home directory options, this one has no quotes: the value is the
      // E2E_HOMEDIR variable set at run time.
      e2eservice_homedir_value = "-D db2pe.homedir=" + e2eservice_homedir_value; //$NON-NLS-1$ 
      getInstallService().logAndDateSubCategory("e2eservice_homedir_value = "
          + e2eservice_homedir_value);

      //Installdir for e2econfig
      e2econfig_installdir_value = "-D db2pm.installdir=\"" + scriptLocation + "\""; //$NON-NLS-1$ //$NON-NLS-2$ 
      getInstallService().logAndDateSubCategory("e2econfig_installdir_value = "
          + e2econfig_installdir_value);

      //DB2Instance
      e2e_instance_value = "-instance " + e2e_instance_value; //$NON-NLS-1$ 
      // The instance fields change from "%DB2INSTANCE%" to "-instance %DB2INSTANCE%"; the raw
      // copies keep the bare form.
      getInstallService().logAndDateSubCategory("e2e_instance_value = " + e2e_instance_value); //$NON-NLS-1$ 
      e2e_batch_instance_value = "-instance " + e2e_batch_instance_value; //$NON-NLS-1$ 
      getInstallService().logAndDateSubCategory(
          "e2e_batch_instance_value = " + e2e_batch_instance_value); //$NON-NLS-1$ 

      // customExecute passes an equal literal, so this field only appears in the log.
      e2econfig_e2e_instance_value = "-instance " + e2econfig_e2e_instance_value; //$NON-NLS-1$ 
      getInstallService().logAndDateSubCategory(
          "e2econfig_e2e_instance_value = " + e2econfig_e2e_instance_value); //$NON-NLS-1$ 

      e2eservice_instance_value = "-instance " + e2eservice_instance_value; //$NON-NLS-1$ 
      getInstallService().logAndDateSubCategory(
          "e2eservice_instance_value = " + e2eservice_instance_value); //$NON-NLS-1$

      // supported editions
      db2pea_supported_editions_value = "-editions " + supportedEditions; //$NON-NLS-1$ 
      getInstallService().logAndDateSubCategory(
          "db2pe_supported_editions_value = " + db2pea_supported_editions_value); //$NON-NLS-1$

      // ###########################
      // Prepare Templates begin
      // ###########################
      if (is64bit && null != jarPath64)
      {
        // The 64-bit jar.exe is preferred only on a 64-bit install where getJarPath found it.
        // Otherwise the 32-bit path is used, which getJarPath guarantees once it returns.
        usedJarPath = jarPath64;
      }
      else
      {
        usedJarPath = jarPath;
      }
      // Each call fills the blank line after a branch label. Index 10 is the blank after
      // ":checkversion"; index 1 is the blank after ":update" or ":rollback".
      insertJarPathIntoArray(
          checkversionPoint1linepre,
          checkversionPoint1linepost,
          WINDOWS_PEA_E2E_BAT_checkversionPoint,
          10,
          usedJarPath);
      insertJarPathIntoArray(
          updatePoint1linepre,
          updatePoint1linepost,
          WINDOWS_PEA_E2E_BAT_update,
          1,
          usedJarPath);
      insertJarPathIntoArray(
          rollbackPoint1linepre,
          rollbackPoint1linepost,
          WINDOWS_PEA_E2E_BAT_rollback,
          1,
          usedJarPath);
      insertJarPathIntoArray(
          rollbackPoint1linepre,
          rollbackPoint1linepost,
          WINDOWS_PEA_E2ESERVICE_BAT_rollback,
          1,
          usedJarPath);

      // The merge must follow the insertions, because it copies the array elements as they are at
      // this point.
      e2e_bat_static =
          mergeStringArray(
              WINDOWS_PEA_E2E_BAT_checkversionPoint,
              WINDOWS_PEA_E2E_BAT_update,
              WINDOWS_PEA_E2E_BAT_rollback);
      // Shares the checkversion and update lines with e2e_bat_static and differs only in the
      // longer service rollback tail.
      e2eservice_bat_static =
          mergeStringArray(
              WINDOWS_PEA_E2E_BAT_checkversionPoint,
              WINDOWS_PEA_E2E_BAT_update,
              WINDOWS_PEA_E2ESERVICE_BAT_rollback);
      // ###########################
      // Prepare Templates end
      // ###########################

      originalHeader = SCRIPT_HEADER_POST;
      // Set only after all options and templates are ready.
      scripttemplatepreparation = true;
    }
    catch (Throwable e)
    {
      // Logs the Throwable's type. For the message-less Throwable from getJarPath, only the type
      // name appears.
      getInstallService()
          .logAndDateSubCategory(
              "Unexpected behaviour during generation of the options for Windows scripts. Reason: " + e.toString()); //$NON-NLS-1$
    }

    return scripttemplatepreparation;
  }

  /**
   * Looks for jar.exe below each JRE destination. A missing 64-bit jar.exe only leaves jarPath64
   * null. A missing 32-bit Java or jar.exe throws a plain Throwable, which makes
   * createScriptOptionValues fail.
   */
  private void getJarPath() throws Throwable
  {
    getInstallService().logAndDateSubCategory("Jar Executable search");

    // The path mixes "/" with the Windows separators in scriptLocation; getCanonicalPath
    // normalizes it below.
    String jarExec64Path =
        scriptLocation + "/" + jre64Destination + "/jre/bin/jar.exe"; //$NON-NLS-1$ //$NON-NLS-2$

    String jarExec32Path =
        scriptLocation + "/" + jre32Destination + "/jre/bin/jar.exe"; //$NON-NLS-1$ //$NON-NLS-2$

    getInstallService().logAndDateSubCategory("jar 64 Executable: " + jarExec64Path);
    // Both conditions are needed: a known 64-bit Java executable and an existing jar.exe file.
    if (null != javaExecutable64 && new File(jarExec64Path).isFile() == true)
    {
      getInstallService().logAndDateSubCategory("64 Bit Java found " + javaExecutable64);

      // The path is canonicalized and checked again, and the result of that check is only logged.
      jarPath64 = new File(jarExec64Path).getCanonicalPath();
      // Only writes a log message; jarPath64 stays set either way.
      if (new File(jarPath64).isFile() == true)
      {
        getInstallService().logAndDateSubCategory("64 Bit jar Path found and valdiated: " + jarPath64); //$NON-NLS-1$
      }
      else
      {
        getInstallService().logAndDateSubCategory("64 Bit jar Path not found. Missing in: " + jarPath64); //$NON-NLS-1$
      }
    }

    getInstallService().logAndDateSubCategory("jar 32 Executable: " + jarExec32Path);
    // This branch decides between success and failure of the whole preparation step.
    if (null != javaExecutable && new File(jarExec32Path).isFile() == true)
    {
      getInstallService().logAndDateSubCategory("32 Bit Java found " + javaExecutable);
      jarPath = new File(jarExec32Path).getCanonicalPath();
      if (new File(jarPath).isFile() == true)
      {
        getInstallService().logAndDateSubCategory("32 Bit jar Path found and valdiated: " + jarPath); //$NON-NLS-1$
      }
      else
      {
        getInstallService().logAndDateSubCategory("32 Bit jar Path not found. Missing in: " + jarPath); //$NON-NLS-1$
      }
    }
    else
    {
      // Reached when javaExecutable is null or the 32-bit jar.exe does not exist.
      getInstallService().logAndDateSubCategory("No JVM directory found.");
      // The Throwable has no message, so callers log only its type.
      throw new Throwable();

    }
  }

  /*
   * liest alle benoetigten %RawValues% in Variabeln fuer Klasse Windows
   */
  @Override
  protected boolean receiveRawVariables()
  {
    // Reads installer variables, the current DB2 instance and the DB2 validation limits into
    // inherited fields. It returns true only when every read completed without throwing.
    boolean receivesuccesful = false;

    try
    {
      // Only "true", in any letter case, enables 64-bit mode. If resolveString returned null here,
      // the call would throw and the method would return false.
      if (resolveString("$V(JRE_64_INSTALL)").equalsIgnoreCase("true")) //$NON-NLS-1$ //$NON-NLS-2$
      {
        is64bit = true;
      }
      else
      {
        is64bit = false;
      }
      getInstallService().logAndDateSubCategory("script name = " + PEA_E2E_BAT_SCRIPT); //$NON-NLS-1$
      getInstallService().logAndDateSubCategory("script name = " + PEA_E2E_BATCH_BAT_SCRIPT); //$NON-NLS-1$
      getInstallService().logAndDateSubCategory("script name = " + PEA_E2E_CONFIG_BAT_SCRIPT); //$NON-NLS-1$
      getInstallService().logAndDateSubCategory("script name = " + PEA_E2E_SERVICE_BAT_SCRIPT); //$NON-NLS-1$

      // The raw install location; createScriptOptionValues canonicalizes it later.
      scriptLocation = resolveString("$P(installLocation)"); //$NON-NLS-1$
      getInstallService().logAndDateSubCategory("scriptLocation = " + scriptLocation); //$NON-NLS-1$

      // The graphic launchers are used only for e2econfig; the console launchers are used for the
      // other three scripts.
      graphicLauncher = resolveString("$V(DB2PELauncherW)"); //$NON-NLS-1$

      getInstallService().logAndDateSubCategory("graphicLauncher = " + graphicLauncher); //$NON-NLS-1$

      consoleLauncher = resolveString("$V(DB2PELauncher)"); //$NON-NLS-1$
      getInstallService().logAndDateSubCategory("consoleLauncher = " + consoleLauncher); //$NON-NLS-1$

      graphicLauncher64 = resolveString("$V(DB2PELauncherW64)"); //$NON-NLS-1$
      getInstallService().logAndDateSubCategory("graphicLauncher64 = " + graphicLauncher64); //$NON-NLS-1$

      consoleLauncher64 = resolveString("$V(DB2PELauncher64)"); //$NON-NLS-1$
      getInstallService().logAndDateSubCategory("consoleLauncher64 = " + consoleLauncher64); //$NON-NLS-1$

      // dummy SELECTEDINSTANCE entry pointing to the DB2INSTANCE environment variable
      getInstallService().logAndDateSubCategory(
          "Set dummy entry: SELECTEDINSTANCE=" + e2e_batch_instance_value); //$NON-NLS-1$
      // Runs before createScriptOptionValues, so the stored value is the bare "%DB2INSTANCE%", not
      // the prefixed option.
      setVariable("SELECTEDINSTANCE", e2e_batch_instance_value); //$NON-NLS-1$

      // customExecute overwrites this value with each script's raw instance before generating that
      // script.
      db2instance = PEInstances.getCurrentDB2InstanceWindowsOnly();
      getInstallService().logAndDateSubCategory("db2instance = " + db2instance); //$NON-NLS-1$

      // Feeds the "-editions" option built in createScriptOptionValues.
      supportedEditions = DB2Validation.getSupportedDB2Editions();
      getInstallService().logAndDateSubCategory("supportedEditions = " + supportedEditions); //$NON-NLS-1$
      
      minimumDB2V8LevelWindows = DB2Validation.getMinimumV8();
      getInstallService().logAndDateSubCategory(
          "minimumDB2V8LevelWindows = " + minimumDB2V8LevelWindows); //$NON-NLS-1$

      minimumDB2V9LevelWindows = DB2Validation.getMinimumV9();
      getInstallService().logAndDateSubCategory(
          "minimumDB2V9LevelWindows = " + minimumDB2V9LevelWindows); //$NON-NLS-1$

      // The JRE destinations are read last; getJarPath joins them to the install location to
      // locate jar.exe.
      jre32Destination = resolveString("$V(JRE_32_DESTINATION)"); //$NON-NLS-1$
      getInstallService().logAndDateSubCategory("jre32Destination = " + jre32Destination);

      jre64Destination = resolveString("$V(JRE_64_DESTINATION)"); //$NON-NLS-1$
      getInstallService().logAndDateSubCategory("jre64Destination = " + jre64Destination);

      getInstallService().logAndDateSubCategory( //$NON-NLS-1$
          " Data query for Windows scripts completed successfully. " + this); //$NON-NLS-1$
      // Set only after every resolve and lookup above returned without throwing.
      receivesuccesful = true;
    }
    catch (Throwable e)
    {
      // The Throwable's localized message is logged, and false is returned.
      getInstallService().logAndDateSubCategory( //$NON-NLS-1$
          " Data query for Windows scripts completed not successfully. Reason: " //$NON-NLS-1$
              + e.getLocalizedMessage() + " " + this); //$NON-NLS-1$
    }
    return receivesuccesful;
  }

  /**
   * Concatenates three arrays into a new one in argument order. For the e2e tail, 16 + 7 + 16
   * elements give 39, with the rollback lines from position 23 on. The element references are
   * copied, so later changes to the source arrays do not reach the result.
   */
  private String[] mergeStringArray(
      String[] array1,
      String[] array2,
      String[] array3)
  {
    // Sizing the result to the summed lengths leaves no null slots and no overflow.
    int size = array1.length + array2.length + array3.length;
    int position = 0;
    // position is advanced across all three loops, so each array starts where the previous one
    // ended.
    String[] mergestring = new String[size];
    for (int i = 0; i < array1.length; i++)
    {
      mergestring[position++] = array1[i];
    }
    for (int i = 0; i < array2.length; i++)
    {
      mergestring[position++] = array2[i];
    }
    for (int i = 0; i < array3.length; i++)
    {
      mergestring[position++] = array3[i];
    }
    // A fresh array; the templates passed in stay usable for the next merge.
    return mergestring;
  }
}
