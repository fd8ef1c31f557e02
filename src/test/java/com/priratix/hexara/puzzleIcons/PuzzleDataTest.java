package com.priratix.hexara.puzzleIcons;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class PuzzleDataTest {

	/** PuzzleTexts loads all 21 strings: 30 scroll letters and 23 hexagon values each, read in hex. */
	@Test
	void everyPuzzleStringLoads() {
		PuzzleTexts texts = new PuzzleTexts();
		for (int i = 0; i < 21; i++) {
			assertEquals(30, texts.getPuzzle(i).getScrollData().length, "puzzle " + i);
			assertEquals(23, texts.getPuzzle(i).getHexData().length, "puzzle " + i);
		}
		// pz[1]: scroll 2 spells a (10), scroll 3 spells 2; hexagon 7 is 1a, a fixed icon 10.
		PuzzleData pz = texts.getPuzzle(1);
		assertArrayEquals(new int[] { 10, 0, 0, 0, 0, 2 },
				Arrays.copyOfRange(pz.getScrollData(), 10, 16));
		assertArrayEquals(new int[] { 0, 2, 26, 0 }, Arrays.copyOfRange(pz.getHexData(), 5, 9));
	}

	/** PuzzleTexts reports a bad row by catching NumberFormatException. */
	@Test
	void aTokenThatIsNoNumberThrowsNumberFormatException() {
		String bad = "0 1 " + "0 ".repeat(30) + "q " + "0 ".repeat(22);
		assertThrows(NumberFormatException.class, () -> new PuzzleData(bad));
	}
}
