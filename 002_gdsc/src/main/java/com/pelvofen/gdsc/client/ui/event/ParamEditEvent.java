/*
 * Event passed to ParamEditListener methods, carrying the source, an edit type, the affected
 * NGNode and the GDSCObject after-image, all set once by the constructor.
 */
package com.pelvofen.gdsc.client.ui.event;

import com.pelvofen.gdsc.client.ui.model.NGNode;
import com.pelvofen.gdsc.common.model.GDSCObject;

public class ParamEditEvent {
	/**
	 * Values for the type field; the constructor accepts any int without checking it.
	 */
	public static final int EDIT_TYPE_SAVE = 0;
	public static final int EDIT_TYPE_DELETE = 1;
	public static final int EDIT_TYPE_RESET = 2;
	
	private Object source;
	private int type;
	private NGNode node;
	private GDSCObject afterImage;

	public ParamEditEvent(Object source, int type, NGNode node, GDSCObject afterImage) {
		super();
		this.source = source;
		this.type = type;
		this.node = node;
		this.afterImage = afterImage;
	}
	
	public Object getSource() {
		return source;
	}

	public int getType() {
		return type;
	}

	public NGNode getNGNode() {
		return node;
	}

	public GDSCObject getAfterImage() {
		return afterImage;
	}
}
