import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * The one yes/no question. The caller sets the message and the parent, shows it, then getResult()
 * blocks its (worker) thread until the user answers; the parent screen is shown again first.
 */
public class ConfirmDialog extends Alert implements CommandListener {
	public static final int RESULT_YES = 1, RESULT_NO = 2;
	/**
	 * One shared dialog: two questions at once would share one message and one result.
	 */
	private static ConfirmDialog instance;
	private Command yesCommand = new Command("Đồng ý", Command.OK, 1);
	private Command noCommand = new Command("Không", Command.CANCEL, 2);
	private Displayable parent;
	private int result;

	private ConfirmDialog() {
		super(null, null, null, AlertType.CONFIRMATION);
		addCommand(yesCommand);
		addCommand(noCommand);
		setCommandListener(this);
	}

	public static synchronized ConfirmDialog getInstance() {
		if (instance == null) {
			instance = new ConfirmDialog();
		}
		return instance;
	}

	public void setParent(Displayable parent) {
		this.parent = parent;
	}

	/** A new question: its answer is pending until the user gives it. */
	public synchronized void setMessage(String message) {
		setString(message);
		// 0 means no answer yet; getResult waits while it stays 0.
		result = 0;
	}

	public synchronized int getResult() {
		while (result == 0) {
			try {
				wait();
			} catch (InterruptedException e) {
				// An interrupted wait counts as No.
				return RESULT_NO;
			}
		}
		return result;
	}

	public void commandAction(Command c, Displayable d) {
		// the parent is shown before the caller goes on, so a screen the caller shows next stays
		CommandTypes.setCurrent(CommandTypes.display, parent);
		synchronized (this) {
			// Set under the lock; notifyAll wakes the thread waiting in getResult. Any command but
			// Yes means No.
			result = c == yesCommand ? RESULT_YES : RESULT_NO;
			notifyAll();
		}
	}
}
