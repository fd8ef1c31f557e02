package core;

import effects.PFPeekable;

import java.io.IOException;

import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * The ClipLooper uses a single PFClipData object and can loop 
 * that object.
 * 
 * It supports a crossfade mode.
 */
public class PFClipLooper implements PFMixerTrack, PFPeekable {
	
	// Where stuff that can be changed may be changed
	private volatile boolean running;
	
	/**
	 * Pointer to audio data
	 */
	private PFClipData clip;
	
	/**
	 * Output array
	 */
	private float[] outRL = new float[2]; 
	
	/**
	 * Start of mixing
	 */
	private int overlapStart; // start of mix
	
	/**
	 * Start of loop
	 */
	private int loopStart; // MUST be less than overlapStart (start,end of loop to jump to / from)

	
	
	/**
	 * Number of frames in the clip
	 */
	private int frameLength; // number of frames in clip
	
	/**
	 * Tracks where we're at in the loop
	 */
	private int cursor;
	
	/**
	 * Are we crossfading?
	 */
	private boolean crossfade;
	
	/**
	 * Volume for right track
	 */
	private volatile float volumeRight;
	
	/**
	 * Volume for left track
	 */
	private volatile float volumeLeft;
	
	/**
	 * panning
	 */
	private volatile float pan;

	public boolean isRunning() {
      return running;
    }

    public void setRunning(boolean running) {
      this.running = running;
    }
	
	public void setCrossfade(boolean crossfade) {
		this.crossfade = crossfade;
	}
	
	public void setVolume(float volume) {
		// pan runs from -1 to 1. Pan -1 sends everything to volumeRight and pan 1 sends everything
		// to volumeLeft. Volume 1 at pan 0 gives 0.5 to each side.
		volumeLeft = (volume) * ((pan+1.0f)/2.0f);
		volumeRight = volume - volumeLeft;
	}
	
	
	/**
	 * Constructor if no mixing
	 * 
	 * @param clip
	 * @throws UnsupportedAudioFileException
	 * @throws IOException
	 */
	public PFClipLooper(PFClipData clip)
	throws UnsupportedAudioFileException, IOException {
		this(clip,0);
	}

	/**
	 * Constructor to create a ClipLooper
	 * 
	 * @param clip
	 * @param overlap
	 * @throws UnsupportedAudioFileException
	 * @throws IOException
	 */
	public PFClipLooper(PFClipData clip, int overlap)
	throws UnsupportedAudioFileException, IOException {

		this.clip = clip;
		frameLength = clip.getClipLengthInFrames();
		// The cap keeps loopStart (overlap) at or below overlapStart (frameLength-overlap), so the
		// head and tail regions never cross.
		if(overlap > (frameLength >> 1)){
			System.out.println("WARNING! Overlap reduced to 1/2 clip length!");
			overlap = frameLength >> 1;
		}
		// With 1000 frames and overlap 100, frames 900 to 999 are mixed with frames 0 to 99, and
		// the loop then jumps to frame 100. With overlap 0 the overlap branch is never reached and
		// the loop restarts at frame 0.
		overlapStart = frameLength - overlap;
		loopStart = overlap; 
		System.out.println("loopstart:" + loopStart);
		System.out.println("overlapstart:" + overlapStart);
	}
	
	/**
	 * We implement the interface with 3 play methods
	 */
	public void play() {
		play(1.0f, 0.0f); // Play at full volume and center panning by default
	}
	public void play(float volume) {
		play(volume,0.0f); // ...and centered panning by default
	}
	public void play(float volume, float pan){
		this.pan = pan;
		setVolume(volume);
		running = true;
	}
	
	public void stop(){
		running = false;
	}
	
	public float[] read() throws IOException {
		/*
		 * When not running, the previous sample is returned again
		 * so there is still output and no abrupt jump in the signal.
		 */
		if (running) {
			// The wrap runs before the read so the cursor is always a valid frame.
			if (cursor >= frameLength) {
				cursor = loopStart;
			}
			if (cursor < overlapStart ){
				clip.get(cursor,outRL);
			} else {
				// From here on outRL is the same array as audioVals, so later plain reads and the
				// volume scaling write into that shared array.
				outRL = get(cursor,crossfade);
			}
			// Channel 0 takes the right gain, matching setVolume.
			outRL[0] *= volumeRight;
			outRL[1] *= volumeLeft;
			cursor++;
		}
		return outRL;
	}
	
	@Override
	public float[] peek() {
		return outRL;
	}
	
	/*
	 * Helper stuff for overlap processing
	 */
	final float[] audioVals = new float[2];
	float aLeft;
	float aRight;
	float bLeft;
	float bRight;
	float fraction;
	
	private float[] get(long cursor,boolean crossfade) {

		// The head frame is cursor-overlapStart, which runs from 0 to overlap-1 across the overlap
		// region.
		clip.get((int)(cursor - overlapStart), audioVals);
		aLeft = audioVals[0];
		aRight = audioVals[1];
		clip.get((int)cursor, audioVals);
		bLeft = audioVals[0];
		bRight = audioVals[1];
		if (crossfade) {
			// The fraction rises from 0 at overlapStart toward 1 at the last frame; at 950 of the
			// example it is 0.5. loopStart cannot be 0 here because this path needs overlap > 0.
			fraction = (float) (cursor - overlapStart) / loopStart; 
			audioVals[0] = (aLeft * fraction) + (bLeft * (1 - fraction));
			audioVals[1] = (aRight * fraction) + (bRight * (1 - fraction));
		} else {
			// Without crossfade both frames are summed, so the output can exceed [-1,1].
			audioVals[0] = aLeft + bLeft;
			audioVals[1] = aRight + bRight;
		}
		return audioVals;
	}

}
