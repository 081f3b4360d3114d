package com.installshield.product;

import java.util.Map;

/**
 * Stand-in for the ISMP host: a feature of the product tree.
 */
public class ProductFeature extends ProductBean {

	ProductFeature(String beanId, Map<String, String> properties) {
		super(beanId, properties);
	}
}
