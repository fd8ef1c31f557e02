package synthParts;

/**
 * A sine that modulates itself: its last output times the feedback amount is added to the offset.
 */
public class OpFB extends OpN {
	private final float feedback;
	private float last;

	public OpFB(float feedback) {
		this.feedback = feedback;
	}
	@Override
	public float get(float offset) {
		last = super.get(offset + feedback * last);
		return last;
	}
}
