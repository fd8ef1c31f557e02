package com.priratix.hexara.scrolls;

import com.priratix.hexara.util.SimplexNoise;

import java.awt.image.BufferedImage;

/**
 * Makes the silk of the six scrolls, one per title position, plain (silver) and lit (gold). The
 * silk is streaked with noise, and the streaks drift slowly upward, one step per
 * setupNextFrame. Each texture holds one turn of the pattern plus an image's height, so the
 * image is a window moved down the texture, wrapping round after each turn.
 */
public class ScrollAnimator {

	private static final int WIDTH = 48;
	private static final int HEIGHT = 144;
	// rows in one turn of the pattern
	private static final int PERIOD = 144;
	// rows per unit of noise along the scroll
	private static final double SCALE = 24.0;

	private static BufferedImage[][] textures;
	private static float rate;
	private static double offset;

	/**
	 * @param rate noise units the streaks move on per frame
	 * @param level strength of the streaks, 0 for flat silk
	 */
	public ScrollAnimator(float rate, float level) {
		ScrollAnimator.rate = rate;
		textures = new BufferedImage[2][6];
		for (int position = 0; position < 6; position++) {
			textures[0][position] = makeTexture(position, level, 200, 200, 212);
			textures[1][position] = makeTexture(position, level, 255, 224, 112);
		}
	}

	public static BufferedImage getImage(int position, boolean lit) {
		return textures[lit ? 1 : 0][position].getSubimage(0, (int) offset, WIDTH, HEIGHT);
	}

	public static void setupNextFrame() {
		offset = (offset + rate * SCALE) % PERIOD;
	}

	private static BufferedImage makeTexture(int position, float level, int red, int green, int blue) {
		BufferedImage texture = new BufferedImage(WIDTH, HEIGHT + PERIOD, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < PERIOD; y++) {
			for (int x = 0; x < WIDTH; x++) {
				// Blending the noise at y with the noise one turn earlier makes the pattern meet
				// itself at the end of each turn.
				double xn = position * 20 + x / 6.0;
				double n = ((PERIOD - y) * SimplexNoise.noise(xn, y / SCALE)
						+ y * SimplexNoise.noise(xn, (y - PERIOD) / SCALE)) / PERIOD;
				double shade = Math.max(0.0, Math.min(1.0, 0.8 + 0.2 * level * n));
				int rgb = ((int) (red * shade) << 16) | ((int) (green * shade) << 8) | (int) (blue * shade);
				texture.setRGB(x, y, rgb);
				if (y < HEIGHT) {
					texture.setRGB(x, y + PERIOD, rgb);
				}
			}
		}
		return texture;
	}
}
