package com.installshield.wizard.service.file;

/**
 * Stand-in for the ISMP host: the FileService that AbstractWizardAction looks up.
 */
public class FileService {
}
