/*
 * Shows a spinner and a progress message while work runs, then switches to a status message with a
 * back command when the work ends or fails. show records the screen to return to and rebuilds the
 * spinner layout; setStatus updates the progress text; showMessage and showError replace the items
 * with the status text. The back command removes itself and returns either through the navigator,
 * when one is set, or directly through the display.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class WaitingScreen extends ItemForm implements CommandListener {

	public static int spriteWidth = 40;

	public static int spriteHeight = 40;

	/**
	 * Loaded once at class load; on failure the stack trace is printed and the image is left null.
	 */
	private static Image loadingImage = loadImage();

	static Image loadImage() {
		Image tmp = null;
		try {
			tmp = Image.createImage("/load.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		return tmp;
	}

	Displayable previousScreen;

	Spinner spinner;

	TextItem statusText;

	TextItem messageText;

	Command backCommand = new Command("Quay lại", Command.BACK, 2);

	MidletContext navigator;

	public WaitingScreen() {
		super(null, CommandTypes.waitingScreenStyle);
		setCommandListener(new CommandHandler(this));
		// create UI elements
		Sprite spr = new Sprite(loadingImage, spriteWidth, spriteHeight);
		spinner = new Spinner(null, spr, 200L, 0, true, CommandTypes.waitingItemStyle);

		statusText = new TextItem(null, null, CommandTypes.statusStyle);
		messageText = new TextItem(null, null, CommandTypes.waitingItemStyle);
	}

	public void resetTexts() {
		statusText.setText(null);
		messageText.setText(null);
	}

	public synchronized void resetScreen() {
		resetTexts();
		// Items are cleared before being re-added, so repeated calls to show do not stack
		// spinners.
		clearItems();
		refresh();
		addItem(spinner);
		addItem(messageText);

	}

	public synchronized void show(Displayable screen) {
		previousScreen = screen;
		resetScreen();
	}

	public synchronized void setStatus(String message) {
		messageText.setText(message);
	}

	public void showMessage(String message) {
		clearItems();
		// Added on each message; commandAction removes it again when it is pressed.
		addCommand(backCommand);
		addItem(statusText);
		statusText.setText(message);
	}

	public void showError(Exception e) {
		Logger.log("error","xbox.ui.WaitingScreen",90,e.getMessage());
		String message = null;
		// SMS and server failures get fixed Vietnamese user messages; any other exception shows
		// its own message, which may be null.
		if (e instanceof SmsException) {
			message = "Không thể gửi tin nhắn. Bấm 'quay lại' để tiếp tục chương trình.";
		} else if (e instanceof ServerException) {
			message = "Không thể kết nối đến server. Bấm 'quay lại' để tiếp tục chương trình.";
		} else {
			e.printStackTrace();
			message = e.getMessage();
		}
		showMessage(message);
	}

	public void commandAction(Command cmd, Displayable arg1) {
		if (cmd == backCommand) {
			// Removed so the next waiting run starts without it until showMessage adds it again.
			removeCommand(backCommand);
			if (navigator != null) {
				if (previousScreen != null) {
					navigator.show(previousScreen);
				} else {
					navigator.goBack();
				}
			} else {
				// Without a navigator, previousScreen is set on the display directly, even when it
				// is null.
				CommandTypes.setCurrent(CommandTypes.display, previousScreen);
			}
		}
	}

}
