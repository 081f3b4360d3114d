/*
 * Empty public class with no fields, constructors or methods.
 */
package com.installshield.pec.event;

public class InstallScript { 
}
