package com.installshield.product;

import com.installshield.wizard.WizardBean;

/**
 * Stand-in for the ISMP host: a product action, a bean of the product tree that the host builds
 * into the installer and later installs, uninstalls or replaces.
 */
public class ProductAction extends WizardBean {

	private String displayName = "";

	public void build(ProductBuilderSupport support) {
	}

	public void install(ProductActionSupport support) throws ProductException {
	}

	public void uninstall(ProductActionSupport support) throws ProductException {
	}

	public void replace(ProductAction installedAction, ProductActionSupport support) throws ProductException {
	}

	/** The disk space the action needs; none unless the action says so. */
	public RequiredBytesTable getRequiredBytes() {
		return new RequiredBytesTable();
	}

	/** The component the action belongs to: the product, installed at $P(installLocation). */
	public ProductComponent getParentComponent() {
		return new ProductComponent(resolveString("$P(installLocation)"));
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
