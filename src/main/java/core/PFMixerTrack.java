package core;

import java.io.IOException;

/**
 * A source the mixer reads one stereo frame at a time, while it is running.
 */
public interface PFMixerTrack {
	public boolean isRunning();
	public void setRunning(boolean running);
	public float[] read() throws IOException;
}
