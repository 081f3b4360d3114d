package com.ibm.lex.lap.is11;

import com.installshield.event.ISOptionsContext;
import com.installshield.event.ISQueryContext;
import com.installshield.event.ui.ISDialogContext;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.WizardServices;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.net.URL;
import java.text.BreakIterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.regex.PatternSyntaxException;

import javax.swing.JFrame;

public class PanelLAPUniversalConsoleImpl
{
    // BeanId of all the common base LA files bean
    private static String  LAFILES_BEANID          = "lafiles";
    // InstallShield variable used to store the BeanID of the files bean
    private static final String LAFILES_BEANID_PROPERTY  = "LAP_lafilesBeanId";

    // String constants used by InstallShield panel tags
    // LAP resource bundle "com.ibm.lex.lap.res.LapResource"
    private static final String LAPRESOURCE               = "com.ibm.lex.lap.res.LapResource";
    private static final String HEADING 				 = "iswi_heading_key";            // panel heading
    private static final String CLIMSG1_KEY           = "climsg1";    
    private static final String CLIMSG2_KEY           = "climsg2"; 
    private static final String CLICONTMSG_KEY        = "clicontmsg"; 
    private static final String CLICFMMSG_KEY         = "clicfmmsg";
    private static final String CLIACCMSG_KEY         = "cliaccmsg";
    private static final String PRINT_KEY             = "print";
    private static final String VIEW_NON_IBM_KEY      = "view_non_ibm_key";
    private static final String KEY_TITLE             = "title";
 // string that is ncls in the translations files
    private static final String TEXT_ORIG_LANG        = "$L(com.ibm.lex.lap.res.LapResource,language.toggle)";
    private static final String ACCEPT_VAR            = "LAPAccept";
    private static final String DECLINE_VAR           = "LAPDecline";
    
    private static final String ENCODING              = "UTF16";
    
    private static final String DEFAULT_LANGUAGE = "en";  
    private static final String[] supportedLangs = new String[] {"en", "cs", "fr", "de", "it", "ja", "ko", "pl", "pt", "es", "tr", "zh", "zh_TW"}; 
    
	private static WizardServices wizServ;
  	private static Wizard wiz;
  	private ResourceBundle resBundle;
    private boolean bIsEnglish = false; 
    TTYDisplay thisTTY; 

    private static Locale curLocale;    
    private Locale sViewInLocale = Locale.US;
    
    
    /**
     * Console UI code
     * 
     * Shows the license agreement on the console and exits the wizard unless it is accepted.
     **/
    public void consoleInteractionLAPUniversal(ISDialogContext dc) {
    wizServ = dc.getServices();
    thisTTY = ((ConsoleWizardUI)dc.getWizardUI()).getTTY(); 
    wiz = dc.getWizard();
    
    
    //is this language supported
    curLocale = Locale.US;
    // The last entry that matches wins. Either the full default locale (e.g. "zh_TW") or its base
    // language (e.g. "es" for "es_MX") must appear in supportedLangs; otherwise the text stays in
    // US English. curLocale is set to the full default locale even when only the base language
    // matched.
    for (int i = 0; i < supportedLangs.length; i++)
	{
		if (supportedLangs[i].equals(Locale.getDefault().toString()))
		{
			curLocale = Locale.getDefault();
		} else {
			   // try the base language as well for instance es instead of es_Mx
			   if (supportedLangs[i].equals(Locale.getDefault().getLanguage()) == true) 
			   {    
				   // found matching base language
				   curLocale = Locale.getDefault();
			   }
		   }
	} 
    
	// This must run before any license file is looked up, because every resource path is built
	// from LAFILES_BEANID.
	resolveLAFilesBeanId();    
    
	//NLS the resource bundle
    resBundle = ResourceBundle.getBundle("com.ibm.lex.lap.res.LapResource", curLocale);    
    
       // Only an accepted license (1) lets the wizard continue. Every other result, including 0
       // from an error inside showLicenseAgreement, exits the wizard with status 1.
       switch(showLicenseAgreement()) 
       {
       	case(1)://Y
       		break;
       	default: wiz.exit(1);//user hit N
       }
       thisTTY.printLine();
    }
    /**
     * Sets LAFILES_BEANID to the BeanId of the files bean which contains
     * the license agreement files, taken from the InstallShield variable
     * LAFILES_BEANID_PROPERTY when it is set.
     **/    
    private void resolveLAFilesBeanId()
    {
    	String propVal = null;
    	
    	try {
    		// A missing or empty variable, or any exception while reading it, leaves the current
    		// LAFILES_BEANID in place. LAFILES_BEANID is static, so the value chosen here stays
    		// for all later lookups in this class.
    		propVal = wizServ.getISDatabase().getVariableValue(LAFILES_BEANID_PROPERTY);
    		wizServ.logEvent(this, "dbg", "LAFILESbeanidBase="+LAFILES_BEANID);
    		wizServ.logEvent(this, "dbg", "propVal="+propVal);
    		// use the value from the property only if it exists
    		if (propVal != null && propVal.length()>0) {
    			LAFILES_BEANID = propVal;
    		}
    		
    		
    	} catch (Exception e)
    	{
    		// use default: BeanId of the files bean
    	}
    	wizServ.logEvent(this, "dbg", "LAFILES_BEANID-using="+LAFILES_BEANID);
    }

