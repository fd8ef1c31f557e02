package core;

import effects.PFPeekable;

import events.NoteListener;
import events.Playable;
import events.PlayableNoteEvent;
import events.Releasable;

import java.io.IOException;

import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * The ClipShooter is a Playable with additional capabilities to play overlapping notes. 
 *  It takes a single PFClipData object and permits multiple cursors to read through 
 *  at different positions. 
 */
public class PFClipShooter implements PFMixerTrack, Playable, PFPeekable {

	// Where stuff that can be changed may be changed
        private final PFClipData clip;
	final private int cursorCount;
	private final ClipCursor[] cursors;
	private volatile boolean running;

  @Override
  public boolean isRunning() {
    return running;
  }

  @Override
  public void setRunning(boolean running) {
    this.running = running;
  }

  public void start() {
    running = true;
  }

  public void stop() {
    running = false;
  }

  float[] trackCollector = new float[2];
	
	/**
	 * ClipShooter Constructor
	 */
	public PFClipShooter(PFClipData clip, int cursorCount) 
	throws UnsupportedAudioFileException, IOException {
		this.clip = clip;
		this.cursorCount = cursorCount;
		cursors = new ClipCursor[cursorCount];
		for (int i = 0;i < cursorCount; i++){
			cursors[i] = new ClipCursor(clip);
		}
		running = false;
	}
	
	/**
	 * We implement the interface with three play methods
	 */
	public void play() {
		play(1.0f, 1.0f, 0.0f);
	}

	public void play(float speed) {
		play(speed,1.0f, 0.0f);
	}

	public void play(float speed, float volume) {
		play(speed,volume, 0.0f);
	}
	
	public Releasable play(float speed, float volume, float pan){
		return play(speed,volume,pan,new NoteListener[0]);
	}

  @Override
  public Releasable play(float speed, float volume, float pan, NoteListener[] listeners){
		// findAvailableCursor has already cleared available, so this slot is claimed before its
		// fields are set.
		int id = findAvailableCursor();
		if (id >= 0){
			cursors[id].incr = speed;
			// A negative speed starts at the last frame and steps backwards. A positive speed
			// continues from the cursor's current position, which is 0 after it last ran off the
			// end.
			if (speed < 0) {
				cursors[id].cursor = clip.getClipLengthInFrames() - 1;
			}
			cursors[id].available = false;
			// Volume 1 at pan 0.5 gives volumeLeft 0.75 and volumeRight 0.25.
			cursors[id].volumeLeft = volume * ((pan+1.0f)/2.0f);
			cursors[id].volumeRight = volume - cursors[id].volumeLeft;
			// playing is set last, so read() does not render this cursor before its speed and
			// gains are set.
			cursors[id].playing = true;

		} else {
			System.out.println("ClipShooter out of bullets");
			// The note is ignored: there is no cursor to hand back.
			return null;
		}
		for (NoteListener pnl : listeners) {
		  pnl.noteStart(new PlayableNoteEvent(cursors[id]));
		}
		return cursors[id];
	}

	/**
	 * First fit: the lowest free slot wins. It is marked taken here, inside the scan.
	 */
	private int findAvailableCursor(){
		for (int i = 0; i < cursorCount; i++){
			if (cursors[i].available){
				cursors[i].available = false;
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public float[] read() throws IOException {
		float[] vals;
		trackCollector[0] = 0.0f;
		trackCollector[1] = 0.0f;
		// Sums every playing cursor into one reused array, which peek also returns. Several notes
		// together can exceed [-1,1].
		for (ClipCursor c : cursors) {
			if (c.playing) {
				c.get();
				vals = c.audioVals;
				trackCollector[0] += vals[0];
				trackCollector[1] += vals[1];
			}
		}

		return trackCollector;
	}

	@Override
	public float[] peek() {
		return trackCollector;
	}
}
