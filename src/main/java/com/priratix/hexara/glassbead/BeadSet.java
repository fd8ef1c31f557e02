package com.priratix.hexara.glassbead;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**************************************************
 * Procedurally creates a set of images that is 
 * used for game pieces. Creation is done 
 * here at the beginning and then an image is referred
 * to by game logic using the getGraphic() method
 * by adjusting an integer. Also contains color
 * constants used for creating the images.
 **************************************************/
public class BeadSet {
	
	public static Color colPewter = new Color(191, 191, 127);
	public static Color colTweener = new Color(191, 191, 95);
	public static Color colGold = new Color(191, 191, 63);
	public static Color colPurple = new Color(167, 95, 167);
	public static Color colCopper = new Color(167, 127, 63);
	
	/**
	 * This is static and is filled only by the constructor. Calling getGraphic before any BeadSet
	 * exists throws NullPointerException, and building another BeadSet replaces every image.
	 */
	private static BufferedImage[] imageArr;
	
	public static BufferedImage getGraphic(int idx) {
		return imageArr[idx];
	}
	
	public BeadSet() {
		// 15 icons times 8 variants gives 120 slots.
		imageArr = new BufferedImage[120];
		
		for (int i = 0; i < 15; i++) {
			String icStr = new StringBuilder().append("icon").append(i + 1).toString();
			GreyscalePngToAlpha gpta = new GreyscalePngToAlpha(icStr);
			
			// eight bead variants per icon
			int idx = i * 8;
			
			imageArr[idx] = new SquareFlat(46, colCopper, gpta).getBaseImg();
			imageArr[idx + 1] = new SquareGel(46, colCopper, gpta).getBaseImg();
			imageArr[idx + 2] = new RoundFlat(23, colPewter, gpta).getBaseImg();
			imageArr[idx + 3] = new RoundGel(23, colPewter, gpta).getBaseImg();
			imageArr[idx + 4] = new HexFlat(28.0, colTweener, gpta).getBaseImg();
			imageArr[idx + 5] = new HexGel(28.0, colTweener, gpta).getBaseImg();
			imageArr[idx + 6] = new HexGel(28.0, colGold, gpta).getBaseImg();
			imageArr[idx + 7] = new HexGel(28.0, colPurple, gpta).getBaseImg();	
		}
	}
}
