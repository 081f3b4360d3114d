package com.installshield.ui.controls;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.swing.SwingWizardUI;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Stand-in for the ISMP host: a frame or panel holding named controls. The ISMP project's dialog
 * definitions are not in this tree: in the Swing UI the first look-up of a name makes the control
 * of the type looked up; labels go on top, HTML controls in the middle, radio buttons (one group,
 * each made unselected with the wizard variable of its name set to false: no option chooses for
 * the user, only a click) and buttons below. Clicks, checks and unchecks go to
 * SwingWizardUI.controlEvent. The console UI makes no controls.
 */
public class ISContainer {

	private final Map<String, JComponent> controls = new LinkedHashMap<String, JComponent>();
	private SwingWizardUI ui;
	private JPanel component, north, center, radios, buttons;
	private ButtonGroup group;

	public ISContainer() {
	}

	public ISContainer(SwingWizardUI ui) {
		this.ui = ui;
		component = new JPanel(new BorderLayout());
		component.add(north = new JPanel(new GridLayout(0, 1)), BorderLayout.NORTH);
		component.add(center = new JPanel(new GridLayout(0, 1)), BorderLayout.CENTER);
		JPanel south = new JPanel(new BorderLayout());
		south.add(radios = new JPanel(new GridLayout(0, 1)), BorderLayout.NORTH);
		south.add(buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT)), BorderLayout.SOUTH);
		component.add(south, BorderLayout.SOUTH);
		group = new ButtonGroup();
	}

	/** The Swing component showing the controls. */
	public JPanel getComponent() {
		return component;
	}

	/** Shows the component in the middle, in place of what was there. */
	protected void showInCenter(JComponent c) {
		if (c.getParent() != center) {
			center.removeAll();
			center.add(c);
			component.revalidate();
			component.repaint();
		}
	}

	protected SwingWizardUI getUI() {
		return ui;
	}

	protected int countControls() {
		return controls.size();
	}

	/** The control of that name, or null. */
	public JComponent getControl(String name) {
		return controls.get(name);
	}

	public ISButton getButton(String name) {
		return (ISButton) (controls.containsKey(name) ? controls.get(name) : add(name, new ISButton(), buttons));
	}

	public ISRadioButton getRadioButton(String name) {
		return (ISRadioButton) (controls.containsKey(name) ? controls.get(name) : add(name, new ISRadioButton(), radios));
	}

	public ISFlowLabel getFlowLabelControl(String name) {
		return (ISFlowLabel) (controls.containsKey(name) ? controls.get(name) : add(name, new ISFlowLabel(), north));
	}

	public ISHtmlControl getISHtmlControl(String name) {
		return (ISHtmlControl) (controls.containsKey(name) ? controls.get(name) : add(name, new ISHtmlControl(), center));
	}

	private JComponent add(final String name, JComponent control, JPanel area) {
		control.setName(name);
		controls.put(name, control);
		area.add(control instanceof ISHtmlControl ? new JScrollPane(control) : control);
		if (control instanceof ISRadioButton) {
			final ISRadioButton radio = (ISRadioButton) control;
			group.add(radio);
			try {
				ui.getWizard().getServices().getISDatabase().setVariableValue(name, "false");
			} catch (ServiceException e) {
				throw new IllegalStateException(e);
			}
			radio.addItemListener(e -> ui.controlEvent(radio.isSelected() ? "checked" : "unchecked", name, this));
		} else if (control instanceof ISButton) {
			((ISButton) control).services = ui.getWizard().getServices();
			((ISButton) control).addActionListener(e -> ui.controlEvent("buttonClicked", name, this));
		}
		component.revalidate();
		return control;
	}
}
