package com.pelvofen.gdsc.client.ui.model;

/**
 * A change of the model: the action is 0 (nothing), 2 (node added), 4 (node removed), 8 (edge
 * added) or 16 (edge removed); the changed object is the NGNode or Edge concerned.
 */
public class NGModelChangeEvent {
	private Object source;
	private int changeAction;
	private Object changedObject;

	public NGModelChangeEvent(Object source, int changeAction, Object changedObject) {
		this.source = source;
		this.changeAction = changeAction;
		this.changedObject = changedObject;
	}

	/**
	 * The numbers match the constants NGModel uses when it fires: 2, 4, 8 and 16.
	 */
	public int getChangeAction() {
		return changeAction;
	}

	public Object getChangedObject() {
		return changedObject;
	}

	public String toString() {
		return "NGModelChangeEvent: " + changeAction + " " + changedObject;
	}
}
