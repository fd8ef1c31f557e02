package synthParts;

/**
 * Stages of straight lines. In stage i the cursor moves by rates[i] * (1 + scaling[i] * key) each
 * tick toward levels[i], and lands exactly on that level before the next stage starts; after the
 * last stage the cursor is done and keeps its value.
 */
public class Envelope {
	private final float[] rates;
	private final float[] levels;
	private final float[] scaling;

	public Envelope(float[] rates, float[] levels, float[] scaling) {
		this.rates = rates;
		this.levels = levels;
		this.scaling = scaling;
	}
	/**
	 * Starts the first stage from the cursor's present value.
	 */
	public void initializeCursor(EnvCursor cursor, float key) {
		cursor.stage = 0;
		cursor.done = false;
	}
	public void tick(EnvCursor cursor, float key) {
		if (cursor.done) return;
		int i = cursor.stage;
		float rate = rates[i] * (1 + scaling[i] * key);
		cursor.value += rate;
		if (rate >= 0 ? cursor.value >= levels[i] : cursor.value <= levels[i]) {
			cursor.value = levels[i];
			cursor.stage++;
			cursor.done = cursor.stage == rates.length;
		}
	}
}
