/*
 * Plays a short FM click on a fixed pool of voices. play claims a free Note, sets its pitch,
 * volume and pan, and starts both envelopes, while read is called once per sample to sum every
 * playing note into one shared two-slot buffer. A note frees itself from inside read when its
 * carrier envelope cursor reports done, whether that is the strike envelope or the release
 * envelope. All notes share the synth's envelopes and volume maps; each note's own state is held
 * in its envelope cursors and operators.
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

/**
 * A short metallic click: two carriers on deeply swung inharmonic modulators, struck at once and
 * gone within 80 ms by itself, as the game never releases its clicks.
 */
public class HexaraKatuk implements Synth {

	/**
	 * Only stored and reported; neither read nor play checks it.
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

	/**
	 * Fixed at construction: with polyphony 0, every play gets the detached silent note.
	 */
	private final Note[] notes; // one note per voice of polyphony
	private final VolumeMap vmCarrier = new VolumeMap(VolumeMapMaker.makeX6VolumeMap());
	private final VolumeMap vmModulator = new VolumeMap(VolumeMapMaker.makeReverseCosVolumeMap());

	// strike in 1 ms, then a fall to silence over 80 ms
	private final float[] c1Rates = {0.0227f, -0.00028f};
	private final float[] c1Levels = {1.0f, 0.0f};
	private final float[] c1Scaling = {0.0f, 0.0f};
	private final Envelope c1Envelope = new Envelope(c1Rates, c1Levels, c1Scaling);

	/**
	 * Release replaces only the carrier's envelope with this single fall to 0; the modulator keeps
	 * decaying on m1Envelope.
	 */
	private final float[] crRates = {-0.0023f};
	private final float[] crLevels = {0.0f};
	private final float[] crScaling = {0.0f};
	private final Envelope crEnvelope = new Envelope(crRates, crLevels, crScaling);

	/**
	 * Stays the modulator envelope for the whole note, since release never swaps it.
	 */
	private final float[] m1Rates = {0.0227f, -0.00057f};
	private final float[] m1Levels = {1.0f, 0.0f};
	private final float[] m1Scaling = {0.0f, 0.0f};
	private final Envelope m1Envelope = new Envelope(m1Rates, m1Levels, m1Scaling);

	public HexaraKatuk( int polyphony ) {
		this.notes = new Note[polyphony];
		for (int i = 0; i < polyphony; i++) {
			this.notes[i] = new Note();
		}
		this.running = true;
	}

	/**
	 * One array is reused for every sample, so the array returned by read or peek is overwritten
	 * by the next read; peek gives the last frame without advancing any note.
	 */
	float[] synthBuffer = new float[2];
	@Override
	public float[] read() throws IOException {
		this.synthBuffer[0] = 0.0f;
		this.synthBuffer[1] = 0.0f;
		for (Note note : this.notes) {
			note.read(this.synthBuffer);
		}
		return this.synthBuffer;
	}

	@Override
	public float[] peek() {
		return this.synthBuffer;
	}

	@Override // if no note is free, returns a silent note that is not part of the synth
	public Releasable play( float frequency, float noteVolume, float pan, NoteListener[] listeners ) {
		// The fallback note is never put in notes, so read never reaches it, and its release does
		// nothing because it never plays.
		Note note = new Note();
		try {
			note = this.getAvailableNote();
		} catch (IllegalStateException e) {
			return note;
		}
		note.setFrequency(frequency);
		note.noteVolume = noteVolume;
		// Maps pan from the range -1 to 1 onto 0 to 1; pan 0 gives 0.5, an equal share to both
		// slots, and pan -1 gives 0, everything into slot 0.
		note.pan = (pan + 1.0f) / 2.0f;
		return note.play(listeners);
	}

	private Note getAvailableNote() throws IllegalStateException {
		for (Note note : this.notes) {
			if (note.isAvailable) {
				// Claimed before it is returned, so a second play cannot pick the same voice;
				// update gives it back.
				note.isAvailable = false;
				return note;
			}
		}
		throw new IllegalStateException();
	}

