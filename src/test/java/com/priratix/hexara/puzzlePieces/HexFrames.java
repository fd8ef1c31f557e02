package com.priratix.hexara.puzzlePieces;

import com.priratix.hexara.glassbead.PlayTile;

/** The hexagon frame as PuzzlePanel builds and loads it (setupHexFrame, loadSavedGameHexFrame). */
public class HexFrames {

	/** Five rows of 5, 4, 5, 4, 5 hexagons at PuzzlePanel's coordinates, all visible and movable. */
	public static Hexagon[] frame() {
		Hexagon[] hexFrame = new Hexagon[23];
		int idx = 0;
		for (int jj = 0; jj < 5; jj++) {
			for (int ii = 0; ii < (5 - (jj % 2)); ii++) {
				hexFrame[idx] = new Hexagon(
						246 + (jj % 2 * 2) + ((ii) * (2 * Hexagon.COSSIDE + 4)) + ((jj % 2) * Hexagon.COSSIDE),
						165 + (int) (jj * 52.0));
				hexFrame[idx++].setVisible(true);
			}
		}
		return hexFrame;
	}

	/**
	 * A frame loaded from a puzzle's hexagon values, with every movable hexagon already holding
	 * its solution tile: 0 hidden, 1 to 15 that tile, 16 and over a fixed tile of the value less 16.
	 */
	public static Hexagon[] solved(int[] hexVals) {
		Hexagon[] hexFrame = frame();
		for (int ii = 0; ii < 23; ii++) {
			hexFrame[ii].setVisible(hexVals[ii] != 0);
			hexFrame[ii].setFixed(hexVals[ii] >= 16);
			if (hexVals[ii] > 0) {
				hexFrame[ii].setPlayTile(new PlayTile(hexVals[ii] % 16));
			}
		}
		return hexFrame;
	}
}
