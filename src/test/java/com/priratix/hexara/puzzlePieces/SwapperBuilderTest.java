package com.priratix.hexara.puzzlePieces;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.priratix.hexara.glassbead.PlayTile;

import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class SwapperBuilderTest {

	/** A swap exchanges the two hexagons' tiles, an empty hexagon included. */
	@Test
	void swapExchangesTiles() {
		Hexagon[] hx = HexFrames.frame();
		hx[0].setPlayTile(new PlayTile(3));
		hx[1].setPlayTile(new PlayTile(9));
		Swapper sw = new Swapper(hx[0], hx[1], 0);
		sw.doSwap();
		assertEquals(9, hx[0].getIconVal());
		assertEquals(3, hx[1].getIconVal());
		hx[1].setPlayTile(null);
		sw.doSwap();
		assertEquals(0, hx[0].getIconVal());
		assertEquals(9, hx[1].getIconVal());
	}

	/**
	 * On a full frame of movable hexagons the swappers join exactly the pairs whose centres are 60
	 * px apart (row neighbours, or 30 across and 52 down): 50 pairs, the bottom row's last two
	 * (21, 22) among them; fixed and hidden hexagons get none.
	 */
	@Test
	void swappersJoinExactlyTheNeighbours() {
		Hexagon[] hx = HexFrames.frame();
		Set<String> expected = new TreeSet<>();
		for (int a = 0; a < 23; a++) {
			for (int b = a + 1; b < 23; b++) {
				double dist = Math.hypot(hx[a].getXLoc() - hx[b].getXLoc(),
						hx[a].getYLoc() - hx[b].getYLoc());
				if (dist < 61) {
					expected.add(a + "-" + b);
				}
			}
		}
		assertEquals(50, expected.size());
		assertTrue(expected.contains("21-22"));
		assertEquals(expected, pairs(hx));

		hx[12].setFixed(true);
		hx[6].setVisible(false);
		expected.removeIf(pair -> pair.matches("(12|6)-.*|.*-(12|6)"));
		assertEquals(expected, pairs(hx));
	}

	/** The pairs the built swappers join, found by swapping distinct tiles and back. */
	private static Set<String> pairs(Hexagon[] hx) {
		for (int i = 0; i < 23; i++) {
			hx[i].setPlayTile(new PlayTile(i + 1));
		}
		Set<String> pairs = new TreeSet<>();
		for (Swapper sw : SwapperBuilder.build(hx)) {
			sw.doSwap();
			int a = -1;
			int b = -1;
			for (int i = 0; i < 23; i++) {
				if (hx[i].getIconVal() != i + 1) {
					if (a < 0) {
						a = i;
					} else {
						b = i;
					}
				}
			}
			pairs.add(a + "-" + b);
			sw.doSwap();
		}
		return pairs;
	}
}
