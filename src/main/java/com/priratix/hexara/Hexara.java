/*
 * Entry point that sets up the sound engine first, then builds the window on the Swing event
 * dispatch thread.
 */
package com.priratix.hexara;

import com.priratix.hexara.audio.GameSound;

import java.awt.EventQueue;
import java.io.IOException;

import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.JFrame;

public class Hexara 	{
	
	public static void main(String[] args) {
		
		try {
			// A failure to load audio is only printed, and the window still opens.
			new GameSound();
		} catch (IOException | UnsupportedAudioFileException e1) {
			e1.printStackTrace();
		}
		
		EventQueue.invokeLater(new Runnable() 	{
			@Override
			public void run() 	{
				// The reference is not kept, so only the constructor's effects count; it runs
				// before the frame and its title panel are built.
				new PuzzlePanel(GameFrame.DEFAULT_WIDTH, GameFrame.DEFAULT_HEIGHT);

				JFrame frame = new GameFrame();				
				frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
				frame.pack();
				frame.setLocationRelativeTo( null );
				frame.setVisible( true );
			}
		});
	}
}
