/*
 * Base for InstallShield product actions. The final build, install, replace and uninstall methods
 * wrap abstract custom* hooks that subclasses implement. build registers the services by name and
 * packages this class and the utility package. The three install-time wrappers log any failure
 * through the InstallService and rethrow it as a ProductException. Service getters look each
 * service up on first use and cache it in a field. The InstallService wrapper, created from
 * getServices(), backs the delegating OS, variable and localization methods. The class also offers
 * helpers for building absolute paths and merging string arrays.
 */
package com.ibm.db2pe.installer.product;

import com.ibm.db2pe.installer.utility.InstallService;
import com.ibm.db2pe.installer.utility.PlatformInterface;
import com.ibm.db2pe.installer.utility.ServiceInterface;
import com.ibm.db2pe.installer.utility.UtilityInterface;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.security.SecurityService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.IOException;

/**
 * This class contains the same methods as the product actions class of
 * InstallShield. In the additional interfaces and this class
 * are other often used methods an services.
 */
public abstract class AbstractProductAction extends ProductAction implements
		PlatformInterface, ServiceInterface, UtilityInterface {
	/**
	 * Each service field starts as null and is filled by its getter on first use, then reused for
	 * the life of this action.
	 */
	private FileService serviceFile;

	private InstallService serviceInstall;

	private ProductService serviceProduct;

	private SecurityService serviceSecurity;

	private SystemUtilService serviceSystem;

	private Win32RegistryService serviceWin32Registry;

	/**
	 * Registers the required services and classes and calls customBuild. If an
	 * IOException occurs, its message is logged as an error event.
	 * 
	 * @param support
	 */
	public final void build(ProductBuilderSupport support) {
		// These names are the same strings the getters below pass to getService.
		support.putRequiredService("fileService");
		support.putRequiredService("productService");
		support.putRequiredService("securityService");
		support.putRequiredService("systemUtilService");
		support.putRequiredService("win32RegistryService");

		try {
			// An IOException from these calls or from customBuild is only logged as an "err"
			// event, so build itself never throws.
			support
					.putClass("com.ibm.db2pe.installer.product.AbstractProductAction");
			support.putPackage("com.ibm.db2pe.installer.utility", true);
			customBuild(support);
		} catch (IOException ex) {
			support.logEvent(this, "err", ex.getMessage());
		}
	}

	/**
	 * Calls customInstall. Failures are logged and rethrown as
	 * ProductException.
	 */
	public final void install(ProductActionSupport support)
			throws ProductException {
		try {
			customInstall(support);
		} catch (ProductException ex) {
			getInstallService().logException(ex);

			// The ProductException is rebuilt with the original error code, message and data, so
			// callers see the same code while it is logged once here.
			throw new ProductException(ex.getErrorCode(), ex.getMessage(), ex
					.getData());
		} catch (Exception ex) {
			getInstallService().logException(ex);

			// Any other exception, including ServiceException and runtime exceptions, becomes
			// error code 200 with only its message carried over.
			throw new ProductException(200, ex.getMessage());
		}
	}

	public abstract void customBuild(ProductBuilderSupport support)
			throws IOException;

	public abstract void customInstall(ProductActionSupport support)
			throws ProductException, ServiceException;

	public abstract void customReplace(ProductAction installedAction,
			ProductActionSupport support) throws ProductException,
			ServiceException;

	public abstract void customUninstall(ProductActionSupport support)
			throws ProductException, ServiceException;

	/**
	 * Calls customReplace. Failures are logged and rethrown as
	 * ProductException.
	 * @param installedAction
	 * @param support
	 * @throws ProductException
	 */
	public final void replace(ProductAction installedAction,
			ProductActionSupport support) throws ProductException {
		try {
			customReplace(installedAction, support);
		} catch (ProductException ex) {
			getInstallService().logException(ex);
			throw new ProductException(ex.getErrorCode(), ex.getMessage(), ex
					.getData());
		} catch (ServiceException ex) {
			getInstallService().logException(ex);
			throw new ProductException(200, ex.getMessage());
		}
	}

	/**
	 * Calls customUninstall. Failures are logged and rethrown as
	 * ProductException.
	 * @param support
	 * @throws ProductException
	 */
	public final void uninstall(ProductActionSupport support)
			throws ProductException {
		try {
			customUninstall(support);
		} catch (ProductException ex) {
			getInstallService().logException(ex);

			throw new ProductException(ex.getErrorCode(), ex.getMessage(), ex
					.getData());
		} catch (ServiceException ex) {
			getInstallService().logException(ex);
			throw new ProductException(200, ex.getMessage());
		}
	}

	/*
	 * These methods delegate to the InstallService class.
	 */

	public int currentOS() {
		// These delegators go through getInstallService, which never calls getService, so they do
		// not throw ServiceException.
		return getInstallService().currentOS();
	}

	public String getVariable(String name) {
		return getInstallService().getVariable(name);
	}

	public void setVariable(String key, String value) {
		getInstallService().setVariable(key, value);
	}

	public String localizeString(String key, String defaultValue) {
		return getInstallService().localizeString(key, defaultValue);
	}

	public String localizeString(String key, String[] data, String defaultValue) {
		return getInstallService().localizeString(key, data, defaultValue);
	}

	public String localizeString(String key, String[] data) {
		return getInstallService().localizeString(key, data);
	}

	public String localizeString(String key) {
		return getInstallService().localizeString(key);
	}

	/**
	 * Use the FileService via this method.
	 */
	public FileService getFileService() throws ServiceException {
		if (serviceFile == null) {
			// If the lookup throws, the field stays null and the next call tries the lookup again.
			serviceFile = (FileService) getService("fileService");
		}
		return serviceFile;
	}

	/**
	 * Use the log methods of this service.
	 */
	public InstallService getInstallService() {
		if (serviceInstall == null) {
			// Built from the whole services object instead of a single named lookup. It is created
			// at most once per action instance.
			serviceInstall = new InstallService(getServices());
		}
		return serviceInstall;
	}

	/**
	 * Use the ProductService via this method.
	 */
	public ProductService getProductService() throws ServiceException {
		if (serviceProduct == null) {
			serviceProduct = (ProductService) getService("productService");
		}
		return serviceProduct;
	}

	/**
	 * Use the SecurityService via this method.
	 */
	public SecurityService getSecurityService() throws ServiceException {
		if (serviceSecurity == null) {
			serviceSecurity = (SecurityService) getService("securityService");
		}
		return serviceSecurity;
	}

	/**
	 * Use the SystemUtilService via this method.
	 */
	public SystemUtilService getSystemUtilService() throws ServiceException {
		if (serviceSystem == null) {
			serviceSystem = (SystemUtilService) getService("systemUtilService");
		}
		return serviceSystem;
	}

	/**
	 * The Win32RegistryService is only looked up on Windows (platform id 7);
	 * elsewhere null is returned.
	 */
	public Win32RegistryService getWin32RegistryService()
			throws ServiceException {
		if ((serviceWin32Registry == null)
				&& (currentOS() == 7)) {
			// While the platform id is not 7 the field stays null, so each call rechecks
			// currentOS() and returns null.
			serviceWin32Registry = (Win32RegistryService) getService("win32RegistryService");
		}
		return serviceWin32Registry;
	}

	protected String createAbsoluteLocation(String relativePath)
			throws ServiceException {
		// The parent component's absolute install location and the relative path are joined by the
		// FileService. The joined name is then wrapped in $PATH(...) and resolved. For example,
		// the location plus "bin" is resolved as "$PATH(<location joined with bin>)".
		return resolveString("$PATH("
				+ getFileService().createFileName(
						getParentComponent().getAbsoluteInstallLocation(),
						relativePath) + ")");
	}

	protected final String[] mergeStringArrays(String[] array1, String[] array2) {
		// When one argument is null, the other array itself is returned, not a copy. Both null
		// gives null. Otherwise a new array holds array1 followed by array2, for example {"a"} and
		// {"b","c"} give {"a","b","c"}.
		if ((array1 == null) && (array2 == null)) {
			return null;
		} else if (array1 == null) {
			return array2;
		} else if (array2 == null) {
			return array1;
		}
		String[] array3 = new String[array1.length + array2.length];
		System.arraycopy(array1, 0, array3, 0, array1.length);
		System.arraycopy(array2, 0, array3, array1.length, array2.length);
		return array3;
	}

	protected final String[] mergeStringArrays(String[] array1,
			String[] array2, String[] array3) {
		// Any case with a null argument is reduced to returning the one non-null array, or to the
		// two-array merge. Only when all three are non-null is a new array filled in the order
		// array1, array2, array3. For example, lengths 1, 2 and 0 give 3 elements.
		if ((array1 == null) && (array2 == null) && (array3 == null)) {
			return null;
		} else if ((array1 == null) && (array2 == null)) {
			return array3;
		} else if ((array1 == null) && (array3 == null)) {
			return array2;
		} else if ((array2 == null) && (array3 == null)) {
			return array1;
		} else if (array1 == null) {
			return mergeStringArrays(array2, array3);
		} else if (array2 == null) {
			return mergeStringArrays(array1, array3);
		} else if (array3 == null) {
			return mergeStringArrays(array1, array2);
		}
		String[] array4 = new String[array1.length + array2.length
				+ array3.length];
		System.arraycopy(array1, 0, array4, 0, array1.length);
		System.arraycopy(array2, 0, array4, array1.length, array2.length);
		// array3 starts after both earlier arrays. With lengths 1 and 2 it is copied starting at
		// index 3.
		System.arraycopy(array3, 0, array4, array1.length + array2.length,
				array3.length);
		return array4;
	}
}
