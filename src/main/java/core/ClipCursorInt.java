/*
 * Steps an int frame position through a clip on each get call and copies that frame into audioVals
 * without blending. Nothing checks bounds before the read: the note ends when the clip data throws
 * on an index it cannot read.
 */
package core;

import events.Releasable;

/**
 * NOTE: int frame values
 * 
 */
class ClipCursorInt implements Releasable {

  volatile boolean playing;
  volatile boolean available;
  int incr;
  int cursor;
  float[] audioVals = new float[2];
  float volumeLeft;
  float volumeRight;
  PFClipData clipData;
  int arraySize;

  ClipCursorInt(PFClipData clipData) {
    this.clipData = clipData;
    arraySize = clipData.getClipLengthInFrames() - 1; 
    incr = 1;
    volumeLeft = 1.0f;
    volumeRight = 1.0f;
    playing = false;
    audioVals[0] = 0;
    audioVals[1] = 0;
    available = true;
  }

  /**
   * The position advances before the read, so from cursor 0 at incr 2 the frames read are 2, 4, 6
   * and so on.
   */
  void get() {
    if (playing) {
      cursor += incr;
      try {
        clipData.get(cursor, audioVals);
        audioVals[0] *= volumeRight;
        audioVals[1] *= volumeLeft;
      } catch (ArrayIndexOutOfBoundsException e) {
        audioVals[0] = 0;
        audioVals[1] = 0;
        cursor = 0;
        incr = 1;
        playing = false;
        available = true;
      }
    } else {
      audioVals[0] = 0;
      audioVals[1] = 0;
    }
  }

  /**
   * Only the flags change and the position is kept, so a released note is skipped by the shooter
   * from the next frame on.
   */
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
