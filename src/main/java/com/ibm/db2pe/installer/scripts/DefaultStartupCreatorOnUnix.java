/*
 * Writes an executable Unix shell start script for a Java program, assembling it from string-array
 * sections. createStartupFile creates the file with the header, then appends the remaining
 * sections in a fixed order: common and custom variables, the CLASSPATH block, common and custom
 * shell functions, the command header, pre-command, command, post-command and footer. Any section
 * whose builder returns null is skipped, and at the end the file's attribute flags are set. Each
 * section comes from an overridable make* method, so a subclass can change one part without
 * touching the others. simpleMode and testDisplay are read by several builders, so they must be
 * set before createStartupFile runs.
 */
package com.ibm.db2pe.installer.scripts;

import com.ibm.db2pe.installer.product.AbstractStartupCreator;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Besides the sections that createStartupFile writes, the public and protected makeFunction*
 * builders that it never calls (server and agent configuration, Java call preparation, bit width,
 * instance and edition checks) return shell function blocks that can be put into the Vector
 * returned by makeCustomFunctions.
 */
public class DefaultStartupCreatorOnUnix extends AbstractStartupCreator
{
   /**
    * Separator echoed by the generated script at the end of each function's output; DLINE below
    * frames the start banner and closes the footer.
    */
   protected static final String  LINE  = "------------------------------------------------------------------------------";
   protected static final String  DLINE = "==============================================================================";
   
   /**
    * On by default: the script then defines and calls test_display (unless simpleMode) and
    * show_summary prints DISPLAY.
    */
   private boolean   testDisplay = true;
   /**
    * When true, createStartupFile skips readDB2Information, test_display is neither defined nor
    * called, and show_summary drops its start message.
    */
   protected boolean simpleMode = false;  

   /**
    * Space-separated edition tokens; makeSubFunctionEditionCheck turns each token t into the file
    * name db2t.lvl.
    */
   protected String   supported;
   protected String   notSupported;

   protected String   prereqV8;
   protected String   prereqV9;



   /**
    * Registers this class and its superclass by fully qualified name with the builder support, so
    * the strings must stay in step with the package and class declarations.
    */
   public void customBuild(ProductBuilderSupport support) throws IOException 
   {
      support.putClass("com.ibm.db2pe.installer.product.AbstractStartupCreator");
      support.putClass("com.ibm.db2pe.installer.scripts.DefaultStartupCreatorOnUnix");
   }

   /**
    * The order of the appends below is the order of the generated script. Shell functions are
    * defined in the function sections, ahead of the command header and command that call them.
    */
   public void createStartupFile(ProductActionSupport support, String absoluteFilePath, String absoluteFileName) throws ProductException, ServiceException 
   {
      //
      // fill the fields
      //
     if (simpleMode == false)  readDB2Information();
   
      //
      // create the ASCII file
      //
      createAsciiFile(absoluteFileName, makeHeader());
			
      // A builder returns null to leave its section out; the custom, pre-command and post-command
      // builders in this class always do.
      String[] commonVariables = makeCommonVariables();
      if (commonVariables != null)
			appendToAsciiFile(absoluteFileName, commonVariables);

      String[] customVariables = makeCustomVariables();
      if (customVariables != null) 
			appendToAsciiFile(absoluteFileName, customVariables);

      String[] classpathVariable = makeClasspathVariable();
      if (classpathVariable != null) 
			appendToAsciiFile(absoluteFileName, classpathVariable);

      // Each element must be a String[] block, because the cast fails with ClassCastException for
      // any other type; null elements are skipped.
      Vector commonFunctions = makeCommonFunctions();
      if (commonFunctions != null)
      {
         for(int i = 0;i < commonFunctions.size();i++)
         {
            String[] tmpLines = (String[]) commonFunctions.get(i);
            if (tmpLines != null) 
            	appendToAsciiFile(absoluteFileName, tmpLines);            
         }
      }

      Vector customFunctions = makeCustomFunctions();
      if (customFunctions != null)
      {
         for(int i = 0;i < customFunctions.size();i++)
         {
            String[] tmpLines = (String[]) customFunctions.get(i);
            if (tmpLines != null) 
            	appendToAsciiFile(absoluteFileName, tmpLines);     
         }
      }

      String[] commandHeader = makeCommandHeader();
      if (commandHeader != null)
			appendToAsciiFile(absoluteFileName, commandHeader);

      String[] preCommand = makePreCommand();
      if (preCommand != null)
			appendToAsciiFile(absoluteFileName, preCommand);

      String[] command = makeCommand();
      if (command != null)
			appendToAsciiFile(absoluteFileName, command);

      String[] postCommand = makePostCommand();
      if (postCommand != null) 
			appendToAsciiFile(absoluteFileName, postCommand);

      String[] footer = makeFooter();
      if (footer != null) 
			appendToAsciiFile(absoluteFileName, footer);

      //
      // set the file access to rwxr-xr-x
      //
		FileAttributes fileAttributes = getFileService().getFileAttributes(absoluteFileName);
		// The attributes are fetched, nine flags are set on them, and they are written back to the
		// file. Every flag is switched on except 16 and 128, which are cleared.
		fileAttributes.setAttributeState(1, true);
		fileAttributes.setAttributeState(2, true);
		fileAttributes.setAttributeState(4, true);
		fileAttributes.setAttributeState(8, true);
		fileAttributes.setAttributeState(16, false);
		fileAttributes.setAttributeState(32, true);
		fileAttributes.setAttributeState(64, true);
		fileAttributes.setAttributeState(128, false);
		fileAttributes.setAttributeState(256, true);		
		getFileService().setFileAttributes(absoluteFileName, fileAttributes);
   }
   
