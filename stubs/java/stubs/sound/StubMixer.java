/*
 * Stand-in for a sound card, for machines that have none (see README). It is not part of the
 * game: it sits on the classpath of the tests and of the README's start commands only.
 */
package stubs.sound;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

/**
 * A mixer that hands out a new StubSourceDataLine for 16-bit PCM each time one is asked for.
 */
public class StubMixer implements Mixer {
	private static final Mixer.Info INFO = new Mixer.Info("Stub sound card", "stubs", "Stand-in for a sound card", "1") {
	};
	private static final Line.Info LINE_INFO = new DataLine.Info(SourceDataLine.class, new AudioFormat[] {
			new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, AudioSystem.NOT_SPECIFIED,
					AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false) },
			AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);

	@Override
	public Mixer.Info getMixerInfo() {
		return INFO;
	}
	@Override
	public Line.Info[] getSourceLineInfo() {
		return new Line.Info[] { LINE_INFO };
	}
	@Override
	public Line.Info[] getTargetLineInfo() {
		return new Line.Info[0];
	}
	@Override
	public Line.Info[] getSourceLineInfo(Line.Info info) {
		return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0];
	}
	@Override
	public Line.Info[] getTargetLineInfo(Line.Info info) {
		return new Line.Info[0];
	}
	@Override
	public boolean isLineSupported(Line.Info info) {
		return info.matches(LINE_INFO);
	}
	@Override
	public Line getLine(Line.Info info) throws LineUnavailableException {
		if (!isLineSupported(info)) throw new IllegalArgumentException("unsupported line: " + info);
		return new StubSourceDataLine();
	}
	@Override
	public int getMaxLines(Line.Info info) {
		return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
	}
	@Override
	public Line[] getSourceLines() {
		// Always empty here, even after getLine has handed out lines, unlike a Java Sound mixer,
		// which lists the source lines currently open on it.
		return new Line[0];
	}
	@Override
	public Line[] getTargetLines() {
		return new Line[0];
	}
	@Override
	public void synchronize(Line[] lines, boolean maintainSync) {
		throw new IllegalArgumentException("no synchronization");
	}
	@Override
	public void unsynchronize(Line[] lines) {
	}
	@Override
	public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
		return false;
	}
	@Override
	public Line.Info getLineInfo() {
		return new Line.Info(Mixer.class);
	}
	@Override
	public void open() {
	}
	@Override
	public void close() {
	}
	@Override
	public boolean isOpen() {
		// Always true here and open and close do nothing, unlike a Java Sound mixer, which reports
		// closed until it is opened.
		return true;
	}
	@Override
	public Control[] getControls() {
		return new Control[0];
	}
	@Override
	public boolean isControlSupported(Control.Type control) {
		return false;
	}
	@Override
	public Control getControl(Control.Type control) {
		throw new IllegalArgumentException("no controls");
	}
	@Override
	public void addLineListener(LineListener listener) {
	}
	@Override
	public void removeLineListener(LineListener listener) {
	}
}
