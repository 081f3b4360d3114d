/*
 * Handles events for the license frame of the wizard. initializeUILAPFrame sets the button state,
 * deriving Next from the LAPAccept and LAPDecline database variables. The back, next and cancel
 * handlers move the wizard through the SwingWizardUI taken from the control context.
 * buttonClickedViewInX shows panel, heading and locale details in message boxes and overwrites the
 * texts of the first panel's controls.
 */
package com.ibm.lex.lap.is11;

import com.installshield.database.designtime.ISControlDef;
import com.installshield.event.ui.ISControlContext;
import com.installshield.event.ui.ISDialogFrameContext;
import com.installshield.ui.controls.ISButton;
import com.installshield.ui.controls.ISFlowLabel;
import com.installshield.ui.controls.ISFrame;
import com.installshield.ui.controls.ISPanel;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.swing.SwingWizardUI;

import java.util.Locale;

public class FrameLAPFrame
{
	private static final String DEFAULT_LANGUAGE = "en";	//$NON-NLS-1$ 
	private static final String TEXT_ENGLISH = "English";	//$NON-NLS-1$ 
	private static final String TEXT_ORIG_LANGUAGE = "$L(com.ibm.lex.lap.res.LapResource,language.toggle)"; //$NON-NLS-1$
	
	public void buttonClickedViewInX( ISControlContext ctx )
	{
		com.installshield.wizard.swing.SwingWizardUI wizardUI = (com.installshield.wizard.swing.SwingWizardUI)ctx.getWizardUI();
		ISPanel[] panels = (wizardUI.getCurrentFrame()).getPanels() ;
		
		try
		{
			// panels[0] is read inside the try, so a frame with no panels lands in the catch and
			// is reported as a message instead of throwing.
			wizardUI.displayUserMessage( "title", "Panelname="+ panels[0].getName(), 1 );
			ISControlDef cds[] = panels[0].getPanelDefinition().getControls();
			for(int i = 0; i < cds.length; i++)
			{
				// Each control gets "Reset Text " plus its index, e.g. "Reset Text 0" for the
				// first, replacing what it showed before.
				cds[i].setText("Reset Text "+i);
			}
			// If this returns null, the NullPointerException from getText is caught below and
			// shown as "error-" plus its message.
			ISFlowLabel heading = panels[0].getFlowLabelControl("LAPHeading");
			wizardUI.displayUserMessage( "title", "isc.text="+ heading.getText(), 1 );
			heading.refreshExtendedProperties();
			wizardUI.displayUserMessage( "title", "Locale.getCurrent()="+ Locale.getDefault(), 1 );
			wizardUI.displayUserMessage( "title", "System.getProperty(user.language)="+ System.getProperty("user.language"), 1 );
		}
		catch (Exception ex)
		{
			wizardUI.displayUserMessage( "title", "error-"+ ex.getMessage(), 1 );
		}
		
		return ;
	} //***** end of buttonClickedViewInX
	
	public void initializeUILAPFrame( ISDialogFrameContext ctx )
	{
		boolean currentLangEnglish;
		
		ISFrame frame = (ctx.getISFrame());
//		ViewInX button
		ISButton viewInXButton = frame.getButton("LAPViewInX");
		//determine if default language of the locale is English or not.
		if(Locale.getDefault().getLanguage() == DEFAULT_LANGUAGE)
			currentLangEnglish = true;
		else
			currentLangEnglish = false;
		
		//the ViewInX button is hidden in either case
		if (currentLangEnglish )
		{
			viewInXButton.setVisible(false);
		}
		else
		{
			viewInXButton.setVisible(false);
		}
		
//		Next button: only enabled once the license was accepted or declined
		ISButton nextButton = frame.getButton("next");
		if ( nextButton != null ) 
		{
			try 
			{
				// A ServiceException from the database only prints a stack trace and leaves Next
				// in whatever state it already had.
				if((ctx.getServices().getISDatabase().getVariableValue("LAPAccept").equalsIgnoreCase("true"))
				|| (ctx.getServices().getISDatabase().getVariableValue("LAPDecline").equalsIgnoreCase("true")))
				{
					nextButton.setEnabled(true);
				}
				else
				{
					nextButton.setEnabled(false);
				}
			}
			catch (ServiceException e) 
			{
				e.printStackTrace();
			}
		}

//		Back button		
		ISButton backButton = frame.getButton("back");
		// Back and Cancel are enabled whenever the frame has them; the null checks let frames
		// without these buttons pass.
		if ( backButton != null )
		{
			backButton.setEnabled(true);
		}
		
		ISButton cancelButton = frame.getButton("cancel");
		if ( cancelButton != null )
		{
			cancelButton.setEnabled(true);
		}
		
		return;
	}
	
	public void buttonClickedback( ISControlContext ctx )
	{
		com.installshield.wizard.swing.SwingWizardUI wizardUI = (com.installshield.wizard.swing.SwingWizardUI) (ctx.getWizardUI());
		wizardUI.doPrevious();
		return;
	}
	
	public void buttonClickednext( ISControlContext ctx )
	{
		com.installshield.wizard.swing.SwingWizardUI wizardUI = (com.installshield.wizard.swing.SwingWizardUI) (ctx.getWizardUI());
		wizardUI.doNext();
		return;
	}
	
	public void buttonClickedcancel( ISControlContext ctx )
	{
		com.installshield.wizard.swing.SwingWizardUI wizardUI = (com.installshield.wizard.swing.SwingWizardUI) (ctx.getWizardUI());
		wizardUI.doCancel();
		return;
	}
	
}//***** end of FrameLAPFrame
