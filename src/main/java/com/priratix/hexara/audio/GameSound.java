/*
 * Sets up and drives the game's generated audio. The constructor builds one mixer and adds the
 * chime, drone, flanger, gong, shimmer, click and chorus tracks to it, keeping them in static
 * fields so the static play, start and stop methods can reach them. Scheduled cues are arrays of
 * AudioEvent whose offsets count frames, with 44100 frames taken as about one second, and each
 * array goes to the mixer in one scheduleASAP call. A PlayCommand and an AudioEvent that hold the
 * same ReleaseCommand pair a note with its later release. The static methods read fields the
 * constructor sets, so a GameSound must be built before any of them is called.
 */
package com.priratix.hexara.audio;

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

import test.HexaraShimmer;
import test.WindChimeExecutor;

public class GameSound {
    /**
     * Assigned by each constructor call; every static method below works on the mixer from the
     * latest one.
     */
    private static PFAudioMixer mixer;
    private static HexaraCirrus cirrus;
    private static volatile HexaraGong gong;
    private static HexaraChime chimes;
    private static HexaraKatuk dink;
    private static HexaraShimmer shimmer;
    private static WindChimeExecutor windChime;
    /**
     * Instance field, unlike the tracks: filled by the constructor and reused when
     * setChimesPolyphony builds a new WindChimeExecutor.
     */
    private int[] chimePitches;
    private static Effectron eff;
    private static StereoChorus chorus;
    /**
     * Paired by index with releaseDroneEvents: entry i of each array holds the same
     * ReleaseCommand, so scheduling the release array ends the notes the play array started.
     */
    private static AudioEvent[] playDroneEvents;
    private static AudioEvent[] releaseDroneEvents;
    /**
     * Eight slots, seven gong notes plus the event that releases the last one; refilled by each
     * playCompletionCue call.
     */
    private static AudioEvent[] gongCompletion;
    private static AudioEvent[] playShimmerEvents;

    private static float[] gongPitches;
    private static float[] gongCompletionVolumes;
    private static float[] gongPans;
    /**
     * Null until playCompletionCue first runs; getFinalGongVolume reads it.
     */
    private static ReleaseCommand finalGongReleaseCommand;

    private static float[] shimmerPans;
    private static float[] shimmerPitches;

    public static boolean isDronePlaying;
    public boolean isFlangerPlaying;
    public static boolean isWindchimePlaying;

    /**
     * Last level passed to setTensionLevel, kept so setChimesPolyphony can re-apply it to the new
     * chime track and executor.
     */
    private static int tensionLevel;

