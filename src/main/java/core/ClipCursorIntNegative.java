/*
 * Plays a clip backwards by an int number of frames per get call, copying each frame without
 * blending until the position drops below zero.
 */
package core;

import events.Releasable;

/**
 * NOTE: int frame values
 * 
 */
class ClipCursorIntNegative extends AbstractClipCursor implements Releasable {

  
  int incr;
  int cursor;

  ClipCursorIntNegative(PFClipData clipData, int incr) {
    this.clipData = clipData;
    cursor = clipData.getClipLengthInFrames() - 1; // last playable frame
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
    if (playing) {
      cursor += incr;
      // Example: with 100 frames and incr -1 the cursor starts at 99 and reads 98 down to 0. The
      // step to -1 silences the output, resets the speed and frees the cursor.
      if (cursor >= 0) {
        clipData.get(cursor, audioVals);
        audioVals[0] *= volumeRight;
        audioVals[1] *= volumeLeft;
      } else {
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


  public void dump(){
    System.out.println("ClipCursor.incr:"+incr);
    System.out.println("ClipCursor.volumeLeft:"+volumeLeft);
    System.out.println("ClipCursor.volumeRight:"+volumeRight);
    System.out.println("ClipCursor.cursor:"+cursor);
  }
}
