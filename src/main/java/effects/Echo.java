/*
 * A feedback delay: each read returns the frame stored echoSize frames back, then passes each
 * patched client's current output and that same returned frame, scaled by feedback, to the ring
 * buffer before advancing it. Clients are only polled with peek, so their own read calls must
 * happen elsewhere in the same cycle.
 */
package effects;

import core.PFMixerTrack;

import java.util.ArrayList;

//a simple feedback loop
public class Echo implements PFMixerTrack {
	private volatile boolean running;
	private final ArrayList<PollableClientSettings> clients;
	private StereoRingBuffer bufferSRB;
	private int echoSize;
	private float[] audioVals;
	private float feedback;
	
	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public void setRunning(boolean running) {
		this.running = running;
	}

	{
		audioVals = new float[2];
		clients = new ArrayList<PollableClientSettings>();
		bufferSRB = new StereoRingBuffer();
		running = false;
	}
	public void start() {
		running = true;
	}
	public void stop() {
		running = false;
	}
	public void setMaxEchoSize(int frames) {
		bufferSRB.setBufferSize(frames);
	}
	public void setEchoSize(int frames) {
		echoSize = frames;
	}
	/**
	 * Capping feedback at 1 stops each trip around the loop from making the echo louder than the
	 * pass before.
	 */
	public void setFeedback(float feedback) {
		if(feedback > 1 || feedback < 0)
			throw new IllegalArgumentException("feedback of " + feedback + 
					" is outside legal range 0 <= f <= 1");
		this.feedback = feedback;
	}

	@Override
	public float[] read() {		
		audioVals = bufferSRB.get(echoSize); 
		bufferSRB.clearAddPtr();
		for(PollableClientSettings c : clients) {
			bufferSRB.addInto(c.track.peek(), c.inputLevel);
		}
		// The delayed frame goes back in with the new input, so with feedback 0.5 each repeat of a
		// sound is half the level of the one before.
		bufferSRB.addInto(audioVals, feedback);
		bufferSRB.advance();
		return audioVals;
	}
	public void patchIn(PFPeekable client, float inputLevel) {
		clients.add(new PollableClientSettings(client, inputLevel));
	}
}
