package com.priratix.hexara.smoke;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class SmokeGenieTest {

	/**
	 * Returns the painted pixel count and the highest painted row of a plume risen for three
	 * seconds from (100, 290).
	 */
	private static int[] plume(int activityLevel) {
		SmokeGenie genie = new SmokeGenie(100, 290, new Color(191, 159, 191));
		genie.setActivityLevel(activityLevel);
		for (int i = 0; i < 90; i++) {
			genie.update();
		}
		BufferedImage image = new BufferedImage(200, 300, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = image.createGraphics();
		genie.drawCurrentFrame(g2);
		g2.dispose();
		int painted = 0;
		int top = image.getHeight();
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				if ((image.getRGB(x, y) >>> 24) > 0) {
					painted++;
					top = Math.min(top, y);
				}
			}
		}
		return new int[] { painted, top };
	}

	@Test
	void smokeRisesFromItsPointThickerAndHigherAtHigherActivity() {
		int[] calm = plume(0);
		int[] tense = plume(5);
		// at level 0 two seconds of rising at 0.6 px a frame, plus the oldest puff's radius
		assertTrue(calm[0] > 0);
		assertTrue(calm[1] < 290 && calm[1] > 290 - 60, "calm top " + calm[1]);
		assertTrue(tense[1] < calm[1] - 50, "tense top " + tense[1] + ", calm top " + calm[1]);
		assertTrue(tense[0] > calm[0] * 2, "painted " + tense[0] + " against " + calm[0]);
	}
}
