package com.priratix.hexara.scrolls;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * One of the six scrolls hanging in the pavilion behind a scroll word. It shows only while its
 * word is in play, and its silk is lit gold while the word is complete.
 */
public class Scroll {

	public static final int WIDTH = 52;
	public static final int HEIGHT = 330;

	public int xPos;
	public int yPos;

	private final int position;
	private boolean inPlay;
	private boolean inCompletion;
	private final Color rodColor = new Color(96, 64, 40);

	/**
	 * @param position 0 to 5, which of ScrollAnimator's six silks to show
	 */
	public Scroll(int xPos, int yPos, int position) {
		this.xPos = xPos;
		this.yPos = yPos;
		this.position = position;
	}

	public boolean isInPlay() {
		return inPlay;
	}

	public void setInPlay(boolean inPlay) {
		this.inPlay = inPlay;
	}

	public void setInCompletion(boolean inCompletion) {
		this.inCompletion = inCompletion;
	}

	public void draw(Graphics2D g2) {
		if (inPlay) {
			g2.drawImage(ScrollAnimator.getImage(position, inCompletion), xPos, yPos, WIDTH, HEIGHT, null);
			// rods across the top and the bottom
			g2.setPaint(rodColor);
			g2.fillRect(xPos - 2, yPos - 5, WIDTH + 4, 6);
			g2.fillRect(xPos - 2, yPos + HEIGHT - 1, WIDTH + 4, 6);
		}
	}
}
