/*
 * Screen task that waits half a second, then stops and resets the app's game and returns null in
 * place of a new screen.
 */
import javax.microedition.lcdui.Displayable;

class DelayedNavigation extends ScreenTask {
    private final XBox app;

    DelayedNavigation(XBox app) {
        this.app = app;
    }

    @Override
    public Displayable createScreen() {
        try {
            Thread.sleep(500);
        } catch (Exception ignored) {
        }
        app.game.stop();
        app.game.reset();
        return null;
    }
}
