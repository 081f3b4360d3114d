package com.installshield.wizardx.progress;

import com.installshield.wizard.console.ConsoleProgressRendererImpl;

/**
 * Stand-in for the ISMP host: the console output of the standard progress display.
 */
public class StandardProgressRendererConsoleImpl extends ConsoleProgressRendererImpl {
}
