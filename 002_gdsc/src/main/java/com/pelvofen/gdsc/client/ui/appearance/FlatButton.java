package com.pelvofen.gdsc.client.ui.appearance;

import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

/**
 * Small tool button that is drawn flat and shows its border only while the mouse is over it.
 */
public class FlatButton extends JButton {
	private static final long serialVersionUID = 3114170402559335217L;

	public FlatButton() {
		super();
		setMargin(new Insets(2, 2, 2, 2));
		setFocusPainted(false);
		setRolloverEnabled(true);
		// Buttons start flat and show their border only on hover.
		paintNormalState();
		addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				// A disabled button never shows the hover border, while leaving always restores
				// the flat look.
				if (isEnabled()) {
					setBorderPainted(true);
					setContentAreaFilled(true);
				}
			}

			public void mouseExited(MouseEvent e) {
				paintNormalState();
			}
		});
	}

	/**
	 * Back to the flat look. Callers use it before a modal dialog takes the mouse, since the
	 * button then never sees the mouse leave.
	 */
	public void paintNormalState() {
		setBorderPainted(false);
		setContentAreaFilled(false);
	}
}
