/*
 * Plays a random wind-chime texture by scheduling one batch of notes per period on a PFAudioMixer.
 * start schedules an advance command for this instance as soon as possible. Each advance runs the
 * single shared AdvanceThread on a new thread, which fills the shared array with random play
 * events plus one more advance command and schedules that batch at the recorded frame. Each batch
 * therefore carries its own successor until stop clears the flag.
 */
package test;

import core.PFAudioMixer;

import events.AdvanceCommand;
import events.Advanceable;
import events.AudioEvent;
import events.PlayCommand;
import events.Playable;
import events.ReleaseCommand;

import java.util.Random;

import synthParts.VolumeMap;
import synthParts.VolumeMapMaker;

public class WindChime implements Advanceable {
	private volatile boolean running;
	private final Playable playable;
	private final int[] pitches;
	private final int pitchesCount;
	private int period;
	private int eventsInPeriod;
	private Random random;
	private AdvanceThread awt;
	private PFAudioMixer mixer;
	private float volume;
	
	public final int OFFSET = 500;

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public int getEventsInPeriod() {
		return eventsInPeriod;
	}

	public void setEventsInPeriod(int events) {
		this.eventsInPeriod = events;
		// The extra slot holds the rescheduling advance event. This setter must be called before
		// the first advance, because the array is null until then.
		awt.audioEvents = new AudioEvent[events + 1];
	}

	public float getVolume() {
		return volume;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	public WindChime(PFAudioMixer mixer, Playable playable, 
			int[] pitches ) {
		this.mixer = mixer;
		this.playable = playable;
		this.pitches = pitches;
		pitchesCount = pitches.length;
		awt = new AdvanceThread();
		awt.windchime = this;
		random = new Random();
	}
	
	public void start() {
		AdvanceCommand ac = new AdvanceCommand(this);
		AudioEvent[] av = new AudioEvent[1];
		av[0] = new AudioEvent(ac, OFFSET);
		// set first: the mixer may run the first advance at once
		running = true;
		this.mixer.scheduleASAP(av);
	}
	
	public void stop() {
		running = false;
	}

	@Override
	public void advance(long currentFrame) {
		awt.currentFrame = currentFrame;
		Thread t = new Thread(awt);
		t.start();
	}
	
	class AdvanceThread implements Runnable{
		// one array entry per play command in the period,
		// plus one more for the advance command that reschedules this instance
		long currentFrame;
		long previousFrame;
		AudioEvent[] audioEvents;
		WindChime windchime;
		ReleaseCommand rc = new ReleaseCommand(null);
		VolumeMap vm = new VolumeMap(VolumeMapMaker.makeExp2VolumeMap());
		
		@Override
		public void run() {
			if (running) {
				for(int i = 0 ; i < eventsInPeriod ; i++) {
					// select pitches
					int pitchIdx = random.nextInt(pitchesCount);
					// nextFloat lies in [0,1), so pan spans -0.75 up to 0.75, and the volume sits
					// up to 0.125 above the set volume before mapping. With a period of 2000, a
					// note lands at frame 500 to 2499.
					float randomPan = (random.nextFloat() * 1.5f) - 0.75f;
					float randomVol = (random.nextFloat()/8.0f)+ volume;
					int frame = random.nextInt(period) + OFFSET;
					audioEvents[i] = new AudioEvent(
										new PlayCommand(playable
												, pitches[pitchIdx]
												, vm.get(randomVol)
												, randomPan
												, rc
												, null)
									, frame);
				}
				audioEvents[eventsInPeriod] = new AudioEvent(new AdvanceCommand(windchime), period - OFFSET);
				mixer.scheduleFixedFrame(audioEvents, currentFrame);
			}
		}
		
	}
}
