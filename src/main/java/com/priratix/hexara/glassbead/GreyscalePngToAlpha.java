package com.priratix.hexara.glassbead;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**************************************************
 * Loads a greyscale PNG that sits beside this class
 * (name without ".png") and keeps it as an alpha mask:
 * a black image whose alpha is the picture's grey
 * level, so white stamps fully and black not at all.
 **************************************************/
public class GreyscalePngToAlpha {

	private final BufferedImage alphaImg;

	public BufferedImage getAlphaImg() {
		return alphaImg;
	}

	public GreyscalePngToAlpha(String name) {
		BufferedImage grey;
		try {
			grey = ImageIO.read(getClass().getResource(name + ".png"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		alphaImg = new BufferedImage(grey.getWidth(), grey.getHeight(), BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < grey.getHeight(); y++) {
			for (int x = 0; x < grey.getWidth(); x++) {
				// The raster's first band is the grey level itself; getRGB would convert it
				// to sRGB and change it.
				alphaImg.setRGB(x, y, grey.getRaster().getSample(x, y, 0) << 24);
			}
		}
	}
}
