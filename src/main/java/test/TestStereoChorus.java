/*
 * Runs one test in which a four-voice PFClipShooter is patched into a StereoChorus, and both the
 * clip shooter and the chorus are added to the same mixer as tracks. Two bell hits a second and a
 * half apart in pitch are then played through the chorus.
 */
package test;

import core.PFAudioMixer;
import core.PFClipData;
import core.PFClipShooter;

import effects.StereoChorus;

import java.io.IOException;

import javax.sound.sampled.UnsupportedAudioFileException;

public class TestStereoChorus {
    public static void main(String[] args) throws InterruptedException, UnsupportedAudioFileException, IOException {
	TestStereoChorus tpo = new TestStereoChorus();
	boolean f = false;
	boolean t = true;
	if(t) tpo.runTest(tpo.basicChorusTest());
	
    }
    
    private void runTest(String s){
		System.out.println(s);
    }
    
    private String basicChorusTest() throws UnsupportedAudioFileException, IOException, InterruptedException {
	System.out.println("basicChorusTest() starts");
	
	PFAudioMixer pfam = new PFAudioMixer();
	PFClipData bellData = new PFClipData("../test/audio/a3.wav");
	PFClipShooter bellClip = new PFClipShooter(bellData, 4);
	pfam.addTrack(bellClip);
	// The shooter is started before any play call, as in the other clip shooter tests.
	bellClip.start();
	
	
	StereoChorus chorus = new StereoChorus();
	chorus.setBufferFrameSize(256);
	chorus.setModulation(22050, 95, 96);
	
	// The chorus takes the clip's output at 0.75 and is also added as its own track, so the mixer
	// renders its effect output.
	chorus.patchIn(bellClip, 0.75f);
	chorus.start();
	pfam.addTrack(chorus);
	
	pfam.start(null);
	
	Thread.sleep(1000);
	
	bellClip.play(1f, 0.25f);
	
	Thread.sleep(2000);
	
	// The second hit comes two seconds after the first, so the two overlap inside the chorus.
	bellClip.play(1.5f, 0.25f);
	
	Thread.sleep(6000);
	pfam.stop();
	
	return "basicChorusTest() finished";
    }
}
