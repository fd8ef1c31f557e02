/*
 * Polyphonic FM voice pool that produces one stereo frame per read() call. Each call sums every
 * sounding voice into a shared two-element buffer and scales it by the master volume. play()
 * claims the first free Note from the fixed pool, sets its pitch, volume, modulation depth and
 * pan, and starts its attack envelopes. release() switches a voice to its release envelopes, and
 * read() frees a voice once its carrier envelope cursor reports done. Each voice mixes three
 * slightly detuned carriers, each driven by its own modulator at a fixed ratio above the note.
 */
package test;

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

public class HexaraShimmer implements Synth {
    /**
     * The volatile fields here and below are written by setters and read by read(), so a write
     * made on one thread is visible to the thread calling read().
     */
    private volatile boolean running;

    @Override
    public boolean isRunning() {
	return running;
    }

    @Override
    public void setRunning(boolean b) {
	running = b;
    }

    private volatile float synthMasterVolume;

    public void setMasterVolume(float masterVolume) {
	synthMasterVolume = masterVolume;
    }

    private final Note[] notes;

    /**
     * Envelope cursor values pass through these maps before use, so the level a voice sounds is
     * the mapped value rather than the raw envelope level.
     */
    private VolumeMap vmCarrier = new VolumeMap(VolumeMapMaker.makeX6VolumeMap());
    private VolumeMap vmModulator = new VolumeMap(VolumeMapMaker.makeReverseCosVolumeMap());

    // carrier and modulator envelope constants
    private final float c1EnvStartVal = 0;
    /**
     * Carrier attack envelope, with rates and levels paired by index: it rises to .5, then to .9,
     * then falls to 0, and the voice ends when this envelope or its release replacement reports
     * its cursor done.
     */
    private final float[] c1Rates = { .00005f, .000005f, -.000004f };
    private final float[] c1Levels = { .5f, .9f, 0 };
    private final float[] c1Scaling = { 0, 0, 0 };
    private final Envelope c1Envelope = new Envelope(c1Rates, c1Levels, c1Scaling);

    /**
     * Release envelopes take over in Note.release(); each is a single falling segment toward 0,
     * and the modulator one falls at half the carrier's rate.
     */
    private final float[] crRates = { -.00002f };
    private final float[] crLevels = { 0 };
    private final float[] crScaling = { 0 };
    private final Envelope crEnvelope = new Envelope(crRates, crLevels, crScaling);

    private final float m1EnvStartVal = 0;
    private final float[] m1Rates = { .00005f };
    private final float[] m1Levels = { .99f };
    private final float[] m1Scaling = { 0 };
    private final Envelope m1Envelope = new Envelope(m1Rates, m1Levels, m1Scaling);

    private final float[] mrRates = { -.00001f };
    private final float[] mrLevels = { 0 };
    private final float[] mrScaling = { 0 };
    private final Envelope mrEnvelope = new Envelope(mrRates, mrLevels, mrScaling);

    /**
     * Floor for each note's modulation depth; play() uses the larger of this value and one derived
     * from the note's volume.
     */
    private volatile float masterModDepth = 5;

    public void setModDepth(float depth) {
	masterModDepth = depth;
    }

    /**
     * Shared output frame that is reused on every read(), so a caller must copy any values it
     * wants to keep before the next read(); index 0 receives the share weighted by 1 - pan.
     */
    float[] synthBuffer = new float[2];

    public HexaraShimmer(int polyphony) {
	synthMasterVolume = 0.80f;
	// The pool size is fixed here; once every voice is busy, further play() calls return an
	// unplayed note until some voice finishes.
	notes = new Note[polyphony];
	for (int i = 0; i < polyphony; i++) {
	    notes[i] = new Note();
	}
	running = true;
    }

