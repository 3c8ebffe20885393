import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Places a container's items and moves the focus between them. This base stacks the items top to
 * bottom, one per line. A border (RectBorder, RoundRectBorder) is a Layout that only paints
 * itself around a box.
 */
public class Layout implements Persistable {

    public ItemContainer container;
    /** Index of the focused item, -1 for none. */
    public int focusIndex = -1;
    /** 3 when the container has focusable items, else 0 (the container's appearance mode). */
    public int focusMode;
    /** The next layout focuses the first focusable item. */
    public boolean focusPending = true;
    public int hGap, vGap, maxWidth, totalHeight, period, thickness;

    /** Places the items of owner (an ItemContainer) for lines of the given widths. */
    protected void layoutItems(FormItem owner, int firstLineWidth, int lineWidth) {
        container = (ItemContainer) owner;
        FormItem[] items = container.getItems();
        maxWidth = 0;
        totalHeight = 0;
        focusMode = 0;
        for (int i = 0; i < items.length; i++) {
            FormItem item = items[i];
            // The width is measured again after the possible focus change, so the position uses
            // the width the item has then.
            item.measureWidth(lineWidth, lineWidth);
            if (item.focusable != 0) {
                focusMode = 3;
                // selectItem clears focusPending, so only the first focusable item gets the focus.
                if (focusPending) {
                    focusItem(i, item);
                }
            }
            int w = item.measureWidth(lineWidth, lineWidth);
            // The low two flag bits give the alignment: 3 centres, 2 aligns right, anything else
            // aligns left. With lineWidth 100 and w 40, centre gives x 30 and right gives x 60.
            int align = item.getFlags() & 3;
            item.x = align == 3 ? (lineWidth - w) / 2 : align == 2 ? lineWidth - w : 0;
            item.y = totalHeight;
            // Each item is followed by vGap, and the last gap is taken off below: three items of
            // height 10 with a gap of 2 total 34.
            totalHeight += item.measureHeight(lineWidth, lineWidth) + vGap;
            maxWidth = Math.max(maxWidth, w);
        }
        if (items.length > 0) {
            totalHeight -= vGap;
        }
    }

    protected void paint(FormItem owner, int x, int y, int left, int right, Graphics g) {
        FormItem[] items = ((ItemContainer) owner).getItems();
        // The clip is saved once and restored after each painted item, because painting an item
        // may change it.
        int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
        for (int i = 0; i < items.length; i++) {
            int itemX = x + items[i].x;
            paintOffset(items[i], i, itemX, y + items[i].y, Math.max(left, itemX),
                    Math.min(right, itemX + items[i].width), clipX, clipY, clipWidth, clipHeight, g);
        }
    }

    /** Paints one item at x, y when it meets the clip, then restores the clip. */
    protected void paintOffset(FormItem item, int index, int x, int y, int left, int right,
            int clipX, int clipY, int clipWidth, int clipHeight, Graphics g) {
        // Only the vertical extent is tested. Items wholly above or below the clip are not
        // painted.
        if (y < clipY + clipHeight && y + item.height > clipY) {
            item.paint(x, y, left, right, g);
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    /** Paints a border of thickness pixels inside the box; the base paints none. */
    public void paintBorder(int left, int top, int width, int height, Graphics g) {
    }

    /**
     * Moves the focus for the game action dir; returns the newly focused item, or null when the
     * focus stays (no item that way, or the next one starts below the viewport).
     */
    protected FormItem traverse(int keyCode, int dir) {
        FormItem[] items = container.getItems();
        // Only UP and DOWN move the focus, and without wrapping. Any other action returns null.
        FormItem pick = dir == Canvas.UP || dir == Canvas.DOWN ? findNextItem(items, dir == Canvas.DOWN, 1, false) : null;
        ScreenBase screen = getScreen();
        // On DOWN, the focus stays when the next item's top is below the viewport height.
        if (pick == null || dir == Canvas.DOWN && screen != null
                && pick.y + container.getScrollOffset() > screen.getViewportHeight()) {
            return null;
        }
        for (int i = 0; i < items.length; i++) {
            if (items[i] == pick) {
                selectItem(i, pick, dir);
            }
        }
        return pick;
    }

    /** The focusable item offset or more places after (forward) or before the focused one. */
    protected FormItem findNextItem(FormItem[] items, boolean forward, int offset, boolean wrap) {
        int n = items.length;
        // k runs up to n, so with wrap the search can come back to the focused item itself.
        for (int k = offset; k <= n; k++) {
            int i = focusIndex + (forward ? k : -k);
            if (wrap) {
                // The double modulo keeps negative indexes in range: -1 with n 4 gives 3, and 4
                // gives 0.
                i = (i % n + n) % n;
            } else if (i < 0 || i >= n) {
                return null;
            }
            if (items[i].focusable != 0) {
                return items[i];
            }
        }
        return null;
    }

    /** Moves the focus to item at index; it shows as focused while its container is focused. */
    protected void selectItem(int index, FormItem item, int dir) {
        FormItem[] items = container.getItems();
        // The old item loses the focus only when it is a different item.
        if (focusIndex >= 0 && focusIndex < items.length && items[focusIndex] != item) {
            items[focusIndex].setFocus(false, dir);
        }
        focusIndex = index;
        focusPending = false;
        // The item shows as focused only when its container has the focus or is top-level.
        if (container.focused || container.parent == null) {
            item.setFocus(true, dir);
        }
    }

    protected void focusItem(int index, FormItem item) {
        selectItem(index, item, 0);
    }

    public ScreenBase getScreen() {
        return container == null ? null : container.getScreen();
    }

    protected void onStyleApplied(ItemStyle style) {
    }

    /** One animation step; true while the layout moves its items. */
    public boolean step() {
        return false;
    }

    public void readFrom(DataInputStream in) throws IOException {
        hGap = in.readInt();
        vGap = in.readInt();
        period = in.readInt();
        thickness = in.readInt();
    }

    public void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(hGap);
        out.writeInt(vGap);
        out.writeInt(period);
        out.writeInt(thickness);
    }
}