    /**
     * Returns the license agreement text for the given locale, followed by
     * the license information text.
     * 
     * @return the license text, or an error message if it could not be loaded
     **/
    private String getLicenseText( Locale curLocale )
    {
        String sLocale = "";
        String sLicenses;
        try 
        {
            // add the locale to the file name, Trad. chin. requires the entire locale
            if (curLocale.toString().equals("zh_TW")) 
            {
                // if this is chinese we need the entire locale
                sLocale = curLocale.toString(); // lex_Software-Agreement.txt.zh_TW
            }
            else {
                sLocale = curLocale.getLanguage();
            }

                 // text for the license agreement and the license information
                 String sNonIBMText = "";
                 String sLI = "";
                 // The bean id is joined directly with "lafiles/". With the default id this gives
                 // "lafileslafiles/LA_fr".
                 String sLA = getTextLines(wizServ.getApplicationResource(LAFILES_BEANID+"lafiles/"+"LA_"+sLocale));
                 // The license information file is optional. Without it, only the agreement and a
                 // trailing newline are shown.
                 URL liURL = wizServ.getApplicationResource(LAFILES_BEANID+"lafiles/"+"LI_"+sLocale);
                if (liURL != null) {
                    sLI = getTextLines(liURL);
                }
                
                sLicenses = new String(sLA+"\n"+sLI);
        }
        // handle every type of exception.
        catch (IOException e )
        {
            // Ouch, use some default:
            sLicenses = new String("IO Error - Could not load license file ("
                + sLocale + ").  " + e.getMessage());
            wizServ.logEvent(this, "err", e);
        }
        catch (Exception e )
        {
            // Ouch, use some default:
            sLicenses = new String("Error - Could not load license file ("
                + sLocale + ").  " + e.getMessage());
            wizServ.logEvent(this, "err", e);
        }
        return sLicenses;
    }

    /**
     * Intelligently breaks a string to fit on the console.
     * 
     * @return array of strings to print
     **/
    public String[] breakText( String inText, int panelWidth, int subIndentLevel,
        Locale curLocale )
    {
        String[] inTextArray = new String[1];

        try
        {
            // A PatternSyntaxException makes this return a one-element array holding null.
            return( breakText( new String[] { inText }, panelWidth, subIndentLevel,
                curLocale ) );
        }
        catch( PatternSyntaxException pse )
        {
            System.out.println( "breakText error-" + pse.getMessage() );

        }
        return( inTextArray );
    }

