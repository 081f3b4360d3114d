package com.installshield.product;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the ISMP host: the product tree, built from the product properties
 * {@code ID.parent=PARENT} (feature ID below PARENT; the bean without a parent is the product),
 * children in the order of their ids.
 */
public class ProductTree {

	private final Map<String, ProductBean> beans = new TreeMap<String, ProductBean>();
	private ProductBean root;

	public ProductTree(Map<String, String> properties) {
		for (Map.Entry<String, String> p : new TreeMap<String, String>(properties).entrySet()) {
			if (p.getKey().endsWith(".parent")) {
				ProductBean child = bean(p.getKey().substring(0, p.getKey().length() - 7), properties);
				child.parent = bean(p.getValue(), properties);
				child.parent.children.add(child);
			}
		}
		for (ProductBean bean : beans.values()) {
			if (bean.parent == null) {
				root = bean;
			}
		}
	}

	private ProductBean bean(String id, Map<String, String> properties) {
		if (!beans.containsKey(id)) {
			beans.put(id, properties.containsKey(id + ".parent") ? new ProductFeature(id, properties) : new Product(id, properties));
		}
		return beans.get(id);
	}

	public ProductBean getRoot() {
		return root;
	}

	public ProductBean getParent(ProductBean bean) {
		return bean.parent;
	}

	public ProductBean getBean(String beanId) {
		return beans.get(beanId);
	}

	/** All beans, by id. */
	public Map<String, ProductBean> getBeans() {
		return beans;
	}
}
