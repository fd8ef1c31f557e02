/*
 * Listening tests for the wind chime; main runs all three in sequence. Two of them build a
 * PFAudioMixer with a HexaraChime track and hand both to a WindChime along with seven pitch
 * frequencies. They then start the mixer, start the chime, change its settings while it plays, and
 * stop the chime some seconds before stopping the mixer. The third drives the chime through
 * GameSound's static controls, stepping the tension level, and ends with terminate on the
 * GameSound instance.
 */
package test;

import core.PFAudioMixer;

import java.io.IOException;

import javax.sound.sampled.UnsupportedAudioFileException;

import midi.PitchFunctions;

public class TestWindChime {

	public static void main( String[] args ) throws UnsupportedAudioFileException, IOException, InterruptedException
	{
		TestWindChime ts = new TestWindChime();
		boolean f = false;
		boolean t = true;
		
		// All guards are t, so buildHere, runViaGameSound and varyTensionLevels run in that order,
		// each finishing before the next starts.
		if ( t ) 
		{
			ts.runTest( ts.buildHere() );
		}
		if ( t ) 
		{
			ts.runTest( ts.runViaGameSound() );
		}
		if ( t ) 
		{
			ts.runTest( ts.varyTensionLevels() );
		}
				
	}
	
	private void runTest( String s )
	{
		System.out.println( s );
	}

	
    private String buildHere() throws InterruptedException
    {
    	System.out.println("start buildHere");
    	
	    PFAudioMixer mixer = new PFAudioMixer(); 
	    synthesizers.HexaraChime synth = new synthesizers.HexaraChime(16);
	    mixer.addTrack(synth);

	    // build our notes for our chord progression
	    int oct = 0;
        // The (int) cast drops any fraction of each returned frequency, and WindChime receives the
        // whole numbers.
        int[] pitches = new int[7];
        pitches[0] = (int) PitchFunctions.getHertzFromMidi(55 + 12 * oct) ; 	// G3
        pitches[1] = (int) PitchFunctions.getHertzFromMidi(57 + 12 * oct) ;		// A3 
        pitches[2] = (int) PitchFunctions.getHertzFromMidi(60 + 12 * oct) ;		// C4 
        pitches[3] = (int) PitchFunctions.getHertzFromMidi(62 + 12 * oct) ;		// D4
        pitches[4] = (int) PitchFunctions.getHertzFromMidi(64 + 12 * oct) ;		// E4
        pitches[5] = (int) PitchFunctions.getHertzFromMidi(67 + 12 * oct) ;		// G4
        pitches[6] = (int) PitchFunctions.getHertzFromMidi(69 + 12 * oct) ;		// A4
    
        // make a wind chime
        WindChime wc = new WindChime( mixer, synth, pitches );
        // Period 32 * 8192 = 262144 with 8 events per period. After 10 s the events drop to 4 and
        // the volume rises from 0.1 to 0.19, while setModDepth goes from 80 to 50.
        wc.setPeriod( 32 * 8192);
        wc.setEventsInPeriod(8);
        wc.setVolume(0.1f);
        synth.setModDepth( 80 );
        mixer.start( null );
        Thread.sleep(1000L);
        System.out.println("start WindChime");
        wc.start();
        Thread.sleep(10000L);
        System.out.println("fewer events WindChime");
        wc.setEventsInPeriod(4);
        wc.setVolume(0.19f);
        synth.setModDepth( 50 );
        Thread.sleep(8000L);
        System.out.println("end WindChime");
        // The 8 s sleep after wc.stop keeps the mixer running before mixer.stop.
        wc.stop();
        Thread.sleep(8000L);
        mixer.stop();
		return "buildHere done";
    }
    
