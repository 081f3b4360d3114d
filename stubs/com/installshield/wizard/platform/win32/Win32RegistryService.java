package com.installshield.wizard.platform.win32;

/**
 * Stand-in for the ISMP host: the Win32RegistryService that AbstractWizardAction looks up on Windows.
 */
public class Win32RegistryService {
}
