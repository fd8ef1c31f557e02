/*
 * Draws a title scroll with a single large letter, which changes look as notes start. Each
 * noteStart moves stage up by one. Stage 0 shows a grey panel with a grey frame, stage 1 shows the
 * scroll image with a yellow frame, and stage 2 draws the same image faded by alpha. Once stage is
 * past 1, update copies the current note's envelope value into alpha. The letter is drawn on top
 * at every stage.
 */
package com.priratix.hexara.scrolls;

import com.priratix.hexara.animation.Animatable;

import events.NoteListener;
import events.PlayableNoteEvent;
import events.Releasable;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class TitleScroll 
implements NoteListener, Animatable{
	private int xPos;
	private int yPos;

	public int getXPos() {
		return xPos;
	}
	public int getYPos() {
		return yPos;
	}
	public final int WIDTH = 96;
	public final int HEIGHT = 288;

	private Rectangle rect [];
	private String ltr;
	private int position;
	private Font titleFont;
	private Releasable note;
	private float alpha = 1.0f;
	
	private Color[] hotFrameColor;
	private Color[] coldFrameColor;
	private Color stillScroll = new Color(192, 192, 192);
	
	private int stage;

	/**
	 * position chooses the image that ScrollAnimator returns for this scroll.
	 */
	public TitleScroll(int xPos, int yPos, String ltr, int position) {
		this.xPos = xPos;
		this.yPos = yPos;
		this.ltr = ltr;
		this.position = position;
		
		rect = new Rectangle[5];
		hotFrameColor = new Color[5];
		coldFrameColor = new Color[5];
		for (int i=0; i<5; i++){
			// Each frame grows by 1 px on every side: i = 4 gives Rectangle(xPos-4, yPos-4, 104,
			// 296). The colours darken outward, from (212,212,0) to (84,84,0) for the hot frame.
			rect[i] = new Rectangle(xPos-i, yPos-i, WIDTH+2*i, HEIGHT+2*i);
			hotFrameColor[i] = new Color(212-i*32, 212-i*32, 0);
			coldFrameColor[i] = new Color(224-i*32, 224-i*32, 224-i*32);
		}
		
		titleFont = new Font("Serif", Font.PLAIN, 96);
	}
	
	@Override
	public void update() {
		// note is always set here, because stage only rises inside noteStart, which assigns note
		// in the same call.
		if (stage > 1){
			float latch = note.getMainEnvelopeValue();
			// alpha follows the envelope only while the two values are within 0.1 of each other; a
			// larger jump leaves alpha where it was.
			if (Math.abs(latch - alpha) < 0.1f){
				alpha = latch;
			}
		}
	}

	public void draw(Graphics2D g2) {
		// When stage is above 2, no case matches and only the letter is drawn.
		switch (stage){
			case 0:
				g2.setPaint(stillScroll);

				g2.fill(rect[0]);
				for (int i=0; i<5; i++){
					g2.setPaint(coldFrameColor[i]);
					g2.draw(rect[i]);
				}
				break;
			case 1:
				g2.drawImage(ScrollAnimator.getImage(position, true), xPos, yPos, WIDTH, HEIGHT, null);
				for (int i=0; i<5; i++){
					g2.setPaint(hotFrameColor[i]);
					g2.draw(rect[i]);
				}
				break;
			case 2:
				// The composite is saved and then restored at the end so the alpha fade does not
				// carry over to the letter or to later drawing.
				Composite composite = g2.getComposite();
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
				g2.drawImage(ScrollAnimator.getImage(position, true), xPos, yPos, WIDTH, HEIGHT, null);
				for (int i=0; i<5; i++){
					g2.setPaint(hotFrameColor[i]);
					g2.draw(rect[i]);
				}
				g2.setComposite(composite);
				break;
		}
		Font font = g2.getFont();
		g2.setFont(titleFont);
		g2.setPaint(Color.BLACK);
		// The text starts at xPos+16 and has its baseline at yPos+176, a fixed offset that places
		// the 96-point glyph near the middle of the 96x288 panel.
		g2.drawString(ltr, xPos+48-32, yPos+144+32);
		
		g2.setFont(font);
	}
	
	@Override
	public void noteStart(PlayableNoteEvent pne) {
		stage++;
		note = pne.releasable;
	}
	@Override
	public void noteRelease(PlayableNoteEvent pne) {
	}
	@Override
	public void noteEnd(PlayableNoteEvent pne) {
	}
}
