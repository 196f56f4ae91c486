/*
 * ImageIcon that paints with a fixed translucency: setAlpha caches an SRC_OVER AlphaComposite, and
 * paintIcon puts that composite on the Graphics2D only while the default painting runs, then puts
 * back the previous one.
 */
package com.pelvofen.gdsc.client.ui.model;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.net.URL;

import javax.swing.ImageIcon;

public class AlphaImageIcon extends ImageIcon {

	private static final long serialVersionUID = -494962828215277243L;
	
	float alpha = 1.0f;
	AlphaComposite alphaComposite;
	
	public AlphaImageIcon(URL url, float alpha) {
		super(url);
		setAlpha(alpha);
	}

	/**
	 * Set alpha value to be used when rendering this icon.
	 * @param newAlpha
	 */
	public void setAlpha(float newAlpha) {
		alpha = newAlpha;
		// Built here once so that every paint reuses it; getInstance throws
		// IllegalArgumentException for alpha outside 0.0 to 1.0.
		alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,newAlpha);
	}

	public float getAlpha() {
		return alpha;
	}
	
	public void paintIcon(Component c, Graphics g, int x, int y){
	    Graphics2D g2D = (Graphics2D) g;
	    Composite oldComposite = g2D.getComposite();
	    g2D.setComposite(this.alphaComposite);
	    super.paintIcon(c, g, x, y);
	    g2D.setComposite(oldComposite);
	  }
	
}
