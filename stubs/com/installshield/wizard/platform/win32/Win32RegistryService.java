package com.installshield.wizard.platform.win32;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardLog;
import com.installshield.wizard.service.ServiceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Stand-in for the ISMP host: the Windows registry, kept in memory. Its values come from the
 * run's product properties {@code -P win32reg.N=ROOT|KEY|NAME|VALUE} (N any distinct suffix,
 * ROOT the hive number the callers pass, 4 for HKEY_LOCAL_MACHINE); key and value names compare
 * without case, as on Windows. A key exists when a value in it or below it exists. Setting and
 * deleting change the data for the rest of the run and are logged in the option's form; the
 * boolean flags have no use here.
 */
public class Win32RegistryService {

	private final Wizard wizard;
	private List<String[]> values;

	public Win32RegistryService(Wizard wizard) {
		this.wizard = wizard;
	}

	private List<String[]> values() {
		if (values == null) {
			values = new ArrayList<String[]>();
			for (Map.Entry<String, String> p : new TreeMap<String, String>(wizard.getProductProperties()).entrySet()) {
				if (p.getKey().startsWith("win32reg.")) {
					values.add(p.getValue().split("\\|", 4));
				}
			}
		}
		return values;
	}

	private String[] find(int root, String key, String name) {
		for (String[] v : values()) {
			if (below(v, root, key) && v[1].length() == key.length() && v[2].equalsIgnoreCase(name)) {
				return v;
			}
		}
		return null;
	}

	private static boolean below(String[] v, int root, String key) {
		return v[0].equals(String.valueOf(root)) && (v[1] + "\\").toLowerCase().startsWith((key + "\\").toLowerCase());
	}

	public boolean keyExists(int root, String key) {
		for (String[] v : values()) {
			if (below(v, root, key)) {
				return true;
			}
		}
		return false;
	}

	public boolean valueExists(int root, String key, String name) {
		return find(root, key, name) != null;
	}

	public String getStringValue(int root, String key, String name, boolean expand) throws ServiceException {
		String[] v = find(root, key, name);
		if (v == null) {
			throw new ServiceException("no registry value " + key + "\\" + name);
		}
		return v[3];
	}

	public String[] getSubkeyNames(int root, String key) {
		Set<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		for (String[] v : values()) {
			if (below(v, root, key) && v[1].length() > key.length()) {
				names.add(v[1].substring(key.length() + 1).split("\\\\")[0]);
			}
		}
		return names.toArray(new String[names.size()]);
	}

	public void setStringValue(int root, String key, String name, boolean expandable, String value) {
		WizardLog.append("Win32 registry set: " + root + "|" + key + "|" + name + "|" + value);
		String[] v = find(root, key, name);
		if (v == null) {
			values().add(new String[] { String.valueOf(root), key, name, value });
		} else {
			v[3] = value;
		}
	}

	public void deleteKey(int root, String key, String subkey, boolean recursive) {
		WizardLog.append("Win32 registry deleted: " + root + "|" + key + "\\" + subkey);
		for (Iterator<String[]> i = values().iterator(); i.hasNext();) {
			if (below(i.next(), root, key + "\\" + subkey)) {
				i.remove();
			}
		}
	}
}
