/*
 * Draws a vertical scroll indicator whose offset and length come from the visible step and the
 * total extent, and fades it out over later ticks once it stops moving. updateScroll recomputes
 * the geometry and the layout, and fadeTick then dims the cached pixels until they are invisible
 * or the geometry changes again.
 */
import javax.microedition.lcdui.Graphics;

public class ScrollBar extends FormItem {

    protected int barColor;
    protected int barWidth = 2;
    protected boolean autoScroll = true;
    protected int offsetY;
    protected int barHeight;
    protected int position;
    private int alpha = 255;
    private boolean active;
    protected boolean fadeEnabled;
    private int step;
    private int total;

    public ScrollBar() {
    }

    public ScrollBar(ItemStyle useStyle) {
        super(useStyle);
    }

    public int updateScroll(int selectedIndex, int step, int total, int availableHeight,
                             int viewportY, int viewportHeight, int containerWidth, 
                             int containerHeight) {
        this.total = total;
        this.step = step;
        // When the visible step covers the whole total there is nothing to scroll: the bar is
        // hidden, paint draws nothing and the reported height is 0.
        if (step >= total) {
            active = false;
            return 0;
        }

        int oldY = offsetY;
        int oldHeight = barHeight;

        active = true;
        position = step;
        // For example step 50, total 200 and availableHeight 100 give offsetY -25 and barHeight
        // 2500/200 = 12, because integer division drops the fraction.
        offsetY = -availableHeight * step / total;
        barHeight = step * step / total;
        // Layout runs again only if it has not been done yet or the position has changed since the
        // last layout.
        if (!layoutDone || position != layoutKey) {
            doLayout(selectedIndex, selectedIndex);
        }
        layoutKey = position;

        // wake up
        if ((oldY != offsetY) || (oldHeight != barHeight)) {
            rgbData = null;
            currentAlpha = alpha;
        }

        return layoutHeight;
    }

    public void resetAlpha() {
        currentAlpha = alpha;
    }

    public boolean fadeTick() {
        boolean refresh = false;
        int[] colors = rgbData;
        if (fadeEnabled && colors != null && currentAlpha > 0) {
            // Opacity drops by 10 per tick. From 255 it reaches 5 after 25 ticks and is clamped to
            // 0 on the 26th, which leaves the pixels unchanged; after that the method stops
            // dimming.
            currentAlpha -= 10;
            if (currentAlpha <= 0) {
                currentAlpha = 0;
            } else {
                int opacity = currentAlpha << 24;
                for (int i = 0; i < colors.length; i++) {
                    colors[i] = (colors[i] & 0x00FFFFFF) | opacity;
                }
            }
            refresh = true;
        }
        refresh |= super.fadeTick();
        return refresh;
    }

    protected void computeSize(int availWidth, int availHeight) {
        contentWidth = barWidth;
        // Content height is the position minus the vertical margins, the padding and twice the
        // border width.
        contentHeight = position - (marginTop + marginBottom + paddingTop + paddingBottom + (borderWidth << 1));
    }

    public void paint(int l, int t, int w, int h, Graphics g) {
        if (!active) {
            return;
        }
        super.paint(l, t, w, h, g);
    }

    protected void paintContent(int l, int t, int w, int h, Graphics g) {
        g.setColor(barColor);
        // paint bar here.
        g.fillRect(l, t + offsetY, barWidth, barHeight);
    }

    protected String getTagName() {
        return "scrollbar";
    }

    public void loadAttributes(ItemStyle style) {
        super.loadAttributes(style);
        Integer temp = style.getInteger(119);
        if (temp != null) {
            barWidth = temp.intValue();
        }

        temp = style.getInteger(120);
        if (temp != null) {
            barColor = temp.intValue();
        }

        temp = style.getInteger(31);
        if (temp != null) {
            alpha = temp.intValue();
        }

        Boolean btemp = style.getBoolean(303);
        if (btemp != null) {
            fadeEnabled = btemp.booleanValue();
        }
    }
}
