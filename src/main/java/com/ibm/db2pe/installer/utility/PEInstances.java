/*
 * Keeps a shared registry of detected product installations, keyed by installation directory path,
 * plus static fields that describe the installation the wizard is currently performing, and
 * answers the wizard's questions by comparing the two. Lookups walk the public static instances
 * map to match a chosen directory. From that they decide update versus new installation, migration
 * from an older release, and whether another product already occupies the directory, and they
 * carry over the stored database instance, service user and group. Edition flags read from wizard
 * variables select the client startup script, icon, main class and client property values. Most
 * work that touches wizard variables goes through the shared action in
 * GlobalPEInstallServices.awa, so that action must be set before those methods run. Many methods
 * catch Throwable, log the reason and return a default instead of failing.
 */
package com.ibm.db2pe.installer.utility;

import com.ibm.db2pe.installer.config.PropertyFileEditor;
import com.ibm.db2pe.installer.wizard.AbstractWizardAction;
import com.installshield.event.ui.ISDialogQueryContext;
import com.installshield.wizard.Wizard;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Each object holds the stored properties of one detected installation: its product id, path,
 * release, build level, the Windows-only instance, user and group values, how it was detected, and
 * whether it is valid. The static members hold the registry of all such objects and the state of
 * the installation now in progress.
 */
public class PEInstances
{

    
	//--- HashMap to Store (all) installed PE Instances ------------------------------
	static public HashMap<String, PEInstances> instances = new HashMap<String, PEInstances>();
	//--------------------------------------------------------------------------------
	
    //--- Defines to control conditional instalation -------------------
    public static final String GET_PE_MP  = "$V(EDITION_PE)";
    /**
     * Together with GET_PE_MP, these expressions are passed to resolveString by isPEMP, isPEZOS,
     * isPMZOS and isBPAZOS. Each result is parsed as a boolean. Those four checks then pick the
     * client edition, in that order of precedence.
     */
    public static final String GET_PE_ZOS = "$V(EDITION_PE_ZOS)";
    public static final String GET_PM_ZOS = "$V(EDITION_PM)";
    public static final String GET_BPA_ZOS = "$V(EDITION_BPA)";
    //---------------------------------------------------------------------
    
    //--- Define main classes ----------------------------------------------------
    public final static String MAIN_CLASS_PERFORMANCE_EXPERT     = "com.ibm.db2pm.sysovw.main.SysOvwLauncher";
    /**
     * The monitor edition and the expert edition launch the same main class. Only their startup
     * script, icon and product id property value tell them apart.
     */
    public final static String MAIN_CLASS_PERFORMANCE_MONITOR    = "com.ibm.db2pm.sysovw.main.SysOvwLauncher";
    public final static String MAIN_CLASS_BUFFER_POOL_ANALYZER   = "com.ibm.db2pm.bpa.framework.BpaMainFrame";
    //---------------------------------------------------------------------
    
    
    //--- Define Startup script (all start with 'db2') ---------------------------------
    public final static String STARTUP_SCRIPT_PERFORMANCE_EXPERT           = "db2pe";
    /**
     * These are base names. SetPEClientStartupConditons appends ".bat" when currentOS() returns 7
     * and uses them bare otherwise, while getPEClientStartupScript always returns them bare.
     */
    public final static String STARTUP_SCRIPT_PERFORMANCE_MONITOR          = "db2pm";
    public final static String STARTUP_SCRIPT_BUFFER_POOL_ANALYZER         = "db2bpa";
    //----------------------------------------------------------------------------------
    
    //--- Define Startup script (all start with 'e2e') ---------------------------------
    public final static String PEA_E2E_SCRIPT              = "e2e";
    public final static String PEA_E2E_BATCH_SCRIPT        = "e2e_batch";
    public final static String PEA_E2E_CONFIG_SCRIPT       = "e2e_config";
    public final static String PEA_E2E_SERVICE_SCRIPT      = "e2e_service";
    //----------------------------------------------------------------------------------
    
    //--- Define Icons belonging to startup script ---------------------------------
    public final static String STARTUP_SCRIPT_PERFORMANCE_EXPERT_ICON      = "db2pe.ico";
    /**
     * The icon names are written to CURRENT_STARTUP_ICON unchanged; no extension or path is added
     * for any platform.
     */
    public final static String STARTUP_SCRIPT_PERFORMANCE_MONITOR_ICON     = "db2pm.ico";
    public final static String STARTUP_SCRIPT_BUFFER_POOL_ANALYZER_ICON    = "db2bpa.ico";
    //----------------------------------------------------------------------------------
    
    //--- Browser Variables or transporting the selected before mentioned values ---------------------------
    public final static String CURRENT_STARTUP_SCRIPT      = "CURRENT_STARTUP_SCRIPT";
    /**
     * These are bare variable names given to setVariable by SetPEClientStartupConditons, one write
     * per variable for the chosen edition.
     */
    public final static String CURRENT_STARTUP_ICON        = "CURRENT_STARTUP_ICON";
    public final static String CURRENT_MAINCLASS           = "CURRENT_MAINCLASS";
    //------------------------------------------------------------------------------------------------------
    
    //--- Define Installation Browser Variables -------------------------------------
    public final static String SELECTEDINSTANCE              = "$V(SELECTEDINSTANCE)";
    /**
     * These $V(...) expressions are only resolved, never written. Where the code writes one of
     * these variables, it uses the matching bare name from the private constants below.
     */
    public final static String SERVICE_USER_OPTION           = "$V(SERVICE_USER_OPTION)";
    public final static String SERVICE_USER_LOCAL            = "$V(SERVICE_USER_LOCAL)";
    public final static String SERVICE_USER_SUGGESTION       = "$V(SERVICE_USER_SUGGESTION)"; 
    /**
     * This resolves the same variable as SERVICE_GROUP_OPTION_NEW below. The methods in this class
     * read the option through SERVICE_GROUP_OPTION_NEW.
     */
    public final static String NEW_SERVICE_GROUP             = "$V(SERVICE_GROUP_OPTION_NEW)"; 
    public final static String EXISTING_CHOOSEN_ACCOUNT_GROUP= "$V(SERVICE_GROUP)";
    public final static String CREATED_ACCOUNT_GROUP         = "$V(SERVICE_GROUP_DEFAULT)";
    public final static String SERVICE_GROUP_OPTION_NEW      = "$V(SERVICE_GROUP_OPTION_NEW)";
    public final static String SERVICE_GROUP_QUESTION        = "$V(SERVICE_GROUP_QUESTION)";
    public final static String CREATED_ACCOUNT_GROUP_DESCRIPTION = "$V(SERVICE_GROUP_DESC)";
    public final static String CREATED_ACCOUNT_ASSIGMENT     = "$V(SERVICE_GROUP_USERS)";
    
    /**
     * These bare names match EXISTING_CHOOSEN_ACCOUNT_GROUP and CREATED_ACCOUNT_GROUP. When
     * getCurrentServiceGroupWindowsOnly presets them with a known group, a later resolve of either
     * $V form sees that value.
     */
    private final static String SET_EXISTING_CHOOSEN_ACCOUNT_GROUP = "SERVICE_GROUP";
    private final static String SET_CREATED_ACCOUNT_GROUP          = "SERVICE_GROUP_DEFAULT";
    
    //--- Define GUI Instance Property file key variables -------------------------------------
    private final static String SET_SERVICE_USER_QUESTION          = "SERVICE_USER_QUESTION";
    private final static String SET_SERVICE_GROUP_QUESTION         = "SERVICE_GROUP_QUESTION";
    private final static String SET_SELECTEDINSTANCE               = "SELECTEDINSTANCE";
    private final static String SET_DB2_INSTANCE_QUESTION          = "DB2_INSTANCE_QUESTION";
    private final static String SET_SERVICE_USER_LOCAL             = "SERVICE_USER_LOCAL";
    private final static String SET_SERVICE_USER_SUGGESTION        = "SERVICE_USER_SUGGESTION"; 
     
    /**
     * This key and its values are written to the client property file by
     * SetPEClientStartupConditons. The multiplatform expert edition gets "zos|uwo" and every other
     * edition gets "zos".
     */
    private final static String PEClientMonitoredSystemPropertyFileKey             = "db2pm.systems";
    private final static String PEClientMonitoredSystemPropertyFileValueZOS        = "zos";
    private final static String PEClientMonitoredSystemPropertyFileValueZOS_MP     = "zos|uwo";
    //-------------------------------------------------------------------------------------
        
