package synthParts;

/**
 * Maps a value in [0, 1] (clamped) through a table, interpolating between its entries.
 */
public class VolumeMap {
	private final float[] table;

	public VolumeMap(float[] table) {
		this.table = table;
	}
	public float get(float x) {
		if (x <= 0) return table[0];
		if (x >= 1) return table[table.length - 1];
		float pos = x * (table.length - 1);
		int idx = (int) pos;
		return table[idx] + (table[idx + 1] - table[idx]) * (pos - idx);
	}
}
