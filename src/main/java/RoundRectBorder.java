/*
 * Paints a rounded-rectangle border in a given colour, thickness and corner arc size, nested in
 * the same way as the square border, and serialises the arcs and the colour after the base
 * layout's fields.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class RoundRectBorder extends Layout {

    protected int color;
    private int arcWidth;
    private int arcHeight;

    public RoundRectBorder(final int borderColor, final int thickness, int arcW, int arcH) {
        this.color = borderColor;
        this.thickness = thickness;
        this.arcWidth = arcW;
        this.arcHeight = arcH;
    }

    public void paintBorder(final int left, final int top, int width, int height,
            final Graphics g) {
        g.setColor(color);
        // Sizes drop by one because drawRoundRect spans width+1 by height+1 pixels.
        width--;
        height--;
        g.drawRoundRect(left, top, width, height, arcWidth, arcHeight);

        if (thickness > 1) {
            // Each inner outline is inset by i on each side, so its width shrinks by 2i while the
            // arcs keep their size.
            for (int i = thickness - 1; i > 0; i--) {
                int l = left + i;
                int t = top + i;
                int w = width - 2 * i;
                int h = height - 2 * i;
                g.drawRoundRect(l, t, w, h, arcWidth, arcHeight);
            }
        }
    }
    
    public RoundRectBorder() {
        
    }
    
    public void readFrom(final DataInputStream in) throws IOException {
        super.readFrom(in);
        // Reads arc height, arc width, then colour, the same order writeTo writes them in;
        // changing one order without the other corrupts stored layouts.
        arcHeight = in.readInt();
        arcWidth = in.readInt();
        color = in.readInt();
    }
    
    public void writeTo(final DataOutputStream out) throws IOException {
        super.writeTo(out);
        out.writeInt(arcHeight);
        out.writeInt(arcWidth);
        out.writeInt(color);
    }
}