    //--- Define GUI Client Property file key variables -------------------------------------
    private final static String PEClientEditionPropertyFileKey             = "db2pm.product.id";
    private final static String PEClientEditionPropertyFileValueMonitor    = "db2pm";
    private final static String PEClientEditionPropertyFileValueExpert     = "db2pe";
    //-------------------------------------------------------------------------------------

    
    static public boolean uninstall_Service_Started = false;
    
    
    //=== Platform ===============================================================
    static public boolean isWindows = false;
    
    
    //=== Product ID as known to PEA =============================================
    final static public String SERVERID    = "Server";
    final static public String CLIENTID    = "Client";
    final static public String AGENTID    = "Agent";
    final static private String SERVERRELEASEFIRSTCHAR  = "U";
    final static private String AGENTRELEASEFIRSTCHAR   = "N";
    final static private String CLIENTRELEASEFIRSTCHAR   = "R";
    
    
    //=== Detection origin =======================================================
    public final static String VPDIILFDETECTION  = "VPD_IILF";
    public final static String VPD115IILFDETECTION  = "VPD115_IILF";
    public final static String VPDMANUALDETECTION  = "VPD_MANUAL";
    public final static String VPDUNINSTALLERDETECTION  = "VPD_UNINSTALLER";
    public final static String IIRFMANUALDETECTION  = "IIRF_MANUAL";
    public final static String IIRFUNINSTALLERDETECTION  = "IIRF_UNINSTALLER";
    public final static String IIRFIILFDETECTION  = "IIRF_IILF";
    
    
    //=== PEZ product.properties ================================================= 
    public final static String INSTALLPATHPROPERTIESNAME        = "installpath";
    public final static String CURRENTBUILDLEVELPROPERTIESNAME  = "currentBuildLevel";
    public final static String OLDBUILDLEVELPROPERTIESNAME      = "oldBuildLevel";
    public final static String CURRENTRELEASEPROPERTIESNAME     = "currentRelease";
    public final static String WINDOWSONLYDB2INSTANCEPROPERTIESNAME = "db2Instance";
    public final static String WINDOWSONLYUSERPROPERTIESNAME = "user";
    public final static String WINDOWSONLYGROUPPROPERTIESNAME = "group";
    public final static String OPERATINGSYSTEMPROPERTIESNAME       = "operatingSystem";
    
    /**
     * EXPORTSEPERATOR, below, follows every field written by exportAll, including the last field
     * of each instance.
     */
    public final static String SERVERINSTANCEDIRECTORYNAME        = "/instances";

    public final static String EXPORTSEPERATOR                    = "\n";
    
    
    //=== User Account selection =================================================

    private static boolean ISUPDATE             = false;
    public  static  final   String SELECTEDUSERACCOUNTSEPARATOR  = ";";
    public  static  final   String SELECTEDUSERVARIABLE          = "SERVICE_GROUP_USERS";    
    /**
     * This names the wizard variable that setISUPDATE mirrors as "true" or "false" next to the
     * private ISUPDATE flag.
     */
    public static  final   String ISUPDATEVARIABLE      = "ISUPDATE";
    public static  final   String INSTALLJAVAPROPERTIESNAME      = "installJava";
    public static  final   String PRODUCTJAVAPROPERTIESNAME      = "productJava";
    public static  final   String FIXPACKPROPERTIESNAME      = "fixpack";
    public static  final   String INSTALLDATEPROPERTIESNAME      = "installDate";
    public static  final   String WINDOWSONLYDB2LOCATIONPROPERTIESNAME = "db2location";
    public static  final   String OLDRELEASEPROPERTIESNAME      = "oldRelease";
    /**
     * The *ForOverview getters return this text in place of a null value, so a summary never shows
     * "null" for a missing user, group or instance.
     */
    public static  final   String USERINTERACTIONNEEDED      = "User interaction needed";
    

    //--- use for update mode calculation ----------------
    private final static String SERVERV2RELEASEPATTERN  = "U2";
    private final static String SERVERV3RELEASEPATTERN  = "U3";
    private final static String AGENTV2RELEASEPATTERN   = "N2";
    private final static String AGENTV3RELEASEPATTERN  = "N3";
    
    
    
    //=== Browser variables ======================================================
    
    //-- product details & information -----------------------------------------------
    private static String  currentInstallationDirectory         = null;
    private static String  windowsOnlyCurrentInstallationDB2Instance         = null;
    private static String  windowsOnlyCurrentInstallationUserAccountGroup         = null;
    private static boolean   windowsOnlyCurrentInstallationUserAccountGroupNew   = false;
    private static String  windowsOnlyCurrentInstallationServiceUserAccount      = null;
    private static String  windowsOnlyCurrentInstallationUserAccountGroupAssigments      = null;
    /**
     * This holds the ";"-separated group assignment string split into tokens. It is rebuilt only
     * by setWINDOWSONLYCURRENTINSTALLATIONUSERACCOUNTGROUPASSIGMENTS.
     */
    private static String[] windowsOnlyCurrentInstallationUserAccountGroupAssigmentsList = null;
    private static String  currentInstallationRelease           = null;
    private static String  currentInstallationLevel                 = null;
    private static int     currentEditon         = 0;
    private static String  currentReleaseFirstChar                = null;
    private static String  currentLevelFirstChar                = null;
    /**
     * The value is derived by setInstallationrelease through getIDFromRelease.
     * containsDirectoryOtherProducts compares registry ids against it, so the release must be set
     * first.
     */
    private static String  currentID                 = null;
    //-----------------------------------------------------------------------------
    private static boolean updateMode    = false;

    private String id                = null; // internal product IDs 
    private String path                = null; // installpath 
    private String release            = null; // currentRelease
    private String buildlevel        = null; // currentBuildLevel
    private String db2instance        = null; // db2Instance, only in windows environment
    private String user                = null; // user, only in windows environment
    private String group            = null; // group, only in windows environment

    /**
     * This holds one of the *DETECTION constants, passed in through the constructor.
     */
    private String detectionType    = null; // internal low level detection type

    /**
     * The initial value is always replaced, because the constructor assigns valid from its
     * argument.
     */
    private boolean valid            = true; // installation is valid
    private String  invalidationDescription   = "";
    
    
    //============================================================================
    public PEInstances(String path, String release, String buildlevel    , 
                       String db2instance, String user, 
                       String group, String detectionType, boolean valid, String invalidationDescription, String id) 
    {
        // Every field is taken as given, with no null checks. The getters and the registry scans
        // rely on id and release being set for their comparisons.
        super();
        this.path            = path;
        this.release        = release;
        this.buildlevel        = buildlevel;
        this.db2instance    = db2instance;
        this.user=user;
        this.group=group;    
        this.detectionType    = detectionType;
        this.valid            = valid;
        this.invalidationDescription= invalidationDescription;
        this.id = id;
    }
    
    
    //============================================================================
    /**
     * Get PEZ IDs
     * @param release
     * @return
     */
    public static String getIDFromRelease(String release)
    {
    	// The result is decided only by the first character, and startsWith is case sensitive. For
    	// example, "R..." gives "Client", "u..." gives null, and an empty release gives null. The
    	// release must not be null, because startsWith is called on it directly.
    	if(release.startsWith(SERVERRELEASEFIRSTCHAR))
    	{
    		return SERVERID;
    	}
    	else if(release.startsWith(CLIENTRELEASEFIRSTCHAR))
    	{
    		return CLIENTID;
    	}
    	else if(release.startsWith(AGENTRELEASEFIRSTCHAR))
    	{
    		return AGENTID;
    	}
    	else
    	{
    		return null;
    	}
    }
    
    
    //============================================================================
    /**
     * Get PEZ IDs
     * @param release
     * @return
     */
    public static String getIDFromReleaseGlobale(String release)
    {
    	// This uses the same first-character mapping as getIDFromRelease. For an unknown prefix it
    	// returns "INVALID" instead of null, so a caller can use the result in equals or string
    	// concatenation without a null check.
    	if(release.startsWith(SERVERRELEASEFIRSTCHAR))
    	{
    		return SERVERID;
    	}
    	else if(release.startsWith(CLIENTRELEASEFIRSTCHAR))
    	{
    		return CLIENTID;
    	}
    	else if(release.startsWith(AGENTRELEASEFIRSTCHAR))
    	{
    		return AGENTID;
    	}
    	else
    	{
    		return "INVALID";
    	}
    }
    

    
    

    
    
    
    //============================================================================
    public String getPath()
    {
        return this.path;
    }
    
    //============================================================================
    public String getRelease()
    {
        return this.release;
    }
    
    //============================================================================
    public String getLevel()
    {
        return this.buildlevel;
    }
    
    //	============================================================================
    public String getId()
    {
    	return this.id;
    }
    
    
    //--- check if installation is valid -----------------------
    public boolean isValid()
    {
    	return valid;
    }
    
    //--- Invalidation description ---------------------------------------------
    public String getInvalidationDescription()
    {
    	return invalidationDescription;
    }
    
    
    //============================================================================
    static public int getCount()
    {
    	// The count is the number of registry entries, one per distinct directory key.
    	return PEInstances.instances.size();
    }
    
    //============================================================================
    public static PEInstances[] getAllInstances(HashMap<String, PEInstances> list)
    {
    	// The array is sized from the map, then filled in key iteration order. It works on any map
    	// passed in, not only the registry, and an empty map gives an empty array.
    	PEInstances[] pe = new PEInstances[list.size()];
    	int count = 0;
    	for(Iterator it = list.keySet().iterator(); it.hasNext();)
    	{
    		String key = (String) it.next();
    		PEInstances instance = list.get(key);
    		pe[count++] = instance;
    	}
    	return pe;
    }
    

    //============================================================================
    public static PEInstances[] getFilteredInstances(String productid)
    {
    	// An instance is kept only if its id equals productid exactly, for example "Server" but
    	// not "server". When nothing matches the result is an empty array, never null. Each stored
    	// instance needs a non-null id, because equals is called on it.
    	ArrayList<PEInstances> filter = new ArrayList<PEInstances>();
    	
    	for(Iterator it = PEInstances.instances.keySet().iterator(); it.hasNext();)
    	{
    		String key = (String) it.next();
    		PEInstances instance = PEInstances.instances.get(key);
    		

    		if(instance.getId().equals(productid))
    		{
    			filter.add(instance);
    		}
    	}    	

    	return filter.toArray(new PEInstances[filter.size()]); 
    }
    
