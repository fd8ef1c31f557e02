/*
 * Produces stereo samples from a fixed pool of FM voices. Each voice sums three carrier operators
 * slightly detuned around the note frequency, each driven by its own modulator at a higher
 * non-integer multiple. All three pairs share one carrier envelope and one modulator envelope per
 * voice, and the modulation depth grows with note volume and an adjustable master depth. play puts
 * a fresh Note in the first free slot, and read ticks each playing voice, adds it into a reused
 * two-slot buffer and scales the sum by the master volume. A voice frees its slot as soon as its
 * carrier cursor reports done, whether the attack or the release envelope is current.
 */
package synthesizers;

import events.NoteListener;
import events.PlayableNoteEvent;
import events.Releasable;

import java.io.IOException;

import synthParts.EnvCursor;
import synthParts.Envelope;
import synthParts.FMOp;
import synthParts.OpN;
import synthParts.OpPML;
import synthParts.Synth;
import synthParts.VolumeMap;
import synthParts.VolumeMapMaker;

public class SpiderBell implements Synth  {
	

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
	 * Applied in every read call, so a change affects all voices from the next sample.
	 */
	public void setMasterVolume( float volume ) {
		synthMasterVolume = volume;
	}
	

	private final Note[] notes; // one note per voice of polyphony
	private VolumeMap vmCarrier;
	private VolumeMap vmModulator;
	
	/**
	 * Carrier envelope of three segments whose last level is 0.0.
	 */
	private final float[] c1Rates = {0.005f, -0.0002f, -0.000002f};
	private final float[] c1Levels = {1.0f, 0.95f, 0.0f};
	private final float[] c1Scaling = {0.0f, 0.0f, 0.001f};
	private final Envelope c1Envelope;
	
	private final float[] crRates = {-0.00002f};
	private final float[] crLevels = {0.0f};
	private final float[] crScaling = {0.0f};
	private final Envelope crEnvelope;
	
	private final float c1EnvStartVal = 0.0f;
	
	private final float m1EnvStartVal = 0.0f;
	private final float[] m1Rates = {0.005f, -0.00005f, -0.000003f};
	private final float[] m1Levels = {0.99f, 0.92f, 0.7f};
	private final float[] m1Scaling = {0.0f, 0.0f, 0.003f};
	private final Envelope m1Envelope;
	
	private final float[] mrRates = {-0.00001f};
	private final float[] mrLevels = {0.0f};
	private final float[] mrScaling = {0.0f};
	private final Envelope mrEnvelope;
	
	public void setModDepth( float depth ) {
		masterModDepth = depth;
	}
	/**
	 * Read only in play, where it sets each new note's modDepth; notes already sounding keep the
	 * depth they started with.
	 */
	private volatile float masterModDepth = 5.0f;
	
	public SpiderBell( int polyphony ) {
		this.synthMasterVolume = 0.8f;
		this.vmCarrier = new VolumeMap(VolumeMapMaker.makeX6VolumeMap());
		this.vmModulator = new VolumeMap(VolumeMapMaker.makeReverseCosVolumeMap());
		this.c1Envelope = new Envelope(c1Rates, c1Levels, c1Scaling);
		this.crEnvelope = new Envelope(crRates, crLevels, crScaling);
		this.m1Envelope = new Envelope(m1Rates, m1Levels, m1Scaling);
		this.mrEnvelope = new Envelope(mrRates, mrLevels, mrScaling);
		
		this.notes = new Note[polyphony];
		for (int i = 0; i < polyphony; i++) {
			this.notes[i] = new Note();
		}
		this.running = true;
	}
	
	/*
	 * Updates the internal state of every playing note then generates polyphonic output from the synth
	 */
	float[] synthBuffer = new float[2];
	@Override
	public float[] read() throws IOException {
		
		// Cleared before mixing because every voice adds into these slots.
		this.synthBuffer[0] = 0.0f;
		this.synthBuffer[1] = 0.0f;
		
		for (Note note : this.notes) {
			note.read(this.synthBuffer);
		}
		
		this.synthBuffer[0] *= this.synthMasterVolume;
		this.synthBuffer[1] *= this.synthMasterVolume;

		// The same array is returned each call and by peek, so it changes on the next read.
		return this.synthBuffer;
	}
	
