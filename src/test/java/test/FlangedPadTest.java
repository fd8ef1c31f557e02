/*
 * Drives a six-voice pad into a flanger, advancing a frame counter and running every scheduled
 * event that is due before each frame is read, so no mixer or real time is involved. The play
 * helper sums the squared stereo samples of the pad and of the flanger output, giving mean power
 * per frame. The test staggers six note starts, compares the first and third seconds, then
 * releases every note together and waits for silence.
 */
package test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import effects.Effectron;

import events.AudioEvent;
import events.EventScheduler;
import events.PlayCommand;
import events.ReleaseCommand;

import java.io.IOException;

import midi.PitchFunctions;

import org.junit.jupiter.api.Test;

import synthesizers.HexaraCirrus;

/**
 * TestFlanger's pad and flanger, run as the mixer would run them but without its real time.
 */
class FlangedPadTest {
	private final HexaraCirrus synth = new HexaraCirrus(6);
	private final Effectron eff = new Effectron();
	private final EventScheduler scheduler = new EventScheduler();
	/**
	 * The running frame count shared by every play call and by both schedule calls, so event times
	 * stay on one timeline across calls.
	 */
	private long frame;

	/** Returns the mean power of the dry pad and of the flanger over the given frames. */
	private double[] play(int frames) throws IOException {
		double dry = 0, wet = 0;
		for (int i = 0; i < frames; i++, frame++) {
			// Every event due at or before this frame runs before the frame is read, so a note
			// starts on its exact frame.
			while (scheduler.peek() <= frame) {
				scheduler.execute(frame);
			}
			float[] pad = synth.read();
			dry += pad[0] * pad[0] + pad[1] * pad[1];
			float[] flanged = eff.read();
			wet += flanged[0] * flanged[0] + flanged[1] * flanged[1];
		}
		return new double[] { dry / frames, wet / frames };
	}

	@Test
	void padSwellsThroughTheFlangerAndEveryNoteEndsAfterTheReleases() throws IOException {
		int[] midi = { 21, 28, 31, 33, 38, 40 };
		AudioEvent[] playEvents = new AudioEvent[6];
		ReleaseCommand[] releaseCommands = new ReleaseCommand[6];
		AudioEvent[] releaseEvents = new AudioEvent[6];
		for (int i = 0; i < 6; i++) {
			releaseCommands[i] = new ReleaseCommand(null);
			// The cast truncates the pitch to whole hertz before it is stored as a float.
			float pitch = (int) PitchFunctions.getHertzFromMidi(midi[i]);
			// Volumes fall from 0.1 to 0.05 in steps of 0.01. Pans run from (0 - 5.5) / 6 = -0.917
			// up to (10 - 5.5) / 6 = 0.75. Starts are 11025 frames (a quarter second) apart.
			playEvents[i] = new AudioEvent(new PlayCommand(synth, pitch, 0.1f - i * 0.01f,
					(i * 2 - 5.5f) / 6.0f, releaseCommands[i], null), i * 11025);
			releaseEvents[i] = new AudioEvent(releaseCommands[i], 0L);
		}
		eff.setBufferSize(512);
		eff.initVariableModulator(28f, 96f, 160);
		eff.setFeedback(0.45f);
		eff.patchIn(synth, 0.5f);

		scheduler.schedule(playEvents, frame);
		double[] first = play(44100);
		play(44100);
		double[] third = play(44100);
		// The power of the third second must exceed four times the first, while all six notes have
		// entered after 5 * 11025 frames.
		assertTrue(third[0] > 4 * first[0], "the pad swells");
		assertTrue(third[1] > 0.1 * third[0], "the flanger carries the pad");

		scheduler.schedule(releaseEvents, frame);
		play(4 * 44100);
		for (ReleaseCommand rc : releaseCommands) {
			assertFalse(rc.getReleasable().isPlaying());
		}
		// Index 0 is the dry pad, which must be exactly zero over a tenth of a second.
		assertEquals(0.0, play(4410)[0]);
	}
}
