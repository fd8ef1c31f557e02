/*
 * Builds curves of 1025 entries, entry i sampled at x = i / 1024, for VolumeMap.
 */
package synthParts;

/**
 * Tables for VolumeMap: each rises from 0 at x = 0 to 1 at x = 1.
 */
public class VolumeMapMaker {
	private static final int SIZE = 1024;

	public static float[] makeX6VolumeMap() {
		float[] map = new float[SIZE + 1];
		for (int i = 0; i <= SIZE; i++) {
			// x^6 stays near 0 over much of the range: at x = 0.5 it is 1/64.
			map[i] = (float) Math.pow((double) i / SIZE, 6);
		}
		return map;
	}
	public static float[] makeReverseCosVolumeMap() {
		float[] map = new float[SIZE + 1];
		for (int i = 0; i <= SIZE; i++) {
			// Half a cosine, flat at both ends and 0.5 at the midpoint.
			map[i] = (float) (1 - Math.cos(Math.PI * i / SIZE)) / 2;
		}
		return map;
	}
	/**
	 * (2^(8x) - 1) / 255
	 */
	public static float[] makeExp2VolumeMap() {
		float[] map = new float[SIZE + 1];
		for (int i = 0; i <= SIZE; i++) {
			// The -1 and /255 pin the ends: x = 0 gives 0, x = 1 gives 255/255.
			map[i] = (float) ((Math.pow(2, 8.0 * i / SIZE) - 1) / 255);
		}
		return map;
	}
}
