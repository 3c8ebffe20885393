/**
 * Told when a style changes.
 */
public interface ChangeListener {

	/**
	 * Takes no argument; the listener reads the new style itself.
	 */
	void onChange();
}
