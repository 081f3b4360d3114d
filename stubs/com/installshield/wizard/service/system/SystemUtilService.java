package com.installshield.wizard.service.system;

/**
 * Stand-in for the ISMP host: the SystemUtilService that AbstractWizardAction looks up.
 */
public class SystemUtilService {
}
