/*
 * Base for text drawing tied to an ItemStyle. It measures with the style's font or the platform
 * default and wraps text through TextWrapper. It also lays out lines one lineHeight apart, while
 * subclasses do the actual drawing in drawText. paintBackground repaints the item's whole area
 * only when isFilled returns true, which it never does here. The persistence methods read and
 * write nothing, and the style is transient, so it must be set again after loading.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class TextRenderer implements Persistable {

    protected transient ItemStyle style;

    public TextRenderer() {
    }

    public void setStyle(ItemStyle style) {

        this.style = style;
    }

    public boolean isFilled() {
        return false;
    }

    /**
     * With isFilled false, this does nothing; a subclass that returns true gets the item's full
     * width and height repainted through the tracker.
     */
    public void paintBackground(FormItem item, long itemOffset, BoundsTracker tracker) {

        if (isFilled()) {
            item.repaintArea(tracker, 0, 0, item.width, item.height);
        }

    }

    /**
     * Each line is drawn at the running y, which grows by lineHeight per line. Right and centred
     * lines are placed from right and from the middle of left to right, so only left-aligned lines
     * use x. For example, left 10 and right 110 centre every line on 60.
     */
    public void drawLines(String[] lines, int len, int x, int y, int left, int right, int lineHeight, int height, int alignFlags, Graphics g) {
        boolean alignRight = false;
        boolean alignCenter = false;
        int centerX = 0;

        // both bits set means centered, bit 2 alone means right aligned
        if ((alignFlags & 3) == 3) {
            alignCenter = true;
            centerX = left + (right - left) / 2;
        } else if ((alignFlags & 2) == 2) {
            alignRight = true;
        }
        

        for (int pos = 0; pos < lines.length; pos++) {
            String line = lines[pos];

            int drawX = x;
            int drawY = y;

            int drawAlign;
            if (alignRight) {

                drawX = right;
                drawAlign = Graphics.TOP | Graphics.RIGHT;

            } else if (alignCenter) {

                drawX = centerX;
                drawAlign = Graphics.TOP | Graphics.HCENTER;

            } else {

                drawAlign = Graphics.TOP | Graphics.LEFT;
            }

            
            drawText(line, len, drawX, drawY, drawAlign, g);
            // following lines start at the left edge
            x = left;
            y += lineHeight;
        }
    }


    public abstract void drawText(String s, int len, int x, int y, int anchor, Graphics g);

    public void onShown() {

    }

    public void onHidden() {

    }


    public int getTextWidth(String text) {

        return getFont().stringWidth(text);
    }

    public int getTextHeight() {

        return getFont().getHeight();
    }

    /**
     * Falls back to the default font when there is no style or the style has no font, so measuring
     * never needs a style.
     */
    protected Font getFont() {

        if (style != null && style.font != null) {
            return style.font;
        } else {
            return Font.getDefaultFont();
        }

    }

    public String[] wrapText(String str, Font font, int max_width, int position) {

        return TextWrapper.wrap(str, font, max_width, position);
    }

    public void readFrom(DataInputStream input) throws IOException {

    }

    public void writeTo(DataOutputStream output) throws IOException {

    }
}
