package events;

/**
 * A sounding note or clip cursor, as handed back by Playable.play.
 */
public interface Releasable {
	public boolean isPlaying();
	public float getMainEnvelopeValue();
	public void release();
}
