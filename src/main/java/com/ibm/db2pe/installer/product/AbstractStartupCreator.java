/*
 * Product action that creates a startup script. customInstall resolves the configured fields in
 * place. It builds the script's absolute path under the parent component's install location. It
 * then deletes or keeps an existing file according to overwriteExistingFile and calls the
 * subclass's createStartupFile. Subclasses supply the header, pre-command, command, post-command
 * and footer lines. They can join values with createParameters and createClasspath, and write
 * lines through createAsciiFile or appendToAsciiFile, which also log them. Replace uninstalls the
 * installed action and installs again. Uninstall deletes the script when deleteFileOnUninstall is
 * set.
 */
package com.ibm.db2pe.installer.product;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import com.installshield.wizard.service.ServiceException;

public abstract class AbstractStartupCreator extends AbstractProductAction {
	/**
	 * Holds an expression set through the bean setter. customInstall and customUninstall replace
	 * it with the resolveString result.
	 */
	protected String scriptName = "";

	protected String installLocation = "";

	/**
	 * Both JRE locations are overwritten in customInstall from the JRE_32_DESTINATION and
	 * JRE_64_DESTINATION variables, so values passed to setJreLocation do not survive install.
	 */
	protected String jreLocation = "";

	protected String jreLocation64 = "";

	protected String mainClass = "";

	/**
	 * The empty arrays let customInstall's loops run zero times. A null set through setClasspath
	 * or setParameters would make those loops throw.
	 */
	protected String[] classpath = new String[0];

	protected String[] parameters = new String[0];

	protected boolean overwriteExistingFile = true;

	protected boolean deleteFileOnUninstall = true;

	protected boolean enableOnReinstalls = true;

	protected String javaExecutable = "";
	
	protected String descriptiveName="";

	
	
	/**
	 * Installs a startup script.
	 */
	public final void customInstall(ProductActionSupport support)
			throws ProductException, ServiceException {
		// The fields keep the resolved text afterwards, so a later run of this method resolves
		// already-resolved values.
		scriptName = resolveString(scriptName);
		installLocation = resolveString(installLocation);

		getInstallService().logEvent("Creating startup for 64 bit jre.");
		jreLocation64 = resolveString("$V(JRE_64_DESTINATION)");
		getInstallService().logEvent("Creating startup for 32 bit jre.");
		jreLocation = resolveString("$V(JRE_32_DESTINATION)");

		mainClass = resolveString(mainClass);
		javaExecutable = resolveString(javaExecutable);

		for (int i = 0; i < classpath.length; i++) {
			// Each entry is wrapped in $N(...), resolved, trimmed and written back into the same
			// array slot.
			classpath[i] = resolveString("$N(" + classpath[i] + ")").trim();
		}
		for (int i = 0; i < parameters.length; i++) {
			parameters[i] = resolveString("$N(" + parameters[i] + ")").trim();
		}

		String absFilepath = createAbsoluteLocation(installLocation);
		String absFilename = createFilename(absFilepath, scriptName);

		support.getOperationState().setStatusDetail(absFilename);

		// If the file exists and overwriting is off, the method returns early. The old file stays,
		// and neither the LOG_STARTUP entry nor the status reset happens.
		if (getFileService().fileExists(absFilename)) {
			if (overwriteExistingFile) {
				getFileService().deleteFile(absFilename);
			} else {
				return;
			}
		}

		createStartupFile(support, absFilepath, absFilename);

		// The directory in the log entry is computed again from installLocation rather than
		// reusing absFilepath.
		getInstallService().logEvent("LOG_STARTUP",
				new String[] { scriptName,
						createAbsoluteLocation(installLocation) });
		// Clears the status detail set to the file name earlier in this method.
		support.getOperationState().setStatusDetail("");
	}

	/**
	 * Replaces a startup script.
	 */
	public final void customReplace(ProductAction installedAction,
			ProductActionSupport support) throws ProductException,
			ServiceException {
		// When this is false, replace does nothing and the installed script is left as it is.
		// install goes through the final wrapper, so its failures are logged and converted to
		// ProductException.
		if (enableOnReinstalls) {
			installedAction.uninstall(support);
			install(support);
		}
	}

	/**
	 * Removes the startup script.
	 */
	public final void customUninstall(ProductActionSupport support)
			throws ProductException, ServiceException {
		// Only scriptName is resolved here. deleteStartupFile uses installLocation as currently
		// held in the field.
		scriptName = resolveString(scriptName);
		if (deleteFileOnUninstall) {
			deleteStartupFile();
		}
	}

	protected abstract void createStartupFile(ProductActionSupport support,
			String absFilepath, String absFilename) throws ProductException,
			ServiceException;

	protected void createAsciiFile(String file, String[] contents)
			throws ServiceException {
		getFileService().createAsciiFile(file, contents);
		// After writing, a separator line and a LOG_CREATED_FILE event are logged, then every line
		// written. appendToAsciiFile logs only the lines.
		getInstallService().logLine();

		getInstallService().logEvent("LOG_CREATED_FILE", new String[] { file },
				true);

		getInstallService().logStringArray(contents);
	}

	protected void appendToAsciiFile(String file, String[] contents)
			throws ServiceException {
		getFileService().appendToAsciiFile(file, contents);
		getInstallService().logStringArray(contents);
	}

