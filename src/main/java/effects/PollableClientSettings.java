package effects;

/**
 * A track patched into an effect, with the level its frames are added at.
 */
class PollableClientSettings {
	final PFPeekable track;
	final float inputLevel;

	PollableClientSettings(PFPeekable track, float inputLevel) {
		this.track = track;
		this.inputLevel = inputLevel;
	}
	float[] peek() {
		return track.peek();
	}
}
