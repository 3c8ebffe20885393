/**
 * Checked exception for a failed SMS send, carrying only an optional message.
 */
public class SmsException extends Exception {
	public SmsException() {
		super();
	}

	public SmsException(String message) {
		super(message);
	}
}
