package synthParts;

/**
 * An FM operator: a sine oscillator at 44100 samples a second whose frequency can be pushed, sample
 * by sample, by an offset in Hz (the modulator's output times its depth).
 */
public abstract class FMOp {
	protected static final float SAMPLE_RATE = 44100f;
	protected float frequency;
	/** in cycles, kept within [0, 1) */
	protected double phase;

	public void setFrequency(float frequency) {
		this.frequency = frequency;
	}
	public float get() {
		return get(0);
	}
	public float get(float offset) {
		float val = sine(phase);
		phase += (frequency + offset) / SAMPLE_RATE;
		phase -= Math.floor(phase);
		return val;
	}
	/**
	 * The sine of a phase given in cycles.
	 */
	protected abstract float sine(double phase);
}
