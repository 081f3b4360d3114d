package com.installshield.wizard;

/**
 * Stand-in for the ISMP host: the state of the running product operation, whose status
 * description and detail a progress display shows. Every change passes through
 * {@link #statusChanged(String, String)}.
 */
public class OperationState {

	private String statusDescription = "";
	private String statusDetail = "";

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

	/** The one place status changes pass through: they go to the install log. */
	protected void statusChanged(String what, String text) {
		WizardLog.append("Status " + what + ": " + text);
	}
}
