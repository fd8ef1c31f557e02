/*
 * Runs a real PFAudioMixer for a few hundred milliseconds and checks what it did at each frame.
 * The first test points the card's output at a raw file through the stubs.audio.out property and
 * reads it back as little-endian 16-bit stereo samples. The second records the frame each command
 * is run with.
 */
package core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import events.AudioCommand;
import events.AudioEvent;
import events.PlayCommand;
import events.ReleaseCommand;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import synthesizers.SpiderBell;

class PFAudioMixerTest {

	/** PlaySynth: a note scheduled on a synth reaches the card at its frame, and is released through its command. */
	@Test
	void scheduledNoteSoundsFromItsFrameOn(@TempDir Path dir) throws Exception {
		Path out = dir.resolve("out.raw");
		SpiderBell synth = new SpiderBell(2);
		ReleaseCommand release = new ReleaseCommand(null);
		// Set only around this mixer's run and cleared in finally, so no other mixer writes to the
		// file.
		System.setProperty("stubs.audio.out", out.toString());
		try {
			PFAudioMixer mixer = new PFAudioMixer();
			mixer.addTrack(synth);
			// With base frame 0 the note starts at frame 4000 and the release runs at 8000;
			// listing the release first does not matter, as events run by their frames.
			mixer.scheduleFixedFrame(new AudioEvent[] {
					new AudioEvent(release, 8000),
					new AudioEvent(new PlayCommand(synth, 220, 0.5f, 0, release), 4000) }, 0);
			mixer.start(null);
			Thread.sleep(400);
			mixer.stop();
		} finally {
			System.clearProperty("stubs.audio.out");
		}
		ShortBuffer pcm = ByteBuffer.wrap(Files.readAllBytes(out)).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
		// The buffer counts shorts, two per stereo frame, so this asks for more than 9000 frames.
		assertTrue(pcm.limit() > 2 * 9000, "the card took the mixer's frames");
		// Samples 0 to 7999 are the frames before 4000, which must be exactly zero.
		for (int i = 0; i < 2 * 4000; i++) {
			assertEquals(0, pcm.get(i), "silent before the note's frame");
		}
		int loudest = 0;
		for (int i = 2 * 4000; i < 2 * 8000; i++) {
			loudest = Math.max(loudest, Math.abs(pcm.get(i)));
		}
		assertTrue(loudest > 1000, "the note sounds");
		assertTrue(release.getReleasable().getMainEnvelopeValue() < 0.95f, "released, falling from its sustain");
	}

	/** TestPerformanceDetails' timing commands: events run exactly at their frames, fixed or as soon as possible. */
	@Test
	void eventsRunInFrameOrderAtTheirFrames() throws Exception {
		List<Long> ran = new CopyOnWriteArrayList<Long>();
		// A copy-on-write list, as the commands are run by the started mixer and the list is read
		// by this thread after stop.
		AudioCommand record = ran::add;
		PFAudioMixer mixer = new PFAudioMixer();
		AudioCommand scheduleFromMixer = frame -> {
			ran.add(frame);
			mixer.scheduleASAP(new AudioEvent[] { new AudioEvent(record, 441), new AudioEvent(record, 0) });
		};
		// Base 1000 puts the fixed events at 1050, 1100 and 3000; the command at 1100 schedules
		// ASAP events at 0 and 441, which the expected list places at 1100 and 1541, counted from
		// the frame of that call.
		mixer.scheduleFixedFrame(new AudioEvent[] {
				new AudioEvent(record, 2000),
				new AudioEvent(scheduleFromMixer, 100),
				new AudioEvent(record, 50) }, 1000);
		mixer.start(null);
		Thread.sleep(300);
		mixer.stop();
		assertEquals(List.of(1050L, 1100L, 1100L, 1541L, 3000L), ran);
	}
}
