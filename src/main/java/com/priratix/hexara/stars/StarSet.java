package com.priratix.hexara.stars;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Star images of one colour in five sizes and six brightness levels, made once in the
 * constructor. Each star is a round dot that fades out from its centre.
 */
public class StarSet {

	private final BufferedImage[][] stars = new BufferedImage[5][6];

	public StarSet() {
		this(Color.WHITE);
	}

	public StarSet(Color color) {
		for (int size = 0; size < 5; size++) {
			for (int brightness = 0; brightness < 6; brightness++) {
				stars[size][brightness] = makeStar(color, size, brightness);
			}
		}
	}

	/**
	 * @param size 0 to 4, the smallest 3 px across and each size 2 px wider
	 * @param brightness 0 (dimmest) to 5 (brightest)
	 */
	public BufferedImage getStar(int size, int brightness) {
		return stars[size][brightness];
	}

	private BufferedImage makeStar(Color color, int size, int brightness) {
		int side = size * 2 + 3;
		double centre = side / 2.0;
		double radius = size + 1.5;
		// the peak alpha rises from 80 at brightness 0 to 255 at brightness 5
		int peak = 80 + brightness * 35;
		int rgb = color.getRGB() & 0xFFFFFF;
		BufferedImage star = new BufferedImage(side, side, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				double d = Math.hypot(x + 0.5 - centre, y + 0.5 - centre) / radius;
				if (d < 1.0) {
					int alpha = (int) (peak * (1.0 - d) * (1.0 - d));
					star.setRGB(x, y, (alpha << 24) | rgb);
				}
			}
		}
		return star;
	}
}
