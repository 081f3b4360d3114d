package com.installshield.wizard;

import com.installshield.wizard.console.ConsoleProgressRendererImpl;

/**
 * Stand-in for the ISMP host: the progress display of the product actions that run after it is
 * made current; its implementation does the output.
 */
public class ProgressRenderer {

	private ConsoleProgressRendererImpl impl;

	public void setProgressRendererImpl(ConsoleProgressRendererImpl impl) {
		this.impl = impl;
	}

	/** The status detail a product action reports (its operation state calls this). */
	public void setStatusDetail(String detail) {
		impl.statusDetailChanged(detail);
	}
}
