/*
 * Paints a night sky over a rectangle: a dark fill, two rotated galactic cloud images, a field of
 * twinkling stars and two meteors. All star positions, colours and sizes are picked once in the
 * constructor from a Random seed, so the same seed gives the same layout. update twinkles a random
 * batch of stars on every fourth call and moves both meteors on every call. drawCurrentFrame then
 * paints the layers back to front.
 */
package com.priratix.hexara.stars;

import com.priratix.hexara.animation.Animatable;
import com.priratix.hexara.util.ImageClipper;
import com.priratix.hexara.util.ImageRotator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Random;

public class StarField implements Animatable {
	private TwinklingStar[] starField;
	private Random random;
	private int left;
	private int top;
	private int width;
	private int height;
	private Meteor meteor;
	private Meteor m2;
	private BufferedImage galacticCloud1;
	private BufferedImage galacticCloud2;
	private int numberOfStars;
	private int slowDown;
	private Color atmosphericBlue = new Color(0, 0, 24);

	
	/**
	 * Creates an StarField of a given rectangular area on a Graphics2D context. 
	 * @param int left coordinate
	 * @param int top coordinate
	 * @param int width
	 * @param int height
	 * @param int number of stars
	 */
	public StarField(int left, int top, int width, int height, int numberOfStars) {
		// The seed comes from System.nanoTime, so each field made this way gets a different
		// layout.
		this(left, top, width, height, numberOfStars, System.nanoTime());
	}
	
	/**
	 * Creates StarField with user supplied Random seed.
	 * @param int left coordinate
	 * @param int top coordinate
	 * @param int width
	 * @param int height
	 * @param int number of stars
	 * @param long random seed
	 */
	public StarField(int left, int top, int width, int height, int numberOfStars, long seed) {
		this.random = new Random(seed);
			
		this.slowDown = 0;
		this.numberOfStars = numberOfStars;
		starField = new TwinklingStar[numberOfStars];
		this.width = width;
		this.height = height;
		this.left = left;
		this.top = top;
		StarSet starsRed = new StarSet(new Color(255,224,224));
		StarSet starsWhite = new StarSet();
		StarSet starsBlue = new StarSet(new Color(232,232,255));
		
		StarSet currStars = starsRed;
		// Both meteors start from the same point, 56% across and halfway down; with a width of
		// 1000 and a height of 600 that is (560, 300). They get the width and height but not left
		// and top.
		Point meteorRadiantPoint = new Point(
				(int)(width * 0.56), 
				height/2);
		meteor = new Meteor(starsRed.getStar(0,1), width, height, meteorRadiantPoint);
		m2 = new Meteor(starsWhite.getStar(1,2), width, height, meteorRadiantPoint);
		
		ImageRotator imageRotator = new ImageRotator();
		GalacticCloud gc = new GalacticCloud(192,576);
		galacticCloud1 = imageRotator.rotate(gc.getCloud(), -0.35, true);
		ImageClipper imageClipper = new ImageClipper();
		// The rotated cloud is cut to the field height, starting 160 px down in the rotated image.
		galacticCloud1 = imageClipper.clip(galacticCloud1, 0, 160, galacticCloud1.getWidth(), height);
		gc = new GalacticCloud(32,48);
		galacticCloud2 = imageRotator.rotate(gc.getCloud(), 0.4, true);
		int xloc, yloc, size, color, brightness;
		for (int incr=0; incr<numberOfStars; incr++){
			// This gives roughly one red star in five, two white and two blue.
			color = random.nextInt(5);
			switch(color) {
			case 0:
				currStars = starsRed;
				break;
			case 1:
			case 2:
				currStars = starsWhite;
				break;
			case 3:
			case 4:
				currStars = starsBlue;
				break;
			}
			// The value n from nextInt(148) maps to size 4 for n 0 to 1, size 3 for n 2 to 6, size
			// 2 for n 7 to 19, size 1 for n 20 to 53 and size 0 for n 54 to 147. Small sizes are
			// therefore the most common.
			size = 4 - (int)Math.log1p(random.nextInt(148)); // logarithmic distribution of sizes 0 to 4
			brightness = random.nextInt(5);
			// width must be greater than 5 and height greater than 12; otherwise nextInt throws
			// IllegalArgumentException. The margins keep each star image away from the right and
			// bottom edges.
			xloc = random.nextInt(width-5);
			yloc = random.nextInt(height-12);
			// The two images use neighbouring brightness levels of the same size and colour, and
			// the star alternates between them when it twinkles.
			starField[incr] = new TwinklingStar(xloc + left, yloc + top, currStars.getStar(size, brightness), 
					currStars.getStar(size, brightness + 1));
		}
	}
	
	/**
	 * The same tension level sets how often each of the two meteors appears.
	 */
	public void setTensionLevel(int tensionLevel){
		meteor.setFrequency(tensionLevel);
		m2.setFrequency(tensionLevel);
	}
	
	@Override
	public void update() {
		slowDown++;
		// Masking with 3 keeps the counter between 0 and 3, so star twinkling runs on every fourth
		// call and the counter never overflows.
		if ((slowDown &= 3) == 0) {
			// With fewer than 16 stars n is 0, so no star twinkles. The indices are random, so one
			// star can be picked more than once in the same batch.
			int n = numberOfStars / 16; // arbitrary
			for (int i=0; i < n; i++) {
				starField[random.nextInt(numberOfStars)].update(); 
			}
		}
		meteor.update();
		m2.update();
	}

	public void drawCurrentFrame(Graphics2D g2) {
		g2.setPaint(atmosphericBlue);
		g2.fillRect(left, top, width, height);
		// The clouds are drawn at fixed window coordinates, not offset by left and top.
		g2.drawImage(galacticCloud1, 0, 0, null);
		g2.drawImage(galacticCloud2, 500, 160, null);
		for (TwinklingStar ts : starField) {
			ts.draw(g2);
		}
		meteor.draw(g2);
		m2.draw(g2);
	}
}
