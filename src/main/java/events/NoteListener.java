/*
 * Called by a note as it starts, is released and ends.
 */
package events;

public interface NoteListener {
	public void noteStart(PlayableNoteEvent pne);
	public void noteRelease(PlayableNoteEvent pne);
	public void noteEnd(PlayableNoteEvent pne);
}
