/*
 * Builds a six-note pad on a HexaraCirrus synth, feeds it into an Effectron flanger, and adds both
 * the synth and the effect to a mixer. Once the mixer is running, it schedules staggered play
 * events, lets them sound for ten seconds, then schedules the matching releases and allows five
 * seconds of fade.
 */
package test;

import core.PFAudioMixer;

import effects.Effectron;

import events.AudioEvent;
import events.PlayCommand;
import events.ReleaseCommand;

import java.io.IOException;

import javax.sound.sampled.UnsupportedAudioFileException;

import midi.PitchFunctions;

import synthesizers.HexaraCirrus;

/*
 * Shows a flanger being used to add motion to a pad sound.
 */
public class TestFlanger {
	
	public static void main(String[] args) throws InterruptedException, UnsupportedAudioFileException, IOException {
		System.out.println("playPadWithFixedFlange started");
		
		// construct the flanged pad
		PFAudioMixer mixer = new PFAudioMixer();
		HexaraCirrus synth = new HexaraCirrus(6);
		
		float[] pitches = new float[6];
		// Each MIDI note is converted to hertz, and the cast truncates it to a whole number before
		// it is stored as a float.
		pitches[0] = (int) PitchFunctions.getHertzFromMidi(21);
		pitches[1] = (int) PitchFunctions.getHertzFromMidi(28);
		pitches[2] = (int) PitchFunctions.getHertzFromMidi(31);
		pitches[3] = (int) PitchFunctions.getHertzFromMidi(33);
		pitches[4] = (int) PitchFunctions.getHertzFromMidi(38);
		pitches[5] = (int) PitchFunctions.getHertzFromMidi(40);
		
		AudioEvent[] playEvents = new AudioEvent[6];
		ReleaseCommand[] releaseCommands = new ReleaseCommand[6];
		AudioEvent[] releaseEvents = new AudioEvent[6];
		for (int i = 0; i < 6; i++) {
			// Each ReleaseCommand goes both to its PlayCommand and into a release event at frame
			// 0, so the later scheduleASAP of releaseEvents reaches the notes those play commands
			// started.
			releaseCommands[i] = new ReleaseCommand(null);
			// Start frames step by 11025 (a quarter second at 44.1 kHz), the volume falls from
			// 0.10 to 0.05, and the next argument runs from about -0.92 (i=0) to 0.75 (i=5).
			playEvents[i] = new AudioEvent(new PlayCommand(synth, pitches[i], 0.1f - i * 0.01f,
					(i * 2 - 5.5f) / 6.0f, releaseCommands[i], null), i * 11025);
			releaseEvents[i] = new AudioEvent(releaseCommands[i], 0L);
		}
		
		Effectron eff = new Effectron();
		// 2^9 gives a buffer size of 512.
		eff.setBufferSize((int) Math.pow(2,9)); 
		eff.initVariableModulator(28f, 96f, 160);
		eff.setFeedback(0.45f);
		
		eff.patchIn(synth, 0.5f);
		eff.setRunning(true);
		
		mixer.addTrack(synth);
		mixer.addTrack(eff);
		
		mixer.start(null);
		Thread.sleep(1000);
		mixer.scheduleASAP(playEvents);
		
		// wait 10 secs
		System.out.println("playing for 10 seconds");
		Thread.sleep(10000);
		
		System.out.println("about to schedule releases");
		mixer.scheduleASAP(releaseEvents);
		
		System.out.println("fadout");
		Thread.sleep(5000);
		
		mixer.stop();
		System.out.println("playPadWithFixedFlange done");
		
	}

}
