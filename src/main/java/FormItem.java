import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Base of every item: a box of margin, border and padding around an optional label and the
 * content a subclass measures in computeSize and draws in paintContent. The style is applied
 * lazily, at the first layout after it is set.
 */
public class FormItem {

    /** Style keys: the style used while focused, the background Shape, the border Layout. */
    public static final int KEY_FOCUS = 1;
    public static final int KEY_BACKGROUND = 2;
    public static final int KEY_BORDER = 3;

    public int x, y, width, height;
    public int contentWidth, contentHeight, prefWidth, prefHeight;
    /** Offset of the content (after margin, border, padding and a label line) in the box. */
    public int contentLeft, contentTop;
    public String label;
    /** MIDP layout flags (getFlags): 3 centre, 2 right, 0x100/0x200 new line before/after, 0x800 expand. */
    public int layout;
    public boolean centered, rightAligned, stretch;
    public int textAnchor;
    /** The appearance mode: 0 plain (not focusable), 1 link, 2 button, 3 interactive. */
    public int focusable;
    public boolean focused;
    public boolean traversable = true;
    /** The screen this item is on (set on the top item), and the container holding it. */
    public ScreenBase owner;
    public FormItem parent;
    public ItemStyle currentStyle;
    protected ItemStyle plainStyle;
    protected boolean styled;
    public int marginLeft, marginTop, marginRight, marginBottom;
    public int paddingLeft, paddingTop, paddingRight, paddingBottom, borderWidth;
    protected Shape background;
    protected Layout border;
    public int gap = 2, lineSpacing, fixedWidth, fixedHeight;
    public boolean shown, visible;
    /** Part of the content to keep in view (th 0: the whole item). */
    public int tx, ty, tw, th;
    public boolean layoutDone;
    public int layoutKey, layoutHeight;
    public int[] rgbData;
    public int currentAlpha = 255;

    public FormItem() {
    }

    public FormItem(ItemStyle style) {
        currentStyle = style;
    }

    public FormItem(String label, int layout, int appearanceMode, ItemStyle style) {
        this.label = label;
        this.layout = layout;
        this.focusable = appearanceMode;
        currentStyle = style;
    }

    public int getFlags() {
        return layout;
    }

    public void setFlags(int flags) {
        // The layout stays valid only if the flags are unchanged; &= never sets it back to true.
        layoutDone &= flags == layout;
        layout = flags;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
        requestLayout();
    }

    public void setItemMode(int mode) {
        focusable = mode;
        requestLayout();
    }

    public void setAppearanceMode(int mode) {
        setItemMode(mode);
    }

    /** Takes the style at the next layout. */
    public void setStyle(ItemStyle style) {
        currentStyle = style;
        styled = false;
        requestLayout();
    }

    public void applyStyle(ItemStyle style) {
        loadAttributes(style);
        applyAttributes(style);
        onStyleApplied(style);
    }

    /** Reads the box metrics, layout flags, background and border of the style. */
    public void loadAttributes(ItemStyle style) {
        currentStyle = style;
        styled = true;
        marginLeft = style.marginLeft;
        marginTop = style.marginTop;
        marginRight = style.marginRight;
        marginBottom = style.marginBottom;
        paddingLeft = style.paddingLeft;
        paddingTop = style.paddingTop;
        paddingRight = style.paddingRight;
        paddingBottom = style.paddingTop;
        borderWidth = style.borderWidth;
        // Anchor 0 keeps the flags given to the constructor or setFlags.
        if (style.anchor != 0) {
            layout = style.anchor;
        }
        // The values must be a Shape and a Layout, or the casts throw.
        background = (Shape) style.getObject(KEY_BACKGROUND);
        border = (Layout) style.getObject(KEY_BORDER);
    }

    protected void applyAttributes(ItemStyle style) {
    }

    protected void onStyleApplied(ItemStyle style) {
    }

    protected Font getLabelFont() {
        return currentStyle != null && currentStyle.font != null ? currentStyle.font : Font.getDefaultFont();
    }

