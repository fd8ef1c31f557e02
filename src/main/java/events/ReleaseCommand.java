package events;

/**
 * Releases the note that its PlayCommand played; does nothing before that note exists.
 */
public class ReleaseCommand implements AudioCommand {
	private volatile Releasable releasable;

	public ReleaseCommand(Releasable releasable) {
		this.releasable = releasable;
	}
	public Releasable getReleasable() {
		return releasable;
	}
	public void setReleasable(Releasable releasable) {
		this.releasable = releasable;
	}
	@Override
	public void run(long currentFrame) {
		if (releasable != null) releasable.release();
	}
}
