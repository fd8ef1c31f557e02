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
public class PFClipShooterUsesAbs implements PFMixerTrack, Playable, PFPeekable {

	// Where stuff that can be changed may be changed
        private final PFClipData clip;
	final private int cursorCount;
	private final AbstractClipCursor[] cursors;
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
	public PFClipShooterUsesAbs(PFClipData clip, int cursorCount) 
	throws UnsupportedAudioFileException, IOException {
		this.clip = clip;
		this.cursorCount = cursorCount;
		cursors = new AbstractClipCursor[cursorCount];
		for (int i = 0;i < cursorCount; i++){

			// begin with the int version; play() replaces it with the matching cursor type
			cursors[i] = new ClipCursorIntPositive(clip, 1);
		}
		running = false;
	}
	
	/**
	 * We implement the interface with three play methods
	 */
	public void play() {
		// The int literal widens to float, and the three-argument overload then routes whole
		// speeds to the int cursors.
		play(1, 1.0f, 0.0f);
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
		// Whole-number speeds such as 2.0 or -1.0 go to int cursors that read frames directly.
		// Fractional speeds get float cursors that interpolate.
		if (speed == (int) speed){
			return play((int) speed, volume, pan, listeners);
		} else {

			int id = findAvailableCursor();
			if (id >= 0) {
				if (speed > 0) {
					// Each play puts a new cursor in the slot, so a positive speed starts from 0
					// and a negative one from the end.
					cursors[id] = new ClipCursorFloatPositive(clip,speed);
				} else {
					cursors[id] = new ClipCursorFloatNegative(clip,speed);
				}
				// The new object is built with available true, so the claim made by
				// findAvailableCursor on the old object has to be repeated here.
				cursors[id].available = false;
				cursors[id].volumeLeft = volume * ((pan+1.0f)/2.0f);
				cursors[id].volumeRight = volume - cursors[id].volumeLeft;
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
	}

	public Releasable play(int speed, float volume, float pan, NoteListener[] listeners){
		int id = findAvailableCursor();
		if (id >= 0) {
			if (speed > 0) {
				cursors[id] = new ClipCursorIntPositive(clip,speed);
			} else {
				cursors[id] = new ClipCursorIntNegative(clip,speed);
			}
			cursors[id].available = false;
			cursors[id].volumeLeft = volume * ((pan+1.0f)/2.0f);
			cursors[id].volumeRight = volume - cursors[id].volumeLeft;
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
	 * First fit over the slots; a released slot keeps its old cursor object until the next play
	 * replaces it.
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
		trackCollector[0] = 0;
		trackCollector[1] = 0;
		// Slots may be replaced by play() while this loop runs. Each element is read once per
		// pass.
		for (AbstractClipCursor c : cursors) {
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