    /**
     * Breaks an array of strings for paging
     * 
     * @return array of strings to print
     **/
    public String[] breakText( String[] inArray, int panelWidth,
        int subIndentLevel, Locale curLocale )
    {
        StringBuffer subIndent = new StringBuffer( "" );
        boolean bLineFinished = false;
        String sLineSeparator = System.getProperty( "line.separator" );

        // build a string buffer of spaces that is the length of the indent
        for( int i = 0; i < subIndentLevel; i++ )
        {
            subIndent = subIndent.append( " " );
        }

        // The 10 is just a margin. The screen is made a bit narrower than the true
        // size to avoid anything that might wrap around.
        int maxLineLength = panelWidth - subIndentLevel - 10;

        if( inArray == null )
        {
            // can't break a null sentence...
            return( null );
        }

        // Create and populate BreakIterator.
        Vector outText = new Vector();
        BreakIterator boundary = null;
        int start = 0;                // Beginning of the touple.
        int end = 0;                // End of the touple

        // Loop through all strings and concatenate the characters inside
        // word boundaries.
        for( int i = 0; i < inArray.length; i++ )
        {
            // A new line BreakIterator is created for each input string, using the locale's own
            // break rules, such as the rules for Japanese or Chinese.
            boundary = BreakIterator.getLineInstance( curLocale );

            String sText = inArray[i];
            if( sText == null )
            {
                // for a line that is supposed to blank
                sText = " ";
            }
            boundary.setText( sText );

            start = boundary.first();
            end = boundary.next();

            while( end != BreakIterator.DONE )
            {
            	try
                {
                	//Check for several types of 2nd to last character
                    if(sText.charAt(end-2) == '\n' || //@ end
                    		sText.charAt(end-1) == '\n' ||
                    		sText.charAt(end-2) == '\r' ||
                    		sText.charAt(end-1) == '\r' ||
                    		//Check for line sep char
                    		sText.substring(end - (sLineSeparator.length() + 1),
                                    					 end).endsWith(sLineSeparator)
                        )
                {
                        bLineFinished = true; //save this buffer
                }
                else
                {
                    bLineFinished = false;
                }
                }
                catch (Exception e)
                {
                	// too close to the start of the text; keep the last result
                }

                // if the line is too long, roll back one word then add it to the list.
                // the current start then becomes the rolled back word-which is end of
                // last word
                if( (end - start) > maxLineLength )
                {
                    end = boundary.previous();
                    if( end <= start )
                    {
                        // a single word longer than a line is kept whole
                        end = boundary.next();
                    }
                    // Every output line is prefixed with the indent. The text's own newline
                    // characters stay inside the substrings.
                    outText.addElement( subIndent.toString() +
                                        sText.substring( start, end ) );

                    start = end;
                }
                else if( bLineFinished )
                {
                    // add the string from start to end to the list.
                    outText.addElement( subIndent.toString() +
                                        sText.substring( start, end ) );

                    start = end;

                }

                end = boundary.next();
            }

            // Now if the last carriage return was not added, add it here
            outText.addElement( subIndent.toString() +
                                sText.substring( start,
                                                      sText.length() ) );

        }

        outText.trimToSize();
        String[] ret = null;
        ret = new String[outText.size()];
        outText.copyInto( ret );

        return( ret );
    }

    /**
     * Builds the prompt shown below each page of license text, listing the
     * choices available on the console.
     * 
     * @return the prompt message
     **/
    private String[] getCLIMessage()
    {
        // The last two characters of the "clicontmsg" text are removed so that the optional
        // choices can be added before the closing ".\n".
        StringBuffer sbMessage = new StringBuffer( resBundle.getString(CLICONTMSG_KEY)
            .substring( 0, resBundle.getString(CLICONTMSG_KEY).length() - 2 ) );

        // printing needs a graphics environment
        boolean bNoGraphics = false;
        try
        {
            // Creating a JFrame throws when there is no display. The print choice "3" is offered
            // only when a frame can be created.
            new JFrame();
        }
        catch( Throwable t )
        {
            bNoGraphics = true;
        }
        if( !bNoGraphics )
        {
            sbMessage.append( ", \"3\" " + resBundle.getString(PRINT_KEY) );
        }
        if( isNonIBMFileAvailable() )
        {
            sbMessage.append( ", \"4\" " + resBundle.getString(VIEW_NON_IBM_KEY) );
        }
        // Choice "5" appears only when the shown language and the alternate language differ. On an
        // English system the two are equal, so the toggle is not offered at first.
        if( curLocale.getLanguage() != sViewInLocale.getLanguage() )
        {
            if( bIsEnglish )
            {
                sbMessage.append( ", \"5\" " + wizServ.resolveString(TEXT_ORIG_LANG) );
            }
            else
            {
                sbMessage.append( ", \"5\" English" );
            }
        }
        sbMessage.append( ".\n" );

        String[] sMessage = new String[1];
        sMessage[0] = sbMessage.toString();
        return( sMessage );
    }

