/*
 * Precomputes one cosine period of delay values, delay plus or minus maxModAmount/2, and steps
 * through them cyclically; e.g. period 4, amount 2, delay 10 gives 11, 10, 9, 10.
 */
package effects;

public class FixedModulationTable {
	private final float[] data;
	private int idx;
	private final int periodLength;
	
	public FixedModulationTable(int periodLength, float maxModAmount, int delay) {
		this.periodLength = periodLength;
		data = new float[periodLength];
		float modFactor = maxModAmount / 2;
		for(int i = 0; i < periodLength; i++) {
			data[i] = (float)Math.cos(i * 2 * Math.PI / periodLength);
			data[i] *= modFactor;
			data[i] += delay;
		}
	}
	
	public float get() {
		// Index moves before the read, so the first get returns data[1]; peek returns the last
		// value without moving.
		idx++;
		if(idx == periodLength) idx = 0;
		return data[idx];
	}
	public double peek() {
		return data[idx];
	}
}
