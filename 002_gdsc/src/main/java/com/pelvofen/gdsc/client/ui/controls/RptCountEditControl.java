/*
 * Offers the fixed report counts 0 to 4 and "all"; as in ChoiceEditControl, setting any other
 * value adds it to the list.
 */
package com.pelvofen.gdsc.client.ui.controls;

/**
 * Report count choice: 0 to 4, or "all".
 */
public class RptCountEditControl extends ChoiceEditControl {
	private static final long serialVersionUID = 4607006349962829470L;

	public RptCountEditControl() {
		super();
		addItem("0");
		addItem("1");
		addItem("2");
		addItem("3");
		addItem("4");
		addItem("all");
	}
}
