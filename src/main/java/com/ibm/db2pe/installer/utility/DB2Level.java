package com.ibm.db2pe.installer.utility;

import java.util.StringTokenizer;

/**
 * 
 * Description : Small container object to store the DB2 Level
 *
 */
public class DB2Level
{
    private String version = null;
    private String release = null;
    private String modification = null;
    private String fixpack = null;
    
    /**
     * 
     * @param version DB2 specific information
     * @param release DB2 specific information
     * @param modification DB2 specific information
     * @param fixpack DB2 specific information
     */
    public DB2Level(String version, String release, String modification, String fixpack )
    {
        this.version = version;
        this.release = release;
        this.modification = modification;
        this.fixpack = fixpack;
    }
    
    /**
     * 
     * @return version DB2 specific information
     */
    public String getVersion()
    {
        return this.version;
    }
    
    /**
     * 
     * @return release DB2 specific information
     */
    public String getRelease()
    {
        return this.release;
    }
    
    /**
     * 
     * @return modification DB2 specific information
     */
    public String getModification()
    {
        return this.modification;
    }
    
    /**
     * 
     * @return fixpack DB2 specific information
     */
    public String getFixpack()
    {
        return this.fixpack;
    }   
    
    
    /**
     * 
     * @param level This is the DB2 level as a string, must match the following format: DB2 level format <br>
     * version.release.modification.fixpack e.g. 8.2.2.3
     * 
     */
    public DB2Level(String level)
    {
        // StringTokenizer skips empty tokens, so "8..2.1" counts as three parts and falls back to
        // the default.
        StringTokenizer levelTokenizer = new StringTokenizer(level,".");
        
        String  tmpversion = "8";
        String  tmprelease = "0";
        String  tmpmodification = "0";
        String  tmpfixpack = "0";
        
        if(4 == levelTokenizer.countTokens())
        {
            tmpversion          = levelTokenizer.nextToken();
            tmprelease          = levelTokenizer.nextToken();
            tmpmodification     = levelTokenizer.nextToken();
            tmpfixpack          = levelTokenizer.nextToken();
        }
       
        this.version = tmpversion;
        this.release = tmprelease;
        this.modification = tmpmodification;
        this.fixpack = tmpfixpack;
    }
    
    
    
    /**
     * 
     * @return Returns the DB2 Level as a string
     * 
     */
    public String getFullDB2Level()
    {
        return this.version+"."+this.release+"."+this.modification+"."+this.fixpack;    
    }
    
    
    
    
    /**
     * 
     * @param minimum DB2Level to check for
     * 
     * @return boolean <code>true</code> in case if the actual DB2 level fulfills given requirements
     */
    public boolean levelOK(DB2Level minimum)
    {
        int db2Version      = Integer.parseInt(this.version);
        int db2Release      = Integer.parseInt(this.release);
        int db2Modification = Integer.parseInt(this.modification);
        int db2Fixpack      = Integer.parseInt(this.fixpack);
        
        int minVersion      = Integer.parseInt(minimum.version);
        int minRelease      = Integer.parseInt(minimum.release);
        int minModification = Integer.parseInt(minimum.modification);
        int minFixpack      = Integer.parseInt(minimum.fixpack);
        
        //If version is already higher, return successfully
        if( db2Version > minVersion ) return true;
        //If version is equal, check release
        if( db2Version == minVersion ) 
        {
            //If release is already higher, return successfully
            if( db2Release > minRelease ) return true;
        	//If release is equal, check modification release
            if( db2Release == minRelease ) 
            {
	            //If modification is already higher, return successfully
	            if( db2Modification > minModification ) return true;
	            //If modification is equal, check only fixpack
	            if( db2Modification == minModification ) 
	            {
		            //If fixpack is equal or higher, version is ok
	                if( db2Fixpack >= minFixpack ) return true;
	            }
	            else
	            {
	                return false;
	            }
            }
            else
            {
                return false;
            }    
        }
        else
        {
            return false;
        }
        
        
        // This is reached only when all earlier fields are equal and the fixpack is lower.
        return false;
    }
    
    /**
     * Mirrors the four-part rule of the String constructor and also requires each part to parse as
     * an int, so strings that pass never throw NumberFormatException in levelOK. Negative numbers
     * also pass.
     */
    public static boolean StringToDB2levelPossible(String newLevel)
    {
	    StringTokenizer levelTokenizer = new StringTokenizer(newLevel,".");
        
	    if(4 == levelTokenizer.countTokens()) 
        {
        	try
            {
			    Integer.parseInt(levelTokenizer.nextToken());
			    Integer.parseInt(levelTokenizer.nextToken());
		        Integer.parseInt(levelTokenizer.nextToken());
		        Integer.parseInt(levelTokenizer.nextToken());
            }
            catch(NumberFormatException nfe)
            {
              return false;
            }

            return true;

        }
        else
        {
            return false;
        }

    }
}
