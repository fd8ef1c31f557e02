/*
 * Draws the silver glow image, faded by an alpha taken from an envelope cursor, once a note has
 * started it. noteStart restarts the envelope and turns the glow on. Each later draw call then
 * does one of two things: it ticks the envelope, or, when lastBlast is set, it walks the alpha up
 * toward the final gong volume instead. Nothing in this class turns the glow off again, so after
 * the first note it is drawn on every frame.
 */
package com.priratix.hexara.glows;

import com.priratix.hexara.audio.GameSound;

import events.NoteListener;
import events.PlayableNoteEvent;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;

import synthParts.EnvCursor;
import synthParts.Envelope;

/************************************************
 * Draws the silver glow image with an alpha that 
 * follows an envelope started by a note.
 ************************************************/
public class EndSequenceGlowEnvFollower implements NoteListener {

	private int xLoc, yLoc, width, height;
	private Envelope envelope;
	private EnvCursor envCursor;
	private boolean lastBlast;
	/**
	 * Marked volatile so that a write made in noteStart on another thread is seen by the next draw
	 * call.
	 */
	private volatile boolean glowing;
	
	public void setLastBlast(boolean lastBlast) {
		this.lastBlast = lastBlast;
	}
	
	public boolean getLastBlast() {
		return lastBlast;
	}

	public EndSequenceGlowEnvFollower(int xLoc, int yLoc, int w, int h) {
		this.xLoc = xLoc;
		this.yLoc = yLoc;
		width = w;
		height = h;

		// standard rise and decay
		final float[] rates = { 0.08f, // rise
				0.0015f,				// sustain 
				-0.013f					// decay
		};	
		final float[] levels = { 0.70f, // first plateau
				0.85f,		  // second plateau
				0.00f		  // base level 
		};
		final float[] scaling = { 0f, 0f, 0f };

		envelope = new Envelope(rates, levels, scaling);
		envCursor = new EnvCursor();
		envCursor.value = 0.0f;
		envelope.initializeCursor(envCursor, 1.0f);
	}

	/*********************************************
	 * Handle drawing.
	 *********************************************/

	public void draw(Graphics2D g2) {
		if(glowing) {
			// on the last blast, ramp up to the final gong volume
			if(!lastBlast) {
				envelope.tick(envCursor, 1.0f);
			} else {
				// Steps up 0.02 per frame. It can pass the target by less than 0.02 for one frame
				// before the else branch clamps it: with a target of 0.8, a value of 0.79 becomes
				// 0.81 and then 0.8. AlphaComposite rejects alphas outside 0 to 1, so the final
				// gong volume must lie in that range.
				if(envCursor.value < GameSound.getFinalGongVolume()) envCursor.value += 0.02;
				else envCursor.value = GameSound.getFinalGongVolume();
			}
			Composite composite = g2.getComposite();
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					envCursor.value));
			g2.drawImage(SilverGlow.img, 
					xLoc, yLoc, 
					width, height, 
					null);
			// Restores the caller's composite so that later drawing is not faded.
			g2.setComposite(composite);
		}
	}

	/****************************************************
	 * NoteListener callbacks.
	 ****************************************************/
	
	@Override
	public void noteStart(PlayableNoteEvent pne) {
		envelope.initializeCursor(envCursor, 1.0f);
		glowing = true;
		// Clearing lastBlast here means setLastBlast(true) only takes effect if it is called after
		// the last note has started.
		lastBlast = false;
	}

	@Override
	public void noteRelease(PlayableNoteEvent pne) {
	}

	@Override
	public void noteEnd(PlayableNoteEvent pne) {
	}
}