   /**
    * Copies four installer variables into fields that makeFunctionEditionCheck reads. A null for
    * either prereq is concatenated as the text "null" in the script, while null edition lists
    * count as empty there.
    */
   private void readDB2Information(){
      this.supported     =getVariable("DB2_SUPPORTED");
      this.notSupported  =getVariable("DB2_NOT_SUPPORTED");
      
      this.prereqV8      =getVariable("DB2_PREREQ_V8"); 
      this.prereqV9      =getVariable("DB2_PREREQ_V9"); 
   }   
	   
   protected String[] makeHeader() throws ServiceException 
   {
      String runScript    = scriptName;
      String runComponent = getDisplayName();
      String shell;

      // OS code 6 gets ksh and every other code gets /bin/sh; the chosen path becomes the shebang
      // on the first line.
      switch(currentOS())
      {
      case 6: // Solaris
			shell = "/usr/bin/ksh";
			break;
      default:
			shell = "/bin/sh";
			break;
      }
	  
      // pad the script name to at least 57 chars
      while(runScript.length() <= 56) 
       runScript = runScript + " ";

      // pad the component name to at least 43 chars
      while(runComponent.length() <= 42) 
       runComponent = runComponent + " ";

      // The padding makes the Filename and Function lines close with '#' at column 76 for short
      // names. For example, "# Filename      : " is 18 characters, plus 57 padded characters gives
      // 75, and then the '#'. Longer names push the '#' further right. The generated script turns
      // on set -x when DEBUG is non-empty.
      return new String[] {
         "#!"+shell,                                              //  0
         "############################################################################",
         "#   Licensed Materials - Property of XYZ                                   #",
         "#   5724-F89\t 5724-F90                                                   #",
         "#   (c) Copyright XYZ Company 2002, 2006.                                  #",
         "#   All rights reserved.                                                   #",
         "#                                                                          #",
         "#  US Government Users Restricted Rights - Use, duplication or             #",
         "#  disclosure restricted by GSA ADP Schedule Contract with                 #",
         "#  XYZ Company.                                                            #",
         "############################################################################",
         "#                                                                          #",
         "# Filename      : " + runScript + "#",
         "# Type          : sh (Bourne shell)                                        #",
         "# Function      : script to run " + runComponent + "#",
         "#                                                                          #",
         "############################################################################",
         "",
         "if [ ${DEBUG} ]; then",
         "	set -x",
         "fi",
         "" };
   }
	
