package com.installshield.product;

import java.util.Map;

/**
 * Stand-in for the ISMP host: the product, the root of the product tree.
 */
public class Product extends ProductBean {

	Product(String beanId, Map<String, String> properties) {
		super(beanId, properties);
	}
}
