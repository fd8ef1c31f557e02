/*
 * Produces stereo samples from a fixed pool of two-operator FM voices, one sample pair per read
 * call. play claims the first free voice, sets its frequency, volume and pan, and starts the
 * shared attack envelopes on that voice's own cursors. release swaps in the release envelopes, and
 * read ticks each playing voice, adds it into one two-slot buffer and scales the sum by the master
 * volume. A voice ends and becomes free again only when its carrier cursor reports done while the
 * release envelope is current. read and peek return the same array, and each read overwrites it.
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

/** Two-operator FM synth: one modulator driving one carrier, each with its own attack and release envelope.
 */
public class SawtoothSynth implements Synth  {

	/**
	 * Only stored and reported here; neither read nor play checks it.
	 */
	private volatile boolean running;
	@Override
	public boolean isRunning() {
		return this.running;
	}
	
	@Override
	public void setRunning( boolean isRunning ) {
		this.running = isRunning;
	}
	
	private volatile float synthMasterVolume;

	/**
	 * Sized once in the constructor; with a polyphony of 0, every play returns the silent fallback
	 * note.
	 */
	private final Note[] notes; // one note per voice of polyphony

	// carrier attack envelope: rates are derived from the levels and timings at 44100 samples per second
	private float[] caLevels = {0.6f, 1.0f, 0.5f};
	private float cEnvStartVal = 0.0f;
	private float[] caTimings = {0.194f, 0.756f, 15.0f};
	/**
	 * Must stay below caLevels, cEnvStartVal and caTimings: Java runs field initializers in
	 * textual order, so if this line came first the maker would receive null arrays.
	 */
	private float[] caRates = EnvelopeRatesMaker.makeDeltasArray(cEnvStartVal, caLevels, 44100, caTimings);
	private float[] caScaling = {0.0f, 0.001f, 0.001f};
	
	/**
	 * Modulator attack rates are given directly here, not derived from timings as the carrier's
	 * are.
	 */
	private float[] maRates = {0.005f, -0.000003f};
	private float[] maLevels = {1.0f, 0.4f};
	private float[] maScaling = {0.0f, 0.0f};
	private float mEnvStartVal = 0.0f;
	
	private float[] crRates = {-0.000004f};
	private float[] crLevels = {0.0f};
	private float[] crScaling = {0.0f};
	
	private float[] mrRates = {-0.000002f};
	private float[] mrLevels = {0.0f};
	private float[] mrScaling = {0.0f};
	
	/**
	 * Built once in the constructor and shared by every voice; each voice passes its own
	 * EnvCursor, so the value and done state that read uses are kept per voice.
	 */
	private final Envelope caEnv;
	private final Envelope crEnv;
	private final Envelope maEnv;
	private final Envelope mrEnv;
	
	/**
	 * Turn an envelope cursor value into a gain: the carrier value sets the output amplitude, and
	 * the modulator value scales the modulation fed to the carrier.
	 */
	private VolumeMap vmCarrier;
	private VolumeMap vmModulator;
	
	public SawtoothSynth( int polyphony ) {
		this.synthMasterVolume = 0.75f;
		this.vmCarrier = new VolumeMap(VolumeMapMaker.makeX6VolumeMap());
		this.vmModulator = new VolumeMap(VolumeMapMaker.makeReverseCosVolumeMap());
		
		this.caEnv = new Envelope(caRates, caLevels, caScaling);
		this.crEnv = new Envelope(crRates, crLevels, crScaling);
		this.maEnv = new Envelope(maRates, maLevels, maScaling);
		this.mrEnv = new Envelope(mrRates, mrLevels, mrScaling);
		
		this.notes = new Note[polyphony];
		for (int i = 0; i < polyphony; i++) {
			this.notes[i] = new Note();
		}
		this.running = true;

	}
	
