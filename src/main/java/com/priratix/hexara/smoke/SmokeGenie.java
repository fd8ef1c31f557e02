package com.priratix.hexara.smoke;

import com.priratix.hexara.animation.Animatable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.util.Random;

/**
 * A plume of smoke rising from a point. Each update lifts the puffs, lets them drift and swell,
 * and lets a new one out every few frames. The activity level (0 to 5) lets puffs out more often
 * and lifts them faster.
 */
public class SmokeGenie implements Animatable {

	// a puff lasts two seconds of 33 ms frames, and at most one leaves per frame
	private static final int LIFE = 60;

	private final int xLoc;
	private final int yLoc;
	private final Color color;
	private final Random random = new Random();

	// one slot per puff; a slot whose age has reached LIFE is free
	private final double[] puffX = new double[LIFE];
	private final double[] puffY = new double[LIFE];
	private final double[] drift = new double[LIFE];
	private final int[] age = new int[LIFE];

	private int activityLevel;
	private int tick;

	public SmokeGenie(int xLoc, int yLoc, Color color) {
		this.xLoc = xLoc;
		this.yLoc = yLoc;
		this.color = color;
		for (int i = 0; i < LIFE; i++) {
			age[i] = LIFE;
		}
	}

	public void setActivityLevel(int activityLevel) {
		this.activityLevel = activityLevel;
	}

	@Override
	public void update() {
		double rise = 0.6 + activityLevel * 0.3;
		for (int i = 0; i < LIFE; i++) {
			if (age[i] < LIFE) {
				puffY[i] -= rise;
				puffX[i] += drift[i] + Math.sin((age[i] + i) / 8.0) * 0.3;
				age[i]++;
			}
		}
		// level 0 lets a puff out every sixth frame, level 5 every frame
		if (tick++ % (6 - activityLevel) == 0) {
			for (int i = 0; i < LIFE; i++) {
				if (age[i] >= LIFE) {
					puffX[i] = xLoc;
					puffY[i] = yLoc;
					drift[i] = (random.nextDouble() - 0.5) * 0.4;
					age[i] = 0;
					break;
				}
			}
		}
	}

	/**
	 * Each puff is a disc that grows and fades as it ages.
	 */
	public void drawCurrentFrame(Graphics2D g2) {
		for (int i = 0; i < LIFE; i++) {
			int puffAge = age[i];
			if (puffAge < LIFE) {
				double spent = puffAge / (double) LIFE;
				double radius = 3 + spent * (8 + activityLevel * 2);
				int alpha = (int) ((1.0 - spent) * (40 + activityLevel * 10));
				g2.setPaint(new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha));
				g2.fill(new Ellipse2D.Double(puffX[i] - radius, puffY[i] - radius,
						radius * 2, radius * 2));
			}
		}
	}
}
