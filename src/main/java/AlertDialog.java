import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Image;

/**
 * A message shown until the user dismisses it; the platform then shows again the screen it was
 * shown over.
 */
public class AlertDialog extends Alert {

	public AlertDialog(String message) {
		this(null, message, null, null);
	}

	public AlertDialog(String title, String message, Image image, AlertType type) {
		super(title, message, image, type);
		// FOREVER keeps the alert up until the user dismisses it, instead of closing after the
		// default timeout.
		setTimeout(FOREVER);
	}
}
