/*
 * Manual listening and timing harness for the stereo ring buffer and the effects built on it. main
 * picks tests through local true/false flags; each test prints its own start line, then returns a
 * finish message that runTest prints. The audio tests build a PFAudioMixer, add a source track and
 * an effect patched from that source, start the mixer, trigger notes, sleep while the result
 * plays, and stop the mixer. FlangerBadInputsTest checks whether out-of-range settings raise
 * IllegalArgumentException. The two buffer tests fill a StereoRingBuffer with a sine wave, then
 * print or time its reads.
 */
package test;

import core.PFAudioMixer;
import core.PFClipData;
import core.PFClipShooter;

import effects.Echo;
import effects.Effectron;
import effects.FixedModulationTable;
import effects.StereoRingBuffer;

import events.AudioEvent;
import events.PlayCommand;
import events.ReleaseCommand;

import java.io.IOException;

import javax.sound.sampled.UnsupportedAudioFileException;

import midi.PitchFunctions;

import synthesizers.HexaraCirrus;

public class TestStereoRingBuffer
{
	public static void main(String[] args) throws InterruptedException, UnsupportedAudioFileException, IOException
	{
		TestStereoRingBuffer tpo = new TestStereoRingBuffer();		
		boolean f = false; // don't run this test
		boolean t = true; // run this test.
		
		// Only tests guarded by t run; swap a guard between f and t to choose others. The calls
		// are synchronous, so each chosen test finishes before the next one starts.
		if ( f ) 
		{
			tpo.runTest( tpo.testAltLERPsAccuracy() );
		}
		if ( f ) 
		{
			tpo.runTest( tpo.testAltLERPsSpeed() );
		}
		if ( f ) 
		{
			tpo.runTest( tpo.testFixedModTbl() );
		}
		if ( f ) 
		{
			tpo.runTest( tpo.basicEchoTest() );
		}
		if ( f ) 
		{
			tpo.runTest( tpo.FlangerBadInputsTest() );
		}
		if ( f ) 
		{
			tpo.runTest( tpo.FlangerAsPureEchoTest() );
		}
		if ( t ) 
		{
			tpo.runTest( tpo.playPadWithFixedFlange() );	
		}
		if ( f ) 
		{
			tpo.runTest( tpo.playPadWithVariableFlange() );	
		}
	}
	
	/**
	 * The argument is evaluated before the call, so the whole test has already run when its
	 * returned message is printed.
	 */
	private void runTest( String s )
	{
		System.out.println( s );
	}
	
	private String testFixedModTbl()
	{
		System.out.println( "testFixedModTbl() started" );
		// With 0.0f as the second argument the loop prints only values other than 20.0f, so no
		// output means get() returned 20.0f on all 300 calls.
		FixedModulationTable fmt = new FixedModulationTable(100, 0.0f, 20);
		for ( int i=0; i<300; i++ )
		{
			float fmtVal = fmt.get();
			if ( fmtVal != 20.0f )
				System.out.println("testFixedModTbl, i=" + i + " fmtVal:"+fmtVal);
		}
		// Same first and third arguments with 10.0f as the second; every value is printed so the
		// sequence can be inspected by eye.
		fmt = new FixedModulationTable(100, 10.0f, 20);
		for ( int i=0; i<300; i++ )
		{
			float fmtVal = fmt.get();
			System.out.println("testFixedModTbl, i=" + i + " fmtVal:"+fmtVal);
		}
		return "testFixedModTbl() done";
	}
	
	private String basicEchoTest() throws UnsupportedAudioFileException, IOException, InterruptedException
	{
		System.out.println( "basicEchoTest() starts" );
		PFAudioMixer pfam = new PFAudioMixer();
        
	    PFClipData bellData = new PFClipData("../test/audio/a3.wav");
	    PFClipShooter bellClip = new PFClipShooter(bellData, 4);
	    pfam.addTrack( bellClip );
	    bellClip.start();
	    
	    Echo echo = new Echo();
	    // The maximum of 2^16 = 65536 is set before the echo size, and 22050 sits well inside it.
	    echo.setMaxEchoSize( (int)Math.pow(2,16) );
	    echo.setEchoSize( 22050 );
	    echo.setFeedback( 0.75f );
	    echo.patchIn( bellClip, 0.5f );
	    echo.start();
	    // The clip and the echo are both mixer tracks, so the dry bell is mixed with the echoed
	    // copy.
	    pfam.addTrack( echo );
	    pfam.start(null);
	    
	    // play the sound unmodulated
	    Thread.sleep(1000L);
	    // Two notes 1.75 s apart, with first arguments 1.0f and 1.5f; the 5 s sleep keeps the
	    // mixer running before stop.
	    bellClip.play(1.0f,0.25f);
	    Thread.sleep(1750L);
	    bellClip.play(1.5f,0.25f);
	    Thread.sleep(5000L);
	    pfam.stop();
		return "basicEchoTest() finished";		
	}