    // =============================================================================
    public String getDetectionType()
    {
    	return this.detectionType;
    }
    
    // =============================================================================
    public String getDB2instance()
    {
        return db2instance;
    }
    

    // =============================================================================
    public String getDB2instanceForOverview()
    {
        // A null instance value becomes USERINTERACTIONNEEDED, while an empty string is returned
        // as is.
        String ret = null;
        //--- check for null and set string which says that user interaction is needed 
        if(null == this.db2instance)
        {
            ret = USERINTERACTIONNEEDED;
        }
        else
        {
            ret = this.db2instance;
        }
            
    
        return ret;
    }
    
    
    //=============================================================================
    public static String exportAll()
    {
    	// Each instance adds eight fields (id, path, release, build level, database instance,
    	// detection type, validity and invalidation description), each followed by "\n". One more
    	// "\n" goes between instances but not after the last, because count is checked against the
    	// map size. Two instances therefore give 8 lines, an empty line, and 8 more lines. An
    	// empty registry gives "". Null fields show as "null".
    	int count = 0;
    	String ret = "";
    	
    	for(Iterator it = PEInstances.instances.keySet().iterator(); it.hasNext();)
    	{
    		++count;
    		String key = (String) it.next();
    		PEInstances instance = PEInstances.instances.get(key);
    		
    		ret = ret +
            instance.id + EXPORTSEPERATOR +
    		instance.path + EXPORTSEPERATOR +
    		instance.release + EXPORTSEPERATOR +
    		instance.buildlevel + EXPORTSEPERATOR +
            instance.db2instance + EXPORTSEPERATOR +
    		instance.detectionType + EXPORTSEPERATOR +
    		instance.valid + EXPORTSEPERATOR +
            instance.invalidationDescription + EXPORTSEPERATOR;
    		
    		// count was already incremented for this instance, so the test is false only for the
    		// last one. This keeps a trailing separator line from being added after the final
    		// block.
    		if(count < PEInstances.instances.size())
    		{
    			ret = ret + "\n";
    		}
    	}
    	
    	return ret;
    }
    

    // =============================================================================
    public void setUser(String user)
    {
        this.user = user;
    }
    // =============================================================================
    public String getUser()
    {
        return user;
    }
    

    // =============================================================================
    public String getUserForOverview()
    {
        // This works like getDB2instanceForOverview: only null is replaced by
        // USERINTERACTIONNEEDED.
        String ret = null;
        //--- check for null and set string which says that user interaction is needed 
        if(null == this.user)
        {
            ret = USERINTERACTIONNEEDED;
        }
        else
        {
            ret = this.user;
        }
            
    
        return ret;
    }
    
    
    // =============================================================================
    public void setGroup(String group)
    {
        this.group = group;
    }

    // =============================================================================
    public String getGroup()
    {
        return group;
    }
    

    // =============================================================================
    public String getGroupForOverview()
    {
        // This is the group counterpart of the two overview getters above, with the same null-only
        // substitution.
        String ret = null;
        //--- check for null and set string which says that user interaction is needed 
        if(null == this.group)
        {
            ret = USERINTERACTIONNEEDED;
        }
        else
        {
            ret = this.group;
        }
            
    
        return ret;
    }


    
    
    
 // ============================================================================= 
  static public boolean isUpdate_Extended(String refPath)
  { 
    // This is the fallback used by isUpdate. The reference path and each registry key are turned
    // into canonical File objects where the path exists, and their absolute paths are compared
    // ignoring case. A path that does not exist, or whose canonicalization throws IOException,
    // keeps its original File, and the failure is only logged. The method returns true at the
    // first match and false for an empty registry.
    boolean ret   = false;
    String  file  = "";
    
    
    Iterator it = instances.keySet().iterator();
    File ref = new File(refPath);
    File cur = null;
    if(ref.exists())
    {
        try {
            // Canonicalization resolves relative segments and links, so a reference such as
            // "C:\pe\..\pe" matches a key "C:\pe" only when the directory exists.
            ref = new File(ref.getCanonicalPath());
            GlobalPEInstallServices.awa.getInstallService().logAndDate("Reference path converted to canonial path");
        } catch (IOException e) {
            GlobalPEInstallServices.awa.getInstallService().logAndDate("Unexspected behaviour: "+e.toString());
        }
    }
    else
    {
        GlobalPEInstallServices.awa.getInstallService().logAndDate("Reference path could not converted to canonial path");
    }
    
    GlobalPEInstallServices.awa.getInstallService().logAndDate("Compare "+instances.size()+" directories.");
    
	while (it.hasNext()) 
    { 
		file     = (String) it.next(); 
        cur = new File(file);
        // Each key is canonicalized on its own check, so a stored path that no longer exists on
        // disk is still compared, using its plain absolute form.
        if(cur.exists())
        {
            try
            {
                cur = new File(cur.getCanonicalPath());
                GlobalPEInstallServices.awa.getInstallService().logAndDate("Compare path converted to canonial path");
                
            }
            catch (IOException e) 
            {
                GlobalPEInstallServices.awa.getInstallService().logAndDate("Unexspected behaviour: "+e.toString());
            } 
        }
        else
        {
        	GlobalPEInstallServices.awa.getInstallService().logAndDate("Compare path could not converted to canonial path");
        }
        
        GlobalPEInstallServices.awa.getInstallService().logAndDate("ref: "+ref.getAbsolutePath()); 
        GlobalPEInstallServices.awa.getInstallService().logAndDate("cur: "+cur.getAbsolutePath()); 
        // Absolute paths of non-existent entries are resolved against the working directory. The
        // comparison ignores case whatever the platform.
        if(ref.getAbsolutePath().equalsIgnoreCase(cur.getAbsolutePath())) 
        { 
            ret = true; 
            break;
        } 
    }
	return ret;
  } 
    
    
    
    // =============================================================================
    static public boolean isUpdate(String path)
    { 
        // The method first compares path with each key as a plain string ignoring case, then falls
        // back to the canonical compare in isUpdate_Extended. For example, "c:\PE" matches a key
        // "C:\pe" directly, while "C:\pe\..\pe" only matches through the fallback, and only if
        // that directory exists. path must not be null.
        boolean ret   = false;
        String  file  = "";
        
        
        Iterator it = instances.keySet().iterator();
        
        GlobalPEInstallServices.awa.getInstallService().logAndDate("Compare "+instances.size()+" directories.");
        
    	while (it.hasNext()) 
        { 
    		file     = (String) it.next(); 
            
            GlobalPEInstallServices.awa.getInstallService().logAndDate("ref: "+path); 
            GlobalPEInstallServices.awa.getInstallService().logAndDate("cur: "+file); 
            if(path.equalsIgnoreCase(file)) 
            { 
                ret = true; 
                break;
            } 
        }
    	
    	// -- if test fail do a extended compare ------------------
    	if(!ret)
    	{
    		GlobalPEInstallServices.awa.getInstallService().logAndDate("Extended compare for Update. Reason: update="+ret);
    		ret = isUpdate_Extended(path);
    		GlobalPEInstallServices.awa.getInstallService().logAndDate("Extended compare done. Result: update="+ret);
    	}
    	
    	
    	return ret;
    } 

    
    
    // =============================================================================
    static public String getOldRelease(String path, String standard, Wizard wizard)
    { 
        // The result is the release stored for the first key equal to path ignoring case. standard
        // is returned when nothing matches or the scan throws. The throw is logged through the
        // wizard services, so wizard must be non-null for that path. There is no canonical
        // fallback here, unlike isUpdate.
        String ret = standard;
        String  file  = "";
        
        Iterator it = null;
        try
        {
            it = instances.keySet().iterator();
        	while (it.hasNext()) 
            { 
        		file     = (String) it.next(); 
                
                if(path.equalsIgnoreCase(file)) 
                { 
                    ret = instances.get(file).release; 
                    break;
                } 
            }
        }
        catch(Exception e)
        {
            wizard.getServices().logEvent("PEInstances", "msg1", "Unexpected behaviour during search for old installation release. Reason: "+e.toString()+":"+e.getLocalizedMessage());
        }
        
    	return ret;
    }     
     
    
    // =============================================================================
    static public String getOldLevel(String path, String standard, Wizard wizard)
    { 
        // This is the build level counterpart of getOldRelease. It uses the same case-insensitive
        // text match on the key, returns standard on no match or error, and has no canonical
        // compare.
        String ret = standard;
        String  file  = "";
        
        Iterator it = null;
        try
        {
            it = instances.keySet().iterator();
            while (it.hasNext()) 
            { 
                file     = (String) it.next(); 
                
                if(path.equalsIgnoreCase(file)) 
                { 
                    ret = instances.get(file).buildlevel; 
                    break;
                } 
            }
        }
        catch(Exception e)
        {
            wizard.getServices().logEvent("PEInstances", "msg1", "Unexpected behaviour during search for old installation buildlevel. Reason: "+e.toString()+":"+e.getLocalizedMessage());
        }

        return ret;
    }     
     
    
    // =============================================================================
    static public void  setWINDOWSONLYCURRENTINSTALLATIONUSERACCOUNTGROUPASSIGMENTS(String userAccounts, ISDialogQueryContext dqc, String from)
    {
        // The raw string is stored first, then split on ";" into the array. StringTokenizer skips
        // empty tokens, so "a;;b;" gives ["a","b"]. countTokens sizes the array before any token
        // is taken, which is why the loop consumes exactly that many. Any Throwable is logged
        // through dqc, labelled with the caller name in from.
        try
        {
            setWindowsOnlyCurrentInstallationUserAccountGroupAssigments(userAccounts);
            StringTokenizer tok = new StringTokenizer(userAccounts, SELECTEDUSERACCOUNTSEPARATOR);
            windowsOnlyCurrentInstallationUserAccountGroupAssigmentsList = new String[tok.countTokens()];
            
            for(int cnt = 0; cnt < windowsOnlyCurrentInstallationUserAccountGroupAssigmentsList.length; ++cnt)
            {
                windowsOnlyCurrentInstallationUserAccountGroupAssigmentsList[cnt] = tok.nextToken();
            }
        }
        catch(Throwable t)
        {
            dqc.logEvent(from+" to PEInstances", "err", t+"(1)");
        }
    }
    

