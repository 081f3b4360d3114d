/*
 * Generates, as arrays of shell-script lines, the startup script that runs the Performance Expert
 * Agent JVM on UNIX. makeCustomVariables, makeCommonFunctions and makeCustomFunctions supply
 * variable settings and shell function definitions. makePreCommand emits the calls that parse
 * arguments, check the environment and refuse to start a second agent, and makeCommand emits the
 * loop that reruns the JVM until CheckJavaErrorlevel sets error_code to -1. The value of
 * currentOS() picks ps flags, library path variables and lines added only for value 1, and any
 * value outside 1 to 6 makes CheckForRunningAgents throw. The jarExecutable field is read when
 * makeCustomVariables builds JAR_COMMAND, so it must be set before that call.
 */
package com.ibm.db2pe.installer.scripts;

import com.ibm.db2pe.installer.utility.DB2Installation;
import com.installshield.wizard.service.ServiceException;

import java.util.Iterator;
import java.util.Vector;

/**
 * Creates the startup script of the Performance Expert Agent on UNIX platforms.
 * Adds the process search of the type
 * </br>ps -ef | grep -v 'grep' | grep ${JAVA_CLASS} | grep -w ${CUR_USER} | awk '{print $3 " " $2}'
 *
 */
public class AgentStartupCreatorOnUnix extends DefaultStartupCreatorOnUnix {

    /**
     * Version numbers matched against each installation's DB2 level in makeFunctionDB2search; only
     * these two produce a token in DB2_VER.
     */
    public final static int V8 = 8;
    public final static int V9 = 9;
    /**
     * Turns on the statement and unit-of-work monitor switches in the database manager
     * configuration before the agent starts, discarding the command's output.
     */
    public final static String DFT_MON_STMT_UOW =
        "db2 update dbm cfg using DFT_MON_STMT on " +
        "DFT_MON_UOW on >/dev/null";
    
    
    /**
     * File name appended to the chosen JRE directory to form JAR_COMMAND; it stays empty unless
     * setJarExecutable is called before makeCustomVariables.
     */
    protected String jarExecutable = "";
        

    // methods 
    
    /**
     * Makes custom functions.
     * @return Functions used in the startup script.
     */
    protected Vector makeCustomFunctions()
        throws com.installshield.wizard.service.ServiceException
    {
        // Each element is a String[] holding one complete shell function, so the vector is a list
        // of text blocks, not of single lines.
        Vector functions = new Vector();
        
        functions.add(makeFunctionReadAgentConfiguration());
        functions.add(makeFunctionCheckArguments());
        // The file helpers are defined here together with the checks; a shell function only has to
        // exist by the time it is called, not before the function that calls it.
        functions.add(makeSubFunctionCreateFile());
        functions.add(makeSubFunctionDeleteFile());
        functions.add(makeFunctionEditionCheck());
        functions.add(makeFunctionDB2INSTANCECheck());
        functions.add(makeFunctionGetWordwidth());
        functions.add(makeFunctionCheckForRunningAgents());
        functions.add(makeFunctionCheckJavaErrorlevel());
        // slibclean is always defined, but CheckJavaErrorlevel only calls it when currentOS() is
        // 1.
        functions.add(makeFunctionSLibClean());
        // stop_agent is called from CheckArguments when --stop is given, and delete_file from
        // CheckJavaErrorlevel after each jar is unpacked.
        functions.add(makeFunctionStopAgent());
        functions.add(makeFunctionDeleteFile());
        
        
        return functions;
    }
    
