/*
 * Paints a rectangular border in a given colour and thickness, and serialises the colour after the
 * base layout's fields.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class RectBorder extends Layout {

    protected int color;

    public RectBorder(final int borderColor, final int thickness) {
        this.color = borderColor;
        this.thickness = thickness;
    }

    public void paintBorder(final int left, final int top, int width, int height,
                          final Graphics g) {
        // drawRect covers width+1 by height+1 pixels, so both sizes are reduced first to keep the
        // outline inside the box.
        width--;
        height--;
        g.setColor(color);
        g.drawRect(left, top, width, height);

        if (thickness > 1) {
            // Each further rectangle is inset by i on every side; with thickness 3 and a reduced
            // width of 9, the widths drawn are 9, then 5, then 7.
            for (int i = thickness - 1; i > 0; i--) {
                int l = left + i;
                int t = top + i;
                int w = width - (i << 1);
                int h = height - (i << 1);
                g.drawRect(l, t, w, h);
            }
        }
    }
    
    public RectBorder() {
        
    }
    
    public void readFrom(final DataInputStream in) throws IOException {
        super.readFrom(in);
        color = in.readInt();
    }
    
    public void writeTo(final DataOutputStream out) throws IOException {
        super.writeTo(out);
        out.writeInt(color);
    }
}
