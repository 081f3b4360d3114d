/*
 * Applies chmod permission changes to a configured list of paths. For each index, the target is
 * resolved through the wizard's string resolution and passed, with its rights and recursive flag,
 * to the inherited changeAccessDirectory.
 */
package com.ibm.db2pe.installer.access;

public class AccessChangeUniversal extends AccessChange {

	/**
	 * Parallel with rights and rightsRecursive and matched by index; unless all three have equal
	 * length, IterateObjects only logs and changes nothing.
	 */
	private String [] targets = new String [] {};
	private String [] rights = new String [] {};
	private String [] rightsRecursive = new String [] {};
	
	@Override
	protected void IterateObjects() {
		
		long startTime = System.currentTimeMillis();
		getInstallService().logAndDate("####################################################################################################");
		getInstallService().logAndDate("AccessChangeUniversal");
		
		if (this.targets.length != this.rights.length || this.rights.length != this.rightsRecursive.length){
			getInstallService().log("Target count and rigths count are different");
		} else {
			getInstallService().logAndDate(this.targets.length + " items to iterate.");
			for (int i = 0; i < this.targets.length; i++){
				// A per-item catch logs one failing entry and lets the loop go on with the rest.
				try {
					// Each target is wrapped as $N(...) before resolveString, so entries are
					// configured as the bare inner expression.
					String target = "$N(" + targets[i] + ")";
					// Boolean.valueOf gives true only for "true" in any letter case; any other
					// text, including null, gives false, which means a non-recursive change.
					boolean directoryRecursive = Boolean.valueOf(this.rightsRecursive[i]).booleanValue();
					getInstallService().logAndDate("Resolve: " + target);
					String resolvedTarget = resolveString(target);
					getInstallService().logAndDate("In Solution: " + resolvedTarget);
					getInstallService().logAndDate("Command" + resolvedTarget + " " + this.rights[i] + " recursive " + directoryRecursive);
					
					changeAccessDirectory(resolvedTarget, this.rights[i], directoryRecursive);
					
				} catch (Throwable e){
					getInstallService().logAndDate("Right change of item "+ this.targets[i] + " failed." + e.getLocalizedMessage());							
				}
			}		
		}
		// Elapsed time is in milliseconds and covers the whole iteration, including skipped or
		// failed items.
		getInstallService().log("Time elapsed: " + (System.currentTimeMillis()-startTime));
	}

	public String[] getTargets() {
		return targets;
	}

	public void setTargets(String[] targets) {
		this.targets = targets;
	}

	public String[] getRights() {
		return rights;
	}

	public void setRights(String[] rights) {
		this.rights = rights;
	}

	public String[] getRightsRecursive() {
		return rightsRecursive;
	}

	public void setRightsRecursive(String[] rightsRecursive) {
		this.rightsRecursive = rightsRecursive;
	}
}