	private String FlangerAsPureEchoTest() throws UnsupportedAudioFileException, IOException, InterruptedException
	{
		System.out.println( "FlangerAsPureEchoTest() starts" );
		PFAudioMixer pfam = new PFAudioMixer();
        
	    PFClipData bellData = new PFClipData("../test/audio/a3.wav");
	    PFClipShooter bellClip = new PFClipShooter(bellData, 4);
	    pfam.addTrack( bellClip );
	    bellClip.start();
	    
	    Effectron echo = new Effectron();
	    // Effectron set up as a plain echo: 65536 buffer, second modulator argument 0.0f and third
	    // 22050, matching the Echo test so the two outputs can be compared.
	    echo.setBufferSize( (int)Math.pow(2,16) );
	    echo.initVariableModulator(1.0f, 0.0f, 22050);
	    echo.setFeedback( 0.75f );
	    echo.patchIn( bellClip, 0.5f );
	    echo.setRunning( true );
	    pfam.addTrack( echo );
	    pfam.start(null);
	    
	    // play the sound unmodulated
	    Thread.sleep(1000L);
	    bellClip.play(1.0f,0.25f);
	    Thread.sleep(1750L);
	    bellClip.play(1.5f,0.25f);
	    Thread.sleep(5000L);
	    pfam.stop();
		return "FlangerAsPureEchoTest() finished";		
	}

	private String FlangerBadInputsTest() throws UnsupportedAudioFileException, IOException, InterruptedException
	{
		System.out.println( "FlangerBadInputsTest() starts" );
	    
	    // Only the effect is built and no mixer is started, so this test makes no sound.
	    Effectron echo = new Effectron();
	    echo.setBufferSize( 1024 );
	    
	    // this offset of 1025 is deliberately tested as
	    // a _failure_ since the buffer size is too small.
	    // Check to see that the failure condition is caught.
	    boolean errorSet = false;
	    try {
	    	// A thrown IllegalArgumentException counts as success; any other exception escapes
	    	// after the finally block has printed the ERROR line.
	    	echo.initVariableModulator(1.0f, 0.0f, 1025);
	    } catch ( IllegalArgumentException iae ) {
	    	errorSet = true;
	    } finally {
		    if ( errorSet ) 
		    	System.out.println("OK: Bad input caught correctly.");
		    else
		    	System.out.println("ERROR! Bad input not caught.");
	    }
	    
	    // this modulation depth of 25.0f is deliberately tested as
	    // a _failure_.
	    // Check to see that the failure condition is caught.
	    errorSet = false;
	    try {
	    	// The same Effectron is reused, and the flag was reset above for this second case.
	    	// Offset 1000 is below the 1024 buffer size, so the depth of 25.0f is what the test
	    	// expects to be refused.
	    	echo.initVariableModulator(1.0f, 25.0f, 1000);
	    } catch ( IllegalArgumentException iae ) {
	    	errorSet = true;
	    } finally {
		    if ( errorSet ) 
		    	System.out.println("OK: Bad input caught correctly.");
		    else
		    	System.out.println("ERROR! Bad input not caught.");
	    }
	    
		return "FlangerBadInputTest() finished";		
	}

