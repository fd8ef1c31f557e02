package synthParts;

public class EnvelopeRatesMaker {
	/**
	 * The rate of each stage that reaches its level in the given seconds, starting from the level
	 * before it (startValue for the first stage).
	 */
	public static float[] makeDeltasArray(float startValue, float[] levels, int ticksPerSecond, float[] seconds) {
		float[] rates = new float[levels.length];
		float previous = startValue;
		for (int i = 0; i < levels.length; i++) {
			rates[i] = (levels[i] - previous) / (seconds[i] * ticksPerSecond);
			previous = levels[i];
		}
		return rates;
	}
}
