package events;

/**
 * Tells a NoteListener which note started, was released or ended.
 */
public class PlayableNoteEvent {
	public final Releasable releasable;
	public PlayableNoteEvent(Releasable releasable) {
		this.releasable = releasable;
	}
}
