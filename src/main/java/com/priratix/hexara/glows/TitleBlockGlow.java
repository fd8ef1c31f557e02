package com.priratix.hexara.glows;

import java.awt.Graphics2D;

/**
 * The gold glow stretched over a rectangle around one title letter. The caller sets the alpha.
 */
public class TitleBlockGlow {

	private final int xLoc, yLoc, width, height;

	public TitleBlockGlow(int xLoc, int yLoc, int w, int h) {
		this.xLoc = xLoc;
		this.yLoc = yLoc;
		width = w;
		height = h;
	}

	public void draw(Graphics2D g2) {
		g2.drawImage(GoldGlow.img, xLoc, yLoc, width, height, null);
	}
}
