/*
 * Read-only view of a note's playable, frequency, volume and pan.
 */
package events;

public interface LazyNote {
	public Playable getPlayable();
	public float getFrequency();
	public float getVolume();
	public float getPan();
}
