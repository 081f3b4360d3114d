/*
 * Serves as the base for installer wizard actions. build registers a fixed set of services and the
 * utility package with the builder, then hands off to customBuild. execute runs customExecute and
 * logs any exception instead of letting it escape. Each service getter looks its service up by
 * name on first call and caches it in a private field, and the wrapper methods for OS, variables
 * and localized strings all delegate to one cached InstallService. Subclasses therefore implement
 * the two abstract hooks and call the getters freely.
 */
package com.ibm.db2pe.installer.wizard;

import com.ibm.db2pe.installer.utility.InstallService;
import com.ibm.db2pe.installer.utility.PlatformInterface;
import com.ibm.db2pe.installer.utility.ServiceInterface;
import com.ibm.db2pe.installer.utility.UtilityInterface;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.platform.win32.Win32Service;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.security.SecurityService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.IOException;

/**
 * Abstract class to combine all standard functionality of a {@link WizardAction} in one
 * class. All necessary services get requested here and do not need to be requested
 * again in the subclasses.
 */

public abstract class AbstractWizardAction extends WizardAction implements PlatformInterface, ServiceInterface, UtilityInterface {

	/**
	 * All services that are needed within the project will be requested as
	 * required services in this method. If that service get instantiated
	 * is not interesting within the subclasses.
	 */
	public final void build(WizardBuilderSupport s) {
		// The getters below look services up by these same names, so a name changed here must also
		// be changed there.
		s.putRequiredService("fileService");
		s.putRequiredService("productService");
		s.putRequiredService("securityService");
		s.putRequiredService("systemUtilService");
		s.putRequiredService("win32Service");
		s.putRequiredService("win32RegistryService");
		
		try {
			// putClass runs first, so if it throws IOException neither putPackage nor customBuild
			// runs; the catch only logs the message as an "err" event and build returns normally.
			s.putClass(AbstractWizardAction.class.getName());
			s.putPackage("com.ibm.db2pe.installer.utility",true);
			customBuild(s);
		}
		catch(IOException e) {
			s.logEvent(this,"err",e.getMessage());
		}
		
	}
	
	/**
	 * custom implementation of build.
	 * @param s
	 */
	public abstract void customBuild(WizardBuilderSupport s) throws IOException;
	
	/**
	 * performing execute.
	 */
	public final void execute(WizardBeanEvent e) {
		try {
			// Any exception from the subclass, checked or runtime, is caught and logged here, so
			// execute never throws and the wizard continues.
			customExecute(e);
		}
		catch (Exception ex) {
			getInstallService().logException(ex);
		}
	}
	
	public abstract void customExecute(WizardBeanEvent e)
		throws ServiceException;
	
	//******************************************************************************************
	//*** Wrapper methods
	public int currentOS()
	{
		return getInstallService().currentOS();
	}
	
	public String getVariable(String name) {
		return getInstallService().getVariable(name);
	}
	
	public void setVariable(String name, String value) {
		getInstallService().setVariable(name, value);
	}
	
	public String localizeString(String key, String defaultText) {
		return getInstallService().localizeString(key, defaultText);
	}
	
	public String localizeString(String key, String[] args, String defaultText) {
		return getInstallService().localizeString(key, args, defaultText);
	}
	
	public String localizeString(String key, String[] args) {
		return getInstallService().localizeString(key, args);
	}
	
	public String localizeString(String key) {
		return getInstallService().localizeString(key);
	}
	
	//******************************************************************************************
	//*** Storage of Services
	private FileService serviceFile;
	private InstallService serviceInstall;
	private ProductService serviceProduct;
	private SecurityService serviceSecurity;
	private SystemUtilService serviceSystem;
	private Win32RegistryService serviceWin32Registry;
	private Win32Service serviceWin32;
	
	//******************************************************************************************
	//*** Methods for requesting services
	
	public FileService getFileService() throws ServiceException {
		// The field stays null if getService returns null, so the lookup is repeated on the next
		// call; the other getters follow the same pattern.
		if (serviceFile==null) {
			serviceFile = (FileService)getService("fileService");
		}
		return serviceFile;
	}
	
	/**
	 * No ServiceException is declared here; the helper is built once from getServices() and shared
	 * by every wrapper method above.
	 */
	public InstallService getInstallService() {
		if (serviceInstall==null) {
			 serviceInstall = new InstallService(getServices());
		}
		return serviceInstall;
	}
	public ProductService getProductService() throws ServiceException {
		if (serviceProduct==null) {
			serviceProduct = (ProductService)getService("productService");
		}
		return serviceProduct;
	}
	public SecurityService getSecurityService() throws ServiceException {
		if (serviceSecurity==null) {
			serviceSecurity = (SecurityService)getService("securityService");
		}
		return serviceSecurity;
	}
	public SystemUtilService getSystemUtilService() throws ServiceException {
		if (serviceSystem==null) {
			serviceSystem = (SystemUtilService)getService("systemUtilService");
		}
		return serviceSystem;
	}
	// the Win32 services are only requested on Windows (OS id 7)
	public Win32RegistryService getWin32RegistryService() throws ServiceException {
		// On any other OS the condition fails and the field is never set, so the method returns
		// null and callers get no Win32 service.
		if (serviceWin32Registry==null && this.currentOS()==7) {
			serviceWin32Registry = (Win32RegistryService) getService("win32RegistryService");
		}
		return serviceWin32Registry;
	}
	public Win32Service getWin32Service() throws ServiceException {
		if (serviceWin32==null && this.currentOS()==7) {
			serviceWin32 = (Win32Service) getService("win32Service");
		}
		return serviceWin32;
	}

	

}
