/*
 * Lets a console user pick one of four editions and stores the choice as four "true"/"false"
 * wizard database variables, one per edition. The interaction method reads the variables to
 * preselect an entry, shows the choices, then rewrites all four. The options method turns the same
 * four variables into -V entries for an options template. Each method uses either the variables'
 * current values or fixed defaults.
 */
package com.installshield.pec.event.dialog.console;

import com.installshield.database.ISDatabaseException;
import com.installshield.event.ISOptionsContext;
import com.installshield.event.ui.ISDialogContext;
import com.installshield.util.LogUtils;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.console.ConsoleChoice;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.util.Vector;

public class PanelEditionConsoleImpl{
    
    //$NON-NLS-CONSOLE-START$

    private static final String GUI_DESCRIPTION = 
	"$L(com.ibm.db2pm.installer.languages.Dialogs,DLG_EDITION)";
    /**
     * The GUI_ constants are $L(...) keys passed to resolveString to get the text shown to the
     * user.
     */
    private static final String GUI_EDITION_PE = 
	"$L(com.ibm.db2pm.installer.languages.Dialogs,DLG_EDITION_PE)";
    private static final String GUI_EDITION_PE_ZOS = 
	"$L(com.ibm.db2pm.installer.languages.Dialogs,DLG_EDITION_PE_ZOS)";
    private static final String GUI_EDITION_PM = 
	"$L(com.ibm.db2pm.installer.languages.Dialogs,DLG_EDITION_PM)";
    private static final String GUI_EDITION_BPA = 
	"$L(com.ibm.db2pm.installer.languages.Dialogs,DLG_EDITION_BPA)";
	
    /**
     * These names serve both as wizard database variable names and as the keys in the generated -V
     * options.
     */
    private static final String  EDITION_PE = "EDITION_PE";
    private static final String  EDITION_PE_ZOS = "EDITION_PE_ZOS";
    private static final String  EDITION_PM = "EDITION_PM";
    private static final String  EDITION_BPA = "EDITION_BPA";
	    

    //$NON-NLS-CONSOLE-END$

    public void consoleInteractionEdition(ISDialogContext context){	       
	
	// The cast requires a ConsoleWizardUI. Another UI type throws ClassCastException.
	TTYDisplay display = ((ConsoleWizardUI)context.getWizardUI()).getTTY();
	WizardServices wizardServices = context.getServices();

	// Index 0 (PE) is the preselection when no other edition variable is "true".
	int selected = 0;
	try{
	    // The checks run in the order PE_ZOS, PM, BPA, and the first one equal to "true" wins. For
	    // example, PE_ZOS "false" and PM "true" gives selected 2. A ServiceException is swallowed,
	    // so selected keeps the value it had.
	    if (wizardServices.getISDatabase().getVariableValue(EDITION_PE_ZOS).equals("true")){selected=1;}
	    else if (wizardServices.getISDatabase().getVariableValue(EDITION_PM).equals("true")){selected=2;}
	    else if (wizardServices.getISDatabase().getVariableValue(EDITION_BPA).equals("true")){selected=3;}
	}catch(ServiceException e){}			

	display.printPage(wizardServices.resolveString(GUI_DESCRIPTION));

	// The labels are passed to setOptions in the order PE, PE_ZOS, PM, BPA. That order must match
	// indices 0 to 3 in the preselection above and in the switch below.
	String PE       = wizardServices.resolveString(GUI_EDITION_PE);
	String PE_ZOS   = wizardServices.resolveString(GUI_EDITION_PE_ZOS);
	String PM       = wizardServices.resolveString(GUI_EDITION_PM);
	String BPA      = wizardServices.resolveString(GUI_EDITION_BPA);

	ConsoleChoice consoleChoice = new ConsoleChoice();

	consoleChoice.setOptions( 
     new String[] { PE,PE_ZOS,PM,BPA });
 
     // Single select means getSelectedIndex returns one index.
     consoleChoice.setMultiSelect(false);
     // Preselect the edition found in the database, so returning to this panel shows the earlier
     // choice.
     consoleChoice.setSelected(selected);
     // Runs the choice on the TTY. Afterwards getSelectedIndex reports the user's pick.
     consoleChoice.consoleInteraction(display);

	try{  
	    // All four are cleared first, so after the switch only the chosen edition holds "true".
	    wizardServices.getISDatabase().setVariableValue(EDITION_PE    ,"false");
	    wizardServices.getISDatabase().setVariableValue(EDITION_PE_ZOS,"false");
	    wizardServices.getISDatabase().setVariableValue(EDITION_PM    ,"false");
	    wizardServices.getISDatabase().setVariableValue(EDITION_BPA   ,"false");
	    // For example, index 3 sets EDITION_BPA to "true". Any index outside 0 to 3 falls to
	    // default and selects PE. Database and service exceptions are swallowed.
	    switch(consoleChoice.getSelectedIndex()){
	    case  0: wizardServices.getISDatabase().setVariableValue(EDITION_PE	  ,"true");break;       //PE has been selected 
	    case  1: wizardServices.getISDatabase().setVariableValue(EDITION_PE_ZOS,"true"); break;	  //PE-z/OS has been selected 
	    case  2: wizardServices.getISDatabase().setVariableValue(EDITION_PM 	  , "true");break;	  //PM has been selected 
	    case  3: wizardServices.getISDatabase().setVariableValue(EDITION_BPA	  , "true");break;	  //BPA has been selected 
	    default: wizardServices.getISDatabase().setVariableValue(EDITION_PE    ,"true");         //nothing selected, should never happen
	    }
	}catch(ISDatabaseException  e){}
	catch(ServiceException e){} 
    }   
      
          
         
