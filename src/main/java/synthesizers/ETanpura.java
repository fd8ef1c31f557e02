/*
 * Mixes a fixed pool of FM voices into one stereo frame per read call. play claims a free Note,
 * sets its operator frequencies, gain and pan, points its six envelope cursors at the attack
 * envelopes, and marks it playing; release moves the same cursors onto the release envelopes. Each
 * read ticks every playing note's envelopes, builds two carrier stacks and adds them into a shared
 * two-slot buffer, which is then scaled by the master volume. A note frees itself from inside read
 * once its first carrier cursor finishes on the release envelope.
 */
package synthesizers;

import events.NoteListener;
import events.PlayableNoteEvent;
import events.Releasable;

import java.io.IOException;

import synthParts.EnvCursor;
import synthParts.Envelope;
import synthParts.FMOp;
import synthParts.OpFB;
import synthParts.OpN;
import synthParts.OpPML;
import synthParts.Synth;
import synthParts.VolumeMap;
import synthParts.VolumeMapMaker;

public class ETanpura implements Synth {
	
	/**
	 * Set true by the constructor and changed only through setRunning.
	 */
	private volatile boolean running;
	@Override
	public boolean isRunning() {
		return running;
	}
	@Override
	public void setRunning(boolean running) {
		this.running = running;		
	}

	/**
	 * Applied to both channels after all notes are summed, so it scales the whole mix.
	 */
	private volatile float synthMasterVolume = 0.8f;
	/**
	 * Length is the polyphony; when every slot is taken, play returns a note that read never
	 * mixes.
	 */
	private final Note[] notes; 
	/**
	 * Shared by all notes: vmCarrier turns carrier envelope values into gain, vmModulator turns
	 * modulator envelope values into modulation amount.
	 */
	private VolumeMap vmCarrier     = new VolumeMap(VolumeMapMaker.makeX6VolumeMap());
	private VolumeMap vmModulator   = new VolumeMap(VolumeMapMaker.makeReverseCosVolumeMap());

	private final float c1EnvStartVal = 0.0f;
	/**
	 * Each envelope takes per-stage arrays of rates, levels and scaling; rates are signed,
	 * positive toward a higher level and negative toward a lower one, e.g. from start 0, c1 rises
	 * to 0.6, then to 1.0, then falls to 0.5.
	 */
	private final float[] c1Rates =   {0.0014f, 0.000012f, 0f-0.00000076f};
	private final float[] c1Levels =  {0.6f, 1.0f, 0.5f};
	private final float[] c1Scaling = {0.0f, 0.001f, 0.001f};
	private final Envelope c1Envelope = new Envelope(c1Rates, c1Levels, c1Scaling);

	private final float c2EnvStartVal = 0.0f;             
	private final float[] c2Rates =   {0.0014f, 0.000010f,  0f-0.00000038f};
	private final float[] c2Levels =  {0.65f, 1.0f, 0.85f};
	private final float[] c2Scaling = {0.0f, 0.001f, 0.001f};
	private final Envelope c2Envelope = new Envelope(c2Rates, c2Levels, c2Scaling);

	/**
	 * One falling stage to 0, used by both carriers after release.
	 */
	private final float[] crRates =   {0f-0.000004f};
	private final float[] crLevels =  {0.0f};
	private final float[] crScaling = {0.0f};
	private final Envelope crEnvelope = new Envelope(crRates, crLevels, crScaling);

	private final float m1EnvStartVal = 0.0f;
	private final float[] m1Rates =   {0.0009f, 0.f-0.000006f};                      
	private final float[] m1Levels =  {0.8f, 0.4f};                         
	private final float[] m1Scaling = {0.0f, 0.000000f};
	private final Envelope m1Envelope = new Envelope(m1Rates, m1Levels, m1Scaling);

	private final float m2EnvStartVal = 0f;
	private final float[] m2Rates =   {0.00015f, 0f-0.0000045f, 0f-0.00000058f};
	private final float[] m2Levels =  {1.0f, 0.99f, 0.1f};
	private final float[] m2Scaling = {0.0f, 0.0f, 0.0f};
	private final Envelope m2Envelope = new Envelope(m2Rates, m2Levels, m2Scaling);

