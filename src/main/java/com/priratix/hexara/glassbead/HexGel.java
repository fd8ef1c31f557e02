package com.priratix.hexara.glassbead;

import java.awt.Color;

/**
 * A glossy hexagonal bead (point at the top) of side size, with the icon mask
 * stamped on it unless the icon is null.
 */
public class HexGel extends Bead {

	public HexGel(double size, Color color, GreyscalePngToAlpha icon) {
		super(hexagon(size), color, true, icon);
	}
}
