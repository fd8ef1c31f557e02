package synthParts;

/**
 * Where one note stands on an Envelope: its current value, its stage, and whether the last stage
 * has been reached.
 */
public class EnvCursor {
	public float value;
	public boolean done;
	int stage;
}
