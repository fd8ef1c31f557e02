package com.priratix.hexara.util;

import java.util.Random;

/**
 * Two dimensional simplex noise: the plane is cut into triangles, and each corner of the triangle
 * holding a point adds a gradient's push, faded out with distance. Results lie within -1 to +1.
 */
public class SimplexNoise {

	// skew and unskew factors between the plane and the grid of triangles
	private static final double F2 = 0.5 * (Math.sqrt(3.0) - 1.0);
	private static final double G2 = (3.0 - Math.sqrt(3.0)) / 6.0;

	private static final int[][] GRADIENTS = {
		{1, 1}, {-1, 1}, {1, -1}, {-1, -1}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}
	};

	/**
	 * A shuffle of 0 to 255, written twice over so that a lookup plus an offset never needs
	 * wrapping. The fixed seed makes the same landscape on every run.
	 */
	private static final int[] PERM = new int[512];

	static {
		int[] p = new int[256];
		for (int i = 0; i < 256; i++) {
			p[i] = i;
		}
		Random random = new Random(0);
		for (int i = 255; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int swap = p[i];
			p[i] = p[j];
			p[j] = swap;
		}
		for (int i = 0; i < 512; i++) {
			PERM[i] = p[i & 255];
		}
	}

	private SimplexNoise() { }

	public static double noise(double x, double y) {
		// find the triangle's first corner on the skewed grid
		double s = (x + y) * F2;
		int i = (int) Math.floor(x + s);
		int j = (int) Math.floor(y + s);
		double t = (i + j) * G2;
		double x0 = x - (i - t);
		double y0 = y - (j - t);

		// the lower triangle of the cell when x0 > y0, else the upper one
		int i1 = (x0 > y0) ? 1 : 0;
		int j1 = 1 - i1;

		double x1 = x0 - i1 + G2;
		double y1 = y0 - j1 + G2;
		double x2 = x0 - 1.0 + 2.0 * G2;
		double y2 = y0 - 1.0 + 2.0 * G2;

		int ii = i & 255;
		int jj = j & 255;

		double n = corner(PERM[ii + PERM[jj]], x0, y0)
				+ corner(PERM[ii + i1 + PERM[jj + j1]], x1, y1)
				+ corner(PERM[ii + 1 + PERM[jj + 1]], x2, y2);

		// scales the sum of the three corners to about -1 to +1
		return 70.0 * n;
	}

	private static double corner(int hash, double x, double y) {
		double t = 0.5 - x * x - y * y;
		if (t < 0) {
			return 0.0;
		}
		int[] g = GRADIENTS[hash & 7];
		t *= t;
		return t * t * (g[0] * x + g[1] * y);
	}
}
