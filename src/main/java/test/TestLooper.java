package test;

import core.PFAudioMixer;
import core.PFClipData;
import core.PFClipLooper;

import java.io.IOException;

import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Tests three variants of PFClipLooper.
 *
 */
public class TestLooper {

    public static void main(String[] args) {
	TestLooper test1 = new TestLooper();
	// Tests run in order, each stopping its mixer; an exception skips the rest.
	try {
	    test1.clipLoopNoOverlap();
	    Thread.sleep(500);
	    test1.clipLoopOverlap();
	    Thread.sleep(500);
	    test1.clipLoopCrossfading();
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
     * 10 secs of loop without overlap, then a fadeout over 1.4 secs.
     * 
     * @throws InterruptedException
     * @throws UnsupportedAudioFileException
     * @throws IOException
     */
    private void clipLoopNoOverlap() throws InterruptedException,
	    UnsupportedAudioFileException, IOException {
	System.out.println();
	System.out.println("Test: 10 secs of cliploop, no overlap");

	PFAudioMixer pfam = new PFAudioMixer();
	PFClipData bellData = new PFClipData("../test/audio/a3.wav");
	// Without a loop length, which the next test supplies, this is the no-overlap case.
	PFClipLooper bell = new PFClipLooper(bellData);
	pfam.addTrack(bell); // a synth must be added to a mixer before it can be
			     // accessed
	pfam.start(null);
	Thread.sleep(100);
	bell.play(0.7f);
	Thread.sleep(10000); // 10 secs of loop, then fade out
	// 140 steps of 10 ms take 1.4 s; volume goes from 0.7 down to 0.7-139*0.005 = 0.005, so it
	// never quite reaches zero.
	for (int i = 0; i < 140; i++) {
	    bell.setVolume(0.7f - i * 0.005f);
	    Thread.sleep(10);

	}
	pfam.stop();
    }

    /**
     * 10 secs of overlapping loop, then a fadeout over 1.4 secs.
     * 
     * @throws InterruptedException
     * @throws UnsupportedAudioFileException
     * @throws IOException
     */
    private void clipLoopOverlap() throws InterruptedException,
	    UnsupportedAudioFileException, IOException {
	System.out.println();
	System.out.println("Test: 10 secs of cliploop, with overlap");

	PFAudioMixer pfam = new PFAudioMixer();
	PFClipData bellData = new PFClipData("../test/audio/a3.wav");
	// 132300 frames is 3 seconds at 44.1 kHz.
	PFClipLooper bell = new PFClipLooper(bellData, 132300); // loop restarts
							// every 132300 frames
	pfam.addTrack(bell); // a synth must be added to a mixer before it can be
			     // accessed
	pfam.start(null);
	Thread.sleep(100);
	bell.play(0.7f);
	Thread.sleep(10000); // 10 secs of loop, then fade out
	for (int i = 0; i < 140; i++) {
	    bell.setVolume(0.7f - i * 0.005f);
	    Thread.sleep(10);

	}
	pfam.stop();
    }

    /**
     * 15 secs of overlapping loop with crossfaded ends, then a fadeout over 1.4 secs.
     * 
     * @throws InterruptedException
     * @throws UnsupportedAudioFileException
     * @throws IOException
     */
    private void clipLoopCrossfading() throws InterruptedException,
	    UnsupportedAudioFileException, IOException {
	System.out.println();
	System.out
		.println("Test: 15 secs of cliploop, overlap with ends crossfaded");

	PFAudioMixer pfam = new PFAudioMixer();
	PFClipData bellData = new PFClipData("../test/audio/a3.wav");
	PFClipLooper bell = new PFClipLooper(bellData, 132300); // loop restarts
							// every 132300 frames
	bell.setCrossfade(true);
	pfam.addTrack(bell); // a synth must be added to a mixer before it can be
			     // accessed
	pfam.start(null);
	Thread.sleep(100);
	bell.play(0.7f);
	Thread.sleep(15000); // 15 secs of loop, then fade out
	// Same 1.4 s fade as the other tests, after 15 s of loop instead of 10.
	for (int i = 0; i < 140; i++) {
	    bell.setVolume(0.7f - i * 0.005f);
	    Thread.sleep(10);

	}
	pfam.stop();
    }
}
