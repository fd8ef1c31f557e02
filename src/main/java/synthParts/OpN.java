/*
 * An FM operator, optionally given its frequency when built.
 */
package synthParts;

/**
 * Computes each sample with Math.sin.
 */
public class OpN extends FMOp {
	public OpN() {
	}
	public OpN(float frequency) {
		setFrequency(frequency);
	}
	@Override
	protected float sine(double phase) {
		// Phase is in cycles, so 0.25 becomes π/2 radians and gives 1.
		return (float) Math.sin(2 * Math.PI * phase);
	}
}
