package com.priratix.hexara.stars;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * A star at a fixed place that swaps between two images, one a little brighter, on each update.
 */
public class TwinklingStar {

	private final int xLoc;
	private final int yLoc;
	private final BufferedImage image;
	private final BufferedImage otherImage;
	private boolean showingOther;

	public TwinklingStar(int xLoc, int yLoc, BufferedImage image, BufferedImage otherImage) {
		this.xLoc = xLoc;
		this.yLoc = yLoc;
		this.image = image;
		this.otherImage = otherImage;
	}

	public void update() {
		showingOther = !showingOther;
	}

	public void draw(Graphics2D g2) {
		g2.drawImage(showingOther ? otherImage : image, xLoc, yLoc, null);
	}
}
