/*
 * Swing test window for the GameSound mixer, built as a GridBagLayout grid that lists each sound
 * track with an In/Out radio pair, plus buttons, a combo box and a text field that trigger cues or
 * change settings. main() builds and shows the frame, calls initializeTracks() to set the starting
 * mix and tension 0, and only then attaches the listeners. Each listener calls GameSound with the
 * chosen state and enables or disables the controls that depend on that track. All calls are
 * static on GameSound except the chimes polyphony change, which goes through the gameSound
 * instance created at the start.
 */
package test;

import events.NoteListener;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class HexaraSoundTester extends JPanel {
    private static final long serialVersionUID = 1L;

    public static void main(String[] args) throws UnsupportedAudioFileException, IOException, InterruptedException {
	// This instance is used only by the polyphony field's listener.
	GameSound gameSound = new GameSound();
	JFrame frame = new JFrame();
	// Closing the window exits the whole process.
	frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	frame.setTitle("Hexara GameSound API Tester");

	JPanel grid = new JPanel(new GridBagLayout());
	grid.setBackground(Color.WHITE);
	GridBagConstraints c = new GridBagConstraints();

	JLabel droneLbl = new JLabel("Drone");
	JLabel flangeLbl = new JLabel("Flanger");
	JLabel chimesLbl = new JLabel("Chimes");
	JLabel tensionLevelLbl = new JLabel("Tension Level");
	JLabel gongLbl = new JLabel("Gongs");
	JLabel gongSeqLbl = new JLabel("Completion Cue");
	JLabel shimmerLbl = new JLabel("Shimmer Cue");
	JLabel utilClicksLbl = new JLabel("Utility Click");
	JLabel chorusLbl = new JLabel("Stereo Chorus");

	// Column 0 holds the labels, one per row: drone on row 0, flanger 1, chimes 2, gongs 4,
	// shimmer 6, utility click 7 and chorus 8; rows 3 and 5 are skipped here because their labels
	// sit in column 1.
	c.gridwidth = 1;
	c.gridheight = 1;
	c.gridx = 0;
	c.gridy = 0;
	grid.add(droneLbl, c);
	c.gridy++;
	grid.add(flangeLbl, c);
	c.gridy++;
	grid.add(chimesLbl, c);
	c.gridy++;
	c.gridy++;
	grid.add(gongLbl, c);
	c.gridy++;
	c.gridy++;
	grid.add(shimmerLbl, c);
	c.gridy++;
	grid.add(utilClicksLbl, c);
	c.gridy++;
	grid.add(chorusLbl, c);

	// Each track gets an In/Out pair in its own ButtonGroup, so selecting one clears the other; In
	// starts selected for every pair.
	JRadioButton droneMixIn = new JRadioButton("In");
	droneMixIn.setSelected(true);
	JRadioButton droneMixOut = new JRadioButton("Out");
	ButtonGroup droneMixer = new ButtonGroup();
	droneMixer.add(droneMixIn);
	droneMixer.add(droneMixOut);

	JRadioButton flangerMixIn = new JRadioButton("In");
	flangerMixIn.setSelected(true);
	JRadioButton flangerMixOut = new JRadioButton("Out");
	ButtonGroup flangerMixer = new ButtonGroup();
	flangerMixer.add(flangerMixIn);
	flangerMixer.add(flangerMixOut);

	JRadioButton chimeMixIn = new JRadioButton("In");
	chimeMixIn.setSelected(true);
	JRadioButton chimeMixOut = new JRadioButton("Out");
	ButtonGroup chimeMixer = new ButtonGroup();
	chimeMixer.add(chimeMixIn);
	chimeMixer.add(chimeMixOut);

	JRadioButton gongMixIn = new JRadioButton("In");
	gongMixIn.setSelected(true);
	JRadioButton gongMixOut = new JRadioButton("Out");
	ButtonGroup gongMixer = new ButtonGroup();
	gongMixer.add(gongMixIn);
	gongMixer.add(gongMixOut);

	JRadioButton shimmerMixIn = new JRadioButton("In");
	shimmerMixIn.setSelected(true);
	JRadioButton shimmerMixOut = new JRadioButton("Out");
	ButtonGroup shimmerMixer = new ButtonGroup();
	shimmerMixer.add(shimmerMixIn);
	shimmerMixer.add(shimmerMixOut);

	JRadioButton utilMixIn = new JRadioButton("In");
	utilMixIn.setSelected(true);
	JRadioButton utilMixOut = new JRadioButton("Out");
	ButtonGroup utilMixer = new ButtonGroup();
	utilMixer.add(utilMixIn);
	utilMixer.add(utilMixOut);

	JRadioButton chorusMixIn = new JRadioButton("In");
	chorusMixIn.setSelected(true);
	JRadioButton chorusMixOut = new JRadioButton("Out");
	ButtonGroup chorusMixer = new ButtonGroup();
	chorusMixer.add(chorusMixIn);
	chorusMixer.add(chorusMixOut);

	// Column 1 holds the In buttons; on rows 3 and 5 the tension and completion-cue labels take
	// their place and span columns 1 and 2, so gridwidth goes back to 1 right after each.
	c.gridx = 1;
	c.gridy = 0;
	grid.add(droneMixIn, c);
	c.gridy++;
	grid.add(flangerMixIn, c);
	c.gridy++;
	grid.add(chimeMixIn, c);
	c.gridy++;
	c.gridwidth = 2;
	grid.add(tensionLevelLbl, c);
	c.gridwidth = 1;
	c.gridy++;
	grid.add(gongMixIn, c);
	c.gridy++;
	c.gridwidth = 2;
	grid.add(gongSeqLbl, c);
	c.gridwidth = 1;
	c.gridy++;
	grid.add(shimmerMixIn, c);
	c.gridy++;
	grid.add(utilMixIn, c);
	c.gridy++;
	grid.add(chorusMixIn, c);

	// Column 2 holds the Out buttons and skips rows 3 and 5, which the spanning labels already
	// cover.
	c.gridx = 2;
	c.gridy = 0;
	grid.add(droneMixOut, c);
	c.gridy++;
	grid.add(flangerMixOut, c);
	c.gridy++;
	grid.add(chimeMixOut, c);
	c.gridy++;
	c.gridy++;
	grid.add(gongMixOut, c);
	c.gridy++;
	c.gridy++;
	grid.add(shimmerMixOut, c);
	c.gridy++;
	grid.add(utilMixOut, c);
	c.gridy++;
	grid.add(chorusMixOut, c);

	// Column 3 holds the action controls on the same rows as their tracks; row 1 is stepped over
	// because the flanger has no button, and both toggles start labelled Silenced.
	JButton droneOnOff = new JButton("Silenced");
	c.gridx = 3;
	c.gridy = 0;
	grid.add(droneOnOff, c);
	c.gridy++;

	JButton chimesOnOff = new JButton("Silenced");
	c.gridy++;
	grid.add(chimesOnOff, c);

	// The items are the strings 0 to 5, so the listener can parse the selection straight into a
	// tension level.
	String[] tensionLevels = { "0", "1", "2", "3", "4", "5" };
	JComboBox<String> tensionLevel = new JComboBox<String>(tensionLevels);
	c.gridy++;
	grid.add(tensionLevel, c);

	JButton gongButton0 = new JButton("Gong 0");
	JButton gongButton1 = new JButton("Gong 1");
	JButton gongButton2 = new JButton("Gong 2");
	JButton gongButton3 = new JButton("Gong 3");
	JButton gongButton4 = new JButton("Gong 4");
	JButton gongButton5 = new JButton("Gong 5");

	// The six gong buttons share one panel with the default FlowLayout, placed on row 4 and
	// spanning three columns from column 3.
	JPanel gongRow = new JPanel();
	gongRow.add(gongButton0);
	gongRow.add(gongButton1);
	gongRow.add(gongButton2);
	gongRow.add(gongButton3);
	gongRow.add(gongButton4);
	gongRow.add(gongButton5);
	c.gridwidth = 3;
	c.gridy++;
	grid.add(gongRow, c);
	c.gridwidth = 1;

	JButton gongSeq = new JButton("Play");
	c.gridy++;
	grid.add(gongSeq, c);

	JButton shimmerCuePlay = new JButton("Play");
	c.gridy++;
	grid.add(shimmerCuePlay, c);

	JButton dinkCuePlay = new JButton("Play");
	c.gridy++;
	grid.add(dinkCuePlay, c);

	// Sits in column 4 on the chimes row; the default 16 is only displayed text and reaches
	// GameSound only after Enter is pressed in the field.
	JLabel chimesPolyLbl = new JLabel("Polyphony:");
	JTextField chimesPoly = new JTextField("16");
	JPanel chimesPolyPanel = new JPanel();
	chimesPolyPanel.add(chimesPolyLbl);
	chimesPolyPanel.add(chimesPoly);
	c.gridx = 4;
	c.gridy = 2;
	grid.add(chimesPolyPanel, c);

	// pack() sizes the frame to the grid's preferred size before it is shown.
	frame.add(grid);
	frame.pack();
	frame.setVisible(true);

	initializeTracks();

	// Add ActionListeners
	droneMixIn.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent arg0) {
		// Putting the drone back in re-enables its toggle and the flanger radios without calling
		// setFlangerTrack, so the flanger keeps whatever mix choice it had.
		GameSound.setDroneTrack(true);
		droneOnOff.setEnabled(true);
		flangerMixIn.setEnabled(true);
		flangerMixOut.setEnabled(true);
	    }
	});

	droneMixOut.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent arg0) {
		// Taking the drone out disables its toggle and both flanger radios, so the flanger mix can
		// only be switched while the drone is in.
		GameSound.setDroneTrack(false);
		droneOnOff.setEnabled(false);
		flangerMixIn.setEnabled(false);
		flangerMixOut.setEnabled(false);
	    }
	});

	flangerMixIn.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent arg0) {
		GameSound.setFlangerTrack(true);
	    }
	});

	flangerMixOut.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent arg0) {
		GameSound.setFlangerTrack(false);
	    }
	});

	chimeMixIn.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent arg0) {
		GameSound.setChimesTrack(true);
		chimesOnOff.setEnabled(true);
	    }
	});

	chimeMixOut.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent arg0) {
		GameSound.setChimesTrack(false);
		chimesOnOff.setEnabled(false);
	    }
	});

	gongMixIn.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent arg0) {
		// The gong mix enables and disables all six gong buttons and the completion cue button
		// together.
		GameSound.setGongsTrack(true);
		gongButton0.setEnabled(true);
		gongButton1.setEnabled(true);
		gongButton2.setEnabled(true);
		gongButton3.setEnabled(true);
		gongButton4.setEnabled(true);
		gongButton5.setEnabled(true);
		gongSeq.setEnabled(true);
	    }
	});

	gongMixOut.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent arg0) {
		GameSound.setGongsTrack(false);
		gongButton0.setEnabled(false);
		gongButton1.setEnabled(false);
		gongButton2.setEnabled(false);
		gongButton3.setEnabled(false);
		gongButton4.setEnabled(false);
		gongButton5.setEnabled(false);
		gongSeq.setEnabled(false);
	    }
	});

	shimmerMixIn.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent arg0) {
		GameSound.setShimmerTrack(true);
		shimmerCuePlay.setEnabled(true);
	    }
	});

	shimmerMixOut.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent arg0) {
		// The remaining In/Out pairs follow one pattern: set the track in GameSound, then enable
		// or disable that track's Play button; the chorus pair has no button to toggle.
		GameSound.setShimmerTrack(false);
		shimmerCuePlay.setEnabled(false);
	    }
	});

	utilMixIn.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent arg0) {
		GameSound.setDinkTrack(true);
		dinkCuePlay.setEnabled(true);
	    }
	});

	utilMixOut.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent arg0) {
		GameSound.setDinkTrack(false);
		dinkCuePlay.setEnabled(false);
	    }
	});

	chorusMixIn.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent arg0) {
		GameSound.setChorusTrack(true);
	    }
	});

	chorusMixOut.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent arg0) {
		GameSound.setChorusTrack(false);
	    }
	});

	droneOnOff.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		System.out.println("HST: droneOnOff entered");
		// The branch is chosen from GameSound.isDronePlaying at click time rather than from the
		// label, so each click brings the label back in line with the actual state.
		if (GameSound.isDronePlaying) {
		    System.out.println(" HST: GameSound isDronePlaying invoked");
		    GameSound.stopPadLoop();
		    System.out.println(" HST: GameSound stopPadLoop invoked");
		    droneOnOff.setText("Silenced");
		} else {
		    System.out.println(" HST: GameSound isDronePlaying invoked");
		    GameSound.startPadLoop();
		    System.out.println(" HST: GameSound startPadLoop invoked");
		    droneOnOff.setText("Playing");
		}
		System.out.println("HST: droneOnOff exited");
	    }
	});

	chimesOnOff.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		// The same toggle as the drone, driven by GameSound.isWindchimePlaying.
		if (GameSound.isWindchimePlaying) {
		    GameSound.stopWindChime();
		    chimesOnOff.setText("Silenced");
		} else {
		    GameSound.startWindChime();
		    chimesOnOff.setText("Playing");
		}
	    }
	});

	// One shared empty listener array serves every gong button, and the completion cue gets a
	// 7-by-0 array, meaning seven empty listener lists, so no note events are observed here.
	NoteListener[] nl = new NoteListener[0];
	NoteListener[][] nlnl = new NoteListener[7][0];
	gongButton0.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		GameSound.playScrollGong(0, nl);
	    }
	});

	gongButton1.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		GameSound.playScrollGong(1, nl);
	    }
	});

	gongButton2.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		GameSound.playScrollGong(2, nl);
	    }
	});

	gongButton3.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		GameSound.playScrollGong(3, nl);
	    }
	});

	gongButton4.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		GameSound.playScrollGong(4, nl);
	    }
	});

	gongButton5.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		GameSound.playScrollGong(5, nl);
	    }
	});

	gongSeq.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		GameSound.playCompletionCue(nlnl);
	    }
	});

	shimmerCuePlay.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		// Builds a fresh empty listener array on each click; as with the gongs, nothing in this
		// tester listens for note events.
		GameSound.playShimmer(new NoteListener[0]);
	    }
	});

	dinkCuePlay.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		GameSound.playDink(0.0f);
	    }
	});

	tensionLevel.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		// The combo only holds 0 to 5, so parsing cannot fail here; selecting 3, for example,
		// calls setTensionLevel(3).
		int level = Integer.valueOf((String) tensionLevel.getSelectedItem());
		GameSound.setTensionLevel(level);
	    }
	});

	chimesPoly.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent arg0) {
		// Fires when Enter is pressed in the field: text 16 becomes 16, while non-integer text
		// makes Integer.valueOf throw NumberFormatException inside the handler, and
		// setChimesPolyphony is not called.
		gameSound.setChimesPolyphony(Integer.valueOf(chimesPoly.getText()));
	    }
	});
    } // End main method

    /**
     * Puts the drone, flanger, chimes, gongs, shimmer and utility-click tracks in the mix and sets
     * tension 0 to match the combo's first item; chorus has no call here, so it keeps whatever
     * state GameSound starts it in.
     */
    private static void initializeTracks() {
	GameSound.setDroneTrack(true);
	GameSound.setFlangerTrack(true);
	GameSound.setChimesTrack(true);
	GameSound.setGongsTrack(true);
	GameSound.setShimmerTrack(true);
	GameSound.setDinkTrack(true);
	GameSound.setChimesTrack(true);
	GameSound.setTensionLevel(0);

    }

}
