package effects;

/**
 * A track whose last frame an effect can read again without advancing it.
 */
public interface PFPeekable {
	public float[] peek();
}
