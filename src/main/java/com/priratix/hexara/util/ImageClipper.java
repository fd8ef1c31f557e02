package com.priratix.hexara.util;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Cuts a rectangle out of an image.
 */
public class ImageClipper {

	/**
	 * Returns a new w by h image holding the image's pixels from (x, y). Any part of the rectangle
	 * that lies past the image's edges stays transparent.
	 */
	public BufferedImage clip(BufferedImage image, int x, int y, int w, int h) {
		BufferedImage clipped = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = clipped.createGraphics();
		g2.drawImage(image, -x, -y, null);
		g2.dispose();
		return clipped;
	}
}