	protected abstract String[] makeHeader() throws ServiceException;

	protected abstract String[] makePreCommand() throws ServiceException;

	protected abstract String[] makeCommand() throws ServiceException;

	protected abstract String[] makePostCommand() throws ServiceException;

	protected abstract String[] makeFooter() throws ServiceException;

	/**
	 * Hook that returns its input unchanged unless a subclass overrides it. customizeClasspath
	 * works the same way.
	 */
	protected String[] customizeParameters(String[] cmdParams) {
		return cmdParams;
	}

	protected String createParameters(String[] cmdParams) {
		// Null and empty entries add no text, and a space goes only after a non-empty entry,
		// before the next one. For example, {"-a", "", null, "-b"} gives "-a -b": the space is
		// added at the "" entry, and the null adds nothing.
		String joined = "";
		boolean separatorPending = false;
		for (int i = 0; i < cmdParams.length; i++) {
			String parameter = cmdParams[i];
			if (separatorPending) {
				joined = joined + " ";
				separatorPending = false;
			}
			if ((parameter != null) && (parameter.length() != 0)) {
				joined = joined + parameter;
				separatorPending = true;
			}
		}
		return joined;
	}

	protected String[] customizeClasspath(String[] pathParameters) {
		return pathParameters;
	}

	protected String createClasspath(String[] pathParameters) {
		// Entries are joined with the platform's path separator, and an entry containing a space
		// is put in double quotes. For example, with ":" the array {"a.jar", "my lib.jar"} gives
		// a.jar:"my lib.jar". A null array gives "none".
		String pathSeparator = System.getProperty("path.separator");
		String classpath = "";
		boolean separatorPending = false;
		if (pathParameters == null) {
			return "none";
		}
		for (int i = 0; i < pathParameters.length; i++) {
			String entry = pathParameters[i];
			if (separatorPending) {
				classpath = classpath + pathSeparator;
				separatorPending = false;
			}
			if ((entry != null) && (entry.length() != 0)) {
				if (entry.indexOf(' ') == -1) {
					classpath = classpath + entry;
				} else {
					classpath = classpath + "\"" + entry + "\"";
				}
				separatorPending = true;
			}
		}
		return classpath;
	}

	protected String createAbsoluteLocation(String relativePath)
			throws ServiceException {
		// Same join-and-resolve as the inherited version in AbstractProductAction.
		return resolveString("$PATH("
				+ getFileService().createFileName(
						getParentComponent().getAbsoluteInstallLocation(),
						relativePath) + ")");
	}

	protected String createFilename(String absPath, String baseFilename)
			throws ServiceException {
		// Both parts are resolved again before joining, so callers may pass unresolved
		// expressions.
		String resolvedPath = resolveString(absPath);
		String resolvedFilename = resolveString(baseFilename);
		return getFileService().createFileName(resolvedPath,
				resolvedFilename);
	}

	protected void deleteStartupFile() throws ServiceException {
		// Builds the path the same way customInstall does. A missing file is ignored rather than
		// reported.
		String absFilepath = createAbsoluteLocation(installLocation);
		String absFilename = createFilename(absFilepath, scriptName);

		if (getFileService().fileExists(absFilename)) {
			getFileService().deleteFile(absFilename);
		}
	}

	public String[] getClasspath() {
		return classpath;
	}

	public void setClasspath(String[] classpath) {
		// Stores the caller's array reference, so customInstall later resolves that caller's
		// elements in place. setParameters behaves the same.
		this.classpath = classpath;
	}

	public boolean isDeleteFileOnUninstall() {
		return deleteFileOnUninstall;
	}

	public void setDeleteFileOnUninstall(boolean deleteFileOnUninstall) {
		this.deleteFileOnUninstall = deleteFileOnUninstall;
	}

	public boolean isEnableOnReinstalls() {
		return enableOnReinstalls;
	}

	public void setEnableOnReinstalls(boolean enableOnReinstalls) {
		this.enableOnReinstalls = enableOnReinstalls;
	}

	public String getInstallLocation() {
		return installLocation;
	}

	public void setInstallLocation(String installLocation) {
		this.installLocation = installLocation;
	}

	public String getJavaExecutable() {
		return javaExecutable;
	}

	public void setJavaExecutable(String javaExecutable) {
		this.javaExecutable = javaExecutable;
	}

	public String getJreLocation() {
		return jreLocation;
	}

	public void setJreLocation(String jreLocation) {
		this.jreLocation = jreLocation;
	}

	public String getMainClass() {
		return mainClass;
	}

	public void setMainClass(String mainClass) {
		this.mainClass = mainClass;
	}

	public boolean isOverwriteExistingFile() {
		return overwriteExistingFile;
	}

	public void setOverwriteExistingFile(boolean overwriteExistingFile) {
		this.overwriteExistingFile = overwriteExistingFile;
	}

	public String[] getParameters() {
		return parameters;
	}

	public void setParameters(String[] parameters) {
		this.parameters = parameters;
	}

	public String getScriptName() {
		return scriptName;
	}

	public void setScriptName(String scriptName) {
		this.scriptName = scriptName;
	}
	
	public void setDescriptiveName(String descriptiveName)
	{
		this.descriptiveName= descriptiveName;	
	}

	public String getDescriptiveName()
	{
		return descriptiveName;
	}
}
