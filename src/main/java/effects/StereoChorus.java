/*
 * A stereo chorus: each read takes the left sample from delay + modFactor*magnitude frames back
 * and the right from delay - modFactor*magnitude, so the two channels move in opposite directions
 * as the modulator swings. Then the buffer is advanced and the peeked outputs of the patched
 * clients are written in. setModulation must be called before read, and start copies the patched
 * clients into a fixed array, so clients patched after start are not heard until start runs again.
 */
package effects;

import core.PFMixerTrack;

import java.io.IOException;
import java.util.ArrayList;

import synthParts.OpN;

public class StereoChorus implements PFMixerTrack {
	private StereoRingBuffer buffer = new StereoRingBuffer();
	private volatile boolean running;
	private final ArrayList<PollableClientSettings> clientIO = new ArrayList<PollableClientSettings>();
	private PollableClientSettings[] clients;
	private int clientSize;
	private OpN opN;
	private int magnitude;
	private int delay;
	private float modFactor;
	private float[] audioVals = new float[2];

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public void setRunning(boolean running) {
		this.running = running;
	}

	{
		running = false;
	}

	public void setBufferFrameSize(int frames){
		try {
			buffer.setFrameSize(frames);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	public int getFrameSize(){
		return buffer.getFrameSize();
	}
	public void setModulation(int periodInFrames, int magnitude, int delayInFrames){
		// With magnitude no larger than delay, the right offset delay - modFactor*magnitude stays
		// at or above zero for any modFactor up to 1.
		if(magnitude > delayInFrames){
			throw new IllegalArgumentException("magnitude cannot exceed delay");
		}
		// The largest offset is delay + magnitude, e.g. 200 + 50 = 250 frames, which has to fit in
		// the buffer.
		if(magnitude + delayInFrames > buffer.getFrameSize()){
			throw new IllegalArgumentException("total delay cannot exceed buffer capacity");
		}
		// Turns a period in frames into cycles per second at 44100 frames per second; e.g. 22050
		// frames gives 2.
		opN = new OpN(44100f/periodInFrames);
		this.magnitude = magnitude;
		delay = delayInFrames; 
	}
	public void patchIn(PFPeekable client, float amp) {
		clientIO.add(new PollableClientSettings(client, amp));
	}
	public void start(){
		// The snapshot lets read loop over a plain array of known size instead of the list that
		// patchIn keeps growing.
		clientSize = clientIO.size();
		clients = new PollableClientSettings[clientSize];
		for(int i = 0; i < clientSize; i++){
			clients[i] = clientIO.get(i);
		}
		running = true;
	}
	public void stop(){
		running = false;
	}
	@Override
	public float[] read() throws IOException {
		modFactor = opN.get();
		audioVals[0] = buffer.getLeft(delay + modFactor*magnitude);
		audioVals[1] = buffer.getRight(delay - modFactor*magnitude);
		buffer.advance();
		buffer.clearAddPtr();
		for(int i = 0; i < clientSize; i++){
				buffer.addInto(clients[i].peek(), clients[i].inputLevel);
		}
		return audioVals;
	}
}
