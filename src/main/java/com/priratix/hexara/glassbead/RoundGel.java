package com.priratix.hexara.glassbead;

import java.awt.Color;

/**
 * A glossy round bead of radius size, with the icon mask stamped on it unless the icon is null.
 */
public class RoundGel extends Bead {

	public RoundGel(int size, Color color, GreyscalePngToAlpha icon) {
		super(circle(size), color, true, icon);
	}
}
