/*
 * Checks that each synth in the list plays a note that sounds, tells its one listener start,
 * release and end in that order, stops playing after release, and leaves the output silent. Each
 * synth is built by the same factory call and driven frame by frame through read, with no mixer
 * and no real time.
 */
package synthesizers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import events.NoteListener;
import events.PlayableNoteEvent;
import events.Releasable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

import synthParts.Synth;

class SynthNotesTest {

	/**
	 * Each entry is a constructor taking one int, so the test builds every synth the same way with
	 * apply(2).
	 */
	static List<IntFunction<Synth>> synths() {
		return List.of(SineSynth::new, SquareSynth::new, SawtoothSynth::new, SpiderBell::new, ETanpura::new, SunCastle::new);
	}

	/** Each synth sounds a note, and the note ends after its release, telling its listeners start, release and end. */
	@ParameterizedTest
	@MethodSource("synths")
	void noteSoundsAndEndsAfterRelease(IntFunction<Synth> maker) throws Exception {
		Synth synth = maker.apply(2);
		List<String> heard = new ArrayList<String>();
		NoteListener listener = new NoteListener() {
			@Override
			public void noteStart(PlayableNoteEvent pne) {
				heard.add("start");
			}
			@Override
			public void noteRelease(PlayableNoteEvent pne) {
				heard.add("release");
			}
			@Override
			public void noteEnd(PlayableNoteEvent pne) {
				heard.add("end");
			}
		};
		Releasable note = synth.play(440, 1f, 0, new NoteListener[] { listener });
		float loudest = 0;
		// 22050 frames is half a second at the 44100 rate the release loop below counts in. Only
		// channel 0 is checked.
		for (int i = 0; i < 22050; i++) {
			loudest = Math.max(loudest, Math.abs(synth.read()[0]));
		}
		assertTrue(loudest > 0.01f, "the note sounds");
		note.release();
		int frames = 0;
		// The cap of 60 * 44100 = 2,646,000 frames bounds the wait, so a note that never ends
		// fails the next assertion instead of hanging the test.
		while (note.isPlaying() && frames < 60 * 44100) {
			synth.read();
			frames++;
		}
		assertFalse(note.isPlaying(), "the released note ends");
		assertEquals(List.of("start", "release", "end"), heard);
		// One frame is read and dropped before the silence check.
		synth.read();
		assertEquals(0f, synth.read()[0], "silent once the note has ended");
	}
}
