/*
 * Checks three image and noise helpers against plain numbers. A clip window that overhangs its
 * source keeps its asked size, with the uncovered part left transparent. Rotating with fit keeps
 * nearly all of the picture's alpha, and without fit keeps the source's size. Simplex noise
 * sampled on a 300 by 300 grid stays within -1..1, moves by under 0.01 for a 0.001 step, and
 * reaches past 0.6 on both sides.
 */
package com.priratix.hexara.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ImageAndNoiseTest {

	private static BufferedImage filled(int w, int h, Color color) {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = image.createGraphics();
		g2.setPaint(color);
		g2.fillRect(0, 0, w, h);
		g2.dispose();
		return image;
	}

	/**
	 * The unsigned top byte of each ARGB pixel is its alpha, so a fully opaque w by h image sums
	 * to w * h * 255.
	 */
	private static long alphaSum(BufferedImage image) {
		long sum = 0;
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				sum += image.getRGB(x, y) >>> 24;
			}
		}
		return sum;
	}

	@Test
	void clipReachingPastTheEdgesKeepsItsSizeAndLeavesTheOutsideClear() {
		BufferedImage source = filled(10, 10, Color.RED);
		// With the window's corner at (6, -2), clipped (x, y) reads source (x + 6, y - 2), so only
		// x 0..3 and y 2..7 fall inside the 10 by 10 source.
		BufferedImage clipped = new ImageClipper().clip(source, 6, -2, 8, 8);

		assertEquals(8, clipped.getWidth());
		assertEquals(8, clipped.getHeight());
		// (0, 2) and (3, 7) come from the source's (6, 0) and (9, 5)
		assertEquals(Color.RED.getRGB(), clipped.getRGB(0, 2));
		assertEquals(Color.RED.getRGB(), clipped.getRGB(3, 7));
		// past the right edge, and above the top
		assertEquals(0, clipped.getRGB(4, 5));
		assertEquals(0, clipped.getRGB(0, 1));
	}

	@Test
	void rotatingWithFitKeepsTheWholePictureAndWithoutFitKeepsTheSize() {
		// the galactic cloud's size and turn, which StarField then clips rows 160 to 572 from
		BufferedImage cloud = filled(192, 576, Color.WHITE);
		ImageRotator rotator = new ImageRotator();

		BufferedImage fitted = rotator.rotate(cloud, -0.35, true);
		assertTrue(fitted.getHeight() >= 160 + 412, "height " + fitted.getHeight());
		long whole = 192L * 576 * 255;
		// Allowing half a percent of the total alpha lets edge smoothing lose a little without
		// failing.
		assertEquals(whole, alphaSum(fitted), whole * 0.005);

		BufferedImage cut = rotator.rotate(cloud, -0.35, false);
		assertEquals(192, cut.getWidth());
		assertEquals(576, cut.getHeight());
		// Without fit the turned corners fall outside the kept 192 by 576 area, losing over a
		// tenth of the alpha.
		assertTrue(alphaSum(cut) < whole * 0.9);

		// a quarter turn swaps the sides, and the top row ends up as the right column
		BufferedImage bar = filled(20, 10, new Color(0, 0, 0, 0));
		bar.setRGB(0, 0, Color.BLUE.getRGB());
		BufferedImage turned = rotator.rotate(bar, Math.PI / 2, true);
		assertEquals(10, turned.getWidth());
		assertEquals(20, turned.getHeight());
		assertEquals(Color.BLUE.getRGB(), turned.getRGB(9, 0));
	}

	@Test
	void noiseStaysWithinOneEitherSideOfZeroAndChangesSmoothly() {
		double min = 0;
		double max = 0;
		for (int i = 0; i < 300; i++) {
			for (int j = 0; j < 300; j++) {
				// Steps of 0.137 and 0.211 from (-20, -30) cover about 41 by 63 units, negative
				// coordinates included.
				double x = i * 0.137 - 20;
				double y = j * 0.211 - 30;
				double n = SimplexNoise.noise(x, y);
				assertTrue(n >= -1.0 && n <= 1.0, "noise(" + x + ", " + y + ") = " + n);
				assertTrue(Math.abs(SimplexNoise.noise(x + 0.001, y) - n) < 0.01);
				min = Math.min(min, n);
				max = Math.max(max, n);
			}
		}
		// min and max start at 0, so both sides of the range must actually be reached.
		assertTrue(min < -0.6 && max > 0.6, "range " + min + " to " + max);
	}
}
