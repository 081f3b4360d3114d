package com.ibm.db2pe.installer.checks;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.IOException;

/**
 * Chooses, per platform, whether the inherited help-system check runs, then delegates to the
 * superclass check. customExecute sets the superclass field iehsHelpSystemCheckNeeded from the
 * flag for the current platform before calling super.customExecute, so that call sees the choice.
 * Each platform has its own bean property, and only Windows defaults to true.
 */
public class SystemCheckAgent extends SystemCheck {

	/**
	 * Defaults to true, unlike the other platform flags, which default to false.
	 */
	private boolean windowsHelp = true;
	private boolean aixHelp = false;
	private boolean linuxHelp = false;
	private boolean zLinuxHelp = false;
	private boolean pLinuxHelp = false;
	private boolean solarisHelp = false;
	private boolean hpiaHelp = false;

	@Override
	public void customBuild(WizardBuilderSupport support) throws IOException {
		// The build step only includes the build info file through the superclass helper.
		super.customBuildIncludeBuildInfoFile(support);
	}

	@Override
	public void customExecute(WizardBeanEvent event) throws ServiceException {
		// Must run before super.customExecute, which reads the field set here.
		setHelpsystemCheck();
		super.customExecute(event);
	}

	/**
	 * Set the helpSystemCheck depending on the platform.
	 */
	private void setHelpsystemCheck() {

		// Each currentOS() code from 1 to 7 maps to one flag. Case order in the source does not
		// matter, so the default placed before case 7 still only catches codes outside 1 to 7.
		switch (currentOS()) {
		case 1: // AIX
			super.iehsHelpSystemCheckNeeded = isAixHelp();
			break;
		case 2: // HP-UX IA
			super.iehsHelpSystemCheckNeeded = isHpiaHelp();
			break;
		case 3: // Linux
			super.iehsHelpSystemCheckNeeded = isLinuxHelp();
			break;
		case 4: // Linux on POWER
			super.iehsHelpSystemCheckNeeded = isPLinuxHelp();
			break;
		case 5: // Linux on System z
			super.iehsHelpSystemCheckNeeded = isZLinuxHelp();
			break;
		case 6: // Solaris
			super.iehsHelpSystemCheckNeeded = isSolarisHelp();
			break;
		// Any other code disables the check and logs that choice.
		default:
			super.iehsHelpSystemCheckNeeded = false;
			getInstallService().logEvent("Helpsystem file not available. Set check to " + super.iehsHelpSystemCheckNeeded + ".");
			break;
		case 7: // Windows
			super.iehsHelpSystemCheckNeeded = isWindowsHelp();
			break;
		}
	}

	public boolean isWindowsHelp() {
		return windowsHelp;
	}

	public void setWindowsHelp(boolean windowsHelp) {
		this.windowsHelp = windowsHelp;
	}

	public boolean isAixHelp() {
		return aixHelp;
	}

	public void setAixHelp(boolean aixHelp) {
		this.aixHelp = aixHelp;
	}

	public boolean isLinuxHelp() {
		return linuxHelp;
	}

	public void setLinuxHelp(boolean linuxHelp) {
		this.linuxHelp = linuxHelp;
	}

	public boolean isZLinuxHelp() {
		return zLinuxHelp;
	}

	public void setZLinuxHelp(boolean zLinuxHelp) {
		this.zLinuxHelp = zLinuxHelp;
	}

	public boolean isPLinuxHelp() {
		return pLinuxHelp;
	}

	public void setPLinuxHelp(boolean pLinuxHelp) {
		this.pLinuxHelp = pLinuxHelp;
	}

	public boolean isSolarisHelp() {
		return solarisHelp;
	}

	public void setSolarisHelp(boolean solarisHelp) {
		this.solarisHelp = solarisHelp;
	}
	
	public boolean isHpiaHelp() {
		return hpiaHelp;
	}

	public void setHpiaHelp(boolean hpiaHelp) {
		this.hpiaHelp = hpiaHelp;
	}
}
