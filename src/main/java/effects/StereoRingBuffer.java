package effects;

/**
 * A stereo delay line of a fixed number of frames. Frames go into the slot at the add pointer
 * (add, or clearAddPtr and addInto), and advance moves the pointer on. get(delay) counts back
 * from the slot written last: get(1) is the newest frame and get(frameSize) the oldest. Delays
 * may have fractions, read by linear interpolation, and wrap around the buffer: get(d) is
 * get(d + frameSize), so get(0) is the oldest frame too.
 */
public class StereoRingBuffer {
	private float[] left = new float[0];
	private float[] right = new float[0];
	private int frameSize;
	private int addPtr;
	private int lastWritten;
	private float[] audioVals = new float[2];

	/**
	 * Empties the buffer.
	 */
	public void setFrameSize(int frames) {
		if (frames < 1)
			throw new IllegalArgumentException("frame size of " + frames + " is less than 1");
		frameSize = frames;
		left = new float[frames];
		right = new float[frames];
		addPtr = 0;
		lastWritten = 0;
	}
	public void setBufferSize(int frames) {
		setFrameSize(frames);
	}
	public int getFrameSize() {
		return frameSize;
	}
	/**
	 * Writes the frame into the slot at the add pointer and advances.
	 */
	public void add(float[] frame) {
		clearAddPtr();
		addInto(frame, 1);
		advance();
	}
	public void clearAddPtr() {
		left[addPtr] = 0;
		right[addPtr] = 0;
		lastWritten = addPtr;
	}
	public void addInto(float[] frame, float level) {
		left[addPtr] += frame[0] * level;
		right[addPtr] += frame[1] * level;
		lastWritten = addPtr;
	}
	public void advance() {
		addPtr = (addPtr + 1) % frameSize;
	}
	/**
	 * Returns an array that the next get overwrites.
	 */
	public float[] get(float delay) {
		audioVals[0] = read(left, delay);
		audioVals[1] = read(right, delay);
		return audioVals;
	}
	public float getLeft(float delay) {
		return read(left, delay);
	}
	public float getRight(float delay) {
		return read(right, delay);
	}
	private float read(float[] channel, float delay) {
		double pos = lastWritten + 1 - (double) delay;
		double floor = Math.floor(pos);
		float frac = (float) (pos - floor);
		int i = (int) Math.floorMod((long) floor, (long) frameSize);
		int next = (i + 1) % frameSize;
		return channel[i] + (channel[next] - channel[i]) * frac;
	}
}
