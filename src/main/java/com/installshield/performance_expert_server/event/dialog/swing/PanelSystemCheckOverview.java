/*
 * Builds a plain-text report of the Performance Expert instances and DB2 installations found on
 * the system and shows it in the panel's "itemFound" HTML control. It first collects both arrays,
 * then resolves every label from one resource bundle; the two intro labels take the matching array
 * length as their only argument. It then appends one indented block per valid PE instance and one
 * per DB2 installation. On Windows it adds DB2 instance, user and group lines for "Server"
 * instances, and lists the DB2 instance names of each installation. Any failure is logged and the
 * control shows "N/A" instead.
 */
package com.installshield.performance_expert_server.event.dialog.swing;

import com.ibm.db2pe.installer.utility.DB2Installation;
import com.ibm.db2pe.installer.utility.PEInstances;
import com.installshield.event.ui.ISDialogContext;
import com.installshield.ui.controls.ISHtmlControl;
import com.installshield.util.LocalizedStringResolver;

/**
 * This class encapsulates the custom dialog that shows the
 * Performance Expert instances and the DB2 installations
 * found on the system
 */
public class PanelSystemCheckOverview
{

	/**
	 * This method is used to initialize the custom dialog which shows
	 * the Performance Expert instances and the DB2 installations
	 * found on the system
	 * @param context
	 */
	public void initializeUISystemCheckOverview (ISDialogContext context)
	{
		// The outer catch takes any Throwable, so a failed scan, lookup or control access ends in
		// the "N/A" fallback and not in an exception out of this method.
		try
		{
			// Every log entry uses the key "msg1", and each step is logged in turn, so the log
			// shows how far the method got before a failure.
			context.getWizard().getServices().logEvent(this,
					"msg1", "");
			
			//Analyze instances of PE and get data
			PEInstances foundPEInstances[] = PEInstances.getAllInstances(PEInstances.instances);
			context.getWizard().getServices().logEvent(this,
					"msg1", "PEInstances.getAllInstances(PEInstances.instances)");
			String dialogPrefix = "";
			
			// get the installations of DB2 and data
			DB2Installation db2Installations[] = DB2Installation.getAllInstallations();
			context.getWizard().getServices().logEvent(this,
					"msg1", "DB2Installation.getAllInstallations()");
			
			//get language dependent data
			String db2PEInstancesFoundIntro = LocalizedStringResolver
					.resolve(
							"com.ibm.db2pe.installer.languages.Dialogs",
							"DIALOG_OVERVIEW_PEINSTANCES_INTRO",
							new String[]{String.valueOf(foundPEInstances.length)});

			String db2PEInstancesFoundPath = LocalizedStringResolver.resolve(
					"com.ibm.db2pe.installer.languages.Dialogs",
					"DIALOG_OVERVIEW_PEINSTANCES_PATH");
			
			LocalizedStringResolver.resolve(
					"com.ibm.db2pe.installer.languages.Dialogs",
					"PRODUCT_NAME_WITHOUT_EDITION");

			String db2PEInstancesFoundRelease = LocalizedStringResolver
					.resolve(
							"com.ibm.db2pe.installer.languages.Dialogs",
							"DIALOG_OVERVIEW_PEINSTANCES_RELEASE");
			String db2PEInstancesFoundLevel = LocalizedStringResolver.resolve(
					"com.ibm.db2pe.installer.languages.Dialogs",
					"DIALOG_OVERVIEW_PEINSTANCES_LEVEL");
			String db2PEInstancesFoundDB2Instance = LocalizedStringResolver
					.resolve(
							"com.ibm.db2pe.installer.languages.Dialogs",
							"DIALOG_OVERVIEW_PEINSTANCES_DB2INSTANCE");
			String db2PEInstancesFoundUser = LocalizedStringResolver.resolve(
					"com.ibm.db2pe.installer.languages.Dialogs",
					"DIALOG_OVERVIEW_PEINSTANCES_USER");
			String db2PEInstancesFoundGroup = LocalizedStringResolver.resolve(
					"com.ibm.db2pe.installer.languages.Dialogs",
					"DIALOG_OVERVIEW_PEINSTANCES_GROUP");
			String db2PEInstancesFoundDetectedBy = LocalizedStringResolver
					.resolve(
							"com.ibm.db2pe.installer.languages.Dialogs",
							"DIALOG_OVERVIEW_PEINSTANCES_DETECTEDBY");

			// Like the PE intro, this label gets the array length as its single argument, so 3
			// installations resolve it with {"3"}.
			String db2InstancesIntro = LocalizedStringResolver
					.resolve("com.ibm.db2pe.installer.languages.Dialogs",
							"DIALOG_OVERVIEW_DB2INSTANCES_INTRO",
							new String[]{String.valueOf(db2Installations.length)});
			String db2InstancesConnectionsInstallationPath = LocalizedStringResolver
					.resolve(
							"com.ibm.db2pe.installer.languages.Dialogs",
							"DIALOG_OVERVIEW_DB2INSTANCES_PATH");
			String db2InstancesConnectionsInstallationLevel = LocalizedStringResolver
					.resolve(
							"com.ibm.db2pe.installer.languages.Dialogs",
							"DIALOG_OVERVIEW_DB2INSTANCES_LEVEL");
			String db2InstancesConnectionEdition = LocalizedStringResolver
					.resolve(
							"com.ibm.db2pe.installer.languages.Dialogs",
							"DIALOG_OVERVIEW_DB2INSTANCES_EDITION");
			String db2InstancesConnectionTools = LocalizedStringResolver
					.resolve(
							"com.ibm.db2pe.installer.languages.Dialogs",
							"DIALOG_OVERVIEW_DB2INSTANCES_TOOLS");
			String db2InstancesConnectionJava = LocalizedStringResolver.resolve(
					"com.ibm.db2pe.installer.languages.Dialogs",
					"DIALOG_OVERVIEW_DB2INSTANCES_JAVA");
			String db2InstancesConnectionVEYes = LocalizedStringResolver
					.resolve(
							"com.ibm.db2pe.installer.languages.Dialogs",
							"DIALOG_OVERVIEW_DB2INSTANCES_VE_YES");
			String db2InstancesConnectionVENo = LocalizedStringResolver
					.resolve(
							"com.ibm.db2pe.installer.languages.Dialogs",
							"DIALOG_OVERVIEW_DB2INSTANCES_VE_NO");
			String db2InstancesNames = "";
			String db2InstancesNamesNo = LocalizedStringResolver.resolve(
					"com.ibm.db2pe.installer.languages.Dialogs",
					"DIALOG_OVERVIEW_DB2INSTANCES_FOUND_INSTANCES_NO");

			// string to fill with html text for dialog
			String dialogOutput;

			// If this lookup fails, the outer catch looks the same control up again in order to
			// set "N/A".
			ISHtmlControl htmlControl = context.getISPanel()
					.getISHtmlControl("itemFound");

			// The count in the intro is the full array length, which includes instances that the
			// loop below skips as not valid.
			dialogOutput = dialogPrefix + db2PEInstancesFoundIntro + "\n\n";
			context.getWizard().getServices().logEvent(this,
					"msg1", "foundPEInstances.length: " + foundPEInstances.length);
			// show details for all instances found
			if (foundPEInstances.length > 0)
			{
				for (int i = 0; i < foundPEInstances.length; i++)
				{
					// Instances that are not valid get no block at all, so the listing can hold
					// fewer entries than the intro count.
					if (foundPEInstances[i].isValid())
					{
						dialogOutput += db2PEInstancesFoundPath + ": "
								+ foundPEInstances[i].getPath() + "\n";
						dialogOutput += "\tIBM Performance Expert "
								+ foundPEInstances[i].getId() + "\n";
						dialogOutput += "\t" + db2PEInstancesFoundRelease
								+ ":         " + foundPEInstances[i].getRelease() + "\n";
						// The different runs of spaces after each label are fixed padding for a
						// column layout and do not adapt to the length of the resolved label.
						dialogOutput += "\t" + db2PEInstancesFoundLevel
								+ ":                " + foundPEInstances[i].getLevel() + "\n";
						// show DB2 Instance data only for OS Windows
						if (("Server".equals(foundPEInstances[i].getId()))
								&& PEInstances.isWindows)
						{
							// These three lines appear only when the instance id is exactly
							// "Server" and PEInstances.isWindows is set; any other id or platform
							// skips them.
							dialogOutput += "\t"
									+ db2PEInstancesFoundDB2Instance
									+ ":   "
									+ foundPEInstances[i].getDB2instanceForOverview()
									+ "\n";
							dialogOutput += "\t" + db2PEInstancesFoundUser
									+ ":                 "
									+ foundPEInstances[i].getUserForOverview()
										+ "\n";
							dialogOutput += "\t" + db2PEInstancesFoundGroup
								+ ":                "
								+ foundPEInstances[i].getGroupForOverview() + "\n";
						}
						dialogOutput += "\t" + db2PEInstancesFoundDetectedBy
								+ ":     "
								+ foundPEInstances[i].getDetectionType()
									+ "\n";
						dialogOutput += "\n";
					}
				}
				// This extra blank line appears only when the array is not empty; with zero PE
				// instances the intro is followed directly by the two separator lines below and
				// then the DB2 intro.
				dialogOutput += "\n";
			}
			dialogOutput += "\n";
			dialogOutput += "\n";
			dialogOutput += db2InstancesIntro + "\n\n";

			context.getWizard().getServices().logEvent(this,
					"msg1", "db2installations.length: " + db2Installations.length);

			// show details for all DB2 Installations found
			if (db2Installations.length > 0)
			{
				for (int i = 0; i < db2Installations.length; i++)
				{
					dialogOutput += db2InstancesConnectionsInstallationPath
							+ ": " + db2Installations[i].getDb2RootDirectory() + "\n";
					dialogOutput += "\t"
							+ db2InstancesConnectionsInstallationLevel
							+ ":  "
							+ db2Installations[i].getDB2level().getFullDB2Level()
							+ "\n";
					dialogOutput += "\t" + db2InstancesConnectionEdition
							+ ": "
							+ db2Installations[i].getEdition() + "\n";
					dialogOutput += "\t" + db2InstancesConnectionTools
							+ ":"
							+ db2Installations[i].getToolsDirectory() + "\n";
					dialogOutput += "\t" + db2InstancesConnectionJava
							+ ": "
							+ db2Installations[i].getJavaDirectory() + "\n";
					// Exactly one of the two VE lines is appended for each installation.
					if (db2Installations[i].veInstalled())
					{
						dialogOutput += "\t" + db2InstancesConnectionVEYes
								+ "\n";
					}
					else
					{
						dialogOutput += "\t" + db2InstancesConnectionVENo
								+ "\n";
					}
					// the DB2 instances are listed on Windows only
					try
					{
						if (PEInstances.isWindows)
						{
							// A null array and an empty array both lead to the "no instances"
							// line.
							if (null != db2Installations[i].getInstances()
									&& db2Installations[i].getInstances().length > 0)
							{
								// Resolved again for each installation with that installation's
								// instance count, replacing the value from the previous pass.
								db2InstancesNames = LocalizedStringResolver
										.resolve(
												"com.ibm.db2pe.installer.languages.Dialogs",
												"DIALOG_OVERVIEW_DB2INSTANCES_FOUND_INSTANCES_YES",
												new String[]{String.valueOf(db2Installations[i]
														.getInstances().length)});
								dialogOutput += "\t" + db2InstancesNames
										+ "\n";

								for (int j = 0; j < db2Installations[i]
										.getInstances().length; j++)
								{
									// Each instance name goes on its own tab-indented line below
									// the count line.
									dialogOutput += "\t"
											+ db2Installations[i]
													.getInstances()[j] + "\n";
								}
							}
							else
							{
								dialogOutput += "\t" + db2InstancesNamesNo
										+ "\n";
							}
						}
					}
					catch (Throwable exc)
					{
						// This catch confines a failure while listing instances to one
						// installation; the message includes the text built so far, and the loop
						// goes on with the blank line and the next installation.
						context.getWizard().getServices().logEvent(this,
								"msg1", "DB2 instances display failed: " + exc.getLocalizedMessage() 
								+ " Text was: " + dialogOutput);
					}
					dialogOutput += "\n";
				}
			}
			// The complete text is logged before it is shown, so the log records what the dialog
			// should display.
			context.getWizard().getServices().logEvent(this,
					"msg1", "Dialog text: " + dialogOutput);
			htmlControl.setText(dialogOutput);
		}
		catch (Throwable e)
		{
			context.getWizard().getServices().logEvent(this, "msg1",
					"Error: " + e.getLocalizedMessage());
			// The nested try swallows any error from the fallback, so the method never lets an
			// exception escape.
			try
			{
				ISHtmlControl htmlControl = context.getISPanel()
						.getISHtmlControl("itemFound");
				htmlControl.setText("N/A");
			}
			catch(Throwable exc)
			{
				
			}
		}
	}
	
}
