package com.installshield.product;

import java.util.List;

/**
 * Stand-in for the ISMP host: walks a list of beans of the product tree;
 * {@code for (b = i.getNext(i.begin()); b != i.end(); b = i.getNext(b))}.
 */
public class ProductTreeIterator {

	private final List<ProductBean> beans;

	ProductTreeIterator(List<ProductBean> beans) {
		this.beans = beans;
	}

	public ProductBean begin() {
		return null;
	}

	public ProductBean end() {
		return null;
	}

	public ProductBean getNext(ProductBean bean) {
		int next = beans.indexOf(bean) + 1;
		return next < beans.size() ? beans.get(next) : null;
	}
}