    /**
     * Makes the variables for the startup script.
     * @return variables as Strings.
     */
    protected String[] makeCustomVariables()
        throws com.installshield.wizard.service.ServiceException
    {
 
        /*
         * some variable definitions as a String
         */
        String make_fileCfg = new String("FILE_CFG=/var/db2pe/v3/db2peage.cfg");
        // Both folder names are relative, so CheckJavaErrorlevel resolves them against the
        // directory the script is in at that point, which makeCommand sets to ${INSTALLBIN}.
        String make_newVerFolder = new String("NEW_VERSION_FOLDER_NAME=\"./newver\"");
        String make_oldVerFolder = new String("OLD_VERSION_FOLDER_NAME=\"./oldver\"");
        // Name of the downloaded archive that CheckJavaErrorlevel looks for in the new-version or
        // old-version folder and unpacks with ${JAR_COMMAND}.
        String make_jarFileName = new String("JAR_FILE_NAME=\"e2e.jar\"");
        
        // Left empty on every other platform, so the returned array still holds a line in this
        // slot, which comes out blank.
        String make_HPUX_UNIX95 = new String("");
        
        /*
         * UNIX95 is exported only on platform 2
         */
        if (currentOS() == 2) {
            
            make_HPUX_UNIX95 = 
                new String("export UNIX95=ON");
        } 
        
        /*
         * jar command taken from the 32-bit jre on platform 3 if that one is installed,
         * from the 64-bit jre otherwise.
         */
        String make_jarExecutable ;
        // The comparison ignores case, so a value of TRUE or True also selects the 32-bit JRE; any
        // other value, including an empty one, falls through to the 64-bit destination.
        if(3 == currentOS()
                && resolveString("$V(JRE_32_INSTALL)").equalsIgnoreCase("true")){
        	// The line is built from the jarExecutable value held at this moment; a later
        	// setJarExecutable call does not change a JAR_COMMAND already generated.
        	make_jarExecutable = new String("JAR_COMMAND="
                    + createFilename(createAbsoluteLocation(
                            resolveString("$V(JRE_32_DESTINATION)")
                            ), jarExecutable));
        }else{
        	make_jarExecutable = new String("JAR_COMMAND="
                    + createFilename(createAbsoluteLocation(
                            resolveString("$V(JRE_64_DESTINATION)")
                            ), jarExecutable));
        	
        }
        
        // The blank strings at both ends set the block off with empty lines; the order matters
        // little, since all of these are plain assignments used only by functions that run later.
        return new String[] {
            new String(""),
            make_HPUX_UNIX95,
            make_jarExecutable, 
            make_fileCfg,
            make_newVerFolder, 
            make_oldVerFolder, 
            make_jarFileName,
            new String(""),
        };
    }
    
    /**
     * Common Functions for setup scripts of DB2 applications. 
     * </br>Starts with the comment <code>declaring some functions</code>.
     * Makes up the header for a list of functions. 
     * @return A Vector which contains these functions as Strings.
     */
    protected Vector makeCommonFunctions()
        throws com.installshield.wizard.service.ServiceException
    {
        // The banner is added as a String[] block of its own, so it lands in the function list
        // just as a function definition would.
        String delimiter[] = new String[] {
            "############################################################################",
            "# declaring some functions                                                 #",
            "############################################################################"
        };
        
        Vector functions = new Vector();
        functions.add(delimiter);

        // Only export_path is a common function here; makeCommand calls it after changing to
        // ${INSTALLBIN}.
        functions.add(makeFunctionExportpath());
        return functions;
    }

    /**
     * Commands executed before the agent is started.
     * @return Array of String, containing the commands.
     */  
    protected String[] makePreCommand() 
        throws com.installshield.wizard.service.ServiceException
    {
        // Filled only when currentOS() is 1; otherwise the common array is returned as it stands.
        String add_AIX[];
        String neededCmdLines[];
         
        /* 
         * commands w/o OS specific ones
         */
        
        neededCmdLines = new String[]{
            new String(""),
            "ReadAgentConfiguration",
            "CheckArguments $*",
            "GetWordwidth",
            "DB2INSTANCECheck",
            "EditionCheck",
            new String(""),
            "arg1=`echo ${ARGLIST} | awk '{print $1}'`", 
            "if [ \"${arg1}\" = \"--start\" -o " +
                 "\"${arg1}\" = \"--uncatalog\" -o " +
                 "\"${arg1}\" = \"--update\" -o " +
                 "\"${arg1}\" = \"--rollback\"  ]; then",
            "  CheckForRunningAgents",
            "fi",            
            new String(""),
            "db2set DB2CONNECT_IN_APP_PROCESS=NO",
            DFT_MON_STMT_UOW,
            new String(""),
            "if [ \"${wordwidth}\" = \"64\" ]; then",
            "  JAVA_CMD=${JAVA_CMD64}",
            "fi"
        };
        
        /* 
         * AIX
         */
        if (currentOS() == 1) {
            // This block is added only when currentOS() is 1, and it is appended after the common
            // commands.
            add_AIX = new String[] {
                "EXTSHM=ON",
                "export EXTSHM",
                "db2set DB2ENVLIST=EXTSHM",
                ""
            };
            // On value 1 the extended shared memory setting is exported and registered with db2set
            // after the monitor switches and JAVA_CMD selection.
            return mergeStringArrays(neededCmdLines, add_AIX);
        }
         
        return neededCmdLines;
       
    }
    
