package com.ibm.db2pe.installer.utility;

import com.ibm.db2pe.installer.wizard.AbstractWizardAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * Description : Additional bean to have a structure, containing the relevant data for an DB2 installation.
 *
 */
public class DB2Installation 
{
    /**
     * Keyed by root directory: a second installation built with the same root directory replaces
     * the earlier entry.
     */
    public static HashMap <String,DB2Installation> db2installations = new HashMap<String, DB2Installation>();//Contains the found DB2s (via Database Path)
    /**
     * Keyed by instance name and mapped to the root directory; a name found in two installations
     * keeps the one built last.
     */
    public static HashMap <String,String> db2instances = new HashMap<String, String>();//Contains the found Instances (via Instance Name)
    
    private String[] instances = null;//Instances in this Installation
    private DB2Level db2level = null;//Level in this Installation
    private VisualExplain visualExplain = null;//Visual Explain in this Installation
    private String  edition = null;//Edition in this Installation
    private String  db2RootDirectory = null;//Root Directory in this Installation
    private String toolsDirectory = null;//Tools Path in this Installation
    private String javaDirectory = null;//Java Path in this Installation

	private static final String LATEST_DB2 = "LATEST_DB2";
	
    /**
     * 
     * @param db2level DB2 level
     * @param edition DB2 edition
     * @param instances DB2 instances
     * @param db2RootDirectory DB2 root Directory
     * @param toolsDirectory DB2 tools Path
     * @param javaDirectory DB2 java Path
     * @param visualExplain Visual Explain of this installation
     * 
     */
    public DB2Installation(DB2Level db2level,
            String  edition,
            String[] instances, 
            String db2RootDirectory, 
            String toolsDirectory, 
            String javaDirectory,
            VisualExplain visualExplain)
    {
        this.db2level = db2level;
        this.edition = edition;
        this.instances = instances;
        this.db2RootDirectory = db2RootDirectory;
        this.toolsDirectory = toolsDirectory;
        this.javaDirectory = javaDirectory;
        this.visualExplain = visualExplain;
        // Every constructor call registers itself in the shared static maps, so building an object
        // has a global side effect.
        db2installations.put(db2RootDirectory, this);
        // Null or empty instance arrays register the installation but add no instance names.
        if ( null != instances && 0 < instances.length ) 
        {
        	for ( int i = 0; i < instances.length; i++  ) 
            {
            	db2instances.put(instances[i],db2RootDirectory);
            }
        }
    }
    

    public boolean veInstalled() 
    {
    	return ( null != this.visualExplain );
    }
    
    /**
     * 
     * @return The Edition
     */
    public String getEdition()
    {
        return this.edition;
    }
    
    /**
     * 
     * @return The Installation Path
     */
    public String getDb2RootDirectory()
    {
        return this.db2RootDirectory;
    }
    
    /**
     * 
     * @return The Tools Path
     */
    public String getToolsDirectory()
    {
        return this.toolsDirectory;
    }
    
    /**
     * 
     * @return The Java Path
     */
    public String getJavaDirectory()
    {
        return this.javaDirectory;
    }
    
    /**
     * 
     * @return DB2 Level
     */
    public DB2Level getDB2level()
    {
        return this.db2level;
    }
    
	/**
	 * 
	 * @return Instances of this Installation
	 */
	public String [] getInstances() 
	{	
		return this.instances;
	}

	
	/**
	 * 
	 * @return The names of all found instances
	 */
	public static String [] getAllInstances() 
	{
	    // The order follows HashMap iteration and is not stable across runs.
	    String [] instances = new String [db2instances.size()];
        Iterator db2iter = db2instances.keySet().iterator();
        int i = 0;

        while ( db2iter.hasNext() )
        {
            instances[i++] = String.valueOf(db2iter.next());
        }
	    return instances;
	}

	/**
	 * Returns the known instance names not contained in toBeFiltered, logging each decision; a
	 * null list throws NullPointerException.
	 */
	public static String [] getFilteredInstances(List<String> toBeFiltered) 
	{
	    List interList = new ArrayList();

	    String tmpVal = null;
	    
	    Iterator instIter = db2instances.keySet().iterator();

	    while(instIter.hasNext())
	    {
	        tmpVal = String.valueOf(instIter.next());
	        if(!toBeFiltered.contains(tmpVal))
	        {
	            interList.add(tmpVal);
	            GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory("Adding: "+tmpVal);
	        }
	        else
	        {
	            GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory("Skip used "+tmpVal);
	        }
	    }
	        
	    GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory("Overall "+interList.size()+ " free DB2 instances found.");

	    Iterator iter = interList.iterator();

	    String [] sugInstances = new String[interList.size()];

        int i = 0;

        while( iter.hasNext() )
        {
            sugInstances[i++] = (String)iter.next();
        }
        
        return sugInstances;
	}
	