    /** Sets contentWidth and contentHeight for the given widths of the first and later lines. */
    protected void computeSize(int firstLineWidth, int lineWidth) {
    }

    /** Outer width for the given widths, laying the item out when needed. */
    public int measureWidth(int firstLineWidth, int lineWidth) {
        // firstLineWidth is not part of the key, so a change in it alone reuses the old layout.
        if (!layoutDone || !styled || layoutKey != lineWidth) {
            doLayout(firstLineWidth, lineWidth);
        }
        return width;
    }

    public int measureHeight(int firstLineWidth, int lineWidth) {
        measureWidth(firstLineWidth, lineWidth);
        return height;
    }

    /**
     * Lays the item out: a label no wider than half the line stands before the content's first
     * line, a wider one on its own line above it. An expanding item takes the whole line.
     */
    protected void doLayout(int firstLineWidth, int lineWidth) {
        if (!styled && currentStyle != null) {
            // The style is applied here, once per setStyle, so setting one is cheap.
            applyStyle(currentStyle);
        }
        // Only the low two bits align: 3 centre, 2 right.
        centered = (layout & 3) == 3;
        rightAligned = (layout & 3) == 2;
        stretch = (layout & 0x800) != 0;
        textAnchor = layout;
        int chromeW = marginLeft + marginRight + paddingLeft + paddingRight + 2 * borderWidth;
        int chromeH = marginTop + marginBottom + paddingTop + paddingBottom + 2 * borderWidth;
        int avail = lineWidth - chromeW;
        int lw = 0, lh = 0;
        boolean inline = false;
        if (label != null) {
            lw = getLabelFont().stringWidth(label) + gap;
            lh = getLabelFont().getHeight();
            // Example: avail 100: a label 50 wide with its gap stands inline, one 51 wide goes
            // above.
            inline = lw <= avail / 2;
        }
        contentWidth = 0;
        contentHeight = 0;
        // Inline, the first line loses the label's width; later lines keep the full width.
        computeSize(inline ? avail - lw : avail, avail);
        contentLeft = marginLeft + borderWidth + paddingLeft;
        contentTop = marginTop + borderWidth + paddingTop + (label != null && !inline ? lh : 0);
        int w = inline ? lw + contentWidth : Math.max(lw, contentWidth);
        // An expanding item takes the whole line; any other is capped at the line.
        width = stretch ? lineWidth : Math.min(lineWidth, w + chromeW);
        // Inline, the taller of label and content; otherwise the label line is stacked above the
        // content.
        height = (inline ? Math.max(lh, contentHeight) : lh + contentHeight) + chromeH;
        layoutHeight = height;
        layoutKey = lineWidth;
        layoutDone = true;
    }

    /** Marks this item and its containers for a new layout and repaints the screen. */
    public void requestLayout() {
        // Every container up the chain lays out again, and the screen repaints once.
        for (FormItem p = this; p != null; p = p.parent) {
            p.layoutDone = false;
        }
        requestRepaint();
    }

    public void requestRepaint() {
        ScreenBase screen = getScreen();
        if (screen != null) {
            screen.repaint();
        }
    }

    protected void notifyStateChanged() {
        requestRepaint();
    }

    public ScreenBase getScreen() {
        FormItem p = this;
        // Only the top item has an owner, so the walk climbs to it; an item on no screen gives
        // null, and requestRepaint does nothing.
        while (p.owner == null && p.parent != null) {
            p = p.parent;
        }
        return p.owner;
    }

    protected void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** Draws the item with its box's top left at x, y; left and right bound its line. */
    public void draw(int x, int y, int left, int right, Graphics g) {
        paint(x, y, left, right, g);
    }

