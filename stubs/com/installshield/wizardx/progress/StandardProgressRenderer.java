package com.installshield.wizardx.progress;

import com.installshield.wizard.ProgressRenderer;

/**
 * Stand-in for the ISMP host: the standard progress display.
 */
public class StandardProgressRenderer extends ProgressRenderer {
}
