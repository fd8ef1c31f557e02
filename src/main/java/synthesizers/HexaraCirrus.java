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
 * A soft FM pad for the drone: a carrier on the pitch and one an octave up, slightly detuned so
 * that they beat slowly. A note swells in over four seconds and holds until it is released, then
 * fades out over three.
 */
public class HexaraCirrus implements Synth {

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
	public void setMasterVolume( float volume ) {
		synthMasterVolume = volume;
	}

	private final Note[] notes; // one note per voice of polyphony
	private final VolumeMap vmCarrier = new VolumeMap(VolumeMapMaker.makeReverseCosVolumeMap());
	private final VolumeMap vmModulator = new VolumeMap(VolumeMapMaker.makeReverseCosVolumeMap());

	// a single rise over 4 s: the note then holds at 1 until released
	private final float[] c1Rates = {0.0000057f};
	private final float[] c1Levels = {1.0f};
	private final float[] c1Scaling = {0.0f};
	private final Envelope c1Envelope = new Envelope(c1Rates, c1Levels, c1Scaling);

	// from 1 to silence over 3 s; the note ends when this envelope is done
	private final float[] crRates = {-0.0000076f};
	private final float[] crLevels = {0.0f};
	private final float[] crScaling = {0.0f};
	private final Envelope crEnvelope = new Envelope(crRates, crLevels, crScaling);

	private final float[] m1Rates = {0.0000038f};
	private final float[] m1Levels = {0.8f};
	private final float[] m1Scaling = {0.0f};
	private final Envelope m1Envelope = new Envelope(m1Rates, m1Levels, m1Scaling);

	private final float[] mrRates = {-0.0000076f};
	private final float[] mrLevels = {0.0f};
	private final float[] mrScaling = {0.0f};
	private final Envelope mrEnvelope = new Envelope(mrRates, mrLevels, mrScaling);

	public HexaraCirrus( int polyphony ) {
		this.synthMasterVolume = 0.8f;
		this.notes = new Note[polyphony];
		for (int i = 0; i < polyphony; i++) {
			this.notes[i] = new Note();
		}
		this.running = true;
	}

	float[] synthBuffer = new float[2];
	@Override
	public float[] read() throws IOException {
		this.synthBuffer[0] = 0.0f;
		this.synthBuffer[1] = 0.0f;
		for (Note note : this.notes) {
			note.read(this.synthBuffer);
		}
		this.synthBuffer[0] *= this.synthMasterVolume;
		this.synthBuffer[1] *= this.synthMasterVolume;
		return this.synthBuffer;
	}

	@Override
	public float[] peek() {
		return this.synthBuffer;
	}

	@Override // if no note is free, returns a silent note that is not part of the synth
	public Releasable play( float frequency, float noteVolume, float pan, NoteListener[] listeners ) {
		Note note = new Note();
		try {
			note = this.getAvailableNote();
		} catch (IllegalStateException e) {
			return note;
		}
		note.setFrequency(frequency);
		note.noteVolume = noteVolume;
		note.pan = (pan + 1.0f) / 2.0f;
		return note.play(listeners);
	}

	private Note getAvailableNote() throws IllegalStateException {
		for (Note note : this.notes) {
			if (note.isAvailable) {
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
		private volatile Envelope currentM1Env;
		private NoteListener[] listeners;

		@Override
		public boolean isPlaying() {
			return this.isPlaying;
		}

		// modulators at twice each carrier's pitch, which gives odd partials and no offset, swung by
		// six times the pitch
		private void setFrequency( float frequency ) {
			this.frequency = frequency;
			this.modDepth = frequency * 6.0f;
			this.carrierOp1.setFrequency(frequency);
			this.carrierOp2.setFrequency(frequency * 2.003f);
			this.modulatorOp1.setFrequency(frequency * 2.0f);
			this.modulatorOp2.setFrequency(frequency * 4.0f);
		}

		private Releasable play( NoteListener[] listeners ) {
			this.currentC1Env = c1Envelope;
			this.currentM1Env = m1Envelope;
			this.listeners = listeners;
			this.c1EnvCursor.value = 0.0f;
			this.m1EnvCursor.value = 0.0f;
			this.currentC1Env.initializeCursor(this.c1EnvCursor, this.frequency);
			this.currentM1Env.initializeCursor(this.m1EnvCursor, this.frequency);
			for (NoteListener listener : listeners) {
				listener.noteStart(new PlayableNoteEvent(this));
			}
			this.isPlaying = true;
			return this;
		}

		@Override
		public void release() {
			if (this.isPlaying) {
				// Cursors are reset before the envelopes switch, so read never pairs a release
				// envelope with a cursor whose attack is already done.
				crEnvelope.initializeCursor(this.c1EnvCursor, this.frequency);
				mrEnvelope.initializeCursor(this.m1EnvCursor, this.frequency);
				this.currentC1Env = crEnvelope;
				this.currentM1Env = mrEnvelope;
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
				this.currentM1Env.tick(this.m1EnvCursor, this.frequency);
				float mod = vmModulator.get(this.m1EnvCursor.value) * this.modDepth;
				float noteVal = vmCarrier.get(this.c1EnvCursor.value)
						* (this.carrierOp1.get(mod * this.modulatorOp1.get())
						+ this.carrierOp2.get(mod * this.modulatorOp2.get()));
				// Only the release envelope ends the note; the swell's end is the hold.
				if (this.c1EnvCursor.done && this.currentC1Env == crEnvelope) {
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
