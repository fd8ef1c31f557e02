package test;

import static org.junit.jupiter.api.Assertions.assertTrue;

import core.PFAudioMixer;
import core.PFMixerTrack;

import events.AudioEvent;

import java.util.HashSet;
import java.util.Set;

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
		// a mixer that runs the first advance before scheduleASAP returns, as a busy machine may
		PFAudioMixer mixer = new PFAudioMixer() {
			@Override
			public void scheduleASAP(AudioEvent[] events) {
				super.scheduleASAP(events);
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		};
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

	/** GameSound's executor chime: once stopped, it leaves no thread that keeps the program running. */
	@Test
	void stoppedExecutorChimeLeavesNoThread() throws InterruptedException {
		PFAudioMixer mixer = new PFAudioMixer();
		HexaraChime synth = new HexaraChime(4);
		mixer.addTrack(synth);
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		WindChimeExecutor wc = new WindChimeExecutor(mixer, synth, new int[] { 196, 220 });
		wc.setPeriod(4410);
		wc.setEventsInPeriod(2);
		mixer.start(null);
		wc.start();
		Thread.sleep(300);
		wc.stop();
		mixer.stop();
		// the idle worker ends a second after its last batch
		Set<Thread> left;
		long end = System.currentTimeMillis() + 5000;
		do {
			Thread.sleep(100);
			left = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
			left.removeAll(before);
			left.removeIf(t -> t.isDaemon() || !t.isAlive());
		} while (!left.isEmpty() && System.currentTimeMillis() < end);
		assertTrue(left.isEmpty(), "threads left: " + left);
	}
}
