package com.pelvofen.gdsc.client.ui.model;

import com.pelvofen.gdsc.common.model.GDSCURI;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * One row of the NetListPanel: a label with the manager's icon and name that keeps the manager's
 * URI. The panel's renderer draws the item itself.
 */
public class NetListItem extends JLabel {
	private static final long serialVersionUID = -3412887513447310525L;

	private GDSCURI uri;

	public NetListItem(ImageIcon icon, String name, GDSCURI uri) {
		super(name, icon, JLabel.LEFT);
		this.uri = uri;
	}

	public GDSCURI getURI() {
		return uri;
	}
}
