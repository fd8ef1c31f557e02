package core;

import events.AudioEvent;
import events.EventScheduler;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

/**
 * Sums its running tracks frame by frame, 44100 stereo frames a second, and writes them as 16-bit
 * little-endian PCM to a line of the sound card. Before each frame it runs every scheduled event
 * that is due. Frames count on from one start to the next.
 */
public class PFAudioMixer {
	private static final float SAMPLE_RATE = 44100f;
	// 512 frames, about 12 ms, per write to the line
	private static final int FRAMES_PER_WRITE = 512;
	private static final int LINE_BUFFER_BYTES = FRAMES_PER_WRITE * 4 * 4;

	private final CopyOnWriteArrayList<PFMixerTrack> tracks = new CopyOnWriteArrayList<PFMixerTrack>();
	private final EventScheduler scheduler = new EventScheduler();
	private volatile long currentFrame;
	private volatile boolean playing;
	private Thread playThread;
	private SourceDataLine line;

	public void addTrack(PFMixerTrack track) {
		tracks.add(track);
	}
	public void removeTrack(PFMixerTrack track) {
		tracks.remove(track);
	}
	/**
	 * Each event's frame counts from the mixer's current frame.
	 */
	public void scheduleASAP(AudioEvent[] events) {
		scheduler.schedule(events, currentFrame);
	}
	/**
	 * Each event's frame counts from startFrame.
	 */
	public void scheduleFixedFrame(AudioEvent[] events, long startFrame) {
		scheduler.schedule(events, startFrame);
	}
	/**
	 * Opens a line on the given mixer of the system, the default one when mixerInfo is null, and
	 * starts playing.
	 */
	public synchronized void start(Mixer.Info mixerInfo) {
		AudioFormat format = new AudioFormat(SAMPLE_RATE, 16, 2, true, false);
		try {
			line = AudioSystem.getSourceDataLine(format, mixerInfo);
			line.open(format, LINE_BUFFER_BYTES);
		} catch (LineUnavailableException e) {
			throw new IllegalStateException("no audio line", e);
		}
		line.start();
		playing = true;
		playThread = new Thread(this::play, "PFAudioMixer");
		playThread.start();
	}
	/**
	 * Ends playing and closes the line; start may be called again.
	 */
	public synchronized void stop() {
		if (playThread == null) return;
		playing = false;
		try {
			playThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		playThread = null;
		line.stop();
		line.close();
	}
	private void play() {
		byte[] bytes = new byte[FRAMES_PER_WRITE * 4];
		try {
			while (playing) {
				int b = 0;
				for (int i = 0; i < FRAMES_PER_WRITE; i++) {
					while (scheduler.peek() <= currentFrame) {
						scheduler.execute(currentFrame);
					}
					float left = 0;
					float right = 0;
					for (PFMixerTrack track : tracks) {
						if (track.isRunning()) {
							float[] vals = track.read();
							left += vals[0];
							right += vals[1];
						}
					}
					b = putSample(bytes, b, left);
					b = putSample(bytes, b, right);
					currentFrame++;
				}
				line.write(bytes, 0, bytes.length);
			}
		} catch (IOException e) {
			e.printStackTrace();
			playing = false;
		}
	}
	private static int putSample(byte[] bytes, int b, float val) {
		int sample = (int) (Math.max(-1f, Math.min(1f, val)) * Short.MAX_VALUE);
		bytes[b++] = (byte) sample;
		bytes[b++] = (byte) (sample >> 8);
		return b;
	}
}
