package com.installshield.product;

import com.installshield.wizard.OperationState;
import com.installshield.wizard.Wizard;

/**
 * Stand-in for the ISMP host: what the host hands a product action while it installs,
 * uninstalls or replaces.
 */
public class ProductActionSupport {

	private final OperationState operationState;

	public ProductActionSupport(Wizard wizard) {
		operationState = new OperationState(wizard);
	}

	public OperationState getOperationState() {
		return operationState;
	}
}
