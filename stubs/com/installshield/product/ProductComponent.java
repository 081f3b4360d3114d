package com.installshield.product;

/**
 * Stand-in for the ISMP host: the component of the product tree a product action belongs to.
 */
public class ProductComponent {

	private final String absoluteInstallLocation;

	public ProductComponent(String absoluteInstallLocation) {
		this.absoluteInstallLocation = absoluteInstallLocation;
	}

	public String getAbsoluteInstallLocation() {
		return absoluteInstallLocation;
	}
}