    /**
     * The core command, when starting the agent.
     * @return Array of String, containing the commands.
     */
    protected String[] makeCommand()
        throws com.installshield.wizard.service.ServiceException
    {
        // Runs from ${INSTALLBIN} so that export_path, the JVM and the relative paths inside
        // CheckJavaErrorlevel all resolve against that directory.
        return new String[] {
            
            // for all DB2 ages go to ${INSTALLBIN}
            "cd ${INSTALLBIN}",
            new String(""),
            "export_path",
            new String(""),
            "# process while not error code from JVM",
            "error_code=0",
            "while [ \"${error_code}\" -ge 0 ]; do",
            "  ${JAVA_CMD} ${JAVA_PARAMS} " +
            "-Ddb2pe.homedir=${db2pe_homedir}/${DB2INSTANCE} " +
            "-Ddb2pe.instance=${DB2INSTANCE} " +
            "-Ddb2pe.wordwidth=${wordwidth} " +
            "${JAVA_CLASS} ${ARGLIST}",
            "  errorlevel=$?",
            "  CheckJavaErrorlevel",
            "done",            
            new String(""), 
            "cd ${OLD_PWD}",
            "umask ${OLD_UMASK}",
            new String()
            }; 
      
    }
    
    
    /**
     * Emits the slibclean shell function, which runs ${INSTALLDIR}/bin/slibclean when it is
     * executable and reports its return code, or prints that the tool is missing; the script
     * carries on in both cases.
     */
    protected String[] makeFunctionSLibClean(){
        return new String[] {
            "slibclean()",
            "{",
            "  # on AIX: unload e2elib.a",
            "  if [ -x ${INSTALLDIR}/bin/slibclean ]; then",
            "    echo \"Unloading JNI library ${INSTALLDIR}/bin/e2elib.a with slibclean...\"",
            "    ${INSTALLDIR}/bin/slibclean",
            "    rc=$?",
            "    if [ $rc = 0 ]; then",
            "      echo \"ok\"",
            "    else",
            "      echo \"ERROR: rc=${rc}\"",
            "    fi",
            "  else",
            "    echo \"Cannot find ${INSTALLDIR}/bin/slibclean.\"",
            "    echo \"This command is needed to unload the library e2elib.a on AIX.\"",
            "  fi",
            "}",
            new String()
        };
    }
        
    /**
     * Function stops a single Performance Expert agent on a db2 instance
     * by creating the stop file E2Emonit.stp, which the agent checks periodically.
     * @return String lines bounding the function 
     *          after it is used in a shell script.
     */       
    protected String[] makeFunctionStopAgent(){
        // The function only creates the stop file and returns at once; it does not wait for the
        // agent to end, and CheckArguments exits the script right after calling it.
        return new String[] {
            "stop_agent()",
            "{",
            "  # create a file E2Emonit.stp which is checked periodically by PEAgent",
            "  ${BINDIR?}touch ${db2pe_homedir}/${DB2INSTANCE}/E2Emonit.stp",
            "}" ,
            new String()       
        };
    }
    