    /**
     * The mixer is stopped before its track list changes and restarted afterwards, as
     * removeMixerTrack and setChimesPolyphony also do.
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


    public GameSound() throws IOException, UnsupportedAudioFileException {

        mixer = new PFAudioMixer();

        // chimes
        chimes = new HexaraChime(16);
        chimes.setModDepth(5f);
        chimes.setMasterVolume(0.19f);
        mixer.addTrack(chimes);
        // Each track joins the mixer switched off; the static set...Track methods and
        // playOpeningCue turn them on later.
        chimes.setRunning(false);

        // chime pitches for wind chime
        chimePitches = new int[7];
        // MIDI note numbers are raised one octave by the +12 and the hertz value is cast to int,
        // so any fraction of a hertz is dropped.
        chimePitches[0] = (int) PitchFunctions.getHertzFromMidi(60 + 12);
        chimePitches[1] = (int) PitchFunctions.getHertzFromMidi(62 + 12);
        chimePitches[2] = (int) PitchFunctions.getHertzFromMidi(64 + 12);
        chimePitches[3] = (int) PitchFunctions.getHertzFromMidi(50 + 12);
        chimePitches[4] = (int) PitchFunctions.getHertzFromMidi(52 + 12);
        chimePitches[5] = (int) PitchFunctions.getHertzFromMidi(55 + 12);
        chimePitches[6] = (int) PitchFunctions.getHertzFromMidi(57 + 12);

        windChime = new WindChimeExecutor(mixer, chimes, chimePitches);
        windChime.setEventsInPeriod(4);

        // cirrus
        cirrus = new HexaraCirrus(6);
        cirrus.setMasterVolume(0.45f);
        mixer.addTrack(cirrus);
        cirrus.setRunning(false);

        // Stored as float but cast through int like the other pitch tables.
        float[] dronePitches = new float[6];
        dronePitches[0] = (int) PitchFunctions.getHertzFromMidi(9 + 12);
        dronePitches[1] = (int) PitchFunctions.getHertzFromMidi(16 + 12);
        dronePitches[2] = (int) PitchFunctions.getHertzFromMidi(19 + 12);
        dronePitches[3] = (int) PitchFunctions.getHertzFromMidi(21 + 12);
        dronePitches[4] = (int) PitchFunctions.getHertzFromMidi(26 + 12);
        dronePitches[5] = (int) PitchFunctions.getHertzFromMidi(28 + 12);

        // Voices alternate left and right, spreading outward by 0.2 per pair.
        float[] dronePans = new float[6];
        dronePans[0] = -0.2f;
        dronePans[1] = 0.2f;
        dronePans[2] = -0.4f;
        dronePans[3] = 0.4f;
        dronePans[4] = -0.6f;
        dronePans[5] = 0.6f;

        long[] droneStarts = new long[6];
        // Offsets run downward, 60000, 48000, 36000, 24000, 12000 and 0 frames, so voice 5 sounds
        // first and voice 0 enters last.
        for (int i = 0; i < 6; i++) {
            droneStarts[i] = 60000 - i * 12000;
        }

        playDroneEvents = new AudioEvent[6];
        ReleaseCommand[] releaseCommands = new ReleaseCommand[6];
        releaseDroneEvents = new AudioEvent[6];

        // Volume falls by 0.01 per voice, from 0.09 for voice 0 to 0.04 for voice 5.
        for (int i = 0; i < 6; i++) {
            releaseCommands[i] = new ReleaseCommand(null);
            playDroneEvents[i] = new AudioEvent(
                    new PlayCommand(
                            cirrus,
                            dronePitches[i],
                            0.09f - i * 0.01f,
                            dronePans[i],
                            releaseCommands[i],
                            null
                    ),
                    droneStarts[i]
            );
            // With offset 0 on every release event, stopPadLoop releases all six voices together.
            releaseDroneEvents[i] = new AudioEvent(
                    releaseCommands[i],
                    0
            );
        }

        // flangers are modulated delay lines, here using variable modulation
        eff = new Effectron();
        // Buffer size of 2^10 = 1024.
        eff.setBufferSize((int) Math.pow(2, 10));
        eff.initVariableModulator(28f, 96f, 160, 0.92f);
        eff.setFeedback(0.45f);
        // Sends the drone track into the flanger at half level, so the flanger processes the
        // drone.
        eff.patchIn(cirrus, 0.5f);

        mixer.addTrack(eff);
        eff.setRunning(false);

        // Descending order: index 0 is the highest gong and index 6 the lowest; the scroll and cue
        // methods index into this table.
        gongPitches = new float[7];
        gongPitches[0] = (int) PitchFunctions.getHertzFromMidi(28 + 12);
        gongPitches[1] = (int) PitchFunctions.getHertzFromMidi(26 + 12);
        gongPitches[2] = (int) PitchFunctions.getHertzFromMidi(24 + 12);
        gongPitches[3] = (int) PitchFunctions.getHertzFromMidi(21 + 12);
        gongPitches[4] = (int) PitchFunctions.getHertzFromMidi(19 + 12);
        gongPitches[5] = (int) PitchFunctions.getHertzFromMidi(16 + 12);
        gongPitches[6] = (int) PitchFunctions.getHertzFromMidi(9 + 12);

        // gong
        gong = new HexaraGong(gongPitches);
        gong.setModDepth(30f);

        gongPans = new float[7];
        gongPans[0] = -0.6f;
        gongPans[1] = -0.4f;
        gongPans[2] = -0.2f;
        gongPans[3] = 0.2f;
        gongPans[4] = 0.4f;
        gongPans[5] = 0.6f;
        // The lowest gong sits in the centre.
        gongPans[6] = 0f;

        // Lower gongs get slightly more volume, rising from 0.15 to 0.22.
        gongCompletionVolumes = new float[7];
        gongCompletionVolumes[0] = 0.15f;
        gongCompletionVolumes[1] = 0.17f;
        gongCompletionVolumes[2] = 0.19f;
        gongCompletionVolumes[3] = 0.21f;
        gongCompletionVolumes[4] = 0.22f;
        gongCompletionVolumes[5] = 0.22f;
        gongCompletionVolumes[6] = 0.22f;

        // Only the array is made here; playCompletionCue fills it.
        gongCompletion = new AudioEvent[8];

        mixer.addTrack(gong);

        // sparkle
        shimmer = new HexaraShimmer(5);
        shimmer.setMasterVolume(0.4f);
        shimmer.setModDepth(100f);
        mixer.addTrack(shimmer);
        shimmer.setRunning(false);

        shimmerPitches = new float[5];
        shimmerPitches[0] = (int) PitchFunctions.getHertzFromMidi(57 + 12);
        shimmerPitches[1] = (int) PitchFunctions.getHertzFromMidi(59 + 12);
        shimmerPitches[2] = (int) PitchFunctions.getHertzFromMidi(60 + 12);
        shimmerPitches[3] = (int) PitchFunctions.getHertzFromMidi(62 + 12);
        shimmerPitches[4] = (int) PitchFunctions.getHertzFromMidi(64 + 12);

        shimmerPans = new float[5];
        shimmerPans[0] = -0.2f;
        shimmerPans[1] = -0.1f;
        shimmerPans[2] = 0f;
        shimmerPans[3] = 0.1f;
        shimmerPans[4] = 0.2f;

        // Only the array is made here; playShimmer fills it.
        playShimmerEvents = new AudioEvent[5];

        // metal click
        dink = new HexaraKatuk(1);
        mixer.addTrack(dink);
        dink.setRunning(false);

        // chorus buffers the audio and adds modulated delayed samples onto the fresh signal
        chorus = new StereoChorus();

        chorus.setBufferFrameSize(256);

        // modulation depth should be lower than the number of frames
        chorus.setModulation(22050, 48, 96);
        // Shimmer, chimes and gong are sent into the chorus at these levels; drone and click are
        // not.
        chorus.patchIn(shimmer, 0.2f);
        chorus.patchIn(chimes, 0.4f);
        chorus.patchIn(gong, 0.2f);
        chorus.start();

        mixer.addTrack(chorus);

        // Runs after windChime, chimes and eff exist, since setTensionLevel uses all three.
        setTensionLevel(0);

        // Started once every track has been added.
        mixer.start(null);
    }

    public static Class<?> getShimmerClass() {
        return shimmer.getClass();
    }

    /**
     * Returns the gong's class but typed as Object, unlike getShimmerClass.
     */
    public static Object getGongClass() {
        return gong.getClass();
    }

