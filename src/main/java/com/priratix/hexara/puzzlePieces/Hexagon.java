package com.priratix.hexara.puzzlePieces;

import com.priratix.hexara.glassbead.PlayTile;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;

/************************************************************
 * A cell of the hexagon frame: a hexagon of side 32 with a
 * point at the top, whose 56 x 64 box has its top-left at
 * (xLoc, yLoc). It holds at most one tile, which it draws
 * centred in the cell and highlights along with itself.
 ************************************************************/
public class Hexagon {

	/**
	 * Half the hexagon's width: cos 30 degrees times the side, rounded.
	 */
	public static final int COSSIDE = 28;
	static final int SIDE = 32;

	private final int xLoc;
	private final int yLoc;
	private final Polygon shape;
	private boolean visible;
	private boolean fixed;
	private boolean highlighted;
	private PlayTile playTile;

	private final Color colCell = new Color(31, 23, 47, 191);
	private final Color colHighlight = new Color(95, 71, 127, 191);
	private final Color colRim = new Color(191, 191, 127);

	public Hexagon(int xLoc, int yLoc) {
		this.xLoc = xLoc;
		this.yLoc = yLoc;
		int[] xPts = { xLoc + COSSIDE, xLoc + 2 * COSSIDE, xLoc + 2 * COSSIDE,
				xLoc + COSSIDE, xLoc, xLoc };
		int[] yPts = { yLoc, yLoc + SIDE / 2, yLoc + SIDE * 3 / 2,
				yLoc + SIDE * 2, yLoc + SIDE * 3 / 2, yLoc + SIDE / 2 };
		shape = new Polygon(xPts, yPts, 6);
	}

	public int getXLoc() {
		return xLoc;
	}

	public int getYLoc() {
		return yLoc;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isFixed() {
		return fixed;
	}

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
		if (playTile != null) {
			playTile.setInHighlight(highlighted);
		}
	}

	public PlayTile getPlayTile() {
		return playTile;
	}

	public boolean hasPlayTile() {
		return playTile != null;
	}

	/**
	 * Null empties the cell. The hexagonal bead (48 x 56) is placed 4 px in from the box's
	 * top-left, which centres it.
	 */
	public void setPlayTile(PlayTile playTile) {
		this.playTile = playTile;
		if (playTile != null) {
			playTile.setLoc(xLoc + 4, yLoc + 4);
			playTile.setInHighlight(highlighted);
		}
	}

	/**
	 * 0 when the cell is empty.
	 */
	public int getIconVal() {
		return playTile == null ? 0 : playTile.getIconVal();
	}

	public boolean contains(Point p) {
		return shape.contains(p);
	}

	public void draw(Graphics2D g2) {
		g2.setColor(highlighted ? colHighlight : colCell);
		g2.fill(shape);
		g2.setColor(colRim);
		g2.draw(shape);
		if (playTile != null) {
			playTile.draw(g2);
		}
	}
}