	@Override
	public float[] peek() {
		return this.synthBuffer;
	}
	
	

	public Releasable play( float frequency ) throws IllegalStateException {
		return this.play(frequency, 1.0f, 0.0f);
	}
	public Releasable play( float frequency, float noteVolume ) throws IllegalStateException {
		return this.play(frequency, noteVolume, 0.0f);
	}
	public Releasable play( float frequency, float noteVolume, float pan ) {
		return this.play(frequency, noteVolume, pan, new NoteListener[0]);
	}
	@Override // if no note is free, returns a silent note that is not part of the synth
	public Releasable play( float frequency, float noteVolume, float pan, NoteListener[] listeners ) {
		// Created before the search so there is something to return when every slot is taken; that
		// Note is not in notes, stays silent, and no message is printed.
		Note note = new Note();
		try{
			note = this.getAvailableNote(); 
		} catch (IllegalStateException e) {
			return note;
		}
		note.setFrequency(frequency);
		// noteVolume also sets modulation depth below: with masterModDepth 5, volume 1 gives 7,
		// 0.5 gives 4.5, and 0 still gives 2.
		note.noteVolume = noteVolume;
		// louder notes get deeper modulation
		note.modDepth = 2.0f + noteVolume * masterModDepth;
		// Maps pan from -1..1 to a 0..1 weight for buffer index 1; 0 puts half of the note in each
		// slot.
		note.pan = (pan + 1.0f) / 2.0f;
		return note.play(listeners);
	}
	/**
	 * Scans slots in order; the Note it replaces is only dropped from the array, and a handle to
	 * it then sees isPlaying false.
	 */
	private Note getAvailableNote() throws IllegalStateException {
		for (int i = 0; i < this.notes.length; i++) {
			if (this.notes[i].isAvailable) {
				// A held note can end by itself, so every play gets a new Note in the free slot:
				// a handle kept from the slot's last note then releases nothing.
				Note note = this.notes[i] = new Note();
				note.isAvailable = false; // make unavailable!
				return note;
			}
		}
		throw new IllegalStateException();
	}
	
	/**
	 * Accepts any Releasable and returns it; a replaced or fallback Note is not playing, so the
	 * call does nothing.
	 */
	public Releasable release( Releasable note ) {
		note.release();
		return note;
	}
	public Releasable release( float frequency ) throws IllegalStateException {
		Releasable note = this.findNote(frequency);
		note.release();
		return note;
	}
	/**
	 * Searches only the Notes currently in the slots and compares frequencies with exact float
	 * equality.
	 */
	private Releasable findNote( float frequency ) {
		for (Note note : this.notes) {
			if (note.isPlaying && note.frequency == frequency) {
				return note;
			}
		}
		throw new IllegalStateException();
	}

	private class Note implements Releasable {

		private final FMOp carrierOp1;
		private final FMOp carrierOp2;
		private final FMOp carrierOp3;
		private final FMOp modulatorOp1;
		private final FMOp modulatorOp2;
		private final FMOp modulatorOp3;
		
		private float noteVolume;
		private float frequency;
		private float pan;
		private float modDepth;
		
		@Override
		public boolean isPlaying() {
			return this.isPlaying;
		}

		// three slightly detuned carriers, each with its own non-integer-ratio modulator
		private void setFrequency( float frequency ) {
			// For frequency 440: carriers at 440, 442.2 and 438.24, modulators at 1038.4, 1557.6
			// and 2596.
			this.frequency = frequency;
			this.carrierOp1.setFrequency(frequency);
			this.carrierOp2.setFrequency(frequency * 1.005f);
			this.carrierOp3.setFrequency(frequency * 0.996f);
			this.modulatorOp1.setFrequency(frequency * 2.36f);
			this.modulatorOp2.setFrequency(frequency * 3.54f);
			this.modulatorOp3.setFrequency(frequency * 5.9f);
		}
		
		private volatile boolean isPlaying;
		private volatile boolean isAvailable = false;