    /**
     * Function CheckForRunningAgents() checks if the agent is running 
     * and exits the script if so.
     * @return String lines as function.
     */
    protected String[] makeFunctionCheckForRunningAgents()
        throws com.installshield.wizard.service.ServiceException
    { 
        String psrequest = null;
        
        // Only the ps options differ between platforms, while the grep and awk stages are the
        // same; an unknown platform stops script generation with a ServiceException instead of
        // producing a function without a process search.
        switch (currentOS()){
            case 1:
                // grep -v 'grep' removes the grep processes of this pipeline, which carry
                // ${JAVA_CLASS} on their own command lines, and grep -w matches the user name only
                // as a whole word.
                psrequest = "  pslist=`${BINDIR?}ps -ef | ${BINDIR?}grep -v 'grep' | ${BINDIR?}grep ${JAVA_CLASS} | ${BINDIR?}grep -w ${CUR_USER} | ${BINDIR?}awk '{print $3 \" \" $2}'`";
                break;
            case 2:
                psrequest = "  pslist=`${BINDIR?}ps -exf | ${BINDIR?}grep -v 'grep' | ${BINDIR?}grep ${JAVA_CLASS} | ${BINDIR?}grep -w ${CUR_USER} | ${BINDIR?}awk '{print $3 \" \" $2}'`";
                break;
            case 3:
            case 4:
            case 5:
				psrequest = "  pslist=`${BINDIR?}ps -efwww | ${BINDIR?}grep -v 'grep' | ${BINDIR?}grep ${JAVA_CLASS} | ${BINDIR?}grep -w ${CUR_USER} | ${BINDIR?}awk '{print $3 \" \" $2}'`";
                break;
            case 6:
                // use full path for ps 
                psrequest = "  pslist=`/usr/ucb/ps -auxwww | ${BINDIR?}grep -v \"grep\" | ${BINDIR?}grep ${JAVA_CLASS} | ${BINDIR?}grep -w ${CUR_USER} | ${BINDIR?}awk '{print $3 \" \" $2}'`";
                break; 
            default:
                throw new ServiceException(
                    2,
                    localizeString("ERR_OS")
                    );
        }
        
        
        
        // Any output from the pipeline counts as a running agent; the loop only folds the
        // multi-line list into one line so a single string test can decide.
        return new String[] {
            "CheckForRunningAgents()",
            "{",
            psrequest,
            "  # write process ids into a string named pslist_in_one_line:",
            "  pslist_in_one_line=\"\"",
            "  for i in ${pslist}; do",
            "    pslist_in_one_line=\"${pslist_in_one_line} $i\"",
            "  done",
            "",
            "  if [ \"${pslist_in_one_line}\" != \"\" ]; then",
            "    ${CMD_ECHO}",
            "    ${CMD_ECHO} \"Error: There is already a Performance Expert Agent running on DB2 instance ${CUR_USER}\"",
            "    ${CMD_ECHO}",
            "    exit 0",
            "  fi",     
            "}",
            new String()
        };
    }
       
    
    /**
     * Function delete_file
     * Checks whether a file exist and removes it. 
     * @return String lines as functions.
     */
    protected String[] makeFunctionDeleteFile()
    {
        // Emits delete_file, which removes its first argument only if it is a regular file, so a
        // missing file causes no error from rm.
        return new String[] {
            "delete_file()",
            "{",
            "  filename=$1",
            "  if [ -f ${filename} ]; then",
            "    rm ${filename}",
            "  fi",
            "}", 
            new String()           
        };
    }
    
