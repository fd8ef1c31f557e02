/*
 * Steps a float position through a clip on each get call and writes one interpolated, panned
 * stereo frame into audioVals for PFClipShooter to sum. PFClipShooter starts a note by setting
 * incr, the volumes and the flags.
 */
package core;

import events.Releasable;

class ClipCursor implements Releasable {

  volatile boolean playing;
  volatile boolean available;
  float incr;
  float cursor;
  float[] audioVals = new float[2];
  float volumeLeft;
  float volumeRight;
  PFClipData clipData;
  int arraySize;

  

  ClipCursor(PFClipData clipData) {
    this.clipData = clipData;
    arraySize = clipData.getClipLengthInFrames() - 1; 
    incr = 1.0f;
    volumeLeft = 1.0f;
    volumeRight = 1.0f;
    playing = false;
    audioVals[0] = 0;
    audioVals[1] = 0;
    available = true;
  }

  /**
   * The position advances before the read, so from cursor 0 at incr 1 the first frame read is 1.0.
   */
  void get() {
    if (playing){
      cursor += incr;
      try {
        clipData.get(cursor, audioVals);
        audioVals[0] *= volumeRight;
        audioVals[1] *= volumeLeft;
      } catch (ArrayIndexOutOfBoundsException e) {
        audioVals[0] = 0;
        audioVals[1] = 0;
        cursor = 0;
        incr = 1.0f;
        playing = false;
        available = true;
      }
    } else {
      audioVals[0] = 0;
      audioVals[1] = 0;
    }
  }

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

  public void dump(){
    System.out.println("ClipCursor.incr:"+incr);
    System.out.println("ClipCursor.volumeLeft:"+volumeLeft);
    System.out.println("ClipCursor.volumeRight:"+volumeRight);
    System.out.println("ClipCursor.cursor:"+cursor);
  }
}