   /**
    * Resolves the Java commands, install directories and per-platform tool paths, and emits them
    * as shell variables (CMD_ECHO, JAVA_CMD, INSTALLBIN and others) that every later function and
    * the command depend on. An OS code outside 1 to 6 throws ServiceException.
    */
   protected String[] makeCommonVariables() throws ServiceException 
   {
      String javaCMD         = null;
      String javaCMD64       = null;
      String javaParameters  = null;
      String homeInstallDir  = null;
      String absInstallDir   = null;
      String xHost           = null;
      String   osName           = null;
      String   cmdVariable      = null;
      String   cmdID            = null;
      String   cmdXHOST         = null;
      
      // JAVA_CMD64 is always built from the 64-bit JRE destination. JAVA_CMD uses the 32-bit JRE
      // only on OS code 3 when JRE_32_INSTALL equals "true", ignoring case.
      javaCMD64      = resolveString("$V(JRE_64_DESTINATION)");
      javaCMD64      = createAbsoluteLocation(javaCMD64);
      javaCMD64      = createFilename(javaCMD64, javaExecutable);

      if ((3 == currentOS()) && resolveString("$V(JRE_32_INSTALL)").equalsIgnoreCase("true") ) {
          javaCMD        = resolveString("$V(JRE_32_DESTINATION)");
          javaCMD        = createAbsoluteLocation(javaCMD);
          javaCMD        = createFilename(javaCMD, javaExecutable);  
      } else {
         // on (all) 64bit platforms take the 64bit jre
         if ((2 == currentOS()) || (6 == currentOS())) {           
          // On OS codes 2 and 6 the flag is appended before JAVA_CMD copies JAVA_CMD64, so both
          // variables carry it, e.g. a path P becomes "P -d64".
          javaCMD64 = javaCMD64 + " -d64";
         }
         javaCMD = javaCMD64;          
      }                  
      
      // The parameters go through customizeParameters and then createParameters. The result is
      // placed inside double quotes in JAVA_PARAMS, so a double quote in it would end the shell
      // string early.
      javaParameters = createParameters(customizeParameters(parameters));
      // INSTALLDIR comes from a null location and INSTALLBIN from installLocation; makeCommand
      // changes into INSTALLBIN before starting Java.
      homeInstallDir = createAbsoluteLocation(null);
      absInstallDir  = createAbsoluteLocation(installLocation);
    
      // xhost is searched for on the machine building the script: /usr/bin/X11 first, then
      // /usr/bin. If neither exists, a backquoted which lookup is written so that the shell
      // resolves xhost when the script runs. OS code 6 ignores all of this and uses its own fixed
      // path.
      if ((new File("/usr/bin/X11/xhost")).isFile()){
         xHost          = "/usr/bin/X11/xhost";
     } else {
        if ((new File("/usr/bin/xhost")).isFile()){
         xHost          = "/usr/bin/xhost";
        } else {
         xHost         =   "`which xhost`";
        }
     }   
      
      // BINDIR is empty on the three Linux codes, so ${BINDIR?}grep becomes plain grep found
      // through PATH. On the other platforms "/usr/bin/" turns it into /usr/bin/grep.
      switch (currentOS())
      {
         case 1:
            osName      = "AIX";
            cmdVariable = "/usr/bin/";
            cmdID       = "/usr/bin/id";
            cmdXHOST    = xHost;
         				
         break;
			
         case 2:
            osName      = "HP-UX";
            cmdVariable = "/usr/bin/";
            cmdID       = "/usr/bin/id";
            cmdXHOST    = xHost;
			
         break;
			
         case 3:
            osName      = "Linux";
            cmdVariable = "";
            cmdID       = "/usr/bin/id";
            cmdXHOST    = xHost;
				
         break;
			
	 case 4:
            osName      = "LinuxPPC";
            cmdVariable = "";
            cmdID       = "/usr/bin/id";
            cmdXHOST    = xHost;
            javaCMD64   = javaCMD;

         break;

         case 5:
            osName      = "Linux390";
            cmdVariable = "";
            cmdID       = "/usr/bin/id";
            cmdXHOST    = xHost;
			
         break;

         case 6:
            osName      = "SunOS";
            cmdVariable = "/usr/bin/";
            cmdID       = "/usr/xpg4/bin/id";
            cmdXHOST    = "/usr/openwin/bin/xhost";
			
         break;
        
         default:
            // Any OS code not handled above aborts the whole script creation with a localized
            // error.
            throw new ServiceException(2, localizeString("ERR_OS"));
      }

       String   displayname      = resolveString("$P(displayName)");
       

      // The generated block first checks that /tmp is writable by creating and removing a per-user
      // file, exiting with 1 if that fails. It then raises the data ulimit and takes the user name
      // from the first parentheses of the id output (uid=100(dbuser) gives dbuser). Finally it
      // saves the current directory and umask so that makeCommand can restore them.
      return new String[] {
         "############################################################################",
         "# setting some variables                                                   #",
         "############################################################################",
         "OSN=\"" + osName + "\"",
         "BINDIR=\"" + cmdVariable + "\"",
         "", // 5
         "CMD_ID=\"" + cmdID + "\"",
         "CMD_XHOST=\"" + cmdXHOST + "\"", 
         "CMD_BASENAME=\"${BINDIR?}basename\"",
         "CMD_DIRNAME=\"${BINDIR?}dirname\"",
         "CMD_PWD=\"${BINDIR?}pwd\"",
         "CMD_ECHO=\"${BINDIR?}echo\"",
         "CMD_WHICH=\"${BINDIR?}which\"",
         "CMD_GREP=\"${BINDIR?}grep\"",
         "CMD_AWK=\"${BINDIR?}awk\"",
         "", 
         "# check the /tmp filesystem, space and write permission",
         "touch /tmp/e2e.${LOGNAME} 2>/dev/null",
         "rc=$?",
         "rm /tmp/e2e.${LOGNAME} 2>/dev/null",
         "if [ $rc != 0 ]; then",
         "  ${CMD_ECHO} \"" + localizeString("LOG_ERROR") + "\"",
         "  ${CMD_ECHO} \"" + localizeString("ERR_TMP_FILESYSTEM") + "\"",
         "  ${CMD_ECHO} \"" + localizeString("MSG_STARTUP_STOP", new String[] { displayname }) + "\"",         
         "  exit 1",
         "fi",
         "", 
         "# set data limit to unlimited for this script",
         "ulimit -d unlimited 2>/dev/null", 
         "",
         "CUR_USER=`${CMD_ID} | cut -d \"(\" -f2 | cut -d \")\" -f1`",
         "CUR_HOST=`hostname`", 
         "", 
         "OLD_PWD=`${CMD_PWD?}`",
         "OLD_UMASK=`umask`",
         "", // 35
         "INSTALLDIR=\"" + homeInstallDir + "\"",
         "INSTALLBIN=\"" + absInstallDir  + "\"",
         "",
         "JAVA_CMD=\"" + javaCMD + "\"",
         "JAVA_CMD64=\"" + javaCMD64 + "\"", 
         "JAVA_CLASS=\"" + mainClass + "\"",
         "JAVA_PARAMS=\"" + javaParameters + "\"",
         "" };  
   }