	private String playPadWithFixedFlange() throws InterruptedException
	{
		System.out.println( "playPadWithFixedFlange started" );
	    
	    PFAudioMixer mixer = new PFAudioMixer(); 
	    HexaraCirrus synth = new HexaraCirrus(6);
	    
	    float[] pitches = new float[6];
		// The (int) cast drops any fraction of the returned frequency before the whole number is
		// stored in the float array.
		pitches[0] = (int) PitchFunctions.getHertzFromMidi(21) ; 	// A0	        
        pitches[1] = (int) PitchFunctions.getHertzFromMidi(28) ;	// E1
        pitches[2] = (int) PitchFunctions.getHertzFromMidi(31) ; 	// G1
        pitches[3] = (int) PitchFunctions.getHertzFromMidi(33) ; 	// A1
        pitches[4] = (int) PitchFunctions.getHertzFromMidi(38) ; 	// D2
        pitches[5] = (int) PitchFunctions.getHertzFromMidi(40) ;	// E2
	    
	    // fill up the AudioEvents for playing and releasing
	    int numPitches = 6;
	    AudioEvent[] playEvents = new AudioEvent[numPitches];
	    ReleaseCommand[] releaseCommands = new ReleaseCommand[numPitches];
	    AudioEvent[] releaseEvents = new AudioEvent[numPitches];
	    for ( int i=0; i<numPitches; i++ )
	    {
	    	// Each ReleaseCommand is created first so the same object is both handed to its
	    	// PlayCommand and scheduled later through releaseEvents.
	    	releaseCommands[i] = new ReleaseCommand(null);
	    	// For note i the third argument 0.1f - 0.01i runs from 0.1 down to 0.05. The fourth,
	    	// (2i - 5.5)/6, runs from about -0.917 at i=0 to 0.75 at i=5. The offsets step by
	    	// 11025 from 0 to 55125, so the notes enter one after another.
	    	playEvents[i] = new AudioEvent( new PlayCommand(synth, pitches[i],(0.1f-(i*0.01f)), (i*2-5.5f)/6.0f, releaseCommands[i], null), i*11025 );
	    	// Offset 0 on every release puts all six at the same offset.
	    	releaseEvents[i] = new AudioEvent( releaseCommands[i], 0 );
	    }
	    
	    // Build the flanger
	    Effectron eff = new Effectron();
	    // Buffer of 2^10 = 1024, far smaller than the 65536 used by the echo tests.
	    eff.setBufferSize( (int)(Math.pow(2,10)) );
	    eff.initVariableModulator(28.0f, 96.0f, 160);
	    eff.setFeedback( 0.45f );
	    eff.patchIn( synth, 0.5f );
	    eff.setRunning( true );
	    // The synth is its own track as well as the effect's input, so the dry pad and the flanged
	    // copy are mixed together.
	    mixer.addTrack(synth);
	    mixer.addTrack( eff );    
	    
	    // Run for a while
	    mixer.start( null );
	    Thread.sleep(1000L);
	    mixer.scheduleASAP( playEvents );
	    System.out.println("playing for 10 seconds");
	    Thread.sleep(10000L);
	    System.out.println("about to schedule releases");
	    // Releases follow 10 s of sustain; the final 5 s sleep keeps the mixer running after them,
	    // before stop.
	    mixer.scheduleASAP( releaseEvents );
	    System.out.println("fadout");
	    Thread.sleep(5000L);
	    mixer.stop();
		return "playPadWithFixedFlange done";
	}	


	private String playPadWithVariableFlange() throws InterruptedException
	{
		System.out.println( "playPadWithVariableFlange started" );
	    
	    PFAudioMixer mixer = new PFAudioMixer(); 
	    HexaraCirrus synth = new HexaraCirrus(6);
	    
	    float[] pitches = new float[6];
		pitches[0] = (int) PitchFunctions.getHertzFromMidi(21) ; 	// A0	        
        pitches[1] = (int) PitchFunctions.getHertzFromMidi(28) ;	// E1
        pitches[2] = (int) PitchFunctions.getHertzFromMidi(31) ; 	// G1
        pitches[3] = (int) PitchFunctions.getHertzFromMidi(33) ; 	// A1
        pitches[4] = (int) PitchFunctions.getHertzFromMidi(38) ; 	// D2
        pitches[5] = (int) PitchFunctions.getHertzFromMidi(40) ;	// E2
	    
	    // fill up the AudioEvents for playing and releasing
	    int numPitches = 6;
	    AudioEvent[] playEvents = new AudioEvent[numPitches];
	    ReleaseCommand[] releaseCommands = new ReleaseCommand[numPitches];
	    AudioEvent[] releaseEvents = new AudioEvent[numPitches];
	    for ( int i=0; i<numPitches; i++ )
	    {
	    	releaseCommands[i] = new ReleaseCommand(null);
	    	playEvents[i] = new AudioEvent( new PlayCommand(synth, pitches[i],(0.1f-(i*0.01f)), (i*2-5.5f)/6.0f, releaseCommands[i], null), i*11025 );
	    	releaseEvents[i] = new AudioEvent( releaseCommands[i], 0 );
	    }
	    
	    // Build the flanger
	    Effectron eff = new Effectron();
	    eff.setBufferSize( (int)(Math.pow(2,10)) );
	    // Same settings as the fixed flanger plus a fourth argument, 0.25f. The pad then plays
	    // about 40 s before release: 10 s at the starting setting, then 10 s at each setModPeriod
	    // value below.
	    eff.initVariableModulator(28.0f, 96.0f, 160, 0.25f);
	    eff.setFeedback( 0.45f );
	    eff.patchIn( synth, 0.5f );
	    eff.setRunning( true );
	    mixer.addTrack( synth );	            
	    mixer.addTrack( eff );	            
	    
	    // Run with the starting flange period
	    mixer.start( null );
	    Thread.sleep(1000L);
	    mixer.scheduleASAP( playEvents );
	    Thread.sleep(10000L);
	    
	    // Then slow to 20 seconds
	    eff.setModPeriod(20.0f);

	    Thread.sleep(10000L);
	    
	    // Then speed to 12 seconds
	    eff.setModPeriod(12.0f);

	    Thread.sleep(10000L);
	    
	    // Then speed to 4 seconds
	    eff.setModPeriod(4.0f);
	    
	    Thread.sleep(10000L);
	    
	    // Then release the notes
	    mixer.scheduleASAP( releaseEvents );
	    Thread.sleep(5000L);
	    mixer.stop();
	    return "playPadWithVariableFlange done";
	}	
	