    //=========================================================================
    static public void     setISUPDATE(boolean value, AbstractWizardAction awa)
    { 
        // The static flag is assigned before setVariable. isISUPDATE therefore reports the new
        // value even if writing the wizard variable throws, in which case the mismatch is only
        // logged.
        try
        {
            ISUPDATE = value;
            awa.setVariable(ISUPDATEVARIABLE, String.valueOf(ISUPDATE));
        }
        catch(Throwable t)
        {
            awa.getInstallService().logAndDate("Update of variable "+ISUPDATEVARIABLE+" terminated abnormal. Non IS varible is "+value+". Reason: "+t.toString());
        }
    }
    
    
    //=========================================================================
    static public boolean  isISUPDATE()
    {
        return ISUPDATE;
    }
    
    
    //=========================================================================
    public static String GetInstallPath(String instance, AbstractWizardAction awa)
    {
        // The result is the path of the first registry entry whose database instance equals
        // instance ignoring case, or null if none does. Entries with a null instance never match,
        // because equalsIgnoreCase(null) is false. A null instance argument throws inside the try,
        // which is logged, and null is returned.
        String ret  = null;
        
        try
        {
            PEInstances pi = null;
            Iterator it = PEInstances.instances.keySet().iterator();
            while(it.hasNext())
            {
                pi  = PEInstances.instances.get(it.next());
                if(instance.equalsIgnoreCase( pi.db2instance))
                {
                    ret = pi.path;
                    break;
                }
            }
        }
        catch(Throwable t)
        {
            awa.getInstallService().logAndDate("Update could not determine installation path of instance: "+instance+"Reason: "+t.toString());
        }
        
        return ret;
    }
    
    
    //=========================================================================
    //=========================================================================
    public static boolean IsMigrationFromV2(String dir, Wizard wizard)
    {
        // Each key is compared with dir by canonical path, which also works for paths that do not
        // exist. The method returns true as soon as a matching entry's release starts with "U2". A
        // match with another release does not stop the scan. An IOException from canonicalization
        // ends the whole scan with false.
        boolean ret = false;
        
        try
        {
            Iterator it = null;
            PEInstances pi = null;
            
            it = instances.keySet().iterator();
            String key = "";
            
            while(it.hasNext())
            {
                key = (String) it.next();
                if(new File(key).getCanonicalPath().equals(new File(dir).getCanonicalPath()))
                {
                    pi = instances.get(key);
                    if(isV2(pi,wizard))
                    {
                        ret = true;
                        wizard.getServices().logEvent("PEInstances", "msg1", "Found current installation directory in IBM DB2 Performance Expert V2 registry.");
                        break;
                    }
                }
            }
        }
        catch(Throwable t)
        {
            wizard.getServices().logEvent("PEInstances", "msg1", "Migration from release V2 to V3 terminated abnormal. Reason: "+t.toString()+" Default return value is "+String.valueOf(ret)+".");
        }
        
        if(!ret)
        {
            wizard.getServices().logEvent("PEInstances", "msg1", "Current installation directory was not found in IBM DB2 Performance Expert registry, or V2 update."); 
        }
        
        return ret;
    }
    
    
    //=========================================================================
    //=========================================================================
    private static boolean isV2(PEInstances pi, Wizard wizard)
    {
        // The test is a case-sensitive prefix check on the stored release. A null release throws
        // inside the try and yields false, with the reason logged.
        boolean ret = false;
        
        try
        {
            wizard.getServices().logEvent("PEInstances", "msg1", "V2 pattern identification is: "+SERVERV2RELEASEPATTERN+". Found release: "+pi.release); 
            if(pi.release.startsWith(SERVERV2RELEASEPATTERN))
            {
                ret = true;
                wizard.getServices().logEvent("PEInstances", "msg1", "V2 found.");  
            }
        }
        catch(Throwable t)
        {
            wizard.getServices().logEvent("PEInstances", "msg1", "V2 pattern identification terminated abnormal. Reason: "+t.toString()+" Default return value is "+String.valueOf(ret)+"."); 
        }
        
        return ret;
    }
    
    //=========================================================================
    //=========================================================================
    public static boolean IsMigrationFromV2Agent(String dir, Wizard wizard)
    {
        // This mirrors IsMigrationFromV2 but tests matching entries with isV2Agent, so the release
        // prefix must be "N2" instead of "U2".
        boolean ret = false;
        
        try
        {
            Iterator it = null;
            PEInstances pi = null;
            
            it = instances.keySet().iterator();
            String key = "";
            
            while(it.hasNext())
            {
                key = (String) it.next();
                if(new File(key).getCanonicalPath().equals(new File(dir).getCanonicalPath()))
                {
                    pi = instances.get(key);
                    if(isV2Agent(pi,wizard))
                    {
                        ret = true;
                        wizard.getServices().logEvent("PEInstances", "msg1", "Found current installation directory in IBM DB2 Performance Expert Agent V2 registry.");
                        break;
                    }
                }
            }
        }
        catch(Throwable t)
        {
            wizard.getServices().logEvent("PEInstances", "msg1", "Migration from release V2 to V3 terminated abnormal. Reason: "+t.toString()+" Default return value is "+String.valueOf(ret)+".");
        }
        
        if(!ret)
        {
            wizard.getServices().logEvent("PEInstances", "msg1", "Current installation directory was not found in IBM DB2 Performance Expert Agent registry, or V2 update."); 
        }
        
        return ret;
    }
    

    //=========================================================================
    //=========================================================================
    private static boolean isV2Agent(PEInstances pi, Wizard wizard)
    {
        // This is the agent form of isV2. It checks for the prefix "N2", and a null release gives
        // false.
        boolean ret = false;
        
        try
        {
            wizard.getServices().logEvent("PEInstances", "msg1", "V2 pattern identification is: "+AGENTV2RELEASEPATTERN+". Found release: "+pi.release); 
            if(pi.release.startsWith(AGENTV2RELEASEPATTERN))
            {
                ret = true;
                wizard.getServices().logEvent("PEInstances", "msg1", "V2 found.");  
            }
        }
        catch(Throwable t)
        {
            wizard.getServices().logEvent("PEInstances", "msg1", "V2 pattern identification terminated abnormal. Reason: "+t.toString()+" Default return value is "+String.valueOf(ret)+"."); 
        }
        
        return ret;
    }
    
    
    