   /**
    * Overridable source of extra variable lines, placed after the common variables so they can use
    * them; null omits the section.
    */
   protected String[] makeCustomVariables() throws ServiceException 
   {
      return null;
   }
	
   protected String[] makeClasspathVariable() throws ServiceException 
   {
      int      size      = classpath.length + 5;
      String[] lines = new String[size];
      int      i         = 0;

      lines[i++] = "############################################################################";
      lines[i++] = "# setting the classpath                                                    #";
      lines[i++] = "############################################################################";
      lines[i++] = "CLASSPATH=${CLASSPATH}:\\";

     // i is reset here, so entries are indexed as i + 4, just after the four header lines written
     // above.
     for(i = 0;i < classpath.length;i++)
     {
          lines[i + 4] = classpath[i];

          if (i < (classpath.length - 1)) lines[i + 4] += ":\\";
      }

      lines[size - 1] = "export CLASSPATH";
 
      return lines;
   }
   
   /**
    * Collects the function definitions every script gets: a banner, export_path, test_display and
    * show_summary. They must come before the command header and command, which call them.
    */
   protected Vector makeCommonFunctions() throws ServiceException 
   {
      final String[] LINES = { 
         "############################################################################",
         "# declaring common functions                                               #",
         "############################################################################" };
                  
      Vector fns = new Vector();
     
      //
      // add the lines to the vector
      //
     fns.add(LINES);
     fns.add(makeFunctionExportpath());
	
     // This matches makeCommandHeader, which omits the test_display call in simpleMode. If
     // testDisplay is false, the builder adds an empty array and the call is also left out.
     if (simpleMode == false )  fns.add(makeFunctionTestdisplay());

      fns.add(makeFunctionShowsummary());
 
      return fns;
   }
	
   /**
    * Overridable list of extra function blocks appended after the common functions; null adds
    * nothing.
    */
   protected Vector makeCustomFunctions() throws ServiceException 
   {
      return null;
   }
	
   /**
    * Writes the start banner, sets umask 022 so files created by the program get that mask, and
    * echoes the descriptive name between DLINE separators. test_display is called only when it was
    * defined.
    */
   protected String[] makeCommandHeader() throws ServiceException 
   {
   
      // The size counts the nine fixed lines below plus two for the "test_display" call and the
      // blank line after it, which are only written when simpleMode is false.
      int size;
      if (testDisplay && !simpleMode) size =  11;
      else             size =  9;
      
      String[] lines              = new String[size];
      int      i                  = 0;

      lines[i++] = "############################################################################";
      lines[i++] = "# starting the program                                                     #";
      lines[i++] = "############################################################################";
      lines[i++] = "umask 022";
      lines[i++] = "";
      lines[i++] = "${CMD_ECHO} \"" + DLINE + "\"";
      lines[i++] = "${CMD_ECHO} \"" + getDescriptiveName() + "\"";
      lines[i++] = "${CMD_ECHO} \"" + DLINE + "\"";
      lines[i++] = ""; 
            
      if (testDisplay && !simpleMode)
      {        
         lines[i++] = "test_display";
         lines[i++] = ""; 
      }
      
      return lines;
      
   }

   /**
    * Overridable lines run after the banner and display test but before the script changes
    * directory and starts Java; null omits them.
    */
   protected String[] makePreCommand() throws ServiceException 
   {
      return null;
   }

   /**
    * Changes into INSTALLBIN, sets the library paths and prints the summary. It then starts Java
    * in the background with the script's arguments passed on through $*, so the script restores
    * the saved directory and umask and ends without waiting for the program.
    */
   protected String[] makeCommand() throws ServiceException 
   {
	return new String [] {
		"cd ${INSTALLBIN}",			// 0
		"",
		"export_path",
      "show_summary",
		"",
		"${JAVA_CMD} ${JAVA_PARAMS} -cp ${CLASSPATH} ${JAVA_CLASS} $* &",
		"",
		"cd ${OLD_PWD}",
		"umask ${OLD_UMASK}",
		""};

   }

   protected String[] makePostCommand() throws ServiceException 
   {
      return null;
   }

   /**
    * Closes the script's output with a DLINE separator matching the banner.
    */
   protected String[] makeFooter() throws ServiceException 
   {
      return new String[] {
			"",
			"${CMD_ECHO} \"" + DLINE + "\"",
			""
			};
   }

