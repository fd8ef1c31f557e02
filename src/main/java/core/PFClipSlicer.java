package core;

import effects.PFPeekable;

import java.io.IOException;
import java.util.Random;

import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Plays random slices of a clip back to back through two read cursors. While one slice fades out
 * over overlap frames, the next one fades in.
 */
public class PFClipSlicer implements PFMixerTrack, PFPeekable {

	//class variables
	private volatile boolean running;
	private PFClipData clip; //the clip being 'sliced'
	private float[] outRL = new float[2]; //output array
	private volatile float volumeRight, volumeLeft;
	private volatile float pan;
	private int frameLength; //the total length of the source clip in sample frames
	private int lastStartFrame; //the index of the last frame allowed to start playback of a slice
	private int cursorA, cursorB; //the 'read' pointers for sliceA and sliceB, which are played alternately
	private int counter; //delay counter for alternating playback of sliceA and sliceB
	private int sliceSize; //size of the slices in frames; this is essentially 'granularity' 
	private int overlap; //overlap between sliceA and sliceB for alternating playback
	private int pegs; //the number of 'pegs' that get thrown into a hat to create the slices
	private int pegSize; //the size of the pegs in frames; this allows you control the mean length of the chunks that get taken out of the buffer
	private int phase; //the phase, in frames, of the first slice after randomization
	private Random random; //the random number generator
	int stateswitch;
	private float[] retval = new float[2];
	
	//accessors/modifiers
	@Override
	public boolean isRunning() {
		return running;
	}
	@Override
	public void setRunning(boolean running) {
		this.running = running;
	}
	public void setSliceSize(int sliceSize){
		this.sliceSize = sliceSize;
		// the start limits follow the slice size, as in the constructor
		this.lastStartFrame = frameLength - sliceSize + 1;
		this.pegs = lastStartFrame / pegSize;
	}
	public void setOverlap(int overlap){
		this.overlap = overlap;
	}
	/**
	 * Splits the volume using the pan set by the last play call.
	 */
	public void setVolume(float volume){
		volumeLeft = volume * ((pan + 1f)/2f);
		volumeRight = volume - volumeLeft;
	}

	//constructors
	public PFClipSlicer(PFClipData clip) throws UnsupportedAudioFileException, IOException{
		this(clip, 11025, 16, 1, 0); //default values for slice size, overlap, peg size, and phase
	}
	public PFClipSlicer(PFClipData clip, int sliceSize, int overlap) throws UnsupportedAudioFileException, IOException{
		this(clip, sliceSize, overlap, 1, 0); //default values for peg size and phase
	}
	public PFClipSlicer(PFClipData clip, int sliceSize, int overlap, int pegSize, float phase) throws UnsupportedAudioFileException, IOException{
		this.clip = clip; 
		this.frameLength = clip.getClipLengthInFrames();
		random = new Random();
		this.sliceSize = sliceSize;
		this.overlap = overlap;		
		// One past the highest start frame that keeps a whole slice inside the clip; e.g. 44100
		// frames with slices of 11025 gives 33076.
		this.lastStartFrame = frameLength - sliceSize + 1; 
		this.pegSize = pegSize;
		// Starts are multiples of pegSize, so pegs must be at least 1, or Random.nextInt throws
		// when a slice is picked.
		this.pegs = lastStartFrame / pegSize;
		// Only the fractional part is kept; e.g. 1.25 with pegSize 4 shifts every start by 1
		// frame.
		phase %= 1f;
		this.phase = (int)(pegSize * phase);
		
		System.out.println("frameLength:" + frameLength);
		System.out.println("granuleSize:" + sliceSize);
		System.out.println("abRollSize:" + overlap);
		System.out.println("pegSize:" + pegSize);
		System.out.println("pegs:" + pegs);
		System.out.println("phase:" + phase + " = " + this.phase + " frames");
		System.out.println("lastStartFrame:" + lastStartFrame);
		
		// The first slice starts at frame 0 with no fade-in, so it plays alone this long before
		// its fade-out.
		this.counter = sliceSize - overlap;
		
	}
	
	//public methods
	public void play(){
		play(1, 0);
	}
	public void play(float volume){
		play(volume, 0);
	}
	public void play(float volume, float pan){
		this.pan = pan;
		volumeLeft = volume * ((pan + 1f)/2f);
		volumeRight = volume - volumeLeft;
		running = true;
	}
	public void stop(){
		running = false;
	}
	
	@Override
	public float[] read() throws IOException{
		if(running){
			// States cycle: 0 is A alone, 1 fades A to B, 2 is B alone, 3 fades B to A. Each slice
			// spans overlap + (sliceSize - 2*overlap) + overlap = sliceSize frames; e.g. 16 +
			// 10993 + 16 with the defaults.
			// A state of no frames, such as a fade without overlap, is passed over at once.
			while(counter < 1){
				if(stateswitch % 2 == 0){ //state 0 or 2
					counter = overlap;
					if(stateswitch == 0){ //state 0 - grab new sliceB
						cursorB = getNextStart();
					}else{ //stateswitch == 2
						cursorA = getNextStart(); //grab new sliceA
					}
				}else{ //state 1 or 3
					counter = sliceSize - 2 * overlap;
				}
			
				stateswitch++;
				// Wraps the state back to 0 after 3.
				stateswitch &= 3;
			}
		
		try{
			switch(stateswitch){
				case 0:
					clip.get(cursorA++, outRL);
					break;
				case 1:
					float[] outA = new float[2];
					clip.get(cursorA++, outA);
					float[] outB = new float[2];
					clip.get(cursorB++, outB);
					// counter runs from overlap down to 1, so A's weight falls and B's rises; e.g.
					// with overlap 16, counter 4 gives A 4/16.
					outRL = lerpAB(outA, outB, counter);
					break;
				case 2:
					clip.get(cursorB++, outRL);
					break;
				case 3:
					outA = new float[2];
					clip.get(cursorA++, outA);
					outB = new float[2];
					clip.get(cursorB++, outB);
					outRL = lerpAB(outB, outA, counter);
					break;
			}
		}catch(ArrayIndexOutOfBoundsException e){
			// An out-of-range cursor ends the whole process after printing the cursors.
			System.out.println("crash A:" + cursorA);
			System.out.println("crash B:" + cursorB);
			System.out.println("crash counter:" + counter);
			System.out.println(e);
			System.exit(0);
		}
		// A pan of +1 sends all volume to index 1 and -1 sends it to index 0.
		outRL[0] *= volumeRight;
		outRL[1] *= volumeLeft;
		counter--;
		}
		// When stopped, the previous output is returned again.
		return outRL;
	}	
	//private methods
	private float[] lerpAB(float[] a, float[] b, int counter) {
		//lerp over the overlap from b to a if counter is decreasing
		//these are stereo arrays which need to be interpolated for each channel
		retval[0] = (a[0] * counter/overlap) + (b[0] * (overlap - counter) / overlap);
		retval[1] = (a[1] * counter/overlap) + (b[1] * (overlap - counter) / overlap);
		return retval;
	}
	private int getNextStart() {
		int nextStart = random.nextInt(pegs);
		nextStart *= pegSize;
		return nextStart + phase;
	}
	@Override
	public float[] peek(){
		return outRL;
	}
}