	private class Note implements Releasable {

		private final FMOp carrierOp1 = new OpPML();
		private final FMOp carrierOp2 = new OpPML();
		private final FMOp modulatorOp1 = new OpN();
		private final FMOp modulatorOp2 = new OpN();
		private final EnvCursor c1EnvCursor = new EnvCursor();
		private final EnvCursor m1EnvCursor = new EnvCursor();

		private float noteVolume;
		private float frequency;
		private float pan;
		private float modDepth;

		private volatile boolean isPlaying = false;
		private volatile boolean isAvailable = true;
		private volatile Envelope currentC1Env;
		private NoteListener[] listeners;

		@Override
		public boolean isPlaying() {
			return this.isPlaying;
		}

		// carriers at 1 and 2.41 times the pitch, modulators at 3.73 and 1.3, swung by eight times
		// the pitch
		private void setFrequency( float frequency ) {
			this.frequency = frequency;
			this.modDepth = frequency * 8.0f;
			this.carrierOp1.setFrequency(frequency);
			this.carrierOp2.setFrequency(frequency * 2.41f);
			this.modulatorOp1.setFrequency(frequency * 3.73f);
			this.modulatorOp2.setFrequency(frequency * 1.3f);
		}

		private Releasable play( NoteListener[] listeners ) {
			// The cursors are reset and initialized before isPlaying turns true, so read skips the
			// note until it is fully set up.
			this.currentC1Env = c1Envelope;
			this.listeners = listeners;
			this.c1EnvCursor.value = 0.0f;
			this.m1EnvCursor.value = 0.0f;
			this.currentC1Env.initializeCursor(this.c1EnvCursor, this.frequency);
			m1Envelope.initializeCursor(this.m1EnvCursor, this.frequency);
			for (NoteListener listener : listeners) {
				listener.noteStart(new PlayableNoteEvent(this));
			}
			this.isPlaying = true;
			return this;
		}

		@Override
		public void release() {
			if (this.isPlaying) {
				this.currentC1Env = crEnvelope;
				// Only the carrier cursor restarts; the note is still ended by read, once this
				// release envelope's cursor reports done.
				this.currentC1Env.initializeCursor(this.c1EnvCursor, this.frequency);
				for (NoteListener listener : this.listeners) {
					listener.noteRelease(new PlayableNoteEvent(this));
				}
			}
		}

		private void update() {
			isPlaying = false;
			for (NoteListener listener : this.listeners) {
				listener.noteEnd(new PlayableNoteEvent(this));
			}
			// freed only after noteEnd, so a new play cannot swap its listeners in first
			isAvailable = true;
		}

		private void read( float[] synthBuffer ) {
			if (this.isPlaying) {
				this.currentC1Env.tick(this.c1EnvCursor, this.frequency);
				m1Envelope.tick(this.m1EnvCursor, this.frequency);
				// The modulator's level scales a deviation of eight times the pitch: at 440 Hz a
				// full modulator envelope gives 3520.
				float mod = vmModulator.get(this.m1EnvCursor.value) * this.modDepth;
				float noteVal = vmCarrier.get(this.c1EnvCursor.value)
						* (this.carrierOp1.get(mod * this.modulatorOp1.get())
						+ this.carrierOp2.get(mod * this.modulatorOp2.get()));
				// The sample computed on the finishing tick is still added below, and only after
				// that does the note stop playing.
				if (this.c1EnvCursor.done) {
					this.update();
				}
				synthBuffer[1] += noteVal * noteVolume * pan;
				synthBuffer[0] += noteVal * noteVolume * (1.0f - pan);
			}
		}

		@Override
		public float getMainEnvelopeValue() {
			// Reports the carrier envelope level, which is also the cursor that decides when the
			// note ends.
			return this.c1EnvCursor.value;
		}
	}
}
