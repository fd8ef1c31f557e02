package core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import events.PlayCommand;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClipPlayersTest {

	/** A clip whose frame i holds i / 100 on channel 0 and -i / 100 on channel 1. */
	private static PFClipData ramp(int frames) {
		float[] data = new float[frames * 2];
		for (int i = 0; i < frames; i++) {
			data[2 * i] = i / 100f;
			data[2 * i + 1] = -i / 100f;
		}
		return new PFClipData("ramp", data);
	}

	/** TestClipShooter: a shot plays the clip forwards, or backwards from its end, and then frees its cursor. */
	@Test
	void shooterPlaysForwardsAndBackwards() throws Exception {
		PFClipShooter shooter = new PFClipShooter(ramp(100), 1);
		shooter.play(1f, 1f);
		assertEquals(0.01f * 0.5f, shooter.read()[0], 1e-6);
		assertEquals(0.02f * 0.5f, shooter.read()[0], 1e-6);
		for (int i = 0; i < 100; i++) {
			shooter.read();
		}
		assertEquals(0f, shooter.read()[0]);
		shooter.play(-1f, 1f);
		assertEquals(0.98f * 0.5f, shooter.read()[0], 1e-6);
		// with its one cursor busy, a further shot is ignored
		assertNull(shooter.play(1f, 1f, 0));
		assertEquals(0.97f * 0.5f, shooter.read()[0], 1e-6);
	}

	/** TriggeredTestingComparisons: a PlayCommand without release command or listeners shoots the clip. */
	@Test
	void playCommandShootsBothShooters() throws Exception {
		PFClipShooterUsesAbs abs = new PFClipShooterUsesAbs(ramp(100), 1);
		new PlayCommand(abs, -1.0f, 1.0f, 0, null).run(101);
		float first = abs.read()[1];
		assertTrue(first < -0.9f * 0.5f && abs.read()[1] > first, "backwards from the end");
		// with its one slot busy, fractional and whole speeds are ignored
		assertNull(abs.play(0.5f, 1f, 0));
		assertNull(abs.play(2f, 1f, 0));
		PFClipShooter shooter = new PFClipShooter(ramp(100), 1);
		new PlayCommand(shooter, 1.0f, 1.0f, 0, null).run(101);
		assertEquals(-0.01f * 0.5f, shooter.read()[1], 1e-6);
	}

	/** TestPlayWav: a track streams its file at the given speed, and stops at its end. */
	@Test
	void wavTrackStreamsAtItsSpeed(@TempDir Path dir) throws Exception {
		byte[] pcm = new byte[400 * 4];
		for (int i = 0; i < 400; i++) {
			short s = (short) (i * 50);
			pcm[4 * i] = (byte) s;
			pcm[4 * i + 1] = (byte) (s >> 8);
			pcm[4 * i + 2] = (byte) s;
			pcm[4 * i + 3] = (byte) (s >> 8);
		}
		AudioFormat format = new AudioFormat(44100, 16, 2, true, false);
		File file = dir.resolve("ramp.wav").toFile();
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, 400), AudioFileFormat.Type.WAVE, file);
		PFWavTrack track = new PFWavTrack(file.toURI().toURL());
		track.play(2f, 1f, 1f);
		track.read();
		assertEquals(2 * 50 / 32767f, track.read()[1], 1e-5);
		int reads = 0;
		while (track.isRunning() && reads < 1000) {
			track.read();
			reads++;
		}
		assertFalse(track.isRunning());
		PFWavTrack bell = new PFWavTrack("../test/audio/a3.wav");
		bell.play();
		assertTrue(bell.isRunning(), "the test sounds load from their resource path");
	}

	/** TestLooper: without overlap the looper starts over at the clip's first frame. */
	@Test
	void looperStartsOverAtTheEnd() throws Exception {
		PFClipLooper looper = new PFClipLooper(ramp(10));
		looper.play(1f);
		for (int i = 0; i < 10; i++) {
			looper.read();
		}
		assertEquals(0f, looper.read()[1]);
		assertEquals(-0.01f * 0.5f, looper.read()[1], 1e-6);
	}

	/** TestSlicer: slices of the stream clip are read as TestSlicer sets them, without leaving the clip. */
	@Test
	void slicerReadsSlicesOfTheClip() throws Exception {
		PFClipData stream = new PFClipData("../test/audio/stream.wav");
		PFClipSlicer slicer = new PFClipSlicer(ramp(stream.getClipLengthInFrames()), 11025, 16, 11025, 1.999999f);
		slicer.play(1f, 1f);
		for (int i = 0; i < 11025 - 16; i++) {
			assertEquals(-i / 100f, slicer.read()[1], 1e-3);
		}
		for (int i = 0; i < 4 * 44100; i++) {
			float v = slicer.read()[1];
			assertTrue(v <= 0 && v > -stream.getClipLengthInFrames() / 100f);
		}
		// a slice size set later moves the start limits; without overlap the slices just follow
		PFClipSlicer grown = new PFClipSlicer(ramp(100), 10, 0);
		grown.setSliceSize(90);
		grown.play(1f, 1f);
		for (int i = 0; i < 2000; i++) {
			float v = grown.read()[1];
			assertTrue(v <= 0 && v > -1f, "frame " + i + ": " + v);
		}
	}
}
