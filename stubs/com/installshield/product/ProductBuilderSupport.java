package com.installshield.product;

import com.installshield.wizard.WizardBuilderSupport;

/**
 * Stand-in for the ISMP host: records what a product action's build() puts into the installer,
 * as WizardBuilderSupport does for wizard beans.
 */
public class ProductBuilderSupport extends WizardBuilderSupport {
}
