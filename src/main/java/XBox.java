import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: creates the controller, hands the MIDlet and its display to the style sheet and
 * shows the network choice first.
 */
public class XBox extends MIDlet {

	MidletContext context;

	/** The running Caro game, stopped and reset by DelayedNavigation when the player leaves it. */
	CaroGameCanvas game;

	protected void startApp() {
		// startApp runs again on every resume, so the controller and the first screen are made
		// only once.
		if (context == null) {
			CommandTypes.midlet = this;
			CommandTypes.display = Display.getDisplay(this);
			context = new MidletContext(this);
			context.show(new NetworkSelectScreen("XBox", context));
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
