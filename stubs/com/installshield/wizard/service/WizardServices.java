package com.installshield.wizard.service;

import com.installshield.database.ISDatabase;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.UserInputRequest;
import com.installshield.util.UserInputResponse;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardLog;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.platform.win32.Win32Service;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.log.LogService;
import com.installshield.wizard.service.security.SecurityService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ISMP host: the services of a wizard run, the wizard variables, the
 * resolution of $V, $P, $L, $D, $A, $N and $PATH expressions, messages and questions.
 */
public class WizardServices {

	private static final String[] FUNCTIONS = { "$PATH(", "$V(", "$P(", "$L(", "$D(", "$A(", "$N(" };

	private final Wizard wizard;
	private final ISDatabase database = new ISDatabase();
	private final WizardLog wizardLog = new WizardLog();
	private final Map<String, Object> services = new HashMap<String, Object>();

	public WizardServices(Wizard wizard) {
		this.wizard = wizard;
		services.put("logService", new LogService());
		services.put("fileService", new FileService());
		services.put("productService", new ProductService(wizard));
		services.put("securityService", new SecurityService());
		services.put("systemUtilService", new SystemUtilService());
		services.put("win32Service", new Win32Service());
		services.put("win32RegistryService", new Win32RegistryService(wizard));
		services.put("registryService", new RegistryService(wizard));
	}

	public Object getService(String name) throws ServiceException {
		Object service = services.get(name);
		if (service == null) {
			throw new ServiceException("no service " + name);
		}
		return service;
	}

	public ISDatabase getISDatabase() throws ServiceException {
		return database;
	}

	public WizardLog getWizardLog() throws ServiceException {
		return wizardLog;
	}

	public void logEvent(Object source, String type, Object message) {
		WizardLog.logEvent(source, type, message);
	}

	public String resolveString(String text) {
		return resolve(text);
	}

	/**
	 * Resolves the innermost expression first, until none is left.
	 */
	public String resolve(String text) {
		if (text == null) {
			return null;
		}
		for (int round = 0; round < 1000; round++) {
			int start = -1;
			String function = null;
			for (int i = 0; i < FUNCTIONS.length; i++) {
				int at = text.lastIndexOf(FUNCTIONS[i]);
				if (at > start) {
					start = at;
					function = FUNCTIONS[i];
				}
			}
			int end = start < 0 ? -1 : text.indexOf(')', start);
			if (end < 0) {
				return text;
			}
			String argument = text.substring(start + function.length(), end);
			text = text.substring(0, start) + function(function, argument) + text.substring(end + 1);
		}
		return text;
	}

	private String function(String function, String argument) {
		if (function.equals("$V(")) {
			String value = database.getVariableValue(argument);
			return value == null ? "" : value;
		}
		if (function.equals("$P(")) {
			return wizard.getProductProperty(argument);
		}
		if (function.equals("$L(")) {
			String[] parts = argument.split(",", -1);
			String[] args = new String[Math.max(0, parts.length - 2)];
			System.arraycopy(parts, parts.length - args.length, args, 0, args.length);
			return LocalizedStringResolver.resolve(parts[0].trim(), parts.length < 2 ? "" : parts[1].trim(), args);
		}
		if (function.equals("$D(")) {
			// The argument is ignored, so every $D(...) gives this same directory, unlike ISMP,
			// where the key inside the parentheses picks which directory is returned.
			return isWindows() ? "C:\\Program Files" : "/opt";
		}
		if (function.equals("$A(")) {
			return System.getProperty(argument, System.getProperty("user.dir"));
		}
		if (function.equals("$N(")) {
			return argument.replace('/', File.separatorChar).replace('\\', File.separatorChar);
		}
		return new File(argument).toPath().normalize().toString();
	}

	private static boolean isWindows() {
		return System.getProperty("os.name").startsWith("Windows");
	}

	/** The resource of that name on the class path, else null. */
	public URL getApplicationResource(String name) {
		return getClass().getClassLoader().getResource(name);
	}

	public void displayUserMessage(String title, String message, int type) throws ServiceException {
		wizard.getUI().displayUserMessage(title, message, type);
	}

	public UserInputResponse userInputRequested(UserInputRequest request) throws ServiceException {
		UserInputRequest answered = wizard.getUI().userInputRequested(request);
		return new UserInputResponse(answered.getResponse(), answered.getResponseText());
	}
}
