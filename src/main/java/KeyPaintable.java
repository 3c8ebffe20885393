import javax.microedition.lcdui.Graphics;

/**
 * Interface implemented by UI elements that handle key input.
 */
public interface KeyPaintable {
    /** Paint the UI element. */
    void paint(Graphics g);

    /** The specified key was pressed. */
    void keyPressed(int code);

    /** The specified key has been kept pressed for a long time. */
    void keyRepeated(int code);

    /** The specified key was released. */
    void keyReleased(int code);
}
