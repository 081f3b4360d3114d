package com.installshield.wizard;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.database.ISDatabase;
import com.installshield.event.ISOptionsContext;
import com.installshield.event.ISQueryContext;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.swing.SwingWizardUI;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Stand-in for the ISMP host: the wizard of a run, and the launcher that does the host's part.
 * <p>
 * {@code java -cp target/classes com.installshield.wizard.Wizard [OPTION]... STEP...} runs the
 * steps in order in one JVM: {@code CLASS} builds and executes a wizard action, or builds and
 * installs a product action; {@code CLASS#uninstall}, {@code CLASS#replace} a product action's;
 * {@code CLASS#METHOD} calls an event handler with a context of its parameter's type.
 * Options: {@code -V NAME=VALUE} wizard variable, {@code -P NAME=VALUE} product property,
 * {@code -W BEAN.PROP=VALUE} bean property of the step whose class' simple name is BEAN
 * (String[] comma-separated), {@code -options FILE} more options one per line,
 * {@code -options-record FILE}, {@code -options-template FILE}, {@code -swing}, {@code -log FILE}.
 * The exit status is the code given to {@link #exit(int)}, else 0; the log ends with the
 * wizard variables.
 */
public class Wizard {

	private final WizardServices services = new WizardServices(this);
	private final Map<String, String> productProperties = new HashMap<String, String>();
	private final List<String[]> beanProperties = new ArrayList<String[]>();
	private WizardUI ui = new ConsoleWizardUI(this);
	private String optionsFile;
	private int optionsValueType;
	private final List<Class<?>> handlers = new ArrayList<Class<?>>();

	public WizardServices getServices() {
		return services;
	}

	public WizardUI getUI() {
		return ui;
	}

	/** A product property ($P), empty when unknown. */
	public String getProductProperty(String name) {
		String value = productProperties.get(name);
		return value == null ? "" : value;
	}

	/** The product properties given with -P. */
	public Map<String, String> getProductProperties() {
		return productProperties;
	}

	/** Ends the run and the process with the given exit status. */
	public void exit(int code) {
		WizardLog.append("Exit code: " + code);
		if (code == 0 && optionsFile != null) {
			writeOptions();
		}
		WizardLog.append("Wizard variables:");
		for (Map.Entry<String, String> v : variables().getVariables().entrySet()) {
			WizardLog.append(v.getKey() + "=" + v.getValue());
		}
		System.out.flush();
		System.exit(code);
	}

	public static void main(String[] args) throws Exception {
		// A Windows os.name, given to run Windows jobs on this Linux machine, keeps the JDK from
		// starting processes: its process class is set up as on Linux first.
		String os = System.getProperty("os.name");
		if (os.startsWith("Windows") && File.separatorChar == '/') {
			System.setProperty("os.name", "Linux");
			Class.forName("java.lang.ProcessImpl");
			System.setProperty("os.name", os);
		}
		Wizard wizard = new Wizard();
		List<String> steps = new ArrayList<String>();
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			if (arg.equals("-swing")) {
				wizard.ui = new SwingWizardUI(wizard);
			} else if (arg.equals("-log")) {
				WizardLog.setLogOutput(args[++i]);
			} else if (arg.equals("-options")) {
				wizard.readOptions(args[++i]);
			} else if (arg.equals("-options-record") || arg.equals("-options-template")) {
				wizard.optionsFile = args[++i];
				wizard.optionsValueType = arg.equals("-options-template") ? 1 : 2;
			} else if (arg.equals("-V") || arg.equals("-P") || arg.equals("-W")) {
				wizard.option(arg, args[++i]);
			} else {
				steps.add(arg);
			}
		}
		boolean swing = wizard.ui instanceof SwingWizardUI && wizard.optionsValueType != 1;
		for (int i = 0; i <= steps.size(); i++) {
			if (swing) {
				i = ((SwingWizardUI) wizard.ui).navigate(steps, i);
			}
			if (i == steps.size()) {
				break;
			}
			if (!wizard.run(steps.get(i)) && swing) {
				((SwingWizardUI) wizard.ui).refused();
				i--;
			}
			i -= wizard.stepsBack(i);
		}
		wizard.exit(0);
	}

	/** Takes -V, -P or -W with its NAME=VALUE. */
	private void option(String option, String assignment) {
		int eq = assignment.indexOf('=');
		String name = assignment.substring(0, eq).trim();
		String value = assignment.substring(eq + 1).trim();
		if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
			value = value.substring(1, value.length() - 1);
		}
		if (option.equals("-V")) {
			variables().setVariableValue(name, value);
		} else if (option.equals("-P")) {
			productProperties.put(name, value);
		} else {
			beanProperties.add(new String[] { name, value });
		}
	}

	private void readOptions(String file) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			for (String line; (line = r.readLine()) != null;) {
				line = line.trim();
				int space = line.indexOf(' ');
				if (line.length() > 0 && !line.startsWith("#") && space > 0) {
					option(line.substring(0, space), line.substring(space + 1));
				}
			}
		} finally {
			r.close();
		}
	}

	private ISDatabase variables() {
		try {
			return services.getISDatabase();
		} catch (ServiceException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs one step: see the class comment. Under -options-template only handler steps run: a
	 * template run runs no wizard or product action. False when a query handler refused.
	 */
	private boolean run(String step) throws Exception {
		String[] member = step.split("#", 2);
		if (member.length > 1 && !ProductAction.class.isAssignableFrom(Class.forName(member[0]))) {
			return runHandler(step);
		}
		if (optionsValueType == 1) {
			return true;
		}
		Object bean = Class.forName(member[0]).newInstance();
		if (bean instanceof WizardBean) {
			((WizardBean) bean).setWizard(this);
		}
		applyBeanProperties(bean);
		if (bean instanceof ProductAction) {
			runProductAction((ProductAction) bean, member.length > 1 ? member[1] : "");
		} else if (bean instanceof WizardAction) {
			WizardAction action = (WizardAction) bean;
			action.build(new WizardBuilderSupport());
			action.execute(new WizardBeanEvent(this));
		}
		return true;
	}

	/**
	 * CLASS#METHOD where METHOD takes (Wizard, String), a call whose caller is not in the tree:
	 * CLASS is made with its (Wizard, String) constructor and METHOD called, both with this wizard
	 * and the value of the wizard variable DESTINATION. The result is printed and logged.
	 */
	private void call(String step) throws Exception {
		Class<?> type = Class.forName(step.substring(0, step.indexOf('#')));
		Method method = type.getMethod(step.substring(step.indexOf('#') + 1), Wizard.class, String.class);
		String value = variables().getVariableValue("DESTINATION");
		Object target = type.getConstructor(Wizard.class, String.class).newInstance(this, value);
		String result = step + " returned " + method.invoke(target, this, value);
		System.out.println(result);
		WizardLog.append(result);
	}

	/**
	 * CLASS builds the product action, logs its required bytes and installs it; CLASS#uninstall
	 * uninstalls it; CLASS#replace replaces a fresh instance of the same class, taken as the
	 * installed one. A ProductException is printed (AbstractProductAction logged it) and the run goes on.
	 */
	private void runProductAction(ProductAction action, String member) throws Exception {
		ProductActionSupport support = new ProductActionSupport(this);
		try {
			if (member.equals("uninstall")) {
				action.uninstall(support);
			} else if (member.equals("replace")) {
				ProductAction installed = action.getClass().newInstance();
				installed.setWizard(this);
				applyBeanProperties(installed);
				action.replace(installed, support);
			} else {
				action.build(new ProductBuilderSupport());
				WizardLog.append("Required bytes: " + action.getRequiredBytes().getRequiredBytesAsString());
				action.install(support);
			}
		} catch (ProductException e) {
			System.err.println("ProductException " + e.getErrorCode() + ": " + e.getMessage());
		}
	}

	/**
	 * Runs a CLASS#METHOD step: the event handler METHOD (one parameter) of a new CLASS, called
	 * with a new context of the parameter's type for the dialog named after the class
	 * (PanelEditionConsoleImpl: PanelEdition); any other METHOD see call. Under -options-template the handler is not shown;
	 * only its options entries are written. False when the context is a query's and the handler refused.
	 */
	private boolean runHandler(String step) throws Exception {
		int hash = step.indexOf('#');
		Class<?> type = Class.forName(step.substring(0, hash));
		for (Method m : type.getMethods()) {
			if (m.getName().equals(step.substring(hash + 1)) && m.getParameterTypes().length == 1) {
				if (!handlers.contains(type)) {
					handlers.add(type);
				}
				Object context = m.getParameterTypes()[0].getConstructor(Wizard.class, String.class).newInstance(this, dialogName(type));
				if (optionsValueType != 1) {
					m.invoke(type.newInstance(), context);
				}
				return !(context instanceof ISQueryContext) || ((ISQueryContext) context).getReturnValue();
			}
		}
		call(step);
		return true;
	}

	/** The classes of the handler steps run so far, in order. */
	public List<Class<?>> getHandlers() {
		return handlers;
	}

	private static String dialogName(Class<?> type) {
		return type.getSimpleName().replace("ConsoleImpl", "");
	}

	/** Back chosen in the console UI: the step before (or the first step) runs again. */
	private int stepsBack(int i) {
		return ui instanceof ConsoleWizardUI && ((ConsoleWizardUI) ui).backChosen() ? Math.min(i + 1, 2) : 0;
	}

	/**
	 * Writes the -options-record / -options-template file: the options entries of every
	 * generateOptionsEntries method of the handler classes run, each option line after its
	 * title and documentation as comments, as -options reads it back.
	 */
	private void writeOptions() {
		Vector<OptionsTemplateEntry> entries = new Vector<OptionsTemplateEntry>();
		try {
			for (Class<?> type : handlers) {
				for (Method m : type.getMethods()) {
					if (m.getName().startsWith("generateOptionsEntries")) {
						m.invoke(type.newInstance(), new ISOptionsContext(this, dialogName(type), optionsValueType, entries));
					}
				}
			}
			PrintWriter w = new PrintWriter(optionsFile, "UTF-8");
			for (OptionsTemplateEntry e : entries) {
				w.println("### " + e.getTitle());
				w.println("# " + e.getDocumentation().replace("\n", "\n# "));
				w.println(e.getValue());
				w.println();
			}
			w.close();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sets the -W properties whose BEAN is the simple name of the bean's class. */
	private void applyBeanProperties(Object bean) throws Exception {
		PropertyDescriptor[] properties = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
		for (String[] assignment : beanProperties) {
			String name = assignment[0];
			int dot = name.indexOf('.');
			if (!name.substring(0, dot).equals(bean.getClass().getSimpleName())) {
				continue;
			}
			for (PropertyDescriptor property : properties) {
				Method setter = property.getWriteMethod();
				if (setter != null && property.getName().equals(name.substring(dot + 1))) {
					setter.invoke(bean, convert(assignment[1], property.getPropertyType()));
				}
			}
		}
	}

	private static Object convert(String value, Class<?> type) {
		if (type == String[].class) {
			return value.split(",", -1);
		} else if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(value);
		} else if (type == int.class || type == Integer.class) {
			return Integer.valueOf(value);
		} else if (type == long.class || type == Long.class) {
			return Long.valueOf(value);
		}
		return value;
	}
}