	/*
	 * Updates the internal state of every playing note then generates polyphonic output from the synth
	 */
	@Override
	public float[] read() throws IOException {
		
		// Cleared first because every voice adds into the buffer; without this step the previous
		// sample would carry over.
		this.synthBuffer[0] = 0.0f;
		this.synthBuffer[1] = 0.0f;
		
		for (Note note : this.notes) {
			note.read(this.synthBuffer);
		}
		
		this.synthBuffer[0] *= this.synthMasterVolume;
		this.synthBuffer[1] *= this.synthMasterVolume;

		// Returns the same array object on every call, so a caller that keeps it sees the next
		// read overwrite it.
		return this.synthBuffer;
	}

	@Override
	public float[] peek() {
		return this.synthBuffer;
	}
	
	public Releasable play( float frequency ) throws IllegalStateException {
		// These overloads fill in full volume, centre pan and no listeners.
		return this.play(frequency, 1.0f, 0.0f, new NoteListener[0]);
	}
	public Releasable play( float frequency, float noteVolume ) throws IllegalStateException {
		return this.play(frequency, noteVolume, 0.0f, new NoteListener[0]);
	}
	public Releasable play( float frequency, float noteVolume, float pan ) throws IllegalStateException {
		return this.play(frequency, noteVolume, pan, new NoteListener[0]);
	}
	public Releasable play( float frequency, NoteListener[] listeners ) throws IllegalStateException {
		return this.play(frequency, 1.0f, 0.0f, listeners);
	}
	public Releasable play( float frequency, float noteVolume, NoteListener[] listeners ) throws IllegalStateException {
		return this.play(frequency, noteVolume, 0.0f, listeners);
	}
	@Override // if no note is free, returns a silent note that is not part of the synth
	public Releasable play( float frequency, float noteVolume, float pan, NoteListener[] listeners ) {
		try{
		Note note = this.getAvailableNote(); 
		note.setFrequency(frequency);
		note.noteVolume = noteVolume;
		// Maps pan from -1..1 to a 0..1 weight for buffer index 1: -1 gives 0 (all into index 0),
		// 0 gives 0.5 to each side, and 1 sends everything to index 1.
		note.pan = (pan + 1.0f) / 2.0f;
		return note.play(listeners);
		} catch (IllegalStateException e) {
			System.out.println("SawtoothSynth note unavailable");
			// The fallback Note is never placed in notes, so read never reaches it, and its
			// release does nothing because isPlaying stays false.
			return new Note();
		}
	}
	/**
	 * Claims the first free voice in array order and marks it taken before the caller configures
	 * it; throws IllegalStateException when every voice is taken.
	 */
	private Note getAvailableNote() throws IllegalStateException {
		for (Note note : this.notes) {
			if (note.isAvailable) {
				note.isAvailable = false; // make unavailable!
				return note;
			}
		}
		throw new IllegalStateException();
	}
	
	public void release( Releasable note ) {
		note.release();
	}
	/**
	 * Releases the first playing voice whose frequency equals the argument exactly. A voice
	 * already in its release stage still counts as playing, so it can be picked again. Throws
	 * IllegalStateException when nothing matches.
	 */
	public Releasable release( float frequency ) throws IllegalStateException {
		Releasable note = this.findNote(frequency);
		note.release();
		return note;
	}
	private Releasable findNote( float frequency ) {
		for (Note note : this.notes) {
			if (note.isPlaying && note.frequency == frequency) {
				return note;
			}
		}
		throw new IllegalStateException();
	}

	/**
	 * One voice. The object stays in notes and is reused for later plays, so a Releasable returned
	 * by play is tied to the slot rather than to one sounding note.
	 */
	class Note implements Releasable {

		private final FMOp cOp1;
		private final FMOp mOp1;
		private float noteVolume;
		private float frequency;
		private float pan;
		private volatile boolean isPlaying = false;
		private volatile boolean isAvailable = false;

		private volatile Envelope currentCEnv;
		private volatile Envelope currentMEnv;
		