    /**
     * Pages through the license text on the console. After each page the user
     * may go to the next page (Enter), accept (1), decline (2), print (3), view
     * the third-party license (4), toggle the language (5) or go to the
     * previous page (99). After the last page the user is asked to accept or
     * decline; a decline that is not confirmed restarts the paging.
     *
     * @return the user's final choice, 1 when accepted; 0 on error
     **/
    public int showLicenseAgreement( ) 
    {
        // The license:
        String[] fullLicenseText = null;

        //user input
        String input;
        
        // Strings to hold messages for breaking the license agreement: 
        String[] messageLines=null;
        
        // Num lines per page of text:
        int pageLines=-1;
        
        // Current top line for paging:
        int pageStart=0;
        
        //user choice:
        int choice=-1;
        
        // Do one page at a time:
        pageLines = thisTTY.getPageLineCount();
  
        try
        {
            // First, the text on every page before the license text:
            messageLines=breakText(getCLIMessage(), thisTTY.getWidth(), 0, curLocale);
            
            // Now the license:
            pageLines -= 4; // Leave room for the question.

            // The license is indented by four spaces, and the width of the line is reduced by the
            // same amount.
            fullLicenseText = breakText( getLicenseText(curLocale), thisTTY.getWidth(), 4, curLocale );//five spaces
            
            // scroll through all lines
            int maxLines = fullLicenseText.length;            
            
            // The outer loop repeats the paging only when a decline is not confirmed at the end.
            // Every other path leaves through return.
            while (true)
            {
            for (; pageStart < maxLines; )
            {
                // Fill the page buffer with this set of lines, leaving room at the bottom
                // for the question:
                for( int i=pageStart; i < pageStart + pageLines; i++ )
                {
                    if( i < maxLines )
                    {
                    	thisTTY.printLine( fullLicenseText[i] );
                    }
                }
                //display license section
                choice=-1;
                // TTY display, repeated until a valid value is entered:
                while( !(choice == 0 ||
                		choice == 1 ||
                		choice == 2 ||
                		choice == 99 ||
                		(choice == 4 && isNonIBMFileAvailable()) ||
                		choice == 3 ||
                		choice == 5) )
                {
                    // display prompting question
                    thisTTY.printLine();
                    for( int i = 0; i< messageLines.length; i++)
                    {
                    	thisTTY.printLine( messageLines[i]);
                    }

                    // Retrieve user input and convert to number:
                    input = thisTTY.prompt( "" );                    
                    choice = getUserInput(input);
                }

                // Do what the choice says:
                switch( choice )
                {
                // An empty entry moves to the next page. Once pageStart passes maxLines, paging
                // ends and the final accept question follows.
                case(0)://new page-or done
                		if (pageStart < maxLines)
                		{
                			pageStart = pageStart + pageLines;
                		}
                        break;
                case(1)://Accept
                	return(1);
                case(3)://print current language
                	doPrint();
                	break;
                case(4)://view non-IBM
                	thisTTY.printPage(getNonIBMText());
                	break;
                // A toggle rebuilds the bundle, prompt and license text in the other language and
                // restarts at the first page.
                case(5)://Toggle language
                    // toggle between English and language supported text;
                    // Note that if the platform's language is English the toggled language
                    // will also be English.
                    bIsEnglish = !bIsEnglish;
                    if (bIsEnglish)
                    {
                        curLocale = Locale.US;
                        sViewInLocale = Locale.getDefault();
                    } else {
                        curLocale = Locale.getDefault();
                        sViewInLocale = Locale.US;
                    } 
                    // toggle the resource bundle
                    resBundle = ResourceBundle.getBundle("com.ibm.lex.lap.res.LapResource", curLocale);    
                    
                    // re-display the new CLI message and files
                    messageLines=breakText(getCLIMessage(), thisTTY.getWidth(), 0, curLocale);
                    
                    // Now the license:
                    fullLicenseText = breakText( getLicenseText(curLocale), thisTTY.getWidth(), 4, curLocale );
                    
                    maxLines = fullLicenseText.length;
                    pageStart = 0; // reset to start
                    break;
                case(2)://Cancel, or
                	// If confirmDecline returns 0, the decline is withdrawn and the current page
                	// is shown again.
                	choice = confirmDecline();                        	
                	if (choice == 1 || choice == 2)
                	{
                		//Accepting or Canceling
                		return(choice);
                	}                            
                    break;
                case(99)://prev page
                	// Going back from the first page stays on the first page.
                	pageStart = pageStart - pageLines;
                	if (pageStart < 0)
                	{   
                		pageStart = 0;
                	}
                	break;
                } // end switch
            }//end for loop through pages
            
            choice=-1;
            // After the last page, only 1 or 2 ends this question. An empty entry (0) asks again.
            String[] acceptLines = breakText( resBundle.getString(CLIACCMSG_KEY), thisTTY.getWidth(), 0, curLocale );
            
            //confirm the acceptance of the license
            while (!(choice == 1 || choice == 2))
            {
                // display question
            	for( int i= 0; i < acceptLines.length; i++)
            	{
            		thisTTY.printLine( acceptLines[i]);
            	}
                
            	//click accept/cancel            	
            	input = thisTTY.prompt( "" );
            	
                choice = getUserInput(input);
            }// end while (accept choice)

            // Do what the choice says:
            switch( choice )
            {
                case(1)://Accept
                    return(choice);
                case(2)://Cancel, still or
                	choice = confirmDecline();
                	
                	// 0 from the confirmation restarts paging at the first page of the license.
                	if (choice != 0)
                	{
                		//Accepting or Canceling
                		return(choice);
                	}
                	// Don't cancel: back to the start of the license
                	pageStart = 0;
                    break;
            } // end switch
            }
     }//end try
        catch (Exception e) 
        {
        	// Any exception while paging is only printed, and the method then returns 0, which the
        	// caller treats as not accepted.
        	e.printStackTrace();
        }
        
              
        return(0);
       
    }//end show license
    