   /**
    * Defines test_display, which runs xhost with its output discarded. If xhost fails, for
    * instance because the display cannot be reached, the script prints localized hints and exits
    * with 1. When testDisplay is off an empty block is returned.
    */
   protected String[] makeFunctionTestdisplay() throws ServiceException 
   {
      if (!testDisplay)  return new String[0];
      else
      return new String[] {
         "test_display()",                                                                            // 0
         "{",
         "	${CMD_ECHO} \"" + localizeString("MSG_STARTUP_DISPLAY") + "\"",
         "",
         "	${CMD_XHOST} > /dev/null  ",
         "",
         "	if [ $? != 0 ]; then",
         "		${CMD_ECHO} \"\"",
         "		${CMD_ECHO} \"" + localizeString("ERR_STARTUP_ERROR") + "\"",
         "		${CMD_ECHO} \"" + localizeString("ERR_STARTUP_DISPLAY") + "\"",
         "		${CMD_ECHO} \"\"",
         "		${CMD_ECHO} \"" + localizeString("ERR_STARTUP_DISPLAY_AUTH1") + "\"", 
         "		${CMD_ECHO} \"" + localizeString("ERR_STARTUP_DISPLAY_AUTH2") + "\"", 
         "		${CMD_ECHO} \"" + localizeString("ERR_STARTUP_DISPLAY_AUTH3") + "\"", 
         "		${CMD_ECHO} \"\"",
         "		${CMD_ECHO} \"" + localizeString("ERR_STARTUP_DISPLAY_DISP1") + "\"", 
         "		${CMD_ECHO} \"" + localizeString("ERR_STARTUP_DISPLAY_DISP2") + "\"", 
         "		${CMD_ECHO} \"" + localizeString("ERR_STARTUP_DISPLAY_DISP3") + "\"", 
         "		${CMD_ECHO} \"" + DLINE + "\"",
         "  	exit 1",
         "	fi",
         "",
         "	${CMD_ECHO} \"" + LINE + "\"",
         "}",
         "" };
     }

   /**
    * Defines export_path, which prepends INSTALLBIN and the instance sqllib library directory to
    * LIBPATH, SHLIB_PATH and LD_LIBRARY_PATH. It then prepends LD_LIBRARY_PATH to
    * LD_LIBRARY_PATH_64. The directory is lib64 only when wordwidth is 64, as set by GetWordwidth;
    * if wordwidth is unset, lib is used.
    */
   protected String[] makeFunctionExportpath() throws ServiceException 
   {
      return new String[] {
         "export_path()",                                                                             
         "{",
         "	${CMD_ECHO} \"" + localizeString("MSG_STARTUP_EXPORT") + "\"",
         "",
         "  sqllibBitwidth=lib", 
         "  if [ \"${wordwidth}\" = \"64\" ]; then",
         "    sqllibBitwidth=lib64", 
         "  fi",
         "",
         "  LIBPATH=${INSTALLBIN}:${HOME}/sqllib/${sqllibBitwidth}:${LIBPATH}",
         "  SHLIB_PATH=${INSTALLBIN}:${HOME}/sqllib/${sqllibBitwidth}:${SHLIB_PATH}",
         "  LD_LIBRARY_PATH=${INSTALLBIN}:${HOME}/sqllib/${sqllibBitwidth}:${LD_LIBRARY_PATH}",
         "",
         "  export LIBPATH",
         "  export SHLIB_PATH",
         "  export LD_LIBRARY_PATH",
         "  LD_LIBRARY_PATH_64=${LD_LIBRARY_PATH}:${LD_LIBRARY_PATH_64}",
         "  export LD_LIBRARY_PATH_64",
         "",
         "  export CLASSPATH",
         "",
         "  ${CMD_ECHO} \"" + LINE + "\"",
         "}",
         "" };         
                  
   }
	
   /**
    * Defines show_summary, which echoes the host, the display, the Java command, main class,
    * parameters and classpath from the variables set earlier. With testDisplay off, the empty
    * testDisplayText still leaves a blank line in the function body.
    */
   protected String[] makeFunctionShowsummary() throws ServiceException 
   {
   
      String displayname      = resolveString("$P(displayName)");   
      String testDisplayText = "";
      
      if (testDisplay) 
      {
         testDisplayText = "	${CMD_ECHO} \"" + localizeString("MSG_STARTUP_START_DISPLAY") + "${DISPLAY}\"";
      }
   
      String[] start = {
         "show_summary()",
         "{"
      };      
      
      String[] content1 = {
		"	${CMD_ECHO} \"" + localizeString("MSG_STARTUP_START", 
                                             new String[] { displayname }) + "\"",
     		"	${CMD_ECHO} \"\"" };

      String[] content2 = {
		"	${CMD_ECHO} \"" + localizeString("MSG_STARTUP_START_HOST") + "${CUR_HOST}\"",
        	testDisplayText,
		"	${CMD_ECHO} \"\"",
		"	${CMD_ECHO} \"" + localizeString("MSG_STARTUP_START_EXEC") + "${JAVA_CMD}\"",
		"	${CMD_ECHO} \"" + localizeString("MSG_STARTUP_START_MAINCLASS") + "${JAVA_CLASS}\"",
		"	${CMD_ECHO} \"" + localizeString("MSG_STARTUP_START_PARAMS") + "${JAVA_PARAMS}\"",
  		"	${CMD_ECHO} \"" + localizeString("MSG_STARTUP_START_CLASSPATH") + "${CLASSPATH}\"",
    		"	${CMD_ECHO} \"" + LINE + "\"",
         "}",
         ""
         };
      
      
      String[] retVal;
    
      
      // simpleMode leaves out content1, the start message and the blank echo after it.
      if (simpleMode) 
      { 
         retVal = mergeStringArrays(start, content2);
      } else
      {
         retVal = mergeStringArrays(start, content1, content2);
      }     
      
      return retVal;

   }
 

