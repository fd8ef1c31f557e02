package test;

import static org.junit.jupiter.api.Assertions.assertTrue;

import core.PFAudioMixer;
import core.PFMixerTrack;

import org.junit.jupiter.api.Test;

import synthesizers.HexaraChime;

class WindChimeTest {

	/** A silent track, read after the chimes, that keeps their loudest sample. */
	private static class Listener implements PFMixerTrack {
		private final HexaraChime chimes;
		volatile float loudest;
		Listener(HexaraChime chimes) {
			this.chimes = chimes;
		}
		@Override
		public boolean isRunning() {
			return true;
		}
		@Override
		public void setRunning(boolean running) {
		}
		@Override
		public float[] read() {
			loudest = Math.max(loudest, Math.abs(chimes.peek()[0]) + Math.abs(chimes.peek()[1]));
			return new float[2];
		}
	}

	/** As TestWindChime.buildHere, with a period of a tenth of a second. */
	@Test
	void windChimeRingsTheChimesThroughTheMixer() throws InterruptedException {
		PFAudioMixer mixer = new PFAudioMixer();
		HexaraChime synth = new HexaraChime(16);
		Listener listener = new Listener(synth);
		mixer.addTrack(synth);
		mixer.addTrack(listener);
		WindChime wc = new WindChime(mixer, synth, new int[] { 196, 220, 261, 293 });
		wc.setPeriod(4410);
		wc.setEventsInPeriod(4);
		wc.setVolume(0.1f);
		synth.setModDepth(80);
		mixer.start(null);
		wc.start();
		Thread.sleep(500);
		wc.stop();
		mixer.stop();
		assertTrue(listener.loudest > 0.01f, "loudest chime " + listener.loudest);
	}
}
