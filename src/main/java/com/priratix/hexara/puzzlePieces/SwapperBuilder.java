/*
 * Finds every pair of neighbouring hexagons that can trade places and returns a Swapper for each
 * pair. For each hexagon it probes a point offset from its location and checks whether the hexagon
 * at index +1, +4 or +5 contains it. Both hexagons of a pair must be visible and not fixed, and
 * the last argument records which of the three neighbours matched (0, 1 or 2).
 */
package com.priratix.hexara.puzzlePieces;

import java.awt.Point;
import java.util.ArrayList;

public class SwapperBuilder {

	SwapperBuilder(){
	}
	
	public static ArrayList<Swapper> build(Hexagon[] hx) {
		ArrayList <Swapper> swappers = new ArrayList <Swapper>();
		
		// The loop stops one short of the end so that hx[idx+1] is always a valid index.
		for (int idx = 0; idx < hx.length-1; idx++){
			if (hx[idx].isVisible() && !hx[idx].isFixed()) {
				// The probe point is three COSSIDE widths to the right and 32 px down from the
				// current hexagon.
				if (hx[idx+1].contains(new Point(hx[idx].getXLoc()+Hexagon.COSSIDE*3, hx[idx].getYLoc() + 32))) {
					if (hx[idx+1].isVisible() && ! hx[idx+1].isFixed()) {
						swappers.add(new Swapper(hx[idx], hx[idx+1], 0));
					}
				}
				// Keeps idx+5 inside the array. The outer bound lets idx+1 reach the last hexagon.
				if (idx < hx.length-5) {
					// The probe point is 64 px straight below the current hexagon.
					if (hx[idx+4].contains(new Point(hx[idx].getXLoc(), hx[idx].getYLoc() + 64))) {
						if (hx[idx+4].isVisible() && ! hx[idx+4].isFixed()) {
							swappers.add(new Swapper(hx[idx], hx[idx+4], 1));
						}
					}
					if (hx[idx+5].contains(new Point(hx[idx].getXLoc()+Hexagon.COSSIDE*2, hx[idx].getYLoc() + 64))) {
						if (hx[idx+5].isVisible() && ! hx[idx+5].isFixed()) {
							swappers.add(new Swapper(hx[idx], hx[idx+5], 2));
						}
					}
				}
			}			
		}
		return swappers;
	}
}
