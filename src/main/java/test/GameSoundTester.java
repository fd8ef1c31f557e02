/*
 * Opens a Swing window for trying GameSound by hand. main builds the GameSound, unmutes its drone,
 * flanger and chimes tracks, stacks eight row panels, and wires each control to one static
 * GameSound call. The drone and chimes buttons read GameSound's public playing flags to choose
 * between start and stop and update their status labels. The six gong buttons, the sequence button
 * and the tension combo box each fire a single call.
 */
package test;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GameSoundTester extends JPanel {
	
	private static final long serialVersionUID = 1L;

	
	public static void main(String[] args) throws UnsupportedAudioFileException, IOException, InterruptedException {
		
		// The instance is not kept; the constructor fills the GameSound static fields that every
		// later call here uses.
		new GameSound();
		// GameSound starts with the drone, flanger and chimes mixed out; mix them in to hear them.
		GameSound.setDroneTrack(true);
		GameSound.setFlangerTrack(true);
		GameSound.setChimesTrack(true);
		
		// Creating the main window
		
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
		// pack() further down resets this size.
		frame.setSize(708,214);
		frame.setTitle("Test GameSound");
		
		JPanel droneRow = new JPanel();
		droneRow.setBackground(Color.WHITE);
		
		JPanel flangerRow = new JPanel();
		flangerRow.setBackground(Color.WHITE);
		
		JPanel chimesRow = new JPanel();
		chimesRow.setBackground(Color.WHITE);
		
		JPanel windchimeRow = new JPanel();
		windchimeRow.setBackground(Color.WHITE);
		
		JPanel gongRow = new JPanel();
		gongRow.setBackground(Color.WHITE);
		
		JPanel gongSeqRow = new JPanel();
		gongSeqRow.setBackground(Color.WHITE);
		
		JPanel utilClicks = new JPanel();
		utilClicks.setBackground(Color.WHITE);
		
		JPanel tensionLevelRow = new JPanel();
		tensionLevelRow.setBackground(Color.WHITE);
		
		JPanel boxPanel = new JPanel(); // top level container
		// Y_AXIS stacks the rows top to bottom in the order they are added.
		boxPanel.setLayout(new BoxLayout(boxPanel, BoxLayout.Y_AXIS));
		boxPanel.add(droneRow);
		boxPanel.add(flangerRow);
		boxPanel.add(chimesRow);
		boxPanel.add(windchimeRow);
		boxPanel.add(gongRow);
		boxPanel.add(gongSeqRow);
		boxPanel.add(utilClicks);
		boxPanel.add(tensionLevelRow);
		
		// Initialize button labels
		final JButton drone = new JButton("Drone");
		final JLabel droneStatus = new JLabel("Drone is Off");
		droneStatus.setBackground(new Color(255, 224, 224));
		droneStatus.setOpaque(true);
		droneRow.add(drone);
		droneRow.add(droneStatus);
		
		final JButton chimes = new JButton("Chimes");
		final JLabel chimesStatus = new JLabel("Chimes are Off");
		chimesStatus.setBackground(new Color(255, 255, 192));
		chimesStatus.setOpaque(true);
		chimesRow.add(chimes);
		chimesRow.add(chimesStatus);
		
		JButton gong0 = new JButton("Gong 0");
		JButton gong1 = new JButton("Gong 1");
		JButton gong2 = new JButton("Gong 2");
		JButton gong3 = new JButton("Gong 3");
		JButton gong4 = new JButton("Gong 4");
		JButton gong5 = new JButton("Gong 5");
		gongRow.add(gong0);
		gongRow.add(gong1);
		gongRow.add(gong2);
		gongRow.add(gong3);
		gongRow.add(gong4);
		gongRow.add(gong5);
		
		JButton gongSeq = new JButton("Gong Sequence");
		gongSeqRow.add(gongSeq);
		
		JLabel tensionLevelLbl = new JLabel("Tension Level:");
		tensionLevelLbl.setBackground(new Color(196, 224, 224));
		tensionLevelLbl.setOpaque(true);
		
		// These strings match the levels 0-5 that setTensionLevel handles, so the listener below
		// always parses a single digit.
		final String[] tensionLevels = {
                "0",
                "1",
                "2",
                "3",
                "4",
                "5"
        };
		final JComboBox<String> tensionLevel = new JComboBox<String>(tensionLevels);
		tensionLevelRow.add(tensionLevelLbl);
		tensionLevelRow.add(tensionLevel);
		
		frame.add(boxPanel); // adding the boxPanel (interface top level container) 
		
		frame.pack(); // sizes the window to fit its contents
		frame.setVisible(true);
		
		
		/////////// *** Action Listeners *** ///////////
		
		
		drone.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
		    	// The branch follows GameSound's flag rather than the label text, so the label
		    	// stays in step with the actual start and stop calls.
		    	if ( GameSound.isDronePlaying ) {
		    		GameSound.stopPadLoop();
		    		droneStatus.setText("Drone is Off");
		    	}
		    	else {
		    		GameSound.startPadLoop();
		    		droneStatus.setText("Drone is On");
		    	}
		    }
		});
		
chimes.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
		    	// Toggles the wind chime executor, not the chimes track that main already unmuted.
		    	if ( GameSound.isWindchimePlaying ) {
		    		GameSound.stopWindChime();
		    		chimesStatus.setText("Chimes are Off");
		    	}
		    	else {
		    		GameSound.startWindChime();
		    		chimesStatus.setText("Chimes are On");
		    	}
		    }
		});
		
gong0.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
		    	// The null listener argument is passed straight on to gong.play.
		    	GameSound.playScrollGong(0, null);
		    }
		});
		
gong1.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
		    	GameSound.playScrollGong(1, null);
		    }
		});
		
gong2.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
		    	GameSound.playScrollGong(2, null);
		    }
		});
		
gong3.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
		    	GameSound.playScrollGong(3, null);
		    }
		});
		
gong4.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
		    	GameSound.playScrollGong(4, null);
		    }
		});

gong5.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
		    	GameSound.playScrollGong(5, null);
		    }
		});

gongSeq.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
		    	// playCompletionCue accepts null here and gives every note a null listener.
		    	GameSound.playCompletionCue(null);
		    }
		});

tensionLevel.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
		    	// getSelectedItem returns one of the level strings; Integer.valueOf parses it, and
		    	// the result is unboxed to int.
		    	int level = Integer.valueOf( (String) tensionLevel.getSelectedItem() );
		    	GameSound.setTensionLevel(level);
		    }
		});
		
		
		
	}
	
	
}