    public static void setDroneTrack(boolean running) {
        cirrus.setRunning(running);
    }

    public static void setFlangerTrack(boolean running) {
        eff.setRunning(running);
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
        chorus.setRunning(running);
    }

    // stops the mixer while the chime track is replaced with one of the new polyphony
    public void setChimesPolyphony(int polyphony) {
        // The mixer stays stopped for half a second before the chime track is swapped; an
        // interruption only prints its stack trace and the swap continues.
        mixer.stop();

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mixer.removeTrack(chimes);
        // The new track gets mod depth 4 and volume 0.1 rather than the constructor's 5 and 0.19,
        // though setTensionLevel below resets the mod depth for levels 0 to 5.
        chimes = new HexaraChime(polyphony);
        chimes.setModDepth(4f);
        chimes.setMasterVolume(0.1f);
        mixer.addTrack(chimes);
        // the old executor stops, so only the new one plays on
        windChime.stop();
        // The new executor gets the same pitch table and the new chime track.
        windChime = new WindChimeExecutor(mixer, chimes, chimePitches);
        windChime.setEventsInPeriod(4);
        // Re-applies the stored level so the new track and executor take on the current tension
        // settings.
        setTensionLevel(tensionLevel);
        mixer.start(null);

        // Restarted only when startWindChime had set the flag, and only after the mixer runs
        // again.
        if (isWindchimePlaying) windChime.start();
    }