    //=========================================================================
    //=========================================================================
    private static boolean isV3(PEInstances pi, Wizard wizard)
    {
        // This works like isV2 but with the "U3" prefix. It is used by getUsedDB2InstancesByV3 to
        // pick current server entries.
        boolean ret = false;
        
        try
        {
            wizard.getServices().logEvent("PEInstances", "msg1", "V3 pattern identification is: "+SERVERV3RELEASEPATTERN+". Found release: "+pi.release); 
            if(pi.release.startsWith(SERVERV3RELEASEPATTERN))
            {
                ret = true;
                wizard.getServices().logEvent("PEInstances", "msg1", "V3 found.");  
            }
        }
        catch(Throwable t)
        {
            wizard.getServices().logEvent("PEInstances", "msg1", "V3 pattern identification terminated abnormal. Reason: "+t.toString()+" Default return value is "+String.valueOf(ret)+"."); 
        }
        
        return ret;
    }
    
    
    
    
    //=========================================================================
    //=========================================================================
    /*
     
     To check if other installations are performed, we have to know which product is currently installed.
     If we have a server in an old location we cannot install the other products without approving
     that this may be an update.  
     
     */
    public static boolean containsDirectoryOtherProducts(String dir, Wizard wizard)
    {
        // The result is false only when dir holds a registry entry of a different product than
        // currentID. In every other case the default of true stands. The method also sets update
        // mode as a side effect: for example, with currentID "Server", an entry "Client" in dir
        // gives false with update mode off, an entry "Server" gives true with update mode on, and
        // no entry gives true with update mode off. setInstallationrelease must have run so that
        // currentID is set.
        boolean ret = true;
        boolean dirFound = false;
        
        try
        {
            Iterator it = null;
            PEInstances pi = null;
            
            it = PEInstances.instances.keySet().iterator();
            String key = "";
            
            while(it.hasNext())
            {
                key = (String) it.next();
                if(new File(key).getCanonicalPath().equals(new File(dir).getCanonicalPath()))
                {
                	pi = PEInstances.instances.get(key);
                    dirFound = true;
                    
                	wizard.getServices().logEvent("PEInstances", "msg1", "Current Product is IBM DB2 Performance Expert "+currentID+". Found IBM DB2 Performance Expert "+pi.id+" in the chosen installation directory.");
                	               	
                	
                	// The comparison runs currentID.equals(pi.id), so a registry entry with a null
                	// id counts as a different product.
                	if(!currentID.equals(pi.id))
                	{
                		ret = false;
                	    wizard.getServices().logEvent("PEInstances", "msg1", "The IBM DB2 Performance Expert "+currentID+" cannot be installed into the same directory as the IBM DB2 Performance Expert "+pi.id);
                		setUpdateMode(false);
                	}
                	else
                	{
                		setUpdateMode(true);
                		wizard.getServices().logEvent("PEInstances", "msg1", "Previous installation of the IBM DB2 Performance Expert "+currentID+" in the current installation directory detected. Entering update mode.");
                	}
                    break;
                }
            }
        }
        catch(Throwable t)
        {
            wizard.getServices().logEvent("PEInstances", "msg1", "Search for other IBM DB2 Performance Expert terminated abnormal. Reason: "+t.toString()+" Default return value is "+String.valueOf(ret)+"."); 
        }   

        // --- no installation found in the directory: leave update mode ------
        if(!dirFound)
        {
        	// Clearing the flag here drops an update mode left over from an earlier check of
        	// another directory.
        	setUpdateMode(false);
        }
        //----------------------------------------
        
        if(!isCurrentInstallationAnUpdate())
        {
        	wizard.getServices().logEvent("PEInstances", "msg1", "Entering new installation mode"); 
        }
        
    	   	
   	
    	return ret;
    }
    
    
    
    
    //=========================================================================
    //=========================================================================
    //=========================================================================
    //=========================================================================
    public static void setCurrentInstallationDirectory(String currentInstallationDirectory)
    {
        // These accessors store and return the current installation's values as given. No
        // validation happens here; the decision methods below test them for null, blank or the
        // text "null" where they need to.
        PEInstances.currentInstallationDirectory = currentInstallationDirectory;
    }
    
    
    //=========================================================================
    public static String getCurrentInstallationDirectory()
    {
        return currentInstallationDirectory;
    }
    


    
    //=========================================================================
    public static void setWindowsOnlyCurrentInstallationDB2Instance(String currentInstallationDB2Instance)
    {
        PEInstances.windowsOnlyCurrentInstallationDB2Instance = currentInstallationDB2Instance;
    }
    
    
    //=========================================================================
    public static String getWindowsOnlyCurrentInstallationDB2Instance()
    {
        return windowsOnlyCurrentInstallationDB2Instance;
    }


    //=========================================================================
    public static void setWindowsOnlyCurrentInstallationUserAccountGroup(String currentInstallationServiceUserAccountGroup)
    {
        PEInstances.windowsOnlyCurrentInstallationUserAccountGroup = currentInstallationServiceUserAccountGroup;
    }
    
    
    //=========================================================================
    public static String getWindowsOnlyCurrentInstallationUserAccountGroup()
    {
        return windowsOnlyCurrentInstallationUserAccountGroup;
    }

    
    
    //=========================================================================

    public static void setWindowsOnlyCurrentInstallationUserAccountGroupNew(boolean currentInstallationUserAccountGroupNew)
    {
        // This flag is stored for callers; none of the group decision methods shown here read it.
        PEInstances.windowsOnlyCurrentInstallationUserAccountGroupNew = currentInstallationUserAccountGroupNew;
    }
    
    
    
    //=========================================================================

    public static boolean isWindowsOnlyCurrentInstallationUserAccountGroupNew()
    {
        return windowsOnlyCurrentInstallationUserAccountGroupNew;
    }
    

    

    //=========================================================================
    
    public static void setWindowsOnlyCurrentInstallationServiceUserAccount(String currentInstallationServiceUserAccount)
    {
        PEInstances.windowsOnlyCurrentInstallationServiceUserAccount = currentInstallationServiceUserAccount;
    }
     
     
    //=========================================================================
    public static String getWindowsOnlyCurrentInstallationServiceUserAccount()
    {
        return windowsOnlyCurrentInstallationServiceUserAccount;
    }


    
    
    

    //=========================================================================
    
    public static void setWindowsOnlyCurrentInstallationUserAccountGroupAssigments(String currentInstallationUserAccountGroupAssigments)
    {
        PEInstances.windowsOnlyCurrentInstallationUserAccountGroupAssigments = currentInstallationUserAccountGroupAssigments;
    }
     
     
    //=========================================================================
    public static String getWindowsOnlyCurrentInstallationUserAccountGroupAssigments()
    {
        return windowsOnlyCurrentInstallationUserAccountGroupAssigments;
    }
   
   
    
    //=========================================================================
    //=========================================================================
    //=========================================================================

    public static void setInstallationrelease(String currentInstallationrelease)
    {
        // The release is stored first, and then the product id is derived from it. For example,
        // "N..." makes currentID "Agent". A null release throws in getIDFromRelease after the
        // release field has already been overwritten.
        PEInstances.currentInstallationRelease = currentInstallationrelease;
        PEInstances.currentID = PEInstances.getIDFromRelease(PEInstances.currentInstallationRelease);
    }
    
    
    //=========================================================================
    public static String getInstallationrelease()
    {
        return currentInstallationRelease;
    }
    
    
    
    //=========================================================================

    public static void setInstallationlevel(String currentInstallationlevel)
    {
        PEInstances.currentInstallationLevel = currentInstallationlevel;
    }
    
    
    //=========================================================================
    public static String getInstallationlevel()
    {
        return currentInstallationLevel;
    }
    
    
    
    
    //=========================================================================

    public static void setCurrentEditon(int currentEdition)
    {
        // The edition is kept as a plain int with default 0. Nothing here maps it to the edition
        // flags read by isPEMP and the related checks.
        PEInstances.currentEditon = currentEdition;
    }
    
    
    //=========================================================================
    public static int getCurrentEditon()
    {
        return currentEditon;
    }
    
    
    
    
    //=========================================================================
    public static void setCurrentreleasefirstchar(String currentReleaseFirstChar)
    {
        PEInstances.currentReleaseFirstChar = currentReleaseFirstChar;
    }
    
    
    //=========================================================================
    public static String getCurrentreleasefirstchar()
    {
        return PEInstances.currentReleaseFirstChar;
    }
    

    

    //=========================================================================
    public static void setCurrentlevelfirstchar(String currentLevelFirstChar)
    {
        PEInstances.currentLevelFirstChar = currentLevelFirstChar;
    }
    
    
    //=========================================================================
    public static String getCurrentlevelfirstchar()
    {
        return PEInstances.currentLevelFirstChar;
    }

    //=========================================================================
    public static void setUpdateMode(boolean mode)
    {
    	// containsDirectoryOtherProducts is the main writer, so callers normally run that check
    	// before reading isCurrentInstallationAnUpdate.
    	PEInstances.updateMode = mode;
    }
    
    //=========================================================================
    public static boolean isCurrentInstallationAnUpdate()
    {
    	return PEInstances.updateMode;
    }

    
    //=========================================================================
    public static void transferInformationData(String dir, AbstractWizardAction awa)
    {
        
        // The empty log entry separates this step in the install log. The scan then finds the
        // registry entry whose canonical path equals dir.
        awa.getInstallService().logAndDate("");
        boolean checked = false;
        PEInstances pi = null;
        
        try
        {
            Iterator it = PEInstances.instances.keySet().iterator();
            String key = null;
            
            while(it.hasNext())
            {
                key = (String) it.next();
                if(new File(key).getCanonicalPath().equals(new File(dir).getCanonicalPath()))
                {
                    checked = true;
                    pi = PEInstances.instances.get(key);
                    
                    // Only do on windows
                    if(7 == awa.currentOS())
                    {
                        // Each value is copied in its own try block, so a failure logged for one
                        // does not stop the next copy. Null values are copied as null, and the
                        // getters and set*InformationWindowsOnly methods later treat them as
                        // missing.
                        try
                        {
                            PEInstances.windowsOnlyCurrentInstallationDB2Instance = pi.db2instance;
                            awa.getInstallService().logAndDate("Migration of the DB2 instance information complete.");
                        }
                        catch(Throwable t)
                        {
                            awa.getInstallService().logAndDate("Migration of the DB2 instance information failed. Reason: "+t.toString());
                        }
                        
                        try
                        {
                            PEInstances.windowsOnlyCurrentInstallationServiceUserAccount = pi.user;
                            awa.getInstallService().logAndDate("Migration of the service user account information complete.");
                        }
                        catch(Throwable t)
                        {
                            awa.getInstallService().logAndDate("Migration of the service user account information failed. Reason: "+t.toString());
                        }
                        
                        try
                        {
                            PEInstances.windowsOnlyCurrentInstallationUserAccountGroup = pi.group;
                            awa.getInstallService().logAndDate("Migration of the IBM DB2 Performance Expert account group information complete.");
                        }
                        catch(Throwable t)
                        {
                            awa.getInstallService().logAndDate("Migration of the IBM DB2 Performance Expert account group information failed. Reason: "+t.toString());
                        }
                    }

                    break;
                }
            }
            
            // checked stays false when no key matches, and then only a log entry records it. The
            // current installation values keep whatever they held before.
            if(!checked)
            {
                awa.getInstallService().logAndDate("Unexpected behaviour: Instance for migration not found. No data available.");
            }
        }
        catch(Throwable t)
        {
            awa.getInstallService().logAndDate("Migration information search terminated abnormal. Reason: "+t.toString()+" Default return value is "+String.valueOf(checked)+".");
        }
    }
    

