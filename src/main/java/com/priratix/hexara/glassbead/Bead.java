package com.priratix.hexara.glassbead;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**************************************************
 * A bead image: a shape filled with one color, flat
 * or glossy ("gel": shaded top to bottom with a
 * highlight over its upper half), with an icon mask
 * stamped dark in its middle when one is given.
 **************************************************/
abstract class Bead {

	private final BufferedImage baseImg;

	public BufferedImage getBaseImg() {
		return baseImg;
	}

	/**
	 * The shape sits half a pixel inside its image, so the rim drawn along it is not cut off.
	 */
	Bead(Shape shape, Color color, boolean gel, GreyscalePngToAlpha icon) {
		Rectangle bounds = shape.getBounds();
		int w = bounds.width;
		int h = bounds.height;
		baseImg = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = baseImg.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

		if (gel) {
			g2.setPaint(new GradientPaint(0, 0, color.brighter(), 0, h, color.darker()));
		} else {
			g2.setColor(color);
		}
		g2.fill(shape);

		if (gel) {
			g2.setClip(shape);
			g2.setPaint(new GradientPaint(0, 0, new Color(255, 255, 255, 176),
					0, h / 2, new Color(255, 255, 255, 0)));
			g2.fill(new Ellipse2D.Double(w * 0.15, h * 0.04, w * 0.7, h * 0.46));
			g2.setClip(null);
		}

		g2.setColor(color.darker());
		g2.draw(shape);

		// The icon fills the middle 60% of the smaller side.
		if (icon != null) {
			int side = (int) (Math.min(w, h) * 0.6);
			g2.drawImage(icon.getAlphaImg(), (w - side) / 2, (h - side) / 2, side, side, null);
		}
		g2.dispose();
	}

	static Shape square(int size) {
		return new Rectangle2D.Double(0.5, 0.5, size - 1, size - 1);
	}

	static Shape circle(int radius) {
		return new Ellipse2D.Double(0.5, 0.5, radius * 2 - 1, radius * 2 - 1);
	}

	/**
	 * A hexagon with a point at the top, of the given side: 2 * side * cos 30 degrees wide and
	 * 2 * side high.
	 */
	static Shape hexagon(double side) {
		double w = 2 * side * Math.cos(Math.PI / 6);
		double h = 2 * side;
		Path2D.Double hex = new Path2D.Double();
		hex.moveTo(w / 2, 0.5);
		hex.lineTo(w - 0.5, h / 4);
		hex.lineTo(w - 0.5, h * 3 / 4);
		hex.lineTo(w / 2, h - 0.5);
		hex.lineTo(0.5, h * 3 / 4);
		hex.lineTo(0.5, h / 4);
		hex.closePath();
		return hex;
	}
}
