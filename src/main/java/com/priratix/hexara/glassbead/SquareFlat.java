package com.priratix.hexara.glassbead;

import java.awt.Color;

/**
 * A square of side size, with the icon mask stamped on it unless the icon is null.
 */
public class SquareFlat extends Bead {

	public SquareFlat(int size, Color color, GreyscalePngToAlpha icon) {
		super(square(size), color, false, icon);
	}
}
