import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A background: fills an item's box (style key FormItem.KEY_BACKGROUND).
 */
public abstract class Shape implements Persistable {

    public abstract void paintRect(int x, int y, int width, int height, Graphics g);

    /** Drops anything cached for an earlier size. */
    public void reset() {
    }

    /**
     * Stores nothing by default, so a subclass with fields must override both readFrom and
     * writeTo.
     */
    public void readFrom(DataInputStream in) throws IOException {
    }

    public void writeTo(DataOutputStream out) throws IOException {
    }
}
