package com.ibm.db2pe.installer;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test step standing for the user at the screen of a -swing run: clicks, one after another, the
 * showing controls named (or buttons labelled) -W ScreenUser.clicks=A,B,..., each a moment after
 * it shows, printing each one's state and text (a text control is printed, not clicked). Ends the
 * run with 2 when a control does not show within 20 s or the run goes on 20 s after the last click.
 */
public class ScreenUser extends WizardAction {

	private String[] clicks;

	public void setClicks(String[] clicks) {
		this.clicks = clicks;
	}

	public void execute(WizardBeanEvent event) {
		// Runs beside the wizard so the wizard's own thread can go on showing screens.
		Thread user = new Thread(() -> {
			try {
				for (String name : clicks) {
					Component c = null;
					for (int tries = 0; c == null; tries++) {
						// 200 tries of 100 ms give the 20 s limit.
						if (tries == 200) {
							throw new IllegalStateException(name + " does not show");
						}
						Thread.sleep(100);
						for (Window w : Window.getWindows()) {
							// The first window holding a match wins.
							c = c == null ? find(w, name) : c;
						}
					}
					// as a user, not at once: a JOptionPane resets its value when its shown event comes
					Thread.sleep(300);
					Component control = c;
					// Components are read and clicked only on the event dispatch thread.
					SwingUtilities.invokeLater(() -> {
						System.out.println("user: " + name + (control.isEnabled() ? "" : " (disabled)") + ": "
								+ (control instanceof AbstractButton ? ((AbstractButton) control).getText() : ((JTextComponent) control).getText()));
						if (control instanceof AbstractButton) {
							((AbstractButton) control).doClick();
						}
					});
				}
				// The run must end by itself within 20 s after the last click.
				Thread.sleep(20000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached after a timeout, an exception or the final wait, all of which end the run
			// with 2.
			System.exit(2);
		});
		// As a daemon it does not keep the JVM alive once the wizard ends.
		user.setDaemon(true);
		user.start();
	}

	private static Component find(Component c, String name) {
		// Hidden controls are skipped; a control matches by component name or by button text.
		if (c.isShowing() && (name.equals(c.getName()) || c instanceof AbstractButton && name.equals(((AbstractButton) c).getText()))) {
			return c;
		}
		for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
			Component found = find(child, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
