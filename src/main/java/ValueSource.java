/**
 * An int that is computed each time it is read.
 */
public interface ValueSource {

	/**
	 * Each call may differ, so callers shouldn't keep the result.
	 */
	int get();

	/** The same value boxed, for a style's property table. */
	Integer getValue();
}
