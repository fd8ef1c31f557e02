/*
 * Polyphonic two-operator synth that mixes a fixed pool of Note voices into one stereo frame on
 * each read call. play takes the first free voice from the pool, sets its pitch, volume and pan,
 * and starts its carrier and modulator attack envelopes. release, or release(frequency), switches
 * that voice to its release envelopes. read ticks each playing voice, adds it into the shared
 * two-element synthBuffer and scales the sum by the master volume. A voice returns to the pool
 * from inside read once its carrier release envelope reports done, and listeners get noteStart,
 * noteRelease and noteEnd along that path.
 */
package synthesizers;

import events.NoteListener;
import events.PlayableNoteEvent;
import events.Releasable;

import java.io.IOException;

import synthParts.EnvCursor;
import synthParts.Envelope;
import synthParts.EnvelopeRatesMaker;
import synthParts.FMOp;
import synthParts.OpN;
import synthParts.OpPML;
import synthParts.Synth;
import synthParts.VolumeMap;
import synthParts.VolumeMapMaker;

public class SquareSynth implements Synth {
	
	private volatile boolean running;
	
	@Override
	public boolean isRunning() {
		return running;
	}
	
	@Override
	public void setRunning(boolean b) {
		this.running = b;
	}

	private volatile float synthMasterVolume;
	
	/**
	 * One voice: a carrier operator whose input is built from the modulator operator's output,
	 * each with its own envelope and cursor. isAvailable means the pool may hand the voice out,
	 * and isPlaying means read produces sound for it. Both flags are volatile, so a write from one
	 * thread is seen by another thread that reads them.
	 */
	class Note implements Releasable {

		private final FMOp cOp;
		private final FMOp mOp;
		
		
		private float noteVolume; //multiply with synthVolume before adding to synthBuffer
		
		
		
		private float frequency;
		private float pan;
		

			@Override
			public boolean isPlaying() {
				return isPlaying;
			}

			private volatile boolean isPlaying = false;
			private volatile boolean isAvailable = false;
			
			private volatile Envelope currentCEnv;
			private volatile Envelope currentMEnv;
			private EnvCursor cEnvCursor;
			private EnvCursor mEnvCursor;
			
			private float modDepth1;
			
			private NoteListener[] listeners;
			
			
				/**
				 * The modulator runs at twice the carrier's frequency, so pitch 220 gives 220 to
				 * cOp and 440 to mOp. The plain frequency field is what the envelopes receive and
				 * what findNote compares.
				 */
				private void setFrequency(float frequency) {
					this.frequency = frequency;
					cOp.setFrequency(frequency);
					mOp.setFrequency(frequency*2);
				}



			Note() {
				
				cOp = new OpPML();
				mOp = new OpN();
				
				cEnvCursor = new EnvCursor();
				mEnvCursor = new EnvCursor();
				cEnvCursor.value = cEnvStartVal;
				mEnvCursor.value = mEnvStartVal;
				
				
				modDepth1 = 1000;
				
				listeners = new NoteListener[0];
				
				isAvailable = true;
			}
			
			/**
			 * The envelopes and cursors are set before the volatile isPlaying goes true, so a read
			 * that sees the voice as playing finds them already initialized. Listeners get
			 * noteStart before the first sample.
			 */
			private Releasable play(NoteListener[] listeners) {
				currentCEnv = caEnv;
				currentMEnv = maEnv;
				
				currentCEnv.initializeCursor(cEnvCursor, frequency);
				currentMEnv.initializeCursor(mEnvCursor, frequency);
				
				this.listeners = listeners;
				for (NoteListener listener: listeners)
					listener.noteStart(new PlayableNoteEvent(this));
				isPlaying = true;
				
				return this;
			}
			
