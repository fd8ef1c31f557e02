/*
 * Static driver for the puzzle stage's animation and for the switch to it. start() copies the
 * subscribers and schedules a task that updates each one and repaints the stage. startPanelSwap
 * replaces the held panel with the stage, then starts the loop, so it needs both set beforehand.
 */
package com.priratix.hexara.animation;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class PuzzleAnimator	{
	
	private static Timer timer;
	/**
	 * Only start() fills this from subscribers, so later adds or deletes reach the loop at the
	 * next start().
	 */
	private static Animatable[] animatables; // used for fastest loop
	private static ArrayList<Animatable> subscribers = new ArrayList<Animatable>();
	private static JComponent theater;
	private static JPanel removePanel;
	
	public static void setStage(JComponent theater)	{
		PuzzleAnimator.theater = theater;
	}
	
	public static void addSubscriber(Animatable animatable)	{
		subscribers.add(animatable);
	}

	public static void deleteSubscriber(Animatable animatable)	{
		subscribers.remove(animatable);
	}
	
	public static void holdRemovePanel(JPanel removePanel) {
		PuzzleAnimator.removePanel = removePanel;
	}

	private PuzzleAnimator()		{  }

	public static void startPanelSwap(JFrame gameFrame)	{
		// The swap changes Swing components, so it runs on the event dispatch thread; start()
		// then makes the one timer.
		EventQueue.invokeLater( new PanelSwapTask(gameFrame) );
	}

	public static void start()		{
		int n = subscribers.size();
		animatables = new Animatable[n];

		for (int i = 0; i < n; i++)	{
			animatables[i] = subscribers.get(i);
		}
	
		// Uses fixed-delay scheduling on the timer's own thread, which gives about 30 frames per
		// second.
		timer = new Timer();
		// one frame every 33 ms
		timer.schedule( new AnimationTask(),  0, 33 );	
	}

	public static void stop() {
		if (timer != null) {
			timer.cancel();
		}
	}
	
	/**
	 * Extends TimerTask but is used only as a Runnable, passed to invokeLater.
	 */
	static class PanelSwapTask extends TimerTask {
		
		JFrame gameFrame;
		
		public PanelSwapTask(JFrame gameFrame) {
			this.gameFrame = gameFrame;
		}

		@Override
		public void run() {
			gameFrame.remove(removePanel);
			gameFrame.add(theater);
			gameFrame.setVisible( true );
			PuzzleAnimator.start();
		}
		
	}

	static class AnimationTask extends TimerTask	{
		public void run()	{
			for (Animatable ani : animatables) {
				ani.update( );
			}
			// Runs off the event dispatch thread, where repaint() is allowed; Swing queues the
			// paint.
			theater.repaint();
		}
	}

}
