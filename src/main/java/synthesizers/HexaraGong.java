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
 * A low FM gong: three carriers at inharmonic partials, each on an inharmonic modulator. There is
 * one voice for each pitch given to the constructor, and play takes the voice of its pitch. A note
 * left alone rings for about nine and a half seconds and ends by itself; a release fades it out in
 * a second and a half.
 */
public class HexaraGong implements Synth {

	private volatile boolean running;
	@Override
	public boolean isRunning() {
		return this.running;
	}

	@Override
	public void setRunning( boolean isRunning ) {
		this.running = isRunning;
	}

	private final Note[] notes; // one note per pitch
	private final VolumeMap vmCarrier = new VolumeMap(VolumeMapMaker.makeReverseCosVolumeMap());
	private final VolumeMap vmModulator = new VolumeMap(VolumeMapMaker.makeReverseCosVolumeMap());

	// strike in 5 ms, a fall to 0.6 over 1.5 s, then to silence over 8 s
	private final float[] c1Rates = {0.0045f, -0.000006f, -0.0000017f};
	private final float[] c1Levels = {1.0f, 0.6f, 0.0f};
	private final float[] c1Scaling = {0.0f, 0.0f, 0.0f};
	private final Envelope c1Envelope = new Envelope(c1Rates, c1Levels, c1Scaling);

	private final float[] crRates = {-0.000015f};
	private final float[] crLevels = {0.0f};
	private final float[] crScaling = {0.0f};
	private final Envelope crEnvelope = new Envelope(crRates, crLevels, crScaling);

	private final float[] m1Rates = {0.0045f, -0.000005f};
	private final float[] m1Levels = {1.0f, 0.1f};
	private final float[] m1Scaling = {0.0f, 0.0f};
	private final Envelope m1Envelope = new Envelope(m1Rates, m1Levels, m1Scaling);

	private final float[] mrRates = {-0.000015f};
	private final float[] mrLevels = {0.0f};
	private final float[] mrScaling = {0.0f};
	private final Envelope mrEnvelope = new Envelope(mrRates, mrLevels, mrScaling);

	/**
	 * Read when a note starts: twice the depth is the modulators' deviation in Hz.
	 */
	public void setModDepth( float depth ) {
		masterModDepth = depth;
	}
	private volatile float masterModDepth = 30.0f;

	public HexaraGong( float[] pitches ) {
		this.notes = new Note[pitches.length];
		for (int i = 0; i < pitches.length; i++) {
			this.notes[i] = new Note();
			this.notes[i].setFrequency(pitches[i]);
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
		return this.synthBuffer;
	}

	@Override
	public float[] peek() {
		return this.synthBuffer;
	}

	/**
	 * A pitch that was not given to the constructor gets a silent note that is not part of the
	 * synth. A voice still ringing is ended and struck again. Null listeners stand for none.
	 */
	@Override
	public Releasable play( float frequency, float noteVolume, float pan, NoteListener[] listeners ) {
		for (Note note : this.notes) {
			if (note.frequency == frequency) {
				note.noteVolume = noteVolume;
				note.modDepth = masterModDepth * 2.0f;
				note.pan = (pan + 1.0f) / 2.0f;
				return note.play(listeners == null ? new NoteListener[0] : listeners);
			}
		}
		return new Note();
	}

	private class Note implements Releasable {

		private final FMOp carrierOp1 = new OpPML();
		private final FMOp carrierOp2 = new OpPML();
		private final FMOp carrierOp3 = new OpPML();
		private final FMOp modulatorOp1 = new OpN();
		private final FMOp modulatorOp2 = new OpN();
		private final FMOp modulatorOp3 = new OpN();
		private final EnvCursor c1EnvCursor = new EnvCursor();
		private final EnvCursor m1EnvCursor = new EnvCursor();

		private float noteVolume;
		private float frequency;
		private float pan;
		private float modDepth;

		private volatile boolean isPlaying = false;
		private volatile Envelope currentC1Env;
		private volatile Envelope currentM1Env;
		private NoteListener[] listeners;

		@Override
		public boolean isPlaying() {
			return this.isPlaying;
		}

		// inharmonic partials: carriers at 1, 1.52 and 2.41 times the pitch, modulators at 1.41,
		// 2.76 and 4.07
		private void setFrequency( float frequency ) {
			this.frequency = frequency;
			this.carrierOp1.setFrequency(frequency);
			this.carrierOp2.setFrequency(frequency * 1.52f);
			this.carrierOp3.setFrequency(frequency * 2.41f);
			this.modulatorOp1.setFrequency(frequency * 1.41f);
			this.modulatorOp2.setFrequency(frequency * 2.76f);
			this.modulatorOp3.setFrequency(frequency * 4.07f);
		}

		private Releasable play( NoteListener[] listeners ) {
			if (this.isPlaying) {
				this.update();
			}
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
				this.currentC1Env = crEnvelope;
				this.currentM1Env = mrEnvelope;
				this.currentC1Env.initializeCursor(this.c1EnvCursor, this.frequency);
				this.currentM1Env.initializeCursor(this.m1EnvCursor, this.frequency);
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
		}

		private void read( float[] synthBuffer ) {
			if (this.isPlaying) {
				this.currentC1Env.tick(this.c1EnvCursor, this.frequency);
				this.currentM1Env.tick(this.m1EnvCursor, this.frequency);
				float mod = vmModulator.get(this.m1EnvCursor.value) * this.modDepth;
				float noteVal = vmCarrier.get(this.c1EnvCursor.value)
						* (0.5f * this.carrierOp1.get(mod * this.modulatorOp1.get())
						+ 0.3f * this.carrierOp2.get(mod * this.modulatorOp2.get())
						+ 0.2f * this.carrierOp3.get(mod * this.modulatorOp3.get()));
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
