package com.priratix.hexara.animation;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JComponent;

/**
 * The title screen's timer, kept apart from PuzzleAnimator, whose stage is the puzzle panel that
 * follows the title.
 */
public class Animator {

	private static ArrayList<Animatable> subscribers = new ArrayList<Animatable>();
	private static JComponent theater;

	private Animator() { }

	public static void setStage(JComponent theater) {
		Animator.theater = theater;
	}

	public static void addSubscriber(Animatable animatable) {
		subscribers.add(animatable);
	}

	public static void start() {
		final Animatable[] animatables = subscribers.toArray(new Animatable[0]);

		Timer timer = new Timer();
		// one frame every 33 ms
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				for (Animatable ani : animatables) {
					ani.update();
				}
				theater.repaint();
			}
		}, 0, 33);
	}
}
