package test;

import core.PFAudioMixer;
import core.PFClipData;
import core.PFClipShooter;

import java.io.IOException;

import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Tests four variants of PFClipShooter.
 *
 */
public class TestClipShooter {

    public static void main(String[] args) {
	TestClipShooter test1 = new TestClipShooter();
	// Tests run one after another, each with its own mixer stopped before the next; any exception
	// skips the tests after it.
	try {
	    test1.singleClip();
	    Thread.sleep(500);
	    test1.singleClipBackwards();
	    Thread.sleep(500); 
	    test1.manyClips();
	    Thread.sleep(500);
	    test1.someRandomStuff();
	    Thread.sleep(500); 
	    
	} catch (InterruptedException e) {
	    e.printStackTrace();
	} catch (UnsupportedAudioFileException e) {
	    e.printStackTrace();
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Plays a single clip.
     * 
     * @throws InterruptedException
     * @throws UnsupportedAudioFileException
     * @throws IOException
     */
    private void singleClip() throws InterruptedException,
	    UnsupportedAudioFileException, IOException {
	System.out.println();
	System.out.println("Test: single clip");

	PFAudioMixer pfam = new PFAudioMixer();
	PFClipData bellData = new PFClipData("../test/audio/a3.wav");
	PFClipShooter bell = new PFClipShooter(bellData, 1);
	// The shooter is started before it is added to the mixer, in every shooter test here.
	bell.start();
	pfam.addTrack(bell); // a synth must be added to a mixer
			     // before it can be accessed
	pfam.start(null);
	// A short pause after the mixer starts, before the first play.
	Thread.sleep(100);
	bell.play(1f, 0.5f); 
	// Ten seconds let the clip sound before the mixer stops.
	Thread.sleep(10000); 
	pfam.stop();
    }

    /**
     * Plays bell backwards.
     * 
     * @throws InterruptedException
     * @throws UnsupportedAudioFileException
     * @throws IOException
     */
    private void singleClipBackwards() throws InterruptedException,
	    UnsupportedAudioFileException, IOException {
	System.out.println();
	System.out.println("Test: single clip, backwards");

	PFAudioMixer pfam = new PFAudioMixer();
	PFClipData bellData = new PFClipData("../test/audio/a3.wav");
	PFClipShooter bell = new PFClipShooter(bellData, 1);
	bell.start();
	pfam.addTrack(bell); // a synth must be added to a mixer
			     // before it can be accessed
	pfam.start(null);
	Thread.sleep(100);
	// The one-argument call with a negative value gives the backwards playback this test is named
	// for.
	bell.play(-1f);  
	Thread.sleep(10000); 
	pfam.stop();
    }

    /**
     * Plays examples of how to vary pitch & pan.
     * 
     * @throws InterruptedException
     * @throws UnsupportedAudioFileException
     * @throws IOException
     */
    private void manyClips() throws InterruptedException,
	    UnsupportedAudioFileException, IOException {
	System.out.println();
	System.out.println("Test: 32 clips with pitch and pan spread");

	PFAudioMixer pfam = new PFAudioMixer();
	PFClipData bellData = new PFClipData("../test/audio/a3.wav");
	// The count 32 matches the 32 play calls made below.
	PFClipShooter bell = new PFClipShooter(bellData, 32);
	bell.start();
	pfam.addTrack(bell); // a synth must be added to a mixer
			     // before it can be accessed
	pfam.start(null);
	Thread.sleep(1000);
	
	// unison pitch to glissandoed harmony, wide pan
	for (int i = 0; i < 16; i++){
	    // Pitch rises from 1 to 2 and pan from -1 to 0 as i goes 0 to 15, e.g. i=15 gives
	    // 1+15/15=2.
	    bell.play(1f + i/15f, 0.3f, -1.0f + i/15f);
	    Thread.sleep(100); 
	}
	for (int i = 0; i < 16; i++){
	    // Reverses the pitch sweep, 2 back to 1, while pan moves from 0 to 1.
	    bell.play(2f - i/15f, 0.3f, 0f + i/15f);
	    Thread.sleep(100); 
	}
	Thread.sleep(10000); 
	pfam.stop();
    }

    /**
     * Plays more random-oriented example.
     * 
     * @throws InterruptedException
     * @throws UnsupportedAudioFileException
     * @throws IOException
     */
    private void someRandomStuff() throws InterruptedException,
	    UnsupportedAudioFileException, IOException {
	System.out.println();
	System.out.println("Test: random shooter");

	PFAudioMixer pfam = new PFAudioMixer();
	PFClipData bellData = new PFClipData("../test/audio/a3.wav");
	PFClipShooter chime = new PFClipShooter(bellData, 32);
	chime.start();
	pfam.addTrack(chime); // a synth must be added to a mixer
			     // before it can be accessed
	
	PFClipShooter lowbell = new PFClipShooter(bellData, 2);
	lowbell.start();
	pfam.addTrack(lowbell); // a synth must be added to a mixer
	
	pfam.start(null);
	Thread.sleep(1000);
	
	
	Thread.sleep(1000);
	lowbell.play(0.75f, 0.5f, -0.6f);
	for (int i = 0; i < 16; i++){
	    // Pitch factor between 3 and 9, pan between -1 and 1, gap between 50 and 249 ms.
	    float freq = (float) Math.random() * 6 + 3;
	    float pan = (float) Math.random() * 2 - 1;
	    int millis = (int) (Math.random() * 200) + 50;
	    Thread.sleep(millis);
	    chime.play(freq, 0.4f, pan); 
	}
	Thread.sleep(100);
	lowbell.play(0.66f, 0.5f, 0.6f);
	for (int i = 0; i < 48; i++){
	    float freq = (float) Math.random() * 6 + 3;
	    float pan = (float) Math.random() * 2 - 1;
	    int millis = (int) (Math.random() * 200) + 50;
	    Thread.sleep(millis);
	    chime.play(freq, 0.4f, pan); 
	}
	Thread.sleep(1000);
	pfam.stop();
    }
    
    
    
    
}