    public static void startPadLoop() {
        mixer.scheduleASAP(playDroneEvents);
        // The flag only records the call; nothing in this class reads it.
        isDronePlaying = true;
    }

    public static void stopPadLoop() {
        mixer.scheduleASAP(releaseDroneEvents);
        isDronePlaying = false;
    }

    public static void startWindChime() {
        windChime.start();
        isWindchimePlaying = true;
    }

    public static void stopWindChime() {
        windChime.stop();
        isWindchimePlaying = false;
    }


    /**
     * Levels 0 to 5 raise chime modulation and wind chime volume while shortening the wind chime
     * period and the flanger mod period; any other value is stored but changes nothing. Example:
     * level 3 asks for 4 chime events per 44100 frames, level 4 for 3 per 22050.
     */
    public static void setTensionLevel(int level) {

        tensionLevel = level;

        switch (level) {
            case 0:
                chimes.setModDepth(0);
                windChime.setVolume(0.08f);
                windChime.setPeriod(44100 * 4);
                windChime.setEventsInPeriod(4);
                eff.setModPeriod(32);
                eff.setFeedback(0.42f);
                break;
            case 1:
                chimes.setModDepth(3);
                windChime.setVolume(0.09f);
                windChime.setPeriod(44100 * 3);
                windChime.setEventsInPeriod(4);
                eff.setModPeriod(24);
                eff.setFeedback(0.45f);
                break;
            case 2:
                chimes.setModDepth(7);
                windChime.setVolume(0.1f);
                windChime.setPeriod(44100 * 2);
                windChime.setEventsInPeriod(4);
                eff.setModPeriod(20);
                eff.setFeedback(0.45f);
                break;
            case 3:
                chimes.setModDepth(10);
                windChime.setVolume(0.11f);
                windChime.setPeriod(44100 * 1);
                windChime.setEventsInPeriod(4);
                eff.setModPeriod(16);
                eff.setFeedback(0.45f);
                break;
            case 4:
                chimes.setModDepth(14);
                windChime.setVolume(0.12f);
                // Integer division gives 22050 frames.
                windChime.setPeriod(44100 / 2);
                windChime.setEventsInPeriod(3);
                eff.setModPeriod(12);
                eff.setFeedback(0.60f);
                break;
            case 5:
                chimes.setModDepth(20);
                windChime.setVolume(0.15f);
                windChime.setPeriod(44100 / 2);
                windChime.setEventsInPeriod(5);
                eff.setModPeriod(7);
                eff.setFeedback(0.78f);
                break;
        }
    }

    public static void playScrollGong(int scrollCued, NoteListener[] noteListener) {
        // Set on each call and kept for later gong notes; the two cues set 120 instead.
        gong.setModDepth(60f);
        // Scrolls 0 to 5 map to gong indices 0 to 5; index 6, the lowest gong, cannot be reached
        // here.
        switch (scrollCued) {
            case 0:
                gong.play(gongPitches[0], 0.25f, gongPans[0], noteListener);
                break;
            case 1:
                gong.play(gongPitches[1], 0.25f, gongPans[1], noteListener);
                break;
            case 2:
                gong.play(gongPitches[2], 0.25f, gongPans[2], noteListener);
                break;
            case 3:
                gong.play(gongPitches[3], 0.25f, gongPans[3], noteListener);
                break;
            case 4:
                gong.play(gongPitches[4], 0.25f, gongPans[4], noteListener);
                break;
            case 5:
                gong.play(gongPitches[5], 0.25f, gongPans[5], noteListener);
                break;
            default:
                System.out.println("not a scroll number");
                break;
        }
    }

