/*
 * Paints a one-pixel frame around a component, choosing from the bevel type which of two colours
 * goes on the top-left edges and which on the bottom-right, and reports fixed insets given by the
 * caller.
 */
package com.pelvofen.gdsc.client.ui.appearance;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * One-pixel bevel with its own insets. The type is BevelBorder.LOWERED (shadow on the top and
 * left) or BevelBorder.RAISED (highlight on the top and left).
 */
public class FineBevelBorder implements Border {
	int bevelType;
	Color highlight;
	Color shadow;
	Insets insets;

	public FineBevelBorder(int bevelType, Color highlight, Color shadow, Insets insets) {
		this.bevelType = bevelType;
		this.highlight = highlight;
		this.shadow = shadow;
		this.insets = insets;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// Any type other than LOWERED is drawn as raised.
		Color topLeft = (bevelType == BevelBorder.LOWERED) ? shadow : highlight;
		Color bottomRight = (bevelType == BevelBorder.LOWERED) ? highlight : shadow;
		Color old = g.getColor();
		g.setColor(topLeft);
		g.drawLine(x, y, x + width - 1, y);
		g.drawLine(x, y, x, y + height - 1);
		g.setColor(bottomRight);
		g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
		g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
		// Restores the caller's colour so the rest of the component paints unaffected.
		g.setColor(old);
	}

	public Insets getBorderInsets(Component c) {
		// Returns a fresh copy on each call, so a caller that changes the returned Insets cannot
		// alter the ones stored here.
		return new Insets(insets.top, insets.left, insets.bottom, insets.right);
	}

	public boolean isBorderOpaque() {
		return true;
	}
}
