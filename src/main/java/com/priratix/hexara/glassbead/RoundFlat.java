package com.priratix.hexara.glassbead;

import java.awt.Color;

/**
 * A round bead of radius size, with the icon mask stamped on it unless the icon is null.
 */
public class RoundFlat extends Bead {

	public RoundFlat(int size, Color color, GreyscalePngToAlpha icon) {
		super(circle(size), color, false, icon);
	}
}
