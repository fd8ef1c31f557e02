/*
 * When its event comes due, passes the mixer's current frame to the Advanceable's advance.
 */
package events;

public class AdvanceCommand implements AudioCommand {
	private final Advanceable advanceable;

	public AdvanceCommand(Advanceable advanceable) {
		this.advanceable = advanceable;
	}
	@Override
	public void run(long currentFrame) {
		advanceable.advance(currentFrame);
	}
}