    /**
     * noteListeners needs at least seven rows, one per gong. Frame offsets: gongs 0 to 5 at 44100
     * + i * 26460 (44100, 70560, up to 176400), gong 6 at 229320, its release at 388080.
     */
    public static void playOpeningCue(NoteListener[][] noteListeners) {
        AudioEvent[] openingCue = new AudioEvent[8];
        // Shared by the seventh gong and the eighth event, which releases that gong 158760 frames,
        // about 3.6 seconds, after it starts.
        ReleaseCommand rc = new ReleaseCommand(null);
        final int pause = 44100;  // about one second of frames

        for (int i = 0; i < 6; i++) {
            openingCue[i] = new AudioEvent(
                    new PlayCommand(
                            gong,
                            gongPitches[i],
                            gongCompletionVolumes[i],
                            gongPans[i],
                            new ReleaseCommand(null),
                            noteListeners[i]
                    ),
                    i * 26460 + pause
            );
        }

        openingCue[6] = new AudioEvent(
                new PlayCommand(
                        gong,
                        gongPitches[6],
                        gongCompletionVolumes[6],
                        gongPans[6],
                        rc,
                        noteListeners[6]
                ),
                185220 + pause
        );

        openingCue[7] = new AudioEvent(rc, 343980 + pause);

        gong.setModDepth(120f);

        mixer.scheduleASAP(openingCue);

        // Turns on the chime, drone, flanger and click tracks; the running state of gong, shimmer
        // and chorus is not changed here.
        chimes.setRunning(true);
        cirrus.setRunning(true);
        eff.setRunning(true);
        dink.setRunning(true);
    }

    public static void playCompletionCue(NoteListener[][] noteListeners) {
        gong.setModDepth(120f);

        // A new release command on each call, so getFinalGongVolume follows the latest cue.
        finalGongReleaseCommand = new ReleaseCommand(null);
        // Fills slots 0 to 6 at i * 26460 frames, from 0 up to 158760.
        for (int i = 0; i < 7; i++) {
            gongCompletion[i] = new AudioEvent(
                    new PlayCommand(
                            gong,
                            gongPitches[i],
                            gongCompletionVolumes[i],
                            gongPans[i],
                            new ReleaseCommand(null),
                            noteListeners[i]
                    ),
                    i * 26460
            );
        }

        // Replaces slot 6: the lowest gong moves to 185220 frames and takes
        // finalGongReleaseCommand, so the eighth event can release it.
        gongCompletion[6] = new AudioEvent(
                new PlayCommand(
                        gong,
                        gongPitches[6],
                        gongCompletionVolumes[6],
                        gongPans[6],
                        finalGongReleaseCommand,
                        noteListeners[6]
                ),
                7 * 26460
        );

        // The release comes 79380 frames, about 1.8 seconds, after the final gong, at 264600.
        gongCompletion[7] = new AudioEvent(finalGongReleaseCommand, 7 * 26460 + 79380);

        mixer.scheduleASAP(gongCompletion);
    }

    public static void playDink(float pan) {

        // MIDI 71 cast to whole hertz; the empty listener array means no note callbacks.
        dink.play((int) PitchFunctions.getHertzFromMidi(71), 0.08f, pan, new NoteListener[]{});

    }

    public static void playShimmer(NoteListener[] noteListener) {
        // Notes 0 to 3 start 4000 frames apart, with volume dropping by 0.01 each from 0.09 to
        // 0.06, and carry no listeners.
        for (int i = 0; i < 4; i++) {
            playShimmerEvents[i] = new AudioEvent(
                    new PlayCommand(
                            shimmer,
                            shimmerPitches[i],
                            0.09f - i * 0.01f,
                            shimmerPans[i],
                            new ReleaseCommand(null),
                            null
                    ),
                    i * 4000
            );
        }

        // Only the fifth note, at 16000 frames and volume 0.05, carries the caller's listeners.
        playShimmerEvents[4] = new AudioEvent(
                new PlayCommand(
                        shimmer,
                        shimmerPitches[4],
                        0.09f - 4 * 0.01f,
                        shimmerPans[4],
                        new ReleaseCommand(null),
                        noteListener
                ),
                16000

        );

        mixer.scheduleASAP(playShimmerEvents);

    }

    // reads the envelope of the last gong of the completion cue through its release command
    public static float getFinalGongVolume() {
        // Must follow a playCompletionCue call, since finalGongReleaseCommand is null before one;
        // a null releasable gives 0.
        if (finalGongReleaseCommand.getReleasable() == null) {
            return 0f;
        } else {
            return finalGongReleaseCommand.getReleasable().getMainEnvelopeValue();
        }
    }

    /**
     * Only stops the mixer; tracks and static fields stay in place.
     */
    public void terminate() {
        mixer.stop();
    }
}
