/*
 * Plays wav files through PFWavTrack instances added to a mixer, in three runs: one track, 64
 * copies of one file started in turn across the stereo field, and two different files with pitch
 * and level arguments. Each run builds its own mixer and stops it after a fixed wait.
 */
package test;

import core.PFAudioMixer;
import core.PFWavTrack;

import java.io.IOException;

import javax.sound.sampled.UnsupportedAudioFileException;

public class TestPlayWav {

	public static void main(String[] args) throws UnsupportedAudioFileException, IOException, InterruptedException {
		singleWav();
		manyWavs();
		pitchedWav();
	}
	
	private static void singleWav() throws InterruptedException, UnsupportedAudioFileException, IOException{
		System.out.println();
		System.out.println("Test: play a single .wav track");
		
	    PFAudioMixer pfam = new PFAudioMixer();
	    PFWavTrack bell = new PFWavTrack("../test/audio/a3.wav");
	    pfam.addTrack(bell); // a synth must be added to a mixer
	                         // before it can be accessed
	    pfam.start(null);
	    // The pause after start gives the mixer time to begin running before play is called.
	    Thread.sleep(1000);
	    bell.play();
	    Thread.sleep(10000);
	    pfam.stop();
	}
	
	
	private static void manyWavs() throws InterruptedException, UnsupportedAudioFileException, IOException{
	    System.out.println();
	    int numberOfBells = 64;
	    System.out.println("Test: " + numberOfBells + " wav tracks, spread left to right");
	        
	    PFAudioMixer pfam = new PFAudioMixer();
	    PFWavTrack[] bells = new PFWavTrack[numberOfBells];
	    for(int i = 0; i < numberOfBells; i++){
	    	// Each bell is a separate track loading the same file, so all 64 can sound at once.
	    	bells[i] = new PFWavTrack("../test/audio/a3.wav");
	    	pfam.addTrack(bells[i]); // a synth must be added to a mixer
	    }
	    pfam.start(null);
	    Thread.sleep(500);
	    for(int i = 0; i < numberOfBells; i++){
	    	// The last argument spreads the bells evenly: i=0 gives -1, i=32 gives 0, i=63 gives
	    	// 0.96875, so the far right value of 1 is never reached.
	    	bells[i].play(1f, 0.4f, -1f + (float)(i * 2)/numberOfBells);
	    	Thread.sleep(200);
	    }
	    Thread.sleep(10000);
	    pfam.stop();
	}	
	
	
	private static void pitchedWav() throws InterruptedException, UnsupportedAudioFileException, IOException {
		PFAudioMixer mixer = new PFAudioMixer();
		PFWavTrack wavTrack = new PFWavTrack("../test/audio/a3.wav");
		PFWavTrack w2 = new PFWavTrack("../test/audio/GunshotIndoor2.wav");
		mixer.addTrack(wavTrack);
		mixer.addTrack(w2);
		mixer.start(null);
		// Unlike the other runs, play is called right after start, with no settling pause.
		wavTrack.play(1.5f);
		Thread.sleep(1000);
		w2.play(0.25f, 1.2f, -0.5f);
		Thread.sleep(8000);
		mixer.stop();
	}
}
