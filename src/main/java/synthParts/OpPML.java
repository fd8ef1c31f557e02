/*
 * An FM operator whose sine comes from one table, shared by all instances and filled once.
 */
package synthParts;

/**
 * Reads a sine table, interpolating between its entries.
 */
public class OpPML extends FMOp {
	private static final int TABLE_SIZE = 4096;
	/**
	 * The extra entry, sin(2π), keeps idx + 1 in range when phase is just under 1 and idx is 4095.
	 */
	private static final float[] TABLE = new float[TABLE_SIZE + 1];
	static {
		for (int i = 0; i <= TABLE_SIZE; i++) {
			TABLE[i] = (float) Math.sin(2 * Math.PI * i / TABLE_SIZE);
		}
	}
	@Override
	protected float sine(double phase) {
		double pos = phase * TABLE_SIZE;
		int idx = (int) pos;
		float frac = (float) (pos - idx);
		return TABLE[idx] + (TABLE[idx + 1] - TABLE[idx]) * frac;
	}
}
