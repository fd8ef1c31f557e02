/*
 * Builds a fixed audio setup for a game and exposes static calls that play, schedule or mute its
 * parts. The constructor creates one PFAudioMixer, adds synth and effect tracks to it, feeds the
 * drone into a flanger and the chimes, gong and shimmer into a chorus, applies tension level 0 and
 * starts the mixer. Every static method reads static fields that the constructor fills, so it must
 * run first. Cues are arrays of AudioEvent, each pairing a PlayCommand or ReleaseCommand with a
 * frame offset, handed to mixer.scheduleASAP. A note is ended by scheduling a later event that
 * holds the same ReleaseCommand as its PlayCommand.
 */
package test;

import core.PFAudioMixer;
import core.PFMixerTrack;

import effects.Effectron;
import effects.StereoChorus;

import events.AudioEvent;
import events.NoteListener;
import events.PlayCommand;
import events.ReleaseCommand;

import java.io.IOException;

import javax.sound.sampled.UnsupportedAudioFileException;

import midi.PitchFunctions;

import synthesizers.HexaraChime;
import synthesizers.HexaraCirrus;
import synthesizers.HexaraGong;
import synthesizers.HexaraKatuk;

public class GameSound {
	
	
	/*
	 * Sets up the Hexara instruments, effects and mixer
	 * Defines and schedules the game's audio events
	 */
	
	
	private static PFAudioMixer mixer;
	
	private static HexaraCirrus cirrus;
	private static volatile HexaraGong gong;
	private static HexaraChime chimes;
	private static HexaraKatuk dink;
	private static HexaraShimmer shimmer;
	
	/**
	 * Sequences notes on the chimes track; it is rebuilt together with chimes in
	 * setChimesPolyphony and retuned by setTensionLevel.
	 */
	private static WindChimeExecutor windChime;
	/**
	 * Filled once in the constructor with seven pitches in whole hertz and reused whenever the
	 * executor is rebuilt.
	 */
	private int chimePitches[];
	
	private static Effectron flange;
	private static StereoChorus chorus;
	
	/**
	 * Index i of both arrays shares one ReleaseCommand, so scheduling releaseDroneEvents ends
	 * exactly the notes started from playDroneEvents.
	 */
	private static AudioEvent[] playDroneEvents;
	private static AudioEvent[] releaseDroneEvents;
	/**
	 * Eight slots: seven gong notes plus one closing release event, refilled on each
	 * playCompletionCue call.
	 */
	private static AudioEvent[] gongCompletion;
	private static AudioEvent[] playShimmerEvents;
	
	private static float[] gongPitches;
	private static float[] gongCompletionVolumes;
	private static float[] gongPans;
	
	private static float[] shimmerPans;
	private static float[] shimmerPitches;
	
	
	/**
	 * Set when drone events are scheduled or released, not when sound actually begins or ends; the
	 * tester reads it to choose start or stop.
	 */
	public static boolean isDronePlaying;
	public boolean isFlangerPlaying;
	public static boolean isWindchimePlaying;
	
	
	/**
	 * Last level passed to setTensionLevel, even an out-of-range one, so setChimesPolyphony can
	 * reapply it.
	 */
	private static int tensionLevel;
	
	/**
	 * The mixer is stopped so its track list is changed only while it is not running, then
	 * restarted.
	 */
	public void addMixerTrack(PFMixerTrack track) {
		mixer.stop();
		mixer.addTrack(track);
		mixer.start(null);
	}
	
	public void removeMixerTrack(PFMixerTrack track) {
		mixer.stop();
		mixer.removeTrack(track);
		mixer.start(null);
	}