		private EnvCursor cEnvCursor;
		private EnvCursor mEnvCursor;
		
		/**
		 * Scales the modulator output before it drives the carrier; every voice uses a fixed 2000.
		 */
		private float modDepth1;
		
		@Override
		public boolean isPlaying() {
			return this.isPlaying;
		}

		private void setFrequency( float frequency ) {
			this.frequency = frequency;
			this.cOp1.setFrequency(frequency);
			this.mOp1.setFrequency(frequency);
		}

		Note() {
			this.isPlaying = false;
			this.cOp1 = new OpPML();
			this.mOp1 = new OpN();
			this.cEnvCursor = new EnvCursor();
			this.mEnvCursor = new EnvCursor();
			this.cEnvCursor.value = cEnvStartVal;
			this.mEnvCursor.value = mEnvStartVal;
			this.modDepth1 = 2000.f;
			this.isAvailable = true;
		}
		

		/**
		 * Initializes both cursors on the attack envelopes and fires noteStart before setting
		 * isPlaying, so read cannot sound the voice before its cursors are ready.
		 */
		private Releasable play( NoteListener[] listeners ) {
			this.currentCEnv = caEnv;
			this.currentMEnv = maEnv;
			this.currentCEnv.initializeCursor(this.cEnvCursor, this.frequency);
			this.currentMEnv.initializeCursor(this.mEnvCursor, this.frequency);

			this.listeners = listeners;
			for (NoteListener listener : listeners) {
				listener.noteStart(new PlayableNoteEvent(this));
			}
			this.isPlaying = true;
			
			return this;
		}
        
        public void release() {
        	if (isPlaying) {
        		// Cursors are reset before the envelopes switch, so read never pairs a release
        		// envelope with a cursor whose attack is already done.
            	crEnv.initializeCursor(this.cEnvCursor, this.frequency);
            	mrEnv.initializeCursor(this.mEnvCursor, this.frequency);
        		this.currentCEnv = crEnv;
            	this.currentMEnv = mrEnv;

            	for (NoteListener listener : this.listeners) {
            		listener.noteRelease(new PlayableNoteEvent(this));
            	}
            }
        }
		
        private NoteListener[] listeners;
		// frees the note once the release envelope has finished
		private void update() {
			// Ends the voice only under the release envelope; if the attack cursor reports done,
			// the voice keeps sounding until it is released.
			if (this.currentCEnv == crEnv) {
				
				isPlaying = false;
				for (NoteListener listener : this.listeners) {
					listener.noteEnd(new PlayableNoteEvent(this));
				}
				// freed only after noteEnd, so a new play cannot swap its listeners in first
				isAvailable = true;
			}
		}

		private void read( float[] synthBuffer ) {
			if (this.isPlaying) {
				// Both envelopes advance one step per read call, so one read is one sample of
				// envelope time.
				this.currentCEnv.tick(this.cEnvCursor, this.frequency);
				this.currentMEnv.tick(this.mEnvCursor, this.frequency);
				// The modulator's mapped envelope level times modDepth1 times its operator output
				// goes into the carrier operator, and the carrier's mapped envelope level scales
				// the result.
				float noteVal = vmCarrier.get(this.cEnvCursor.value) * this.cOp1.get(vmModulator.get(this.mEnvCursor.value) * this.modDepth1 * this.mOp1.get());
				
				// Checked after the sample is computed, so the last sample of the release is still
				// mixed in below.
				if (this.cEnvCursor.done) {
					this.update();
				}
				
				synthBuffer[1] += noteVal * noteVolume * pan;
				synthBuffer[0] += noteVal * noteVolume * (1.0f - pan);
			}
		}

		@Override
		public float getMainEnvelopeValue() {
			return this.cEnvCursor.value;
		}
		
	}
	
	/**
	 * Holds the mixed pair between read calls; indexes 0 and 1 are the two channels that pan
	 * weights.
	 */
	float[] synthBuffer = new float[2];

}