    private int confirmDecline()
    {
    	// confirm canceling
    	String[] confirmLines = breakText( resBundle.getString(CLICFMMSG_KEY), thisTTY.getWidth(), 0, curLocale );

        int choice = -1;
        String input = null;
        
        // keep asking until 0, 1 or 2 is entered
        while (!(choice == 0 || choice == 1 || choice == 2))
        {
            // display question
        	for( int i= 0; i < confirmLines.length; i++)
        	{
        		thisTTY.printLine( confirmLines[i]);
        	}
        	
        	//click accept/cancel            	
        	input = thisTTY.prompt( "" );
        	
            choice = getUserInput(input);
        }// end while (accept choice)
    	
        // Return the response as given
        return(choice);
    }
    
    /**
     * Returns the user input as an int. If the user does not enter an integer, a -1 is returned.
     * 
     * This class' reason for existence: Whan a challenged user hits Enter (Return) without any
     * data, that should be interpreted as "new page".
     *
     * @param userResponse: as entered at the prompt by the user
     * @return 0 when a blank response is entered. -1 when a bad value is entered. Else, returns an
     *         integer
     **/
    private int getUserInput( String userResponse )
    {
        int choice=-1;

        try
        {
            // Only an entry that is blank after trimming counts as Enter. Numbers are parsed
            // without trimming, so " 1" gives -1.
            if( userResponse.trim().equals("") )
            {
                // User just hit Enter (or spaces), which means no choice,
                // so return 0:
                choice = 0;
            }
            else
            {
                choice = Integer.parseInt( userResponse );
            }
        }
        catch( NumberFormatException nfe )
        {
            // Anything else is a bad value, so return -1:
            choice = -1;
        }

        return( choice );
    }

