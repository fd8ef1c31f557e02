/*
 * Runs one puzzle through the game with GameSound running: it builds the panel, paints frames onto
 * an off-screen image and sends mouse events straight to the panel's own listeners. After an icon
 * is clicked, every scroll letter the puzzle needs is dragged onto its hexagon, with scroll 5
 * broken and restored once along the way. Private state is then read by reflection to check that
 * the icon counts as solved, and the test polls until the final gong is heard. GameSound is
 * terminated in finally, even when an assertion fails.
 */
package com.priratix.hexara;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.priratix.hexara.audio.GameSound;
import com.priratix.hexara.puzzleIcons.PuzzleData;
import com.priratix.hexara.puzzleIcons.PuzzleTexts;
import com.priratix.hexara.puzzlePieces.ScrollWord;
import com.priratix.hexara.scrolls.ScrollAnimator;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

/**
 * The game as Hexara joins it: GameSound first, then the PuzzlePanel, played through its mouse
 * handlers and painted frame by frame.
 */
class PuzzlePanelTest {
	/**
	 * Left edge of each of the six scrolls; letter k sits in scroll k / 5, five letters to a
	 * scroll.
	 */
	private static final int[] WORD_X = { 75, 132, 189, 541, 598, 655 };
	private PuzzlePanel panel;
	private final BufferedImage screen = new BufferedImage(GameFrame.DEFAULT_WIDTH, GameFrame.DEFAULT_HEIGHT, BufferedImage.TYPE_INT_RGB);

	@Test
	void choosingAndSolvingAPuzzleThroughTheMouse() throws Exception {
		GameSound gameSound = new GameSound();
		try {
			// the title screen builds the scroll images before the puzzle panel shows
			new ScrollAnimator(0.03f, 1.0f);
			panel = new PuzzlePanel(GameFrame.DEFAULT_WIDTH, GameFrame.DEFAULT_HEIGHT);
			paint(60);
			mouse(MouseEvent.MOUSE_PRESSED, 295, 215);
			paint(60);
			PuzzleData puzzle = new PuzzleTexts().getPuzzle(3);
			assertArrayEquals(puzzle.getHexData(), panel.getCurrentPuzzle().getHexData(), "the first icon opens puzzle 3");

			int[] hexVals = puzzle.getHexData();
			int[] letters = puzzle.getScrollData();
			// Only hexagon values 1 to 15 receive a dropped tile; 0 and values of 16 or more are
			// skipped.
			for (int hex = 0; hex < 23; hex++) {
				if (hexVals[hex] > 0 && hexVals[hex] < 16) {
					dropTile(letters, hexVals[hex], hex);
					if (hex == 5) {
						// scroll 5 runs from the fixed tile of hexagon 0 to hexagon 5
						assertTrue(scrollWord(5).isInCompletion());
						mouse(MouseEvent.MOUSE_MOVED, hexX(5) + 28, hexY(5) + 32);
						mouse(MouseEvent.MOUSE_PRESSED, hexX(5) + 28, hexY(5) + 32);
						// Released at a point away from every hexagon, so the tile comes off the
						// board; it is dropped again below so that the puzzle can still be solved.
						mouse(MouseEvent.MOUSE_RELEASED, 400, 530);
						assertFalse(scrollWord(5).isInCompletion(), "taking the tile off un-finishes the scroll");
						dropTile(letters, hexVals[hex], hex);
					}
				}
			}
			// Reads the private currentPuzzleIcon field first, then that object's own solved
			// field.
			assertTrue((boolean) field(field(panel, "currentPuzzleIcon"), "solved"), "the icon is solved");
			long end = System.currentTimeMillis() + 10000;
			// Checks every 100 ms and gives up after 10 s.
			while (GameSound.getFinalGongVolume() == 0 && System.currentTimeMillis() < end) {
				Thread.sleep(100);
			}
			assertTrue(GameSound.getFinalGongVolume() > 0, "the completion cue plays its last gong");
		} finally {
			gameSound.terminate();
		}
	}

	/** Drags the first scroll letter that holds the icon onto the hexagon. */
	private void dropTile(int[] letters, int icon, int hex) {
		// If no letter holds the icon, the scan runs off the end and throws
		// ArrayIndexOutOfBoundsException.
		int k = 0;
		while (letters[k] != icon) {
			k++;
		}
		// Letter k = 7 is pressed at x 132 + 23 = 155 and y 145 + 4 + 120 + 23 = 292.
		mouse(MouseEvent.MOUSE_PRESSED, WORD_X[k / 5] + 23, 145 + 4 + 60 * (k % 5) + 23);
		mouse(MouseEvent.MOUSE_DRAGGED, hexX(hex) + 28, hexY(hex) + 32);
		mouse(MouseEvent.MOUSE_RELEASED, hexX(hex) + 28, hexY(hex) + 32);
	}

	/** Where PuzzlePanel.setupHexFrame puts the hexagon: rows of 5 and 4, 60 px apart, 52 px down. */
	private static int hexX(int hex) {
		// Each group of 9 hexagons forms a row of 5 and then a row of 4. For hexagon 6: row 1,
		// column 1, so x = 246 + 30 + 60 = 336 and hexY gives 165 + 52 = 217.
		int row = hex / 9 * 2 + (hex % 9 < 5 ? 0 : 1);
		int col = hex % 9 < 5 ? hex % 9 : hex % 9 - 5;
		return 246 + row % 2 * 30 + col * 60;
	}

	private static int hexY(int hex) {
		return 165 + (hex / 9 * 2 + (hex % 9 < 5 ? 0 : 1)) * 52;
	}

	private ScrollWord scrollWord(int i) throws Exception {
		return ((ScrollWord[]) field(panel, "scrollWords"))[i];
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField sees only fields declared on the object's own runtime class, not on its
		// superclasses.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private void paint(int frames) {
		Graphics2D g2 = screen.createGraphics();
		for (int i = 0; i < frames; i++) {
			// The frames are painted directly, with no Swing repaint, and all of them use one
			// Graphics2D.
			panel.paintComponent(g2);
		}
		g2.dispose();
	}

	private void mouse(int id, int x, int y) {
		// Every event uses button 1 with a click count of 1. It goes only to the first registered
		// listener, and event ids other than the four below are ignored.
		MouseEvent e = new MouseEvent(panel, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
		if (id == MouseEvent.MOUSE_PRESSED) panel.getMouseListeners()[0].mousePressed(e);
		if (id == MouseEvent.MOUSE_RELEASED) panel.getMouseListeners()[0].mouseReleased(e);
		if (id == MouseEvent.MOUSE_MOVED) panel.getMouseMotionListeners()[0].mouseMoved(e);
		if (id == MouseEvent.MOUSE_DRAGGED) panel.getMouseMotionListeners()[0].mouseDragged(e);
	}
}
