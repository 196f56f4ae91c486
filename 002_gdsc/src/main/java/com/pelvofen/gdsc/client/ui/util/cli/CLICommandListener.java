package com.pelvofen.gdsc.client.ui.util.cli;

/**
 * Callback for a CLITextArea; its return value is appended as the reply to each command.
 */
public interface CLICommandListener {
	//This method is called, when the user hits enter in the text field.
	//Return value of this method is displayed in the next line.
	public String onCommand(String commandText);
}
