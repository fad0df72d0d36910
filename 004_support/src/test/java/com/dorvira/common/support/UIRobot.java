package com.dorvira.common.support;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Answers, in order, the dialogs that the code under test opens on the UI thread: fills the
 * topmost dialog's text fields and combos in order (null leaves one as it is), then presses the
 * named button. The text of each answered dialog is kept in texts.
 */
public class UIRobot implements Runnable {

	private final List<Object[]> steps = new ArrayList<Object[]>();
	public final List<String> texts = new ArrayList<String>();
	private long last = System.currentTimeMillis();

	public UIRobot answer(String button, String... fields) {
		steps.add(new Object[] { button, fields });
		if (steps.size() == 1)
			Display.getDefault().timerExec(100, this);
		return this;
	}

	public boolean done() {
		return texts.size() == steps.size();
	}

	public void run() {
		if (done())
			return;
		Shell[] shells = Display.getDefault().getShells();
		if (System.currentTimeMillis() - last > 10000) {
			// an unexpected dialog: closed, so that the test fails instead of waiting
			for (Shell shell : shells)
				if (shell.getParent() != null)
					shell.close();
			last = System.currentTimeMillis();
		}
		for (int i = shells.length - 1; i >= 0; i--) {
			List<Control> controls = controls(shells[i]);
			Button button = null;
			StringBuilder text = new StringBuilder(shells[i].getText());
			for (Control c : controls) {
				if (c instanceof Button && ((Button) c).getText().replace("&", "").equals(steps.get(texts.size())[0]))
					button = (Button) c;
				if (c instanceof Label)
					text.append('\n').append(((Label) c).getText());
			}
			if (!shells[i].isVisible() || button == null)
				continue;
			String[] fields = (String[]) steps.get(texts.size())[1];
			int f = 0;
			for (Control c : controls) {
				if (f < fields.length && (c instanceof Text || c instanceof Combo)) {
					String value = fields[f++];
					if (value == null)
						continue;
					if (c instanceof Text)
						((Text) c).setText(value);
					else {
						((Combo) c).select(((Combo) c).indexOf(value));
						c.notifyListeners(SWT.Selection, new Event());
					}
				}
			}
			// a button left disabled is not pressed, and its text is kept as null
			texts.add(button.isEnabled() ? text.toString() : null);
			last = System.currentTimeMillis();
			// the press may open the next dialog and wait in it, so the next look is due first
			Display.getDefault().timerExec(100, this);
			if (button.isEnabled())
				button.notifyListeners(SWT.Selection, new Event());
			return;
		}
		Display.getDefault().timerExec(100, this);
	}

	/**
	 * The control and all under it, in tree order.
	 */
	public static List<Control> controls(Control control) {
		List<Control> controls = new ArrayList<Control>();
		controls.add(control);
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				controls.addAll(controls(child));
		return controls;
	}

	/**
	 * The n-th control of the type under root, in tree order, or null.
	 */
	public static <T> T find(Control root, Class<T> type, int n) {
		for (Control c : controls(root))
			if (type.isInstance(c) && n-- == 0)
				return type.cast(c);
		return null;
	}

	/**
	 * Runs the UI's events until the condition holds or ten seconds pass.
	 */
	public static void waitFor(java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			if (!Display.getDefault().readAndDispatch()) {
				Display.getDefault().timerExec(20, () -> {});
				Display.getDefault().sleep();
			}
	}
}
