/*
 * Declares how wizard and product actions reach the installer host's services. Every getter but
 * getInstallService may throw ServiceException, so a caller handles that failure for each service
 * it asks for.
 */
package com.ibm.db2pe.installer.utility;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.security.SecurityService;
import com.installshield.wizard.service.system.SystemUtilService;

/**
 * The host's services, as AbstractWizardAction and AbstractProductAction both request them.
 */
public interface ServiceInterface {

	public FileService getFileService() throws ServiceException;

	/**
	 * Throws no ServiceException, so logging through InstallService needs no try block.
	 */
	public InstallService getInstallService();

	public ProductService getProductService() throws ServiceException;

	public SecurityService getSecurityService() throws ServiceException;

	public SystemUtilService getSystemUtilService() throws ServiceException;

	public Win32RegistryService getWin32RegistryService() throws ServiceException;
}
