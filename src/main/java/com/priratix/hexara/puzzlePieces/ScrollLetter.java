package com.priratix.hexara.puzzlePieces;

import com.priratix.hexara.glassbead.PlayTile;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/************************************************************
 * A letter's slot on a scroll word: the square bead (46 x 46)
 * of its tile at (xLoc, yLoc), framed while setDrawRect is on.
 ************************************************************/
public class ScrollLetter {

	private static final int SIDE = 46;

	private final Rectangle rect;
	private PlayTile playTile;
	private boolean drawRect;

	private final Color colFrame = new Color(191, 191, 63);

	public ScrollLetter(int xLoc, int yLoc) {
		rect = new Rectangle(xLoc, yLoc, SIDE, SIDE);
	}

	public PlayTile getPlayTile() {
		return playTile;
	}

	public boolean hasPlayTile() {
		return playTile != null;
	}

	/**
	 * Null empties the slot.
	 */
	public void setPlayTile(PlayTile playTile) {
		this.playTile = playTile;
		if (playTile != null) {
			playTile.setLoc(rect.x, rect.y);
		}
	}

	/**
	 * 0 when the slot is empty.
	 */
	public int getIconVal() {
		return playTile == null ? 0 : playTile.getIconVal();
	}

	public void setDrawRect(boolean drawRect) {
		this.drawRect = drawRect;
	}

	public boolean contains(Point p) {
		return rect.contains(p);
	}

	public void draw(Graphics2D g2) {
		if (playTile != null) {
			playTile.draw(g2);
		}
		if (drawRect) {
			g2.setColor(colFrame);
			g2.drawRect(rect.x - 3, rect.y - 3, SIDE + 5, SIDE + 5);
		}
	}
}
