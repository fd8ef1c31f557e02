package com.priratix.hexara.solutionTester;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.priratix.hexara.glassbead.PlayTile;
import com.priratix.hexara.puzzleIcons.PuzzleTexts;
import com.priratix.hexara.puzzlePieces.HexFrames;
import com.priratix.hexara.puzzlePieces.Hexagon;
import com.priratix.hexara.puzzlePieces.ScrollWord;

import org.junit.jupiter.api.Test;

class ScrollFinderTest {

	/** The scroll words as PuzzlePanel.loadSavedGameScrollWords fills them. */
	private static ScrollWord[] words(int[] iconVals) {
		ScrollWord[] words = new ScrollWord[6];
		int[] xs = { 75, 132, 189, 541, 598, 655 };
		for (int jj = 0; jj < 6; jj++) {
			words[jj] = new ScrollWord(xs[jj], 145);
			for (int ii = 0; ii < 5; ii++) {
				if (iconVals[jj * 5 + ii] > 0) {
					words[jj].getScrollLetter(ii).setPlayTile(new PlayTile(iconVals[jj * 5 + ii]));
					words[jj].setInPlay(true);
				}
			}
		}
		return words;
	}

	/** How many words the finder calls complete; every in-play word is checked, as PuzzlePanel does. */
	private static int complete(Hexagon[] hexFrame, ScrollWord[] words) {
		ScrollFinder finder = ScrollFinder.getInstance();
		finder.setHexFrame(hexFrame);
		int done = 0;
		for (ScrollWord sw : words) {
			finder.doScroll(sw);
			if (sw.isInCompletion()) {
				done++;
			}
		}
		return done;
	}

	/**
	 * In each of the 21 puzzles (one to six scrolls, one to five letters) the solution completes
	 * every scroll in play and no other; taking away any one movable tile breaks a scroll.
	 */
	@Test
	void solutionsCompleteEveryScrollAndNeedEveryTile() {
		PuzzleTexts texts = new PuzzleTexts();
		for (int p = 0; p < 21; p++) {
			int[] hexVals = texts.getPuzzle(p).getHexData();
			ScrollWord[] words = words(texts.getPuzzle(p).getScrollData());
			Hexagon[] hexFrame = HexFrames.solved(hexVals);
			int inPlay = 0;
			for (ScrollWord sw : words) {
				inPlay += sw.isInPlay() ? 1 : 0;
			}
			assertEquals(inPlay, complete(hexFrame, words), "puzzle " + p);
			for (int i = 0; i < 23; i++) {
				if (hexVals[i] > 0 && hexVals[i] < 16) {
					hexFrame[i].setPlayTile(null);
					assertTrue(complete(hexFrame, words) < inPlay,
							"puzzle " + p + " without hexagon " + i);
					hexFrame[i].setPlayTile(new PlayTile(hexVals[i]));
				}
			}
		}
	}

	/**
	 * Word 1-2-1 on the frame's top right: the chain must step to a neighbour, never across a
	 * row's end, must not use one hexagon twice, skips hidden hexagons, and counts only in play.
	 */
	@Test
	void chainRules() {
		int[] letters = new int[30];
		letters[0] = 1;
		letters[1] = 2;
		letters[2] = 1;
		ScrollWord[] words = words(letters);
		Hexagon[] hexFrame = HexFrames.frame();
		// hexagon 4 ends row 0; 5 starts row 1 at its far left; 8 lies below-left of 4
		hexFrame[4].setPlayTile(new PlayTile(1));
		hexFrame[5].setPlayTile(new PlayTile(2));
		assertEquals(0, complete(hexFrame, words), "1 then 2 jumps the row's end");
		hexFrame[8].setPlayTile(new PlayTile(2));
		assertEquals(0, complete(hexFrame, words), "the last 1 may not reuse hexagon 4");
		hexFrame[7].setPlayTile(new PlayTile(1));
		assertEquals(1, complete(hexFrame, words), "4, 8, 7 turns and completes");
		hexFrame[8].setVisible(false);
		assertEquals(0, complete(hexFrame, words), "a hidden hexagon is not on the chain");
		hexFrame[8].setVisible(true);
		words[0].setInPlay(false);
		assertEquals(0, complete(hexFrame, words), "a word not in play is never complete");
	}
}
