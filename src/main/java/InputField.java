/*
 * Keeps a text value and shows it through TextItem's text, with each character masked as '*' while
 * the PASSWORD constraint bit is set. FIRE remembers the current screen and switches the display
 * to a new TextBox seeded with the value, its size limit and its constraints. commandAction copies
 * the box text back only on OK, and on either command it returns to the remembered screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * A text field: FIRE edits the text in the platform's TextBox (with the MIDP TextField
 * constraints and maximum size); OK writes it back. A PASSWORD field shows stars.
 */
public class InputField extends TextItem implements CommandListener {
	private String value;
	private int maxSize, constraints;
	private Displayable form;
	private Command okCommand = new Command("Đồng ý", Command.OK, 1);
	private Command backCommand = new Command("Quay lại", Command.BACK, 2);

	public InputField(String label, String text, int maxSize, int constraints, ItemStyle style) {
		super(label, null, 3, style);
		this.maxSize = maxSize;
		this.constraints = constraints;
		setString(text);
	}

	public String getString() {
		return value;
	}

	public void setString(String text) {
		// A null text becomes the empty string, so getString never returns null.
		value = text == null ? "" : text;
		StringBuffer shown = new StringBuffer(value);
		// The PASSWORD test sits in the loop condition, so without that bit no character is
		// replaced. For example, "abc" is shown as "***" only under PASSWORD.
		for (int i = 0; (constraints & TextField.PASSWORD) != 0 && i < shown.length(); i++) {
			shown.setCharAt(i, '*');
		}
		setText(shown.toString());
	}

	protected boolean traverse(int keyCode, int gameAction) {
		// Other keys return false, which leaves them to the caller, for example a container that
		// moves the focus.
		if (gameAction != Canvas.FIRE) {
			return false;
		}
		// Saved before the display changes, so that commandAction can go back to this screen.
		form = getScreen();
		TextBox box = new TextBox(label, value, maxSize, constraints);
		box.addCommand(okCommand);
		box.addCommand(backCommand);
		box.setCommandListener(this);
		CommandTypes.setCurrent(CommandTypes.display, box);
		return true;
	}

	public void commandAction(Command c, Displayable box) {
		if (c == okCommand) {
			setString(((TextBox) box).getString());
		}
		CommandTypes.setCurrent(CommandTypes.display, form);
	}
}
