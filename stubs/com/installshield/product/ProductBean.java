package com.installshield.product;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ISMP host: a bean of the product tree, its properties taken from the run's
 * product properties {@code ID.displayName}, {@code ID.active} and {@code ID.activeForUninstall}
 * (default true).
 */
public class ProductBean extends SoftwareObject {

	private final String beanId;
	private final boolean active;
	ProductBean parent;
	final List<ProductBean> children = new ArrayList<ProductBean>();

	ProductBean(String beanId, Map<String, String> properties) {
		super(null, beanId, properties.get(beanId + ".displayName"), null);
		this.beanId = beanId;
		active = "true".equals(properties.get(beanId + ".active"));
		setActiveForUninstall(!"false".equals(properties.get(beanId + ".activeForUninstall")));
	}

	public String getBeanId() {
		return beanId;
	}

	public boolean isActive() {
		return active;
	}
}