   public boolean isTestDisplay()
   {
      return testDisplay;
   }

  
   /**
    * Must be called before createStartupFile, because it changes the function sections, the
    * command header size and the summary text.
    */
   public void setTestDisplay(boolean testDisplay)
   {
      this.testDisplay = testDisplay;
   }  

   /**
    * Defines ReadServerConfiguration, which expects FILE_CFG and CUR_USER to be set earlier in the
    * script. It takes the last line matching "<user>.db2pe_homedir" and keeps the second
    * '='-separated field, so "u.db2pe_homedir=/home/u/pe" gives /home/u/pe. A missing file or home
    * key exits with 1, while a missing group key only leaves db2pe_group empty.
    */
   public String[] makeFunctionReadServerConfiguration()
   {
      return (new String[] {
         "ReadServerConfiguration()",
         "{",
         "if [ -f ${FILE_CFG} ]; then",
         "  # get the DB2PE working directory",
         "  line=`grep \"${CUR_USER}.db2pe_homedir\" ${FILE_CFG} | tail -1`",
         "  if [ \"${line}\" = \"\" ]; then",
         "    ${CMD_ECHO} \"" + localizeString("LOG_ERROR") + "\"",
         "    ${CMD_ECHO} \"" + localizeString("ERR_STARTUP_SRV_RUN_CENTRALIZE1") + "\"",
         "    ${CMD_ECHO} \"" + localizeString("ERR_STARTUP_SRV_RUN_CENTRALIZE2") + "\"",
         "    exit 1",
         "  fi",
         "  db2pe_homedir=`echo ${line} | awk -F= '{print $2}'`",
         "  # get the DB2PE group",
         "  line=`grep \"${CUR_USER}.db2pe_group\" ${FILE_CFG} | tail -1`",
         "  db2pe_group=`echo ${line} | awk -F= '{print $2}'`",
         "else",
         "  ${CMD_ECHO} \"" + localizeString("LOG_ERROR") + "\"",
         "  ${CMD_ECHO} \"" + localizeString("ERR_FILENOTFOUND") + " ${FILE_CFG}\"",
         "  ${CMD_ECHO} \"" + localizeString("ERR_STARTUP_SRV_RUN_CENTRALIZE1") + "\"",
         "  ${CMD_ECHO} \"" + localizeString("ERR_STARTUP_SRV_RUN_CENTRALIZE2") + "\"",
         "  exit 1",
         "fi",
         "}",
         "" });
   }

   /**
    * Defines PrepareJavaCall, which switches to JAVA_CMD64 when wordwidth is 64 and so must run
    * after GetWordwidth. It then strips three path levels: /opt/jre/bin/java gives /opt/jre/bin,
    * then /opt/jre, then /opt. The quotes in the first dirname keep a " -d64" suffix inside the
    * last component, so that suffix is dropped with it.
    */
   public String[] makeFunctionPrepareJavaCall()
   {
      return (new String[] {
         "PrepareJavaCall()", 
         "{", 
         "  # switch to 64bit Java, if the instance is 64bit", 
         "  if [ \"${wordwidth}\" = \"64\" ]; then",
         "    JAVA_CMD=${JAVA_CMD64}", 
         "  fi", 
         "  # get the JRE path", 
         "  jre_path=`dirname \"${JAVA_CMD}\"`", 
         "  jre_path=`dirname ${jre_path}`",
         "  jre_path=`dirname ${jre_path}`", 
         "}",
         "" });
   }   

   /**
    * Defines ReadAgentConfiguration, which works like the server variant but reads only the home
    * directory key and reports errors through the agent message.
    */
   public String[] makeFunctionReadAgentConfiguration()
   {
      return (new String[] {
         "ReadAgentConfiguration()",
         "{",
         "if [ -f ${FILE_CFG} ]; then",
         "  # get the DB2PE working directory",
         "  line=`grep \"${CUR_USER}.db2pe_homedir\" ${FILE_CFG} | tail -1`",
         "  if [ \"${line}\" = \"\" ]; then",
         "    ${CMD_ECHO} \"" + localizeString("LOG_ERROR") + "\"",
         "    ${CMD_ECHO} \"" + localizeString("ERR_STARTUP_AGENT_CONFIG") + "\"",
         "    exit 1",
         "  fi",
         "  db2pe_homedir=`echo ${line} | awk -F= '{print $2}'`",
         "else",
         "  ${CMD_ECHO} \"" + localizeString("LOG_ERROR") + "\"",
         "  ${CMD_ECHO} \"" + localizeString("ERR_FILENOTFOUND") + " ${FILE_CFG}\"",
         "  ${CMD_ECHO} \"" + localizeString("ERR_STARTUP_AGENT_CONFIG") + "\"",
         "  exit 1",
         "fi",
         "}",
         "" });
   }
   
