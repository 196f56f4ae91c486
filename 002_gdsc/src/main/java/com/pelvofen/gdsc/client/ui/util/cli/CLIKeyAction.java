/*
 * Routes chosen keystrokes of a JTextArea through a CLIKeyListener before the text area's own
 * editing action runs. Each instance finds the built-in action for its key and keeps it, then
 * installs itself in the area's input and action maps or its keymap. When triggered, it asks the
 * listener and runs the kept action only if the listener returns true. Constructing an instance is
 * enough to change the text area's key bindings.
 */
package com.pelvofen.gdsc.client.ui.util.cli;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class CLIKeyAction extends AbstractAction {
	private static final long serialVersionUID = -5558686375374845367L;
	public final static int INTERCEPT_ENTER = KeyEvent.VK_ENTER;
	public final static int INTERCEPT_BACKSPACE = KeyEvent.VK_BACK_SPACE;
	public final static int INTERCEPT_DELETE = KeyEvent.VK_DELETE;
	public final static int INTERCEPT_LEFT = KeyEvent.VK_LEFT;
	public final static int INTERCEPT_UP = KeyEvent.VK_UP;
	public final static int INTERCEPT_DOWN = KeyEvent.VK_DOWN;
	public final static int INTERCEPT_TAB = KeyEvent.VK_TAB;
	/**
	 * These three codes only select cases in the constructor's switch; none of them is ever turned
	 * into a KeyStroke.
	 */
	public final static int INTERCEPT_KEYBOARD = 99999;
	public final static int INTERCEPT_CUT_IS_COPY = 99998;
	public final static int INTERCEPT_PASTE = 99997;

	/**
	 * The text area's built-in action for this key, run only when the listener allows it.
	 */
	private Action oldHandler;
	private CLIKeyListener myListener;
	private int monitoredKey;

	public CLIKeyAction(JTextArea ta, int monitoredKey, CLIKeyListener cli) {
		this.monitoredKey = monitoredKey;

		myListener = cli;
		String actionName = "";
		switch (monitoredKey) {
		case INTERCEPT_ENTER:
			actionName = "insert-break";
			break;
		case INTERCEPT_BACKSPACE:
			actionName = "delete-previous";
			break;
		case INTERCEPT_DELETE:
			actionName = "delete-next";
			break;
		case INTERCEPT_KEYBOARD:
			actionName = "default-typed";
			break;
		case INTERCEPT_LEFT:
			actionName = "caret-backward";
			break;
		case INTERCEPT_UP:
			actionName = "caret-up";
			break;
		case INTERCEPT_DOWN:
			actionName = "caret-down";
			break;
		case INTERCEPT_PASTE:
			actionName = "paste-from-clipboard";
			break;
		case INTERCEPT_CUT_IS_COPY:
			actionName = "copy-to-clipboard";
			break;
		case INTERCEPT_TAB:
			actionName = "insert-tab";
			break;
		}

		// Looks up the built-in action by name among the editor kit's actions, so it can still be
		// called after the key binding is pointed at this object.
		Action actionList[] = ta.getActions();
		for (int j = 0; j < actionList.length; j++) {
			if (actionList[j].getValue(Action.NAME).equals(actionName)) {
				this.oldHandler = actionList[j];
			}
		}

		if (actionName.equals("delete-previous")) {// binding for backspace
			// Backspace keeps its existing input-map entry; only the action behind that name is
			// swapped.
			ta.getActionMap().put(actionName, this);
		} else if (monitoredKey == INTERCEPT_KEYBOARD) {
			// default action for keyboard input
			ta.getKeymap().setDefaultAction(this);
		} else if (monitoredKey == INTERCEPT_PASTE) {
			// meta + V
			KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_V,
					InputEvent.META_MASK);
			ta.getInputMap().put(stroke, "new" + actionName);
			ta.getActionMap().put("new" + actionName, this);
		} else if (monitoredKey == INTERCEPT_CUT_IS_COPY) {
			// meta + X
			KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_X,
					InputEvent.META_MASK);
			// Both meta+X and meta+C go to one handler, which tells them apart by the key's text.
			ta.getInputMap().put(stroke, "new" + actionName);
			stroke = KeyStroke
					.getKeyStroke(KeyEvent.VK_C, InputEvent.META_MASK);
			ta.getInputMap().put(stroke, "new" + actionName);
			ta.getActionMap().put("new" + actionName, this);
		} else {
			// standard KeyCode handler
			KeyStroke stroke = KeyStroke.getKeyStroke(monitoredKey, 0);
			// Binding under a new name leaves the original named action in the action map
			// untouched.
			ta.getInputMap().put(stroke, "new" + actionName);
			ta.getActionMap().put("new" + actionName, this);
		}
	}

	public void actionPerformed(ActionEvent e) {
		// A true result lets the original editing behaviour run; false swallows the keystroke.
		if (myListener.interceptedKey(monitoredKey, e.getActionCommand())) {
			oldHandler.actionPerformed(e);
		}
	}
}