    /**
     * Returns whether the third-party license file exists
     * 
     * @return true if the file is available
     **/
    private boolean isNonIBMFileAvailable()
    {
        try
        {
        	// The file counts as available only when the resource URL is not null. Any exception
        	// while looking it up also counts as not available.
        	return wizServ.getApplicationResource(LAFILES_BEANID+"lafiles/"+"non_ibm_license") != null;
        }
        // no nli's
        catch (Exception e)
        {
        	wizServ.logEvent(this, "dbg", LAFILES_BEANID+"lafiles/"+"non_ibm_license"+" not available.");
        	return false;
        }
    }
    
    
    /**
     * Prints the license text of the current locale.
     **/
    private void doPrint() 
    {
    	double lineskip   = 1 ;

        double topmargin = .5;
        double bottommargin = .5;
        double leftmargin = .5;
        double rightmargin = .5;
        double indentdistance = .5;
        
        try 
        {
            JFrame frame = new JFrame();
            // The native print dialog is shown. If the user cancels, printJob is null and nothing
            // is printed.
            PrintJob printJob = frame.getToolkit().getPrintJob(frame,
                    resBundle.getString(KEY_TITLE),
                    null);
            // The frame is only the parent of the print dialog.
            frame.dispose();
            if (printJob == null) 
            {
                return;
            }
            
            Graphics g = printJob.getGraphics();
            if (g == null) 
            {
                return;
            }

            // A 10-point plain font in the default family is used for every page. The font must be
            // set again on each new page's Graphics.
            Font f = new Font(null, Font.PLAIN, 10);
            g.setFont(f);

            FontMetrics fm = g.getFontMetrics(f);
            int fontHeight = fm.getHeight();
            Dimension pd = printJob.getPageDimension();
            // The page is taken to be 8.5 inches wide. For example, a width of 612 gives 72 units
            // per inch.
            double PointsPerInch = (pd.width)/8.5;
            
            // Both margins plus the indent, 1.5 inches in total, are removed. At 72 per inch, a
            // width of 612 leaves 504 for text.
            int pagewidth = pd.width - (int)((leftmargin+rightmargin+indentdistance)*PointsPerInch);
            int pageheight = pd.height - (int)((topmargin+bottommargin+indentdistance)*PointsPerInch);
            // With lineskip 1, this is the page height divided by the font height. For example,
            // 792 - 108 = 684, and with a height of 12 that gives 57 lines per page.
            int linesPerPage = (int)(pageheight / (fontHeight * lineskip));
            
            // break the license text into lines that fit the page
            String[] text = breakTextPrint(pagewidth, fm, getLicenseText(curLocale),Locale.getDefault());
            
            int numLines = text.length;
            int y = 0;        
            int x = (int)(PointsPerInch*leftmargin);
            int topOfPage = (int)(PointsPerInch*topmargin);
            // With lineskip 1 there is no extra space between lines.
            int lineSkip = (int)(fontHeight*(lineskip-1));
            //i is total lines written so far
            y = topOfPage;
            for (int i = 0; i < numLines; i++) {
                
                y = y + fontHeight;

                g.drawString(text[i], x, y); //draw string doesnt get rid of \r  
                // The page is finished after every linesPerPage lines unless the last line was
                // drawn; the last page is finished after the loop. Getting a new Graphics from the
                // PrintJob starts the next page.
                if ((((i+1) % linesPerPage) == 0) && 
                        (i != (numLines-1))) {

                    
                    // need to start a new page
                    g.dispose();
                    g = printJob.getGraphics();
                    if (g == null) 
                    {
                        return;
                    }
                    else
                    {
                        // reset the graphics to reflect the font
                        g.setFont(f);
                        y = topOfPage;
                    }
                }
                y = y + lineSkip;
            
                
            }
            g.dispose();
            printJob.end();
        } catch (Exception e) {
            wizServ.logEvent(this, "err", e);
        } catch (Throwable t) {
            wizServ.logEvent(this, "err", t);
        }
    }
    /**
     * Returns the third-party license text
     *
     * @return the text, or a message if it could not be loaded
     **/
    private String getNonIBMText()
    {
    	// This message is returned when the read fails with an IOException.
    	String HTMLnonIBMtext = new String("Non-Example license file could not be loaded.");    	
        try
        {	
            HTMLnonIBMtext = getTextLines(wizServ.getApplicationResource(LAFILES_BEANID+"lafiles/"+"non_ibm_license"));
        }
        catch (IOException ioe)
        {	wizServ.logEvent( this, "err", ioe);            
        }
        
        return HTMLnonIBMtext;
    }


