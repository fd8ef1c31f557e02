/*
 * Plays a clip forwards from frame 0 by an int number of frames per get call, copying each frame
 * without blending until the position reaches the clip length.
 */
package core;

import events.Releasable;

/**
 * NOTE: int frame values
 * 
 */
class ClipCursorIntPositive extends AbstractClipCursor implements Releasable{


  int incr;
  int cursor;
  int arraySize;

  ClipCursorIntPositive(PFClipData clipData, int incr) {
    this.clipData = clipData;
    // There is no minus one here: a read without blending touches only its own frame, so every
    // index below the length is valid.
    arraySize = clipData.getClipLengthInFrames(); 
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
      // Example: with 10 frames at incr 3 the reads are 3, 6 and 9, and the step to 12 ends the
      // note.
      if (cursor < arraySize){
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
