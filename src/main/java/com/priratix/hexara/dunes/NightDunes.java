package com.priratix.hexara.dunes;

import com.priratix.hexara.util.SimplexNoise;

import java.awt.image.BufferedImage;

/**
 * Rows of sand dunes under a moon to the left, each row's crest line drawn from noise. Far rows
 * are low and dim; near rows are taller and brighter. Slopes that face the moon catch its light
 * and the other slopes lie in shadow.
 */
public class NightDunes {

	private static final int ROWS = 5;

	private final BufferedImage image;

	public BufferedImage getImage() {
		return image;
	}

	public NightDunes(int width, int height) {
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

		// crest lines, one per row, back to front
		double[][] crest = new double[ROWS][width + 1];
		for (int row = 0; row < ROWS; row++) {
			// each row starts lower, with longer and higher dunes
			double base = height * row / (double) ROWS;
			double amplitude = 3 + row * 4;
			double length = 40 + row * 30;
			for (int x = 0; x <= width; x++) {
				crest[row][x] = base - amplitude * (1 + SimplexNoise.noise(x / length, row * 7.0));
			}
		}

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// the nearest row whose crest is above this pixel hides the rows behind it
				int row = 0;
				for (int r = ROWS - 1; r > 0; r--) {
					if (y >= crest[r][x]) {
						row = r;
						break;
					}
				}
				double slope = crest[row][x + 1] - crest[row][x];
				// sand that rises toward the right faces the moon on the left
				double light = Math.max(0.0, Math.min(1.0, 0.5 - slope * 3.0));
				// below each crest the slope's light gives way to an even shade
				double depth = Math.min(1.0, (y - crest[row][x]) / 24.0);
				light = light * (1.0 - depth) + 0.35 * depth;
				double nearness = (row + 1) / (double) ROWS;
				double level = (0.2 + 0.8 * light) * (0.4 + 0.6 * nearness);
				int red = (int) (12 + 44 * level);
				int green = (int) (12 + 42 * level);
				int blue = (int) (22 + 54 * level);
				image.setRGB(x, y, (red << 16) | (green << 8) | blue);
			}
		}
	}
}