    //Methods
  public void generateOptionsEntriesEdition(ISOptionsContext optionsContext) {

    // The four values start as null and are set in one of the two branches below.
    String  value_PE       = null;
    String  value_PE_ZOS   = null;
    String  value_PM       = null;
    String  value_BPA      = null;
    
    // The panel name goes into the title of each template entry.
    String panelBeanName = optionsContext.getPanel().getName();
	
    // Entries are appended to the context's own vector, so nothing is returned.
    Vector optionsEntries =  optionsContext.getOptionEntries();

    try      
      { 	  
	// Value type 1 gives the fixed defaults, with PE "true" and the rest "false". Any other type
	// reads the four current database variables.
	if(optionsContext.getValueType() == 1)
	  { //get default values
	    value_PE       ="true";
	    value_PE_ZOS   ="false";
	    value_PM       ="false";
	    value_BPA      ="false";
	  }
	else{
//get current value 
	    value_PE       =optionsContext.getWizard().getServices().getISDatabase().getVariableValue(EDITION_PE);
	    value_PE_ZOS   =optionsContext.getWizard().getServices().getISDatabase().getVariableValue(EDITION_PE_ZOS);
	    value_PM      =optionsContext.getWizard().getServices().getISDatabase().getVariableValue(EDITION_PM);
	    value_BPA     =optionsContext.getWizard().getServices().getISDatabase().getVariableValue(EDITION_BPA);
	}

	// All four entries share this description and the title "Custom Dialog: " plus the panel name.
	String description = "These properties store the edition you have purchased.";
		
	// For example, value_PE "true" yields -V EDITION_PE="true". The adds come only after all
	// values are set, so a ServiceException thrown while reading adds no entries and is logged
	// instead.
	String option_PE       = "-V " + EDITION_PE + "=\"" + value_PE + "\"";
	optionsEntries.addElement(new OptionsTemplateEntry("Custom Dialog: " + panelBeanName, description, option_PE));
		
	String option_PE_ZOS   = "-V " + EDITION_PE_ZOS + "=\"" + value_PE_ZOS + "\"";
	optionsEntries.addElement(new OptionsTemplateEntry("Custom Dialog: " + panelBeanName, description, option_PE_ZOS));
		
	String option_PM       = "-V " + EDITION_PM + "=\"" + value_PM + "\"";
	optionsEntries.addElement(new OptionsTemplateEntry("Custom Dialog: " + panelBeanName, description, option_PM));
		
	String option_BPA      = "-V " + EDITION_BPA + "=\"" + value_BPA + "\"";
	optionsEntries.addElement(new OptionsTemplateEntry("Custom Dialog: " + panelBeanName, description, option_BPA));
	    
      } catch(ServiceException  e){  LogUtils.getLog().logEvent(this, "err", e);}     
  }    
}
