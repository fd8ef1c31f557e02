package test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The GameSound that GameSoundTester and HexaraSoundTester drive, heard through the sound card
 * stand-in's recording.
 */
class GameSoundTest {
	@TempDir
	static Path dir;
	private static Path recording;
	private static GameSound gameSound;

	@BeforeAll
	static void start() throws Exception {
		recording = dir.resolve("game.raw");
		System.setProperty("stubs.audio.out", recording.toString());
		try {
			gameSound = new GameSound();
		} finally {
			System.clearProperty("stubs.audio.out");
		}
	}

	@AfterAll
	static void end() {
		gameSound.terminate();
	}

	private static long framesRecorded() throws Exception {
		return Files.size(recording) / 4;
	}

	/** The loudest sample of the recorded frames from start to end. */
	private static float loudest(long start, long end) throws Exception {
		ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(recording)).order(ByteOrder.LITTLE_ENDIAN);
		int loudest = 0;
		for (long i = start * 2; i < end * 2; i++) {
			loudest = Math.max(loudest, Math.abs(bytes.getShort((int) i * 2)));
		}
		return loudest / 32767f;
	}

	@Test
	void padStartsAndStopsWithAllItsNotes() throws Exception {
		GameSound.setDroneTrack(true);
		long start = framesRecorded();
		GameSound.startPadLoop();
		assertTrue(GameSound.isDronePlaying);
		// the sixth note enters 2.5 s after the first
		Thread.sleep(2550);
		GameSound.stopPadLoop();
		assertFalse(GameSound.isDronePlaying);
		assertTrue(loudest(start + 44100, start + 2 * 44100) > 0.005f, "the pad sounds");
		// the loudest note fades from about 0.65 of full, in about two seconds
		Thread.sleep(2200);
		long end = framesRecorded();
		assertEquals(0f, loudest(end - 4410, end), "every pad note has ended");
	}

	@Test
	void higherTensionChimesLouderAndMoreOften() throws Exception {
		Field field = GameSound.class.getDeclaredField("windChime");
		field.setAccessible(true);
		float volume = 0;
		double rate = 0;
		for (int level = 0; level <= 5; level++) {
			GameSound.setTensionLevel(level);
			WindChimeExecutor windChime = (WindChimeExecutor) field.get(null);
			double levelRate = (double) windChime.getEventsInPeriod() / windChime.getPeriod();
			assertTrue(windChime.getVolume() > volume && levelRate > rate, "level " + level);
			volume = windChime.getVolume();
			rate = levelRate;
		}
		// a level out of range leaves the sound as it was
		GameSound.setTensionLevel(6);
		WindChimeExecutor windChime = (WindChimeExecutor) field.get(null);
		assertEquals(volume, windChime.getVolume());
		assertEquals(rate, (double) windChime.getEventsInPeriod() / windChime.getPeriod());
	}
}
