/*
 * Stand-in for a sound card, for machines that have none (see README). It is not part of the
 * game: it sits on the classpath of the tests and of the README's start commands only.
 */
package stubs.sound;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * Plays nothing, but keeps a card's pace: while started it consumes bytes at the format's rate,
 * and write blocks until the bytes fit into its buffer, as a card's line does. When the system
 * property stubs.audio.out names a file, every byte written is appended to it, raw.
 */
public class StubSourceDataLine implements SourceDataLine {
	private AudioFormat format;
	private int bufferSize;
	private boolean open;
	private OutputStream out;
	private long written;
	/** bytes consumed before the last start */
	private long consumedBefore;
	/** System.nanoTime() of the last start, or -1 while stopped */
	private long startedAt = -1;

	@Override
	public synchronized void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
		if (format.getSampleSizeInBits() != 16) throw new IllegalArgumentException("16-bit PCM only: " + format);
		this.format = format;
		this.bufferSize = bufferSize > 0 ? bufferSize : (int) (format.getFrameRate() * format.getFrameSize() / 2);
		String file = System.getProperty("stubs.audio.out");
		try {
			out = file == null ? null : new FileOutputStream(file, true);
		} catch (IOException e) {
			throw new LineUnavailableException(e.toString());
		}
		written = 0;
		consumedBefore = 0;
		open = true;
	}
	@Override
	public void open(AudioFormat format) throws LineUnavailableException {
		open(format, AudioSystem.NOT_SPECIFIED);
	}
	@Override
	public void open() throws LineUnavailableException {
		open(new AudioFormat(44100f, 16, 2, true, false));
	}
	private long consumed() {
		long playing = startedAt < 0 ? 0 : (long) ((System.nanoTime() - startedAt) / 1e9 * format.getFrameRate()) * format.getFrameSize();
		return Math.min(written, consumedBefore + playing);
	}
	@Override
	public int write(byte[] b, int off, int len) {
		len -= len % format.getFrameSize();
		synchronized (this) {
			// wait for room: the card takes the bytes at its own rate, only while started
			while (open && written + len - consumed() > bufferSize) {
				if (startedAt < 0) return 0;
				long bytesShort = written + len - consumed() - bufferSize;
				long nanos = (long) (bytesShort / (format.getFrameRate() * format.getFrameSize()) * 1e9);
				try {
					wait(Math.max(1, nanos / 1_000_000));
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return 0;
				}
			}
			if (!open) return 0;
			try {
				if (out != null) out.write(b, off, len);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			written += len;
			return len;
		}
	}
	@Override
	public synchronized void start() {
		if (startedAt < 0) startedAt = System.nanoTime();
	}
	@Override
	public synchronized void stop() {
		consumedBefore = consumed();
		startedAt = -1;
		notifyAll();
	}
	@Override
	public synchronized void close() {
		open = false;
		startedAt = -1;
		try {
			if (out != null) out.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		out = null;
		notifyAll();
	}
	@Override
	public synchronized void drain() {
		while (open && startedAt >= 0 && consumed() < written) {
			try {
				wait(1);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
	@Override
	public synchronized void flush() {
		written = consumed();
	}
	@Override
	public synchronized boolean isRunning() {
		return startedAt >= 0 && consumed() < written;
	}
	@Override
	public synchronized boolean isActive() {
		return startedAt >= 0;
	}
	@Override
	public AudioFormat getFormat() {
		return format;
	}
	@Override
	public int getBufferSize() {
		return bufferSize;
	}
	@Override
	public synchronized int available() {
		return (int) (bufferSize - (written - consumed()));
	}
	@Override
	public synchronized int getFramePosition() {
		return (int) getLongFramePosition();
	}
	@Override
	public synchronized long getLongFramePosition() {
		return consumed() / format.getFrameSize();
	}
	@Override
	public long getMicrosecondPosition() {
		return (long) (getLongFramePosition() / format.getFrameRate() * 1e6);
	}
	@Override
	public float getLevel() {
		return -1;
	}
	@Override
	public Line.Info getLineInfo() {
		return new DataLine.Info(SourceDataLine.class, format);
	}
	@Override
	public synchronized boolean isOpen() {
		return open;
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
