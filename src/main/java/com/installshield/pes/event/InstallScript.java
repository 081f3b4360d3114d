package com.installshield.pes.event;

/**
 * This class is an empty install script
 */
public class InstallScript 
{

//empty class

}
