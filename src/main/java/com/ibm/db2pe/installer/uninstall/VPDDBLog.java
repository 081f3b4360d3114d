/*
 * Writes a diagnostic dump of registry (VPD) entries to the install log. The UID and name
 * properties are set on the bean before execution. customExecute then fetches the
 * "registryService" and queries software objects first for productUID and then for baseUID. For
 * each object it logs the name, install location, display name and key UID through the install
 * service's logAndDateSubCategory. Errors are logged rather than rethrown, so ServiceException is
 * declared but not raised by this body.
 */
package com.ibm.db2pe.installer.uninstall;

import com.ibm.db2pe.installer.wizard.AbstractWizardAction;
import com.installshield.product.SoftwareObject;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.IOException;

/**
 * 
 * Description : VPDDBLog posts in the logfile all registered installations registered in the VPD 
 *
 */
public class VPDDBLog extends AbstractWizardAction
{
	//Getter and Setters for parameters in the build
	private String productUID = ""; 
	
	public String getProductUID() 
	{
		return productUID;
	}
	public void setProductUID(String productUID) 
	{
		this.productUID = productUID;
	}

	/**
	 * productName only appears in log text and plays no part in the registry queries.
	 */
	private String productName = ""; 
	
	public String getProductName() 
	{
		return productName;
	}
	public void setProductName(String productName) 
	{
		this.productName = productName;
	}

	/**
	 * baseUID drives the second query, whose results are logged after all entries found for
	 * productUID.
	 */
	private String baseUID = ""; 
	
	public String getBaseUID() 
	{
		return baseUID;
	}
	public void setBaseUID(String baseUID) 
	{
		this.baseUID = baseUID;
	}


	/**
	 *  Constructor
	 */
	public VPDDBLog() 
	{
	    super();
	}
				
	/**
	 * This method is part of the AbstractWizardAction implementation and is supposed to build the special 
	 * bits/metadata of the action during build time.
	 * 
	 * @param support WizardBuilderSupport
	 * 
	 */
	public void customBuild(WizardBuilderSupport support) throws IOException 
	{
	}		
	
	/**
	 * This method is part of the AbstractWizardAction implementation and is supposed to define the behavior of 
	 * the action during installer execution. 
	 * 
	 * @param evt WizardBeanEvent 
	 * 
	 * @throws ServiceException 
	 */
	public void customExecute(WizardBeanEvent evt) throws ServiceException 
	{
		// One outer catch covers both queries. A failure while fetching the service or the product
		// objects therefore also skips the base-file dump and goes straight to the message below.
		try
		{
		    getInstallService().logAndDateSubCategory("####################################################################################################");
		    getInstallService().logAndDateSubCategory("Init/Log of VPD DB2 Softwarelist ");
			RegistryService regserv = null;
			//Retrieve the VPD Services
			regserv = (RegistryService) getService("registryService");
			getInstallService().logAndDateSubCategory("VPD Registration connected");
			//Retrieve and log the actual installation in the VPD 
			SoftwareObject[] myVPDSWOBjs = regserv.getSoftwareObjects(productUID);
			getInstallService().logAndDateSubCategory("Software Object for Peformance Expert "+productName+" V3 collected (UID:"+productUID +")");
			// If getSoftwareObjects returned null, reading length here would throw, and the outer
			// catch would end the whole dump.
			int upgNum = myVPDSWOBjs.length;
			getInstallService().logAndDateSubCategory("Found " + upgNum +" Software Objects for Peformance Expert "+productName+" V3");
			getInstallService().logAndDateSubCategory("Dumping Informations");
			for (int i = 0; i < upgNum; i++)
			{
				// Each object has its own try, so a bad entry is logged and the loop continues
				// with the next one. For example, a null key makes getKey().getUID() throw after
				// the first three lines of that entry are already written.
				try 
				{
				    getInstallService().logAndDateSubCategory("#######################################################################");
					getInstallService().logAndDateSubCategory("Name:             "+myVPDSWOBjs[i].getName());
					getInstallService().logAndDateSubCategory("Install Location: "+myVPDSWOBjs[i].getInstallLocation());
					getInstallService().logAndDateSubCategory("Display Name:     "+myVPDSWOBjs[i].getDisplayName());
					getInstallService().logAndDateSubCategory("UID:              "+myVPDSWOBjs[i].getKey().getUID());
				}
				catch (Throwable e)
				{
				    getInstallService().logAndDateSubCategory("Unexpected behaviour with Software Object. Reason: "+ e.getLocalizedMessage());
				}
			}
			getInstallService().logAndDateSubCategory("#######################################################################");

			getInstallService().logAndDateSubCategory("#######################################################################");
			getInstallService().logAndDateSubCategory("#######################################################################");
			//Retrieve and log the base files installation in the VPD 
			SoftwareObject[] baseVPDSWOBjs = regserv.getSoftwareObjects(baseUID);
			getInstallService().logAndDateSubCategory("Software Object for Peformance Expert Base Files collected (UID:"+baseUID +")");
			int baseNum = baseVPDSWOBjs.length;
			getInstallService().logAndDateSubCategory("Found " + baseNum +" Software Objects for Peformance Expert Base Files");
			getInstallService().logAndDateSubCategory("Dumping Informations");
			for (int i = 0; i < baseNum; i++)
			{
				try 
				{
				    getInstallService().logAndDateSubCategory("#######################################################################");
					getInstallService().logAndDateSubCategory("Name:             "+baseVPDSWOBjs[i].getName());
					getInstallService().logAndDateSubCategory("Install Location: "+baseVPDSWOBjs[i].getInstallLocation());
					getInstallService().logAndDateSubCategory("Display Name:     "+baseVPDSWOBjs[i].getDisplayName());
					getInstallService().logAndDateSubCategory("UID:              "+baseVPDSWOBjs[i].getKey().getUID());
				}
				catch (Throwable e)
				{
				    getInstallService().logAndDateSubCategory("Unexpected behaviour with Software Object. Reason: "+ e.getLocalizedMessage());
				}
			}
            // Written only when both dumps completed, so a log without this line shows that the
            // outer handler was hit.
            getInstallService().logAndDateSubCategory("Dumping Informations finished.");

		}
		catch (Throwable e)
		{
		    // getLocalizedMessage may return null, in which case the log reads "Reason null".
		    getInstallService().logAndDateSubCategory("Unexpected behaviour during VPD registry search. Reason "+ e.getLocalizedMessage());
		}
	}
}
