/*
 * Checks synth parts with small exact numbers. Envelope stages step by their rates and stop on
 * their levels, and key scaling changes the rate with frequency. EnvelopeRatesMaker turns stage
 * times into per-frame deltas, and FM operators cross zero at frequency plus offset. Volume maps
 * clamp outside 0..1 and rise inside it.
 */
package synthParts;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EnvelopeTest {

	@Test
	void stagesLandExactlyOnTheirLevelsThenStayDone() {
		// Key scaling is zero here, so tick 1 gives 0.3, tick 2 clamps 0.6 to 0.5, tick 3 falls to
		// 0.25, and tick 4 clamps 0 to 0.1 and finishes.
		Envelope env = new Envelope(new float[] { 0.3f, -0.25f }, new float[] { 0.5f, 0.1f }, new float[] { 0, 0 });
		EnvCursor cursor = new EnvCursor();
		cursor.value = 0;
		env.initializeCursor(cursor, 440);
		env.tick(cursor, 440);
		assertEquals(0.3f, cursor.value);
		env.tick(cursor, 440);
		assertEquals(0.5f, cursor.value, "no overshoot past the first level");
		assertFalse(cursor.done);
		env.tick(cursor, 440);
		env.tick(cursor, 440);
		assertEquals(0.1f, cursor.value, "a falling stage ends on its level");
		assertTrue(cursor.done);
		env.tick(cursor, 440);
		assertEquals(0.1f, cursor.value);
		// Only the done flag is reset; the cursor keeps 0.1 as its starting value.
		env.initializeCursor(cursor, 440);
		assertFalse(cursor.done, "initializing starts over from the present value");
	}

	@Test
	void keyScalesTheRate() {
		Envelope env = new Envelope(new float[] { 0.1f }, new float[] { 1 }, new float[] { 0.002f, 0 });
		EnvCursor cursor = new EnvCursor();
		env.initializeCursor(cursor, 500);
		env.tick(cursor, 500);
		// At 500 Hz the keyed rate doubles the step from 0.1 to 0.2.
		assertEquals(0.2f, cursor.value, 1e-6);
	}

	@Test
	void ratesReachEachLevelInItsTime() {
		// From 0.5 to 1 in 0.5 * 100 = 50 frames is 0.01 a frame; from 1 to 0 in 2 * 100 = 200
		// frames is -0.005.
		float[] rates = EnvelopeRatesMaker.makeDeltasArray(0.5f, new float[] { 1, 0 }, 100, new float[] { 0.5f, 2 });
		assertArrayEquals(new float[] { 0.01f, -0.005f }, rates, 1e-7f);
	}

	/** Operators sound at their frequency plus the offset that modulates them; feedback bends the sine. */
	@Test
	void operatorsRunAtFrequencyPlusOffset() {
		FMOp[] ops = { new OpN(), new OpPML(), new OpFB(0) };
		for (FMOp op : ops) {
			op.setFrequency(441);
			assertEquals(441, risingCrossings(op, 0), 1);
			// An offset of 441 doubles the count to 882, with one crossing of slack.
			assertEquals(882, risingCrossings(op, 441), 1);
		}
		FMOp bent = new OpFB(2000);
		bent.setFrequency(441);
		// Strong feedback bends the wave enough to move the count more than 10 from 441.
		assertTrue(Math.abs(risingCrossings(bent, 0) - 441) > 10);
	}

	/**
	 * Counts negative to non-negative steps over 44100 calls after a first reading.
	 */
	private static int risingCrossings(FMOp op, float offset) {
		int count = 0;
		float last = op.get(offset);
		for (int i = 0; i < 44100; i++) {
			float v = op.get(offset);
			if (last < 0 && v >= 0) count++;
			last = v;
		}
		return count;
	}

	@Test
	void volumeMapsRiseFromZeroToOneAndClamp() {
		for (float[] table : new float[][] { VolumeMapMaker.makeX6VolumeMap(), VolumeMapMaker.makeReverseCosVolumeMap(),
				VolumeMapMaker.makeExp2VolumeMap() }) {
			VolumeMap map = new VolumeMap(table);
			assertEquals(0f, map.get(-0.5f), 1e-6);
			assertEquals(1f, map.get(1.5f), 1e-6);
			assertTrue(map.get(0.3f) < map.get(0.6f));
		}
		// At 0.5 the x6 map gives 0.5^6 = 0.015625, a sixth-power curve.
		assertEquals(Math.pow(0.5, 6), new VolumeMap(VolumeMapMaker.makeX6VolumeMap()).get(0.5f), 1e-6);
	}
}