		private volatile Envelope currentC1Env;
		private volatile Envelope currentM1Env;
		private EnvCursor c1EnvCursor;
		private EnvCursor m1EnvCursor;
		
		Note() {
			this.isPlaying = false;
			this.carrierOp1 = new OpPML();
			this.carrierOp2 = new OpPML();
			this.carrierOp3 = new OpPML();
			this.modulatorOp1 = new OpN();
			this.modulatorOp2 = new OpN();
			this.modulatorOp3 = new OpN();
			this.c1EnvCursor = new EnvCursor();
			this.m1EnvCursor = new EnvCursor();
			
			this.c1EnvCursor.value = c1EnvStartVal;
			this.m1EnvCursor.value = m1EnvStartVal;
			this.isAvailable = true;
		}
		
        private NoteListener[] listeners;
		/**
		 * Rewinds both cursors to their start values, initializes them on the attack envelopes and
		 * notifies listeners, then sets isPlaying last so read cannot sound a half-set voice.
		 */
		private Releasable play( NoteListener[] listeners ) {
			this.currentC1Env = c1Envelope;
			this.currentM1Env = m1Envelope;
			this.listeners = listeners;
			
			this.c1EnvCursor.value = c1EnvStartVal;
			this.m1EnvCursor.value = m1EnvStartVal;
			
			this.currentC1Env.initializeCursor(this.c1EnvCursor, this.frequency);
			this.currentM1Env.initializeCursor(this.m1EnvCursor, this.frequency);
			for (NoteListener listener : listeners) {
				listener.noteStart(new PlayableNoteEvent(this));
			}
			this.isPlaying = true;
			
			return this;
		}

        public void release() {
        	// A voice that has already ended has isPlaying false, so a late release changes
        	// nothing and fires no event.
        	if ( this.isPlaying ) {
            	this.currentC1Env = crEnvelope;
            	this.currentM1Env = mrEnvelope;
            	this.currentC1Env.initializeCursor(this.c1EnvCursor, this.frequency);
            	this.currentM1Env.initializeCursor(this.m1EnvCursor, this.frequency);
            	for (NoteListener listener : this.listeners) {
            		listener.noteRelease(new PlayableNoteEvent(this));
            	}
            }
        }
		
		/**
		 * Runs whenever the carrier cursor is done, without checking which envelope is current.
		 * Freeing the slot before noteEnd works because the next play fills the slot with a new
		 * Note rather than reusing this one, so these listeners stay in place.
		 */
		private void update() {
				
				isPlaying = false;
				isAvailable = true;
				for (NoteListener listener : this.listeners) {
					listener.noteEnd(new PlayableNoteEvent(this));
				}
		}
		
		private void read( float[] synthBuffer ) {
			if (this.isPlaying) {
				this.currentC1Env.tick(this.c1EnvCursor, this.frequency);
				this.currentM1Env.tick(this.m1EnvCursor, this.frequency);
				// Each pair scales its modulator output by the mapped modulator level and
				// modDepth, feeds that into its carrier, and scales the carrier output by the
				// mapped carrier level; the three results are summed.
				float noteVal = vmCarrier.get(this.c1EnvCursor.value) * this.carrierOp1.get
						(vmModulator.get(this.m1EnvCursor.value) * this.modDepth * this.modulatorOp1.get());
				
				noteVal += vmCarrier.get(this.c1EnvCursor.value) * this.carrierOp2.get
						(vmModulator.get(this.m1EnvCursor.value) * this.modDepth * this.modulatorOp2.get());
				noteVal += vmCarrier.get(this.c1EnvCursor.value) * this.carrierOp3.get
						(vmModulator.get(this.m1EnvCursor.value) * this.modDepth * this.modulatorOp3.get());
				
				// Tested after the three pairs are summed, so the final sample still reaches the
				// buffer.
				if (this.c1EnvCursor.done) {
					this.update(); 
				}
				
				synthBuffer[1] += noteVal * noteVolume * pan;
				synthBuffer[0] += noteVal * noteVolume * (1.0f - pan);
			}
		}

		@Override
		public float getMainEnvelopeValue() {
			return this.c1EnvCursor.value;
		}
	}

}
