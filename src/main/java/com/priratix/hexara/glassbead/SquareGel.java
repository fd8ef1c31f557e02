package com.priratix.hexara.glassbead;

import java.awt.Color;

/**
 * A glossy square of side size, with the icon mask stamped on it unless the icon is null.
 */
public class SquareGel extends Bead {

	public SquareGel(int size, Color color, GreyscalePngToAlpha icon) {
		super(square(size), color, true, icon);
	}
}
