/*
 * Turns a text area into a command console: text before firstpos is read-only history, and the
 * text after the latest prompt is the command being typed. Key actions installed at construction
 * send each key to interceptedKey, which guards the history, moves the caret to the command line
 * and walks the command history. Enter hands the typed text to the command listener, prints the
 * reply and a new prompt, and moves firstpos to the end.
 */
package com.pelvofen.gdsc.client.ui.util.cli;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

import javax.swing.JTextArea;

public class CLITextArea extends JTextArea implements CLIKeyListener,
		ClipboardOwner {

	private static final long serialVersionUID = 4683776601553563182L;

	Vector keyActions = new Vector();
	Vector commandList = new Vector();
	int commandListIdx = -1;
	CLICommandListener listener;
	String prompt;
	int promptlength;
	/**
	 * Start of the editable command text, just after the latest prompt; everything before it is
	 * treated as history.
	 */
	int firstpos;
	int secondpos;
	int slen;

	public CLITextArea(CLICommandListener listener) {
		initTextArea("CLI> ", "CLI Demo App - Copyright \u00c2\u00a9 2003, 2009, Example Corp and/or its affiliates. All rights reserved.", listener);
	}

	public CLITextArea(String prompt, String notice, CLICommandListener listener) {
		initTextArea(prompt, notice, listener);
	}

	private void initTextArea(String prompt, String notice,
			CLICommandListener listener) {

		this.prompt = prompt;
		this.listener = listener;
		promptlength = prompt.length();

		this.setFont(new Font("Monospaced", Font.PLAIN, 12));
		this.setBackground(Color.white);
		this.setForeground(Color.black);
		this.setMargin(new Insets(5, 15, 5, 5));
		this.setCaretColor(Color.black);
		this.setSelectedTextColor(Color.black);
		this.setSelectionColor(Color.lightGray);
		setText(notice);
		setLineWrap(true);

		keyActions.add(new CLIKeyAction(this, CLIKeyAction.INTERCEPT_BACKSPACE,
				this));
		keyActions
				.add(new CLIKeyAction(this, CLIKeyAction.INTERCEPT_DELETE, this));
		keyActions
				.add(new CLIKeyAction(this, CLIKeyAction.INTERCEPT_ENTER, this));
		keyActions.add(new CLIKeyAction(this, CLIKeyAction.INTERCEPT_KEYBOARD,
				this));
		keyActions.add(new CLIKeyAction(this, CLIKeyAction.INTERCEPT_LEFT, this));
		keyActions.add(new CLIKeyAction(this, CLIKeyAction.INTERCEPT_UP, this));
		keyActions.add(new CLIKeyAction(this, CLIKeyAction.INTERCEPT_DOWN, this));
		keyActions.add(new CLIKeyAction(this, CLIKeyAction.INTERCEPT_TAB, this));
		keyActions
				.add(new CLIKeyAction(this, CLIKeyAction.INTERCEPT_PASTE, this));
		keyActions.add(new CLIKeyAction(this,
				CLIKeyAction.INTERCEPT_CUT_IS_COPY, this));

		append("\n\n");
		this.append(prompt);
		firstpos = getText().length();
		select(firstpos, firstpos);
	}

	/**
	 * Append text, and add linefeed and prompt at the end.
	 * 
	 * @param text
	 */
	public void appendWithPrompt(String text) {
		super.append(text);
		append("\n\n" + prompt);
		// Moving firstpos to the end turns the appended text and its prompt into read-only
		// history.
		select(getText().length(), getText().length());
		firstpos = getSelectionStart();
	}

	public boolean interceptedKey(int keyCode, String evtCmd) {
		switch (keyCode) {
		case CLIKeyAction.INTERCEPT_KEYBOARD:

			// typing before the prompt moves the caret to the end
			if (getSelectionStart() < firstpos) {
				// The caret jumps to the end, and the original typing action then inserts the
				// character there.
				select(getText().length(), getText().length());
				return true;
			}
			return true;

		case CLIKeyAction.INTERCEPT_DELETE:

			if (getSelectionStart() < firstpos) {
				return false;
			}
			return true;

		case CLIKeyAction.INTERCEPT_BACKSPACE:

			// At firstpos, backspace would erase the prompt, so it is blocked; delete at firstpos
			// removes only command text and is allowed.
			if (getSelectionStart() <= firstpos) {
				return false;
			}
			return true;

		case CLIKeyAction.INTERCEPT_LEFT:

			return true;

		case CLIKeyAction.INTERCEPT_ENTER:

			// The length before the newline is appended marks where the command ends; after "CLI>
			// ls", the substring from firstpos is "ls".
			secondpos = getText().length();

			append("\n");
			String strCommand = getText().substring(firstpos, secondpos).trim();
			String retVal = processCommand(strCommand);
			append(retVal);
			append("\n\n" + prompt);
			select(getText().length(), getText().length());
			firstpos = getSelectionStart();

			// Returning false keeps the original insert-break from adding another line.
			return false;

		case CLIKeyAction.INTERCEPT_UP:

			// Up and Down browse the history only when the caret is in the command line; elsewhere
			// they move the caret as usual.
			if (getSelectionStart() >= firstpos) {
				previousCommand();
				return false;
			} else {
				return true;
			}

		case CLIKeyAction.INTERCEPT_DOWN:

			if (getSelectionStart() >= firstpos) {
				nextCommand();
				return false;
			} else {
				return true;

			}

		case CLIKeyAction.INTERCEPT_TAB:

			return true;

		case CLIKeyAction.INTERCEPT_PASTE:

			// Pasted text always lands at the end of the command line.
			select(getText().length(), getText().length());
			return true;

		case CLIKeyAction.INTERCEPT_CUT_IS_COPY:

			// outside the command line a plain copy is done
			if (getSelectionStart() < firstpos) {
				return true;
			}
			// Copies the selection; meta+X also removes it, acting as a cut inside the command line.
			StringSelection ss = new StringSelection(getSelectedText());
			this.getToolkit().getSystemClipboard().setContents(ss, this);
			if ("x".equalsIgnoreCase(evtCmd)) {
				replaceSelection("");
			}
			return false;

		default:
			return false;

		}
	}

	/**
	 * Needed to act as the clipboard owner passed to setContents; losing ownership requires no
	 * action.
	 */
	public void lostOwnership(Clipboard c, Transferable t) {
	}

	private void previousCommand() {
		if (commandList.isEmpty()) {
			return;
		}
		// processCommand leaves the cursor at size, so the first Up shows the newest command; with
		// [a, b], the cursor goes 2, 1, 0 and then stays at 0.
		commandListIdx--;
		if (commandListIdx < 0) {
			commandListIdx = 0;
		}
		this.replaceRange((String) commandList.get(commandListIdx), firstpos,
				getText().length());

	}

	private void nextCommand() {
		if (commandList.isEmpty()) {
			return;
		}
		commandListIdx++;
		if (commandListIdx >= 0 && commandListIdx < commandList.size()) {
			this.replaceRange((String) commandList.get(commandListIdx),
					firstpos, getText().length());
		} else {
			// Moving past the newest entry parks the cursor at size and clears the line; with [a,
			// b] at 1, Down goes to 2 and empties it.
			commandListIdx = commandList.size();
			this.replaceRange("", firstpos, getText().length());
		}

	}

	private String processCommand(String commandText) {

		// Every command, including an empty one, is recorded, and the cursor is reset past the
		// newest entry.
		commandList.add(commandText);
		commandListIdx = commandList.size();

		// Without a listener, the reply is empty but a new prompt still follows.
		if (listener == null) {
			return "";
		} else {
			return listener.onCommand(commandText);
		}
	}

}
