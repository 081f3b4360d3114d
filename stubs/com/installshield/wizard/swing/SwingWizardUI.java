package com.installshield.wizard.swing;

import com.installshield.event.ui.ISControlContext;
import com.installshield.ui.controls.ISContainer;
import com.installshield.ui.controls.ISFrame;
import com.installshield.util.UserInputRequest;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardUI;

import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Stand-in for the ISMP host: the Swing UI of a wizard run (launcher option -swing). One JFrame
 * shows the current frame: its panel above its buttons (back, next, cancel and those the handlers
 * look up); messages and questions are JOptionPane dialogs. A control's event goes to the first
 * handler class of the run with the method ISMP names after it (buttonClicked, checked or
 * unchecked followed by the control's name), called on a new instance with a new ISControlContext;
 * a radio button first sets the wizard variable of its name to true or false. next, back and
 * cancel without such a method navigate (doNext, doPrevious, doCancel).
 */
public class SwingWizardUI extends WizardUI {

	private final Wizard wizard;
	private final BlockingQueue<String> choices = new LinkedBlockingQueue<String>();
	private final List<Integer> dialogs = new ArrayList<Integer>();
	private boolean showing;
	private JFrame frame;
	private ISFrame current;

	public SwingWizardUI(Wizard wizard) {
		this.wizard = wizard;
	}

	public Wizard getWizard() {
		return wizard;
	}

	public JFrame getFrame() {
		if (frame == null) {
			frame = new JFrame(wizard.getProductProperty("displayName"));
			frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					doCancel();
				}
			});
			frame.setSize(720, 540);
		}
		return frame;
	}

	public ISFrame getCurrentFrame() {
		if (current == null) {
			current = new ISFrame(this);
			String[] labels = { "Back", "Next", "Cancel" };
			for (String label : labels) {
				current.getButton(label.toLowerCase()).setText(label);
			}
			getFrame().add(current.getComponent());
		}
		return current;
	}

	public int getWidth() {
		return getFrame().getWidth();
	}

	public int getHeight() {
		return getFrame().getHeight();
	}

	public Font getDefaultFont() {
		return UIManager.getFont("Label.font");
	}

	public void displayUserMessage(String title, String message, int type) {
		JOptionPane.showMessageDialog(frame, message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/** Sets the option object the user clicked; closing the dialog takes the default option. */
	public UserInputRequest userInputRequested(UserInputRequest request) {
		Object[] options = request.getOptions();
		int chosen = JOptionPane.showOptionDialog(frame, request.getMessage(), request.getTitle(), JOptionPane.DEFAULT_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, request.getDefaultOption());
		request.setResponse(chosen < 0 ? request.getDefaultOption() : options[chosen]);
		return request;
	}

	public void doNext() {
		choices.add("next");
	}

	public void doPrevious() {
		choices.add("back");
	}

	public void doCancel() {
		wizard.exit(1);
	}

	/** See the class comment. */
	public void controlEvent(String event, String control, ISContainer container) {
		try {
			if (!event.equals("buttonClicked")) {
				wizard.getServices().getISDatabase().setVariableValue(control, String.valueOf(event.equals("checked")));
			}
			for (Class<?> type : wizard.getHandlers()) {
				for (Method m : type.getMethods()) {
					if (m.getName().equals(event + control)) {
						m.invoke(type.newInstance(), new ISControlContext(wizard, type.getSimpleName(), container));
						return;
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		if (control.equals("next")) {
			doNext();
		} else if (control.equals("back")) {
			doPrevious();
		} else if (control.equals("cancel")) {
			doCancel();
		}
	}

	/**
	 * The launcher's step i (i = the number of steps: the end of the run). A set-up step
	 * (initializeUI..., entered...) runs at once; before any other step, and at the end, the
	 * dialog set up waits in the window for the user: Next goes on with step i, Back runs the
	 * dialog before again from its first set-up step (the dialog showing when it is the first),
	 * Cancel ends the run with exit status 1. Returns the step to run.
	 */
	public int navigate(List<String> steps, int i) throws InterruptedException {
		if (i < steps.size() && steps.get(i).matches(".+#(initializeUI|entered).+")) {
			if (!showing) {
				dialogs.add(i);
				showing = true;
			}
			return i;
		}
		if (!showing) {
			return i;
		}
		getFrame().setVisible(true);
		String choice = choices.take();
		showing = false;
		if (choice.equals("next")) {
			return i;
		}
		int shown = dialogs.remove(dialogs.size() - 1);
		return navigate(steps, dialogs.isEmpty() ? shown : dialogs.remove(dialogs.size() - 1));
	}

	/** The query step just run refused to let the user leave: the dialog waits again. */
	public void refused() {
		showing = true;
	}
}