    @Override
    public float[] read() throws IOException {
	// Zeroed first because each Note.read() adds into the buffer rather than overwriting it.
	synthBuffer[0] = 0;
	synthBuffer[1] = 0;
	for (Note note : notes) {
	    note.read(synthBuffer);
	}
	synthBuffer[0] *= synthMasterVolume;
	synthBuffer[1] *= synthMasterVolume;
	return synthBuffer;
    }

    @Override
    public float[] peek() {
	// Returns the frame the last read() produced without advancing any voice.
	return synthBuffer;
    }

    public Releasable play(float freq) throws IllegalStateException {
	return play(freq, 1.0f, 0.0f);
    }

    public Releasable play(float freq, float volume) throws IllegalStateException {
	return play(freq, volume, 0.0f);
    }

    public Releasable play(float freq, float volume, float pan) {
	return play(freq, volume, pan, new NoteListener[0]);
    }

    @Override
    public Releasable play(float freq, float volume, float pan, NoteListener[] listeners) {
	// If every voice is busy, this fresh Note built outside the pool is returned unplayed; its
	// release() does nothing because isPlaying stays false, and read() never reaches it.
	Note note = new Note();
	try {
	    note = getAvailableNote();
	} catch (IllegalStateException e) {
	    return note;
	}
	note.setFrequency(freq);
	note.noteVolume = volume;
	// Louder notes get more modulation: volume 1.0 gives 250 - 20 = 230, while volume 0.1 gives 5,
	// so at or below that volume the master depth of 5 takes over.
	note.modDepth = Math.max(masterModDepth, 250 * volume - 20.0f);
	// Maps pan from -1..1 to 0..1, so -1 gives 0, 0 gives 0.5 and 1 gives 1; Note.read() weights
	// index 1 by this value and index 0 by one minus it.
	note.pan = (1.0f + pan) / 2;
	note.play(listeners);
	return note;
    }

    private Note getAvailableNote() throws IllegalStateException {
	// Scans in array order and marks the voice taken before returning it, so a second play()
	// cannot claim the same voice.
	for (Note note : notes) {
	    if (note.isAvailable) {
		note.isAvailable = false;
		return note;
	    }
	}
	throw new IllegalStateException();
    }

    public Releasable release(Releasable note) {
	note.release();
	return note;
    }

    /**
     * Throws IllegalStateException from findNote when no playing voice has exactly this frequency.
     */
    public Releasable release(float freq) throws IllegalStateException {
	Releasable note = findNote(freq);
	note.release();
	return note;
    }

    private Releasable findNote(float freq) {
	for (Note note : notes) {
	    // The floats are compared exactly, so the caller must pass the same value it gave to
	    // play(); when pitches repeat, the first playing voice in pool order is chosen.
	    if (note.isPlaying && note.frequency == freq) {
		return note;
	    }
	}
	throw new IllegalStateException();
    }

    /**
     * One pooled voice: isAvailable marks it free to claim and isPlaying marks it sounding, and
     * play() and update() flip these two flags.
     */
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

	private float volFactor;

	private volatile boolean isPlaying;
	private volatile boolean isAvailable = false;

	private volatile Envelope currentC1Env;
	private volatile Envelope currentM1Env;
	private EnvCursor c1EnvCursor;
	private EnvCursor m1EnvCursor;
	private NoteListener[] listeners;
	private float modDepth;

	@Override
	public boolean isPlaying() {
	    return isPlaying;
	}

	/**
	 * Carriers 2 and 3 sit 0.5% above and 0.4% below the note, so 440 gives 442.2 and 438.24; the
	 * modulators run at 2.36, 3.54 and 5.90 times the note, so 440 gives 1038.4, 1557.6 and 2596.
	 */
	private void setFrequency(float freq) {
	    frequency = freq;
	    carrierOp1.setFrequency(freq);
	    carrierOp2.setFrequency(freq * 1.005f);
	    carrierOp3.setFrequency(freq * .996f);
	    modulatorOp1.setFrequency(2.36f * freq);
	    modulatorOp2.setFrequency(3.54f * freq);
	    modulatorOp3.setFrequency(5.90f * freq);
	}

