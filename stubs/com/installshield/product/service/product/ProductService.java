package com.installshield.product.service.product;

/**
 * Stand-in for the ISMP host: the product service that AbstractWizardAction looks up.
 */
public class ProductService {
}
