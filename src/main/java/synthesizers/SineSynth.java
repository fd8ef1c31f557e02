/*
 * Produces stereo samples from a fixed pool of single-operator voices, each shaped by an attack
 * envelope and a release envelope shared across the synth. play takes the first free voice, sets
 * its frequency, volume and pan, and starts the attack on that voice's own cursor. release moves
 * the cursor onto the release envelope, and read ticks each playing voice once and sums the voices
 * into a buffer that is scaled by the master volume and reused on every call. A voice is freed
 * only when its cursor reports done while the release envelope is current.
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
import synthParts.Synth;
import synthParts.VolumeMap;
import synthParts.VolumeMapMaker;

public class SineSynth implements Synth  {
	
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

	private final Note[] notes; // one note per voice of polyphony

	private final float[] attackRates = {0.00007f};
	private final float[] attackLevels = {1.0f};
	private final float[] attackScaling = {0.002f, 0.0f};
	private final float envStartValue = 0.0f;
	
	private final float[] releaseRates = {-0.000005f};
	private final float[] releaseLevels = {0.0f};
	private final float[] releaseScaling = {0.002f};

	/**
	 * Built once and shared by every voice; each voice ticks them with its own EnvCursor, so
	 * progress is kept per voice.
	 */
	private final Envelope attackEnv;
	private final Envelope releaseEnv;
	
	/**
	 * One map shared by all voices, turning the envelope cursor value into an output gain.
	 */
	private final VolumeMap vm;
	
	public SineSynth( int polyphony ) {
		this.synthMasterVolume = .95f;
		this.vm = new VolumeMap(VolumeMapMaker.makeX6VolumeMap());
		this.attackEnv = new Envelope(attackRates, attackLevels, attackScaling);
		this.releaseEnv = new Envelope(releaseRates, releaseLevels, releaseScaling);
		
		this.notes = new Note[polyphony];
		for (int i = 0; i < polyphony; i++) {
			this.notes[i] = new Note();
		}
		this.running = true;

	}
	
	/* Updates the internal state of every playing note then generates polyphonic output from the synth
	 */
	float[] synthBuffer = new float[2];
	@Override
	public float[] read() throws IOException {
		
		// Reset before mixing because each voice adds into these slots; otherwise the previous
		// sample would accumulate.
		this.synthBuffer[0] = 0.0f;
		this.synthBuffer[1] = 0.0f;
		
		for (Note note : this.notes) {
			note.read(synthBuffer);
		}
		
		this.synthBuffer[0] *= this.synthMasterVolume;
		this.synthBuffer[1] *= this.synthMasterVolume;
		// The same array is returned every time and peek hands out the same one, so holders see it
		// change on the next read.
		return this.synthBuffer;
	}


	@Override
	public float[] peek() {
		return this.synthBuffer;
	}
	
	/**
	 * Takes the first free voice in array order and marks it taken at once; throws
	 * IllegalStateException when all are busy.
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
	
	public Releasable play( float frequency ) throws IllegalStateException {
		// These overloads supply full volume, centre pan and an empty listener array.
		return this.play(frequency, 1.0f, 0.0f, new NoteListener[0]);
	}
	public Releasable play( float frequency, float noteVolume ) throws IllegalStateException {
		return this.play(frequency, noteVolume, 0.0f, new NoteListener[0]);
	}
	public Releasable play( float frequency, float noteVolume, float pan ) throws IllegalStateException {
		return this.play(frequency, noteVolume, pan, new NoteListener[0]);
	}
	@Override // if no note is free, returns a silent note that is not part of the synth
	public Releasable play( float frequency, float noteVolume, float pan, NoteListener[] listeners ) {
		try{
			Note note = this.getAvailableNote(); 
			note.setFrequency(frequency);
			note.noteVolume = noteVolume;
			// Converts pan from -1..1 to 0..1; for example, pan 0.5 gives 0.75, so 0.75 of the
			// note goes to index 1 and 0.25 to index 0.
			note.pan = (pan + 1.0f) / 2.0f;
			return note.play(listeners);
		}catch (IllegalStateException e) {
			System.out.println("SineSynth note unavailable");
			// This Note is not in notes, so it is never read, and its release is ignored because
			// it never starts playing.
			return new Note();
		}
	}
	
	public void release( Releasable note ) {
		note.release();
	}
	/**
	 * Matches by exact float equality on the first playing voice; a voice that is already
	 * releasing still matches. Throws IllegalStateException if nothing matches.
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
	 * One voice, reused for every play that lands in its slot, so a returned handle can later
	 * refer to a different note in the same slot.
	 */
	private class Note implements Releasable {

		private final FMOp op;
		private float noteVolume;
		private float frequency;
		private float pan;
		private volatile boolean isAvailable = false;
		private volatile boolean isPlaying = false;

		private volatile Envelope currentEnv;
		private EnvCursor envCursor;
		
		Note() {
			this.op = new OpN();
			this.envCursor = new EnvCursor();
			this.envCursor.value = envStartValue;
			this.isAvailable = true;
		}
		
		@Override
		public boolean isPlaying() {
			return this.isPlaying;
		}
		private void setFrequency( float frequency ) {
			this.frequency = frequency;
			this.op.setFrequency(frequency);
		}
        private NoteListener[] listeners;
		/**
		 * The cursor is initialized and listeners are notified before isPlaying turns true, so
		 * read never ticks a half-started voice.
		 */
		private Releasable play( NoteListener[] listeners ) {
			this.currentEnv = attackEnv;
			this.currentEnv.initializeCursor(this.envCursor, this.frequency);
			
			this.listeners = listeners;
			for (NoteListener listener : listeners) {
				listener.noteStart(new PlayableNoteEvent(this));
			}
			this.isPlaying = true;
			
			return this;
		}
        
        public void release() {
        	if ( this.isPlaying ) {
            	// The cursor is reset before the envelope switches, so read never pairs the release
            	// envelope with a cursor whose attack is already done.
            	releaseEnv.initializeCursor(this.envCursor, this.frequency);
            	this.currentEnv = releaseEnv;
            	for (NoteListener listener : this.listeners) {
            		listener.noteRelease(new PlayableNoteEvent(this));
            	}
            }
        }
		// frees the note once the release envelope has finished
		private void update() {
			// Only the release envelope can end the voice; a finished attack holds the voice until
			// release is called.
			if (this.currentEnv == releaseEnv) {
				this.isPlaying = false;
				for (NoteListener listener : this.listeners) {
					listener.noteEnd(new PlayableNoteEvent(this));
				}
				// freed only after noteEnd, so a new play cannot swap its listeners in first
				this.isAvailable = true;
			}
		}
		
		private void read( float[] synthBuffer ) {
			if (this.isPlaying) {
				// One envelope step per read call, taken before the sample value is computed.
				this.currentEnv.tick(this.envCursor, this.frequency);
				float noteVal = vm.get(this.envCursor.value) * op.get();
				// Checked after noteVal is computed, so the final release sample is still added to
				// the buffer.
				if (this.envCursor.done) {
					this.update();
				}
				
				synthBuffer[1] += noteVal * noteVolume * pan;
				synthBuffer[0] += noteVal * noteVolume * (1.0f - pan);
			}
		}


		@Override
		public float getMainEnvelopeValue() {
			return this.envCursor.value;
		}
	}

}
