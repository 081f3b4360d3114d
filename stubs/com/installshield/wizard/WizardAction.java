package com.installshield.wizard;

/**
 * Stand-in for the ISMP host: a wizard action; the host builds it, then executes it.
 */
public class WizardAction extends WizardBean {

	public void build(WizardBuilderSupport support) {
	}

	public void execute(WizardBeanEvent event) {
	}
}
