/*
 * Renders Scroll objects into transparent images and reads back single pixels, so visibility and
 * colour are checked as drawn rather than through getters. A scroll must draw nothing until it is
 * in play, then an opaque, gold-leaning centre when complete and a near-grey one otherwise. The
 * class-wide setup builds one ScrollAnimator before either test, ahead of the static silk calls in
 * the second test.
 */
package com.priratix.hexara.scrolls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ScrollTest {

	@BeforeAll
	static void makeSilks() {
		// as the title screen makes them
		new ScrollAnimator(0.03f, 1.0f);
	}

	/**
	 * The scroll sits at (10, 40), so its centre is sampled at (10 + WIDTH / 2, 40 + HEIGHT / 2);
	 * alpha 0 there means nothing was painted.
	 */
	private static Color centreAfterDrawing(Scroll scroll) {
		BufferedImage image = new BufferedImage(100, 400, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = image.createGraphics();
		scroll.draw(g2);
		g2.dispose();
		return new Color(image.getRGB(10 + Scroll.WIDTH / 2, 40 + Scroll.HEIGHT / 2), true);
	}

	@Test
	void scrollShowsOnlyInPlayInSilverOrGoldWhenComplete() {
		Scroll scroll = new Scroll(10, 40, 2);
		// A fresh scroll is not in play and paints nothing; completion alone does not change that.
		assertEquals(0, centreAfterDrawing(scroll).getAlpha());

		scroll.setInCompletion(true);
		assertEquals(0, centreAfterDrawing(scroll).getAlpha());

		scroll.setInPlay(true);
		Color lit = centreAfterDrawing(scroll);
		assertEquals(255, lit.getAlpha());
		// Red exceeding blue by over 80 is taken as the gold look of a completed scroll.
		assertTrue(lit.getRed() - lit.getBlue() > 80, "lit " + lit);

		scroll.setInCompletion(false);
		Color plain = centreAfterDrawing(scroll);
		// Red and blue within 30 of each other is the silver, uncoloured look.
		assertTrue(Math.abs(plain.getRed() - plain.getBlue()) < 30, "plain " + plain);
	}

	@Test
	void silkMovesOnEachFrameAndWrapsRoundItsTexture() {
		BufferedImage before = ScrollAnimator.getImage(0, false);
		int[] rows = before.getRGB(0, 0, before.getWidth(), before.getHeight(), null, 0, before.getWidth());
		ScrollAnimator.setupNextFrame();
		ScrollAnimator.setupNextFrame();
		BufferedImage after = ScrollAnimator.getImage(0, false);
		int[] moved = after.getRGB(0, 0, after.getWidth(), after.getHeight(), null, 0, after.getWidth());
		// Two frames must alter silk 0's pixels; whole pixel arrays are compared through their
		// hash codes.
		assertNotEquals(java.util.Arrays.hashCode(rows), java.util.Arrays.hashCode(moved));

		// several turns of the pattern: the window never runs off its texture
		for (int i = 0; i < 1000; i++) {
			ScrollAnimator.setupNextFrame();
			BufferedImage image = ScrollAnimator.getImage(5, true);
			assertEquals(before.getHeight(), image.getHeight());
		}
	}
}
