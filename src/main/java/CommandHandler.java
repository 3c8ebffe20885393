import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * The command listener the screens install: runs the listener's commandAction on a thread of its
 * own, so a blocking call in it (a server call, a dialog's answer) leaves the screen responsive.
 * A ScreenBase is busy while its command runs.
 */
public class CommandHandler implements CommandListener {

    private final CommandListener listener;

    public CommandHandler(CommandListener listener) {
        this.listener = listener;
    }

    public void commandAction(final Command command, final Displayable displayable) {
        // Each command gets a new thread, so two quick commands can run at the same time.
        new Thread() {
            public void run() {
                ScreenBase screen = displayable instanceof ScreenBase ? (ScreenBase) displayable : null;
                if (screen != null) {
                    screen.setBusy(true);
                }
                try {
                    listener.commandAction(command, displayable);
                } finally {
                    if (screen != null) {
                        screen.setBusy(false);
                    }
                }
            }
        }.start();
    }
}
