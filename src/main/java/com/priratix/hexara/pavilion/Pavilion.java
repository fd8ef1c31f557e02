package com.priratix.hexara.pavilion;

import com.priratix.hexara.puzzlePieces.Hexagon;
import com.priratix.hexara.scrolls.Scroll;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Stroke;

/**
 * The open pavilion that frames the puzzle: a floor and a ceiling running back toward the
 * vanishing point, two pillars at the front and two at the back, a beam and a pointed roof. The
 * six scrolls hang inside it behind the six scroll words, and a rope hangs from the beam down to
 * the topmost hexagon of the puzzle.
 */
public class Pavilion {

	// how far the back of the pavilion lies toward the vanishing point (0 front, 1 vanishing point)
	private static final double DEPTH = 0.3;
	private static final int BEAM_TOP = 46;
	private static final int BEAM_BOTTOM = 70;
	private static final int FLOOR = 520;
	private static final int PILLAR_WIDTH = 24;
	private static final int PILLAR_INSET = 10;

	// the hexagon frame's layout, as PuzzlePanel places it: rows of 5 and 4 hexagons, 52 px
	// apart, each hexagon 56 px wide with its top corner at half its width
	private static final int HEX_LEFT = 246;
	private static final int HEX_TOP = 165;

	private final int width;
	private final Point vanishingPoint;
	private final Scroll[] scrolls;
	private Point ropeEnd;

	private final Color ceilingColor = new Color(40, 30, 34);
	private final Color floorColor = new Color(58, 50, 56);
	private final Color stepColor = new Color(36, 30, 34);
	private final Color backPillarColor = new Color(52, 38, 34);
	private final Color pillarLight = new Color(110, 80, 60);
	private final Color pillarDark = new Color(50, 34, 28);
	private final Color roofColor = new Color(48, 34, 34);
	private final Color trimColor = new Color(160, 130, 70);
	private final Color ropeColor = new Color(150, 120, 80);

	public Pavilion(int width, int height, Point vanishingPoint) {
		this.width = width;
		this.vanishingPoint = vanishingPoint;

		// behind the scroll words, whose letters stand at these x, from y 145 on
		int[] scrollWordX = { 75, 132, 189, 541, 598, 655 };
		scrolls = new Scroll[6];
		for (int i = 0; i < 6; i++) {
			scrolls[i] = new Scroll(scrollWordX[i] - 3, 120, i);
		}
	}

	public Scroll getScroll(int idx) {
		return scrolls[idx];
	}

	public Scroll[] getScrolls() {
		return scrolls;
	}

	/**
	 * Ends the rope at the top corner of the first visible hexagon, counting row by row from the
	 * top as PuzzlePanel does; a value of 0 hides a hexagon. With no visible hexagon there is no
	 * rope.
	 */
	public void setRopeEnd(int[] hexData) {
		ropeEnd = null;
		int idx = 0;
		for (int jj = 0; jj < 5 && ropeEnd == null; jj++) {
			for (int ii = 0; ii < (5 - (jj % 2)); ii++) {
				if (hexData[idx++] != 0) {
					int x = HEX_LEFT + (jj % 2 * 2) + (ii * (2 * Hexagon.COSSIDE + 4)) + ((jj % 2) * Hexagon.COSSIDE);
					ropeEnd = new Point(x + Hexagon.COSSIDE, HEX_TOP + jj * 52);
					break;
				}
			}
		}
	}

	public void draw(Graphics2D g2) {
		int right = width - PILLAR_INSET - PILLAR_WIDTH;

		// ceiling and floor, each a band running back from the front edge
		g2.setPaint(ceilingColor);
		g2.fill(receding(0, BEAM_BOTTOM, width, BEAM_BOTTOM));
		g2.setPaint(floorColor);
		g2.fill(receding(0, FLOOR, width, FLOOR));
		g2.setPaint(stepColor);
		g2.fillRect(0, FLOOR, width, 20);

		// back pillars
		g2.setPaint(backPillarColor);
		fillBackPillar(g2, PILLAR_INSET);
		fillBackPillar(g2, right);

		if (ropeEnd != null) {
			Stroke stroke = g2.getStroke();
			g2.setStroke(new BasicStroke(2f));
			g2.setPaint(ropeColor);
			g2.drawLine(ropeEnd.x, BEAM_BOTTOM, ropeEnd.x, ropeEnd.y);
			g2.setStroke(stroke);
		}

		for (Scroll scroll : scrolls) {
			scroll.draw(g2);
		}

		// front pillars, lit from the left
		g2.setPaint(new GradientPaint(PILLAR_INSET, 0, pillarLight, PILLAR_INSET + PILLAR_WIDTH, 0, pillarDark));
		g2.fillRect(PILLAR_INSET, BEAM_BOTTOM, PILLAR_WIDTH, FLOOR - BEAM_BOTTOM);
		g2.setPaint(new GradientPaint(right, 0, pillarLight, right + PILLAR_WIDTH, 0, pillarDark));
		g2.fillRect(right, BEAM_BOTTOM, PILLAR_WIDTH, FLOOR - BEAM_BOTTOM);

		// beam and roof
		g2.setPaint(roofColor);
		g2.fillRect(0, BEAM_TOP, width, BEAM_BOTTOM - BEAM_TOP);
		g2.fillPolygon(new int[] { 0, width / 2, width }, new int[] { BEAM_TOP, 4, BEAM_TOP }, 3);
		g2.setPaint(trimColor);
		g2.drawLine(0, BEAM_TOP, width, BEAM_TOP);
		g2.drawLine(0, BEAM_BOTTOM - 1, width, BEAM_BOTTOM - 1);
	}

	/**
	 * The point that lies DEPTH of the way from (x, y) to the vanishing point.
	 */
	private Point toward(int x, int y) {
		return new Point(
				(int) Math.round(x + (vanishingPoint.x - x) * DEPTH),
				(int) Math.round(y + (vanishingPoint.y - y) * DEPTH));
	}

	/**
	 * The surface between the front edge from (x1, y1) to (x2, y2) and that edge at the back.
	 */
	private Polygon receding(int x1, int y1, int x2, int y2) {
		Point back1 = toward(x1, y1);
		Point back2 = toward(x2, y2);
		return new Polygon(new int[] { x1, x2, back2.x, back1.x }, new int[] { y1, y2, back2.y, back1.y }, 4);
	}

	/**
	 * The back pillar behind the front pillar whose left side is at x.
	 */
	private void fillBackPillar(Graphics2D g2, int x) {
		Point top = toward(x, BEAM_BOTTOM);
		Point bottom = toward(x + PILLAR_WIDTH, FLOOR);
		g2.fillRect(top.x, top.y, bottom.x - top.x, bottom.y - top.y);
	}
}
