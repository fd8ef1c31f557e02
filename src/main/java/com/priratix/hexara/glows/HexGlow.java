package com.priratix.hexara.glows;

import java.awt.Graphics2D;

/**
 * The silver glow stretched over a rectangle around one hexagon. The caller sets the alpha.
 */
public class HexGlow {

	private final int xLoc, yLoc, width, height;

	public HexGlow(int xLoc, int yLoc, int w, int h) {
		this.xLoc = xLoc;
		this.yLoc = yLoc;
		width = w;
		height = h;
	}

	public void draw(Graphics2D g2) {
		g2.drawImage(SilverGlow.img, xLoc, yLoc, width, height, null);
	}
}
