/*
 * Base for forms that share one static waiting screen. showLoading and showError point that screen
 * back at the calling form and display it, and showMessage only changes its status text.
 * hideLoading clears it and shows the form again.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public abstract class BaseForm extends ItemForm implements CommandListener {
	/**
	 * Static, so every BaseForm instance drives this same waiting screen.
	 */
	public static WaitingScreen waitingScreen = new WaitingScreen();
	MidletContext context;
	int retryCount = 0;
	public Displayable previousScreen = null;

	public BaseForm(String title, MidletContext context, ItemStyle style) {
		super(title, style);
		this.context = context;
		this.setCommandListener(new CommandHandler(this));
	}

	public void showLoading() {
		waitingScreen.show(this);
		context.show(waitingScreen);
	}

	public void hideLoading() {
		waitingScreen.deleteAll();
		context.show(this);
	}

	public void showMessage(String msg) {
		waitingScreen.setStatus(msg);
	}
	public void showError(Exception e) {
		waitingScreen.show(this);
		waitingScreen.showError(e);
		context.show(waitingScreen);
	}

	/** Adds the form's commands; subclasses that have some override it. */
	public void initCommands() {
	}

	public void commandAction(Command arg0, Displayable arg1) {

	}

}
