package core;

import effects.PFPeekable;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Streams 16-bit little-endian stereo PCM at 4 bytes per frame, and plays it at variable speed by
 * interpolating between neighbouring frames.
 */
public class PFWavTrack implements PFMixerTrack, PFPeekable{
	private static final int BUFFER_SIZE		= 1024; 		//size of the read buffer in bytes
	private volatile boolean running;
	// read buffer is a float array in order to do linear interpolation
	private float[] readBuffer					= new float[BUFFER_SIZE / 2];
	// buffer location after last read, used for managing pitch skipping
	private int readBufferLast;
	private AudioInputStream ais;
	private volatile float volumeLeft;
	private volatile float volumeRight;
	private volatile float[] lastRead 			= new float[2];
	//affects playback speed
	private volatile float pitchIncrement; 
	//cursor position within readBuffer
	private volatile float readCursor;
	
	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public void setRunning(boolean running) {
		this.running = running;
	}

	//constructors
	public PFWavTrack(String fileName)
	throws UnsupportedAudioFileException, IOException{
			URL url = PFAudioMixer.class.getResource(fileName);
			ais = AudioSystem.getAudioInputStream(url);
	}
	public PFWavTrack(URL url) throws UnsupportedAudioFileException, IOException{
		ais = AudioSystem.getAudioInputStream(url);
	}

	//public methods

	/**
	 * Start playback at normal pitch, volume, and pan.
	 */
	public void play(){
		play(1,1,0);
	}
	/**
	 * Start playback at specified pitch with default volume and pan.
	 * @param pitchFactor playback speed factor
	 */
	public void play(float pitchFactor){
		play(pitchFactor, 1, 0);
	}
	/**
	 * Start playback at specified pitch and volume with default pan.
	 * @param pitchFactor playback speed factor
	 * @param volume volume multiplier: 0 <= x <= 1
	 */
	public void play(float pitchFactor, float volume){
		play(pitchFactor, volume, 0);
	}
	/**
	 * Start playback at specified pitch, volume, and pan.
	 * @param pitchFactor playback speed factor
	 * @param volume volume multiplier: 0 <= x <= 1
	 * @param pan determines stereo panning: -1 <= x <= 1
	 */
	public void play(float pitchFactor, float volume, float pan){
		if(ais == null) throw new IllegalStateException("AudioInputStream is null");
		// The buffer is refilled from the stream's current position; the stream is not rewound.
		readBufferLast = 0;
		readCursor = 0;
		try{
			// An IOException is printed and playback still starts.
			refillReadBuffer(); //prime the buffer
		}catch(IOException e){
			e.printStackTrace();
		}
		pitchIncrement =  pitchFactor;
		//pan should modify left and right volumes disproportionate to the total volume
		volumeRight = volume * ((pan + 1f)/2f);
		volumeLeft = volume - volumeRight;
		running	= true;
	}
	
	@Override
	public float[] read()
	throws IOException{
		if(running){	
			// readCursor counts frames. idx is the left sample of that frame, and the next frame's
			// samples sit at idx+2 and idx+3.
			int idx = ((int)readCursor) * 2;
			lerp(lastRead, readCursor, readBuffer[idx], readBuffer[idx + 1], readBuffer[idx + 2], readBuffer[idx + 3]);
			lastRead[0] *= volumeLeft;
			lastRead[1] *= volumeRight;
			
			// Shifts while 4 frames of margin remain, so idx+3 stays inside the 256-frame buffer
			// after the cursor moves.
			if(readCursor + pitchIncrement + 4 > readBuffer.length / 2){
				shiftReadBufferDataAndReadCursor();
				refillReadBuffer();
			}
			readCursor += pitchIncrement;
		}
		return lastRead;
	}

	//private methods

	// consider PCM retrieval method optimization to facilitate:
	// a) stereo or mono (BUFFER_SIZE / 2 or BUFFER_SIZE)
	// b) signed 8bit and 16bit or unsigned 8bit and 16bit
	private void refillReadBuffer()
	throws IOException{
		// Bytes needed to fill the float slots after readBufferLast, at 2 bytes per sample.
		byte[] temp = new byte[BUFFER_SIZE - readBufferLast * 2];
		int added = ais.read(temp, 0, temp.length);
		if(added == -1){
			running = false;
			lastRead[0] = 0;
			lastRead[1] = 0;
			return;
		}		
		// A trailing partial frame is dropped.
		int framesAdded = added >> 2;
		int tempIdx = 0;
		// The high byte keeps its sign and the low byte is masked to 0..255; 32767 maps to 1.0.
		for(int i = 0; i < framesAdded; i++){
			// 16-bit little-endian samples, left then right
			readBuffer[readBufferLast++] = ((temp[tempIdx++] & 0xFF |
											(temp[tempIdx++] << 8)) / 32767.0f);
			readBuffer[readBufferLast++] = ((temp[tempIdx++] & 0xFF |
											(temp[tempIdx++] << 8)) / 32767.0f);
		}
		// A short read leaves silence, not old samples, after the new data.
		Arrays.fill(readBuffer, readBufferLast, readBuffer.length, 0f);
	}
	
	private void lerp(float[] lastRead, float readCursor, float left0, float right0, float left1, float right1){
		int frame = (int)readCursor;
		// E.g. readCursor 10.25 gives 0.75 of frame 10 plus 0.25 of frame 11.
		lastRead[0] = (left1 * (readCursor - frame)) + (left0 * (frame + 1 - readCursor));
		lastRead[1] = (right1 * (readCursor - frame)) + (right0 * (frame + 1 - readCursor));
	}
	private void shiftReadBufferDataAndReadCursor(){
		// Moves the current frame and everything after it to the front, keeping the cursor's
		// fraction. E.g. cursor 252.5 keeps 8 floats and becomes 0.5, and the refill then reads
		// 1008 bytes.
		int idx = ((int)readCursor) * 2;
		int shiftAmount = readBuffer.length - idx;
		for(int i = 0; i < shiftAmount; i++){
			readBuffer[i] = readBuffer[idx + i];
		}
		readCursor -= idx / 2;
		readBufferLast = shiftAmount;
	}
	
	@Override
	public float[] peek() {
		//return the value that was previously calculated in track.read() 
		return lastRead;
	}
}
