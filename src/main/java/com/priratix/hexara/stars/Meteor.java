package com.priratix.hexara.stars;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Random;

public class Meteor {
	
	private int width;
	private int height;

	private int left;
	private int top;

	private Point radiantPoint;
	private double xLoc;
	private double yLoc;
	private double xVel;
	private double yVel;
	private final BufferedImage star;
	private long startTime;
	private long appearTime;
	private long endTime;
	private Random random;
	private int pause;
	
	/**
	 * Pause is the upper bound, in seconds, on the random delay before the next meteor. Levels
	 * outside 0 to 5 leave it unchanged.
	 */
	public void setFrequency(int tensionLevel){
		switch (tensionLevel){
		case 0: 
			pause = 40; // maximum seconds before the next meteor (random of 1 to this int)
			break;
		case 1: 
			pause = 30;
			break;
		case 2: 
			pause = 21;
			break;
		case 3: 
			pause = 13;
			break;
		case 4: 
			pause = 6;
			break;
		case 5: 
			pause = 2;
			break;
		}
	}
	
	/**
	 * Creates a new Meteor animation.
	 * 
	 * Frequency defaults to tension level of 0, or up to 40 seconds.
	 * 
	 * @param star meteor image
	 * @param width window width
	 * @param height window height
	 * @param radiantPoint radiant point
	 */
	public Meteor(BufferedImage star, int width, int height, Point radiantPoint) {
		this.star = star;
		random = new Random();

		this.width = width;
		this.height = height;
		
		this.radiantPoint = radiantPoint;
		xLoc = radiantPoint.x;
		yLoc = radiantPoint.y;
		pause = 40; // initial meteor frequency
	}
	
	private void initialize(){
		xLoc = radiantPoint.x;
		yLoc = radiantPoint.y;
		int degrees = random.nextInt(180);
		int speed = random.nextInt(3)+2;
		xVel = Math.cos(Math.toRadians(degrees)) * speed;
		yVel = Math.sin(Math.toRadians(degrees)) * speed;
		// Each meteor starts 1 to pause seconds from now, becomes visible up to 0.8 s later, and
		// lasts 0.4 to 1.8 s after appearing ((0..14 + 4) × 100 ms).
		startTime = System.currentTimeMillis() + (random.nextInt(pause)+1) * 1000;
		appearTime = startTime + random.nextInt(800);
		endTime = appearTime + (random.nextInt(15) + 4) * 100;
	}
	
	public void update(){
		long now = System.currentTimeMillis();
		// Until the first initialize, startTime and endTime are 0, so the first update
		// reinitializes at once.
		if (now > startTime) {
			xLoc += xVel;
			yLoc += yVel;
			if (now > endTime){
				initialize();
			}
			else {
				if (xLoc > left + width - 5
					|| yLoc > top + height - 5
					|| xLoc < left
					|| yLoc < top
				) 
				{
					initialize();
				}
			}
		}
	}
	
	public void draw(Graphics2D g2) {
		// Between startTime and appearTime the meteor moves without being drawn.
		if (System.currentTimeMillis() > appearTime) {
			g2.drawImage(star, (int)xLoc, (int)yLoc, null);
		}
	}
}