   public String[] makeFunctionGetWordwidth()
   {
      return (new String[] {
         "GetWordwidth() ",
         "{",
		// check for the .instuse file
         "  if [ -f ${HOME}/sqllib/ctrl/.instuse ]; then",
         "    wordwidth=`cat ${HOME}/sqllib/ctrl/.instuse | ${BINDIR?}grep -w RealBitWidth | awk -F= '{print $2}'`",
         // for compatibility if there are installations of older DB2 versions
       "    if [ -z \"${wordwidth}\" ]; then",
         "      wordwidth=`cat ${HOME}/sqllib/ctrl/.instuse | ${BINDIR?}grep -w BitWidth | awk -F= '{print $2}'`",
         "    fi",
       "    instver=`cat ${HOME}/sqllib/ctrl/.instuse | ${BINDIR?}grep -w INSTVER | awk -F= '{print $2}' | cut -c 1`",
         "  else",
         "    ${CMD_ECHO} \"To find the correct DB2 bit width, the file ${HOME}/sqllib/ctrl/.instuse is required.\"",
         "    ${CMD_ECHO} \"Ensure that your HOME environment variable (${HOME}) points to the correct home location.\"",
       "  exit 1",
         "  fi",
         "}",
         "" });
   }

   /**
    * Defines DB2INSTANCECheck, which exits with 1 when DB2INSTANCE is unset or empty, since both
    * compare equal to "".
    */
   public String[] makeFunctionDB2INSTANCECheck()
   {
      return (new String[] {
         "DB2INSTANCECheck() {",
         "  if [ \"${DB2INSTANCE}\" = \"\" ]",
         "  then",
         "    ${CMD_ECHO} \"" + localizeString("ERR_STARTUP_ERROR") + "\"",
         "    ${CMD_ECHO} \"" + localizeString("ERR_STARTUP_SRV_DB2INSTANCE_NOT_SET") + "\"",
         "    exit 1",
         "  fi",
         "}",
         "" } );
   }

 
   /**
    * Builds EditionCheck. The edition sub-check is included only when supported or notSupported
    * has non-blank text, and the version check always follows. In the notSupported case the
    * sub-check calls create_file and delete_file, so those blocks must also be in the script
    * before EditionCheck runs.
    */
   protected String[]  makeFunctionEditionCheck()
   {
     String[] EDITION_CHECK = {"EditionCheck()",
                               "{",
                               "  ${CMD_ECHO} \"Mapping DB2 settings to your DB2 environment.\"",
                               ""
                               };
     if ( ( (this.supported != null) && (this.supported.trim().length() > 0)      ) || 
          ( (this.notSupported != null) && (this.notSupported.trim().length() > 0)) )
       {
       EDITION_CHECK=mergeStringArrays(EDITION_CHECK,makeSubFunctionEditionCheck());
       }
     EDITION_CHECK=mergeStringArrays(EDITION_CHECK,new String[]{
															                               "",
															                               "  DB2_PREREQ_V8="+this.prereqV8,
															                               "  DB2_PREREQ_V9="+this.prereqV9,
															                               "",															                               
					                                             "  level=`db2level`",
			                                               "  fixpack=0",
			                                               "  while [ \"$fixpack\" != \"DB2 v\" -a \"$fixpack\" != \"\" ]; do",
			                                               "    level=`echo $level|cut -c 2-`",
			                                               "    fixpack=`echo $level | cut -c 1-5`",
			                                               "  done",
			                                               "",
			                                               "  if [ \"${fixpack}\" = \"\" ]; then",
			                                               "    ${CMD_ECHO} \"WARNING: Unable to retrieve the DB2 version.\"",
			                                               "  else",
			                                               "    level=`echo $level | cut -c 6-|cut -f 1 -d \\\"`",
			                                               "    release=`echo $level | cut -f 1 -d .`",
			                                               "    fixpack=`echo $level | cut -f 4 -d .`",
			                                               "",
			                                               "    case \"${release}\" in",
			                                               "      \"8\" ) prereq_fixpack=`echo ${DB2_PREREQ_V8}| cut -f 4 -d .`;;",  
			                                               "      \"9\" ) prereq_fixpack=`echo ${DB2_PREREQ_V9}| cut -f 4 -d .`;;",
			                                               "      * ) ${CMD_ECHO} \"DB2 version $release is not supported.\";exit 1;;",
			                                               "    esac",
			                                               "",
			                                               "    if [ \"$fixpack\" -lt \"$prereq_fixpack\" ]; then",  
			                                               "      ${CMD_ECHO} \"Performance Expert does not support DB2 v${release} below fixpack ${prereq_fixpack}\"",
			                                               "      exit 1",
			                                               "    fi",
			                                               "  fi",
			                                               "}"
		                                                });
     
     return EDITION_CHECK;
   }
   
   /**
    * Defines create_file, which removes an existing file first so that touch always leaves an
    * empty file for the appends that follow.
    */
   protected String[]  makeSubFunctionCreateFile()
   {
     return new String[] {"",
                    "create_file()",
                    "{",
                    "  filename=$1",
                    "  if [ -f $filename ]; then",
                    "    rm $filename",
                    "  fi",
                    "  touch $filename",
                    "}",
                    "" };
   }
   
