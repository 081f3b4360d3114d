package com.ibm.db2pe.installer.config;

import com.ibm.db2pe.installer.wizard.AbstractWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.IOException;

/**
 * In this abstract class the installation directory of the product will be 
 * checked and changed with the given default value. These 
 * default values are initialized by the abstract method <code>setInstallationPath</code>.
 * It is up to the pe server or the pe client to set these values to their needs.
 * If any check fails the default value for installation path will be 
 * one of the <code>FAILUREPATH</code>s.
 */
public abstract class InstallationDirectoryChanger extends AbstractWizardAction {

	private static final String CLASSDESCRIPTION = "Installation Directory Changer";
	
	/**
	 * These defaults are static, so they are shared by every subclass. Whichever
	 * setInstallationPath ran last decides their values.
	 */
	protected static String DEFAULTINSTALLATIONPATHWINDOWS = null;
	
	protected static String DEFAULTINSTALLATIONPATHAIX = null;
	
	protected static String DEFAULTINSTALLATIONPATHLINUX = null;
	
	protected static String DEFAULTINSTALLATIONPATHPLINUX = null;
	
	protected static String DEFAULTINSTALLATIONPATHZLINUX = null;
		
	protected static String DEFAULTINSTALLATIONPATHSUNOS = null;
	
	protected static String DEFAULTINSTALLATIONPATHHPUX = null;
	
	protected static String ISMPDEFAULTINSTALLATIONPATH = "IS_DESTINATION";
	
	protected static String ISMPPRODUCTEXISTSKEY = "installed";

	/**
	 * Static, so once a failed lookup sets it, it stays true for every later instance in the same
	 * JVM and always forces the fallback path.
	 */
	protected static boolean PRODUCTSEARCHFAILED = false;
	
	protected static String WINDOWSFAILUREPATH = "C:/Program Files/IBM/Performance Expert";
	
	protected static String UNIXFAILUREPATH = "/opt/IBM/db2peserv";


	
	/**
	 * Executes the agent when the wizard builds.<br>
	 * <br>
	 * For this agent, customBuild does nothing.
	 * 
	 * @see com.installshield.wizard.WizardBean#customBuild(WizardBuilderSupport)
	 */
	public void customBuild(WizardBuilderSupport support) throws IOException {
		;

	}

	/**
	 * Executes the agent when the wizard executes the agent.
	 * 
	 * @see com.installshield.wizard.WizardBean#customExecute(WizardBeanEvent)
	 */
	public void customExecute(WizardBeanEvent event) throws ServiceException {
			try {	
			getInstallService().log("####################################################################################################");
			getInstallService().logAndDate("Entering "+CLASSDESCRIPTION);	
			
			if(ChangeCurrentInstallDirectoryNeeded()){
			
				// Order matters here. changePath reads the static defaults that
				// setInstallationPath fills, so calling it first would see null and take the
				// fallback path.
				setInstallationPath();
				changePath();
				
			}
		} catch (Throwable t) {	
			// Errors are only logged. The install destination variable then keeps whatever value
			// it had before.
			getInstallService().logAndDateSubCategory(
					"Unexpected behaviour: " + CLASSDESCRIPTION + " terminated abnormal. Reason: "
							+ t.getLocalizedMessage() + "\tVariables: "
							+ this);
		}		
	}
	
	/** 
	 * Asks the ISMP product service for the ISMPPRODUCTEXISTSKEY property.
	 * If it is true no change on the installation path is needed. If the 
	 * lookup fails, there is no information found in the product 
	 * registration; <code>PRODUCTSEARCHFAILED</code> is set and the change 
	 * of the installation path is needed.
	 * @return <true> if changing the current installation directory is needed
	 */
	private boolean ChangeCurrentInstallDirectoryNeeded() throws Throwable{
		// Starts as true so that a failed lookup still leads to a path change.
		boolean changePath = true;
		try{
			// The property must come back as a Boolean. A null or a value of another type throws,
			// and that is treated as a failed search.
			if((Boolean)getProductService().getProductBeanProperty("/product.xml",null, ISMPPRODUCTEXISTSKEY )){
				getInstallService().logAndDateSubCategory("Existing installation found by product registration. Change of the current installation directory not needed.");
				changePath = false;
			}else{
				getInstallService().logAndDateSubCategory("No existing installation found by Product registration");
			}
		}catch (Throwable t) {
			getInstallService().logAndDateSubCategory("Search in Product registration failed: "+t.getLocalizedMessage()+". Default value to chnage directory is: "+changePath);
			PRODUCTSEARCHFAILED = true;
		}
		return changePath;
	}