    private String runViaGameSound() 
    		throws IOException, UnsupportedAudioFileException, InterruptedException
    {
    	System.out.println("Starting runViaGameSound");
    	
    	// The instance is created before the static calls and is the object terminated at the end.
    	GameSound gameSound = new GameSound();
    	// GameSound starts with the drone, flanger and chimes mixed out; mix them in to hear them.
    	GameSound.setDroneTrack(true);
    	GameSound.setFlangerTrack(true);
    	GameSound.setChimesTrack(true);
    	
        System.out.println("starting wind chime, level=0");
        // The pad loop starts and tension is set to 0 before the chime begins. Levels then rise
        // from 0 to 5 in 10 s steps and drop back to 0 for 20 s; the chime stops before the pad
        // loop.
        GameSound.startPadLoop();
        GameSound.setTensionLevel( 0 );
        Thread.sleep(1000L);
        GameSound.startWindChime();
        Thread.sleep(10000L);
        System.out.println("starting wind chime, level=1");
        GameSound.setTensionLevel( 1 );            
        Thread.sleep(10000L);
        System.out.println("starting wind chime, level=2");
        GameSound.setTensionLevel( 2 );
        Thread.sleep(10000L);
        System.out.println("starting wind chime, level=3");
        GameSound.setTensionLevel( 3 );
        Thread.sleep(10000L);
        System.out.println("starting wind chime, level=4");
        GameSound.setTensionLevel( 4 );
        Thread.sleep(10000L);
        System.out.println("starting wind chime, level=5");
        GameSound.setTensionLevel( 5 );
        Thread.sleep(10000L);
        System.out.println("starting wind chime, level=0");
        GameSound.setTensionLevel( 0 );
        Thread.sleep(20000L);
        System.out.println("stopping wind chime");
        GameSound.stopWindChime();
        GameSound.stopPadLoop();
        // 10 s of running after both stops, before terminate.
        Thread.sleep(10000L);
        gameSound.terminate();
    	return "runViaGameSound done";
    }

    private String varyTensionLevels() throws InterruptedException
    {
    	System.out.println("start varyPeriods");
    	
	    PFAudioMixer mixer = new PFAudioMixer(); 
	    synthesizers.HexaraChime synth = new synthesizers.HexaraChime(24);
	    mixer.addTrack(synth);

	    // build our notes for our chord progression
	    int oct = 0;
        int[] pitches = new int[7];
        pitches[0] = (int) PitchFunctions.getHertzFromMidi(55 + 12 * oct) ; 	// G3
        pitches[1] = (int) PitchFunctions.getHertzFromMidi(57 + 12 * oct) ;		// A3 
        pitches[2] = (int) PitchFunctions.getHertzFromMidi(60 + 12 * oct) ;		// C4 
        pitches[3] = (int) PitchFunctions.getHertzFromMidi(62 + 12 * oct) ;		// D4
        pitches[4] = (int) PitchFunctions.getHertzFromMidi(64 + 12 * oct) ;		// E4
        pitches[5] = (int) PitchFunctions.getHertzFromMidi(67 + 12 * oct) ;		// G4
        pitches[6] = (int) PitchFunctions.getHertzFromMidi(69 + 12 * oct) ;		// A4
    
        // make a wind chime
        WindChime wc = new WindChime( mixer, synth, pitches );
        // Two events per period at volume 0.18. The period starts at 1024 * 64 = 65536 and halves
        // every 5 s, through 32768 and 16384 to 8192, while the chime is already running.
        wc.setEventsInPeriod(2);
        wc.setVolume(0.18f);
        synth.setModDepth( 100 );
        int pf = 64;
        wc.setPeriod( 1024 * pf );
        mixer.start( null );
        Thread.sleep(1000L);
        System.out.println("start WindChime");
        System.out.println("period ="+(1024*pf));
        wc.start();
        Thread.sleep(5000L);
        
        pf=32;
        // test if this works when already running
        wc.setPeriod( 1024 * pf );
        System.out.println("period ="+(1024*pf));
        Thread.sleep(5000L);

        pf=16;
        // test if this works when already running
        wc.setPeriod( 1024 * pf );
        System.out.println("period ="+(1024*pf));
        Thread.sleep(5000L);
        
        pf=8;
        // test if this works when already running
        wc.setPeriod( 1024 * pf );
        System.out.println("period ="+(1024*pf));
        Thread.sleep(5000L);
        
        System.out.println("end WindChime");
        // wc.stop is followed by 10 s of mixer time before mixer.stop.
        wc.stop();
        Thread.sleep(10000L);
        mixer.stop();
    	return "varyTensionLevels done";
    }
}
