package com.ibm.lex.lap.is11;

import com.installshield.event.ISOptionsContext;
import com.installshield.event.ISQueryContext;
import com.installshield.event.ui.ISControlContext;
import com.installshield.event.ui.ISDialogContext;
import com.installshield.event.ui.ISDialogQueryContext;
import com.installshield.ui.controls.ISButton;
import com.installshield.ui.controls.ISContainer;
import com.installshield.ui.controls.ISFlowLabel;
import com.installshield.ui.controls.ISFrame;
import com.installshield.ui.controls.ISHtmlControl;
import com.installshield.ui.controls.ISRadioButton;
import com.installshield.util.UserInputRequest;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.swing.SwingWizardUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class LAPanel11 implements Runnable {

	/**
	 * Not final: resolveLAFilesBeanId() may overwrite this from the LAP_lafilesBeanId variable.
	 * Every license path is built as this id + "lafiles/" + file name.
	 */
	private static String LAFILES_BEANID = "lafiles";
	private static final String LAFILES_BEANID_PROPERTY = "LAP_lafilesBeanId";

	private static final String HEADING = "LAPHeading";
	private static final String LICENSE = "LAPLicense";

	private static final String ACCEPT = "LAPAccept";
	private static final String DECLINE = "LAPDecline";
	private static final String VIEWINX = "LAPViewInX";
	private static final String VIEWNONIBM = "LAPViewNonIBM";

	private static final String PRINT = "LAPPrint";

	private static final String NEXT = "next";

	private static final String VARIABLELICENSEACCEPTED = "licenseAccepted";

	private static final String LAPRESOURCE = "com.ibm.lex.lap.res.LapResource";
	private static final String KEY_ACCEPT					= "iswi_accept_key";
	private static final String KEY_ACCEPTWITHNONIBM			= "iswi_accept_with_non_ibm_key";
	private static final String KEY_DECLINE					= "iswi_decline_key";
	private static final String KEY_HEADING 					= "iswi_heading_key";

	private static final String KEY_YES						= "yes";
	private static final String KEY_NO 						= "no";
	private static final String KEY_DECLINE_MSG_A			= "declinedMsgA";
	private static final String KEY_DECLINE_MSG_B			= "declinedMsgB";

	public static final String KEY_PRINT =  "print";
	public static final String KEY_VIEWNONIBM = "view_non_ibm_key";
	public static final String KEY_TITLE = "title";

	private static final String TEXT_ORIG_LANG = "$L(com.ibm.lex.lap.res.LapResource,language.toggle)";

	private static final String ENCODING = "UTF16";

	private volatile Thread threadLoadLicense=null;

	static SwingWizardUI wizUI;
	static ISFrame LAPFrame;
	static WizardServices wizServ;
	static Wizard wiz;
	static ResourceBundle resBundle;
	static String localeDefault;

	private ISHtmlControl txtLicense = null;
	private ISRadioButton acceptButton;

	private static final String DEFAULT_LANGUAGE = "en";
	private static final String [] supportedLangs = {"en","cs","fr","de","it","ja","ko","pl","pt","es","tr","zh","zh_TW"};

	private static boolean bIsEnglish = false;

	public void initializeUILAP(ISDialogContext context) {
		bIsEnglish = false;
		wizUI = (SwingWizardUI) context.getWizardUI();
		LAPFrame = context.getISFrame();
		wizServ = context.getServices();
		wiz = context.getWizard();

		// zh_TW is the only locale kept with its country part, so it can match the "zh_TW" entry.
		// All other locales are reduced to their language code, for example fr_CA becomes "fr".
		if(Locale.getDefault().toString().equalsIgnoreCase("zh_tw"))
			localeDefault = Locale.getDefault().toString();
		else
			localeDefault = Locale.getDefault().getLanguage();


		// Any language without an entry in supportedLangs falls back to English, so a matching LA_
		// file name is always formed.
		if (isSupportedLang(localeDefault) == false) {localeDefault = DEFAULT_LANGUAGE;}
		//Disable next button
		ISButton bttnNext = LAPFrame.getButton(NEXT);
		if (bttnNext!=null) bttnNext.setEnabled(false);
		try {
			context.getISPanel().getButton(VIEWINX);
			ISButton viewNonIBMLicense = context.getISPanel().getButton(VIEWNONIBM);

			txtLicense = context.getISPanel().getISHtmlControl(LICENSE);

			acceptButton = context.getISPanel().getRadioButton(ACCEPT);

			resolveLAFilesBeanId();

			// Load the license text in the background
			threadLoadLicense = new Thread(this,"loadLicense");
			threadLoadLicense.start();

			// The license area ends 2 pixels above the third-party license button when that file
			// exists. Otherwise it stretches down to the accept radio button.
			if(isNonIBMFileAvailable()){
				Dimension newSize = new Dimension((int)txtLicense.getSize().getWidth(),(int)(viewNonIBMLicense.getLocation().getY() - txtLicense.getLocation().getY() - 2));
				txtLicense.setSize(newSize);
			}
			else {
				Dimension newSize = new Dimension((int)txtLicense.getSize().getWidth(),(int)(context.getISPanel().getControl(ACCEPT).getLocation().getY() - txtLicense.getLocation().getY()));
				txtLicense.setSize(newSize);
			}
			loadDialog(context.getISPanel(),false);

		} catch(Exception e){
			wizServ.logEvent(this,"err","Exception in initializeUILAP-" + e.getMessage());
		}
	}

	private boolean isNonIBMFileAvailable(){
		try {
			// A lookup that throws counts as "not available", so the panel is then laid out
			// without the third-party button.
			return wizServ.getApplicationResource(LAFILES_BEANID + "lafiles/" + "non_ibm_license") != null;
		}catch(Exception e){
			wizServ.logEvent(this,"dbg",LAFILES_BEANID + "lafiles/" + "non_ibm_license" + " not available." );
			return false;
		}
	}

	private void doDisplyReadmeDialog(){
		JFrame frame = null;
		if(frame == null){
			frame = new JFrame();
			frame.addNotify();
			{
				frame.setVisible(false);
			}
		}
		JReadmeDialog dlgExternalReadme = new JReadmeDialog(frame, "Software License Agreement", false);

		// The dialog starts at 5% of the wizard width in from the wizard's left edge, is 90% of
		// its width, and has the same top and height, so it sits centred over the wizard.
		dlgExternalReadme.setBounds(new Rectangle((int) (wizUI.getFrame().getBounds().x + wizUI.getWidth()*0.05),
				wizUI.getFrame().getBounds().y,
				(int) (wizUI.getWidth()*0.9),
				wizUI.getHeight()));
		dlgExternalReadme.setVisible(true);

		try {
			dlgExternalReadme.setReadmeText(getNonIBMText());

		} catch (Exception e) {
			e.printStackTrace();

		}
		// setReadmeText already moves the caret to 0. Setting it again keeps the view at the top
		// of the text.
		dlgExternalReadme.getReadmeTextArea().setCaretPosition(0);
		dlgExternalReadme.getReadmeTextArea().setEditable(false);

	}

	private String getNonIBMText() {
		// This text is returned when getTextLines throws IOException. Other exceptions are not
		// caught here.
		String nonIBMText = "Non-Acme license file could not be loaded.";

		URL url;
		try {
			// Try to read the third-party license file
			url = wizServ.getApplicationResource(LAFILES_BEANID + "lafiles/" + "non_ibm_license");
			nonIBMText = getTextLines(url);
		}
		catch (IOException e) {
			wizServ.logEvent(this, "err", e);
		}

		return nonIBMText;
	}


	public void queryExitLAP(ISDialogQueryContext context) {

		try{
			String decision = context.getServices().getISDatabase().getVariableValue(ACCEPT);

			// Any value other than "true", case-insensitive, is treated as not accepted and
			// triggers the confirmation prompt.
			if(!decision.equalsIgnoreCase("true")){  //if user selected the "I accept" radio button, get outta here!

				//Get the appropriate resource bundle
				if (bIsEnglish) {
					resBundle = ResourceBundle.getBundle(LAPRESOURCE, new Locale("en"));
				} else {
					resBundle = ResourceBundle.getBundle(LAPRESOURCE, new Locale(localeDefault));
				}

				String yes = new String(resBundle.getString(KEY_YES));
				String no = new String(resBundle.getString(KEY_NO));
				Object[] options = { yes, no};

				UserInputRequest request1 = new UserInputRequest(
						resBundle.getString(KEY_TITLE),
						resBundle.getString(KEY_DECLINE_MSG_A) + "\n\n" + resBundle.getString(KEY_DECLINE_MSG_B),
						2,
						options,
						no);


				UserInputRequest response = context.getWizardUI().userInputRequested(request1);
				Object resp = response.getResponse();
				// The response is compared by reference against the yes object placed in options,
				// not by string content.
				if(resp == yes){
					// Confirming the decline ends the whole wizard with exit code 1.
					context.getWizard().exit(1);
				} else {
					// Answering no vetoes leaving the panel, so the user stays on the license
					// page.
					context.setReturnValue(false);
				}
			}
		}
		catch (ServiceException e) {
			context.getWizardUI().displayUserMessage("", e.getMessage(), 1);
		}
	}

	public void checkedLAPAccept(ISControlContext context) {
		//When user chooses to accept, enable next button
		ISButton bttnNext = LAPFrame.getButton(NEXT);
		// Next is enabled on either choice. Decline is then handled when the user tries to leave,
		// in queryExitLAP.
		if (bttnNext!=null) bttnNext.setEnabled(true);
	}

	public void uncheckedLAPAccept(ISControlContext context) {
	}

	public void checkedLAPDecline(ISControlContext context) {
		//When user choose to decline, enable next button

		ISButton bttnNext = LAPFrame.getButton(NEXT);
		if (bttnNext!=null) bttnNext.setEnabled(true);

	}

	public void enteredLAPUniversal(ISDialogContext context) {
		// This disables and enables "Next" button on the entered event
		ISButton bttnNext = LAPFrame.getButton(NEXT);
		boolean enabled = false;
		try {
			if(null!=bttnNext){
				// On re-entry, Next is enabled only if one of the two radio variables already
				// reads "true". Otherwise it stays disabled until a choice is made.
				enabled = context.getServices().getISDatabase().getVariableValue(ACCEPT).equalsIgnoreCase("true") ||
				context.getServices().getISDatabase().getVariableValue(DECLINE).equalsIgnoreCase("true");
				bttnNext.setEnabled(enabled);
			}

		} catch (ServiceException e) {
			// dont enable next button
			if(null!=bttnNext){
				bttnNext.setEnabled(enabled);
			}
		}

	}

	public void queryEnterLAPUniversal(ISQueryContext context) {
	}

	public void buttonClickedLAPViewInX(final ISControlContext context) {
		//Reverse the language
		bIsEnglish = !bIsEnglish;
		loadDialog(context.getISContainer(),true);
	}

	private void loadDialog(ISContainer lapContainer,boolean bLoadText) {
		try{
			String actLocale = DEFAULT_LANGUAGE;

			ISHtmlControl htmlLicense = lapContainer.getISHtmlControl(LICENSE);
			ISFlowLabel lblHeading = lapContainer.getFlowLabelControl(HEADING);
			ISRadioButton declineButton = lapContainer.getRadioButton(DECLINE);
			ISRadioButton agreeButton = lapContainer.getRadioButton(ACCEPT);
			ISButton viewNonIBMLicense = lapContainer.getButton(VIEWNONIBM);
			ISButton viewInEnglish = lapContainer.getButton(VIEWINX);
			ISButton printLicense = lapContainer.getButton(PRINT);

			// Optimize the Panel redraws
			lblHeading.setVisible(false);
			declineButton.setVisible(false);
			printLicense.setVisible(false);
			agreeButton.setVisible(false);
			htmlLicense.setVisible(false);
			viewInEnglish.setVisible(false);
			viewNonIBMLicense.setVisible(false);

			// The toggle button is shown here only in English mode. In native mode its visibility
			// is decided at the end of this method.
			if(bIsEnglish) {
				actLocale = DEFAULT_LANGUAGE;
				viewInEnglish.setText(TEXT_ORIG_LANG);
				viewInEnglish.setVisible(true);
			} else {
				actLocale = localeDefault;
				viewInEnglish.setText("English");
			}
			resBundle = ResourceBundle.getBundle(LAPRESOURCE, new Locale(actLocale));


			lblHeading.setText(resBundle.getString(KEY_HEADING));

			// Get labels for buttons
			declineButton.setText(resBundle.getString((KEY_DECLINE)));
			printLicense.setText(resBundle.getString(KEY_PRINT));

			// This is resolved again on every load so that a changed LAP_lafilesBeanId variable
			// takes effect before any license file is looked up.
			resolveLAFilesBeanId();

			if (bLoadText) {
				loadLicenseText(htmlLicense,actLocale);
			}


			// Show the third-party license button when its file is available
			if(isNonIBMFileAvailable()){
				// With a third-party file present, the accept label changes to the variant that
				// covers both licenses.
				agreeButton.setText(resBundle.getString((KEY_ACCEPTWITHNONIBM)));
				viewNonIBMLicense.setText(resBundle.getString(KEY_VIEWNONIBM));
				viewNonIBMLicense.setAccessibleName(viewNonIBMLicense.getText());
				viewNonIBMLicense.setVisible(true);
			}
			else{

				agreeButton.setText(resBundle.getString((KEY_ACCEPT)));
			}

			// Update the accessible names to match the text
			agreeButton.setAccessibleName(agreeButton.getText());
			declineButton.setAccessibleName(declineButton.getText());
			printLicense.setAccessibleName(printLicense.getText());
			lblHeading.setAccessibleName(lblHeading.getText());
			// The license area takes the heading text as its accessible name.
			htmlLicense.setAccessibleName(lblHeading.getText());

			lblHeading.setVisible(true);
			declineButton.setVisible(true);
			printLicense.setVisible(true);
			agreeButton.setVisible(true);
			htmlLicense.setVisible(true);

			// Don't show the InX button for English
			if (localeDefault != DEFAULT_LANGUAGE) {
				viewInEnglish.setVisible(true);
				viewInEnglish.setAccessibleName(viewInEnglish.getText());
			}

		} catch(Exception e){
			wizUI.displayUserMessage("ViewInX.click - ", e.getMessage(), 1);
		}
	}

	private boolean isSupportedLang(String locale) {
		for (int i=0; i<supportedLangs.length; i++) {
			if (supportedLangs[i].equals(locale)) {
				return true;
			}
		}
		return false;
	}

	public void run() {
		this.loadLicenseText(txtLicense,localeDefault);
	}

	private void resolveLAFilesBeanId()
	{

		Object lafilesBeanid = null;

		try {
			String propVal = wizServ.getISDatabase().getVariableValue(LAFILES_BEANID_PROPERTY);

			wizServ.logEvent(this, "dbg", "LAFILESbeanidBase=" + LAFILES_BEANID);
			wizServ.logEvent(this, "dbg", "propVal=" + propVal);

			// A null or empty property keeps the current id, which is "lafiles" unless an earlier
			// call replaced it.
			if(propVal != null && propVal.length() > 0){
				LAFILES_BEANID =  propVal;
			}
		} catch (Exception e) {
			// Keep the current bean id when the property cannot be read
		}

		wizServ.logEvent(this, "dbg", "LAFILES_BEANID-using=" + LAFILES_BEANID);
	}

	private void loadLicenseText(ISHtmlControl l,String actLocale) {

		// The field is filled from the argument only when it is still null. Once set, later calls
		// keep writing to the same control.
		if(txtLicense==null)
			txtLicense = l;

		try {
			txtLicense.setResolveFileContents(false);
			String lic;
			String lipart_text;
			URL url;
			Object lafilesBeanid;
			lic = "";
			lipart_text = "";
			url=null;
			lafilesBeanid=null;

			// Read the standard license file, "LA_"
			url = wizServ.getApplicationResource(LAFILES_BEANID + "lafiles/" + "LA_" + actLocale);
			lic = getTextLines(url);

			// The intro file is optional. When it is missing, lipart_text stays "" and only the
			// main text plus a newline is shown.
			try{
				//Read the license intro file, "LI_"
				url = wizServ.getApplicationResource(LAFILES_BEANID + "lafiles/" + "LI_" + actLocale);

				if (url != null) {
					lipart_text = getTextLines(url);
				}
			} catch(IOException e2){
				wizServ.logEvent(this,"dbg","No LI_" + actLocale + " found.");
			}

			// The main text comes first and the intro text is appended after it.
			lic = lic + "\n" + lipart_text;

			txtLicense.setText(lic);

		}
		catch(IOException e){
			// When the license cannot be loaded, accepting is blocked and the error replaces the
			// license text.
			acceptButton.setEnabled(false);

			//Add an error message to the HTML control.
			txtLicense.setText("IO Error - Could not load license file (" + actLocale + ").  "+e.getMessage());
			wizServ.logEvent(this,"err",e);
		}
		catch(Exception e){
			acceptButton.setEnabled(false);

			//Add an error message to the HTML control.
			txtLicense.setText("Error - Could not load license file (" + actLocale + ").  "+e.getMessage());
			wizServ.logEvent(this,"err",e);
		}


	}


	public void buttonClickedLAPViewNonIBM(ISControlContext context) {

		doDisplyReadmeDialog();
	}

	/**
	 * Prints the license text when the print button is clicked.
	 */
	public void buttonClickedLAPPrint(ISControlContext context) {

		/* variables used for laying out the text, in inches */
		double topMargin = 0.5;
		double leftMargin = 0.5;
		double bottomMargin = 0.5;
		double rightMargin = 0.5;
		double sideMargin = 0.5;
		double lineSpacing = 1.0;

		/* create a frame to use as a parent for the printer dialog */
		JFrame guiFrame = new JFrame();

		/* create a PrintJob using the toolkit */
		PrintJob printJob = guiFrame.getToolkit().getPrintJob(guiFrame, resBundle.getString("title"), null);
		guiFrame.dispose();

		if (printJob == null)
			return;

		/* get the Graphics of the PrintJob to print the page */
		Graphics pjGraphics = printJob.getGraphics();

		if (pjGraphics == null)
			return;

		/*determine the height and width of a page */
		Font font = new Font(wizUI.getDefaultFont().getName(), Font.PLAIN, wizUI.getDefaultFont().getSize()-2);
		pjGraphics.setFont(font);
		FontMetrics metrics = pjGraphics.getFontMetrics(font);
		int metricHeight = metrics.getHeight();
		Dimension ps = printJob.getPageDimension();

		/* pixels per inch, assuming a page width of 8.5 inches */
		double pageResolution;
		// This assumes a page 8.5 inches wide. A page dimension width of 612 gives 72 pixels per
		// inch.
		pageResolution = (double)ps.width / 8.5;

		/* calculate the max width in pixels printable on the page */
		int pageWidth = ps.width - ((int)((leftMargin+rightMargin+sideMargin)*pageResolution));

		/* calculate how many lines can fit on one page */
		int linesPerPage = (ps.height - (int)((topMargin+bottomMargin+sideMargin)*pageResolution));

		linesPerPage = (int)(linesPerPage / (metricHeight*lineSpacing));

		/* divide the license text up into lines that fit the page width */
		String[] lines;
		// The lines are broken using the license control's current text, so the printout is in
		// whichever language is showing.
		lines=breakTextPrint(pageWidth, metrics, context.getISContainer().getISHtmlControl(LICENSE).getText(), Locale.getDefault());

		int length = lines.length;

		/* calculate the Y indentation */
		int y = (int)(topMargin*pageResolution);

		/* calculate the X indentation */
		int x = (int)(leftMargin*pageResolution);

		/* init the indentation amount */
		int yTemp = y;

		/* init the position variable */
		y += metricHeight;

		/* init the vertical position spacing */
		double vertSpace = metricHeight * (lineSpacing -1.0);

		for (int i=0;i<length;i++){
			pjGraphics.drawString(lines[i], x, y);

			// A page is closed after every linesPerPage lines unless the last line was drawn. Each close
			// asks for the graphics of a new page; the final dispose and end below close the last.
			if(((i+1)%linesPerPage ==0)&&(i != length-1)){

				/* dispose of the current PrintJob page Graphics class */
				pjGraphics.dispose();

				/* retrieve the next Graphics for the next PrintJob page */
				pjGraphics = printJob.getGraphics();
				if (pjGraphics == null)
					return;

				pjGraphics.setFont(font);

				/* reset the y indentation */
				y = yTemp;
			}

			/* increase the vertical position */
			y += (int)(metricHeight + vertSpace);
		}

		/* dispose of the Graphics and end the printJob */
		pjGraphics.dispose();
		printJob.end();

	}

	private String[] breakTextPrint(int pageWidth, FontMetrics metrics, String text, Locale locale){
		String[] singleString = new String[1];

		try{
			// If a PatternSyntaxException is caught, the result is a one-element array whose
			// element is null.
			return breakTextPrint(pageWidth, metrics, new String[]{text}, locale);
		}
		catch(PatternSyntaxException e){
			wizServ.logEvent(this,"err","Exception in breakTextPrint-" + e.getMessage());

		}
		return singleString;
	}
	/**
	 * Accepts an array of Strings, each of which needs to be broken into lines
	 * of constrained graphical width.
	 */
	private String[] breakTextPrint(int initWidth, FontMetrics metrics, String[] initStrings, Locale locale){
		boolean lineEnd = false;

		String lineSep = System.getProperty("line.separator");

		// If the array contains no data then return null
		if(initStrings == null) return null;

		Vector lineVector = new Vector();

		// For each String in the array...
		for(String text : initStrings){
			// Get a line break iterator
			BreakIterator boundary = BreakIterator.getLineInstance(locale);

			if(text == null){text = " ";}
			boundary.setText(text);

			int start = boundary.first();
			int end = boundary.next();

			// Width of the line
			int actLineWidth = 0;

			// Contains a line of text
			StringBuffer line = new StringBuffer("");

			// Begin going through the text to find word breaks
			while (end != BreakIterator.DONE) {
				// Pull out the words into the buffer
				String word = text.substring(start,end);

				// Check for line separator chars at the end of the word
				try{
					// Each segment counts as ending a line when one of its last two characters is
					// CR or LF, or when it ends with the platform line separator. For segments
					// near the start of the text, an index goes out of range and the previous
					// lineEnd value is kept.
					if( (text.charAt(end-2) == '\n') ||
							(text.charAt(end-1) == '\n') ||
							(text.charAt(end-2) == '\r') ||
							(text.charAt(end-1) == '\r') ||
							(text.substring(end-(lineSep.length()+1),end).endsWith(lineSep))){
						lineEnd = true;
					} else {
						lineEnd = false;
					}
				} catch (Exception e){
					// keep the previous state
				}

				int wordWidth = metrics.stringWidth(word);

				// Start a new line when the word does not fit
				if(actLineWidth + wordWidth > initWidth){
					lineVector.addElement(line.toString());
					line = new StringBuffer(word);
					actLineWidth = wordWidth;
				} else {
					line.append(word);
					actLineWidth += wordWidth;
				}

				if(lineEnd){
					lineVector.addElement(line.toString());

					// Erase the buffer
					line = new StringBuffer("");
					actLineWidth = 0;
				}

				start = end;
				end = boundary.next();
			}

			// All lines must be terminated
			lineVector.addElement(line.toString());
		}

		// Create the array
		lineVector.trimToSize();

		String returnStrings[] = new String[lineVector.size()];
		lineVector.copyInto(returnStrings);

		return (returnStrings);
	}


	private String getTextLines(URL url) throws IOException
	{
		// The buffer is filled in 1024-byte reads at the running offset totalCount, and doubled
		// when less than one chunk is free.
		byte[] buf = new byte[262142];

		StringBuffer rtrnData = new StringBuffer("");

		InputStream inStream = url.openStream();
		if(inStream!=null) {
			int count = 0;
			int totalCount = 0;
			int chunk = 1024; // var for how many bytes to read

			// Read the entire file
			try {
				while ((count=inStream.read(buf,totalCount,chunk)) != -1){
					totalCount=totalCount+count;
					if(totalCount+chunk > buf.length){
						byte[] grown = new byte[buf.length*2];
						System.arraycopy(buf, 0, grown, 0, totalCount);
						buf = grown;
					}
				}
			} finally {
				inStream.close();
			}
			// Create the array and trim it
			byte[] truncBuf = new byte[totalCount];
			for(int z = 0; z<totalCount; z++){
				truncBuf[z] = buf[z];
			}

			if(truncBuf!=null){
				// convert from byte array to string
				ByteArrayInputStream byteInStream = new ByteArrayInputStream(truncBuf);
				// The bytes are decoded as "Unicode", which Java reads as UTF-16 with a byte-order
				// mark that sets the byte order.
				BufferedReader reader = new BufferedReader(new InputStreamReader(byteInStream,"Unicode"));

				Vector d = new Vector(1);
				char data2[] = new char[Array.getLength(truncBuf)];
				int i;

				// Convert all returns to spaces. An empty file gives an empty buffer, whose read
				// returns 0, not -1.
				while ((i = reader.read(data2)) > 0) {
					d.addElement(new String(data2,0,i).replace('\r',' '));
				}
				byteInStream.close();
				reader.close();

				d.trimToSize();
				for (int p=0;p<d.size();p++){
					rtrnData.append(d.elementAt(p) + "\n");
				}
			}
		}
		// return  the entire data
		return (rtrnData.toString());
	}

	public void generateOptionsEntriesLAPUniversal(ISOptionsContext context)
	{
		String desc = "Has the license been accepted";
		String detailDesc = "The license must be accepted before installation so this value must be true for the install to be successful.\n\n Example: -V licenseAccepted=true";
		String fullVal = "-V licenseAccepted=";

		// Value type 1 writes a template entry with the default "false". Otherwise the current
		// accept variable is written, or "false" if reading it fails.
		if (context.getValueType() == 1)
		{
			fullVal += "false";
		}
		else
		{
			try
			{
				// Just read the value from saved state and send it back
				Object result = wizServ.getISDatabase().getVariableValue(ACCEPT);
				// The value is appended as-is, so a null result appears as "null" in the options
				// entry.
				fullVal += result;
			}
			catch(Exception e){
				fullVal += "false";
			}
		}

		context.getOptionEntries().addElement(
				new OptionsTemplateEntry(desc, detailDesc, fullVal));
	}


	public class JReadmeDialog extends JDialog implements ActionListener {

		private transient JButton cmdClose;
		private transient JTextArea txtReadme;
		private transient JScrollPane scrollReadme;
		private transient JPanel contentPanel;

		private int response = 0;

		private final static String copyright_notice=
			"Licensed Materials - Property of Acme (c) Copyright Acme Vendor. YEAR     "+
			"All Rights Reserved. US Government Users Restricted Rights - "+
			"Use, duplication or disclosure restricted by GSA ADP Schedule "+
		"Contract with Acme Vendor.";



		/**
		 * Dialog that shows a scrollable text and a Close button.
		 */
		public JReadmeDialog(javax.swing.JFrame parent, String title, boolean modal) {
			super(parent, title, modal);

			initialize();
		}

		/**
		 * Closes the dialog when Close is pressed.
		 */
		public void actionPerformed(ActionEvent arg0) {
			// Disposing the hidden parent frame disposes this dialog too.
			getOwner().dispose();
		}

		/**
		 * Builds the text area and the Close button.
		 */
		private void initialize(){

			/**
			 * READ ME TEXT
			 */
			txtReadme = new JTextArea(5,5);
			txtReadme.setLineWrap(true);
			txtReadme.setWrapStyleWord(true);
			txtReadme.setEditable(false);

			scrollReadme = new JScrollPane(txtReadme);
			scrollReadme.setPreferredSize(new Dimension(450,180));
			// Wrapping by word with no horizontal scrollbar means long lines wrap instead of
			// scrolling sideways.
			scrollReadme.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			scrollReadme.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);


			cmdClose = new JButton("Close");
			cmdClose.setName("Close");
			cmdClose.addActionListener(this);

			contentPanel = new JPanel();
			contentPanel.setLayout(new BorderLayout(0, 0));
			contentPanel.add(scrollReadme, BorderLayout.CENTER);
			contentPanel.add(cmdClose, BorderLayout.SOUTH);
			this.getContentPane().add(contentPanel);
			// Closing the window ends the dialog as Close does.
			addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					getOwner().dispose();
				}
			});

			setResizable(true);
		}

		public void setReadmeText(String data){
			// These null checks matter only if the fields are used before initialize() has run.
			if(txtReadme == null){
				txtReadme = new JTextArea();
				txtReadme.setOpaque(true);
			}

			txtReadme.setText(data);
			txtReadme.setCaretPosition(0);
		}

		public JTextArea getReadmeTextArea(){
			if(txtReadme == null){
				txtReadme = new JTextArea();
			}
			return txtReadme;
		}
	}

} // CLASS