	Note() {
	    isPlaying = false;
	    carrierOp1 = new OpPML();
	    carrierOp2 = new OpPML();
	    carrierOp3 = new OpPML();
	    modulatorOp1 = new OpN();
	    modulatorOp2 = new OpN();
	    modulatorOp3 = new OpN();
	    c1EnvCursor = new EnvCursor();
	    m1EnvCursor = new EnvCursor();
	    c1EnvCursor.value = c1EnvStartVal;
	    m1EnvCursor.value = m1EnvStartVal;
	    isAvailable = true;
	}

	private Releasable play(NoteListener[] listeners) {
	    currentC1Env = c1Envelope;
	    currentM1Env = m1Envelope;
	    this.listeners = listeners;
	    // Cursor values are reset to the start values before initialization, so a reused voice
	    // begins its attack from the same level every time.
	    c1EnvCursor.value = c1EnvStartVal;
	    m1EnvCursor.value = m1EnvStartVal;
	    // volFactor scales the value handed to tick(): volume 1.0 gives 0.9 * 16 = 14.4, while any
	    // volume at or below 0.1625 clamps to 1.
	    volFactor = Math.max(1, (noteVolume - .1f) * 16);
	    currentC1Env.initializeCursor(c1EnvCursor, frequency);
	    currentM1Env.initializeCursor(m1EnvCursor, frequency);

	    for (NoteListener listener : listeners) {
		listener.noteStart(new PlayableNoteEvent(this));
	    }
	    // isPlaying is set last, after the envelopes are in place and the listeners are told, so
	    // read() does not advance this voice before then.
	    isPlaying = true;
	    return this;
	}

	@Override
	public void release() {
	    // Only a sounding voice is released; unlike play(), this does not reset the cursor values
	    // before initializing the release envelopes.
	    if (isPlaying) {
		currentC1Env = crEnvelope;
		currentM1Env = mrEnvelope;
		currentC1Env.initializeCursor(c1EnvCursor, frequency);
		currentM1Env.initializeCursor(m1EnvCursor, frequency);
		for (NoteListener listener : listeners) {
		    listener.noteRelease(new PlayableNoteEvent(this));
		}
	    }
	}

	private void update() {
	    // Called from read() when the carrier cursor is done; clearing isPlaying first stops any
	    // further reads of this voice.
	    isPlaying = false;
	    for (NoteListener listener : listeners) {
		listener.noteEnd(new PlayableNoteEvent(this));
	    }
	    // freed only after noteEnd, so a new play cannot swap its listeners in first
	    isAvailable = true;
	}

	private void read(float buffer[]) {
	    if (isPlaying) {
		// Both envelopes advance once per frame; the mapped carrier value sets each carrier's
		// level, and the mapped modulator value, times modDepth, scales each modulator's output
		// before it reaches its carrier.
		currentC1Env.tick(c1EnvCursor, frequency * volFactor);
		currentM1Env.tick(m1EnvCursor, frequency * volFactor);

		float noteVal = vmCarrier.get(c1EnvCursor.value)
			* carrierOp1.get(vmModulator.get(m1EnvCursor.value) * modDepth * modulatorOp1.get());
		noteVal += vmCarrier.get(c1EnvCursor.value)
			* carrierOp2.get(vmModulator.get(m1EnvCursor.value) * modDepth * modulatorOp2.get());
		noteVal += vmCarrier.get(c1EnvCursor.value)
			* carrierOp3.get(vmModulator.get(m1EnvCursor.value) * modDepth * modulatorOp3.get());

		// The end check runs before the mix, so the voice's final frame is still added to the
		// buffer after update() frees it.
		if (c1EnvCursor.done) {
		    update();
		}
		buffer[1] += noteVal * noteVolume * pan;
		buffer[0] += noteVal * noteVolume * (1 - pan);
	    }
	}

	@Override
	public float getMainEnvelopeValue() {
	    return c1EnvCursor.value;
	}
    }
}