    //=========================================================================
    public static String getCurrentDB2InstanceWindowsOnly()
    {
        // A value carried over from the registry is preferred. Otherwise the SELECTEDINSTANCE
        // wizard variable is resolved. A null result is thrown as a bare Throwable only to reach
        // the logging path, and the method still returns null. An empty string from the variable
        // is returned unchanged.
        String ret = null;
        
        try
        {
            if(null == windowsOnlyCurrentInstallationDB2Instance)
            {
                // if we leave no suggestion get instance from ISPM variable
                ret = GlobalPEInstallServices.awa.resolveString(PEInstances.SELECTEDINSTANCE);
                GlobalPEInstallServices.awa.getInstallService().logAndDate("ISMP variable: "+PEInstances.SELECTEDINSTANCE+" has value: "+ret);
                // but check if still empty
                if(null == ret)
                {
                    throw new Throwable();
                }
            }
            else
            {
                ret =  windowsOnlyCurrentInstallationDB2Instance;
            }
        }
        catch(Throwable t)
        {
            GlobalPEInstallServices.awa.getInstallService().logAndDate("Method getCurrentDB2InstanceWindowsOnly terminated abnormal. Reason: "+t.toString()+" : "+t.getLocalizedMessage());
        }
        
        return ret;
    }



    
    
    //=========================================================================
    public static boolean setDB2InstanceInformationWindowsOnly()
    {
        // This returns true and sets the question variable to "false" only for a non-blank stored
        // instance. It also writes that instance into SELECTEDINSTANCE, so that a later resolve of
        // the $V form sees it. A null or whitespace-only value sets the question to "true" and
        // returns false.
        boolean ret = false;
        
        String tmp = PEInstances.getWindowsOnlyCurrentInstallationDB2Instance();
        
        if(null == tmp || 0 == tmp.trim().length())
        {
        	GlobalPEInstallServices.awa.getInstallService().logAndDate("DB2 instance information needed. Currently DB2 instance is set to: '"+tmp+"'");
            
        	GlobalPEInstallServices.awa.setVariable(PEInstances.SET_DB2_INSTANCE_QUESTION, "true");
        }
        else
        {
        	GlobalPEInstallServices.awa.getInstallService().logAndDate("DB2 instance information found: "+tmp);
            
        	GlobalPEInstallServices.awa.setVariable(PEInstances.SET_DB2_INSTANCE_QUESTION, "false");
        	GlobalPEInstallServices.awa.setVariable(PEInstances.SET_SELECTEDINSTANCE, tmp);

            ret = true;
        }
        
        return ret;
    }    
    
    
    //=========================================================================
    public static boolean setServiceUserAccountInformationWindowsOnly()
    {
        // This follows the same pattern as the database instance check, but does not preset a
        // selection variable. The service user itself is pushed to the dialog later by
        // getCurrentServiceUserWindowsOnly.
        boolean ret = false;
        
        String tmp = PEInstances.getWindowsOnlyCurrentInstallationServiceUserAccount();
        
        if(null == tmp || 0 == tmp.trim().length())
        {
            GlobalPEInstallServices.awa.getInstallService().logAndDate("Service user account needed. Currently service account is set to : '"+tmp+"'"); 
            
            GlobalPEInstallServices.awa.setVariable(PEInstances.SET_SERVICE_USER_QUESTION, "true");
        }
        else
        {
            GlobalPEInstallServices.awa.getInstallService().logAndDate("Service user account found: "+tmp); 
            
            GlobalPEInstallServices.awa.setVariable(PEInstances.SET_SERVICE_USER_QUESTION, "false");
            ret = true;
        }
        
        return ret;
    }    
    
    

    //=========================================================================
    //=========================================================================
    public static String getCurrentServiceUserWindowsOnly()
    {
        // null, whitespace-only text and the literal text "null" all count as unset. An unset user
        // is taken from the suggestion variable when SERVICE_USER_OPTION resolves to "true"
        // ignoring case, and from the local variable otherwise. A known user is written to both
        // variables so the dialog shows it either way. An unresolved user is only logged through
        // the thrown Throwable, and the resolved value is returned as it is.
        String ret = PEInstances.windowsOnlyCurrentInstallationServiceUserAccount;
        
        try
        {
            if(null == ret || 0 == ret.trim().length() || ret.equals("null"))
            {
                // if we leave no suggestion get ret from ISPM variable
                if(GlobalPEInstallServices.awa.resolveString(PEInstances.SERVICE_USER_OPTION).equalsIgnoreCase("true"))
                {
                    ret  = GlobalPEInstallServices.awa.resolveString(PEInstances.SERVICE_USER_SUGGESTION);  
                }
                else
                {
                    ret     = GlobalPEInstallServices.awa.resolveString(PEInstances.SERVICE_USER_LOCAL);
                }                          
                
                // but check if still empty
                if(null == ret || 0 == ret.trim().length() || ret.equals("null"))
                {
                    // ret already holds the resolved value when this is thrown, so the caller
                    // receives it, possibly blank, rather than null.
                    throw new Throwable();
                }
            }
            else
            {
                // known service user: preset the dialog variables with it
                GlobalPEInstallServices.awa.getInstallService().logAndDate("Set "+PEInstances.SET_SERVICE_USER_LOCAL+" to "+ret);
                GlobalPEInstallServices.awa.setVariable(PEInstances.SET_SERVICE_USER_LOCAL, ret);
                GlobalPEInstallServices.awa.getInstallService().logAndDate("Set "+PEInstances.SET_SERVICE_USER_SUGGESTION+" to "+ret);
                GlobalPEInstallServices.awa.setVariable(PEInstances.SET_SERVICE_USER_SUGGESTION, ret);
            }

        }
        catch(Throwable t)
        {
            GlobalPEInstallServices.awa.getInstallService().logAndDate("Method getCurrentServiceUserWindowsOnly terminated abnormal. Reason: "+t.toString()+" : "+t.getLocalizedMessage());
        }
        
        return ret;
    }

    
    //=========================================================================
    public static String getCurrentServiceGroupWindowsOnly()
    {
        // This uses the same unset test as the service user: null, blank or "null". An unset group
        // comes from the created-group variable when SERVICE_GROUP_OPTION_NEW resolves to "true"
        // ignoring case, and from the existing-group variable otherwise. The three inputs are
        // logged before that choice. A known group is written to both group variables.
        String ret = PEInstances.windowsOnlyCurrentInstallationUserAccountGroup;
        
        GlobalPEInstallServices.awa.getInstallService().logAndDate(""); 
        
        try
        {
            if( null == ret || 
               (null == ret || (0 == ret.trim().length()) ||   // supress warning
                 ret.equals("null")))
            {
                GlobalPEInstallServices.awa.getInstallService().logAndDate("Group not set");
                
                // if we leave no suggestion get ret from ISPM variable
                GlobalPEInstallServices.awa.getInstallService().logAndDate(
                   PEInstances.SERVICE_GROUP_OPTION_NEW+
                   "="+GlobalPEInstallServices.awa.resolveString(PEInstances.SERVICE_GROUP_OPTION_NEW));
                
                GlobalPEInstallServices.awa.getInstallService().logAndDate(
                       PEInstances.EXISTING_CHOOSEN_ACCOUNT_GROUP+
                       "="+GlobalPEInstallServices.awa.resolveString(PEInstances.EXISTING_CHOOSEN_ACCOUNT_GROUP));
                    
 
                GlobalPEInstallServices.awa.getInstallService().logAndDate(
                       PEInstances.CREATED_ACCOUNT_GROUP+
                       "="+GlobalPEInstallServices.awa.resolveString(PEInstances.CREATED_ACCOUNT_GROUP));
                    
                if(GlobalPEInstallServices.awa.resolveString(PEInstances.SERVICE_GROUP_OPTION_NEW).equalsIgnoreCase("true"))
                {
                    GlobalPEInstallServices.awa.getInstallService().logAndDate("Create new Group path");
                    
                    ret     = GlobalPEInstallServices.awa.resolveString(PEInstances.CREATED_ACCOUNT_GROUP);
                }
                else
                {
                    GlobalPEInstallServices.awa.getInstallService().logAndDate("Take existing Group path");
                    
                    ret     = GlobalPEInstallServices.awa.resolveString(PEInstances.EXISTING_CHOOSEN_ACCOUNT_GROUP);
                }                          
            }
            else
            {
                // known account group: preset the dialog variables with it
                GlobalPEInstallServices.awa.getInstallService().logAndDate("Set "+PEInstances.SET_EXISTING_CHOOSEN_ACCOUNT_GROUP+" to "+ret);
                GlobalPEInstallServices.awa.setVariable(PEInstances.SET_EXISTING_CHOOSEN_ACCOUNT_GROUP, ret);
                GlobalPEInstallServices.awa.getInstallService().logAndDate("Set "+PEInstances.SET_CREATED_ACCOUNT_GROUP+" to "+ret);
                GlobalPEInstallServices.awa.setVariable(PEInstances.SET_CREATED_ACCOUNT_GROUP, ret);
            }
            
            // The final emptiness check below only logs. Unlike the service user method it throws
            // nothing, and the value is returned unchanged.
            GlobalPEInstallServices.awa.getInstallService().logAndDate("Decision path complete");
            
            // but check if still empty
            if(null == ret || 0 == ret.trim().length() || ret.equals("null"))
            {
                GlobalPEInstallServices.awa.getInstallService().logAndDate("No valid value"); 
            }

        }
        catch(Throwable t)
        {
            GlobalPEInstallServices.awa.getInstallService().logAndDate("Method getCurrentServiceGroupWindowsOnly terminated abnormal. Reason: "+t.toString()+" : "+t.getLocalizedMessage());
            GlobalPEInstallServices.awa.getInstallService().logException((Exception)t);
        }
        
        return ret;
    }

