package com.priratix.hexara.pavilion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class PavilionTest {

	private static BufferedImage drawn(int[] hexData) {
		Pavilion pavilion = new Pavilion(792, 568, new Point(396, 412));
		pavilion.setRopeEnd(hexData);
		BufferedImage image = new BufferedImage(792, 568, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = image.createGraphics();
		pavilion.draw(g2);
		g2.dispose();
		return image;
	}

	private static int alpha(BufferedImage image, int x, int y) {
		return image.getRGB(x, y) >>> 24;
	}

	@Test
	void ropeEndsAtTheTopCornerOfTheTopmostVisibleHexagon() {
		// the first row and the first hexagon of the second row hidden; hexagon 6, second in the
		// second row, has its top corner at (364, 217)
		int[] hexData = new int[23];
		for (int i = 6; i < 23; i++) {
			hexData[i] = (i % 3 == 0) ? 20 : -1;
		}
		BufferedImage image = drawn(hexData);
		assertTrue(alpha(image, 364, 200) > 0);
		assertTrue(alpha(image, 364, 215) > 0);
		assertEquals(0, alpha(image, 364, 220));
		assertEquals(0, alpha(image, 358, 200));

		// with every hexagon hidden there is no rope
		BufferedImage none = drawn(new int[23]);
		for (int y = 180; y < 440; y++) {
			for (int x = 246; x < 542; x++) {
				assertEquals(0, alpha(none, x, y), "at " + x + ", " + y);
			}
		}
	}
}
