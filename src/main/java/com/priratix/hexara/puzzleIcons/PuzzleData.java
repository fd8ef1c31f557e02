package com.priratix.hexara.puzzleIcons;

import java.io.Serializable;

/************************************************************
 * One puzzle, read from a line of 55 hexadecimal numbers:
 * two that the game does not use, then 30 scroll letters
 * (6 scrolls of 5, 0 for none), then 23 hexagon values (0
 * hidden, 1 to 15 a movable hexagon whose solution is that
 * icon, 16 plus an icon a fixed tile). Puzzle files hold
 * such objects serialised, so the fields are plain int arrays.
 ************************************************************/
public class PuzzleData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int[] scrollData = new int[30];
	private final int[] hexData = new int[23];

	/**
	 * @throws NumberFormatException when a token is not a hexadecimal number
	 */
	public PuzzleData(String puzzleText) {
		String[] tokens = puzzleText.trim().split("\\s+");
		for (int i = 0; i < 30; i++) {
			scrollData[i] = Integer.parseInt(tokens[2 + i], 16);
		}
		for (int i = 0; i < 23; i++) {
			hexData[i] = Integer.parseInt(tokens[32 + i], 16);
		}
	}

	public int[] getScrollData() {
		return scrollData;
	}

	public int[] getHexData() {
		return hexData;
	}
}