    //=========================================================================
    
    public static boolean setServiceGroupAccountInformationWindowsOnly()
    {
        // Only null or whitespace counts as missing here; the literal text "null" counts as a
        // found group. The SERVICE_GROUP_QUESTION variable set here is one of the two inputs to
        // isServiceGroupToCreate.
        boolean ret = false;
        
        String tmp = PEInstances.getWindowsOnlyCurrentInstallationUserAccountGroup();
        
        if(null == tmp || 0 == tmp.trim().length())
        {
            GlobalPEInstallServices.awa.getInstallService().logAndDate("Account Group information needed. Currently service account is set to : '"+tmp+"'"); 
            
            GlobalPEInstallServices.awa.setVariable(PEInstances.SET_SERVICE_GROUP_QUESTION, "true");
        }
        else
        {
            GlobalPEInstallServices.awa.getInstallService().logAndDate("Account Group found: "+tmp); 
            
            GlobalPEInstallServices.awa.setVariable(PEInstances.SET_SERVICE_GROUP_QUESTION, "false");
            ret = true;
        }
        
        return ret;
    }    
    
    
    
    
    //=========================================================================


    public static void resetInformationData(AbstractWizardAction awa)
    {
        // The three values copied by transferInformationData are cleared, and only when
        // currentOS() returns 7. The assignments string, its token array and the new-group flag
        // keep their values.
        try
        {
            // Only do on windows
            if(7 == awa.currentOS())
            {
                PEInstances.windowsOnlyCurrentInstallationDB2Instance                    = null;
                PEInstances.windowsOnlyCurrentInstallationServiceUserAccount             = null; 
                PEInstances.windowsOnlyCurrentInstallationUserAccountGroup               = null;           
            }
        }
        catch(Throwable t)
        {
            GlobalPEInstallServices.awa.getInstallService().logAndDate("Reset of installation information data terminated abnormal: "+t.getLocalizedMessage());
        }
    }



    
    
    //=========================================================================
    public static boolean isServiceGroupToCreate()
    {
        // Both variables must equal "true" exactly, since equals is case sensitive here, unlike
        // the equalsIgnoreCase checks in the group decision method. So "True" for either one means
        // no new group is created.
        boolean ret = false;
        
        if( GlobalPEInstallServices.awa.resolveString(PEInstances.SERVICE_GROUP_OPTION_NEW).equals("true") &&
            GlobalPEInstallServices.awa.resolveString(PEInstances.SERVICE_GROUP_QUESTION).equals("true"))
        {             
            ret = true;
        }
        
        return ret;
    }




    //=========================================================================
    public static String getDescriptionOfNewServiceAccountGroup()
    {
        // These two methods return the resolved wizard variable directly, with no empty or null
        // handling.
        return GlobalPEInstallServices.awa.resolveString(PEInstances.CREATED_ACCOUNT_GROUP_DESCRIPTION);
    }
    
    
    //=========================================================================
    public static String getUsersAddedToNewServiceAccountGroup()
    {
        return GlobalPEInstallServices.awa.resolveString(PEInstances.CREATED_ACCOUNT_ASSIGMENT);
    }



    //=========================================================================
    public static List getUsedDB2InstancesByV3()
    {
        // The list holds the database instance of each registry entry whose release starts with
        // "U3", skipping null instances. No duplicate check is made, so two V3 entries on one
        // instance add it twice. The order follows map iteration. Any Throwable is logged and the
        // list built so far is returned.
        List ret = new ArrayList();
        
        try
        {
            Iterator it = PEInstances.instances.keySet().iterator();
            PEInstances pi = null;
            
            while(it.hasNext()) 
            { 
                pi = PEInstances.instances.get(it.next());
                
                // only V3 instances are of interest
                if(isV3(pi,GlobalPEInstallServices.awa.getWizard()))
                {
                    // skip entries without DB2 instance
                    if(null != pi.db2instance)
                    {
                        ret.add(pi.db2instance);
                        GlobalPEInstallServices.awa.getInstallService().logAndDate("Adding "+pi.db2instance+" to used db2 instance list");
                    }
                    else
                    {
                        GlobalPEInstallServices.awa.getInstallService().logAndDate("PE in path "+pi.path+"skipped. Value invalid");
                    }
                }
                else
                {
                    GlobalPEInstallServices.awa.getInstallService().logAndDate("PE in path "+pi.path+"skipped. PE Instance no V3.");
                }
            }
            
            GlobalPEInstallServices.awa.getInstallService().logAndDateSubCategory("Overall "+ret.size()+" used DB2 instances found.");
        }    
        catch(Throwable t)
        {
            GlobalPEInstallServices.awa.getInstallService().logAndDate("During the collection of db2 instances which are already used"+
                                             " by a IBM DB2 Performance Expert Server a unexpected problem occurred: "+
                                             t.getLocalizedMessage()+" resetting list.");
        }
        
        return ret;
    }




    

                                                                                                   
    //=========================================================================
    //=========================================================================
                             
    public static boolean isPEMP()
    { 
        // Boolean.valueOf gives true only for "true" in any letter case. Any other resolved text,
        // or null, gives false.
        return  Boolean.valueOf( GlobalPEInstallServices.awa.resolveString(GET_PE_MP)).booleanValue();
    }                         

                            
    //=========================================================================
                             
    public static boolean isPEZOS()
    { 
        return  Boolean.valueOf( GlobalPEInstallServices.awa.resolveString(GET_PE_ZOS)).booleanValue();
    }  

                            
    //=========================================================================
                             
    public static boolean isPMZOS()
    { 
        return Boolean.valueOf( GlobalPEInstallServices.awa.resolveString(GET_PM_ZOS)).booleanValue();
    }                           
                                

                            
    //=========================================================================
                             
    public static boolean isBPAZOS()
    { 
        return Boolean.valueOf( GlobalPEInstallServices.awa.resolveString(GET_BPA_ZOS)).booleanValue();
    }                                
                                                                                     
                                   
                                   
                                   
    
                                   
    //=========================================================================
                                   
    public static boolean peClientEditionConsistent()
    {
        // This returns true in every case; no edition values are compared.
        return true;
    }                                   
                                   
                                   
                                   
                                   
    //=========================================================================
                                   