    /**
     * <code>CheckJavaErrorlevel</code> evaluates the exit code of the agent.
     * If a newer jar has been downloaded, it is unpacked and the cycle continues.
     * On rollback the previous version is restored, on manual update the new
     * version is unpacked; both end the cycle.
     * Further, test modes of the PEAgent are respected.
     * @return String lines as functions.
     */
    protected String[] makeFunctionCheckJavaErrorlevel()
    {
        // When currentOS() is 1 each version case runs slibclean before the new classes are copied
        // in; otherwise an empty string leaves only a blank line in that slot.
        String slibclean = null;

        if (currentOS() == 1) {
            slibclean = "           " + "slibclean";
            
        } else {
            slibclean = "";
        }
        
        // The cases match 1 and 200 to 204 as normal ends, 127 when the java command could not be
        // run, and 137 or 143, the shell's codes for a process ended by signal 9 or 15. Codes 2, 3
        // and 4 unpack ${JAR_FILE_NAME} in the new or old folder, delete it and copy the folder
        // over the current directory with ./e2ecopy, and only code 2 lets the loop run again.
        return new String[] {
            "CheckJavaErrorlevel()",
            "{",
            "  # check all error codes from java",
            "  # otherwise: terminate cycle",
            "  # 1 - ok ; 200,201,202 - test ; 2,3,4 - versions ; 127 - exec java",
            "  case \"${errorlevel}\" in",
            "    1|200|201|202|203|204)",
            "           # 1 - exit code, --test exit codes",
            "           error_code=-1",
            "           ;;",
            "    127)",
            "           # Java was not found",
            "           ${CMD_ECHO} \"java command was not executed. Check JDK/JRE installation\"",
            "           error_code=-1",
            "           ;;",
            "    137|143)",
            "           # Java process was killed",
            "           ${CMD_ECHO} \"Performance Expert Agent process was killed.\"",
            "           error_code=-1",
            "           ;;",
            "    2)",
            "           # new version downloaded ; automatic",
            slibclean,
            "",
            "           # if new jar file with new version found",
            "           if [ -f ${NEW_VERSION_FOLDER_NAME}/${JAR_FILE_NAME} ]; then",
            "             ${CMD_ECHO} \"New version was downloaded.\"",
            "             cd ${NEW_VERSION_FOLDER_NAME}",
            "             ${JAR_COMMAND} xf ${JAR_FILE_NAME}",
            "             delete_file ${JAR_FILE_NAME}",
            "             cd ..",
            "             ./e2ecopy ${NEW_VERSION_FOLDER_NAME}/ ./",
            "           fi",
            "           # continue cycle",
            "           ;;",
            "    3)",
            "           # command line option --rollback",
            slibclean,            
            "",
            "           # if old jar file exists",
            "           if [ -f ${OLD_VERSION_FOLDER_NAME}/${JAR_FILE_NAME} ]; then",
            "             ${CMD_ECHO} \"Restoring previous version.\"",
            "             cd ${OLD_VERSION_FOLDER_NAME}",
            "             ${JAR_COMMAND} xf ${JAR_FILE_NAME}",
            "             delete_file ${JAR_FILE_NAME}",
            "             cd ..",
            "             ./e2ecopy ${OLD_VERSION_FOLDER_NAME}/ ./",
            "           fi",
            "           # break cycle",
            "           error_code=-1",
            "           ;;",
            "    4)",
            "           # command line option --update ; manual update",
            slibclean,
            "",
            "           if [ -f ${NEW_VERSION_FOLDER_NAME}/${JAR_FILE_NAME} ]; then",
            "             ${CMD_ECHO} \"New version was downloaded.\"",
            "             cd ${NEW_VERSION_FOLDER_NAME}",
            "             ${JAR_COMMAND} xf ${JAR_FILE_NAME}",
            "             delete_file ${JAR_FILE_NAME}",
            "             cd ..",
            "             ./e2ecopy ${NEW_VERSION_FOLDER_NAME}/ ./",
            "           fi",
            "           # break cycle",
            "           error_code=-1",
            "           ;;",
            "    *)",
            "           # not one of the return codes from above",
            "           # terminate cycle",
            "           ${CMD_ECHO} Finished with return code ${errorlevel}",
            "           ${CMD_ECHO}",
            "           error_code=-1",
            "  esac",
            "}",
            new String()
        };
    }
    
    
    /**
     * Function CheckArguments: 
     * - Check for -h and -help (passed on as --help in ARGLIST)
     * - Check for --start -bg, --stop and --nohup
     * @return String lines as functions.
     */
    protected String[] makeFunctionCheckArguments()
    {
        // Options are handled in order and shifted off one by one. -h or -help replaces the whole
        // ARGLIST with --help instead of adding to it, --nohup only adds -Xrs to JAVA_PARAMS, and
        // --stop ends the script at once. For example, "--start -bg" reruns the script as "$0
        // --start --nohup &" in the background and exits the foreground copy with 0.
        return new String[] {
            "CheckArguments()",
            "{",
            "  ARGLIST=\"\"",
            "  while [ $# -gt 0 ]; do",
            "    case \"$1\" in",
            "      -h|-help)    ARGLIST=\"--help\"",
            "                   shift",
            "                   ;;",
            "      --start)     # if called '--start -bg', call it as '$0 --start --nohup &'",
            "                   if [ \"$2\" = \"-bg\" ]; then",
            "                     $0 --start --nohup &",
            "                     exit 0",
            "                   else",
            "                     ARGLIST=\"${ARGLIST} $1\"",
            "                     shift",
            "                   fi",
            "                   ;;",
            "      --stop)      # stop the agent",
            "                   stop_agent",
            "                   exit 0",
            "                   ;;",            
            "      --nohup)      # set java parameter and shift ARGLIST",
            "                   JAVA_PARAMS=\"${JAVA_PARAMS} -Xrs \"",
            "                   shift",
            "                   ;;",            
            "      *)           ARGLIST=\"${ARGLIST} $1\"",
            "                   shift",
            "                   ;;",
            "    esac", 
            "  done",
            "}",            
            new String()
        };
    }
    
