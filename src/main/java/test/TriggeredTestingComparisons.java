/*
 * Opens a small Swing window whose four buttons each run one playback timing test, comparing
 * PFClipShooter with PFClipShooterUsesAbs at rates of 1.0 and -1.0. Each test builds its own
 * PFAudioMixer and shooter from the same wav file. It starts the shooter and adds it as a track,
 * then hands the mixer a fixed-frame batch holding a start-timing event, a report-timing event and
 * one play event. It then starts the mixer, sleeps one second and stops it, printing start and
 * finish lines around the run.
 */
package test;

import core.PFAudioMixer;
import core.PFClipData;
import core.PFClipShooter;
import core.PFClipShooterUsesAbs;

import events.AudioEvent;
import events.PlayCommand;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class TriggeredTestingComparisons {

	public static void main(String[] args) {
		// The window is built on the event dispatch thread, and the button listeners run there
		// too, so a test and its one-second sleep hold up further clicks and repainting until the
		// test returns.
		EventQueue.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				JFrame frame = new JFrame();
				JPanel panel = new JPanel();

				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

				panel.setPreferredSize(new Dimension(200,300));
				panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

				JButton test1Button = new JButton("Test 1");
				JButton test2Button = new JButton("Test 2");
				JButton test3Button = new JButton("Test 3");
				JButton test4Button = new JButton("Test 4");

				// Checked failures from loading the wav file or from the sleep are printed and
				// swallowed, so an unreadable file leaves the window open for another try; the
				// other three listeners behave the same way.
				test1Button.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							test1();
						} catch (UnsupportedAudioFileException | IOException | InterruptedException e1) {
							e1.printStackTrace();
						}
					}
				});

				test2Button.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							test2();
						} catch (UnsupportedAudioFileException | IOException | InterruptedException e1) {
							e1.printStackTrace();
						}
					}
				});

				test3Button.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							test3();
						} catch (UnsupportedAudioFileException | IOException | InterruptedException e1) {
							e1.printStackTrace();
						}
					}
				});

				test4Button.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							test4();
						} catch (UnsupportedAudioFileException | IOException | InterruptedException e1) {
							e1.printStackTrace();
						}
					}
				});

				panel.add(test1Button);
				panel.add(test2Button);
				panel.add(test3Button);
				panel.add(test4Button);

				frame.add(panel);
				
				frame.pack();
				frame.setVisible(true);
			}
		});
	}
	
	/**
	 * This is the baseline: the plain shooter at rate 1.0. test2 changes only the sign of the
	 * rate, test3 only the shooter class, and test4 both.
	 */
	static void test1() throws InterruptedException, UnsupportedAudioFileException, IOException {
		System.out.println();
		System.out.println("Test1 started");
		
		PFAudioMixer mixer = new PFAudioMixer();
		
		PFClipData bellData = new PFClipData("../test/audio/a3.wav");
		PFClipShooter bell = new PFClipShooter(bellData, 1);
		
		// The same value is passed to scheduleFixedFrame with the batch and used as the frame of
		// the start-timing event.
		final int OFFSET = 500;

		bell.start();
		mixer.addTrack(bell);
		
		PlayCommand pc = new PlayCommand(bell,
				1.0f,  //rate
				1.0f,  //velocity
				0,     //pan
				null); //release command
		
		StartTimingCommand stc = new StartTimingCommand();
		ReportTimingCommand ftc = new ReportTimingCommand();
		
		// The array is not in frame order: the play event at 101 is listed last, after the start
		// event at 500 and the report event at 441500, which is 441000 past the start.
		final AudioEvent[] events1 = {
				  new AudioEvent(stc, OFFSET)
				, new AudioEvent(ftc, 441000 + OFFSET)
				, new AudioEvent(pc, 101)};
		// The batch is handed to the mixer before start is called.
		mixer.scheduleFixedFrame(events1,OFFSET);
		
		mixer.start(null);
		
		// The mixer runs for one second of wall-clock time and is then stopped, whatever frames
		// were scheduled.
		Thread.sleep(1000);
		
		mixer.stop();		
		System.out.println("Test1 finished");
	}

	static void test2() throws UnsupportedAudioFileException, IOException, InterruptedException {
		System.out.println();
		System.out.println("Test2 started");
		
		PFAudioMixer mixer = new PFAudioMixer();
		
		PFClipData bellData = new PFClipData("../test/audio/a3.wav");
		PFClipShooter bell = new PFClipShooter(bellData, 1);
		
		final int OFFSET = 500;

		bell.start();
		mixer.addTrack(bell);
		
		// The set-up is the same as test1 except for the rate of -1.0, which is the case being
		// compared.
		PlayCommand pc = new PlayCommand(bell,
				-1.0f,  //rate
				1.0f,  //velocity
				0,     //pan
				null); //release command
		
		StartTimingCommand stc = new StartTimingCommand();
		ReportTimingCommand ftc = new ReportTimingCommand();
		
		final AudioEvent[] events1 = {
				  new AudioEvent(stc, OFFSET)
				, new AudioEvent(ftc, 441000 + OFFSET)
				, new AudioEvent(pc, 101)};
		mixer.scheduleFixedFrame(events1,OFFSET);
		
		mixer.start(null);
		
		Thread.sleep(1000);
		
		mixer.stop();		
		System.out.println("Test2 finished");
	}
	
	static void test3() throws UnsupportedAudioFileException, IOException, InterruptedException {
		/**
		 * Test 3 is the same as test 1 except uses PFClipShooterUsesAbs instead of PFClipShooter
		 */
		System.out.println();
		System.out.println("Test3 started");
		
		PFAudioMixer mixer = new PFAudioMixer();
		
		PFClipData bellData = new PFClipData("../test/audio/a3.wav");
		PFClipShooterUsesAbs bell = new PFClipShooterUsesAbs(bellData, 1);
		
		final int OFFSET = 500;

		bell.start();
		mixer.addTrack(bell);
		
		PlayCommand pc = new PlayCommand(bell,
				1.0f,  //rate
				1.0f,  //velocity
				0,     //pan
				null); //release command
		
		StartTimingCommand stc = new StartTimingCommand();
		ReportTimingCommand ftc = new ReportTimingCommand();
		
		final AudioEvent[] events1 = {
				  new AudioEvent(stc, OFFSET)
				, new AudioEvent(ftc, 441000 + OFFSET)
				, new AudioEvent(pc, 101)};
		mixer.scheduleFixedFrame(events1,OFFSET);
		
		mixer.start(null);
		
		Thread.sleep(1000);
		
		mixer.stop();		
		System.out.println("Test3 finished");
	}

	static void test4() throws UnsupportedAudioFileException, IOException, InterruptedException {
		/**
		 * Test 4 uses PFClipShooterUsesAbs with negative rate
		 */
		System.out.println();
		System.out.println("Test4 started");
		
		PFAudioMixer mixer = new PFAudioMixer();
		
		PFClipData bellData = new PFClipData("../test/audio/a3.wav");
		PFClipShooterUsesAbs bell = new PFClipShooterUsesAbs(bellData, 1);
		
		final int OFFSET = 500;

		bell.start();
		mixer.addTrack(bell);
		
		PlayCommand pc = new PlayCommand(bell,
				-1.0f,  //rate
				1.0f,  //velocity
				0,     //pan
				null); //release command
		
		StartTimingCommand stc = new StartTimingCommand();
		ReportTimingCommand ftc = new ReportTimingCommand();
		
		final AudioEvent[] events1 = {
				  new AudioEvent(stc, OFFSET)
				, new AudioEvent(ftc, 441000 + OFFSET)
				, new AudioEvent(pc, 101)};
		mixer.scheduleFixedFrame(events1,OFFSET);
		
		mixer.start(null);
		
		Thread.sleep(1000);
		
		mixer.stop();		
		System.out.println("Test4 finished");
	}


}
