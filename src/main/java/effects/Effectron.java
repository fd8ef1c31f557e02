package effects;

import core.PFMixerTrack;

import java.util.ArrayList;

/**
 * A flanger: a delay line with feedback, like Echo, whose delay a cosine sweeps between
 * offset - depth and offset + depth frames once a period.
 */
public class Effectron implements PFMixerTrack {
	private volatile boolean running;
	private final ArrayList<PollableClientSettings> clients = new ArrayList<PollableClientSettings>();
	private final StereoRingBuffer buffer = new StereoRingBuffer();
	private float[] audioVals = new float[2];
	private volatile float feedback;
	private float depth;
	private int offset;
	/** in cycles of the sweep */
	private double phase;
	private volatile double phasePerFrame;

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public void setRunning(boolean running) {
		this.running = running;
	}

	public void setBufferSize(int frames) {
		buffer.setBufferSize(frames);
	}
	public void initVariableModulator(float periodSeconds, float depth, int offset) {
		initVariableModulator(periodSeconds, depth, offset, 0);
	}
	/**
	 * startPhase, in cycles, is where the sweep starts: 0 at the longest delay, 0.5 at the
	 * shortest. The longest delay, offset + depth, must fit the buffer.
	 */
	public void initVariableModulator(float periodSeconds, float depth, int offset, float startPhase) {
		if (offset + depth > buffer.getFrameSize())
			throw new IllegalArgumentException("offset " + offset + " plus depth " + depth
					+ " exceeds the buffer of " + buffer.getFrameSize() + " frames");
		this.depth = depth;
		this.offset = offset;
		phase = startPhase;
		setModPeriod(periodSeconds);
	}
	/**
	 * Changes the sweep's speed from where it stands.
	 */
	public void setModPeriod(float seconds) {
		phasePerFrame = 1.0 / (seconds * 44100);
	}
	public void setFeedback(float feedback) {
		this.feedback = feedback;
	}
	public void patchIn(PFPeekable client, float inputLevel) {
		clients.add(new PollableClientSettings(client, inputLevel));
	}

	@Override
	public float[] read() {
		audioVals = buffer.get(offset + depth * (float) Math.cos(2 * Math.PI * phase));
		phase += phasePerFrame;
		phase -= Math.floor(phase);
		buffer.clearAddPtr();
		for (PollableClientSettings c : clients) {
			buffer.addInto(c.peek(), c.inputLevel);
		}
		buffer.addInto(audioVals, feedback);
		buffer.advance();
		return audioVals;
	}
}
