package events;

/**
 * What an AudioEvent does when the mixer reaches its frame.
 */
public interface AudioCommand {
	public void run(long currentFrame);
}
