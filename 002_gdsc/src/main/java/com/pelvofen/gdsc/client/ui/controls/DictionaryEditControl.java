package com.pelvofen.gdsc.client.ui.controls;

/**
 * An editor for one value of a dictionary entry. The value goes in and comes out as the text
 * written after the name in a parameter file.
 */
public interface DictionaryEditControl {

	public String getStringValue();

	/**
	 * Every implementation shown ignores null here and keeps its state.
	 */
	public void setStringValue(String value);
}
