package com.priratix.hexara.dunes;

import com.priratix.hexara.util.SimplexNoise;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;

/********************************************************************
 * A one dimensional slope with noise applied along the y axis, 
 * used to convey something like the profile of a landscape. The 
 * shape is built in the constructor from the given bounds and slope.
 ********************************************************************/
public class MountainRange {
	
	private Shape mtnRange;
	
	public Shape getMtnRange() {
		return mtnRange;
	}

	/**
	 * Produce a Shape based on a slope parameter that can be either 
	 * positive or negative.
	 * 
	 * @param bounds used to pass treat the equivalent of an origin in the shape drawn
	 * @param slope positive values slope the mountain up to the right; negative, down to the right
	 */
	public MountainRange(Rectangle bounds, int slope) {

		// Slope points are spaced 2 pixels apart across the width. For example, a width of 100
		// gives 51 points, running from bounds.x to bounds.x + 100.
		int slopePts = bounds.width / 2 + 1;
		
		// One extra point closes the polygon on the bottom edge of the bounds.
		int totalPts = slopePts + 1;
	
		int xPts[] = new int[totalPts];
		int yPts[] = new int[totalPts];

		for (int i = 0; i < slopePts; i++) {
			xPts[i] = bounds.x + (i * 2);
		}
		if (slope > 0) {
			// A rising slope closes at the bottom-right corner. Any other slope, including zero,
			// closes at the bottom-left.
			xPts[slopePts] = xPts[slopePts - 1];
		} else {
			xPts[slopePts] = bounds.x;
		}

		yPts[slopePts] = bounds.y + bounds.height;
		
		int ySlopeStart;
		
		double yIncr;
		
		if (slope > 0) {
			ySlopeStart = bounds.y + bounds.height;
			yIncr = (-1.0 * bounds.height) / (slopePts - 1);
		} else {
			ySlopeStart = bounds.y;
			yIncr = (double) bounds.height / (slopePts - 1);
		}

		for (int i = 0; i < slopePts; i++) {
			yPts[i] = ySlopeStart + (int) (i * yIncr);
		}
		
		/* APPLY NOISE ALONG Y AXIS */
		
		double oct1 = 0.0;
		double oct2 = 0.0;
		
		double noiseVal = 0.0;
		
		for (int i = 0; i < slopePts; i++) {

			oct1 = SimplexNoise.noise(i / 40.0, 0.0);
			oct2 = SimplexNoise.noise(i / 20.0, 0.0);
			
			// set range to -1 to +1
			oct1 = Math.abs(oct1) * 2.0 - 1.0;
			oct2 = Math.abs(oct2) * 2.0 - 1.0;
			
			// The slower octave is weighted double, so the result stays within -1 to +1.
			noiseVal = (oct1 * 2.0 + oct2) / 3.0;
			
			// Near the low end of the slope, the offset shrinks to zero toward the end point so
			// the profile meets the baseline without a jump. Elsewhere the offset is up to 10
			// pixels either way.
			if (i < 10 && slope > 0) {
				yPts[i] += (int) (noiseVal * i);
			} else if (i > slopePts - 11 && slope < 0) {
				yPts[i] += (int) (noiseVal * (slopePts - i - 1));
			} else {
				yPts[i] += (int) (noiseVal * 10.0);
			}
		}
		
		mtnRange = new Polygon(xPts, yPts, totalPts);
	}
	
	public void draw(Graphics2D g2) {
		g2.setPaint(Color.BLACK);
		g2.draw(mtnRange);
		g2.fill(mtnRange);
	}
	
	@Override
	public String toString() {
		return new StringBuilder().append("bounds: ")
				.append(mtnRange.getBounds()).toString();
	}
}
