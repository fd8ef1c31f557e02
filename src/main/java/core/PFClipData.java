package core;

import java.io.IOException;
import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * This class stores the audio data from a file. It stores
 * the source file name as well as the raw data in an array
 * of floats. 
 * @see javax.sound.sampled.AudioFormat for a description
 * of the AudioFormat data.
 * @see javax.sound.sampled.AudioFileFormat for a description
 * of several important parts of the AudioFormat data.
 */
public class PFClipData {

  /**
   * Since we're going to make lots of these we don't
   * lazypull for streaming as needed. We hold all of a
   * test clip's data in an array of float. Potentially I
   * guess I should be using shorts. However getting floats up to
   * the range of [-1,1] simplifies LOTS of stuff. 
   */
  private final float[] clipData;

  /**
   * The length of the clip is potentially useful, so we
   * provide it
   */
  private final int clipLengthInFrames;

  /**
   * The filename that we reference is potentially 
   * useful, so we permit access.
   */
  private String fileName;

  public int getClipLengthInFrames() {
  	return clipLengthInFrames;
  }

  /**
   * Linear interpolation between frame index and frame index+1. Samples are interleaved, so frame
   * n sits at elements 2n and 2n+1. At 2.25 it gives element 6 times 0.25 plus element 4 times
   * 0.75. The index+1 read needs frameIndex below length-1.
   */
  public void get(float frameIndex, float[] audioVals) throws ArrayIndexOutOfBoundsException{
    int index = (int) frameIndex;
    int flatIndex = index << 1;
    audioVals[0] = clipData[flatIndex+2] * (frameIndex - index) + (clipData[flatIndex] * ((index + 1) - frameIndex));
    audioVals[1] = clipData[flatIndex+3] * (frameIndex - index) + (clipData[flatIndex+1] * ((index + 1) - frameIndex));
  }

  public void get(int frameIndex,float[] audioVals) 
  throws ArrayIndexOutOfBoundsException{
    // Turns the frame number into a flat index, so frame 3 reads elements 6 and 7.
    frameIndex <<= 1;
    audioVals[0] =  clipData[frameIndex++];
    audioVals[1] =  clipData[frameIndex];
  }

  public String getFileName() {
    return fileName;
  }

  /**
   * @param fileName
   * @throws UnsupportedAudioFileException
   * @throws IOException
   */
  public PFClipData(String fileName) 
  throws UnsupportedAudioFileException, IOException {
    this.fileName = fileName;
    // Class.getResource resolves a name without a leading slash relative to this class's package.
    URL url = this.getClass().getResource(fileName);
    clipData = loadURL(url);
    // Two floats per frame, so an odd trailing element belongs to no frame; for example 9 elements
    // give 4 frames.
    clipLengthInFrames = (clipData.length >> 1);
  }

  /**
   * @param url
   * @throws UnsupportedAudioFileException
   * @throws IOException
   */
  public PFClipData(URL url) 
  throws UnsupportedAudioFileException, IOException {
    this.fileName = url.getFile();
    clipData = loadURL(url);
    clipLengthInFrames = (clipData.length >> 1);
  }

	public PFClipData(String fileName, float[] clipData) {
		this.fileName = fileName;
		this.clipData = clipData;
		clipLengthInFrames = (clipData.length >> 1);
	}

	public float[] loadURL(URL url) 
  throws UnsupportedAudioFileException, IOException {
		AudioInputStream ais = AudioSystem.getAudioInputStream(url);
		int framesCount = 0;
		// The cap keeps framesCount*2 within int range for the array size.
		if (ais.getFrameLength() > Integer.MAX_VALUE/2) { // two floats are stored per frame
			System.out.println("WARNING: Clip is too large to entirely fit!");
			framesCount = Integer.MAX_VALUE/2;
		} else {
			framesCount = (int) ais.getFrameLength();
		}

		final float[] temp = new float[framesCount*2];
		long tempCountdown = temp.length;
		int bytesRead = 0;
		int clipIdx = 0;
		byte[] buffer = new byte[1024];
		try {
			while ((bytesRead = ais.read(buffer,0,1024)) != -1){
				int bufferIdx = 0;

				// Combine each pair of bytes (little endian) from the buffer
				// into one sample of the data array.
				int n = bytesRead >> 1; 
				for (int i = 0; i < n; i++){    
					if ( --tempCountdown >= 0 ){
						// Builds a signed 16-bit little-endian sample. The low byte is masked so it is
						// not sign-extended and the high byte carries the sign. Bytes 0x34,0x12 give
						// 4660 and bytes 0x00,0x80 give -32768.
						temp[clipIdx++] = (buffer[bufferIdx++] & 0xff) | (buffer[bufferIdx++] << 8); 
					}
				}
			}
		} finally {
			ais.close();
		}

		for (int i = 0; i < temp.length;i++){
			// Scales to about [-1,1]; -32768 lands just below -1.
			temp[i] /= Short.MAX_VALUE;
		}
		return temp;
	}
}
