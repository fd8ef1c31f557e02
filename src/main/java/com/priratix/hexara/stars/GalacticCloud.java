package com.priratix.hexara.stars;

import com.priratix.hexara.util.SimplexNoise;

import java.awt.image.BufferedImage;
import java.util.Random;

/**
 * A faint, pale blue band of noise, thickest at its centre and fading to nothing at its edges,
 * like a stretch of the Milky Way.
 */
public class GalacticCloud {

	private final BufferedImage cloud;

	public BufferedImage getCloud() {
		return cloud;
	}

	public GalacticCloud(int width, int height) {
		cloud = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		// each cloud reads its own stretch of the noise
		Random random = new Random();
		double xOffset = random.nextInt(1000);
		double yOffset = random.nextInt(1000);

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// 1 at the centre, 0 on the ellipse touching the edges
				double dx = (x - width / 2.0) / (width / 2.0);
				double dy = (y - height / 2.0) / (height / 2.0);
				double falloff = 1.0 - (dx * dx + dy * dy);
				if (falloff <= 0) {
					continue;
				}
				// two octaves, the finer one at half weight, within -1 to +1
				double n = (SimplexNoise.noise(xOffset + x / 48.0, yOffset + y / 48.0) * 2.0
						+ SimplexNoise.noise(xOffset + x / 16.0, yOffset + y / 16.0)) / 3.0;
				double density = falloff * (0.5 + 0.5 * n);
				int alpha = (int) (density * 56);
				cloud.setRGB(x, y, (alpha << 24) | 0xC8C8FF);
			}
		}
	}
}
