/*
 * Plays a clip backwards at a fractional speed, interpolating between neighbouring frames on each
 * get call until the position falls below zero.
 */
package core;

import events.Releasable;

/**
 * NOTE: fraction float values to be expected with this implementation
 * 
 */
class ClipCursorFloatNegative extends AbstractClipCursor implements Releasable{

  float incr;
  float cursor;

  ClipCursorFloatNegative(PFClipData clipData, float incr) {
    this.clipData = clipData;
    cursor = clipData.getClipLengthInFrames() - 2; // last frame that still has a following frame to interpolate with
    this.incr = incr;
    volumeLeft = 1.0f;
    volumeRight = 1.0f;
    playing = false;
    audioVals[0] = 0;
    audioVals[1] = 0;
    available = true;
  }

  @Override
  void get() {
    if (playing){
      cursor += incr;
      // Example: with 100 frames and incr -0.5 the cursor starts at 98, so the first read is 97.5,
      // an even blend of frames 97 and 98. Any position below 0 ends the note and frees the
      // cursor.
      if (cursor >= 0) {
        clipData.get(cursor, audioVals);
        audioVals[0] *= volumeRight;
        audioVals[1] *= volumeLeft;
      } else {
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

  public void dump(){
    System.out.println("ClipCursor.incr:"+incr);
    System.out.println("ClipCursor.volumeLeft:"+volumeLeft);
    System.out.println("ClipCursor.volumeRight:"+volumeRight);
    System.out.println("ClipCursor.cursor:"+cursor);
  }
}
