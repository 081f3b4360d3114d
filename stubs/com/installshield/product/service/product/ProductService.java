package com.installshield.product.service.product;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObject;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.ServiceException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ISMP host: the product service. The product tree and its beans' properties
 * are the run's product properties {@code -P ID.PROPERTY=VALUE} (see ProductTree); setting a
 * bean property sets that product property.
 */
public class ProductService {

	private final Wizard wizard;

	public ProductService(Wizard wizard) {
		this.wizard = wizard;
	}

	public ProductTree getSoftwareObjectTree(String product, String[] properties) throws ServiceException {
		return new ProductTree(wizard.getProductProperties());
	}

	/**
	 * A boolean property (such as installed) of a bean of the product tree, from the run's product
	 * properties: {@code -P NAME=true} for the product itself (beanId null), else
	 * {@code -P BEANID.NAME=true}; without it, false.
	 */
	public Object getProductBeanProperty(String product, String beanId, String property) throws ServiceException {
		return Boolean.valueOf(wizard.getProductProperty(beanId == null ? property : beanId + "." + property));
	}

	public void setProductBeanProperty(String product, String beanId, String property, Object value) throws ServiceException {
		wizard.getProductProperties().put(beanId + "." + property, String.valueOf(value));
	}

	/** The active beans of the product tree. */
	public SoftwareObject[] getCurrentSoftwareObjectInstallSequence(String product) throws ServiceException {
		List<SoftwareObject> sequence = new ArrayList<SoftwareObject>();
		for (ProductBean bean : getSoftwareObjectTree(product, null).getBeans().values()) {
			if (bean.isActive()) {
				sequence.add(bean);
			}
		}
		return sequence.toArray(new SoftwareObject[sequence.size()]);
	}
}
