package com.installshield.wizard.service.log;

import com.installshield.wizard.WizardLog;

/**
 * Stand-in for the ISMP host: the log service; its lines go to the install log file.
 */
public class LogService {

	private String logOutput = null;

	public String getLogOutput() {
		return logOutput;
	}

	public void setLogOutput(String logOutput) {
		this.logOutput = logOutput;
	}

	public void writeToOutput(String line) {
		WizardLog.append(logOutput, line);
	}
}
