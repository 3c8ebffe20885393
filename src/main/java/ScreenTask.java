import javax.microedition.lcdui.Displayable;

/**
 * A task run on its own thread that may supply the next screen; a null screen changes nothing.
 */
public abstract class ScreenTask implements Runnable {

	public abstract Displayable createScreen();

	public void run() {
		Displayable next = createScreen();
		// A null result leaves the display showing whatever it shows now.
		if (next != null) {
			CommandTypes.setCurrent(CommandTypes.display, next);
		}
	}
}
