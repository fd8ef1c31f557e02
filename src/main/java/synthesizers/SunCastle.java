/*
 * Six-operator synth built on a pool of Note voices. play claims a free slot, read ticks every
 * playing voice and sums it into the shared stereo frame scaled by the master volume of 0.8, and
 * release swaps each voice to its release envelopes. Each voice drives three carrier/modulator
 * pairs at slightly offset frequencies. Pair 1 has its own carrier and modulator envelopes, while
 * pairs 2 and 3 share one carrier envelope and one modulator envelope. A voice ends when its first
 * carrier cursor is done, whether it is in its attack or its release envelopes.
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

public class SunCastle implements Synth {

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

	private class Note implements Releasable {

		private final FMOp cOp1;
		private final FMOp cOp2;
		private final FMOp cOp3;
		private final FMOp mOp1;
		private final FMOp mOp2;
		private final FMOp mOp3;


		private float noteVolume; //multiply with synthVolume before adding to synthBuffer

		@Override
		public boolean isPlaying() {
			return isPlaying;
		}


		private float frequency;
		private float pan;

		/**
		 * Small detunes spread the three carriers around the pitch, and each modulator sits at a
		 * fixed ratio to it. Pitch 100 gives carriers 100.3, 99.6 and 100, and modulators 1200.3,
		 * 100.1 and 100.3.
		 */
		private void setFrequency(float frequency) {
			this.frequency = frequency;
			cOp1.setFrequency(frequency * 1.003F);
			cOp2.setFrequency(frequency * 0.996F);
			cOp3.setFrequency(frequency);

			mOp1.setFrequency(frequency * 12.003F);
			mOp2.setFrequency(frequency * 1.001F);
			mOp3.setFrequency(frequency * 1.003F);
		}


		private volatile boolean isPlaying = false;
		private volatile boolean isAvailable = false;

		private float modDepth;

		private volatile Envelope currentC1Env;
		private volatile Envelope currentC23Env;
		private volatile Envelope currentM1Env;
		private volatile Envelope currentM23Env;
		private EnvCursor c1EnvCursor;
		private EnvCursor c23EnvCursor;
		private EnvCursor m1EnvCursor;
		private EnvCursor m23EnvCursor;

		private NoteListener[] listeners;

		/**
		 * Builds three carrier operators, three modulator operators and four cursors, one per
		 * envelope slot. modDepth starts at masterModDepth, but play overwrites it.
		 */
		Note() {

			cOp1 = new OpPML();
			cOp2 = new OpPML();
			cOp3 = new OpPML();
			mOp1 = new OpN();
			mOp2 = new OpN();
			mOp3 = new OpFB(0.0F);

			c1EnvCursor = new EnvCursor();
			c23EnvCursor = new EnvCursor();
			m1EnvCursor = new EnvCursor();
			m23EnvCursor = new EnvCursor();
			c1EnvCursor.value = c1EnvStartVal;
			c23EnvCursor.value = c1EnvStartVal;
			m1EnvCursor.value = m1EnvStartVal;
			m23EnvCursor.value = c1EnvStartVal;


			modDepth = masterModDepth;

			isAvailable = true;
		}

		/**
		 * Cursor values are reset to the start values and then initialized against the attack
		 * envelopes. The envelopes must be assigned first, because initializeEnvCursors uses
		 * whichever envelopes are current.
		 */
		private Releasable play(NoteListener[] listeners) {

			currentC1Env = c1Envelope;
			currentC23Env = c23Envelope;
			currentM1Env = m1Envelope;
			currentM23Env = m23Envelope;
			c1EnvCursor.value = c1EnvStartVal;
			c23EnvCursor.value = c1EnvStartVal;
			m1EnvCursor.value = m1EnvStartVal;
			m23EnvCursor.value = m1EnvStartVal;
			initializeEnvCursors();

			this.listeners = listeners;
			for (NoteListener listener: listeners)
				listener.noteStart(new PlayableNoteEvent(this));
			isPlaying = true;

			return this;
		}

		@Override
		public void release() {
			if (isPlaying) {

				// During release all carriers share crEnvelope and all modulators share
				// mrEnvelope. The envelope fields are switched before initializeEnvCursors runs,
				// because it reads them.
				currentC1Env = crEnvelope;
				currentC23Env = crEnvelope;
				currentM1Env = mrEnvelope;
				currentM23Env = mrEnvelope;

				initializeEnvCursors();

				for (NoteListener listener: listeners)
					listener.noteRelease(new PlayableNoteEvent(this));
			}
		}
		/**
		 * Re-initializes each cursor from the envelope now current for it, passing the note's
		 * frequency. Both play and release call it.
		 */
		private void initializeEnvCursors() {
			currentC1Env.initializeCursor(c1EnvCursor, frequency);
			currentC23Env.initializeCursor(c23EnvCursor, frequency);
			currentM1Env.initializeCursor(m1EnvCursor, frequency);
			currentM23Env.initializeCursor(m23EnvCursor, frequency);
		}

		/**
		 * Frees the slot and fires noteEnd. Once isAvailable is true, getAvailableNote may put a
		 * new Note in the slot, while this Note object still finishes its listener calls.
		 */
		private void update() {

			isPlaying = false;

			isAvailable = true;

			for (NoteListener listener: listeners)
				listener.noteEnd(new PlayableNoteEvent(this));

		}

		private void read(float[] synthBuffer) {
			if (isPlaying) {

				currentC1Env.tick(c1EnvCursor, frequency);
				currentC23Env.tick(c23EnvCursor, frequency);
				currentM1Env.tick(m1EnvCursor, frequency);
				currentM23Env.tick(m23EnvCursor, frequency);

				// Pair 1 is scaled by its own carrier envelope. Pairs 2 and 3 share the m23
				// modulator value and are summed before the shared c23 carrier envelope scales
				// them; then the two results are added.
				float noteVal = vmCarrier.get(c1EnvCursor.value) * cOp1.get(vmModulator.get(m1EnvCursor.value) * mOp1.get() * modDepth);
				float noteVal23 = cOp2.get(vmModulator.get(m23EnvCursor.value) * mOp2.get() * modDepth);
				noteVal23 += cOp3.get(vmModulator.get(m23EnvCursor.value) * mOp3.get() * modDepth);
				noteVal23 *= vmCarrier.get(c23EnvCursor.value);

				noteVal += noteVal23;

				// Checked on every sample with no test of which envelope is current, so the note
				// ends when the c1 cursor is done in either its attack or its release envelope.
				if (c1EnvCursor.done) {
					update();
				}


				// pan is in [0, 1] here, so input pan -1 sends everything to synthBuffer[0] and
				// input pan 0 splits the sample evenly.
				synthBuffer[1] += noteVal * noteVolume * pan;
				synthBuffer[0] += noteVal * noteVolume * (1-pan);
			}

		}
		@Override
		public float getMainEnvelopeValue() {
			return c1EnvCursor.value;
		}
	}

	private final Note[] notes;


	private VolumeMap vmCarrier;
	private VolumeMap vmModulator;

	/**
	 * Assigned in the constructor. The attack rate, level and scaling arrays below hold one entry
	 * per stage: four stages for the attack envelopes and one for each release envelope.
	 */
	private final float c1EnvStartVal;
	private final float[] c1Rates =		{9E-08F, 0.005F, -0.0002F, -1.8E-06F};
	private final float[] c1Levels =  				{0.001F, 1.0F, 0.9F, 0.0F};
	private final float[] c1Scaling = 				{0.0F, 0.0F, 0.0F, 0.001F};
	private final Envelope c1Envelope;

	/**
	 * c23Envelope and m23Envelope have no scaling arrays of their own; the constructor passes them
	 * c1Scaling and m1Scaling.
	 */
	private final float[] c23Rates =	{9E-08F, 0.005F, -0.0002F, -1.8E-06F};
	private final float[] c23Levels =  				{0.001F, 1.0F, 0.95F, 0.0F};
	private final Envelope c23Envelope;

	private final float[] crRates = 	{-3E-06F};
	private final float[] crLevels = 				{0.0F};
	private final float[] crScaling = 				{0.0F};
	private final Envelope crEnvelope;


	private final float m1EnvStartVal;
	private final float[] m1Rates =		{9E-08F, 0.005F, -5E-05F, -3E-06F};
	private final float[] m1Levels =  				{0.001F, 0.99F, 0.88F, 0.0F};
	private final float[] m1Scaling = 				{0.0F, 0.0F, 0.0F, 0.003F};
	private final Envelope m1Envelope;

	private final float[] m23Rates =	{9E-08F, 0.005F, -5E-05F, -3E-06F};
	private final float[] m23Levels =  				{0.001F, 0.99F, 0.92F, 0.0F};
	private final Envelope m23Envelope;


	private final float[] mr1Rates =	{-1E-06F};
	private final float[] mr1Levels =  				{0.0F};
	private final float[] mr1Scaling = 				{0.0F};
	private final Envelope mrEnvelope;

	/**
	 * play reads this for each new note, so setModDepth changes only notes started afterwards, and
	 * playing voices keep their own modDepth.
	 */
	private volatile float masterModDepth;
	public void setModDepth(float md) {
		masterModDepth = md;
	}


	float[] synthBuffer = new float[2];

	/**
	 * The start values and masterModDepth are assigned before the pool is built, because each Note
	 * constructor reads them.
	 */
	public SunCastle(int polyphony) {
		synthMasterVolume = 0.8F;

		vmCarrier = new VolumeMap( VolumeMapMaker.makeX6VolumeMap() );
		vmModulator = new VolumeMap( VolumeMapMaker.makeReverseCosVolumeMap() );

		c1EnvStartVal = 0;
		c1Envelope = new Envelope(c1Rates, c1Levels, c1Scaling);

		c23Envelope = new Envelope(c23Rates, c23Levels, c1Scaling);

		crEnvelope = new Envelope(crRates, crLevels, crScaling);


		m1EnvStartVal = 0;
		m1Envelope = new Envelope(m1Rates, m1Levels, m1Scaling);

		m23Envelope = new Envelope(m23Rates, m23Levels, m1Scaling);

		mrEnvelope = new Envelope(mr1Rates, mr1Levels, mr1Scaling);

		masterModDepth = 5;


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
		// Each read advances every playing voice by one sample. The returned array is the same
		// instance every time and is overwritten by the next call.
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
	 * These overloads default to volume 1, centered pan and no listeners.
	 */
	public Releasable play(float pitch) throws IllegalStateException {

		return play(pitch, 1.0F, 0.0F, new NoteListener[0]);
	}

	public Releasable play(float pitch, float volume) throws IllegalStateException {

		return play(pitch, volume, 0.0F, new NoteListener[0]);
	}

	public Releasable play(float pitch, float volume, float pan) {

		return play(pitch, volume, pan, new NoteListener[0]);
	}

	@Override
	public Releasable play(float pitch, float volume, float pan, NoteListener[] listeners)
			{
		// If every slot is busy, a new Note outside the pool is returned; read never visits it,
		// and its release does nothing.
		try {
			Note note = getAvailableNote();

			note.setFrequency(pitch);
			// With the default masterModDepth of 5, volume 1 gives modDepth 10 and volume 0.5
			// gives 7.5, and volume 0 still leaves 5.
			note.noteVolume = volume;
			// louder notes get more modulation
			note.modDepth = 5.0F + volume * masterModDepth;
			// map pan from [-1, 1] to [0, 1]
			note.pan = (pan + 1)/2;
			return note.play(listeners);
		} catch (IllegalStateException e) {
			System.out.println("SunPiano note unavailable");
			return new Note();
		}

	}

	private Note getAvailableNote() throws IllegalStateException {

		// Scans the slots in order and takes the first free one.
		for (int i = 0; i < notes.length; i++) {
			if (notes[i].isAvailable) {
				// A held note can end by itself, so every play gets a new Note in the free slot:
				// a handle kept from the slot's last note then releases nothing.
				Note note = notes[i] = new Note();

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
	 * Throws IllegalStateException to the caller, uncaught, when no playing voice has exactly this
	 * frequency.
	 */
	public Releasable release(float frequency) throws IllegalStateException {
		Releasable note = findNote(frequency);
		note.release();
		return note;
	}

	// Finds the first note in the array that is playing at frequency. Note that this may not be the note most recently played.
	private Releasable findNote(float frequency) {
		for (Note note: notes) {
			if (note.isPlaying && note.frequency == frequency) {
				return note;
			}
		}

		throw new IllegalStateException();
	}
}