			@Override
			public void release() {
				// Does nothing on a voice that is not playing, such as one that has already ended
				// or the detached Note that play returns when the pool is full.
				if (isPlaying) {
					
					// Cursors are reset before the envelopes switch, so read never pairs a release
					// envelope with a cursor whose attack is already done.
					crEnv.initializeCursor(cEnvCursor, frequency);
					mrEnv.initializeCursor(mEnvCursor, frequency);
					
					currentCEnv = crEnv;
					currentMEnv = mrEnv;
					
					for (NoteListener listener: listeners)
						listener.noteRelease(new PlayableNoteEvent(this));
				}
			}
			
			// Ends the note once the release envelope has finished.
			private void update() {
				// Reached only from read when the carrier cursor is done. A finished attack
				// envelope is not crEnv, so a held note keeps isPlaying true until release swaps
				// in the release envelopes.
				if (currentCEnv == crEnv) {
					isPlaying = false;
					
					for (NoteListener listener: listeners)
						listener.noteEnd(new PlayableNoteEvent(this));
					
					// freed only after noteEnd, so a new play cannot swap its listeners in first
					isAvailable = true;
				}
			}
			
			private void read(float[] synthBuffer) {
				if (isPlaying) {

					currentCEnv.tick(cEnvCursor, frequency);
					currentMEnv.tick(mEnvCursor, frequency);
					
					
					// The modulator envelope value is mapped through vmModulator and multiplied by
					// modDepth1 (1000) and by the modulator output. That product is the argument
					// to cOp, and cOp's output is scaled by the carrier envelope mapped through
					// vmCarrier.
					float noteVal = vmCarrier.get(cEnvCursor.value) * cOp.get( vmModulator.get(mEnvCursor.value) * modDepth1 * mOp.get() );
					
					
					if (cEnvCursor.done) {
						update();
					}
					
					
					// pan is already in [0, 1] here. A value of 0.5 (input pan 0) puts half the
					// sample in each channel, 1 puts all of it in synthBuffer[1], and 0 puts all
					// of it in synthBuffer[0].
					synthBuffer[1] += noteVal * noteVolume * pan;
					synthBuffer[0] += noteVal * noteVolume * (1-pan);
				}

			}

			@Override
			public float getMainEnvelopeValue() {
				return cEnvCursor.value;
			}
			
	}
	
	private final Note[] notes;
	
	
	private VolumeMap vmCarrier;
	private VolumeMap vmModulator;
	
	/**
	 * caRates is built from the start value, the levels and the timings. cEnvStartVal, caLevels
	 * and caTimings must stay declared above it, because field initializers run in textual order.
	 */
	private float[] caLevels = 		{0.6F, 1.0F,		0.5F};
	private float cEnvStartVal = 0;
	private float[] caTimings =   {0.194F, 0.756F,		15.0F};
	private float[] caRates = EnvelopeRatesMaker.makeDeltasArray(cEnvStartVal, caLevels, 44100, caTimings);
	private float[] caScaling = 	{0.0F, 0.001F, 0.001F};
	
	private float[] maRates = 	{0.005F, -3E-06F};
	private float[] maLevels =  		{1.0F, 0.4F};
	private float[] maScaling = 		{0, 0};
	private float mEnvStartVal = 0;
	
	private float[] crRates = 	{-4E-06F};
	private float[] crLevels = 				{0.0F};
	private float[] crScaling = 				{0.0F};
	
	private float[] mrRates = 	{-2E-06F};
	private float[] mrLevels = 				{0.0F};
	private float[] mrScaling = 				{0.0F};
	
	private final Envelope caEnv;
	private final Envelope crEnv;
	
	private final Envelope maEnv;
	private final Envelope mrEnv;
	
	
	/**
	 * Shared output frame: read zeroes and refills this same array on every call, so a caller
	 * holding the returned array sees it overwritten by the next read. peek returns it without
	 * computing a new frame.
	 */
	float[] synthBuffer = new float[2];
	