    /**
     * Function export_path
     * add the db2 path to the correct path variables 
     * @return String lines as functions.
     */
    protected String[] makeFunctionExportpath()
        throws com.installshield.wizard.service.ServiceException
    {
        // Filled by the switch below; every branch ends with the brace that closes export_path,
        // which the common array leaves open.
        String[] pathsetting;
        // If HOME is empty, the function tries to find the home directory by changing to it and
        // reading pwd, then returns to the saved directory. The sqllib jars are added under that
        // directory, and sqllibBitwidth becomes lib64 only when ${wordwidth} is 64, which needs
        // GetWordwidth to have run first.
        String arraconcat[]=new String[] {
            "export_path()",
            "{",            
            new String(""),
            "  HOMEDIR=$HOME",
            new String(""),
            "if [ \"${HOMEDIR}\" = \"\" ]; then",
            "  echo \"variable HOME not set\"",
            "  CMD_PWD=\"${BINDIR}pwd\"",
            "  DIR_OLD=`$CMD_PWD`",
            "  cd",
            "  HOMEDIR=`$CMD_PWD`",
            "  cd $DIR_OLD",
            "fi",      
            new String(""),
            "############################################################################",
            "# setting dynamic objects of the classpath                                  #",
            "############################################################################",
            new String(""),
            "CLASSPATH=${CLASSPATH}:\\",
            "${HOMEDIR}/sqllib/java/db2jcc.jar:\\",
            "${HOMEDIR}/sqllib/java/db2jcc_license_cu.jar:\\", 
            "${HOMEDIR}/sqllib/java/db2jcc_license_cisuz.jar:\\",
            new String(""),
            " export CLASSPATH",
            new String(""),
            "  sqllibBitwidth=lib",
            "  if [ \"${wordwidth}\" = \"64\" ]; then",
            "    sqllibBitwidth=lib64",
            "  fi"
        };
        
        // Picks the library path variable by platform. For example, with ${wordwidth} 64 and value
        // 1, LIBPATH becomes .:${HOMEDIR}/sqllib/lib64 followed by its old value.
        switch (currentOS()) {
            case 1:
                pathsetting = new String[] {
                    new String(""),
                    "  LIBPATH=.:${HOMEDIR}/sqllib/${sqllibBitwidth}:${LIBPATH}",
                    "  export LIBPATH",
                    "}",
                    new String(""),
                    new String("")
                };
                break;
            case 2:
                // Value 2 sets both SHLIB_PATH and LD_LIBRARY_PATH, then LD_LIBRARY_PATH_64 as the
                // new LD_LIBRARY_PATH followed by its old value.
                pathsetting = new String[] {
                    new String(""),
                    "  SHLIB_PATH=.:${HOMEDIR}/sqllib/${sqllibBitwidth}:${SHLIB_PATH}",
                    "  export SHLIB_PATH",                    
                    new String(""),
                    "  LD_LIBRARY_PATH=.:${HOMEDIR}/sqllib/${sqllibBitwidth}:${LD_LIBRARY_PATH}",
                    "  export LD_LIBRARY_PATH",
                    "  LD_LIBRARY_PATH_64=${LD_LIBRARY_PATH}:${LD_LIBRARY_PATH_64}",
                    "  export LD_LIBRARY_PATH_64",
                    new String(""),
                    "}",
                    new String("")
                    };
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                /* LD_LIBRARY_PATH_64 is defined in addition */
                pathsetting = new String[] {
                    new String(""),
                    "  LD_LIBRARY_PATH=.:${HOMEDIR}/sqllib/${sqllibBitwidth}:${LD_LIBRARY_PATH}",
                    "  export LD_LIBRARY_PATH",
                    "  LD_LIBRARY_PATH_64=${LD_LIBRARY_PATH}:${LD_LIBRARY_PATH_64}",
                    "  export LD_LIBRARY_PATH_64",
                    "}",
                    new String("")
                    };
                break;
            default:
                // For an unknown platform no library path is set, but the function is still closed
                // so the script stays valid.
                pathsetting = new String[] {
                    "}",
                    new String("")
                    };
        }

        // The open function header and the platform part are joined into one block, with the
        // closing brace coming from pathsetting.
        return mergeStringArrays(arraconcat, pathsetting);
    }