    public  static void SetPEClientStartupConditons()
    {
        // The first edition flag that is true wins, checked in the order MP, PE z/OS, PM z/OS and
        // BPA z/OS. For that edition the method sets the startup script, icon and main class
        // variables and writes two client properties. For example, when currentOS() is 7 and only
        // PM is chosen, the result is "db2pm.bat", "db2pm.ico", systems "zos" and product id
        // "db2pm". If no flag is true, nothing is set or written.
        String             fileAppendix    = "";
        
        if(7 == GlobalPEInstallServices.awa.currentOS())
        {
            // windows startup scripts end with .bat
            fileAppendix = ".bat"; 
            GlobalPEInstallServices.awa.getInstallService().logAndDate("Windows BAT file extension for startup scripts: '"+fileAppendix+"'.");
        }
        else
        {
            GlobalPEInstallServices.awa.getInstallService().logAndDate("Non Windows file extension for startup scripts: '"+fileAppendix+"'.");
        }
        
        
        if(PEInstances.isPEMP())
        {
        	GlobalPEInstallServices.awa.getInstallService().logAndDate("IBM DB2 Performance Expert Client for MP was selected");
            
        	GlobalPEInstallServices.awa.getInstallService().logAndDate("Set CURRENT_STARTUP_SCRIPT to "+STARTUP_SCRIPT_PERFORMANCE_EXPERT+fileAppendix);
        	GlobalPEInstallServices.awa.setVariable(CURRENT_STARTUP_SCRIPT,STARTUP_SCRIPT_PERFORMANCE_EXPERT+fileAppendix);
            
        	GlobalPEInstallServices.awa.getInstallService().logAndDate("Set CURRENT_STARTUP_ICON to "+STARTUP_SCRIPT_PERFORMANCE_EXPERT_ICON );
        	GlobalPEInstallServices.awa.setVariable(CURRENT_STARTUP_ICON,STARTUP_SCRIPT_PERFORMANCE_EXPERT_ICON);
            
        	GlobalPEInstallServices.awa.setVariable(CURRENT_MAINCLASS,MAIN_CLASS_PERFORMANCE_EXPERT);
        	
        	
        	// This branch alone writes "zos|uwo" for the monitored systems key. Both properties go
        	// through PropertyFileEditor.addProperty with true as the first argument, as in every
        	// branch.
        	PropertyFileEditor.addProperty(true, PEClientMonitoredSystemPropertyFileKey, PEClientMonitoredSystemPropertyFileValueZOS_MP);
        	PropertyFileEditor.addProperty(true, PEClientEditionPropertyFileKey, PEClientEditionPropertyFileValueExpert);
        }
        else if (PEInstances.isPEZOS())
        {
        	GlobalPEInstallServices.awa.getInstallService().logAndDate("IBM DB2 Performance Expert Client for MP was selected");
            
        	GlobalPEInstallServices.awa.getInstallService().logAndDate("Set CURRENT_STARTUP_SCRIPT to "+STARTUP_SCRIPT_PERFORMANCE_EXPERT+fileAppendix);
            GlobalPEInstallServices.awa.setVariable(CURRENT_STARTUP_SCRIPT,STARTUP_SCRIPT_PERFORMANCE_EXPERT+fileAppendix);
            
            GlobalPEInstallServices.awa.getInstallService().logAndDate("Set CURRENT_STARTUP_ICON to "+STARTUP_SCRIPT_PERFORMANCE_EXPERT_ICON );
            GlobalPEInstallServices.awa.setVariable(CURRENT_STARTUP_ICON,STARTUP_SCRIPT_PERFORMANCE_EXPERT_ICON);
            
        	GlobalPEInstallServices.awa.setVariable(CURRENT_MAINCLASS,MAIN_CLASS_PERFORMANCE_EXPERT);


            // This branch sets the same script, icon and main class as the MP branch. It differs
            // only in writing "zos" as the monitored systems value.
            PropertyFileEditor.addProperty(true, PEClientMonitoredSystemPropertyFileKey, PEClientMonitoredSystemPropertyFileValueZOS);
            PropertyFileEditor.addProperty(true, PEClientEditionPropertyFileKey, PEClientEditionPropertyFileValueExpert);

        }
        else if (PEInstances.isPMZOS())
        {
        	GlobalPEInstallServices.awa.getInstallService().logAndDate("IBM DB2 Performance Monitor Client for z/OS was selected");
            
        	GlobalPEInstallServices.awa.getInstallService().logAndDate("Set CURRENT_STARTUP_SCRIPT to "+STARTUP_SCRIPT_PERFORMANCE_MONITOR+fileAppendix);
            GlobalPEInstallServices.awa.setVariable(CURRENT_STARTUP_SCRIPT,STARTUP_SCRIPT_PERFORMANCE_MONITOR+fileAppendix);
            
            GlobalPEInstallServices.awa.getInstallService().logAndDate("Set CURRENT_STARTUP_ICON to "+STARTUP_SCRIPT_PERFORMANCE_MONITOR_ICON );
            GlobalPEInstallServices.awa.setVariable(CURRENT_STARTUP_ICON,STARTUP_SCRIPT_PERFORMANCE_MONITOR_ICON);

            
        	GlobalPEInstallServices.awa.setVariable(CURRENT_MAINCLASS,MAIN_CLASS_PERFORMANCE_MONITOR);

        	PropertyFileEditor.addProperty(true, PEClientMonitoredSystemPropertyFileKey, PEClientMonitoredSystemPropertyFileValueZOS);
            PropertyFileEditor.addProperty(true, PEClientEditionPropertyFileKey, PEClientEditionPropertyFileValueMonitor);

        }
        else if (PEInstances.isBPAZOS())
        {
        	GlobalPEInstallServices.awa.getInstallService().logAndDate("IBM DB2 Buffer Pool Analyzer for z/OS was selected");
            
        	GlobalPEInstallServices.awa.getInstallService().logAndDate("Set CURRENT_STARTUP_SCRIPT to "+STARTUP_SCRIPT_BUFFER_POOL_ANALYZER+fileAppendix);
            GlobalPEInstallServices.awa.setVariable(CURRENT_STARTUP_SCRIPT,STARTUP_SCRIPT_BUFFER_POOL_ANALYZER+fileAppendix);
            
            GlobalPEInstallServices.awa.getInstallService().logAndDate("Set CURRENT_STARTUP_ICON to "+STARTUP_SCRIPT_BUFFER_POOL_ANALYZER_ICON );
            GlobalPEInstallServices.awa.setVariable(CURRENT_STARTUP_ICON,STARTUP_SCRIPT_BUFFER_POOL_ANALYZER_ICON);
            
        	GlobalPEInstallServices.awa.setVariable(CURRENT_MAINCLASS,MAIN_CLASS_BUFFER_POOL_ANALYZER);


            PropertyFileEditor.addProperty(true, PEClientMonitoredSystemPropertyFileKey, PEClientMonitoredSystemPropertyFileValueZOS);
            // The analyzer edition writes the expert product id value, not a separate one. Only
            // the monitor branch writes "db2pm".
            PropertyFileEditor.addProperty(true, PEClientEditionPropertyFileKey, PEClientEditionPropertyFileValueExpert);
        }
    }                                   


    
    
    //=========================================================================
    public static String getPEClientMainClass()
    {
        // The default is the expert main class, so the method returns it when no edition flag is
        // true. The four candidates are logged first, and then the same precedence as
        // SetPEClientStartupConditons picks the result.
        String ret = MAIN_CLASS_PERFORMANCE_EXPERT; 
        GlobalPEInstallServices.awa.getInstallService().logAndDate("Main Class for PE for MP is: "+MAIN_CLASS_PERFORMANCE_EXPERT);
        GlobalPEInstallServices.awa.getInstallService().logAndDate("Main Class for PE for z/OS is: "+MAIN_CLASS_PERFORMANCE_EXPERT);
        GlobalPEInstallServices.awa.getInstallService().logAndDate("Main Class for PM for z/OS is: "+MAIN_CLASS_PERFORMANCE_MONITOR);
        GlobalPEInstallServices.awa.getInstallService().logAndDate("Main Class for BPA for z/OS is: "+MAIN_CLASS_BUFFER_POOL_ANALYZER);

        if(PEInstances.isPEMP())
        {
        	GlobalPEInstallServices.awa.getInstallService().logAndDate("IBM DB2 Performance Expert Client for MP was selected");
            
        	ret = MAIN_CLASS_PERFORMANCE_EXPERT;
        }
        else if (PEInstances.isPEZOS())
        {
        	GlobalPEInstallServices.awa.getInstallService().logAndDate("IBM DB2 Performance Expert Client for MP was selected");
        	ret = MAIN_CLASS_PERFORMANCE_EXPERT;
        }
        else if (PEInstances.isPMZOS())
        {
        	GlobalPEInstallServices.awa.getInstallService().logAndDate("IBM DB2 Performance Monitor Client for z/OS was selected");
        	ret = MAIN_CLASS_PERFORMANCE_MONITOR;
        }
        else if (PEInstances.isBPAZOS())
        {
        	GlobalPEInstallServices.awa.getInstallService().logAndDate("IBM DB2 Buffer Pool Analyzer for z/OS was selected");
        	ret = MAIN_CLASS_BUFFER_POOL_ANALYZER;
        }
        
        return ret;
    }

    
    
    
    //=========================================================================
    public static String getPEClientStartupScript()
    {
        // This returns the base script name with no ".bat" suffix on any platform. It uses the
        // same edition precedence as the other client methods, and falls back to the expert script
        // when no flag is true.
        String ret = null; 
        
        ret = PEInstances.STARTUP_SCRIPT_PERFORMANCE_EXPERT; 
        GlobalPEInstallServices.awa.getInstallService().logAndDate("Startup script for PE for MP is: "+STARTUP_SCRIPT_PERFORMANCE_EXPERT);
        GlobalPEInstallServices.awa.getInstallService().logAndDate("Startup script for PE for z/OS is: "+STARTUP_SCRIPT_PERFORMANCE_EXPERT);
        GlobalPEInstallServices.awa.getInstallService().logAndDate("Startup script for PM for z/OS is: "+STARTUP_SCRIPT_PERFORMANCE_MONITOR);
        GlobalPEInstallServices.awa.getInstallService().logAndDate("Startup script for BPA for z/OS is: "+STARTUP_SCRIPT_BUFFER_POOL_ANALYZER);
        
        if(PEInstances.isPEMP())
        {
        	GlobalPEInstallServices.awa.getInstallService().logAndDate("IBM DB2 Performance Expert Client for MP was selected");
            
        	ret = PEInstances.STARTUP_SCRIPT_PERFORMANCE_EXPERT;
        }
        else if (PEInstances.isPEZOS())
        {
        	GlobalPEInstallServices.awa.getInstallService().logAndDate("IBM DB2 Performance Expert Client for MP was selected");
        	ret = PEInstances.STARTUP_SCRIPT_PERFORMANCE_EXPERT;
        }
        else if (PEInstances.isPMZOS())
        {
        	GlobalPEInstallServices.awa.getInstallService().logAndDate("IBM DB2 Performance Monitor Client for z/OS was selected");
        	ret = PEInstances.STARTUP_SCRIPT_PERFORMANCE_MONITOR;
        }
        else if (PEInstances.isBPAZOS())
        {
        	GlobalPEInstallServices.awa.getInstallService().logAndDate("IBM DB2 Buffer Pool Analyzer for z/OS was selected");
        	ret = PEInstances.STARTUP_SCRIPT_BUFFER_POOL_ANALYZER;
        }
        
        return ret;
    }
    
}
