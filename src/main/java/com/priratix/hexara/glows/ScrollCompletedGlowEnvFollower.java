/*
 * Shows the silver glow image for one pass of a five-stage envelope each time a note starts.
 * noteStart restarts the envelope cursor and sets glowing. draw ticks the envelope once per call
 * and uses its value as the alpha. It clears glowing once the cursor reports done, so the glow
 * ends by itself and isGlowing lets callers see when that happens.
 */
package com.priratix.hexara.glows;

import events.NoteListener;
import events.PlayableNoteEvent;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;

import synthParts.EnvCursor;
import synthParts.Envelope;

public class ScrollCompletedGlowEnvFollower implements NoteListener {

	private int xLoc, yLoc, width, height;
	private Envelope envelope;
	private EnvCursor envCursor;
	private volatile boolean glowing;

	public boolean isGlowing() {
		return glowing;
	}
	
	public ScrollCompletedGlowEnvFollower(int xLoc, int yLoc, int w, int h) {
		this.xLoc = xLoc;
		this.yLoc = yLoc;
		width = w;
		height = h;

		// standard rise and decay
		final float[] rates = { 0.05f, // rise
				0.025f, // fast rise
				0.015f, // slow rise
				-0.015f,// held sustained
				-0.020f // decay
		};	
		final float[] levels = { 0.60f, // first plateau
				0.90f,		  // second plateau
				0.95f,		  // peak
				0.90f,		  // sustained level
				0.00f		 // base level 
		};
		// Holds one zero scaling entry per stage, matching the five rates and five levels.
		final float[] scaling = { 0f, 0f, 0f, 0f, 0f };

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
			// advance the envelope and use its value as alpha
			envelope.tick(envCursor, 1.0f);
			// The previous composite is saved and put back afterwards, so the alpha applies only
			// to the glow image.
			Composite composite = g2.getComposite();
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					envCursor.value));
			g2.drawImage(SilverGlow.img,
					xLoc, yLoc, 
					width, height, 
					null);
			g2.setComposite(composite);
		}
		// Checked after drawing, so the frame on which the envelope finishes is still drawn with
		// its last value.
		if(envCursor.done) glowing = false;
	}

	/****************************************************
	 * NoteListener callbacks.
	 ****************************************************/
	
	@Override
	public void noteStart(PlayableNoteEvent pne) {
		envelope.initializeCursor(envCursor, 1.0f);
		// A note that arrives while the glow is still showing restarts the envelope from its first
		// stage.
		glowing = true;
	}

	@Override
	public void noteRelease(PlayableNoteEvent pne) { }

	@Override
	public void noteEnd(PlayableNoteEvent pne) { }
}
