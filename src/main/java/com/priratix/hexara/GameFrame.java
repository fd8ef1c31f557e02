/*
 * Hosts the game window. It builds the title panel and starts its opening sequence, then reacts to
 * the cue's notes: a release starts the pad loop, and an end swaps in the puzzle view.
 */
package com.priratix.hexara;

import com.priratix.hexara.animation.PuzzleAnimator;
import com.priratix.hexara.audio.GameSound;

import events.NoteListener;
import events.PlayableNoteEvent;

import javax.swing.JFrame;

class GameFrame extends JFrame implements NoteListener {
	
	private static final long serialVersionUID = 1L;
	public final static int DEFAULT_WIDTH = 792;
	public final static int DEFAULT_HEIGHT = 568;

	GameFrame()	{
		
		this.setTitle("HEXARA");

		// This gives 800 x 600, but pack() in Hexara later resizes the frame to fit the panel's
		// preferred size.
		setSize ( DEFAULT_WIDTH + 8, DEFAULT_HEIGHT + 32 );

		// BEGIN TITLE PANEL HERE
		TitlePanel titlePanel = new TitlePanel (DEFAULT_WIDTH, DEFAULT_HEIGHT, this);
		this.add( titlePanel );
		titlePanel.startOpeningSequence();

	}

	@Override
	public void noteStart(PlayableNoteEvent pne) {
		
	}

	@Override
	public void noteRelease(PlayableNoteEvent pne) {
		GameSound.startPadLoop();
	}

	@Override
	public void noteEnd(PlayableNoteEvent pne) {
		PuzzleAnimator.startPanelSwap(this);	
	}
	
}