	private final float m3EnvStartVal = 0f;
	private final float[] m3Rates =   {0.0015f, 0f-0.00036f, 0f-0.0000017f};
	private final float[] m3Levels =  {1.0f, 0.9f, 0.1f};
	private final float[] m3Scaling = {0.0f, 0.0f, 0.0f};         
	private final Envelope m3Envelope = new Envelope(m3Rates, m3Levels, m3Scaling);

	private final float m4EnvStartVal = 0f;
	private final float[] m4Rates =   {0.0015f, 0f-0.00045f, 0f-0.0000017f};
	private final float[] m4Levels =  {1.0f, 0.9f, 0.0f};
	private final float[] m4Scaling = {0.0f, 0.0f, 0.0f};         
	private final Envelope m4Envelope = new Envelope(m4Rates, m4Levels, m4Scaling);

	/**
	 * Release for all four modulators; its rate is half the carriers' release rate in magnitude.
	 */
	private final float[] mrRates =   { 0f-0.000002f };
	private final float[] mrLevels =  { 0.0f };
	private final float[] mrScaling = { 0.0f };
	private final Envelope mrEnvelope = new Envelope(mrRates, mrLevels, mrScaling);

	public ETanpura(int polyphony) {
		notes = new Note[polyphony];
		for (int i = 0; i < polyphony; i++) {
			notes[i] = new Note();
		}
		running = true;
	}

	/**
	 * One reused frame: index 0 gets the (1 - pan) share, index 1 the pan share; read returns this
	 * same array each time.
	 */
	float[] synthBuffer = new float[2];