	public GameSound( ) throws IOException, UnsupportedAudioFileException  {
		
		// Create the audio mixer, all tracks will be added to mixer and channeled off it
		mixer = new PFAudioMixer();
		
		/**  Chimes: wind chime sweep and chime cue groups  **/
		// Create chimes
		chimes = new HexaraChime( 16 );
		// setTensionLevel(0) at the end of the constructor resets this to 2.
		chimes.setModDepth(5);
		chimes.setMasterVolume(.19f);
		mixer.addTrack( chimes );
		// Added but muted; setChimesTrack or playOpeningCue turns it on.
		chimes.setRunning(false);
		
		// Wind chime: pentatonic scale sweeps
		chimePitches = new int[7];
		// MIDI note numbers are converted to hertz and truncated to int, so each pitch loses its
		// fractional part.
		chimePitches[0] = (int) PitchFunctions.getHertzFromMidi(55);
		chimePitches[1] = (int) PitchFunctions.getHertzFromMidi(57);
		chimePitches[2] = (int) PitchFunctions.getHertzFromMidi(60);
		chimePitches[3] = (int) PitchFunctions.getHertzFromMidi(62);
		chimePitches[4] = (int) PitchFunctions.getHertzFromMidi(64);
		chimePitches[5] = (int) PitchFunctions.getHertzFromMidi(67);
		chimePitches[6] = (int) PitchFunctions.getHertzFromMidi(69);
		// Wind Chime Executor schedules sequenced events on the chimes track
		windChime = new WindChimeExecutor(mixer, chimes, chimePitches);
		// setTensionLevel(0) below replaces this with 2 events per period.
		windChime.setEventsInPeriod(4);
		
		/**  Drone  **/
		cirrus = new HexaraCirrus(6);
		cirrus.setMasterVolume(.45f);
		mixer.addTrack( cirrus );
		cirrus.setRunning(false);
		// bass creeping notes flange in and out of octaves
		float[] dronePitches = new float[6];
		// The int cast happens before storing into the float array, so drone pitches are whole
		// hertz values too.
		dronePitches[0] = (int) PitchFunctions.getHertzFromMidi(21); 
		dronePitches[1] = (int) PitchFunctions.getHertzFromMidi(28);
		dronePitches[2] = (int) PitchFunctions.getHertzFromMidi(31);
		dronePitches[3] = (int) PitchFunctions.getHertzFromMidi(33);
		dronePitches[4] = (int) PitchFunctions.getHertzFromMidi(38);
		dronePitches[5] = (int) PitchFunctions.getHertzFromMidi(40); 
		float[] dronePans = new float[6];
		// Pans alternate left and right and widen in steps of 0.2: -0.2, 0.2, -0.4, 0.4, -0.6,
		// 0.6.
		dronePans[0] = -.2f;
		dronePans[1] = .2f;
		dronePans[2] = -(2.0f*.2f);
		dronePans[3] = 2.0f*.2f;
		dronePans[4] = -(3*.2f);
		dronePans[5] = 3*.2f;
		playDroneEvents = new AudioEvent[6];
		ReleaseCommand[] releaseCommands = new ReleaseCommand[6];
		releaseDroneEvents = new AudioEvent[6];
		// Note i plays at volume .09 - i*.01 (0.09 down to 0.04) and starts i*22050 frames after
		// scheduling, so the sixth note enters at frame 110250. Its release event has offset 0, so
		// stopPadLoop releases all six at once.
		for (int i = 0; i < 6; i++){
			 releaseCommands[i] = new ReleaseCommand(null);
			 playDroneEvents[i] = new AudioEvent(new PlayCommand(cirrus, dronePitches[i], .09f - (i * .01f), dronePans[i], releaseCommands[i], null), i * 22050);
			 releaseDroneEvents[i] = new AudioEvent(releaseCommands[i], 0);
		}
		
		/**  Flanger Sequence  **/
		// Made for creeping notes
		flange = new Effectron();
		// 2^10 gives a buffer of 1024.
		flange.setBufferSize( (int) Math.pow( 2.0, 10 ) );
		flange.initVariableModulator(28f, 96f, 160, .65f);
		flange.setFeedback(.45f);
		// The drone is the flanger's only input, patched at level 0.5.
		flange.patchIn(cirrus, .5f);
		mixer.addTrack(flange);
		flange.setRunning(false);
		
		/**  Gongs  **/
		// pentatonic gongs, released as scroll increases
		// scroll increases in 6 levels of attacks, reflected in reset gongs
		gongPitches = new float[7];
		// Pitches descend from MIDI 40 to 21; index i here lines up with gongPans and
		// gongCompletionVolumes index i and with the scroll number in playScrollGong.
		gongPitches[0] = (int) PitchFunctions.getHertzFromMidi(40);
		gongPitches[1] = (int) PitchFunctions.getHertzFromMidi(38);
		gongPitches[2] = (int) PitchFunctions.getHertzFromMidi(36);
		gongPitches[3] = (int) PitchFunctions.getHertzFromMidi(33);
		gongPitches[4] = (int) PitchFunctions.getHertzFromMidi(31);
		gongPitches[5] = (int) PitchFunctions.getHertzFromMidi(28);
		gongPitches[6] = (int) PitchFunctions.getHertzFromMidi(21); //A0 (lowest on piano keyboard)
		gong = new HexaraGong(gongPitches); // need to init with all performed pitches
		gong.setModDepth(30);
		// Indices 0-5 spread from -0.6 to 0.6, while A0 at index 6 stays centred.
		gongPans = new float[7];
		gongPans[0] = -.6f;
		gongPans[1] = -.4f;
		gongPans[2] = -.2f;
		gongPans[3] =  .2f;
		gongPans[4] =  .4f;
		gongPans[5] =  .6f;
		gongPans[6] =  0; // A0
		gongCompletionVolumes = new float[7];
		// Volumes rise toward the lower notes and level off at 0.22 from index 4.
		gongCompletionVolumes[0] = .15f;
		gongCompletionVolumes[1] = .17f;
		gongCompletionVolumes[2] = .19f;
		gongCompletionVolumes[3] = .21f;
		gongCompletionVolumes[4] = .22f ;
		gongCompletionVolumes[5] = .22f;
		gongCompletionVolumes[6] = .22f; //A0
		gongCompletion = new AudioEvent[8];
		// Unlike the other synth tracks, the gong is not set to not running after being added.
		mixer.addTrack( gong );

		
		/**  Shimmer  **/
		shimmer = new HexaraShimmer(5);
		shimmer.setMasterVolume(.4f);
		shimmer.setModDepth(100f);
		mixer.addTrack( shimmer );
		shimmer.setRunning(false);
		// Pentatonic scale upper register, for celebrations
		shimmerPitches = new float[5];
		shimmerPitches[0] = (int) PitchFunctions.getHertzFromMidi(69); //a5
		shimmerPitches[1] = (int) PitchFunctions.getHertzFromMidi(71); //b5
		shimmerPitches[2] = (int) PitchFunctions.getHertzFromMidi(72); //c6
		shimmerPitches[3] = (int) PitchFunctions.getHertzFromMidi(74); //d6
		shimmerPitches[4] = (int) PitchFunctions.getHertzFromMidi(76); //e6
		shimmerPans = new float[5];
		shimmerPans[0] = -.2f; // a5
		shimmerPans[1] = -.1f; // b5
		shimmerPans[2] =  0; // c6
		shimmerPans[3] =  .1f; // d6
		shimmerPans[4] =  .2f; // e6
		// Filled on each playShimmer call.
		playShimmerEvents = new AudioEvent[5];
		
		/**  Dink  **/
		// one shot note
		dink = new HexaraKatuk(1);
		mixer.addTrack( dink );
		dink.setRunning(false);
		
		/**  Chorus  **/
		// for: chimes, gongs, shimmer
		chorus = new StereoChorus();
		chorus.setBufferFrameSize( 256 );
		chorus.setModulation( 22050, 48, 96 );
		// Send levels into the chorus are 0.25 for shimmer, 0.5 for chimes and 0.25 for gong.
		chorus.patchIn(shimmer, .25f);
		chorus.patchIn(chimes, .5f);
		chorus.patchIn(gong, .25f);
		chorus.start();  // started before being added to the mixer
		mixer.addTrack( chorus );

		
		// Must follow creation of chimes, windChime and flange, since setTensionLevel writes to
		// all three.
		setTensionLevel(0);
		
		// Started last, after every track has been added.
		mixer.start(null);
	
	}
	