	/**
	 * polyphony sets the pool size, and so how many notes can sound at once; with 0, every play
	 * falls back to a detached Note.
	 */
	public SquareSynth(int polyphony) {
		synthMasterVolume = 0.75F;
		
		vmCarrier = new VolumeMap( VolumeMapMaker.makeX6VolumeMap() );
		vmModulator = new VolumeMap( VolumeMapMaker.makeReverseCosVolumeMap() );
		
		caEnv = new Envelope(caRates, caLevels, caScaling);
		crEnv = new Envelope(crRates, crLevels, crScaling);
		
		maEnv = new Envelope(maRates, maLevels, maScaling);
		mrEnv = new Envelope(mrRates, mrLevels, mrScaling);
		
		notes = new Note[polyphony];
		for (int i=0; i<polyphony; i++) {
			notes[i] = new Note();
		}
		
		running = true;
	}

	@Override
	public float[] read() throws IOException {
		
		synthBuffer[0] = 0;
		synthBuffer[1] = 0;
		// Every voice is visited, but those not playing add nothing, so the sum holds only active
		// notes before the master volume of 0.75 scales it.
		for (Note note: notes) {
			
			note.read(synthBuffer);
			
		}
		
		synthBuffer[0] *= synthMasterVolume;
		synthBuffer[1] *= synthMasterVolume;
		return synthBuffer;
	}
	
	@Override
	public float[] peek() {
		return synthBuffer;
	}
	
	/**
	 * These overloads fill in volume 1, pan 0 (centered) and an empty listener array, then
	 * delegate to the four-argument play.
	 */
	public Releasable play(float pitch) throws IllegalStateException {
		
		return play(pitch, 1.0F, 0.0F, new NoteListener[0]);
	}

	public Releasable play(float pitch, float volume) throws IllegalStateException {
		
		return play(pitch, volume, 0.0F, new NoteListener[0]);
	}
	
	public Releasable play(float pitch, float volume, float pan) throws IllegalStateException {
		
		return play(pitch, volume, pan, new NoteListener[0]);
	}
	
	public Releasable play(float pitch, NoteListener[] listeners) throws IllegalStateException {
		
		return play(pitch, 1.0F, 0.0F, listeners);
	}
	
	public Releasable play(float pitch, float volume, NoteListener[] listeners) throws IllegalStateException {
		
		return play(pitch, volume, 0.0F, listeners);
	}
	
	@Override
	public Releasable play(float pitch, float volume, float pan, NoteListener[] listeners)
			throws IllegalStateException {
		// When getAvailableNote throws because every voice is taken, the note is dropped. The Note
		// returned in its place is outside the pool, so read never visits it, and its release does
		// nothing because it never plays.
		try {
			Note note = getAvailableNote();
			
			note.setFrequency(pitch);
			note.noteVolume = volume;
			// map pan from [-1, 1] to [0, 1]
			note.pan = (pan + 1)/2;
			return note.play(listeners);
		} catch (IllegalStateException e) {
			System.out.println("SquareSynth note unavailable");
			return new Note();
		}
		
	}

	/**
	 * Scans in array order and claims the first free voice by clearing isAvailable before
	 * returning it. Busy voices are never taken over.
	 */
	private Note getAvailableNote() throws IllegalStateException {
		
		for (Note note: notes) {
			if (note.isAvailable) {
				
				note.isAvailable = false;
				return note;
			}
		}
		
		throw new IllegalStateException();
	}
	
	public void release(Releasable note) {
		note.release();
	}
	
	/**
	 * Unlike in play, a miss here is not caught: releasing a frequency with no playing voice
	 * throws IllegalStateException to the caller.
	 */
	public Releasable release(float frequency) throws IllegalStateException {
		Releasable note = findNote(frequency);
		note.release();
		return note;
	}
	
	// Finds the first note in the array that is playing at frequency. Note that this may not be the note most recently played.
	private Releasable findNote(float frequency) {
		for (Note note: notes) {
			// The frequency is matched with exact float equality, so it must be the same value
			// that was passed to play.
			if (note.isPlaying && note.frequency == frequency) {
				return note;
			}
		}
		
		throw new IllegalStateException();
	}
}
