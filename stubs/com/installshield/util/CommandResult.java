package com.installshield.util;

/**
 * Stand-in for the ISMP host: exit code and output of a command run by CommandUtils.
 */
public class CommandResult {

	private final int exitCode;
	private final String stdout;
	private final String stderr;

	public CommandResult(int exitCode, String stdout, String stderr) {
		this.exitCode = exitCode;
		this.stdout = stdout;
		this.stderr = stderr;
	}

	public int getExitCode() {
		return exitCode;
	}

	public String getStdout() {
		return stdout;
	}

	public String getStderr() {
		return stderr;
	}
}
