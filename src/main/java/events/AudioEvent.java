package events;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Events sort by frame; events on the same frame sort in the order they were made, so that a
 * scheduler's set keeps them all.
 */
public class AudioEvent implements Comparable<AudioEvent>{
	private static final AtomicLong made = new AtomicLong();
	private final long order = made.getAndIncrement();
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
		return Long.compare(order, other.order);
	}
	public AudioCommand getAudioCommand() {
		return audioCommand;
	}
	public long getFrame() {
		return frame;
	}
}