   /**
    * Defines delete_file, which removes the file only if it exists as a regular file, so calling
    * it twice is harmless.
    */
   protected String[]  makeSubFunctionDeleteFile()
   {
     return new String[] {"",
                   "delete_file()",
                   "{",
                   "  filename=$1",
                   "  if [ -f $filename ]; then",
                   "    rm $filename",
                   "  fi",
                   "}",
                   "" };
   }
   
   
   /**
    * Returns the edition test placed inside EditionCheck. A non-blank supported list is checked
    * for presence, and otherwise the notSupported list is checked for exclusion. Both branches
    * exit the script with 1 on failure.
    */
   protected String[] makeSubFunctionEditionCheck()
   {
     String[] RET_VAL={};
     String DB2_SUP="DB2_SUPPORTED";
     String supportedValue=(this.supported == null) ? "" : this.supported.trim();
     String supCommand=DB2_SUP+"=\""+supportedValue+"\"";
     String testString="0";
     
     if (supportedValue.length() == 0)
     {
     	// Each space-separated token t becomes "db2t.lvl ", so "a b" gives "db2a.lvl db2b.lvl ",
     	// which is trimmed when written into list1.
     	StringTokenizer tr=new StringTokenizer(this.notSupported.trim()," ");
     	String temp="";
     	try
     	{
     	  while (tr.hasMoreTokens() ) temp=temp+"db2"+tr.nextToken()+".lvl ";
     	} catch (Exception e) { }
     
     	// The script writes the unsupported names to one file and the installed sqllib/cfg level
     	// files to another. ok becomes 1 only if some installed file is missing from the
     	// unsupported list, matched as a whole word. For example, with notSupported "a", an
     	// installation holding only db2a.lvl exits, one also holding db2b.lvl passes, and one with
     	// no level files exits.
     	RET_VAL = new String[] {"",
       		                  "  lvlPath=${HOME}/sqllib/cfg",
     		                  "  currentPath=${PWD}",
     		                  "  list1=\""+temp.trim()+"\"",
     		                  "  cd ${lvlPath}",
     		                  "  list2=`ls db2*.lvl`",
     		                  "  cd ${currentPath}",
     		                  "",
    		                  "  homedir=$HOME",
    		                  "  if [ \"${homedir}\" = \"\" ]; then",
    		                  "    homedir=/tmp",
    		                  "  fi",
    		                  "  file1=${homedir}/datei1",
    		                  "  file2=${homedir}/datei2",
    		                  "",
    		                  "  create_file $file1",
    		                  "  create_file $file2",
    		                  "",
    		                  "  for i in $list1 ; do",
    		                  "    echo $i >> $file1",
     		                  "  done",
      		                  "",
      		                  "  for i in $list2 ; do",
      		                  "    echo $i >> $file2",
      		                  "  done",
      		                  "",
    		                  "  ok=0",
     		                  "  for i in $list2 ; do",
    		                  "    ${CMD_GREP} -w $i $file1 > /dev/null 2>&1",
  		                  "    rc=$?",
    		                  "    if [ ${rc} != 0 ]; then",
      		                  "      ok=1",
                              "    fi",
     		                  "  done",
      		                  "",
      		                  "#  echo $ok",
                "  if [ $ok = 0 ]; then",
      		                  "    ${CMD_ECHO} \"The DB2 Edition you are using is not supported by Performance Expert.\"",
    		                  "    delete_file $file1",
 				                  "    delete_file $file2",
                   "    exit 1",
      	                     "  fi",
      		                  "",
      		                  "  delete_file $file1",
  		                  "  delete_file $file2",
      	                     ""
     	                      };
     }
     else
     {
          // The trimmed supported list is written, unindented, as a shell variable named
          // DB2_SUPPORTED. The loop stops at the first existing db2<token>.lvl in sqllib/cfg; if
          // found still equals testString ("0") afterwards, the script exits with 1.
          RET_VAL = new String[] {
                     "",
                     supCommand,
                     "  found=0",
                     "  for i in ${"+DB2_SUP+"}; do", 
                     "    ls -1 ${HOME}/sqllib/cfg/db2${i}.lvl >/dev/null 2>&1",
                   "    if [ $? = 0 ]; then",
                     "      found=1",
                     "      break",
                     "    fi",
                   "  done",
                   "",
                   "  if [ $found = " + testString + " ]; then",
                   "    ${CMD_ECHO} \"The DB2 Edition you are using is not supported by Performance Expert.\"",
                   "    exit 1",
                   "  fi",
                     "",
                     };
      }
     
     return RET_VAL;
   }
   
public boolean isSimpleMode()
{
	return simpleMode;
}

/**
 * Must be set before createStartupFile, which skips readDB2Information in simple mode and so
 * leaves the edition and prereq fields unread.
 */
public void setSimpleMode(boolean simpleMode)
{
	this.simpleMode = simpleMode;
}
   
}
