/*
 * Per-note state for clip cursors: PFClipShooterUsesAbs calls each playing subclass's get per
 * frame and sums audioVals, and release frees a cursor for reuse.
 */
package core;

import events.Releasable;

public abstract class AbstractClipCursor implements Releasable {

  volatile boolean playing;
  volatile boolean available;
  float[] audioVals = new float[2];
  float volumeLeft;
  float volumeRight;
  PFClipData clipData;

  abstract void get();

@Override
public void release() {
	playing = false;
	available = true;
}

@Override
public boolean isPlaying() {
	return playing;
}

@Override
public float getMainEnvelopeValue() {
	return volumeRight + volumeLeft;
}


}
