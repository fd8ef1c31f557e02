package com.priratix.hexara.glassbead;

import java.awt.Color;

/**
 * A hexagonal bead (point at the top) of side size, with the icon mask
 * stamped on it unless the icon is null.
 */
public class HexFlat extends Bead {

	public HexFlat(double size, Color color, GreyscalePngToAlpha icon) {
		super(hexagon(size), color, false, icon);
	}
}
