package events;

/**
 * Something that schedules its next batch of events each time an AdvanceCommand reaches it.
 */
public interface Advanceable {
	public void advance(long currentFrame);
}