	/**
	 * Set the <code>ISMPDEFAULTINSTALLATIONPATH</code> to one of the
	 * defined <code>DEFAULTINSTALLATIONPATH</code>s. If the product search failed
	 * (<code>PRODUCTSEARCHFAILED = true</code>) or the determined <code>osDependendDefaultPath</code> 
	 * is null one of the <code>FAILUREPATH</code>s is chosen.  
	 */
	private void changePath() throws Throwable {
		String osDependendDefaultPath = null;
		// Only codes 1 to 7 pick a default. Any other code leaves the path null, which sends it to
		// the fallback below.
		switch (currentOS()) {
			case 1:	// AIX
				osDependendDefaultPath = DEFAULTINSTALLATIONPATHAIX;
				break;			
	
			case 2:	//HPUX
				osDependendDefaultPath = DEFAULTINSTALLATIONPATHHPUX;
				break;
	
			case 3:	//x-Linux
				osDependendDefaultPath = DEFAULTINSTALLATIONPATHLINUX;
				break;
	
			case 4:	//p-Linux
				osDependendDefaultPath = DEFAULTINSTALLATIONPATHPLINUX;
				break;
	
			case 5:	//z-Linux
				osDependendDefaultPath = DEFAULTINSTALLATIONPATHZLINUX;
				break;
	
			case 6:	//Solaris
				osDependendDefaultPath = DEFAULTINSTALLATIONPATHSUNOS;
				break;
				
			case 7:	//Windows
				osDependendDefaultPath = DEFAULTINSTALLATIONPATHWINDOWS;
				break;
	
			default:
				getInstallService().logEvent("Unexpected Operating System");
		}
		
		// A failed product search overrides even a valid OS default.
		if(null==osDependendDefaultPath || PRODUCTSEARCHFAILED){
			
			getInstallService().logEvent("OS detection failed, or ISMP productregistration search failed.");
			getInstallService().logEvent("osDependendDefaultPath = "+osDependendDefaultPath);
			getInstallService().logEvent("PRODUCTSEARCHFAILED = "+PRODUCTSEARCHFAILED);
			getInstallService().logEvent("Setting up default path: "+UNIXFAILUREPATH);
			
			// We can not set any path because of failures in former steps. Set standard path for the OS
			try{
				// Only code 7 gets the Windows fallback. Every other code, including unknown ones,
				// gets the Unix fallback.
				if(7==currentOS()){
					// Windows
					osDependendDefaultPath=WINDOWSFAILUREPATH;
					getInstallService().logEvent("Windows path is: "+osDependendDefaultPath);
				}else{
					osDependendDefaultPath=UNIXFAILUREPATH;
					getInstallService().logEvent("Unix path is: "+osDependendDefaultPath);				
				}
				
			}catch(Throwable t){
				// Reached if currentOS throws here; the Unix fallback is used in that case.
				getInstallService().logEvent("Unexpected behaviour in fallback system. Set path to:"+UNIXFAILUREPATH);
				osDependendDefaultPath=UNIXFAILUREPATH;				
			}
		}
		
		getInstallService().logEvent("Setting up path: "+osDependendDefaultPath+" to variable "+ISMPDEFAULTINSTALLATIONPATH);
		// The resolved or fallback path is always written, even when it came from the fallback
		// branch.
		setVariable(ISMPDEFAULTINSTALLATIONPATH, osDependendDefaultPath);	
	}
	
	/**
	 * Abstract method to initialize <code>DEFAULTINSTALLATIONPATH</code>s for different operation systems 
	 * in the <code>customExecute</code> of this class. These variables will be resolved from strings
	 * stored in the concrete classes.
	 * @see #customExecute(WizardBeanEvent)
	 */
	protected abstract void setInstallationPath();
	
}
