package com.priratix.hexara.util;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Turns an image about its centre.
 */
public class ImageRotator {

	/**
	 * Returns a rotated copy. With fit the canvas grows to the rotated picture's bounding box, so
	 * no corner is cut off; without it the copy keeps the original size.
	 */
	public BufferedImage rotate(BufferedImage image, double radians, boolean fit) {
		int w = image.getWidth();
		int h = image.getHeight();
		int newW = w;
		int newH = h;
		if (fit) {
			double sin = Math.abs(Math.sin(radians));
			double cos = Math.abs(Math.cos(radians));
			// the small allowance keeps rounding errors, as in cos(pi / 2), from adding a pixel
			newW = (int) Math.ceil(w * cos + h * sin - 1e-9);
			newH = (int) Math.ceil(h * cos + w * sin - 1e-9);
		}
		BufferedImage rotated = new BufferedImage(newW, newH, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = rotated.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		// the picture's centre goes to the canvas centre
		g2.translate(newW / 2.0, newH / 2.0);
		g2.rotate(radians);
		g2.translate(-w / 2.0, -h / 2.0);
		g2.drawImage(image, 0, 0, null);
		g2.dispose();
		return rotated;
	}
}