	public static String getAllInstancesSerializer(String separator) 
	{
	    String instances = "";
        Iterator db2iter = db2instances.keySet().iterator();
        while ( db2iter.hasNext() )
        {
            // Every name, including the last, is followed by the separator, e.g. "A;B;" for
            // separator ";".
            instances = instances + String.valueOf(db2iter.next())+separator;
        }
	    // The separator after the last name is cut off, e.g. "A;B".
	    return instances.substring(0,Math.max(0, instances.length() - separator.length()));
	}

	/**
	 * 
	 * @return DB2 Installaltions
	 */
	public static DB2Installation[] getAllInstallations() 
	{
	    DB2Installation[] allInstallations = new DB2Installation[ db2installations.size()];
        Iterator db2iter = db2installations.keySet().iterator();
        int i = 0;
        while ( db2iter.hasNext() )
        {
            allInstallations[i++] = db2installations.get(db2iter.next());
        }
	    return allInstallations;
	}

	
	/**
	 * 
	 * Method retrieves the installation path of this instance (first found)
	 * 
	 * @param instanceName Name of the instance
	 * @param action 
	 * 
	 * @return String This is instance is found this is the installation path 
	 */
	public static String getInstallPath(String instanceName, AbstractWizardAction action) 
	{
	    String db2pathvalue = null;
	    
	    try
	    {
		    boolean found = false;
		    DB2Installation tmpDB2Inst = null;
           
            Iterator db2iter = db2installations.keySet().iterator();
            
            while ( db2iter.hasNext() )
            {
                tmpDB2Inst = db2installations.get(db2iter.next());
                String[] db2instlist = tmpDB2Inst.instances;
                if(null != db2instlist)
                {
	                for(int i = 0; i < db2instlist.length; i++) 
	                {
	                    if(instanceName.equalsIgnoreCase(db2instlist[i]))
	                    {
	                        db2pathvalue = tmpDB2Inst.db2RootDirectory;
	                        found = true;
	                        // Setting i to the length ends the inner loop, and the break below
	                        // ends the outer one.
	                        i = db2instlist.length;
	                        action.getInstallService().logAndDate("Installation directory of instance "+instanceName+" is: "+db2pathvalue);
	                    }
	                }
                }       
	            //Leave the loop as soon as the instance is found.
	            if(found)
	            {
	                break;
	            }
	        }
	        if(!found)
	        {
	            action.getInstallService().logAndDate("No instance: "+instanceName+" found");
	        }
	    }
	    catch (Throwable e) 
	    {
	        action.getInstallService().logAndDate("Could not determine installation path of instance: "+instanceName+". Reason: "+e.toString());
	    }
	    return db2pathvalue;
	}

	
	/**
	 * 
	 * Method determines, if a DB2 is installed, fulfilling given prerequisites
	 * 
	 * @param actDB2Level DB2Level to compare to
	 * 
	 * @return boolean, depending it the levels are fulfilled or not, set to <code>true</code> if problems appear
	 * 
	 */
	public static boolean isDB2installedwithLevel(DB2Level actDB2Level)
	{
	    DB2Installation tmpDB2Inst = null;
        Iterator db2iter = null;
        
	    try
	    {
	        db2iter = db2installations.keySet().iterator();
	        while ( db2iter.hasNext() )
	        {
	            tmpDB2Inst = db2installations.get(db2iter.next());
	            
	            // A parse failure inside levelOK lands in the catch below and returns true.
	            if(tmpDB2Inst.db2level.levelOK(actDB2Level))
	            {
	                GlobalPEInstallServices.awa.getInstallService().logAndDate("DB2 installations in "+tmpDB2Inst.db2RootDirectory+" admissible("+tmpDB2Inst.db2level.getFullDB2Level()+").");
	                return true;
	            }
	            else
	            {
	                GlobalPEInstallServices.awa.getInstallService().logAndDate("DB2 installations in "+tmpDB2Inst.db2RootDirectory+" fulfills not the prerequisites("+tmpDB2Inst.db2level.getFullDB2Level()+").");
	            
	            }
	        }
	    }
	    catch(Throwable e)
	    {
	        GlobalPEInstallServices.awa.getInstallService().logAndDate("Search in the found DB2 installations terminated abnormal.");
	        return true;
	    }
	    
	    GlobalPEInstallServices.awa.getInstallService().logAndDate("No DB2 installations found that fulfills needed prerequisites.");
	    return false; 
	}
	
	
	/**
	 * 
	 * Method will return the most recent DB2 installation
	 * 
	 * @return DB2Installation The most recent DB2 installation, <code>null</code> if none was found
	 */
	public static DB2Installation getHighestDB2()
	{
	    DB2Installation actDB2Inst = null;
	    DB2Installation tmpDB2Inst = null;
        Iterator db2iter = null;
        
	    try
	    {
	        db2iter = db2installations.keySet().iterator();
	        while ( db2iter.hasNext() )
	        {
	            tmpDB2Inst = db2installations.get(db2iter.next());
	            
	            if(null == actDB2Inst)
	            {
	                actDB2Inst = tmpDB2Inst;
	                GlobalPEInstallServices.awa.getInstallService().logAndDate("Default DB2 installation set to "+actDB2Inst.db2RootDirectory+". DB2 level is: "+actDB2Inst.db2level.getFullDB2Level());
	            }
	            else
	            {
                    GlobalPEInstallServices.awa.getInstallService().logAndDate("Check DB2 installation  "+tmpDB2Inst.db2RootDirectory);
	                //Set new DB2 to the found DB2 is more recent
	                if(tmpDB2Inst.db2level.levelOK(actDB2Inst.db2level))
	                {
	                    actDB2Inst = tmpDB2Inst;
	                    GlobalPEInstallServices.awa.getInstallService().logAndDate("Changed default DB2 installation to "+actDB2Inst.db2RootDirectory+". DB2 level is: "+actDB2Inst.db2level.getFullDB2Level());
	            
	                }
	                else
	                {
	                    GlobalPEInstallServices.awa.getInstallService().logAndDate("Skip DB2 installations. DB2 level is lower "+tmpDB2Inst.db2level.getFullDB2Level());
	                }
	                    
	            }
	        }
	    }
	    catch(Throwable e)
	    {
	        GlobalPEInstallServices.awa.getInstallService().logAndDate("Search in the found DB2 installations terminated abnormal.");
	    }
	    
	    if(null == actDB2Inst)
	    {
	        	GlobalPEInstallServices.awa.getInstallService().logAndDate("No DB2 installations found");
		       	return null;
	    }
	    
	    return actDB2Inst;    
	}
	
	
	/**
	 * 
	 * Method will return the installation path of the most recent DB2 installation
	 * 
	 * @return String Root directory of the most recent DB2 installation, <code>null</code> if none was found
	 */
	public static String getInstallPathOfHighestDB2()
	{
	    DB2Installation latestInst = getHighestDB2();
	    if(null == latestInst)
	    {
	        return null;
	    }
	    return latestInst.db2RootDirectory;
	}
	
	
	/**
	 * 
	 * Method will set a shared variable pointing to the most recent DB2
	 * 
	 */
	public static void SetHighestDB2()
	{
	    DB2Installation actDB2Inst = null;
	    DB2Installation tmpDB2Inst = null;
        Iterator db2iter = null;
	    
	    try
	    {
	        db2iter = db2installations.keySet().iterator();
	        while ( db2iter.hasNext() )
	        {
	            tmpDB2Inst = db2installations.get(db2iter.next());
	            
	            if(null == actDB2Inst)
	            {
	                actDB2Inst = tmpDB2Inst;
	                GlobalPEInstallServices.awa.getInstallService().logAndDate("Default DB2 installation set to "+actDB2Inst.db2RootDirectory+". DB2 level is: "+actDB2Inst.db2level.getFullDB2Level());
	            }
	            else
	            {
                    GlobalPEInstallServices.awa.getInstallService().logAndDate("Check DB2 installation  "+tmpDB2Inst.db2RootDirectory);
	                //Set new DB2 to the found DB2 is more recent
	                if(tmpDB2Inst.db2level.levelOK(actDB2Inst.db2level))
	                {
	                    actDB2Inst = tmpDB2Inst;
	                    GlobalPEInstallServices.awa.getInstallService().logAndDate("Changed default DB2 installation to "+actDB2Inst.db2RootDirectory+". DB2 level is: "+actDB2Inst.db2level.getFullDB2Level());
	            
	                }
	                else
	                {
	                    GlobalPEInstallServices.awa.getInstallService().logAndDate("Skip DB2 installations. DB2 level is lower "+tmpDB2Inst.db2level.getFullDB2Level());
	                }
	                    
	            }
	        }
	    }
	    catch(Throwable e)
	    {
	        GlobalPEInstallServices.awa.getInstallService().logAndDate("Search in the found DB2 installations terminated abnormal.");
	    }
	    
	    if(null == actDB2Inst)
	    {
	        	GlobalPEInstallServices.awa.getInstallService().logAndDate("No DB2 installations found");
	    }
	    else
	    {    
	    	GlobalPEInstallServices.awa.getInstallService().logAndDate("Set latest DB2 installation to " + actDB2Inst.getDb2RootDirectory());
	       	GlobalPEInstallServices.awa.setVariable(LATEST_DB2, actDB2Inst.getDb2RootDirectory());
	    }
	    
	}
}
