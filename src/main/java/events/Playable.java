/*
 * Sounds a note; the returned Releasable lets a later command release it.
 */
package events;

public interface Playable {
	public Releasable play(float frequency, float volume, float pan, NoteListener[] listeners);
}
