/*
 * Builds a 3 by 3 table of bead images, with one row per difficulty and one column per icon state,
 * in a static array that PuzzleIcon reads through getGraphic. Resting beads are flat round ones in
 * a lighter tint. Highlighted beads are round gel, and solved beads are hexagonal gel, both in the
 * base metal color. The constructor must run before any getGraphic call, and each new instance
 * replaces the shared table.
 */
package com.priratix.hexara.puzzleIcons;

import com.priratix.hexara.glassbead.HexGel;
import com.priratix.hexara.glassbead.RoundFlat;
import com.priratix.hexara.glassbead.RoundGel;

import java.awt.Color;
import java.awt.image.BufferedImage;

public class PuzzleIconGraphicsSet {
	
	private final int TUTOR = 0;
	private final int EASY = 1;
	private final int HARD = 2;
	private final int REST = 0;
	private final int HIGHLIGHT = 1;
	private final int SOLVED = 2;
	
	private static BufferedImage[][] images;
	
	public static BufferedImage getGraphic(int diffIdx, int stateIdx) {
		return images[diffIdx][stateIdx];
	}
	
	public PuzzleIconGraphicsSet() {
		images = new BufferedImage[3][3];
		// Images are made 46 pixels across, and PuzzleIcon scales them down when drawing.
		final int SIZE = 46;
		Color colTransparentCopper = new Color(217, 177, 130);
		Color colTransparentSilver = new Color(241, 241, 209);
		Color colTransparentGold = new Color(241, 241, 113);
		Color colCopper = new Color(167, 127, 63);
		Color colSilver = new Color(191, 191, 159);
		Color colGold = new Color(191, 191, 63);
		
		images[TUTOR][REST] = new RoundFlat(SIZE, colTransparentCopper, null).getBaseImg();
		images[TUTOR][HIGHLIGHT] = new RoundGel(SIZE, colCopper, null).getBaseImg();
		images[TUTOR][SOLVED] = new HexGel(SIZE, colCopper, null).getBaseImg();
		
		images[EASY][REST] = new RoundFlat(SIZE, colTransparentSilver, null).getBaseImg();
		images[EASY][HIGHLIGHT] = new RoundGel(SIZE, colSilver, null).getBaseImg();
		images[EASY][SOLVED] = new HexGel(SIZE, colSilver, null).getBaseImg();
		
		images[HARD][REST] = new RoundFlat(SIZE, colTransparentGold, null).getBaseImg();
		images[HARD][HIGHLIGHT] = new RoundGel(SIZE, colGold, null).getBaseImg();
		images[HARD][SOLVED] = new HexGel(SIZE, colGold, null).getBaseImg();
	}
}
