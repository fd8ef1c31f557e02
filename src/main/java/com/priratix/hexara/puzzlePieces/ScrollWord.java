/*
 * Holds five ScrollLetter slots stacked in a vertical column and draws them only while the word is
 * marked in play. The letters are placed once, in the constructor, so setxLoc and setyLoc change
 * only the stored values and leave each letter where it was created. The gong note and completion
 * flag are stored here for callers to read back.
 */
package com.priratix.hexara.puzzlePieces;

import java.awt.Graphics2D;

public class ScrollWord {

	private int xLoc;
	private int yLoc;

	public int getxLoc() {
		return xLoc;
	}
	
	public void setxLoc(int xLoc) {
		this.xLoc = xLoc;
	}
	
	public int getyLoc() {
		return yLoc;
	}
	
	public void setyLoc(int yLoc) {
		this.yLoc = yLoc;
	}
	
	private int gongNote;
	private boolean inCompletion; 
	private boolean inPlay;
	
	public void setGongNote(int gongNote) {
		this.gongNote = gongNote;
	}
	
	public int getGongNote() {
		return gongNote;
	}

	public boolean isInCompletion() {
		return inCompletion;
	}

	public void setInCompletion(boolean inCompletion) {
		this.inCompletion = inCompletion;
	}

	public boolean isInPlay() {
		return inPlay;
	}

	public void setInPlay(boolean inPlay) {
		this.inPlay = inPlay;
	}

	private ScrollLetter[] scLetters;
	
	/**
	 * The index must be 0 to 4, the fixed array size; anything else throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public ScrollLetter getScrollLetter(int idx) {
		return scLetters[idx];
	}
	
	public void setScLetter(int idx, ScrollLetter scLetter) {
		scLetters[idx] = scLetter;
	}
	
	public ScrollLetter[] getScrollLetters(){
		return scLetters;
	}
	
	public ScrollWord(int xLoc, int yLoc){
		this.xLoc = xLoc;
		this.yLoc = yLoc;
		scLetters = new ScrollLetter[5];
		int scrolltopSpacer = 4;
		
		for (int ii=0; ii<5; ii++) {
			// Letters sit 60 px apart, starting 4 px below the word; with yLoc 100 they land at y
			// 104, 164, 224, 284 and 344.
			scLetters[ii] = new ScrollLetter(xLoc, ii*60 + yLoc + scrolltopSpacer);
		}
	}
	
	public void draw(Graphics2D g2) {
		if (inPlay){
			for (ScrollLetter sl : scLetters){
				sl.draw(g2);
			}
		}
	}
}
