/*
 * Feeds Echo, Effectron and StereoChorus from a client that outputs 1 only on chosen frames,
 * reading one frame per call. It then finds where the delayed copies come out: echo repeats on
 * exact multiples of its size, each scaled by feedback. The flanger's delay sweeps between offset
 * minus and plus depth. The chorus places its two channels on either side of its delay.
 */
package effects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EchoAndFlangerTest {

	/** A client that sounds 1 on the frames set in it, and is silent otherwise. */
	private static class Pulses implements PFPeekable {
		/**
		 * Every peek returns this one array, so set changes what the effect reads next.
		 */
		float[] frame = new float[2];
		void set(boolean on) {
			frame[0] = on ? 1 : 0;
			frame[1] = on ? 1 : 0;
		}
		@Override
		public float[] peek() {
			return frame;
		}
	}

	@Test
	void echoRepeatsEachDelayScaledByFeedback() {
		Pulses in = new Pulses();
		Echo echo = new Echo();
		echo.setMaxEchoSize(64);
		echo.setEchoSize(50);
		echo.setFeedback(0.5f);
		// Gain 0.8 gives the first repeat 0.8 at frame 50; feedback 0.5 halves it each further 50
		// frames, to 0.4 and 0.2.
		echo.patchIn(in, 0.8f);
		float[] out = new float[200];
		for (int i = 0; i < out.length; i++) {
			in.set(i == 0);
			out[i] = echo.read()[0];
		}
		assertEquals(0.8f, out[50], 1e-6f);
		assertEquals(0.4f, out[100], 1e-6f);
		assertEquals(0.2f, out[150], 1e-6f);
		assertEquals(0f, out[49] + out[51] + out[99] + out[101]);
		// Feedback outside 0..1 is refused.
		assertThrows(IllegalArgumentException.class, () -> echo.setFeedback(1.1f));
		assertThrows(IllegalArgumentException.class, () -> echo.setFeedback(-0.1f));
	}

	/** As TestStereoRingBuffer.FlangerBadInputsTest: the longest delay must fit the buffer. */
	@Test
	void flangerRefusesDelaysPastItsBuffer() {
		Effectron flanger = new Effectron();
		flanger.setBufferSize(1024);
		// With a 1024-frame buffer, offset 1025 is too long even at depth 0, and 1000 + 25 also
		// reaches 1025; 1000 + 24 = 1024 fits, so offset plus depth may equal the buffer size.
		assertThrows(IllegalArgumentException.class, () -> flanger.initVariableModulator(1f, 0f, 1025));
		assertThrows(IllegalArgumentException.class, () -> flanger.initVariableModulator(1f, 25f, 1000));
		flanger.initVariableModulator(1.0f, 24.0f, 1000);
	}

	/**
	 * A pulse every 1000 frames comes back after offset + depth * cos of the sweep: with
	 * offset 160 and depth 96 the delays span 64 to 256 frames.
	 */
	@Test
	void flangerSweepsItsDelayBetweenOffsetMinusAndPlusDepth() {
		Pulses in = new Pulses();
		Effectron flanger = new Effectron();
		flanger.setBufferSize(512);
		flanger.initVariableModulator(1.0f, 96.0f, 160);
		flanger.patchIn(in, 1.0f);
		int min = Integer.MAX_VALUE;
		int max = 0;
		int lastPulse = 0;
		float best = 0;
		int bestAt = 0;
		// For each pulse, the frame of the loudest output before the next pulse gives its delay;
		// the test allows 2 frames either way at the extremes.
		for (int i = 0; i < 44100; i++) {
			in.set(i % 1000 == 0);
			if (i % 1000 == 0) {
				// The first boundary has no earlier pulse to measure, and the pulse at 44000 is
				// never measured.
				if (i > 0) {
					min = Math.min(min, bestAt - lastPulse);
					max = Math.max(max, bestAt - lastPulse);
				}
				lastPulse = i;
				best = 0;
			}
			float out = flanger.read()[0];
			if (out > best) {
				best = out;
				bestAt = i;
			}
		}
		assertTrue(Math.abs(min - 64) <= 2, "shortest delay " + min);
		assertTrue(Math.abs(max - 256) <= 2, "longest delay " + max);
	}

	/** As TestStereoChorus: the channels' delays move apart around the chorus's delay. */
	@Test
	void chorusDelaysAClientAroundItsDelay() throws Exception {
		Pulses in = new Pulses();
		StereoChorus chorus = new StereoChorus();
		chorus.setBufferFrameSize(256);
		chorus.setModulation(22050, 95, 96);
		chorus.patchIn(in, 0.75f);
		chorus.start();
		float left = 0, right = 0;
		int leftAt = 0, rightAt = 0;
		for (int i = 0; i < 200; i++) {
			in.set(i == 0);
			float[] out = chorus.read();
			if (out[0] > left) { left = out[0]; leftAt = i; }
			if (out[1] > right) { right = out[1]; rightAt = i; }
		}
		// Left must peak just after frame 96 and right just before it.
		assertTrue(leftAt > 96 && leftAt <= 100, "left heard at " + leftAt);
		assertTrue(rightAt >= 92 && rightAt < 96, "right heard at " + rightAt);
		// Both peaks must keep a good share of the 0.75 input gain.
		assertTrue(left > 0.3f && right > 0.3f);
	}
}
