package com.installshield.product;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ISMP host: iterators over the children of a bean or over all features below
 * it (depth first).
 */
public class ProductTreeIteratorFactory {

	public static ProductTreeIterator createChildIterator(ProductBean parent) {
		return new ProductTreeIterator(parent.children);
	}

	public static ProductTreeIterator createFeatureIterator(ProductBean root) {
		List<ProductBean> features = new ArrayList<ProductBean>();
		addFeatures(root, features);
		return new ProductTreeIterator(features);
	}

	private static void addFeatures(ProductBean bean, List<ProductBean> features) {
		for (ProductBean child : bean.children) {
			if (child instanceof ProductFeature) {
				features.add(child);
			}
			addFeatures(child, features);
		}
	}
}
