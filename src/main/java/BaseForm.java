import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public abstract class BaseForm extends ItemForm implements CommandListener {
	/**
	 * One waiting screen is shared by every form; showLoading points it at the calling form before
	 * showing it.
	 */
	public static WaitingScreen sharedState = new WaitingScreen();
	MidletContext navigator;
	int retryCount = 0;
	public Displayable previousScreen = null;

	public BaseForm(String title, MidletContext nav, ItemStyle style) {
		super(title, style);
		this.navigator = nav;
		this.setCommandListener(new CommandHandler(this));
	}

	public void showLoading() {
		sharedState.show(this);
		navigator.show(sharedState);
	}

	public void hideLoading() {
		// The shared screen is emptied before this form returns to view, so its content does not
		// carry over to the next form that uses it.
		sharedState.deleteAll();
		navigator.show(this);
	}

	public void showMessage(String msg) {
		sharedState.setStatus(msg);
	}
	public void showError(Exception e) {
		sharedState.show(this);
		sharedState.showError(e);
		navigator.show(sharedState);
	}

	/** Adds the form's commands; subclasses that have some override it. */
	public void initCommands() {
	}

	public void commandAction(Command arg0, Displayable arg1) {

	}

}
