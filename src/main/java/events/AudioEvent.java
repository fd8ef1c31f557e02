package events;

/**
 * Events sort by frame alone; two events on the same frame compare as equal whatever their
 * commands.
 */
public class AudioEvent implements Comparable<AudioEvent>{
	private final long frame;
	private final AudioCommand audioCommand;
	public AudioEvent (AudioCommand audioCommand, long frame) {
		this.audioCommand = audioCommand;
		this.frame = frame;
	}
	@Override
	public int compareTo(AudioEvent other) {
		if (frame < other.getFrame()) return -1;
		if (frame > other.getFrame()) return 1;
		return 0;
	}
	public AudioCommand getAudioCommand() {
		return audioCommand;
	}
	public long getFrame() {
		return frame;
	}
}
