package com.ibm.db2pe.installer.config;

/**
 * This concrete class sets the default path on where to install 
 * the PEClient. These default paths resolve the ISMP install 
 * directory and combine this result with a static string.
 * The results as the default paths can be easily changed from here.
 */
public class InstallationDirectoryChangerClient extends InstallationDirectoryChanger {

	
	/**
	 * These strings are not final paths. Each one is passed to resolveString in
	 * setInstallationPath, so a setter must be called before this action runs to have any effect.
	 */
	private String defaultPathAIX = "$PATH($D(install)/IBM/db2pec/v3)";
	
	private String defaultPathxLinux = "$PATH($D(install)/IBM/db2pec/v3)";
	
	private String defaultPathpLinux = "$PATH($D(install)/IBM/db2pec/v3)";
	
	private String defaultPathzLinux = "$PATH($D(install)/IBM/db2pec/v3)";
	
	private String defaultPathSolaris = "$PATH($D(install)/IBM/db2pec/v3)";
	
	private String defaultPathHpux = "$PATH($D(install)/IBM/db2pec/v3)";
		
	/**
	 * Unlike the fixed folder of the other systems, the last folder here is built from
	 * $P(displayName).
	 */
	private String defaultPathWindows ="$PATH($D(install)/IBM/$P(displayName))";

	
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.db2pe.installer.config.InstallationDirectoryChanger#setInstallationPath()
	 */
	protected void setInstallationPath(){
		
			// Writes the static fields of the base class, so the values reach every
			// InstallationDirectoryChanger subclass. All systems are resolved, although changePath
			// uses only one of them.
			DEFAULTINSTALLATIONPATHWINDOWS = resolveString(defaultPathWindows);
			getInstallService().logAndDate("Default directory Windows: "+DEFAULTINSTALLATIONPATHWINDOWS);
			
			DEFAULTINSTALLATIONPATHAIX = resolveString(defaultPathAIX);
			getInstallService().logAndDate("Default directory AIX: "+DEFAULTINSTALLATIONPATHAIX);
			
			DEFAULTINSTALLATIONPATHLINUX = resolveString(defaultPathxLinux);
			getInstallService().logAndDate("Default directory Linux: "+DEFAULTINSTALLATIONPATHLINUX);
		
			DEFAULTINSTALLATIONPATHPLINUX = resolveString(defaultPathpLinux);
			getInstallService().logAndDate("Default directory pLinux: "+DEFAULTINSTALLATIONPATHPLINUX);
			
			DEFAULTINSTALLATIONPATHZLINUX = resolveString(defaultPathzLinux);
			getInstallService().logAndDate("Default directory zLinux: "+DEFAULTINSTALLATIONPATHZLINUX);
			
			DEFAULTINSTALLATIONPATHSUNOS = resolveString(defaultPathSolaris);
			getInstallService().logAndDate("Default directory SunOS: "+DEFAULTINSTALLATIONPATHSUNOS);
			
			DEFAULTINSTALLATIONPATHHPUX = resolveString(defaultPathHpux);
			getInstallService().logAndDate("Default directory HPUX: "+DEFAULTINSTALLATIONPATHHPUX);

	}


	/**
	 * @return Returns the defaultPathAIX.
	 */
	public String getDefaultPathAIX() {
		// Getters return the string before it is resolved.
		return defaultPathAIX;
	}


	/**
	 * @param defaultPathAIX The defaultPathAIX to set.
	 */
	public void setDefaultPathAIX(String defaultPathAIX) {
		this.defaultPathAIX = defaultPathAIX;
	}


	/**
	 * @return Returns the defaultPathWindows.
	 */
	public String getDefaultPathWindows() {
		return defaultPathWindows;
	}


	/**
	 * @param defaultPathWindows The defaultPathWindows to set.
	 */
	public void setDefaultPathWindows(String defaultPathWindows) {
		this.defaultPathWindows = defaultPathWindows;
	}


	/**
	 * @return Returns the defaultPathxLinux.
	 */
	public String getDefaultPathxLinux() {
		return defaultPathxLinux;
	}


	/**
	 * @param defaultPathxLinux The defaultPathxLinux to set.
	 */
	public void setDefaultPathxLinux(String defaultPathxLinux) {
		this.defaultPathxLinux = defaultPathxLinux;
	}


	/**
	 * @return Returns the defaultPathpLinux.
	 */
	public String getDefaultPathpLinux() {
		return defaultPathpLinux;
	}


	/**
	 * @param defaultPathpLinux The defaultPathpLinux to set.
	 */
	public void setDefaultPathpLinux(String defaultPathpLinux) {
		this.defaultPathpLinux = defaultPathpLinux;
	}


	/**
	 * @return Returns the defaultPathzLinux.
	 */
	public String getDefaultPathzLinux() {
		return defaultPathzLinux;
	}


	/**
	 * @param defaultPathzLinux The defaultPathzLinux to set.
	 */
	public void setDefaultPathzLinux(String defaultPathzLinux) {
		this.defaultPathzLinux = defaultPathzLinux;
	}


	/**
	 * @return Returns the defaultPathSolaris.
	 */
	public String getDefaultPathSolaris() {
		return defaultPathSolaris;
	}


	/**
	 * @param defaultPathSolaris The defaultPathSolaris to set.
	 */
	public void setDefaultPathSolaris(String defaultPathSolaris) {
		this.defaultPathSolaris = defaultPathSolaris;
	}


	/**
	 * @return Returns the defaultPathHpux.
	 */
	public String getDefaultPathHpux() {
		return defaultPathHpux;
	}


	/**
	 * @param defaultPathHpux The defaultPathHpux to set.
	 */
	public void setDefaultPathHpux(String defaultPathHpux) {
		this.defaultPathHpux = defaultPathHpux;
	}
	
	

}
