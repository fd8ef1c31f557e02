/*
 * Runs the Hexara game screen as one Swing component: it draws a night desert, fades in a field of
 * puzzle icons, cross-fades the chosen puzzle's pavilion in, and then lets the player drag tiles
 * between scroll letters and hexagons. Two stage fields drive everything: paintStage decides what
 * each paint call draws and which envelope it advances, and mouseStage decides which mouse and key
 * input is honoured. Moves are checked by showCompletionStatus, which asks ScrollFinder to mark
 * completed scroll words. When a puzzle is solved a completion cue plays, and its note callbacks
 * (noteStart, noteRelease) move the paint stage through hex glows and a fade-out back to icon
 * selection. Puzzles come from the built-in icons or from a serialized file loaded with the L key.
 */
package com.priratix.hexara;

import com.priratix.hexara.animation.Animatable;
import com.priratix.hexara.animation.PuzzleAnimator;
import com.priratix.hexara.audio.GameSound;
import com.priratix.hexara.dunes.MountainRange;
import com.priratix.hexara.dunes.NightDunes;
import com.priratix.hexara.glassbead.BeadSet;
import com.priratix.hexara.glassbead.PlayTile;
import com.priratix.hexara.glows.EndSequenceGlowEnvFollower;
import com.priratix.hexara.glows.HexGlow;
import com.priratix.hexara.glows.ScrollCompletedGlowEnvFollower;
import com.priratix.hexara.glows.SilverGlow;
import com.priratix.hexara.pavilion.Pavilion;
import com.priratix.hexara.puzzleIcons.PuzzleData;
import com.priratix.hexara.puzzleIcons.PuzzleIcon;
import com.priratix.hexara.puzzleIcons.PuzzleIconGraphicsSet;
import com.priratix.hexara.puzzleIcons.PuzzleTexts;
import com.priratix.hexara.puzzlePieces.Hexagon;
import com.priratix.hexara.puzzlePieces.ScrollLetter;
import com.priratix.hexara.puzzlePieces.ScrollWord;
import com.priratix.hexara.puzzlePieces.Swapper;
import com.priratix.hexara.puzzlePieces.SwapperBuilder;
import com.priratix.hexara.scrolls.Scroll;
import com.priratix.hexara.scrolls.ScrollAnimator;
import com.priratix.hexara.smoke.SmokeGenie;
import com.priratix.hexara.solutionTester.ScrollFinder;
import com.priratix.hexara.stars.StarField;

import events.NoteListener;
import events.PlayableNoteEvent;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import synthParts.EnvCursor;
import synthParts.Envelope;

public class PuzzlePanel extends JComponent implements Animatable, NoteListener {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Current drawing phase; paintComponent advances it when an envelope finishes, and the note
	 * callbacks advance it during the end sequence.
	 */
	private PaintStages paintStage;
	/**
	 * Gates input: TACIT ignores the mouse, PUZZLE_SELECTION handles icons, and PUZZLE_PLAY
	 * handles tiles, swappers and the L and R keys.
	 */
	private MouseStages mouseStage;
	
	private Envelope alphaEnvelope;   // fading in rate and sustained level
	private Envelope pavUpEnvelope;   // fading in rate and sustained level
	private Envelope pavDownEnvelope; // fading out rate and decay level
	
	/**
	 * Shared by alphaEnvelope, pavUpEnvelope and pavDownEnvelope; each stage re-initializes it for
	 * the one envelope that stage ticks, so only one of those fades is ever in progress.
	 */
	private EnvCursor envCursor;
	
	/**
	 * Brightness of the hex glows during the end sequence; its cursor is started in noteStart when
	 * the completion gong sounds.
	 */
	private Envelope hexGlowEnvelope;
	private EnvCursor hexGlowEnvCursor;
	
	/**
	 * Stored size used for all drawing; the getters below return these instead of the component's
	 * layout bounds.
	 */
	private int height;
	private int width;
	private int horizon;
	
	private BufferedImage dunes;
	private MountainRange leftMountains;
	private MountainRange rightMountains;
	private SmokeGenie[] smokeGenies;
	private StarField starField;
	
	private Pavilion pav;
	private ScrollWord[] scrollWords;
	/**
	 * Last scroll letter under the pointer, kept so that hover highlights are switched only when
	 * the pointer moves onto a different letter.
	 */
	private ScrollLetter currentScLtr = null;
	private Scroll[] scrolls;

	private Hexagon[] hexFrame;
	private Hexagon currentHex = null;

	private ArrayList<Swapper> swappers;
	private Swapper currentSwp = null;
	
	/**
	 * Tile that follows the pointer; set on press in play, cleared on every release.
	 */
	private PlayTile draggingPT = null;
	private PuzzleIcon currentPz;
	
	private ScrollFinder scrollfinder;
	
	private EndSequenceGlowEnvFollower endSequenceScrollGlows[];
	private ScrollCompletedGlowEnvFollower individualScrollGlows[];
	private HexGlow hexGlows[];
	
	private ArrayList<PuzzleIcon> puzzleIcons;
	
	/**
	 * Circular offset, from tickHover, passed to each puzzle icon's draw call as a hover cue.
	 */
	private double xHover;
	private double yHover;
	private int tickHover;
	private double tickRadius;
	
	/**
	 * Vertical gradient from fully transparent 40 pixels above the horizon to a faint blue at the
	 * horizon, painted over that band as haze.
	 */
	private final GradientPaint duskiness;
	
	private PuzzleData currentPuzzle;
	private PuzzleIcon currentPuzzleIcon;
	private PuzzleTexts puzzleTexts;
	
	/**
	 * Holds the Graphics2D composite saved before a stage changes alpha, so it can be put back
	 * afterwards.
	 */
	private Composite composite;
	
	
	/**
	 * Note sources are matched against these two objects in the note callbacks to tell the shimmer
	 * from the gong.
	 */
	Object shimmerClass = GameSound.getShimmerClass();
	Object gongClass = GameSound.getGongClass();
	
	/**
	 * Order matters: scroll words are loaded first, then the hex frame, which also rebuilds the
	 * swappers and hex glows, then the pavilion rope end from the same hex data.
	 */
	public void setPuzzledata(PuzzleData pz) {
		this.currentPuzzle = pz;
		loadSavedGameScrollWords(pz.getScrollData());
		loadSavedGameHexFrame(pz.getHexData());
		pav.setRopeEnd(pz.getHexData());
	}
	
	public PuzzleData getCurrentPuzzle() {
		return currentPuzzle;
	}
	
