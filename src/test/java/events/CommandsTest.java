/*
 * Checks the event commands and one pitch helper. A PlayCommand hands its note to a ReleaseCommand
 * that then ends it. EventScheduler keeps two commands scheduled on one frame, and AdvanceCommand
 * passes on its frame. MIDI numbers map to equal-tempered hertz around 440 for note 69.
 */
package events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import midi.PitchFunctions;

import org.junit.jupiter.api.Test;

import synthesizers.SineSynth;

class CommandsTest {

	/** A PlayCommand without listeners plays its note and hands it to its ReleaseCommand, which ends it. */
	@Test
	void playCommandHandsItsNoteToTheReleaseCommand() throws Exception {
		SineSynth synth = new SineSynth(1);
		ReleaseCommand release = new ReleaseCommand(null);
		// Run while still empty, and the note handed over next still plays afterwards.
		release.run(0);
		new PlayCommand(synth, 440, 1, 0, release, null).run(0);
		Releasable note = release.getReleasable();
		assertTrue(note.isPlaying());
		release.run(100);
		int frames = 0;
		// The cap of 441000 frames makes a note that never ends fail the test instead of hanging
		// it.
		while (note.isPlaying() && frames++ < 441000) {
			synth.read();
		}
		assertFalse(note.isPlaying());
	}

	/** A chord's notes share one frame, and the scheduler keeps each of them. */
	@Test
	void commandsOnOneFrameAreAllKept() {
		SineSynth synth = new SineSynth(2);
		EventScheduler scheduler = new EventScheduler();
		scheduler.schedule(new PlayCommand[] { new PlayCommand(synth, 220, 1, 0, null), new PlayCommand(synth, 330, 1, 0, null) },
				new long[] { 5, 5 }, 100);
		// Both commands sit at offset 5 from base 100, and neither replaces the other.
		assertEquals(2, scheduler.getSchedule().length);
	}

	@Test
	void advanceCommandPassesItsFrame() {
		long[] advancedAt = { -1 };
		new AdvanceCommand(frame -> advancedAt[0] = frame).run(1234);
		assertEquals(1234, advancedAt[0]);
	}

	@Test
	void midiNotesAreEqualTempered() {
		assertEquals(440, PitchFunctions.getHertzFromMidi(69), 1e-9);
		assertEquals(220, PitchFunctions.getHertzFromMidi(57), 1e-9);
		// 440 * 2^((60 - 69) / 12) = 440 * 0.5946 = 261.6256; note 57, twelve below 69, halves to
		// 220.
		assertEquals(261.6256, PitchFunctions.getHertzFromMidi(60), 1e-4);
	}
}