	public static Class<?> getShimmerClass(){
		// Reads the static shimmer, so it needs the constructor to have run.
		return shimmer.getClass();
	}
	
	public static Object getGongClass() {
		// Same as getShimmerClass for the gong, though declared to return Object.
		return gong.getClass();
	}

	// Set mixer tracks: mute or unmute
	public static void setDroneTrack(boolean running) {
		// Each of these setters only switches whether one track runs; none touches scheduled
		// events or the playing flags.
		cirrus.setRunning(running);
	}
	
	public static void setFlangerTrack(boolean running) {
		flange.setRunning(running);
	}
	
	public static void setChimesTrack(boolean running) {
		chimes.setRunning(running);
	}
	
	public static void setGongsTrack(boolean running) {
		gong.setRunning(running);
	}
	
	
	public static void setShimmerTrack(boolean running) {
		shimmer.setRunning(running);
	}
	
	public static void setDinkTrack(boolean running) {
		dink.setRunning(running);
	}
	
	public static void setChorusTrack(boolean running) {
		System.out.println("GameSound.setChorusTrack, running:"+running);
		chorus.setRunning(running);
	}
	
	// Set Chimes polyphony
	public void setChimesPolyphony( int polyphony ) {
		 System.out.println("GameSound.setChimesPolyphony int:"+polyphony);
		 // The mixer is stopped and given 500 ms before its chimes track is swapped out.
		 mixer.stop();
		 try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			// Interruption is only printed; the swap still goes ahead.
			e.printStackTrace();
		}
		 mixer.removeTrack(chimes);
		 chimes = new HexaraChime( polyphony );
		 // The replacement starts with mod depth 4 and volume 0.1; setTensionLevel below then
		 // resets the mod depth for the current level.
		 chimes.setModDepth(4);
		 chimes.setMasterVolume(.1f);
		 mixer.addTrack( chimes );
		 // the old executor stops, so only the new one plays on
		 windChime.stop();
		 windChime = new WindChimeExecutor( mixer, chimes, chimePitches );
		 windChime.setEventsInPeriod(4);
		 // Must come after the new executor is built, because it sets volume, period and events
		 // per period on whichever windChime is current.
		 setTensionLevel(tensionLevel);
		 mixer.start(null);
		 // Restoring play state of chime events
		 if (isWindchimePlaying) windChime.start();
	}
	
	/////////////////////  Release Scheduling Methods  /////////////////////
	
	// Methods for sync'ing drone and wind chime life cycle with game's run life cycle
	
	public static void startPadLoop() {
			System.out.println("  GS:startPadLoop");
			// Drone notes are queued relative to now, and isDronePlaying is set straight away
			// rather than when the first note sounds.
			mixer.scheduleASAP(playDroneEvents);
			System.out.println("  GS:startPadLoop, mixer.scheduleASAP");
		    isDronePlaying = true;
			System.out.println("  GS:startPadLoop, done");
	}
	
	public static void stopPadLoop() {
			System.out.println("  GS:releasePadLoop");
	    	// These events share their ReleaseCommand objects with the drone play events, so they
	    	// end those notes.
	    	mixer.scheduleASAP(releaseDroneEvents);
	    	System.out.println("  GS:releasePadLoop, mixer.scheduleASAP");
	    	isDronePlaying = false;
			System.out.println("  GS:releasePadLoop, done");
	}
	
	public static void startWindChime() {
		// windChime is read at call time, so after setChimesPolyphony this starts the replacement
		// executor.
		windChime.start();
		isWindchimePlaying = true;
	}
	
	public static void stopWindChime() {
		windChime.stop();
		isWindchimePlaying = false;
	}
	
	public static void setTensionLevel(int tensionLevel) {
		// Stored before the switch, so an out-of-range value is still remembered even though no
		// setting changes.
		GameSound.tensionLevel = tensionLevel;
		// tensionLevel 0-5 determines chime mod depth, wind chime volume and period, flanger modulation
		switch( tensionLevel ) {
			// lv 0, start life-cycle, baseline tension
			case 0:
				chimes.setModDepth(2);
				windChime.setVolume(.08f);
				windChime.setPeriod(80000);
				windChime.setEventsInPeriod(2);
				flange.setModPeriod( 28f); 
				flange.setFeedback(.42f);
				break;
			// lv 1
			case 1:
				chimes.setModDepth(3);
				windChime.setVolume(.09f);
				windChime.setPeriod(60000);
				windChime.setEventsInPeriod(2);
				flange.setModPeriod( 24f);
				flange.setFeedback(.45f);
				break;
			// lv 2
			case 2:
				chimes.setModDepth(4);
				windChime.setVolume(.10f);
				windChime.setPeriod(100000);
				windChime.setEventsInPeriod(4);
				flange.setModPeriod( 20f); 
				flange.setFeedback(.45f);
				break;
			// lv 3 : penultimate level - set for introducing noticeable stress of entering end game zone
			case 3:
				chimes.setModDepth(5);
				windChime.setVolume(.11f); 
				windChime.setPeriod(80000);
				windChime.setEventsInPeriod(4);
				flange.setModPeriod( 16f); 
				flange.setFeedback(.45f);
				break;
			// lv 4 : ultimate level - maximizing stress of entering end game zone
			case 4:
				chimes.setModDepth(6);
				windChime.setVolume(.12f); 
				windChime.setPeriod(72000);
				windChime.setEventsInPeriod(4);
				flange.setModPeriod( 12f);
				flange.setFeedback(.6f);
				break;
			// lv 5 : aftermath level
			case 5:
				chimes.setModDepth(7);
				windChime.setVolume(.13f) ;
				windChime.setPeriod(50000);
				windChime.setEventsInPeriod(4);
				flange.setModPeriod( 8f);
				flange.setFeedback(.78f);
				break;
		  	default:
		  		// Any other value only prints a warning and leaves every setting unchanged.
		  		System.out.println("GameSound.setWindChimeLevel warning input out of range:"+tensionLevel);
		  		break;
		 }
	}
	
	// Player contact sounds
		
	public static void playScrollGong(int scrollCued, NoteListener[] noteListener) {
		// Mod depth is set to 60 on each call and stays there for later gong notes until a cue
		// sets 120.
		gong.setModDepth(60);
		// Each case plays the matching gongPitches and gongPans index at volume 0.25; for example,
		// 3 plays MIDI 33 panned 0.2. Values outside 0-5 only print a message, so A0 at index 6 is
		// not reachable here.
		switch (scrollCued) {
			case 0:
				gong.play(gongPitches[0], .25f, gongPans[0], noteListener ); 
				break;
			case 1:
				gong.play(gongPitches[1], .25f, gongPans[1], noteListener );
				break;
			case 2:
				gong.play(gongPitches[2], .25f, gongPans[2], noteListener );
				break;
			case 3:
				gong.play(gongPitches[3], .25f, gongPans[3], noteListener );
				break;
			case 4:
				gong.play(gongPitches[4], .25f, gongPans[4], noteListener );
				break;
			case 5:
				gong.play(gongPitches[5], .25f, gongPans[5], noteListener );
				break;
			default: System.out.println("not a scroll number"); break;
		}
	}
	
	// Music cues
	
	public static void playOpeningCue(NoteListener[][] noteListeners) {
		
		System.out.println("GS, playOpeningCue called:"+System.currentTimeMillis());
		// The whole cue starts 44100 frames after scheduling.
		int openingOffset = 44100;
		AudioEvent[] gongOpening = new AudioEvent[8]; // total gongs, inc. a0
		ReleaseCommand rc = new ReleaseCommand(null);
		// (int)(44100 * 0.6) = 26460 frames between gong entries.
		int soundLengths = (int) (44100 * 0.6);
		// Gong i starts at i*26460 + 44100 frames, so gong 5 enters at 176400. noteListeners must
		// be non-null with at least seven entries.
		for (int i = 0; i < 6; i++) {
			gongOpening[i] = new AudioEvent(
					new PlayCommand(gong, gongPitches[i], gongCompletionVolumes[i], gongPans[i], new ReleaseCommand(null), noteListeners[i]), 
					(i*soundLengths)+openingOffset
			);
		}
		// plays A0, the lowest note on piano keyboard
		gongOpening[6] = new AudioEvent(
				new PlayCommand(gong, gongPitches[6], gongCompletionVolumes[6], gongPans[6], rc, noteListeners[6]), 
				(7*soundLengths)+openingOffset
		);
		// A0 entered at 7*26460 + 44100 = 229320, and rc, which only that note holds, is released
		// here at 13*26460 + 44100 = 388080.
		gongOpening[7] = new AudioEvent(rc, (13*soundLengths)+openingOffset);
		gong.setModDepth(120);
		mixer.scheduleASAP(gongOpening);
		// Unmutes the chimes, drone, flanger and dink tracks; shimmer is left as it was.
		chimes.setRunning(true);
		cirrus.setRunning(true);
		flange.setRunning(true); 
		dink.setRunning(true);
		
	}

	
	public static void playCompletionCue(NoteListener[][] noteListeners) {
		gong.setModDepth(120);
		ReleaseCommand rc = new ReleaseCommand(null);
		// Note i starts at i*26460 frames with its own ReleaseCommand; a null noteListeners array
		// gives every note a null listener, which the tester relies on.
		for (int i = 0; i < 7; i++) {
			gongCompletion[i] = new AudioEvent(
					new PlayCommand(gong, gongPitches[i], gongCompletionVolumes[i], gongPans[i], new ReleaseCommand(null), noteListeners == null ? null : noteListeners[i]), 
					i*26460
			);
		}
		// plays A0, the lowest note on piano keyboard
		gongCompletion[6] = new AudioEvent(
				new PlayCommand(gong, gongPitches[6], gongCompletionVolumes[6], gongPans[6], rc, noteListeners == null ? null : noteListeners[6]), 
				185220 //7 notes in sequence, 26460 frames apart each
		);
		// The A0 entry at index 6 replaces the one the loop built and starts at 185220. rc, held
		// only by that note, is released at 264600, three steps of 26460 later.
		gongCompletion[7] = new AudioEvent(rc, 264600);
		mixer.scheduleASAP(gongCompletion);
	
	}
	
	public static void playDink(float pan) {
		// Plays MIDI note 71, converted to hertz and truncated, at volume 0.08 with an empty
		// listener array.
		dink.play((int) PitchFunctions.getHertzFromMidi(71), .08f, pan, new NoteListener[]{});
	}
	
	public static void playShimmer( NoteListener[] noteListener ) {
		// The first four notes start 4000 frames apart with volumes 0.09 to 0.06 and no listener.
		// The fifth, at 16000 frames and volume 0.05, is the only one that reports to
		// noteListener.
		for ( int i=0; i<4; i++ ) {
			playShimmerEvents[i] = new AudioEvent(
				new PlayCommand(shimmer, shimmerPitches[i], .09f - (i * .01f), shimmerPans[i], new ReleaseCommand(null), null), 
				i*4000
			);
		}
		playShimmerEvents[4] = new AudioEvent(
				new PlayCommand(shimmer, shimmerPitches[4], .09f - (4 * .01f), shimmerPans[4], new ReleaseCommand(null), noteListener), 
				16000
		);
		mixer.scheduleASAP(playShimmerEvents);
	}
	
	/** Terminates sound engine **/
	public void terminate() {
		 // Stops the mixer only; tracks and static state are left in place.
		 mixer.stop();
	}


}