    protected String[] makeFunctionDB2search()
        throws com.installshield.wizard.service.ServiceException
    {
    
        int tag;
        // Each key of DB2Installation.db2installations is cast to DB2Installation, so the keys,
        // not the values, carry the installation data.
        int number_of_installations = DB2Installation.db2installations.size();
        Vector 	paths	= new Vector(),
        		ver		= new Vector();
        DB2Installation db2installation;
        Iterator itr;
        String paths_string = "  DB2_PATH=\"", 
        	   ver_string = "  DB2_VER=\"";
            
        // path configuration
        tag = 0;
        
        // Paths and versions are collected in one pass over the same iterator, so list position i
        // refers to the same installation in both.
        itr = DB2Installation.db2installations.keySet().iterator();
        while(itr.hasNext()){
        	db2installation = (DB2Installation)itr.next();
        	paths.add(db2installation.getDb2RootDirectory());
        	ver.add(db2installation.getDB2level().getVersion());
        }
        
        // Paths are joined by single spaces without a leading one, so the shell loops over
        // DB2_PATH word by word; a root directory containing a space would split into two words.
        for (int i = 0; i < paths.size() ; i++)
            paths_string=paths_string + ((i==0)?"":" ") + 
            		(String)paths.get(i);
        // Every mapped version adds a leading space and a token, and levels other than 8 and 9 add
        // nothing. For example, roots /a at level 8 and /b at level 9 give DB2_PATH="/a /b" and
        // DB2_VER=" V8 V9", and the leading space disappears when the shell splits the words.
        for (int i = 0; i < ver.size() ; i++)
        	switch((Integer)ver.get(i)){
        		case V8 :
        			ver_string=ver_string + " " + "V8";
        			break;
        		case V9 :
        			ver_string=ver_string + " " + "V9";
        			break;
    		default :
    			break;
        	}
        
        paths_string = paths_string + "\"";
        ver_string = ver_string + "\"";

        String DB2search_beginning[] =
            new String[] {
                "DB2search()",
                "{",
                "  CUR_DB2_PATH=\"\"",
                "  CUR_DB2_VER=\"\"",
                paths_string,
                ver_string,
                new String("") };
               
        // With no known installation the function warns and returns, but if db2 is not on PATH it
        // exits the whole script with 1.
        String DB2search_end[] =
            new String[] {
                "\t${CMD_ECHO} \""+localizeString("MSG_STARTUP_AGE_MAP")+"\"",
                "",
                "\tif [ -z \"${DB2_PATH}\" ]; then",
                "\t\t${CMD_ECHO} \"\"",
                "\t\t${CMD_ECHO} \""+localizeString("ERR_STARTUP_WARNING")+"\"",
                "\t\t${CMD_ECHO} \""+localizeString("ERR_STARTUP_AGE_NOTFOUND")+"\"",
                "\t\t${CMD_ECHO} \"\"",
                "\t\t${CMD_ECHO} \""+localizeString("ERR_STARTUP_AGE")+"\"",
                "\t\t${CMD_ECHO} \"------------------------------------------------------------------------------\"",
                "\t\treturn",
                "\tfi",
                "",
                "\tpath=`which db2 2>/dev/null`",
                "",
                "\tif [ $? != 0 ]; then",
                "\t\t${CMD_ECHO} \"\"",
            	"\t\t${CMD_ECHO} \""+localizeString("ERR_STARTUP_ERROR")+"\"",
            	"\t\t${CMD_ECHO} \""+localizeString("ERR_STARTUP_CLI_ENV")+"\"",
                "\t\t${CMD_ECHO} \"\"",
                "\t\t${CMD_ECHO} \""+localizeString("ERR_STARTUP_CLI_ENV_1")+"\"",
            	"\t\t${CMD_ECHO} \""+localizeString("ERR_STARTUP_CLI_ENV_2")+"\"",
                "\t\t${CMD_ECHO} \"==============================================================================\"",
                "\t\texit 1",
                "\tfi",
                "",
                "\told_pwd=${PWD}",
                "\tpath=`${CMD_DIRNAME} ${path}`",
                "\tcd -P ${path}",
                "\tpath=`${CMD_DIRNAME} ${PWD}`",
                "\tcd ${old_pwd}",
                "\tCUR_DB2_PATH=${path}",
                "",
                "\tpos=0",
                "",
            "\tcnt=1",
                "\tfor i in ${DB2_PATH}; do",
            "\t\tif [ ${i} = ${CUR_DB2_PATH} ]; then",
            "\t\t\tpos=${cnt}",
            "\t\tfi",
            "\t\tcnt=`expr ${cnt} + 1`",
                "\tdone",
            "",
            "   # now the index of the current DB2 environment is ${pos}",
            "   # pos = the position in ${DB2_PATH} and ${DB2_VER}",
            "",
                "\tif [ ${pos} = 0 ]; then",
            "\t\t${CMD_ECHO} \"\"",
            "\t\t${CMD_ECHO} \""+localizeString("ERR_STARTUP_WARNING")+"\"",
            "\t\t${CMD_ECHO} \""+localizeString("ERR_STARTUP_CLI_NOTMAPPED")+"\"",
            "\t\t${CMD_ECHO} \"\"",
            "\t\t${CMD_ECHO} \"------------------------------------------------------------------------------\"",
            "\t\treturn",            
                "\telse",
            "\t\t${CMD_ECHO} \"\"",
            "\t\t${CMD_ECHO} \""+localizeString("MSG_STARTUP_CLI_MAPPED")+"\"",
            "\t\t${CMD_ECHO} \"\"",
            "\t\t${CMD_ECHO} \""+localizeString("MSG_STARTUP_CLI_PATH")+"${CUR_DB2_PATH}\"",			
            "\tfi",
            "",
            "\tcnt=1",
            "\tfor i in ${DB2_VER}; do",
            "\t    if [ ${cnt} = ${pos} ]; then",
            "\t    \tCUR_DB2_VER=${i}",
            "\t\t\t${CMD_ECHO} \""+localizeString("MSG_STARTUP_CLI_VER")+"${CUR_DB2_VER}\"",
            "\t    fi",
            "\t\tcnt=`expr ${cnt} + 1`",
            "\tdone",
            "",
            "\t${CMD_ECHO} \"------------------------------------------------------------------------------\"",
            "}",
            new String("")
         };
    
        // The generated lists and the fixed body are joined into the complete DB2search function.
        return mergeStringArrays(DB2search_beginning, DB2search_end);
        
    }


	/**
	 * Returns the file name appended to the JRE directory when JAR_COMMAND is built.
	 */
	public String getJarExecutable() {
		return jarExecutable;
	}


	/**
	 * Must be called before makeCustomVariables for the value to appear in the generated
	 * JAR_COMMAND line.
	 */
	public void setJarExecutable(String jarExecutable) {
		this.jarExecutable = jarExecutable;
	}
}
