package midi;

public class PitchFunctions {
	/**
	 * Equal temperament with A4 (note 69) at 440 Hz.
	 */
	public static double getHertzFromMidi(int midiNote) {
		return 440.0 * Math.pow(2, (midiNote - 69) / 12.0);
	}
}
