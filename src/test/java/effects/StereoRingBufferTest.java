package effects;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StereoRingBufferTest {

	private static StereoRingBuffer filled(int size, int frames) {
		StereoRingBuffer buffer = new StereoRingBuffer();
		buffer.setFrameSize(size);
		for (int i = 1; i <= frames; i++) {
			buffer.add(new float[] { i, -i });
		}
		return buffer;
	}

	@Test
	void delaysCountBackFromTheNewestFrameInterpolateAndWrap() {
		StereoRingBuffer buffer = filled(8, 20); // frames 13..20 remain
		assertEquals(20f, buffer.get(1)[0]);
		assertEquals(-20f, buffer.get(1)[1]);
		assertEquals(13f, buffer.getLeft(8));
		assertEquals(16.75f, buffer.getLeft(4.25f), 1e-5f);
		assertEquals(-16.75f, buffer.getRight(4.25f), 1e-5f);
		// a delay and the same delay a whole buffer further on read the same slot
		assertEquals(buffer.getLeft(3), buffer.getLeft(11));
		assertEquals(buffer.getLeft(3), buffer.getLeft(-5));
		assertEquals(buffer.getLeft(8), buffer.getLeft(0));
	}

	/**
	 * Echo reads before it writes a frame, StereoChorus advances before it writes: both must hear
	 * an input exactly the asked number of frames later.
	 */
	@Test
	void bothCallOrdersGiveTheAskedDelay() {
		int delay = 5;
		StereoRingBuffer echoOrder = new StereoRingBuffer();
		StereoRingBuffer chorusOrder = new StereoRingBuffer();
		echoOrder.setBufferSize(delay);
		chorusOrder.setFrameSize(delay);
		float[] impulse = { 1, 1 };
		float[] silence = { 0, 0 };
		int echoHeard = -1;
		int chorusHeard = -1;
		for (int frame = 0; frame < 12; frame++) {
			float[] in = frame == 0 ? impulse : silence;
			if (echoOrder.get(delay)[0] == 1) echoHeard = frame;
			echoOrder.clearAddPtr();
			echoOrder.addInto(in, 1);
			echoOrder.advance();

			if (chorusOrder.getLeft(delay) == 1) chorusHeard = frame;
			chorusOrder.advance();
			chorusOrder.clearAddPtr();
			chorusOrder.addInto(in, 1);
		}
		assertEquals(delay, echoHeard);
		assertEquals(delay, chorusHeard);
	}
}
