package synthesizers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import events.NoteListener;
import events.PlayableNoteEvent;
import events.Releasable;

import java.io.IOException;

import org.junit.jupiter.api.Test;

import synthParts.Synth;

/**
 * How long each instrument's notes last, read frame by frame as the mixer would.
 */
class NoteLifetimeTest {
	private static final int SECOND = 44100;

	/**
	 * Reads the synth until the note stops playing or the frames run out; returns the frames read.
	 * The note's envelope value must stay within 0..1 throughout.
	 */
	private static int readWhilePlaying(Synth synth, Releasable note, int frames) throws IOException {
		int i = 0;
		for (; i < frames && note.isPlaying(); i++) {
			synth.read();
			float env = note.getMainEnvelopeValue();
			assertTrue(env >= 0 && env <= 1, "envelope value " + env);
		}
		return i;
	}

	private static class Events implements NoteListener {
		int starts, releases, ends;
		@Override
		public void noteStart(PlayableNoteEvent pne) { starts++; }
		@Override
		public void noteRelease(PlayableNoteEvent pne) { releases++; }
		@Override
		public void noteEnd(PlayableNoteEvent pne) { ends++; }
	}

	@Test
	void clickAndChimeEndByThemselves() throws IOException {
		HexaraKatuk dink = new HexaraKatuk(1);
		Releasable click = dink.play(493, 0.08f, 0, new NoteListener[0]);
		assertTrue(readWhilePlaying(dink, click, SECOND) < SECOND / 5);
		assertFalse(click.isPlaying());

		HexaraChime chimes = new HexaraChime(2);
		Events events = new Events();
		Releasable bell = chimes.play(392, 0.01f, 0.5f, new NoteListener[] { events });
		int frames = readWhilePlaying(chimes, bell, 10 * SECOND);
		assertTrue(frames > SECOND && frames < 5 * SECOND, "chime lasted " + frames);
		assertEquals(1, events.ends);
		// the voice is free again
		assertTrue(chimes.play(392, 0.01f, 0, new NoteListener[0]).isPlaying());
	}

	/**
	 * PlaySynth keeps its handles: a held note that ended by itself is gone, and releasing its
	 * handle spares the next note in its voice.
	 */
	@Test
	void handleOfANoteThatEndedReleasesNothing() throws IOException {
		for (Synth synth : new Synth[] { new SpiderBell(1), new SunCastle(1) }) {
			Releasable ended = synth.play(220, 0.5f, 0, new NoteListener[0]);
			readWhilePlaying(synth, ended, 60 * SECOND);
			Events events = new Events();
			synth.play(330, 0.5f, 0, new NoteListener[] { events });
			ended.release();
			assertEquals(0, events.releases, synth.getClass().getSimpleName());
		}
	}

	@Test
	void padHoldsUntilReleasedThenFades() throws IOException {
		HexaraCirrus cirrus = new HexaraCirrus(1);
		Releasable pad = cirrus.play(55, 0.09f, 0, new NoteListener[0]);
		assertEquals(20 * SECOND, readWhilePlaying(cirrus, pad, 20 * SECOND));
		assertEquals(1f, pad.getMainEnvelopeValue());
		pad.release();
		assertTrue(readWhilePlaying(cirrus, pad, 10 * SECOND) < 4 * SECOND);
		assertFalse(pad.isPlaying());
	}

	/**
	 * The opening cue releases its last gong 3.6 s after it starts and waits for its end; the
	 * scroll gongs are never released. PuzzlePanel knows gong notes by their enclosing class.
	 */
	@Test
	void gongRingsAtLeastFourSecondsThenEndsAndEndsSoonAfterARelease() throws IOException {
		float[] pitches = { 82, 73, 27 };
		HexaraGong gong = new HexaraGong(pitches);
		Releasable scrollGong = gong.play(82, 0.25f, -0.6f, null);
		assertSame(HexaraGong.class, scrollGong.getClass().getEnclosingClass());
		int frames = readWhilePlaying(gong, scrollGong, 20 * SECOND);
		assertTrue(frames >= 4 * SECOND && frames < 20 * SECOND, "gong lasted " + frames);

		Events events = new Events();
		Releasable cueGong = gong.play(27, 0.22f, 0, new NoteListener[] { events });
		assertEquals(158760, readWhilePlaying(gong, cueGong, 158760));
		cueGong.release();
		assertTrue(readWhilePlaying(gong, cueGong, 20 * SECOND) < 3 * SECOND);
		assertEquals(1, events.starts);
		assertEquals(1, events.releases);
		assertEquals(1, events.ends);

		// a pitch the constructor was not given has no voice
		assertFalse(gong.play(100, 0.25f, 0, null).isPlaying());
	}
}