    protected void paint(int x, int y, int left, int right, Graphics g) {
        int bx = x + marginLeft, by = y + marginTop;
        // The background and border cover the box inside the margin.
        int bw = width - marginLeft - marginRight, bh = height - marginTop - marginBottom;
        if (background != null) {
            background.paintRect(bx, by, bw, bh, g);
        }
        if (border != null) {
            border.paintBorder(bx, by, bw, bh, g);
        } else if (focused && (currentStyle == null || currentStyle.getObject(KEY_FOCUS) == null)) {
            // no focus style: a plain frame shows the focus
            g.setColor(currentStyle == null ? 0 : currentStyle.getColor());
            g.drawRect(bx, by, bw - 1, bh - 1);
        }
        int cx = x + contentLeft;
        int cy = y + contentTop;
        g.setFont(getLabelFont());
        g.setColor(currentStyle == null ? 0 : currentStyle.getColor());
        if (label != null) {
            // a label wider than the line is cut at the box
            int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
            g.clipRect(cx, y, width - contentLeft - marginRight - borderWidth - paddingRight, height);
            g.drawString(label, cx, y + marginTop + borderWidth + paddingTop, Graphics.TOP | Graphics.LEFT);
            // The clip is restored so the content is not cut by the label's clip.
            g.setClip(clipX, clipY, clipWidth, clipHeight);
            // cy equals the label's top only when the label is inline (contentTop has no label
            // line), so the content then starts after it.
            if (cy == y + marginTop + borderWidth + paddingTop) {
                cx += getLabelFont().stringWidth(label) + gap;
            }
        }
        // left and right are narrowed to the content area inside margin, border and padding.
        paintContent(cx, cy, left + contentLeft, right - marginRight - borderWidth - paddingRight, g);
    }

    /** Draws the content: its first line starts at x, later lines at left; right ends the line. */
    protected void paintContent(int x, int y, int left, int right, Graphics g) {
    }

    /** Gives the item the focus (with its focus style) or takes it away (back to its style). */
    public void setFocus(boolean on, int direction) {
        // A repeated call does nothing, so plainStyle is never overwritten by the focus style.
        if (on == focused) {
            return;
        }
        if (on) {
            ItemStyle focusStyle = currentStyle == null ? null : (ItemStyle) currentStyle.getObject(KEY_FOCUS);
            // plainStyle keeps the style from before the focus, for defocus to restore.
            plainStyle = resolveStyle(focusStyle, direction);
        } else {
            defocus(plainStyle);
        }
        requestRepaint();
    }

    /** Focuses the item with the given style; returns the style it had. */
    protected ItemStyle resolveStyle(ItemStyle focusStyle, int direction) {
        ItemStyle old = currentStyle;
        focused = true;
        if (focusStyle != null) {
            // setStyle asks for a new layout, since a focus style may change the size.
            setStyle(focusStyle);
        }
        return old;
    }

    protected void defocus(ItemStyle original) {
        focused = false;
        // The style is set only if it differs, so an unchanged style costs no layout.
        if (original != null && original != currentStyle) {
            setStyle(original);
        }
    }

    /** A key press (gameAction from Canvas.getGameAction); true if the item used it. */
    protected boolean traverse(int keyCode, int gameAction) {
        return false;
    }

    protected boolean onKeyReleased(int keyCode, int gameAction) {
        return false;
    }

    /** A pointer press at x, y in the item's box; true if the item used it. */
    protected boolean onPointerEvent(int x, int y) {
        return false;
    }

    /** One animation tick; true if the item must be repainted. */
    public boolean animate() {
        return false;
    }

    /** One animation tick at time; the item adds the areas to repaint to bounds. */
    public void update(long time, BoundsTracker bounds) {
    }

    public boolean fadeTick() {
        return false;
    }

    protected void repaintArea(BoundsTracker bounds, int x, int y, int width, int height) {
        // x and y are relative to the item; bounds takes them at the item's position.
        bounds.include(this.x + x, this.y + y, width, height);
    }

    protected void onShow() {
        shown = true;
    }

    protected void onHide() {
        shown = false;
    }

    protected void onAdd() {
    }

    protected void onRemove() {
    }
}