	private String testAltLERPsAccuracy()
	{
		System.out.println( "OBSOLETE testAltLERPsAccuracy started" );
		
		// fill up
	    StereoRingBuffer buffer = new StereoRingBuffer();	    
	    // Frame size is 32 but the loop writes 48 frames, 16 more than the set size.
	    buffer.setFrameSize(32);
	    float[] audioVals = new float[2];	    
	    for ( int i=0; i<48; i++ )
	    {
	    	// build a waveform
	    	audioVals[0] = (float)Math.sin( Math.PI * (2*i) / 360.0 );
	    	audioVals[1] = (float)Math.sin( Math.PI * (2*i+1) / 360.0 );
	    	buffer.add( audioVals );
	    }

	    // Get
	    float[] aa;
	    // bb stays [0,0] and is never written, so each printed line is a read that returned a
	    // nonzero value on either channel.
	    float[] bb = new float[2];

	    for ( int i=0; i<128; i++ )
	    {
	    	// Offsets step by -0.12345 and reach about -15.68 at i=127; the second loop steps by
	    	// +0.12347 up to about 15.68.
	    	final float c = -i * 0.12345f;
	    	aa = buffer.get( c );
	    	if ( aa[0] != bb[0] || aa[1] != bb[1] )
	    		System.out.println("i:"+i+" aa:["+aa[0]+","+aa[1]+"]"+
	    							" bb:["+bb[0]+","+bb[1]+"]" );
	    }
		for ( int i=0; i<128; i++ )
		{
	    	final float c = i * 0.12347f;
	    	aa = buffer.get( c );
	    	if ( aa[0] != bb[0] || aa[1] != bb[1] )
	    		System.out.println("i:"+i+" aa:["+aa[0]+","+aa[1]+"]"+
	    							" bb:["+bb[0]+","+bb[1]+"]" );
		}
		return "testAltLERPsAccuracy done";
	}
	
	private String testAltLERPsSpeed()
	{
		System.out.println( "OBSOLETE testAltLERPsSpeed started" );
		
		// fill up
		int frameSize = (int)(Math.pow(2,16));
	    StereoRingBuffer buffer = new StereoRingBuffer();	    
	    buffer.setFrameSize(frameSize);
	    float[] audioVals = new float[2];
	    // The buffer was sized 65536 before this multiplication, so 262144 frames are written and
	    // each timed loop runs 262144 times.
	    frameSize *= 4;
	    
	    for ( int i=0; i<frameSize; i++ )
	    {
	    	// build a waveform
	    	audioVals[0] = (float)Math.sin( Math.PI * (2*i) / 360.0 );
	    	audioVals[1] = (float)Math.sin( Math.PI * (2*i+1) / 360.0 );
	    	buffer.add( audioVals );
	    }
		
		// Get
	    float[] aa = new float[2];
	    long startImp = System.nanoTime();
	    for ( int i=0; i<frameSize; i++ )
	    {
			// empty loop, times the loop overhead alone
	    }
	    long endImp = System.nanoTime();
	    
	    
	    // Both get loops do identical work, giving two timings of the same reads.
	    long startGet = System.nanoTime();
	    for ( int i=0; i<frameSize; i++ )
	    {
	    	final float c = -i * 0.12345f;
	    	aa = buffer.get( c );
	    }
	    long endGet = System.nanoTime();
	    long startGet2 = System.nanoTime();
	    for ( int i=0; i<frameSize; i++ )
	    {
	    	final float c = -i * 0.12345f;
	    	aa = buffer.get( c );
	    }
	    long endGet2 = System.nanoTime();
		
	    // nanoTime differences divided by 1000 print microseconds.
	    System.out.println("get1:"+((endGet-startGet)/1000));
	    System.out.println("get2:"+((endGet2-startGet2)/1000));
	    System.out.println("imp:"+((endImp-startImp)/1000));
		
		return "testAltLERPsSpeed done";
	}
}
