package com.ibm.db2pe.installer.utility;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.UserInputRequest;
import com.installshield.util.UserInputResponse;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.log.LogService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * This class is a wrapper for the InstallShield function calls (e.g. logging actions).
 * After acting on this you should be able to exchange the InstallShield dialog with a
 * command line installer.
 */
public class InstallService
        implements PlatformInterface, UtilityInterface
{

	/**
	 * The length a log line, if it is fixed to a special length.
	 */
	public static final int LOG_LENGTH = 80;

	/**
	 * The character used to seperate blocks in the install log. This character
	 * will be repeated until the length of LOG_LENGTH is reached.
	 * @see #LOG_LENGTH
	 */
	public static final char LOG_SEPARATOR = '#';

    /**
     * InstallShield WizardServices, used to receive all information from the GUI-Installer
     */
    private WizardServices services = null;

    /**
     * InstallShield logger service, used to print out messeges during the installation.
     * This logService can be used during installation runs and silent installation runs.
     */
    private LogService log = null;
    
    public InstallService( final WizardServices services)
    {
        this.services = services;
        try
        {
            // If the lookup fails, log stays null and every later log call throws a
            // NullPointerException.
            log = (LogService) services.getService("logService");
        } catch (ServiceException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * This method delivers a simple number that represents the installed operating system
     * @return 0 <br/>
	 *             Unknown <br/>
	 *         1 <br/>
	 *             AIX <br/>
	 *         2 <br/>
	 *             HP-UX <br/>
	 *         3 <br/>
	 *             Linux on other architectures <br/>
	 *         4 <br/>
	 *             Linux on ppc <br/>
	 *         5 <br/>
	 *             Linux on s390 <br/>
	 *         6 <br/>
	 *             Solaris <br/>
	 *         7 <br/>
	 *             Windows
     */
    public int currentOS()
    {
    	String os = System.getProperty("os.name");
    	String arch = System.getProperty("os.arch");
    	if (os.startsWith("AIX"))
    	{
    		return 1;
    	}
    	else if (os.startsWith("HP-UX"))
    	{
    		return 2;    	
    	}
    	else if (os.startsWith("SunOS"))
    	{
    		return 6;
    	}
    	else if (os.startsWith("Windows"))
    	{
    		return 7;
    	}
    	else if (os.startsWith("Linux"))
    	{
    		if (arch.startsWith("ppc"))
    		{
    			return 4;
    		}
    		else if (arch.startsWith("s390"))
    		{
    			return 5;
    		}
    		else
    		{
    			return 3;
    		}
    	}
    	else
    	{
    		return 0;   		
    	}
    }


    /**
     * Pops up a file chooser dialog with the given message as dialog message.
     *
     * @param message Message to show to the user
     * @param additionalInfo Additional info to show to the user
     * @return Selected file or null if nothing selected
     */
    public File displayFileChooser( String message, String additionalInfo, String[] details) throws ServiceException
    {
        try
        {
            message = createMessage(message, additionalInfo, details);
            String displayName = services.resolveString("$P(displayName)");
            String ok = services.resolveString("$L(com.installshield.wizard.i18n.WizardResources,ok)");
            String cancel = services.resolveString("$L(com.installshield.wizard.i18n.WizardResources,cancel)");

            UserInputRequest uir = new UserInputRequest(displayName,
                    message,
                    6,
                    new String[]{ok, cancel},
                    ok );
            UserInputResponse response = services.userInputRequested(uir);
            // Cancel selected?
            if( !response.getResponse().equals(ok))
            {
                return null;
            }
            return new File( response.getResponseText());
        } catch (ServiceException e)
        {
            return null;
        }
    }

    /**
     * Displays an error dialog.
     *
     * @param message Error message can be empty OR a key
     */
    public void displayError( String message) throws ServiceException
    {
        displayMessage( message, null, null, 4 );
    }

    /**
     * Displays an error dialog.
     *
     * @param message Error message can be empty OR a key
     * @param details Error details array of parameter, could be null
     */
    public void displayError( String message, String[] details) throws ServiceException
    {
        displayMessage( message, null, details, 4 );
    }

    /**
     * Displays an error dialog.
     *
     * @param message Error message can be empty OR a key
     * @param additionalInformation Could be empty (null)
     */
    public void displayError( String message, String additionalInformation) throws ServiceException
    {
        displayMessage(message, additionalInformation, null, 4);
    }

    /**
     * Displays an error dialog.
     *
     * @param message Error message OR a key
     * @param additionalInformation Could be empty (null)
     * @param details Information about the error, could be null
     */
    public void displayError( String message, String additionalInformation, String[] details) throws ServiceException
    {
        displayMessage(message, additionalInformation, details, 4);
    }

    /**
     * Displays a message.
     *
     * @param message Message OR a key
     */
    public void displayMessage( String message) throws ServiceException
    {
        displayMessage(message, null, null, 1 );
    }

    /**
     * Displays a message.
     *
     * @param message Message OR a key
     * @param details Information about the error, could be null
     */
    public void displayMessage( String message, String[] details) throws ServiceException
    {
        displayMessage(message, null, details, 1 );
    }

    /**
     * Displays a message.
     *
     * @param message Message OR a key
     * @param additionalInformation Could be empty (null)
     */
    public void displayMessage( String message, String additionalInformation) throws ServiceException
    {
        displayMessage(message, additionalInformation, null, 1);
    }

    /**
     * Displays a message.
     *
     * @param message Message OR a key
     * @param additionalInformation Could be empty (null)
     * @param details Information about the error, could be null
     */
    public void displayMessage( String message, String additionalInformation, String[] details) throws ServiceException
    {
        displayMessage( message, additionalInformation, details, 1 );
    }

    /**
     * Displays a message with the given type (1 = INFO, 3 = WARNING, 4 = ERROR)
     *
     * @param message Message OR a key
     * @param additionalInformation Could be empty (null)
     * @param details Information about the error, could be null
     */
    public void displayMessage( String message, String additionalInformation, String[] details, int type) throws ServiceException
    {
        try
        {
            String fullMessage = createMessage(message, additionalInformation, details);
            String displayName = services.resolveString("$P(displayName)");
            services.displayUserMessage(displayName, fullMessage, type );
        } catch (ServiceException e)
        {
            e.printStackTrace();
        }
        // Logged in English so logs from localized installations can be compared.
        logMessage(message, additionalInformation, details, type);
    }

    /**
     * Pops up a Yes/No dialog. The first button has the text YES and the second one the text NO.
     *
     * @param message Question OR a key
     * @return True if YES button pressed, false otherwise.
     */
    public boolean displayQuestion( String message) throws ServiceException
    {
        return displayQuestion( message, null, null );
    }

    /**
     * Pops up a Yes/No dialog. The first button has the text YES and the second one the text NO.
     *
     * @param message Question OR a key
     * @param details Information about the error, could be null
     * @return True if YES button pressed, false otherwise.
     */
    public boolean displayQuestion( String message, String[] details) throws ServiceException
    {
        return displayQuestion( message, null, details );
    }

    /**
     * Pops up a Yes/No dialog. The first button has the text YES and the second one the text NO.
     *
     * @param message Question OR a key
     * @param additionalInformation Could be empty (null)
     * @return True if YES button pressed, false otherwise.
     */
    public boolean displayQuestion( String message, String additionalInformation) throws ServiceException
    {
        return displayQuestion( message, additionalInformation, null );
    }

    /**
     * Pops up a Yes/No dialog. The first button has the text YES and the second one the text NO.
     *
     * @param message Question OR a key
     * @param additionalInformation Could be empty (null)
     * @param details Information about the error, could be null
     * @return True if YES button pressed, false otherwise.
     */
    public boolean displayQuestion( String message, String additionalInformation, String[] details) throws ServiceException
    {
        return displayQuestionDefaults( message, additionalInformation, details, true);
    }

    /**
     * Pops up a Yes/No dialog. The first button has the text YES and the second one the text NO.
     *
     * @param message Question OR a key
     * @param additionalInformation Could be empty (null)
     * @param details Information about the error, could be null
     * @param defaultYes Indice for default value
     * @return True if YES button pressed, false otherwise.
     */
    public boolean displayQuestionDefaults( String message, String additionalInformation, String[] details, boolean defaultYes) throws ServiceException
    {
        boolean result;
        String fullMessage = createMessage(message, additionalInformation, details );
        String displayName = services.resolveString("$P(displayName)");
        String localizedYesString = localizeString("yes", "com.installshield.wizard.i18n.WizardResources");
        String englishYesString = englishString("yes", "com.installshield.wizard.i18n.WizardResources");
        String localizedNoString = localizeString("no", "com.installshield.wizard.i18n.WizardResources");
        String englishNoString = englishString("no", "com.installshield.wizard.i18n.WizardResources");
        try
        {
           // Type 2 is the input type for this Yes/No request; defaultYes picks which button is
           // preselected.
           UserInputRequest uir = new UserInputRequest(displayName,
                    fullMessage,
                    2,
                    new String[]{localizedYesString, localizedNoString},
                    defaultYes? localizedYesString : localizedNoString );
            UserInputResponse response = services.userInputRequested(uir);
            if( response.getResponse().equals(localizedYesString) )
            {
                result = true;
            }
            else
            {
                result = false;
            }
        }catch (ServiceException se)
        {
            // If an error occurred the default answer counts
            result = defaultYes;
        }
        if( result )
        {
            logQuestion( message, additionalInformation, details, englishYesString );
        }
        else
        {
            logQuestion( message, additionalInformation, details, englishNoString );
        }

        return result;
    }

    /**
     * Displays a warning dialog.
     *
     * @param message Warning message OR a key
     */
    public void displayWarning( String message) throws ServiceException
    {
        displayMessage( message, null, null, 3 );
    }

    /**
     * Displays a warning dialog.
     *
     * @param message Warning message OR a key
     * @param details Information about the error, could be null
     */
    public void displayWarning( String message, String[] details) throws ServiceException
    {
        displayMessage( message, null, details, 3 );
    }

    /**
     * Displays a warning dialog.
     *
     * @param message Warning message OR a key
     * @param additionalInformation Could be empty (null)     
     */
    public void displayWarning( String message, String additionalInformation) throws ServiceException
    {
        displayMessage( message, additionalInformation, null, 3 );
    }

    /**
     * Displays a warning dialog.
     *
     * @param message Warning message OR a key
     * @param additionalInformation Could be empty (null)
     * @param details Information about the error, could be null
     */
    public void displayWarning( String message, String additionalInformation, String[] details) throws ServiceException
    {
        displayMessage( message, additionalInformation, details, 3 );
    }

    /**
     * Creates a messages from the given message, additional information and details.
     *
     * @param message Message
     * @param additionalInformation Could be null
     * @param details Information about the error, could be null
     * @return The generated complete message
     */
    private String createMessage( String message, String additionalInformation, String[] details)
    {
        // A null message short-circuits, so details and additionalInformation are then ignored.
        String noMessage = "No message defined!";
        if( null == message )
        {
            return noMessage;
        }
        message = localizeString( message, details );
        if( null == additionalInformation )
        {
            return message;
        }
        // additionalInformation is resolved without details; only the main message gets
        // parameters.
        return message + "\n\n" + localizeString( additionalInformation );
    }

    /**
     * Creates a messages from the given message, additional information and details in english,
     * to be used for the log method
     *
     * @param message Message
     * @param additionalInformation Could be null
     * @param details Information about the error, could be null
     * @return The generated complete message
     */
    private String englishMessage( String message, String additionalInformation, String[] details)
    {
        String noMessage = "DEBUG: No message defined!";
        if( null == message )
        {
            return noMessage;
        }
        message = englishString( message, details );
        if( null == additionalInformation )
        {
            return message;
        }
        return message + "\n\n" + englishString( additionalInformation );
    }
    /**
     * This method takes a message key and localizes the message so that
     * it can be handlesd as a simple String and be displayed.
     * @param messageKey key for a message that shall be localized.
     * @return localized message
     */
    public String localizeString( String messageKey )
    {
		return localizeString( messageKey, "com.ibm.db2pe.installer.languages.Resources" );
    }

    /**
     * This method takes a message key and resolves the English message so that
     * it can be handlesd as a simple String and be displayed.
     * @param messageKey key for a message that shall be resolved.
     * @return English message
     */
    public String englishString( String messageKey )
    {
		return englishString( messageKey, "com.ibm.db2pe.installer.languages.Resources" );
    }

    /**
     * This method takes a message key and localizes the message so that
     * it can be handlesd as a simple String and be displayed. Additional
     * the details are possible. This is a wrapper function. It uses the default resource path.
     * @param messageKey key for a message that shall be localized.
     * @param details array of details for the message
     * @return localized message
     */
    public String localizeString(String messageKey, String[] details)
    {
    	return localizeString( messageKey, details, "com.ibm.db2pe.installer.languages.Resources" );
    }

    /**
     * This method takes a message key and resolves the English message so that
     * it can be handlesd as a simple String and be displayed. Additional
     * the details are possible. This is a wrapper function. It uses the default resource path.
     * @param messageKey key for a message that shall be resolved.
     * @param details array of details for the message
     * @return English message
     */
    public String englishString(String messageKey, String[] details)
    {
    	return englishString( messageKey, details, "com.ibm.db2pe.installer.languages.Resources" );
    }

    /**
     * This method takes a message key and localizes the message so that
     * it can be handlesd as a simple String and be displayed.
     * This method uses the given resource path.
     * @param messageKey key for a message that shall be localized.
     * @param resourcePath path to resource file
     * @return localized message
     */
    public String localizeString( String messageKey, String resourcePath)
    {
        return localizeString( messageKey, null, resourcePath );
    }

    /**
     * This method takes a message key and resolves the English message so that
     * it can be handlesd as a simple String and be displayed.
     * This method uses the given resource path.
     * @param messageKey key for a message that shall be resolved.
     * @param resourcePath path to resource file
     * @return English message
     */
    public String englishString( String messageKey, String resourcePath)
    {
        return englishString( messageKey, null, resourcePath );
    }

    /**
     * This method takes a message key and localizes the message so that
     * it can be handlesd as a simple String and be displayed. Additional
     * the details are possible. This method uses the given resource path.
     * @param messageKey key for a message that shall be localized.
     * @param details array of details for the message
     * @param resourcePath path to resource file
     * @return localized message
     */
    public String localizeString(String messageKey, String[] details, String resourcePath)
    {
    	return LocalizedStringResolver.resolve( resourcePath, messageKey, details );
    }

    /**
     * This method takes a message key and resolves the English message so that
     * it can be handlesd as a simple String and be displayed. Additional
     * the details are possible. This method uses the given resource path.
     * @param messageKey key for a message that shall be resolved.
     * @param details array of details for the message
     * @param resourcePath path to resource file
     * @return English message
     */
    public String englishString(String messageKey, String[] details, String resourcePath)
    {
    	return LocalizedStringResolver.resolve( resourcePath, Locale.ENGLISH, messageKey, details );
    }

    public String getVariable( String variable)
    {
        try
        {
            // Any failure, including a missing variable lookup, comes back as an empty string, so
            // callers cannot tell an error from an empty value.
            return services.getISDatabase().getVariableValue( variable );
        }
        catch ( Exception e )
        {
            return "";
        }
    }
    public void setVariable( String key, String value)
    {
        try
        {
            services.getISDatabase().setVariableValue( key, value );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    public void log( String input )
    {
    	try {
			// The log target is resolved lazily from the wizard log on first use, because it may
			// not yet be set when the service is built.
			if( log.getLogOutput() == null )
			{
				log.setLogOutput( services.resolveString( services.getWizardLog().getLogOutput() ) );
			}
			log.writeToOutput( input );
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
    }

    public void logAndDate( String input )
    {
    	try {
    		// A new formatter per call, since SimpleDateFormat is not thread-safe. Example output:
    		// "(2000-01-31 13:05:00) text".
    		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
    		Date date = new Date();
			if( log.getLogOutput() == null )
			{
				log.setLogOutput( services.resolveString( services.getWizardLog().getLogOutput() ) );
			}
			log.writeToOutput( "(" + sdf.format(date) + ") " + input );
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
    }

    public void logAndDateSubCategory( String input )
    {
    	try {
    		String tabbedInput = "\t" + input;
    		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
    		Date date = new Date();
			if( log.getLogOutput() == null )
			{
				log.setLogOutput( services.resolveString( services.getWizardLog().getLogOutput() ) );
			}
			log.writeToOutput( "(" + sdf.format(date) + ") " + tabbedInput );
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
    }

    /**
     * This method writes a message to the install log, framed by empty log lines,
     * followed by a separator.
     * @param messageKey message that shall be logged.
     * @see #logEvent(String, boolean)
     * @see #logHeader(String)
     * @see #logLine()
     */
    public void logEvent( String messageKey )
    {
        logEvent( messageKey, null, true );
        logSeparator();
    }

    /**
     * This method writes a message to the install log. With time, the message is
     * preceded by a time stamp and framed by empty log lines.
     * @param messageKey message that shall be logged.
     * @param withTime whether the time stamp and framing lines are written
     * @see #logEvent(String)
     * @see #logHeader(String)
     * @see #logLine()
     */
    public void logEvent( String messageKey, boolean withTime )
    {
        logEvent( messageKey, null, withTime );
    }

    /**
     * This method writes a message to the install log, framed by empty log lines,
     * followed by a separator. This method is able to handle the message specific parameters
     * @param messageKey
     * @param details
     * @see #logLine()
     */
    public void logEvent(String messageKey, String[] details)
    {
        logEvent(messageKey, details, true);
        logSeparator();
    }

    /**
     * This method writes a message to the install log. With time, the message is
     * preceded by a time stamp and framed by empty log lines.
     * This method is able to handle the message specific parameters
     * @param messageKey
     * @param details
     * @param withTime
     * @see #logLine()
     */
    public void logEvent(String messageKey, String[] details, boolean withTime)
    {
        if(withTime)
        {
	    	SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
	    	Date date = new Date();
	        log ("# " + sdf.format(date) + " (" + messageKey + ")" );
	        logLine();
        }

        // The message could span several lines. Therefore there is
        // a need for the matching of \n
        StringTokenizer st = new StringTokenizer(englishString(messageKey, details), "\n");
        while (st.hasMoreTokens()) 
        {
        	 logLine(st.nextToken());
        }
        if(withTime)
        {
        	logLine();
        }
    }

    /**
     * This is a simple method to log an empty line inside a log block.
     * @see #log(String)
     */
    public void logLine()
    {
    	log( "# " );
    }

    /**
     * This method logs the strings from a String array. Every new String gets a new line.
     * @param logList
     */
    public void logStringArray(String[] logList)
    {
    	// A null array throws here; an empty array logs just one empty "# " line.
    	for(int i = 0; i < logList.length; i++)
    	{
    		logLine(logList[i]);
    	}
    	logLine();
    }

    /**
     * This method logs a String as part of an already opened log block. It will be initialized by the "#" and
     * a empty character. If you want an empty line inside the log block, please use {@link #logLine()} instead.
     *
     * @param s String to log
     * @see #logLine()
     */
    public void logLine( String s )
    {
    	log( "# " + s );
    }

    /**
     * Log an exception with stack trace.
     * @param e The Exception to log
     */
    public void logException( Exception e )
    {
        // Sets the ERROR_OCCURED wizard variable before logging. The message may be null; it is
        // passed as a null detail.
        setVariable( "ERROR_OCCURED",  "true" );
        logEvent("LOG_EXCEPTION", true);
        logEvent("LOG_EXCEPTION_TYPE", new String[] {e.getClass().toString()}, false);
        logLine();
       	logEvent("LOG_EXCEPTION_MESSAGE", new String[] {e.getMessage()}, false);
       	logLine();
       	logEvent("LOG_EXCEPTION_STACK", false);
       	StackTraceElement[] stackTrace = e.getStackTrace();
       	for( int i = 0; i < stackTrace.length; i++)
       	{
       		logLine( stackTrace[i].toString() );
       	}
       	logLine();
        logSeparator();
    }

    /**
     * This method is used to header a new log section. In order to
     * better identify the different log sections it is recommended to
     * write the headline in capitals.
     * @param headline headline to be displayed
     */
    public void logHeader( String headline )
    {
        log("");
        logSeparator();
        log( "# " + headline );
        logSeparator();
    }

    /**
     * Calls the logger with the passed parameters, but logs the messages always in English and so the messages
     * could be compared between localized installations. This method depends on
     * {@link #englishMessage(String, String, String[])} and {@link #logSeparator()}.
     * Additional the messeges differs between the message type.
     *
     * @param message Message OR a key
     * @param additionalInformation Could be empty (null)
     * @param details Information about the error, could be null
     * @param typeCategory 3 = warning, 4 = error, anything else = message
     * @see #logEvent(String, boolean)
     * @see #logLine()
     * @see #logSeparator()
     */
    private void logMessage( String message, String additionalInformation, String[] details, int typeCategory )
    {
        // Errors get both the error and message headers with a blank line between; warnings and
        // messages get one header.
        switch( typeCategory )
        {
            case 3:
            {
                logEvent("LOG_WARNING", true);
                break;
            }
            case 4:
            {
                logEvent("LOG_ERROR", true);
        		logEvent("LOG_MESSAGE", false);
        		logLine();
                break;
            }
            default:
            {
                logEvent("LOG_MESSAGE", true);
                break;
            }
        }

        // The message could span several lines. Therefore there is
        // a need for the matching of \n
        StringTokenizer st = new StringTokenizer(englishMessage( message, additionalInformation, details), "\n");
        while (st.hasMoreTokens())
        {
            logLine(st.nextToken());
        }
        logLine();
        logSeparator();
    }


    private void logQuestion( String message, String additionalInformation, String[] details, String answer )
    {
		logEvent("LOG_QUESTION", true);        
        // The message could span several lines. Therefore there is
        // a need for the matching of \n
        StringTokenizer st = new StringTokenizer(englishMessage( message, additionalInformation, details), "\n");
        while (st.hasMoreTokens())
        {
            logLine(st.nextToken());
        }
        logLine();

        logEvent("LOG_ANSWER", new String[] {answer} , false);
        logLine();
        logSeparator();
    }

    /**
     * This method logs a separator which is a hash-line with {@link #LOG_LENGTH} hashes.
     * @see #LOG_LENGTH
     */
    public void logSeparator()
    {
        // Builds a line of LOG_LENGTH separator chars, 80 '#' by default.
        StringBuffer buf = new StringBuffer();

        for (int l = 0; l < LOG_LENGTH; l++)
        {
            buf.append(LOG_SEPARATOR);
        }
        log( buf.toString() );
    }
}
