package com.installshield.wizard.service.security;

/**
 * Stand-in for the ISMP host: the SecurityService that AbstractWizardAction looks up.
 */
public class SecurityService {
}
