package com.pelvofen.gdsc.client.ui.model;

/**
 * A change of one node: the action is 8 (its object was saved), 16 (its object was replaced by a
 * newer copy) or 32 (its position or visibility changed and should be persisted).
 */
public class NGNodeChangeEvent {
	private int action;
	private NGNode changedNode;

	public NGNodeChangeEvent(NGNode changedNode, int action) {
		this.changedNode = changedNode;
		this.action = action;
	}

	public int getAction() {
		return action;
	}

	public NGNode getChangedNode() {
		return changedNode;
	}

	public String toString() {
		return "NGNodeChangeEvent: " + action + " " + (changedNode == null ? null : changedNode.getURI());
	}
}
