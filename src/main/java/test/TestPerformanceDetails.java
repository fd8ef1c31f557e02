/*
 * Times several synthesis scenarios and prints each result. Two methods drive a Synth's read loop
 * directly, without a mixer, and measure the wall time until a note stops playing. Two others
 * schedule StartTimingCommand and ReportTimingCommand at fixed frames on a running mixer, so the
 * report compares processing time with elapsed audio time.
 */
package test;

import core.PFAudioMixer;

import events.AudioEvent;
import events.NoteListener;
import events.PlayCommand;
import events.Releasable;

import java.io.IOException;

import javax.sound.sampled.UnsupportedAudioFileException;

import synthParts.Synth;

import synthesizers.ETanpura;
import synthesizers.SawtoothSynth;
import synthesizers.SunCastle;

/**
 * Measures performance details of synthesis playback.
 * 
 * Uses the StartTimingCommand and ReportTimingCommand classes, 
 * which can be used to attempt to measure timing during arbitrary synchronized
 * PFAudioMixer scheduled audio commands or events.
 *
 */
public class TestPerformanceDetails {
    /**
     * @param args
     * @throws UnsupportedAudioFileException
     * @throws IOException
     * @throws InterruptedException
     */
    public static void main(String[] args) throws IOException, UnsupportedAudioFileException, InterruptedException {
	TestPerformanceDetails tpo = new TestPerformanceDetails();
	try{
	  // These flags select which tests run; with f false, playOneTest is skipped.
	  boolean f = false;
	  boolean t = true;
		if(f) tpo.runTest(tpo.playOneTest());
		if(t) tpo.runTest(tpo.playOneRead());
		if(t) tpo.runTest(tpo.playTestRelease());
		if(t) tpo.runTest(tpo.testTimingCommands());
		if(t) tpo.runTest(tpo.testFloatsMixer());
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }
    
    private void runTest(String s){
	System.out.println(s);
    }
    
    String playOneTest() throws IOException
    {
	long time = System.nanoTime();
	long millisTime = System.currentTimeMillis();
	
	long endTime = System.nanoTime();
	long millisEnd = System.currentTimeMillis();
	
	System.out.println("time to build pfClipData using PlayOne:" + (endTime - time) / 1E06 + " milliseconds");
	System.out.println("elapsed millis:" + (millisEnd - millisTime));
	
	return "playOneTest() finished";
    }
    
    String playOneRead() throws IOException
    {
	System.out.println();
	System.out.println("Start playOneRead");
	
	Synth synth = new SunCastle(10);	
	
	long elapsedTime = oneRead(synth);
	
	System.out.println();
	System.out.println("loop of pure synthPlay read:" + elapsedTime / 1E06 + " milliseconds");
	
	return "playOneRead() finished";
    }
    
    private long oneRead(Synth synth) throws IOException {
	// The note is played on a synth that is not in any mixer, so frames are produced only by the
	// read calls below.
	Releasable note = synth.play(440, 1f, 0, new NoteListener[0]);
	
	long time = System.nanoTime();
	// Rendering is pulled as fast as read returns until the note reports it has stopped, so the
	// result is offline render time rather than playback time.
	while (note.isPlaying()) {
		// only this part is timed
		synth.read();
	}
	long endTime = System.nanoTime();
	
	return endTime - time;
	
    }

    String playTestRelease() throws IOException
    {
	System.out.println();
	System.out.println("Start playTestRelease");
	
	Synth synth1 = new SawtoothSynth(10);
	
	long elapsedTime = testRelease(synth1);
	
	System.out.println();
	System.out.println("loop of nonblocked read s1:" + elapsedTime / 1E06 + " milliseconds");
	
	return "playTestRelease() finished";
    }


    private long testRelease(Synth synth) throws IOException {
	Releasable note1 = synth.play(440, 1f, 0, new NoteListener[0]);
	
	long time = System.nanoTime();
	// A fixed 44100 read calls run before the release, so the measurement covers both a sustained
	// phase and the release tail drained by the following loop.
	for(int i = 0; i < 44100; i++) {
	    synth.read();
	}
	note1.release();
	while (note1.isPlaying()) {
	    synth.read();
	}
	long endTime = System.nanoTime();
	
	return endTime - time;
	
    }
    
    /**
     * Tests audio system timing for scheduling, by reporting the processing time
     * between a start and a report command scheduled at fixed frames.
     * @throws IOException
     * @throws InterruptedException 
     */
    String testTimingCommands() throws IOException, InterruptedException {
	System.out.println();
	System.out.println("Starting testTimingCommands");

	PFAudioMixer mixer = new PFAudioMixer();
	StartTimingCommand stc = new StartTimingCommand();
	ReportTimingCommand ftc = new ReportTimingCommand();


	AudioEvent[] events1 = new AudioEvent[2];
	// The two events sit 132300 frames apart, which is 3000 ms at 44.1 frames per millisecond.
	events1[0] = new AudioEvent(stc, 	      44100L);
	events1[1] = new AudioEvent(ftc, 	    176400L);

	mixer.scheduleFixedFrame(events1, 1000);

	mixer.start(null);

	// The wait must outlast frame 176400 (4 s at 44.1 kHz) after start, or the report command
	// never runs before stop.
	Thread.sleep(6000);

	mixer.stop();
	return "testTimingCommands() finished";
    }

    String testFloatsMixer() throws IOException, InterruptedException {
	System.out.println();
	System.out.println("Starting testFloatsMixer");

	PFAudioMixer mixer = new PFAudioMixer();
        Synth synth = new ETanpura(10);
	mixer.addTrack(synth);
	PlayCommand pc = new PlayCommand(synth, 220f, 1, 0, null);
        
        StartTimingCommand stc = new StartTimingCommand();
	ReportTimingCommand ftc = new ReportTimingCommand();


	AudioEvent[] events1 = new AudioEvent[3];
	events1[0] = new AudioEvent(stc, 	      44100L);
	events1[1] = new AudioEvent(ftc, 	    176400L);
        // Scheduled at the same frame as the start command, so the measured window includes the
        // ETanpura note being rendered.
        events1[2] = new AudioEvent(pc, 	     44100L);

	mixer.scheduleFixedFrame(events1, 1000);

	mixer.start(null);

	Thread.sleep(5000);

	mixer.stop();
	return "testFloatsMixer() finished";
    }
}
