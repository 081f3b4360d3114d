package com.installshield.product.service.product;

import com.installshield.wizard.Wizard;

/**
 * Stand-in for the ISMP host: the product service that AbstractWizardAction looks up.
 */
public class ProductService {

	private final Wizard wizard;

	public ProductService(Wizard wizard) {
		this.wizard = wizard;
	}

	/**
	 * A boolean property (such as installed) of a bean of the product tree, from the run's product
	 * properties: {@code -P NAME=true} for the product itself (beanId null), else
	 * {@code -P BEANID.NAME=true}; without it, false.
	 */
	public Object getProductBeanProperty(String productURL, String beanId, String name) {
		return Boolean.valueOf(wizard.getProductProperty(beanId == null ? name : beanId + "." + name));
	}
}
