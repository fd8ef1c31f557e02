/*
 * Draws one puzzle's bead at a fixed spot in one of three states, and keeps a fixed square for
 * mouse hit tests. draw picks the image from PuzzleIconGraphicsSet by difficulty and state,
 * checking solved first, then highlighted, and otherwise drawing a resting image whose width and
 * height pulse in opposite directions. update drives that pulse: it ticks a looping envelope and
 * scales its value into pulseAdjust, which draw reads. update must be called for the resting bead
 * to move.
 */
package com.priratix.hexara.puzzleIcons;

import com.priratix.hexara.animation.Animatable;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import synthParts.EnvCursor;
import synthParts.Envelope;
import synthParts.EnvelopeRatesMaker;

/************************************************************
 * This class draws a puzzle's bead image in its rest, 
 * highlighted or solved state. The space around the bead
 * makes up the Rectangle used for mouse detection.
 ************************************************************/
public class PuzzleIcon implements Animatable {
	
	private final PuzzleData puzzleData;
	private final int xLoc, yLoc;
	/**
	 * Built once from the constructor arguments. The hover offsets passed to draw do not move it,
	 * so contains always tests the unshifted square.
	 */
	private final Rectangle rect;
	/**
	 * 46 / 2 = 23.
	 */
	private final int SIDELENGTH = 46 / 2;
	private final int lenPlus;
	private boolean visible = true;
	private boolean solved = false;
	private boolean highlighted = false;
	/**
	 * Used as the first index into PuzzleIconGraphicsSet, so it must be 0, 1 or 2.
	 */
	private final int difficulty;

	public int getX() {
		return xLoc;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean getVisible() {
		return visible;
	}

	public PuzzleData getPuzzleData() {
		return puzzleData;
	}
	
	public boolean contains(int x, int y) {
		return rect.contains(new Point(x, y));
	}

	public boolean contains(Point p) {
		return rect.contains(p);
	}
	
	public void setSolved(boolean solved) {
		this.solved = solved;
	}
	
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
	
	public boolean isHighlighted() {
		return highlighted;
	}

	/************************************************************************
	 * 
	 * @param puzzleData the puzzle this icon represents
	 * @param xLoc  x-location
	 * @param yLoc  y-location
	 * @param difficulty for specifying just object color
	 * @param lenPlus extra side length
	 ************************************************************************/
	public PuzzleIcon(PuzzleData puzzleData,
			int xLoc, int yLoc, int difficulty, int lenPlus) {
		this.puzzleData = puzzleData;
		this.xLoc = xLoc;
		this.yLoc = yLoc;
		this.difficulty = difficulty;
		this.lenPlus = lenPlus;

		// set up rect for mouse hovering
		rect = new Rectangle(xLoc, yLoc, SIDELENGTH + lenPlus, SIDELENGTH + lenPlus);

		// The envelope arrays at the end of the class are instance field initializers, which Java
		// runs before the constructor body, so they are already filled here.
		pulseEnvelope = new Envelope(pulseEnvRates, pulseEnvLevels, pulseScaling);
		pulseEnvCursor = new EnvCursor();
		pulseEnvCursor.value = - 1.0f;
	}

	public void draw(Graphics2D g2,  int xHover, int yHover) {
		if(visible) {
			if(solved) {
				g2.drawImage(PuzzleIconGraphicsSet.getGraphic(difficulty, 2),
						xLoc + xHover, yLoc + yHover,
						SIDELENGTH + lenPlus, SIDELENGTH + lenPlus,
						null);
			} else if(highlighted) {
				// The highlighted bead is drawn 3 pixels smaller than the solved one, from the
				// same top-left corner.
				g2.drawImage(PuzzleIconGraphicsSet.getGraphic(difficulty, 1),
						xLoc + xHover, yLoc + yHover,
						SIDELENGTH - 3 + lenPlus, SIDELENGTH - 3 + lenPlus,
						null);
			} else {
				// resting icon pulses in width and height
				float padj = pulseAdjust / 3.0f;
				// Example with lenPlus 0 and pulseAdjust 3.9: padj is 1.3, and the casts give 1
				// and 2, so the bead is drawn 19 wide and 15 high at xLoc+2, yLoc+4. Shifting x by
				// padj while the width grows by twice padj keeps the bead roughly centred.
				g2.drawImage(PuzzleIconGraphicsSet.getGraphic(difficulty, 0),
						xLoc + 3 - (int)padj + xHover, yLoc + 3 + (int)padj + yHover,
						SIDELENGTH - 6 + lenPlus + (int)(padj * 2.0f), 
							SIDELENGTH - 6 + lenPlus - (int)(padj * 2.0f),
						null);
			}
		}
	}
	
	private Envelope pulseEnvelope;
	private EnvCursor pulseEnvCursor;
	private float pulseAdjust;
	private final float maxPulseAdjust = 3.9f;
	
	/*****************************
	 * Puzzle Animatable method
	 *****************************/
	@Override
	public void update() {
		// Once the envelope has finished, it is restarted from -1 so the pulse repeats.
		if(pulseEnvCursor.done) {
			pulseEnvelope.initializeCursor(pulseEnvCursor, 1.0f);
			pulseEnvCursor.value = - 1.0f;
		}
		pulseEnvelope.tick(pulseEnvCursor, 1.0f);
		// A cursor value of 1 gives a pulseAdjust of 3.9, and a value of -1 gives -3.9.
		pulseAdjust = pulseEnvCursor.value * maxPulseAdjust;
	}
	
		float [] pulseEnvLevels = { 1.0f, -1.0f };
		float [] pulseEnvTimings = { 0.8f, 0.8f };
		float [] pulseEnvRates = 
			EnvelopeRatesMaker.makeDeltasArray(0.0f, pulseEnvLevels, 30, pulseEnvTimings);
		float [] pulseScaling = { 0.0f, 0.0f };

}
