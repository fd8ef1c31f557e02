/*
 * Plays two overlapping notes on a SpiderBell synth added to a mixer, starting them one second
 * apart and letting both sound for eight seconds. It then releases both and waits three seconds
 * for their tails before stopping the mixer.
 */
package test;

import core.PFAudioMixer;

import events.Releasable;

import java.io.IOException;

import javax.sound.sampled.UnsupportedAudioFileException;

import synthesizers.SpiderBell;

public class PlaySynth {

	public static void main(String[] args) throws UnsupportedAudioFileException, IOException, InterruptedException {

		PFAudioMixer mixer = new PFAudioMixer();
		SpiderBell synth = new SpiderBell(5);
		
		mixer.addTrack(synth);
		
		mixer.start(null);
		Thread.sleep(1000);
		System.out.println("start synth note 1");
		// The returned Releasable is kept so this note can be ended later, after the second note
		// has also sounded.
		Releasable r1 = synth.play(220, 0.5f, -0.5f);
		Thread.sleep(1000);
		System.out.println("start synth note 2");
		Releasable r2 = synth.play(330, 0.5f, 0.5f);

		Thread.sleep(8000);
		System.out.println("end synth notes");
		r1.release();
		r2.release();

		Thread.sleep(3000);
		mixer.stop();
		System.out.println("done");
	}
}
