package com.priratix.hexara.glows;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Makes, once, the gold glow image that lights the title letters.
 */
public class GoldGlow {

	static BufferedImage img;

	public GoldGlow() {
		if (img == null) {
			img = SilverGlow.makeGlow(new Color(255, 216, 96));
		}
	}
}