    /**
     * Reads the UTF-16 text from the URL, replacing each \r with a space.
     *
     * @param URL url with resource
     * 
     * @return the text read
     **/
    private String getTextLines(URL url) throws IOException
    {
        InputStream stream = null;
        int length = 0;
        int nRead;

        // The first buffer size; the buffer is doubled when less than one chunk is free
        byte[] inbuf = new byte[262142]; 
        StringBuffer sbLines = new StringBuffer("");
        
        // A null URL makes openStream throw, so a missing license file shows up as an exception in
        // the caller.
        stream = url.openStream();
        // process the stream and store it
        // in exactly sized byte array
        if( stream != null )
        {
            try
            {
                while((nRead = stream.read(inbuf, length, 1024)) != -1) 
                {
                	// attempt to read in 1024 byte chunks
                	// and loop detects end of the stream
                    length = length + nRead;
                    if (length + 1024 > inbuf.length)
                    {
                        byte[] grown = new byte[inbuf.length * 2];
                        System.arraycopy(inbuf, 0, grown, 0, length);
                        inbuf = grown;
                    }
                }
            }
            finally
            {
                stream.close();
            }
        
        // create exact copy the the data read
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++)
        {
            data[i] = (byte)inbuf[i];
        }

        if(data != null)
        {
        
            ByteArrayInputStream bais = 
            new ByteArrayInputStream(data);
            BufferedReader inBR = 
            new BufferedReader(new InputStreamReader(bais, "Unicode"));

            Vector vecLines = new Vector(1); // initial capacity 1
            int reallengthRead = 0; // chars actually read
            // One char per byte is always enough, because UTF-16 needs at least two bytes per
            // char. An empty file gives an empty buffer, whose read returns 0, not -1.
            char cbuf[] = new char[Array.getLength(data)];
            while( (reallengthRead = inBR.read(cbuf)) > 0)//OK
            {
                // replace the \r in the string so that the string writes
                // appropriately on the page, any remaining cr's will mess this up
                vecLines.addElement(new String(cbuf, 0, reallengthRead).replace('\r',' '));
            }

            bais.close();
            inBR.close();

            vecLines.trimToSize();
       
            for (int i = 0; i < vecLines.size(); i++)
            {
            	// A newline is added after each chunk that was read. Chunk boundaries come from
            	// reads, not from lines, so the result can end with an extra newline.
            	sbLines.append(vecLines.elementAt(i)+"\n");
            
            }
        }
        }
        
