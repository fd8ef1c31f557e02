/*
 * Plays a clip forwards from frame 0 at a fractional speed, interpolating between neighbouring
 * frames on each get call until the end.
 */
package core;

import events.Releasable;

/**
 * NOTE: fraction float values to be expected with this implementation
 * 
 */
class ClipCursorFloatPositive extends AbstractClipCursor implements Releasable{

  float incr;
  float cursor;
  int arraySize;

  ClipCursorFloatPositive(PFClipData clipData, float incr) {
    this.clipData = clipData;
    // Interpolation also reads frame index+1, so positions must stay below the length minus one.
    arraySize = clipData.getClipLengthInFrames() - 1; 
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
      // Example: with 100 frames at incr 1.5 the reads are 1.5, 3.0 and so on up to 97.5. The step
      // to 99.0 fails this test, silences the output and frees the cursor.
      if (cursor < arraySize) {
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
