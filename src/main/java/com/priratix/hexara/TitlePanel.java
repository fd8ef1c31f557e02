/*
 * Shows the six-letter title, animates its scrolls, and fades in a glow behind each letter once a
 * note start arrives. The constructor lays out scrolls and glows and registers the panel for later
 * removal by PuzzleAnimator. startOpeningSequence subscribes the scrolls to Animator, starts it,
 * and gives GameSound the listeners for the cue. Each paint then advances the alpha envelope by
 * one tick while state is positive.
 */
package com.priratix.hexara;

import com.priratix.hexara.animation.Animator;
import com.priratix.hexara.animation.PuzzleAnimator;
import com.priratix.hexara.audio.GameSound;
import com.priratix.hexara.glows.GoldGlow;
import com.priratix.hexara.glows.TitleBlockGlow;
import com.priratix.hexara.scrolls.ScrollAnimator;
import com.priratix.hexara.scrolls.TitleScroll;

import events.NoteListener;
import events.PlayableNoteEvent;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

import synthParts.EnvCursor;
import synthParts.Envelope;

public class TitlePanel extends JPanel implements NoteListener {
	
	private static final long serialVersionUID = 1L;
	private int width, height;
	private TitleScroll[] titleScrolls;
	/**
	 * Counts the note starts this panel has received; the glows draw only once it is above zero.
	 */
	private int state;
	private Envelope alphaEnvelope;
	private EnvCursor envCursor;
	private GameFrame parentFrame;
	private TitleBlockGlow[] titleBlockGlows;
	
    public TitlePanel(int width, int height, GameFrame gameFrame) {
    	this.width = width;
    	this.height = height;
    	this.parentFrame = gameFrame;
    	
    	setPreferredSize(new Dimension(width, height));
        setBackground(Color.BLACK);
        
        // This moves the first three letters left and the last three right. At 0 they sit 110 px
        // apart, from x = 70 to x = 620.
        int split = 0;
        titleScrolls = new TitleScroll[6];        
        titleScrolls[0] = new TitleScroll (70 - split,  145,  "H", 0);
        titleScrolls[1] = new TitleScroll (180 - split, 145,  "E", 1);
        titleScrolls[2] = new TitleScroll (290 - split, 145,  "X", 2);
        titleScrolls[3] = new TitleScroll (400 + split, 145,  "A", 3);
        titleScrolls[4] = new TitleScroll (510 + split, 145,  "R", 4);
        titleScrolls[5] = new TitleScroll (620 + split, 145,  "A", 5);
		
        new ScrollAnimator(0.03f, 1.0f);
		new GoldGlow();
        
        // create the title letter's background glows
        setTitleBlockGlows();
        
        float[] c1Rates =  {  0.025f,     0.015f,     0.006f,    -0.004f,    -0.009f,    -0.014f }; 
        float[] c1Levels = {  0.400f,     0.600f,     0.650f,     0.600f,     0.400f,     0.000f };
        float[] c1Scaling= {  0.000f,     0.000f,     0.000f,     0.000f,     0.000f,     0.000f };

        alphaEnvelope = new Envelope( c1Rates, c1Levels, c1Scaling );
        envCursor = new EnvCursor();
        envCursor.value =  0.0f; 
        
        alphaEnvelope.initializeCursor( envCursor, 1 );
       
        // Registers this panel as the one that PuzzleAnimator's panel swap removes from the frame.
        PuzzleAnimator.holdRemovePanel(this);        
    }
    
    private void setTitleBlockGlows() {
		titleBlockGlows = new TitleBlockGlow[6];
		// For the first scroll at x = 70, the glow starts at x = -80, partly off the panel.
		for (int i = 0; i < 6; i++) {
			// glow reaches 150 px beyond each edge of the 96 x 288 scroll
			titleBlockGlows[i] = new TitleBlockGlow(
					titleScrolls[i].getXPos() - 150,
					titleScrolls[i].getYPos() - 150,
					titleScrolls[i].WIDTH + 300,
					titleScrolls[i].HEIGHT + 300
					);
		}
	}

	public void startOpeningSequence() {
    	
        Animator.setStage(this);
        
        for (TitleScroll sc : titleScrolls)	{
        	Animator.addSubscriber( sc );
        }
           
        Animator.start();		

        // Groups 0 to 5 each hold one scroll. Group 6 holds all six scrolls plus this panel and
        // the frame, which appear in no other group.
        NoteListener[][] noteListeners = new NoteListener[7][];
        for (int i = 0; i < 6; i++) {
        	noteListeners[i] = new NoteListener[1];
        	noteListeners[i][0] = titleScrolls[i];
        }
        noteListeners[6] = new NoteListener[8];
        for (int i = 0; i < 6; i++) {
        	noteListeners[6][i] = titleScrolls[i];
        }
        noteListeners[6][6] = this;
        noteListeners[6][7] = this.parentFrame;
        GameSound.playOpeningCue(noteListeners);	
    }
    
    @Override
    public void paintComponent (Graphics g) {
    	Graphics2D g2 = (Graphics2D) g;
    	g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
    			RenderingHints.VALUE_ANTIALIAS_ON);

        g2.setBackground(Color.BLACK);
    	g2.clearRect( 0, 0, width, height );
    	
    	// Called once per paint, before any scroll draws.
    	ScrollAnimator.setupNextFrame();
    	
    	for (TitleScroll ts : titleScrolls) {
    		ts.draw(g2);
    	}
    	
    	// The glows stay hidden until the first note start, and the envelope does not advance
    	// before then.
    	if (state > 0) {

    		// The envelope ticks once per paint, so the fade speed follows the repaint rate.
    		alphaEnvelope.tick(envCursor, 1);
			Composite ac = g2.getComposite();
			// Negative envelope values are clamped to 0, because AlphaComposite.getInstance
			// rejects alpha outside 0 to 1.
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0, envCursor.value)));
			for (TitleBlockGlow tbg : titleBlockGlows) {
				tbg.draw(g2);
			}
			// Restores the previous composite so that later painting is not faded.
			g2.setComposite(ac);
        	
    	}
    	
	}

	@Override
	public void noteStart(PlayableNoteEvent pne) {
		state++;
	}

	@Override
	public void noteRelease(PlayableNoteEvent pne) {
		
	}

	@Override
	public void noteEnd(PlayableNoteEvent pne) {
		
	}
}
