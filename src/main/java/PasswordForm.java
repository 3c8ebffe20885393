/*
 * Password screen with a back command that returns to the screen it was opened from and a log
 * command that checks the typed password. Only an exact match clears the field and calls goHome; a
 * wrong entry leaves the form as it is.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public class PasswordForm extends ItemForm implements CommandListener {

	private InputField passwordField;

	private Command logCommand = new Command("Log", Command.OK, 1);
	
	private Command backCommand = new Command("Quay l\u1ea1i", Command.BACK, 2);

	private Displayable previousScreen;

	private MidletContext controller;

	public PasswordForm(final String title, Displayable screen, MidletContext controller) {
		super(title, CommandTypes.passwordFormStyle);
		this.controller = controller;
		// The field accepts up to 255 characters and masks the input.
		passwordField = new InputField("Password", null, 255, TextField.PASSWORD, CommandTypes.passwordFieldStyle);
		this.previousScreen = screen;
		addCommand(backCommand);
		addCommand(logCommand);
		addItem(passwordField);
		setCommandListener(this);
	}

	public void commandAction(Command cmd, Displayable s) {
		// Any command other than back is treated as the log command.
		if (cmd == this.backCommand) {
			controller.show(previousScreen);
		} else {
			// only the right password leads on to the log
			String pass = passwordField.getString();
			if (pass.equals("<PASSWORD>")) {
				passwordField.setString("");
				controller.goHome();
			}
		}
	}
}