	@Override
	public float[] read() throws IOException {
		// Cleared first because every note adds into the slots rather than setting them.
		synthBuffer[0] = 0f;
		synthBuffer[1] = 0f;
		for (Note note : notes) {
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

	public Releasable play(float freq) throws IllegalStateException {
		return play(freq, 1f, 0f, new NoteListener[]{});
	}
	public Releasable play(float freq, float volume) throws IllegalStateException {
		return play(freq, volume, 0f, new NoteListener[]{});
	}
	public Releasable play(float freq, float volume, float pan) throws IllegalStateException {
		return play(freq, volume, pan, new NoteListener[]{});
	}
	public Releasable play(float freq, NoteListener[] listeners) throws IllegalStateException {
		return play(freq, 1f, 0f, listeners);
	}
	public Releasable play(float freq, float volume, NoteListener[] listeners) throws IllegalStateException {
		return play(freq, volume, 0f, listeners);
	}

	@Override
	public Releasable play(float freq, float volume, float pan, NoteListener[] listeners) throws IllegalStateException {
		try {
			// Throws IllegalStateException when every slot is taken; the catch turns that into a
			// Note outside notes, so read never mixes it and its release does nothing because it
			// never plays.
			Note note = getAvailableNote();
			note.setFrequency(freq);
			note.noteVolume = volume;
			// map pan from [-1, 1] to [0, 1]
			note.pan = (pan + 1.0f) / 2.0f;
			// For pan, -1 gives 0 (all to index 0), 0 gives 0.5 to each, 1 gives 1. play runs last
			// so frequency, volume and pan are set before the note starts.
			note.play(listeners);			
			return note;
		} catch (IllegalStateException e) {
			System.out.println("ETanpura note unavailable");
			return new Note();
		}
	}

	/**
	 * Clears isAvailable before returning, so this loop does not hand the same note out twice.
	 */
	private Note getAvailableNote() throws IllegalStateException {
		for (Note note : notes) {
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
	 * Releases the first playing note whose frequency equals freq exactly, or throws
	 * IllegalStateException. A released note stays playing until its release ends, so it can still
	 * match here.
	 */
	public Releasable release(float freq) throws IllegalStateException {
		Releasable note = findNote(freq);
		note.release();
		return note;
	}	

	private Releasable findNote(float freq) {
		for (Note note : notes) {
			if (note.isPlaying && (note.frequency == freq)) {
				return note;
			}
		}
		throw new IllegalStateException();
	}

	/**
	 * One voice: cOp2 is modulated by mOp2, which is modulated by the sum of mOp3 and mOp4; cOp1
	 * is modulated by mOp1 alone. Each operator has its own cursor, while the Envelope objects are
	 * shared by all notes.
	 */
	class Note implements Releasable {

		private final FMOp cOp1;
		private final FMOp cOp2;
		private final FMOp mOp1;
		private final FMOp mOp2;
		private final FMOp mOp3;
		private final FMOp mOp4;
		private float noteVolume;
		private float frequency;
		private float pan;

		/**
		 * True from play until update ends the note; read skips the note while false.
		 */
		private volatile boolean isPlaying;
		@Override
		public boolean isPlaying() {
			return isPlaying;
		}

		/**
		 * Cleared by getAvailableNote when claimed, set again only by update or the constructor.
		 */
		private volatile boolean isAvailable = false;
		private float modDepth1;
		private float modDepth2;
		private float modDepth3;
		private float modDepth4;

		private void setFrequency(float frequency) {
			this.frequency = frequency;
			// cOp1 gets a fixed 1 whatever the note frequency; the others track it, e.g. at 220
			// mOp2 runs at 219.34, mOp3 at 221.1 and mOp4 at 879.56.
			cOp1.setFrequency(1f);
			mOp1.setFrequency(frequency);
			cOp2.setFrequency(frequency);
			mOp2.setFrequency(frequency * 0.997f);
			mOp3.setFrequency(frequency * 1.005f);
			mOp4.setFrequency(frequency * 3.998f);		
		}

		Note() {
			isPlaying = false;
			cOp1 = new OpPML();
			mOp1 = new OpFB(570.0f);
			cOp2 = new OpPML();
			mOp2 = new OpPML();
			mOp3 = new OpN();
			mOp4 = new OpN(); 

			c1EnvCursor = new EnvCursor();
			c2EnvCursor = new EnvCursor();
			m1EnvCursor = new EnvCursor();       
			m2EnvCursor = new EnvCursor();
			m3EnvCursor = new EnvCursor();            
			m4EnvCursor = new EnvCursor();
			setCursorsToStartValues();

			// Depths scale each modulator's output before it reaches its target, e.g. modDepth2 =
			// 290 * 1.2 = 348, modDepth3 = 132, modDepth4 = 168.
			modDepth1 = 270f;
			float modModulator = 1.2f;
			modDepth2 =  290.0f * modModulator;
			modDepth3 =  110.0f * modModulator;        
			modDepth4 =  140.0f * modModulator;
			isAvailable = true;


		}

		/**
		 * Restores each cursor's value to its start value; initializeEnvCursors then prepares the
		 * cursors for the current envelopes.
		 */
		private void setCursorsToStartValues () {
			c1EnvCursor.value = c1EnvStartVal;
			c2EnvCursor.value = c2EnvStartVal;
			m1EnvCursor.value = m1EnvStartVal;       
			m2EnvCursor.value = m2EnvStartVal;
			m3EnvCursor.value = m3EnvStartVal;            
			m4EnvCursor.value = m4EnvStartVal;
		}

		/**
		 * Passes the note frequency, so setFrequency must run before this.
		 */
		private void initializeEnvCursors() {
			currentC1Env.initializeCursor(c1EnvCursor, frequency);
			currentC2Env.initializeCursor(c2EnvCursor, frequency);
			currentM1Env.initializeCursor(m1EnvCursor, frequency);
			currentM2Env.initializeCursor(m2EnvCursor, frequency);
			currentM3Env.initializeCursor(m3EnvCursor, frequency);
			currentM4Env.initializeCursor(m4EnvCursor, frequency);
		}

		/**
		 * Volatile because play and release swap these while read ticks them; a note switches
		 * between the attack set and the release set.
		 */
		private volatile Envelope currentC1Env;
		private volatile Envelope currentC2Env;
		private volatile Envelope currentM1Env;
		private volatile Envelope currentM2Env;
		private volatile Envelope currentM3Env;
		private volatile Envelope currentM4Env;

		private EnvCursor c1EnvCursor;
		private EnvCursor c2EnvCursor;
		private EnvCursor m1EnvCursor;
		private EnvCursor m2EnvCursor;
		private EnvCursor m3EnvCursor;
		private EnvCursor m4EnvCursor;

		private NoteListener[] listeners;

		private Releasable play(NoteListener[] listeners) {
			// Attack envelopes go in first, since the cursors are then initialised against them.
			currentC1Env = c1Envelope;
			currentC2Env = c2Envelope;
			currentM1Env = m1Envelope;
			currentM2Env = m2Envelope;
			currentM3Env = m3Envelope;
			currentM4Env = m4Envelope;

			setCursorsToStartValues();
			initializeEnvCursors();

			// Kept so release and update notify the same listeners.
			this.listeners = listeners;
			for (NoteListener listener : listeners) {
				listener.noteStart(new PlayableNoteEvent(this));
			}
			// Set last, since read only ticks a note once this is true.
			isPlaying = true;
			return this;
		}

		@Override
		public void release() {
			// Does nothing on a note that is not playing, so a note that never started or has
			// ended notifies no listeners.
			if (isPlaying) {

				// Cursors are reset before the envelopes switch, so read never pairs a release
				// envelope with a cursor whose attack is already done. Resetting a cursor does
				// not depend on the envelope.
				initializeEnvCursors();

				currentC1Env = crEnvelope;
				currentC2Env = crEnvelope;
				currentM1Env = mrEnvelope;
				currentM2Env = mrEnvelope;
				currentM3Env = mrEnvelope;
				currentM4Env = mrEnvelope;
				for (NoteListener listener : listeners) {
					listener.noteRelease(new PlayableNoteEvent(this));
				}
			}
		}

		private void update() {
			// Only a released note ends: if c1 finishes on its attack envelope, this check fails
			// and the note keeps playing until release.
			if (currentC1Env == crEnvelope) {
				isPlaying = false;
				for (NoteListener listener : listeners) {
					listener.noteEnd(new PlayableNoteEvent(this));
				}
				// freed only after noteEnd, so a new play cannot swap its listeners in first
				isAvailable = true;
			}
		}

		private void read(float[] synthBuffer) {
			if (isPlaying) {
				// Every cursor advances once per frame, with the note frequency passed on each
				// tick.
				currentC1Env.tick(c1EnvCursor, frequency);
				currentC2Env.tick(c2EnvCursor, frequency);
				currentM1Env.tick(m1EnvCursor, frequency);
				currentM2Env.tick(m2EnvCursor, frequency);
				currentM3Env.tick(m3EnvCursor, frequency);
				currentM4Env.tick(m4EnvCursor, frequency);

				// mOp3 and mOp4 outputs, each scaled by vmModulator of its envelope and by its
				// depth, are summed into mOp2; mOp2's scaled output drives cOp2, weighted by
				// vmCarrier of c2's envelope.
				float noteVal = vmCarrier.get(c2EnvCursor.value) * cOp2.get(vmModulator.get(m2EnvCursor.value) * modDepth2 * mOp2.get(vmModulator.get(m3EnvCursor.value) * modDepth3 * mOp3.get() + vmModulator.get(m4EnvCursor.value) * modDepth4 * mOp4.get()));
				// The second stack adds cOp1, driven by mOp1 scaled by its envelope and modDepth1,
				// and weighted by c1's carrier envelope.
				noteVal += vmCarrier.get(c1EnvCursor.value) * cOp1.get(vmModulator.get(m1EnvCursor.value) * modDepth1 * mOp1.get());

				// c1's cursor alone decides when the note ends; the other cursors are not checked.
				if (c1EnvCursor.done) {
					update();

				}
				// This frame is still mixed even if update has just ended the note, so the final
				// sample is kept.
				synthBuffer[1] += noteVal * noteVolume * pan;
				synthBuffer[0] += noteVal * noteVolume * (1.0f - pan);
			}
		}

		@Override
		public float getMainEnvelopeValue() {
			return c1EnvCursor.value;
		}

	}
}
