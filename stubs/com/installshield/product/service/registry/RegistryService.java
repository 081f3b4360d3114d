package com.installshield.product.service.registry;

import com.installshield.product.SoftwareObject;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.ServiceException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in for the ISMP host: the registry of installed software. Its entries come from the
 * run's product properties {@code -P registry.N=UID,name,display name,install location}
 * (N any distinct suffix), kept in memory.
 */
public class RegistryService {

	private final Wizard wizard;

	public RegistryService(Wizard wizard) {
		this.wizard = wizard;
	}

	private List<SoftwareObject> entries() {
		List<SoftwareObject> entries = new ArrayList<SoftwareObject>();
		for (Map.Entry<String, String> p : new TreeMap<String, String>(wizard.getProductProperties()).entrySet()) {
			if (p.getKey().startsWith("registry.")) {
				String[] f = p.getValue().split(",", 4);
				entries.add(new SoftwareObject(f[0], f[1], f[2], f[3]));
			}
		}
		return entries;
	}

	public String[] getAllSoftwareObjectUIDs() throws ServiceException {
		Set<String> uids = new LinkedHashSet<String>();
		for (SoftwareObject so : entries()) {
			uids.add(so.getKey().getUID());
		}
		return uids.toArray(new String[uids.size()]);
	}

	public SoftwareObject[] getSoftwareObjects(String uid) throws ServiceException {
		List<SoftwareObject> found = new ArrayList<SoftwareObject>();
		for (SoftwareObject so : entries()) {
			if (so.getKey().getUID().equals(uid)) {
				found.add(so);
			}
		}
		return found.toArray(new SoftwareObject[found.size()]);
	}
}