	/**
	 * Both overrides report the size passed to the constructor or setters, not the component's
	 * current bounds.
	 */
	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public int getWidth() {
		return width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Builds the whole scene once; the panel and its animated parts subscribe to PuzzleAnimator,
	 * and play starts in FADE_IN_DESERT_SKY with input ignored until that fade ends.
	 */
	public PuzzlePanel(int width, int height) {
		super();
		
		setLayout(null);
		
		// set up the buffered animator
		PuzzleAnimator.setStage(this);
		PuzzleAnimator.addSubscriber(this);
		
		// Set up the paint and mouse listener stages
		paintStage = PaintStages.FADE_IN_DESERT_SKY;
		mouseStage = MouseStages.TACIT;
		
		// This alpha Envelope is used to fade in the
		// puzzle/desert scene, first cycle only.
		float[] c1Rates = {0.020f};
		float[] c1Levels = {1.0f};
		float[] c1Scaling = {0.0f};
		// One segment rising toward level 1.0 at rate 0.020; the cursor starts at 0, so the desert
		// fades in from black.
		alphaEnvelope = new Envelope(c1Rates, c1Levels, c1Scaling);
		envCursor = new EnvCursor();
		envCursor.value = 0.0f;
		alphaEnvelope.initializeCursor(envCursor, 1.0f);
		
		// This alpha Envelope is used to fade in
		// a new puzzle/pavilion scene
		float[] pavUpRates = {0.020f};
		float[] pavUpLevels = {1.0f};
		float[] pavUpScaling = {0.0f};
		pavUpEnvelope = new Envelope(pavUpRates, pavUpLevels, pavUpScaling);
		
		// This alpha Envelope is used to fade out
		// the puzzle/pavilion when done
		float[] pavDownRates = {-0.010f};
		float[] pavDownLevels = {0.0f};
		float[] pavDownScaling = {0.0f};
		// Negative rate toward level 0; showCompletionStatus starts this at 1.0 on a win, and the
		// FADE_OUT_PAVILION stage ends once the value reaches 0.
		pavDownEnvelope = new Envelope(pavDownRates, pavDownLevels, pavDownScaling);

		
		// Four segments: up to 0.68, a slow swell to 0.74, back down to 0.68, then a fade to 0;
		// the value is used as the hex glows' alpha.
		float[] hexGlowEnvRates = {0.030f, 0.004f, -0.004f, -0.012f};
		float[] hexGlowEnvLevels = {0.68f, 0.74f, 0.68f, 0.0f};
		float[] hexGlowEnvScaling = {0.0f, 0.0f, 0.0f, 0.0f};
		hexGlowEnvelope = new Envelope(hexGlowEnvRates, hexGlowEnvLevels, hexGlowEnvScaling);
		hexGlowEnvCursor = new EnvCursor();
		hexGlowEnvCursor.value = 0.0f;

		
		this.width = width;
		this.height = height;
		// Horizon row in pixels; the star field fills above it, the dunes image below it, and the
		// mountains and haze band sit just above it.
		this.horizon = 412;
		
		Point vanishingPoint = new Point((width / 2), horizon);
		
		duskiness = new GradientPaint(0, horizon - 40, new Color (255, 255, 255, 0),
				0, horizon, new Color (127, 127, 255, 32));
		
		puzzleTexts = new PuzzleTexts();
		new PuzzleIconGraphicsSet();
		puzzleIcons = new ArrayList<PuzzleIcon>();
		// Icons must exist before any selection stage, because DESERT_SKY draws them and the
		// selection handlers search this list.
		loadPuzzleIcons();
		
		new BeadSet();
		
		// Four smoke columns at fixed x positions on one row; their activity is tied to the number
		// of completed scrolls through setTensionLevel.
		smokeGenies = new SmokeGenie[4];
		smokeGenies[0] = new SmokeGenie(127, 495, new Color(191, 159, 191));
		smokeGenies[1] = new SmokeGenie(298, 495, new Color(191, 159, 191));
		smokeGenies[2] = new SmokeGenie(478, 495, new Color(191, 159, 191));
		smokeGenies[3] = new SmokeGenie(648, 495, new Color(191, 159, 191));
		
		PuzzleAnimator.addSubscriber(smokeGenies[0]);
		PuzzleAnimator.addSubscriber(smokeGenies[1]);
		PuzzleAnimator.addSubscriber(smokeGenies[2]);
		PuzzleAnimator.addSubscriber(smokeGenies[3]);
		
		// static images
		starField = new StarField(0, 0, width, horizon, 600);
		PuzzleAnimator.addSubscriber(starField);
		// Dunes fill the strip from the horizon to the bottom edge.
		dunes = (new NightDunes(800,height - horizon)).getImage();
		
		leftMountains = new MountainRange(
				new Rectangle(0, horizon - 80, 350, 80), -1);
		rightMountains = new MountainRange(
				new Rectangle(width - 350, horizon - 80, 350, 80), 1);
	
		pav = new Pavilion(width, height, vanishingPoint);
		// 23 slots match setupHexFrame's layout of five rows of 5, 4, 5, 4 and 5 hexagons.
		hexFrame = new Hexagon[23];
		setupHexFrame();
		swappers = new ArrayList<Swapper>();
		scrollWords = new ScrollWord[6];
		populateScrollWords();
		// Taken after the pavilion exists; the glow loop below indexes six of these scrolls, and
		// loadSavedGameScrollWords uses them too.
		scrolls = pav.getScrolls();
		
		new SilverGlow();
		endSequenceScrollGlows = new EndSequenceGlowEnvFollower[6];
		individualScrollGlows = new ScrollCompletedGlowEnvFollower[6];
		// Each scroll gets two glows placed relative to its position: one for the final win
		// sequence and one for when that single scroll is completed.
		for (int i = 0; i < 6; i++) {
			endSequenceScrollGlows[i] = new EndSequenceGlowEnvFollower(
					scrolls[i].xPos - 64, scrolls[i].yPos - 75, 179,560);
			individualScrollGlows[i] = new ScrollCompletedGlowEnvFollower(
					scrolls[i].xPos - 60, scrolls[i].yPos - 120, 171,550);
		}

		scrollfinder = ScrollFinder.getInstance();

		/* ****************************************************************
		 * the mouseListener
		 */
		addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) { }

			@Override
			public void mouseEntered(MouseEvent e) {	
			}

			@Override
			public void mouseExited(MouseEvent e) { }

			@Override
			public void mousePressed(MouseEvent e) {
				// takes the keys that load and reset a puzzle
				requestFocusInWindow();
				
				// A press on a scroll letter starts dragging a copy of that letter's tile while
				// the letter keeps its own tile; the offsets of 20 and 15 pixels match
				// mouseDragged so the tile keeps the same place under the pointer.
				if (mouseStage == MouseStages.PUZZLE_PLAY) {

					ScrollLetter scLtr = isMouseOverScrollLetter(e.getPoint());
					if ((scLtr != null) && (scLtr.hasPlayTile())) {
						draggingPT = new PlayTile(scLtr.getIconVal(), e.getX() - 20, e.getY() - 15);
						draggingPT.setInHighlight(true);
						scLtr.getPlayTile().setInHighlight(false);
						return;
					}
					// Only a visible, unfixed hexagon that holds a tile can be picked up; its tile
					// is removed and completion is checked again, because taking a tile away can
					// un-complete a scroll.
					if ((currentHex != null) && (currentHex.isVisible()) &&
							(!currentHex.isFixed()) &&
							(currentHex.hasPlayTile())) {
						draggingPT = new PlayTile(currentHex.getIconVal(), e.getX() - 20, e.getY() - 15);
						draggingPT.setInHighlight(true);
						currentHex.setPlayTile(null);
						showCompletionStatus();
					}
				} // end if mouse play status
				
				// In selection, a press plays a click only if hover had not already highlighted
				// the icon, then starts the pavilion fade-in for that icon's puzzle.
				if (mouseStage == MouseStages.PUZZLE_SELECTION) {
					PuzzleIcon pz = isMouseOverPuzzleIcon(e.getPoint());
					if (pz != null) {
						if ( ! pz.isHighlighted()) {
							pz.setHighlighted(true);
							GameSound.playDink(getPan(pz.getX()));
						}
						fadeInPavilion(pz);
					} // select null
				} // end if mouse select status
			} // end mousePressed
				
			@Override
			public void mouseReleased(MouseEvent e) {

				// A release completes a drag: the tile is copied into the hexagon under the
				// pointer, a swapper under the pointer performs its swap, and then the board is
				// re-checked.
				if (mouseStage == MouseStages.PUZZLE_PLAY) {
					boolean playTackTick = false;
					Hexagon hx = isMouseOverVisibleHexagon(e.getPoint());
					// Fixed hexagons refuse drops, and a drop replaces any tile already in the
					// hexagon; the scroll letters sharing that icon value are then highlighted.
					if ((hx != null) && (draggingPT != null) && (!hx.isFixed())) {
						playTackTick = true;
						hx.setPlayTile(new PlayTile(draggingPT.getIconVal()));
						hx.getPlayTile().setInHex(true);
						highlightScrollLetters(hx.getIconVal(), true);
					}
					// Cleared whether or not the drop landed, so a tile released elsewhere simply
					// vanishes.
					draggingPT = null;
						
					Swapper sw = isMouseOverWorkingSwapper(e.getPoint());
					if (sw != null) { sw.doSwap(); }
					// The click plays only when a tile was placed and the move did not solve the
					// puzzle, so it never overlaps the completion cue.
					if ( ! showCompletionStatus())
						if (playTackTick) {GameSound.playDink(getPan(e.getPoint().getX()));}
				} // end if mouse play status
			} // end mouseReleased
					
		}); // end anonymous MouseListener inner class

		addMouseMotionListener(new MouseMotionListener() {

			@Override
			public void mouseDragged(MouseEvent e) {
				
				if (mouseStage == MouseStages.PUZZLE_PLAY) {
				
					// Keeps the dragged tile at the same 20 by 15 pixel offset from the pointer as
					// it had on press.
					if (draggingPT != null)
						draggingPT.setLoc(e.getX() - 20, e.getY() - 15);
					
					// Scroll letters are checked first; entering a new letter switches its
					// highlight and returns, so hexagons are not tested in that event.
					ScrollLetter scLtr = isMouseOverScrollLetter(e.getPoint());
					if (scLtr != currentScLtr) {
						if (currentScLtr != null)
							if (currentScLtr.hasPlayTile())
								currentScLtr.getPlayTile().setInHighlight(false);
						if (scLtr != null)
							if (scLtr.hasPlayTile()) {
								GameSound.playDink(getPan(e.getPoint().getX()));
								scLtr.getPlayTile().setInHighlight(true);
							}
						currentScLtr = scLtr;
						if (scLtr != null)
							return;
					}

					// While dragging, entering a hexagon highlights it, but matching scroll
					// letters are only cleared on leaving, unlike mouseMoved, which also lights
					// them on entering.
					Hexagon hx = isMouseOverVisibleHexagon(e.getPoint());
					if (hx != currentHex) {
						if (currentHex != null) {
							currentHex.setHighlighted(false);
							highlightScrollLetters(currentHex.getIconVal(), false);
						}
						if ((hx != null) && (!hx.isFixed())) {
							GameSound.playDink(getPan(e.getPoint().getX()));
							hx.setHighlighted(true);
						}
						currentHex = hx;
						if (hx != null) {
							return;
						}
					}
				} // end if mouse play status
			}

			@Override
			public void mouseMoved(MouseEvent e) {

				if (mouseStage == MouseStages.PUZZLE_PLAY) {

					// Same letter hover logic as mouseDragged; returning after a new letter keeps
					// hexagon and swapper hover unchanged for that event.
					ScrollLetter scLtr = isMouseOverScrollLetter(e.getPoint());
					if (scLtr != currentScLtr) {
						if (currentScLtr != null)
							if (currentScLtr.hasPlayTile())
								currentScLtr.getPlayTile().setInHighlight(false);
						if (scLtr != null)
							if (scLtr.hasPlayTile()) {
								GameSound.playDink(getPan(e.getPoint().getX()));
								scLtr.getPlayTile().setInHighlight(true);
							}
						currentScLtr = scLtr;
						if (scLtr != null)
							return;
					}

					// Leaving a hexagon clears its highlight and the matching letters; entering an
					// unfixed one clicks and highlights it.
					Hexagon hx = isMouseOverVisibleHexagon(e.getPoint());
					if (hx != currentHex) {
						if (currentHex != null) {
							currentHex.setHighlighted(false);
							highlightScrollLetters(currentHex.getIconVal(), false);
						}
						if ((hx != null) && (!hx.isFixed())) {
							GameSound.playDink(getPan(e.getPoint().getX()));
							hx.setHighlighted(true);
						}
						currentHex = hx;
						// Fixed hexagons still light their matching scroll letters, only without
						// the click and the hexagon highlight.
						if (currentHex != null) {
							highlightScrollLetters(currentHex.getIconVal(), true);
							return;
						}
					}

					// A swapper is marked occupied while the pointer is over it; the swap itself
					// happens on mouse release.
					Swapper swp = isMouseOverWorkingSwapper(e.getPoint());
					if (swp != currentSwp) {
						if (currentSwp != null)
							currentSwp.setOccupied(false);
						if (swp != null)
							swp.setOccupied(true);
					}
					currentSwp = swp;
					if (swp != null)
						return;
			
				} // end if mouse play status

				// Hover over icons keeps exactly one highlighted: a new icon clicks and takes the
				// highlight, and leaving all icons clears it.
				if (mouseStage == MouseStages.PUZZLE_SELECTION) {
					PuzzleIcon pz = isMouseOverPuzzleIcon(e.getPoint());
					if (pz != null) {
						if (pz != currentPz) {
							GameSound.playDink(getPan(e.getPoint().getX()));
							if (currentPz != null)
								currentPz.setHighlighted(false);
							pz.setHighlighted(true);
							currentPz = pz;
						}
					} else {
						if (currentPz != null) {
							currentPz.setHighlighted(false);
							currentPz = null;
						}
					}
				} // end if mouse select status

			}
			
		}); // end anonymous MouseMotionListener inner class

		// L loads a puzzle file and R resets the puzzle, while a puzzle is in play.
		setFocusable(true);
		// Keys only work while a puzzle is in play; mousePressed requests focus so that these key
		// events reach the panel.
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if (mouseStage == MouseStages.PUZZLE_PLAY) {
					if (e.getKeyCode() == KeyEvent.VK_L) loadNextPuzzle();
					if (e.getKeyCode() == KeyEvent.VK_R) resetPuzzle();
				}
			}
		});

	} // end PuzzlePanel constructor


	/**
	 * Starts the cross-fade from icon selection into the chosen puzzle; input is set to TACIT
	 * until paintComponent sees the fade done and switches to PUZZLE_PLAY.
	 */
	private void fadeInPavilion(PuzzleIcon pz) {
		// setting up the Envelope0 ticker for fade in
		paintStage = PaintStages.FADE_IN_PAVILION;
		mouseStage = MouseStages.TACIT;
		
		// The panel listens to the shimmer so that noteEnd can switch the shimmer track off when
		// the note finishes.
		NoteListener[] noteListener = new NoteListener[1];
		noteListener[0] = this;
		
		GameSound.setShimmerTrack(true);
		GameSound.setGongsTrack(false);
		GameSound.playShimmer(noteListener);
		
		currentPuzzleIcon = pz;
		setPuzzledata(pz.getPuzzleData());
		
		// Cursor restarts at 0 and pavUpEnvelope drives it toward 1, which paintComponent uses as
		// the pavilion's alpha.
		envCursor.value = 0.0f;
		pavUpEnvelope.initializeCursor(envCursor, 1.0f);
	}


	private float getPan(double xLoc) {
		return (float) ((xLoc * 2) / width) - 0.5f;
	}


	// Board Game-specific methods
	private void highlightScrollLetters(int iconVal, boolean drawRect) {
		// Walks all 6 words by 5 letters; only letters holding the given icon value get the flag,
		// and every other letter is cleared, so at most one icon's letters are lit. Letters with
		// value 0 or below never match; passing false clears them all.
		for (int jj = 0; jj < 6; jj++) 
			for (int ii = 0; ii < 5; ii++) {
				int targetIconVal = scrollWords[jj].getScrollLetter(ii).getIconVal();
				if ( (targetIconVal > 0) && (targetIconVal == iconVal)) {
					scrollWords[jj].getScrollLetter(ii).setDrawRect(drawRect);
				} else {
					scrollWords[jj].getScrollLetter(ii).setDrawRect(false);
				}
			}
	}

	/**
	 * Clears every letter and hexagon highlight, used on a win so nothing stays lit through the
	 * end sequence.
	 */
	private void removeHighlights() {
		for (ScrollWord sw : scrollWords) {
			for (ScrollLetter sl : sw.getScrollLetters()) {
				sl.setDrawRect(false);
			}
		}
		
		for (Hexagon hx : hexFrame) {
			hx.setHighlighted(false);
		}
	}

	/**
	 * Returns the first letter, in word then letter order, containing the point, and only during
	 * PUZZLE_PLAY; in any other stage it returns null.
	 */
	private ScrollLetter isMouseOverScrollLetter(Point point) {
		if (mouseStage == MouseStages.PUZZLE_PLAY) {
			for (int jj=0; jj < 6; jj++) {
				for (int ii = 0; ii < 5; ii++) {
					if (scrollWords[jj].getScrollLetter(ii).contains(point)) 
							return scrollWords[jj].getScrollLetter(ii); 
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Hidden hexagons are skipped, so a drop or hover over an empty slot finds nothing; the first
	 * visible match in index order wins.
	 */
	private Hexagon isMouseOverVisibleHexagon(Point point) {
		for (int ii = 0; ii<23; ii++) 
			if ((hexFrame[ii].isVisible()) && (hexFrame[ii].contains(point))) 
					return hexFrame[ii]; 
		return null;
	}

	/**
	 * Searches the swappers rebuilt for the current hex frame; null when the point is over none.
	 */
	private Swapper isMouseOverWorkingSwapper(Point point) {
		for (Swapper sw: swappers) {
			if (sw.contains(point)) {
				return sw;
			}
		}
		return null;
	}

	/**
	 * First icon containing the point, in the order loadPuzzleIcons added them.
	 */
	private PuzzleIcon isMouseOverPuzzleIcon(Point point) {
		for (PuzzleIcon pz: puzzleIcons) {
			if (pz.contains(point)) {
				return pz;
			}
		}
		return null;
	}

	/**
	 * Re-runs ScrollFinder on every word, then either handles a win (all in-play words complete)
	 * or gongs and glows each newly completed word and sets the tension level. Returns true only
	 * when a win is handled, which also needs a selected puzzle icon.
	 */
	@SuppressWarnings("unused")
	private boolean showCompletionStatus() {
		
		// returns true when game solved
		boolean completionStatus = false;
		
		// store current state to prevent multiple gonks and glows
		boolean[] currentComplete = new boolean[6];
		// Snapshots taken before ScrollFinder runs, so the loop below can tell which words became
		// complete during this call and avoid repeating the gong and glow.
		boolean[] currentInPlay = new boolean[6];
		
		// The post-increment stores each word's completion flag and then moves idx to the next
		// word.
		int idx = 0;
		for (ScrollWord sw : scrollWords) {
			currentInPlay[idx] = sw.isInPlay();
			currentComplete[idx++] = sw.isInCompletion();
		}

		// finds the scrolls and corresponding HexFrame details
		scrollfinder.setHexFrame(hexFrame);
		// ScrollFinder is handed the current frame first, then updates each word's in-play and
		// completion flags.
		for (ScrollWord sw: scrollWords) {
			scrollfinder.doScroll(sw);
		}
		
		// detect win condition, where all scrolls are done or not in play
		int numberDone = 0;
		int numberNotInPlay = 0;
		
		for (ScrollWord sw: scrollWords) {
			if (sw.isInPlay() == false) numberNotInPlay += 1;
			if (sw.isInCompletion() == true) numberDone += 1;
		}

		// Words not in play are excluded from the target; for example with 2 words out of play, 4
		// completed words give 4 == 6 - 2 and count as a win.
		if (numberDone == (6 - numberNotInPlay)) {
			// WIN CONDITION
			if (currentPuzzleIcon != null) {
				mouseStage = MouseStages.TACIT;
				removeHighlights();
				
				// Six listener slots go to the end-sequence scroll glows and the seventh to this
				// panel, whose noteStart and noteRelease react to the gong in that cue.
				NoteListener[][] noteListeners = new NoteListener[7][];
				for (int i = 0; i < 6; i++) {
					noteListeners[i] = new NoteListener[1];
					noteListeners[i][0] = endSequenceScrollGlows[i];
				}
				noteListeners[6] = new NoteListener[1];
				noteListeners[6][0] = this;
				GameSound.stopWindChime();
				GameSound.playCompletionCue(noteListeners);
				
				// Starts the fade-out from full opacity; the actual FADE_OUT_PAVILION stage is
				// entered later, when the gong note is released.
				envCursor.value = 1.0f;
				pavDownEnvelope.initializeCursor(envCursor, 1.0f);
				setTensionLevel(0);
				
				currentPuzzleIcon.setSolved(true);		
				completionStatus = true;

				// Every pavilion scroll in play is marked complete for the end sequence, whichever
				// words triggered the win.
				for (Scroll scroll : pav.getScrolls()) {
					if (scroll.isInPlay()) {
						scroll.setInCompletion(true);
					}
				}
				
			}
			
		} else {
			// gong and glow for newly done Scrolls
			idx = 0;
			// A word counts as newly completed only if it was not complete in the snapshot and is
			// now.
			for (ScrollWord sw : scrollWords) {
				if ((!currentComplete[idx]) && (sw.isInCompletion())) {
					// An empty listener array means no callbacks come back for this single-scroll
					// gong.
					NoteListener[] instantListener = new NoteListener[0];
					GameSound.playScrollGong(sw.getGongNote(), instantListener);
					individualScrollGlows[idx].noteStart(null);
				}
				// Pavilion scrolls follow their words in both directions, so a scroll that stops
				// being complete is cleared too.
				pav.getScroll(idx).setInCompletion(sw.isInCompletion());
				idx++;
			}
			
			// Tension rises with the number of finished words, driving smoke, sound and stars
			// together.
			setTensionLevel(numberDone);
		}
			
		return completionStatus;
	}


	/**
	 * Three words on the left and three on the right of the pavilion, all on one row; word index
	 * doubles as its gong note.
	 */
	private void populateScrollWords() {
		scrollWords[0] = new ScrollWord(75, 145);
		scrollWords[1] = new ScrollWord(132, 145);
		scrollWords[2] = new ScrollWord(189, 145);
		scrollWords[3] = new ScrollWord(541, 145);
		scrollWords[4] = new ScrollWord(598, 145);
		scrollWords[5] = new ScrollWord(655, 145);
		
		for (int ii = 0; ii < 6; ii++) {
			scrollWords[ii].setGongNote(ii);
		}
		
	}

	/**
	 * Reads 30 values, 5 per word in word order, so word jj letter ii is at index jj*5+ii; for
	 * example index 7 is word 1, letter 2. Values above 0 become tiles, and a word is in play if
	 * any of its letters has one.
	 */
	private void loadSavedGameScrollWords(int[] iconVals) {
		
		int idx = 0;
		
		for (int jj = 0; jj < 6; jj++) {
			boolean inPlay = false;
			for (int ii = 0; ii < 5; ii++) {
				if (iconVals[idx] > 0) {
					scrollWords[jj].getScrollLetter(ii).setPlayTile(new PlayTile(iconVals[idx]));
					inPlay = true;
				} else {
					scrollWords[jj].getScrollLetter(ii).setPlayTile(null);					
				}
				idx++;
			}
			// Completion flags are reset on both words and pavilion scrolls, so a loaded or reset
			// puzzle always starts unsolved.
			scrollWords[jj].setInCompletion(false);
			scrollWords[jj].setInPlay(inPlay);
			scrolls[jj].setInCompletion(false); // Pavilion scroll
		}
		// Pavilion scrolls copy the words' in-play flags after all words are loaded.
		for (int i = 0; i < 6; i++) {
			pav.getScroll(i).setInPlay(scrollWords[i].isInPlay());
		}
	}

	/**
	 * Rows alternate 5 and 4 hexagons; odd rows are shifted right by COSSIDE plus 2 pixels so they
	 * nest between the even rows, and each row sits 52 pixels below the last.
	 */
	private void setupHexFrame() {

		int idx = 0;

		for (int jj = 0; jj < 5; jj++) {
			for (int ii = 0; ii < (5 - (jj % 2)); ii++) {
				// For row 1, column 0, x is 246 + 2 + COSSIDE; for row 2, column 3, x is 246 + 3 *
				// (2 * COSSIDE + 4) and y is 165 + 104.
				hexFrame[idx] = new Hexagon(
						246 + (jj % 2 * 2) + ((ii) * (2 * Hexagon.COSSIDE + 4)) + ((jj % 2) * Hexagon.COSSIDE),
						165 + (int) (jj * 52.0));
				hexFrame[idx].setFixed(false);
				hexFrame[idx++].setVisible(true);
			}
		}
	}

	/**
	 * Each of the 23 values sets one hexagon: 0 hides it, values below 16 make it visible, unfixed
	 * and empty, and 16 or more make it a fixed tile of value minus 16, so 19 becomes a fixed tile
	 * of 3.
	 */
	private void loadSavedGameHexFrame(int[] hexVals) {
		
		for (int ii = 0; ii < 23; ii++) {
			if (hexVals[ii] == 0) {
				hexFrame[ii].setVisible(false);
				hexFrame[ii].setFixed(false);
				hexFrame[ii].setPlayTile(null);
			} else if (hexVals[ii] < 16) {
				hexFrame[ii].setVisible(true);
				hexFrame[ii].setFixed(false);
				hexFrame[ii].setPlayTile(null);
			} else {
				hexFrame[ii].setVisible(true);
				hexFrame[ii].setFixed(true);
				hexFrame[ii].setPlayTile(new PlayTile(hexVals[ii] - 16));
				hexFrame[ii].getPlayTile().setFixed(true);
			}
			// Values below -1 or above 31 override the branch above and leave a visible, unfixed,
			// empty hexagon.
			if ((hexVals[ii] < -1) || (hexVals[ii] > 31)) {
				hexFrame[ii].setVisible(true);
				hexFrame[ii].setFixed(false);
				hexFrame[ii].setPlayTile(null);
			}
			
		}
		// Swappers and glows depend on which hexagons are visible, so both are rebuilt after every
		// load.
		swappers.clear();
		swappers = SwapperBuilder.build(hexFrame);
		setHexGlows();
	}

	/**
	 * Counts the visible hexagons first to size the array, then adds one glow per visible hexagon
	 * in frame order.
	 */
	private void setHexGlows() {
		int idx = 0;
		for (int i = 0, n = hexFrame.length; i < n; i++) {
			if (hexFrame[i].isVisible()) {
				idx++;
			}
		}
		hexGlows = new HexGlow[idx];
		idx = 0;
		for (Hexagon hx: hexFrame) {
			if (hx.isVisible()) {
				// Each glow is a 144 pixel square offset 48 pixels up and left of its hexagon's
				// location.
				hexGlows[idx++] = new HexGlow(hx.getXLoc() - 48, hx.getYLoc() - 48, 144, 144);
			}
		}
	}


	/*
	 * Puzzle loading and JFileChooser utility methods 
	 */
	
	public void loadNextPuzzle() {
		// The animator is paused while the modal chooser is open and restarted on both paths.
		PuzzleAnimator.stop();

		JFileChooser fs = new JFileChooser();
		FileNameExtensionFilter filter = new FileNameExtensionFilter("Hexara game file", "hxa");
		fs.setFileFilter(filter);
		// A parentless dialog; only files with the hxa extension are shown by the filter.
		int returnVal = fs.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {

			File f = fs.getSelectedFile().getAbsoluteFile();
			PuzzleData pz = getPuzzleFromSerialFile(f);
			// A failed read returns null and the current puzzle stays loaded, but completion is
			// still re-checked below.
			if (pz != null) {
				setPuzzledata(pz);
			}
			PuzzleAnimator.start();
			showCompletionStatus();
		} else {
			PuzzleAnimator.start();
		}
	}

	/**
	 * Returns the PuzzleData read from the file, or null when the file can't be opened or read,
	 * holds a class outside isPuzzleFileClass, or holds some other object; errors are printed, not
	 * thrown.
	 */
	private PuzzleData getPuzzleFromSerialFile(File f) {
		
		PuzzleData pz = null;
		
		// The try-with-resources closes the file stream; the object stream is closed separately in
		// the inner finally.
		try (FileInputStream in = new FileInputStream(f))
	    {
			// resolveClass is overridden so every class named in the stream is checked against
			// isPuzzleFileClass before it is resolved.
			ObjectInputStream ois = new ObjectInputStream(
			        new BufferedInputStream(in)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					// A class outside the permitted names stops the read with
					// InvalidClassException, which the outer catch turns into a null result.
					if (!isPuzzleFileClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(),
								"class not permitted in puzzle file");
					}
					return super.resolveClass(desc);
				}
			};
			Object obj;
			try {
				obj = ois.readObject();
				// Anything other than PuzzleData leaves pz null.
				if (obj instanceof PuzzleData) {
					pz = (PuzzleData)obj;
				}
			}
			finally {
				ois.close();
			}
	    }
	    catch(Exception ex)
	    {
	      ex.printStackTrace();
	    }
        
		return pz;
	}

	/**
	 * Permits PuzzleData, arrays of a primitive type, String and String arrays, and the boxed
	 * number, boolean and character types; all other names are refused.
	 */
	private static boolean isPuzzleFileClass(String name) {
		if (name.equals(PuzzleData.class.getName())) return true;
		// arrays of primitive values, e.g. "[I"
		if (name.length() == 2 && name.charAt(0) == '[') return true;
		// Arrays of arrays have longer names, so they fail the two-character test and are refused.
		return name.equals("java.lang.String")
				|| name.equals("[Ljava.lang.String;")
				|| name.equals("java.lang.Number")
				|| name.equals("java.lang.Integer")
				|| name.equals("java.lang.Long")
				|| name.equals("java.lang.Short")
				|| name.equals("java.lang.Byte")
				|| name.equals("java.lang.Float")
				|| name.equals("java.lang.Double")
				|| name.equals("java.lang.Boolean")
				|| name.equals("java.lang.Character");
	}

	/**
	 * Lays out three rows of 7, 6 and 5 icons for puzzles 3 through 20, 30 pixels apart; each row
	 * shifts right and down, and y drops one pixel every two icons. The last two arguments count
	 * the row and the place within it.
	 */
	private void loadPuzzleIcons() {
		int leftStart = 240;
		int topStart = 110;
		puzzleIcons.add(new PuzzleIcon(puzzleTexts.getPuzzle(3), leftStart + 50, topStart + 100, 0, 0));
		puzzleIcons.add(new PuzzleIcon(puzzleTexts.getPuzzle(4), leftStart + 80, topStart + 100, 0, 1));
		puzzleIcons.add(new PuzzleIcon(puzzleTexts.getPuzzle(5), leftStart + 110, topStart + 99, 0, 2));
		puzzleIcons.add(new PuzzleIcon(puzzleTexts.getPuzzle(6), leftStart + 140, topStart + 99, 0, 3));
		puzzleIcons.add(new PuzzleIcon(puzzleTexts.getPuzzle(7), leftStart + 170, topStart + 98, 0, 4));
		puzzleIcons.add(new PuzzleIcon(puzzleTexts.getPuzzle(8), leftStart + 200, topStart + 98, 0, 5));
		puzzleIcons.add(new PuzzleIcon(puzzleTexts.getPuzzle(9), leftStart + 230, topStart + 97, 0, 6));
		
		// The second row starts 12 pixels further right and the third a further 13.
		leftStart += 12;
		
		puzzleIcons.add(new PuzzleIcon(puzzleTexts.getPuzzle(10), leftStart + 50, topStart + 140, 1, 0));
		puzzleIcons.add(new PuzzleIcon(puzzleTexts.getPuzzle(11), leftStart + 80, topStart + 140, 1, 1));
		puzzleIcons.add(new PuzzleIcon(puzzleTexts.getPuzzle(12), leftStart + 110, topStart + 139, 1, 2));
		puzzleIcons.add(new PuzzleIcon(puzzleTexts.getPuzzle(13), leftStart + 140, topStart + 139, 1, 3));
		puzzleIcons.add(new PuzzleIcon(puzzleTexts.getPuzzle(14), leftStart + 170, topStart + 138, 1, 4));
		puzzleIcons.add(new PuzzleIcon(puzzleTexts.getPuzzle(15), leftStart + 200, topStart + 138, 1, 5));
		
		leftStart += 13;
		
		puzzleIcons.add(new PuzzleIcon(puzzleTexts.getPuzzle(16), leftStart + 50, topStart + 180, 2, 0));
		puzzleIcons.add(new PuzzleIcon(puzzleTexts.getPuzzle(17), leftStart + 80, topStart + 180, 2, 1));
		puzzleIcons.add(new PuzzleIcon(puzzleTexts.getPuzzle(18), leftStart + 110, topStart + 179, 2, 2));
		puzzleIcons.add(new PuzzleIcon(puzzleTexts.getPuzzle(19), leftStart + 140, topStart + 179, 2, 3));

		puzzleIcons.add(new PuzzleIcon(puzzleTexts.getPuzzle(20), leftStart + 170, topStart + 178, 2, 4));

		// Each icon is subscribed to the animator so it is updated along with the other animated
		// parts.
		for (PuzzleIcon pz : puzzleIcons) {
			PuzzleAnimator.addSubscriber(pz);
		}
		
	}

	/**
	 * Restarts the current puzzle by reapplying its stored data; before any puzzle has been chosen
	 * it does nothing.
	 */
	public void resetPuzzle() {
		if (currentPuzzle != null)
			setPuzzledata(currentPuzzle);
	}

	
	// SmokeGenie methods

	private void setSmokeGenieActivityLevel(int level) {
		// All four smoke columns take the same level.
		for (int i = 0; i < 4; i++) {
			smokeGenies[i].setActivityLevel(level);
		}
	}

	/**
	 * Draws in a fixed order, left to right.
	 */
	private void drawSmokeGenies(Graphics2D g2) {
		smokeGenies[0].drawCurrentFrame(g2);
		smokeGenies[1].drawCurrentFrame(g2);
		smokeGenies[2].drawCurrentFrame(g2);
		smokeGenies[3].drawCurrentFrame(g2);
	}

	/**
	 * Used with 0 on a win and with the number of completed words otherwise.
	 */
	private void setTensionLevel(int tensionLevel) {
		// sets visual and musical tension according to number of scrolls complete
		setSmokeGenieActivityLevel(tensionLevel);
		GameSound.setTensionLevel(tensionLevel);
		starField.setTensionLevel(tensionLevel);
	}


	/**
	 * Called through the Animatable interface; it only moves the scroll animation on, while the
	 * fades advance in paintComponent.
	 */
	@Override
	public void update() {	
		ScrollAnimator.setupNextFrame();
	}


	/**
	 * Each call clears to black, moves the hover offset, and draws the stage chosen by paintStage;
	 * envelopes advance once per paint call, so fade speed follows the repaint rate.
	 */
	@Override
	public void paintComponent(Graphics g) {
		
		// Antialiasing is set on every call for the shapes drawn here.
		Graphics2D g2 = (Graphics2D)g;
			
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		g2.setColor(Color.BLACK);
		g2.fillRect(0, 0, width, height);
		
		// update the spot position for "hovering" the puzzle icon affordance
		tickHover();
		
		// Icons never draw above 75 percent opacity in the selection and cross-fade stages.
		float maxPzIconOpacity = 0.75f;
		
		// Each stage redraws the full backdrop of stars, dunes, haze band and mountains before its
		// own layer.
		switch (paintStage) {
			// First launch only: the whole backdrop is drawn under the rising alpha; on completion
			// the cursor is restarted at 0 for DESERT_SKY, so the icons then fade in over a fully
			// opaque sky.
			case FADE_IN_DESERT_SKY:
				
				// Updates Envelope per tick 
				alphaEnvelope.tick(envCursor, 1.0f);
				
				// get current composite
				composite = g2.getComposite();
				// fade in the background
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, envCursor.value));

				this.starField.drawCurrentFrame(g2);
				g2.drawImage(dunes, 0, horizon, null);	

				g2.setPaint(duskiness);
				g2.fillRect(0, horizon - 40, width, 40);
				leftMountains.draw(g2);
				rightMountains.draw(g2);
				
				// Mouse input is enabled only after the desert has fully appeared.
				if (envCursor.done) {
					paintStage = PaintStages.DESERT_SKY;
					mouseStage = MouseStages.PUZZLE_SELECTION;
					envCursor.value = 0.0f;
					alphaEnvelope.initializeCursor(envCursor, 1.0f);
				}
				break;
				
			// The backdrop is drawn opaque; only the icons use the alpha cursor, scaled by 0.75.
			case DESERT_SKY:
				
				alphaEnvelope.tick(envCursor, 1.0f);
				
				this.starField.drawCurrentFrame(g2);
				g2.drawImage(dunes, 0, horizon, null);	

				g2.setPaint(duskiness);
				g2.fillRect(0, horizon - 40, width, 40);
				leftMountains.draw(g2);
				rightMountains.draw(g2);
				
				// The composite is saved here, not at the start, because the backdrop above is
				// drawn at full opacity.
				composite = g2.getComposite();
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, envCursor.value * maxPzIconOpacity));

				for (PuzzleIcon pz: puzzleIcons ) {
					pz.draw(g2, (int) xHover, (int) yHover);
				}
				
				g2.setComposite(composite);
				break;

				
			// Cross-fade: the pavilion, board and smoke use alpha v while the icons use (1 - v) *
			// 0.75, so at v = 0.4 the board is at 0.4 and the icons at 0.45.
			case FADE_IN_PAVILION:
				
				this.starField.drawCurrentFrame(g2);
				g2.drawImage(dunes, 0, horizon, null);	

				g2.setPaint(duskiness);
				g2.fillRect(0, horizon - 40, width, 40);
				leftMountains.draw(g2);
				rightMountains.draw(g2);
				
				// pavUpEnvelope moves the shared cursor from 0 toward 1 after fadeInPavilion reset
				// it.
				pavUpEnvelope.tick(envCursor, 1.0f);
				composite = g2.getComposite();
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, envCursor.value));

				pav.draw(g2);
				for (Hexagon hx: hexFrame) {
					if (hx.isVisible()) 
						hx.draw(g2);
				}
				for (ScrollWord swd: scrollWords) {
					swd.draw(g2);
				}
				for (Swapper sw: swappers) {
					sw.draw(g2);
				}
				drawSmokeGenies(g2);
				
				// reset composite to handle puzzle icons at proper alpha value
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (1.0f - envCursor.value) * maxPzIconOpacity));
				for (PuzzleIcon pz: puzzleIcons ) {
					pz.draw(g2, (int) xHover, (int) yHover);
				}
				g2.setComposite(composite);
				
				// Play begins only once the pavilion is fully visible: input switches to
				// PUZZLE_PLAY, and the gongs track and wind chime start.
				if (envCursor.done) {
					mouseStage = MouseStages.PUZZLE_PLAY;
					GameSound.setGongsTrack(true);
					paintStage = PaintStages.PUZZLE_PLAY;
					GameSound.startWindChime();
				}
				break;
				
			// Normal play: swappers are drawn first so the pavilion covers them, then the board,
			// smoke, the dragged tile on top, and the glows last.
			case PUZZLE_PLAY:
				
				this.starField.drawCurrentFrame(g2);
				g2.drawImage(dunes, 0, horizon, null);	

				g2.setPaint(duskiness);
				g2.fillRect(0, horizon - 40, width, 40);
				leftMountains.draw(g2);
				rightMountains.draw(g2);
				
				// Drawn before the pavilion here, unlike the fade stages, which draw them after
				// the scroll words.
				for (Swapper sw: swappers) {
					sw.draw(g2);
				}
				pav.draw(g2);
				for (Hexagon hx: hexFrame) {
					if (hx.isVisible()) { 
						hx.draw(g2); 
					}
				}
				for (ScrollWord swd: scrollWords) {
					swd.draw(g2);
				}
				drawSmokeGenies(g2);
				
				// Drawn after the board so the dragged tile stays above the hexagons and scroll
				// letters.
				if (this.draggingPT != null) {
					this.draggingPT.draw(g2);
				}
				
				// End-sequence glows show for completed words; the single-scroll glows show while
				// their own envelope reports glowing.
				for (int i = 0; i < 6; i++) {
					if (this.scrollWords[i].isInCompletion()) {
						this.endSequenceScrollGlows[i].draw(g2);
					}
				}
				// These are started from showCompletionStatus when a word first becomes complete.
				for (int i = 0; i < 6; i++) {
					if (this.individualScrollGlows[i].isGlowing()) {
						this.individualScrollGlows[i].draw(g2);
					}
				}

				break;

			// Entered from noteStart when the completion gong starts; draws the finished board
			// with the hex glows at the alpha of the hex glow envelope.
			case START_HEX_GLOWS:

				this.starField.drawCurrentFrame(g2);
				g2.drawImage(dunes, 0, horizon, null);	

				g2.setPaint(duskiness);
				g2.fillRect(0, horizon - 40, width, 40);
				leftMountains.draw(g2);
				rightMountains.draw(g2);
				
				for (Swapper sw: swappers) {
					sw.draw(g2);
				}
				pav.draw(g2);
				for (Hexagon hx: hexFrame) { if (hx.isVisible()) { hx.draw(g2); } }
				for (ScrollWord swd: scrollWords) { swd.draw(g2); }
				drawSmokeGenies(g2);
				
				if (this.draggingPT != null) {
					this.draggingPT.draw(g2);
				}
				
				for (int i = 0; i < 6; i++) {
					if (this.scrollWords[i].isInCompletion()) {
						this.endSequenceScrollGlows[i].draw(g2);
					}
				}
				
				// hexGlowEnvelope was started in noteStart, and it keeps running into
				// FADE_OUT_PAVILION.
				hexGlowEnvelope.tick(hexGlowEnvCursor, 1.0f);
				composite = g2.getComposite();
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, hexGlowEnvCursor.value));
				
				for (HexGlow hg : hexGlows) {
					hg.draw(g2);
				}

				g2.setComposite(composite);
				break;

			// Entered from noteRelease of the gong; the board fades with pavDownEnvelope while the
			// hex glows keep their own alpha.
			case FADE_OUT_PAVILION:
				this.starField.drawCurrentFrame(g2);
				g2.drawImage(dunes, 0, horizon, null);	

				g2.setPaint(duskiness);
				g2.fillRect(0, horizon - 40, width, 40);
				leftMountains.draw(g2);
				rightMountains.draw(g2);
			
				// Counts down the cursor that showCompletionStatus set to 1.0 on the win.
				pavDownEnvelope.tick(envCursor, 1.0f);
				composite = g2.getComposite();
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, envCursor.value));
				
				pav.draw(g2);
				
				for (Hexagon hx: hexFrame) {
					if (hx.isVisible()) 
						hx.draw(g2);
				}
				for (ScrollWord swd: scrollWords) {
					swd.draw(g2);
				}
				for (Swapper sw: swappers) {
					sw.draw(g2);
				}
				drawSmokeGenies(g2);

				// Replaces the board alpha rather than multiplying it, so hex glows follow only
				// their own envelope.
				hexGlowEnvelope.tick(hexGlowEnvCursor, 1.0f);
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, hexGlowEnvCursor.value));
				
				for (HexGlow hg : hexGlows) {
					hg.draw(g2);
				}
				
				// reset composite
				g2.setComposite(composite);
				
				// Drawn after the composite is restored, so these glows are not faded with the
				// board.
				for (int i = 0; i < 6; i++) {
					if (this.scrollWords[i].isInCompletion()) {
						this.endSequenceScrollGlows[i].draw(g2);
					}
				}

				// Ends once the fade value reaches 0, returning to icon selection with the alpha
				// cursor restarted so the icons fade back in.
				if (envCursor.value <= 0.0f) {
					paintStage = PaintStages.DESERT_SKY;
					mouseStage = MouseStages.PUZZLE_SELECTION;
					envCursor.value = 0.0f;
					alphaEnvelope.initializeCursor(envCursor, 1.0f);
				}
				break;
				
			default:
				break;
		}
		
	} // end paintComponent


	/**
	 * Reacts only to gong notes, told apart by comparing the note's releasable class's enclosing
	 * class with gongClass: it starts the hex glow envelope, switches to START_HEX_GLOWS and marks
	 * each end-sequence glow for its final burst.
	 */
	@Override
	public void noteStart(PlayableNoteEvent pne) {
		if (pne.releasable.getClass().getEnclosingClass() == gongClass) {
			hexGlowEnvelope.initializeCursor(hexGlowEnvCursor, 1.0f);
			paintStage = PaintStages.START_HEX_GLOWS;
			for (int i = 0; i < 6; i++) {
				this.endSequenceScrollGlows[i].setLastBlast(true);
			}
			return;
		}
	}


	/**
	 * Releasing the gong moves the scene into the fade-out stage.
	 */
	@Override
	public void noteRelease(PlayableNoteEvent pne) {
		if (pne.releasable.getClass().getEnclosingClass() == gongClass) {
			paintStage = PaintStages.FADE_OUT_PAVILION;
		}
	}


	/**
	 * When the shimmer started by fadeInPavilion finishes, its track is turned off.
	 */
	@Override
	public void noteEnd(PlayableNoteEvent pne) {
		if (pne.releasable.getClass().getEnclosingClass() == shimmerClass) {
			GameSound.setShimmerTrack(false);
		}
	}


	/**
	 * Moves the icon hover offset one step around a circle each paint call.
	 */
	private void tickHover() {
		double tickRadiusIncr = 0.125;
		
		// The counter counts up to 360 and then wraps back to 0, one degree per call.
		if (tickHover++ >= 360) tickHover = 0;
		
		tickRadius += tickRadiusIncr;
		if (tickRadius > 10) {
			tickRadiusIncr *= -1;
			} else if (tickRadius < 5) {
				tickRadiusIncr *= -1;
			}
			
			// Degrees are turned to radians and negated to set the direction of travel around the
			// circle.
			double radians = (Math.PI * tickHover / 180) * -1 ;

			// The offset is always computed with this radius of 10.
			tickRadius = 10;

			// For a counter of 90, radians is -π/2, so xHover is -10 and yHover is about 0.
			this.xHover = Math.sin(radians) * tickRadius;	
			this.yHover = Math.cos(radians) * tickRadius;

	}

	
	/**
	 * Drawing phases in the order a round passes through them; after FADE_OUT_PAVILION the panel
	 * returns to DESERT_SKY, and FADE_IN_DESERT_SKY is used only on the first round.
	 */
	private enum PaintStages {
		FADE_IN_DESERT_SKY, 
			DESERT_SKY, 
			FADE_IN_PAVILION, 
			PUZZLE_PLAY, 
			START_HEX_GLOWS, 
			FADE_OUT_PAVILION
	}
	
	/**
	 * TACIT covers every fade and the end sequence, so input can't change the board while a
	 * transition runs.
	 */
	private enum MouseStages {
		PUZZLE_SELECTION,
			PUZZLE_PLAY,
			TACIT
	}

} // end PuzzlePanel class
