package test;

import core.PFAudioMixer;
import core.PFClipData;
import core.PFClipSlicer;

import java.io.IOException;

import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Tests clip slicer.
 *
 */
public class TestSlicer {

    public static void main(String[] args) {
        TestSlicer test1 = new TestSlicer();
        try {
            // Only one test runs, followed by a half-second pause.
            test1.singleClip();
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
     * Plays a clip through the slicer.
     * 
     * @throws InterruptedException
     * @throws UnsupportedAudioFileException
     * @throws IOException
     */
    private void singleClip() throws InterruptedException,
            UnsupportedAudioFileException, IOException {
        System.out.println();
        System.out.println("Test: clip slicer");

        PFAudioMixer pfam = new PFAudioMixer();
        // This test reads stream.wav, not the bell clip the other tests use.
        PFClipData bellData = new PFClipData("../test/audio/stream.wav");
        // Unlike the shooters in other tests, the slicer gets no start() call before it is added.
        PFClipSlicer slices = new PFClipSlicer(bellData, 11025, 16, 11025, 1.999999f);   // multiples
        pfam.addTrack(slices); // a synth must be added to a mixer
        // before it can be accessed
        pfam.start(null);
        Thread.sleep(100);
        // Ten seconds of slicing play before the mixer stops.
        slices.play(0.2f, 0);
        Thread.sleep(10000);
        pfam.stop();
    }


}
