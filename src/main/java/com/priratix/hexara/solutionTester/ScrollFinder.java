package com.priratix.hexara.solutionTester;

import com.priratix.hexara.puzzlePieces.Hexagon;
import com.priratix.hexara.puzzlePieces.ScrollLetter;
import com.priratix.hexara.puzzlePieces.ScrollWord;

/************************************************************
 * Decides whether a scroll word is spelled out on the
 * hexagon frame: its letters, top to bottom, must lie on a
 * chain of distinct, visible hexagons holding tiles with
 * those icons, each hexagon next to the one before. The
 * chain may turn any way. Empty letters are skipped.
 ************************************************************/
public class ScrollFinder {

	private static final ScrollFinder instance = new ScrollFinder();

	private Hexagon[] hexFrame;

	private ScrollFinder() {
	}

	public static ScrollFinder getInstance() {
		return instance;
	}

	public void setHexFrame(Hexagon[] hexFrame) {
		this.hexFrame = hexFrame;
	}

	/**
	 * Sets the word's completion. A word not in play is never complete.
	 */
	public void doScroll(ScrollWord sw) {
		sw.setInCompletion(sw.isInPlay()
				&& findChain(sw.getScrollLetters(), 0, null, new boolean[hexFrame.length]));
	}

	/**
	 * Tries every free hexagon that fits letter idx next to the last one, going back when the
	 * rest of the word cannot follow from it.
	 */
	private boolean findChain(ScrollLetter[] letters, int idx, Hexagon last, boolean[] used) {
		if (idx == letters.length) {
			return true;
		}
		int iconVal = letters[idx].getIconVal();
		if (iconVal == 0) {
			return findChain(letters, idx + 1, last, used);
		}
		for (int i = 0; i < hexFrame.length; i++) {
			Hexagon hx = hexFrame[i];
			if (!used[i] && hx.isVisible() && hx.getIconVal() == iconVal
					&& (last == null || isNeighbour(last, hx))) {
				used[i] = true;
				if (findChain(letters, idx + 1, hx, used)) {
					return true;
				}
				used[i] = false;
			}
		}
		return false;
	}

	/**
	 * In the frame a neighbour's box is 60 px away (beside it, or 30 across and 52 down); any
	 * other hexagon is over 100 px away.
	 */
	private boolean isNeighbour(Hexagon a, Hexagon b) {
		double dist = Math.hypot(a.getXLoc() - b.getXLoc(), a.getYLoc() - b.getYLoc());
		return dist < 3 * Hexagon.COSSIDE;
	}
}
