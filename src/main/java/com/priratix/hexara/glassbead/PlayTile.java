package com.priratix.hexara.glassbead;

import java.awt.Graphics2D;

/**************************************************
 * A game piece carrying an icon (1 to 15). It draws
 * the BeadSet image of its icon in the variant for
 * where it lies, at its place (the image's top-left).
 * A tile made with a place of its own is a dragged
 * tile; a tile made without one is placed by the
 * scroll letter or hexagon that holds it.
 **************************************************/
public class PlayTile {

	private final int iconVal;
	private final boolean dragged;
	private int xLoc;
	private int yLoc;
	private boolean inHex;
	private boolean fixed;
	private boolean inHighlight;

	public PlayTile(int iconVal) {
		this.iconVal = iconVal;
		this.dragged = false;
	}

	public PlayTile(int iconVal, int xLoc, int yLoc) {
		this.iconVal = iconVal;
		this.dragged = true;
		this.xLoc = xLoc;
		this.yLoc = yLoc;
	}

	public int getIconVal() {
		return iconVal;
	}

	public void setLoc(int xLoc, int yLoc) {
		this.xLoc = xLoc;
		this.yLoc = yLoc;
	}

	public void setInHex(boolean inHex) {
		this.inHex = inHex;
	}

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	public void setInHighlight(boolean inHighlight) {
		this.inHighlight = inHighlight;
	}

	/**
	 * BeadSet's variants come in pairs, plain then highlighted: square for a scroll letter, round
	 * for a dragged tile, hexagonal for a tile in a hexagon, gold (purple when highlighted) for a
	 * fixed tile. Fixed outranks the rest, then in a hexagon, then dragged.
	 */
	public void draw(Graphics2D g2) {
		int variant = fixed ? 6 : inHex ? 4 : dragged ? 2 : 0;
		if (inHighlight) {
			variant++;
		}
		g2.drawImage(BeadSet.getGraphic((iconVal - 1) * 8 + variant), xLoc, yLoc, null);
	}
}
