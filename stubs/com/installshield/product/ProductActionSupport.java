package com.installshield.product;

import com.installshield.wizard.OperationState;

/**
 * Stand-in for the ISMP host: what the host hands a product action while it installs,
 * uninstalls or replaces.
 */
public class ProductActionSupport {

	private final OperationState operationState = new OperationState();

	public OperationState getOperationState() {
		return operationState;
	}
}
