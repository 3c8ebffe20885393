/**
 * A failed request to the content server.
 */
public class ServerException extends Exception {

	/**
	 * Keeps only a message; the underlying cause is not stored.
	 */
	public ServerException(String message) {
		super(message);
	}
}
