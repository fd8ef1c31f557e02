package com.priratix.hexara.glows;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RadialGradientPaint;
import java.awt.image.BufferedImage;

/**
 * Makes, once, the silver glow image that the scroll and hexagon glows stretch over their
 * rectangles: a soft round light, brightest at its centre and clear at its rim.
 */
public class SilverGlow {

	public static BufferedImage img;

	public SilverGlow() {
		if (img == null) {
			img = makeGlow(new Color(224, 224, 240));
		}
	}

	/**
	 * Glows are drawn at the alpha their callers set, so the image itself is fully opaque at its
	 * centre.
	 */
	static BufferedImage makeGlow(Color color) {
		final int SIZE = 128;
		BufferedImage glow = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
		Color clear = new Color(color.getRed(), color.getGreen(), color.getBlue(), 0);
		Color half = new Color(color.getRed(), color.getGreen(), color.getBlue(), 96);
		Graphics2D g2 = glow.createGraphics();
		g2.setPaint(new RadialGradientPaint(SIZE / 2f, SIZE / 2f, SIZE / 2f,
				new float[] {0f, 0.4f, 1f}, new Color[] {color, half, clear}));
		g2.fillRect(0, 0, SIZE, SIZE);
		g2.dispose();
		return glow;
	}
}
