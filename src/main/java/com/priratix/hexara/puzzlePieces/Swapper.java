package com.priratix.hexara.puzzlePieces;

import com.priratix.hexara.glassbead.PlayTile;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/************************************************************
 * A small handle in the gap between two neighbouring
 * hexagons, midway between their centres. Releasing the
 * mouse on it exchanges the two hexagons' tiles.
 ************************************************************/
public class Swapper {

	/**
	 * The gap runs across the line joining the centres: upright for the neighbour to the right
	 * (type 0), slanting for the neighbour below-left (1) and below-right (2).
	 */
	private static final double[][] GAP_DIRECTIONS = {
		{ 0.0, 1.0 }, { Math.cos(Math.PI / 6), 0.5 }, { Math.cos(Math.PI / 6), -0.5 } };
	private static final int REACH = 8;

	private final Hexagon hexA;
	private final Hexagon hexB;
	private final Point2D centre;
	private final Line2D handle;
	private boolean occupied;

	private final Color colHandle = new Color(167, 127, 63);
	private final Color colOccupied = new Color(241, 241, 113);

	public Swapper(Hexagon hexA, Hexagon hexB, int type) {
		this.hexA = hexA;
		this.hexB = hexB;
		double cx = (hexA.getXLoc() + hexB.getXLoc()) / 2.0 + Hexagon.COSSIDE;
		double cy = (hexA.getYLoc() + hexB.getYLoc()) / 2.0 + Hexagon.SIDE;
		centre = new Point2D.Double(cx, cy);
		double dx = GAP_DIRECTIONS[type][0] * REACH;
		double dy = GAP_DIRECTIONS[type][1] * REACH;
		handle = new Line2D.Double(cx - dx, cy - dy, cx + dx, cy + dy);
	}

	public void setOccupied(boolean occupied) {
		this.occupied = occupied;
	}

	/**
	 * Points within reach of the middle of the gap, but not on either hexagon, which keeps its
	 * own points.
	 */
	public boolean contains(Point p) {
		return centre.distance(p) <= REACH && !hexA.contains(p) && !hexB.contains(p);
	}

	public void doSwap() {
		PlayTile tileA = hexA.getPlayTile();
		hexA.setPlayTile(hexB.getPlayTile());
		hexB.setPlayTile(tileA);
	}

	public void draw(Graphics2D g2) {
		Stroke stroke = g2.getStroke();
		g2.setStroke(new BasicStroke(3.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g2.setColor(occupied ? colOccupied : colHandle);
		g2.draw(handle);
		g2.setStroke(stroke);
	}
}
