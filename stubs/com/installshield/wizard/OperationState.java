package com.installshield.wizard;

import com.installshield.wizard.console.ConsoleWizardUI;

/**
 * Stand-in for the ISMP host: the state of the running product operation, whose status
 * description and detail a progress display shows. Every change passes through
 * {@link #statusChanged(String, String)}.
 */
public class OperationState {

	private final Wizard wizard;
	private String statusDescription = "";
	private String statusDetail = "";

	public OperationState(Wizard wizard) {
		this.wizard = wizard;
	}

	public String getStatusDescription() {
		return statusDescription;
	}

	public void setStatusDescription(String statusDescription) {
		this.statusDescription = statusDescription;
		statusChanged("description", statusDescription);
	}

	public String getStatusDetail() {
		return statusDetail;
	}

	public void setStatusDetail(String statusDetail) {
		this.statusDetail = statusDetail;
		statusChanged("detail", statusDetail);
	}

	/**
	 * The one place status changes pass through: they go to the install log, and a detail to the
	 * console progress renderer a panel made current.
	 */
	protected void statusChanged(String what, String text) {
		WizardLog.append("Status " + what + ": " + text);
		if (what.equals("detail") && wizard.getUI() instanceof ConsoleWizardUI
				&& ((ConsoleWizardUI) wizard.getUI()).getCurrentConsoleProgressRenderer() != null) {
			((ConsoleWizardUI) wizard.getUI()).getCurrentConsoleProgressRenderer().setStatusDetail(text);
		}
	}
}
