/*
 * Holds audio commands sorted by frame and hands them out one at a time: peek gives the earliest
 * due frame, and execute runs and removes that event.
 */
package events;

import java.util.concurrent.ConcurrentSkipListSet;

public class EventScheduler {
	private ConcurrentSkipListSet<AudioEvent>  schedule = new ConcurrentSkipListSet<AudioEvent>();
	public AudioEvent[] getSchedule() {
		return schedule.toArray(new AudioEvent[schedule.size()]);
	}
	public void clearAll() {
		schedule.clear();
	}
	/**
	 * frames are offsets from currentFrame and must be at least as long as commands, e.g. offsets
	 * 0 and 480 at frame 1000 land on 1000 and 1480.
	 */
	public void schedule(PlayCommand[] commands, long[] frames, long currentFrame) {
		for (int i = 0, n = commands.length; i < n; i++) {
			schedule.add(new AudioEvent(commands[i], frames[i] + currentFrame));
		}
	}
	public void schedule(AudioEvent[] events, long startFrame) {
		for (int i = 0, n = events.length; i < n; i++) {
			schedule.add(new AudioEvent(events[i].getAudioCommand(), events[i].getFrame() + startFrame));
		}
	}
	public long peek() {
		// Long.MAX_VALUE on an empty schedule, so any real frame compares below it.
		if (schedule.isEmpty()) return Long.MAX_VALUE;
		return schedule.first().getFrame();
	}
	public void execute(long currentFrame) {
		schedule.pollFirst().getAudioCommand().run(currentFrame);
	}
	public void dump() {
		for (AudioEvent ae : schedule) {
			System.out.println("EventScheduler.dump, frame:" + ae.getFrame() + "  command:" + ae.getAudioCommand());
		}
	}
}