        return sbLines.toString();
    }//end method


    /**
     * Intelligently breaks a string to fit in a panel used by doPrint.
     *
     * @param panelWidth Jpanel width being used
     * @param fontMetrics font
     * @param originalText text
     * @return array of strings to display on panel 
     * 
     **/
    private String[] breakTextPrint(int panelWidth, FontMetrics fontMetrics,String originalText, Locale curLocale)
    {
        String[] inText = new String[1];

        try
        {
            return( breakTextPrint( panelWidth, fontMetrics, new String[] { originalText }, curLocale));
        }
        catch( PatternSyntaxException pse )
        {
            System.out.println( "breakTextPrint error-" + pse.getMessage() );

        }
        return( inText );
    }
    

    
    /**
     * Breaks an array of strings into indented sections used by doPrint
     *
     * @param panelWidth Jpanel width being used
     * @param fontMetrics font
     * @param inArray text
     * @param curLocale current Locale
     * @return the string array to display 
     **/
    private String[] breakTextPrint(int panelWidth, FontMetrics fontMetrics, String[] inArray, Locale curLocale)
    {
        
        boolean bLineFinished = false;
        
        String sLineSeparator = System.getProperty("line.separator");
        
        if (inArray == null)
        {
            // can't break a null sentence...
            return(null); 
        }
        
        Vector vecOutText = new Vector();
       
        int start;
        int end;
        StringBuffer sbTouple = new StringBuffer("");
        
        // Loop through all strings and concatenate the characters inside
        // word boundaries.
        for (int i = 0; i < inArray.length; i++)
        {            
            BreakIterator boundary = BreakIterator.getLineInstance(curLocale);
            String sText = inArray[i];
            if (sText == null)
            {
                // for a line that is supposed to blank
                sText = " ";
            }
            

            boundary.setText(sText);
            
            // calculate the bounds:
            start = boundary.first(); // beginning of first word
            end = boundary.next();    // end of first word
            int lineWidth = 0;        // printed width of the buffer
            sbTouple = new StringBuffer("");//reset
            
            
            while (end != BreakIterator.DONE) 
            {
                // The piece from start to end includes any trailing spaces or newline. Its width
                // is measured with the printer font.
                String sTouple = new String(sText.substring(start, end));

                try
                {
                    if(sText.charAt(end-2) == '\n' ||
                    		sText.charAt(end-1) == '\n' ||
                    		sText.charAt(end-2) == '\r' ||
                    		sText.charAt(end-1) == '\r' ||
                            sText.substring(end - (sLineSeparator.length() + 1),
                                                 end).endsWith(sLineSeparator))
                    {
                        bLineFinished = true; //save this buffer
                    }
                    else
                    {
                        bLineFinished = false;
                    }
                }
                catch (Exception e)
                {
                    // too close to the start of the text; keep the last result
                }
                
                int boundsLength = fontMetrics.stringWidth(sTouple);
                
                // A word that would overflow starts a new line. If the buffer is still empty, this
                // adds an empty line before it.
                if ((lineWidth + boundsLength) > panelWidth)
                {
                    vecOutText.addElement(sbTouple.toString());
                    // start using a new buffer, and add this word to it
                    sbTouple = new StringBuffer(sTouple);
                    lineWidth = boundsLength;
                }
                else
                {
                    // append next word and continue building
                    sbTouple.append(sTouple);
                    lineWidth = lineWidth + boundsLength;
                }
                
                // A hard line break in the text always ends the printed line, even when the buffer
                // is short.
                if (bLineFinished)
                {
                    // wrap it up and start over...
                    vecOutText.addElement(sbTouple.toString());
                    sbTouple = new StringBuffer("");
                    lineWidth = 0;
                }

                // Setup for looking for the bounds of the next word.
                start = end;
                end = boundary.next();
            }
            
            // save last buffer
            vecOutText.addElement(sbTouple.toString());
        }


        vecOutText.trimToSize();
        String[] ret = new String[vecOutText.size()];
        vecOutText.copyInto(ret);
        
        return(ret);
    }
    
    /**
     * Query code called during preview mode; nothing to do here.
     * 
     * @param qc the query context to use
     **/
    public void queryEnterLAPUniversal(final ISQueryContext qc) 
    {
    }
    
    /**
     * Generates the options template entry for accepting the license.
     **/
    public void generateOptionsEntriesLAPUniversal(final ISOptionsContext optionsContext) 
    {
        String description = "Has the license been accepted";
        String help = "The license must be accepted before installation so this value must be true for the install to be successful.\n\n Example: -V licenseAccepted=true";
        String template = "-V licenseAccepted=";

        // Both branches give "-V licenseAccepted=true". The template always suggests acceptance.
        if (optionsContext.getValueType() == 1) 
        {
            // built-in type behavior
            template += "true";
        } 
        else 
        {
            // default type behavior
            try 
            {
                template += "true";
            } 
            catch (final Exception e) 
            {
                template += "true";
            }
        }

        OptionsTemplateEntry entry = new OptionsTemplateEntry(description, help, template);
        // The entry is added to the options file that the wizard generates.
        optionsContext.getOptionEntries().addElement(entry);
    }
    
    
}
