package events;

/**
 * Plays a note when run, and hands it to the release command, if there is one, so that a later
 * ReleaseCommand can end it.
 */
public class PlayCommand implements AudioCommand {
	private final Playable playable;
	private final float frequency;
	private final float volume;
	private final float pan;
	private final ReleaseCommand releaseCommand;
	private final NoteListener[] listeners;

	public PlayCommand(Playable playable, float frequency, float volume, float pan, ReleaseCommand releaseCommand) {
		this(playable, frequency, volume, pan, releaseCommand, null);
	}
	/**
	 * Null listeners stand for none: the players loop over the array.
	 */
	public PlayCommand(Playable playable, float frequency, float volume, float pan, ReleaseCommand releaseCommand,
			NoteListener[] listeners) {
		this.playable = playable;
		this.frequency = frequency;
		this.volume = volume;
		this.pan = pan;
		this.releaseCommand = releaseCommand;
		this.listeners = listeners == null ? new NoteListener[0] : listeners;
	}
	@Override
	public void run(long currentFrame) {
		Releasable note = playable.play(frequency, volume, pan, listeners);
		if (releaseCommand != null) releaseCommand.setReleasable(note);
	}
}
