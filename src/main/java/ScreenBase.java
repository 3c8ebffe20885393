import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

/**
 * The Canvas every screen is: a title bar, an optional header, then the content area with the
 * item container (and a ScrollBar while it is taller than the area). A key goes to the focused
 * item, then moves the focus; FIRE left over runs the focused item's command, UP and DOWN left
 * over scroll. Commands are the platform's: soft keys and its menu.
 */
public class ScreenBase extends Canvas {

    protected ItemStyle style;
    /** The items; null for a canvas screen without items. */
    protected ItemContainer container;
    protected TextItem titleItem = new TextItem(null, null, CommandTypes.titleStyle);
    protected FormItem header;
    protected ScrollBar scrollBar = new ScrollBar(CommandTypes.scrollBarStyle);
    /** Top left of the content area, and where its content is drawn (scrolled). */
    public int contentX, contentY, offsetX, offsetY;
    protected CommandListener listener;
    protected Vector itemCommands;
    /**
     * Count of running commands: each setBusy(true) needs a matching false, or input stays locked.
     */
    private int busy;

    /** withContainer false: the subclass sets container itself. */
    public ScreenBase(String title, ItemStyle style, boolean withContainer) {
        this.style = style;
        titleItem.owner = this;
        scrollBar.owner = this;
        if (withContainer) {
            container = new ItemContainer(null, style);
            container.owner = this;
        }
        setTitle(title);
    }

    public void setTitle(String title) {
        super.setTitle(title);
        titleItem.setText(title);
    }

    public void setHeader(FormItem item) {
        if (item != null) {
            item.owner = this;
        }
        header = item;
        repaint();
    }

    public void setCommandListener(CommandListener l) {
        listener = l;
        super.setCommandListener(l);
    }

    /** Shows the commands of item; the first is the one FIRE runs on a focused item. */
    protected void setItemCommands(Vector commands, FormItem item) {
        itemCommands = commands;
        // A null vector adds no commands, but it still replaces the list FIRE uses.
        for (int i = 0; commands != null && i < commands.size(); i++) {
            addCommand((Command) commands.elementAt(i));
        }
    }

    protected Command getCommandFor(FormItem item) {
        // Ignores item: the first of the commands last set serves any focused item.
        return itemCommands == null || itemCommands.size() == 0 ? null : (Command) itemCommands.elementAt(0);
    }

    synchronized void setBusy(boolean on) {
        busy += on ? 1 : -1;
    }

    /** True while a command runs (through CommandHandler). */
    public boolean isBusy() {
        return busy > 0;
    }

    /** The menu is the platform's own, which a canvas never sees. */
    public boolean isMenuOpened() {
        return false;
    }

    public boolean isInputLocked() {
        return isBusy();
    }

    public int getScreenHeight() {
        return getHeight();
    }

    public int computeCanvasWidth() {
        return getWidth();
    }

    /** Height of the content area: the screen less the title bar and header. */
    public int computeCanvasHeight() {
        int w = getWidth();
        // The title bar takes room only while its text is non-null, the same test paint uses.
        return getHeight() - (titleItem.getText() == null ? 0 : titleItem.measureHeight(w, w))
                - (header == null ? 0 : header.measureHeight(w, w));
    }

    public int getContentWidth() {
        return computeCanvasWidth();
    }

    public int getContentHeight() {
        return computeCanvasHeight();
    }

    public int getViewportHeight() {
        return computeCanvasHeight();
    }

    /** Lays out the content, narrower by the scroll bar when it is too tall; returns the viewport height. */
    int layoutScreen() {
        int w = getWidth();
        int viewport = computeCanvasHeight();
        contentX = 0;
        // The content area fills the bottom of the screen, below the title and header.
        contentY = getHeight() - viewport;
        if (container != null) {
            int narrow = w - scrollBar.measureWidth(w, w);
            // Tries the width of the last layout if that was the narrow one, otherwise the full
            // width.
            int cw = container.layoutKey == narrow ? narrow : w;
            // Narrow only when the content is taller than the viewport, which leaves room for the
            // scroll bar.
            int fit = container.measureHeight(cw, cw) > viewport ? narrow : w;
            if (fit != cw) {
                // Lays out again only when the chosen width differs from the one just measured.
                container.measureHeight(fit, fit);
            }
            // Keeps the offset between viewport minus content height and 0. For example, viewport
            // 200 with content 500 keeps it in -300..0. Content shorter than the viewport always
            // gets 0.
            container.scrollOffset = Math.max(Math.min(0, viewport - container.height), Math.min(0, container.scrollOffset));
        }
        offsetX = contentX;
        // The offset is zero or negative, so content moves up as the view scrolls down.
        offsetY = contentY + (container == null ? 0 : container.scrollOffset);
        return viewport;
    }

    public void paint(Graphics g) {
        // Lays out first, so contentY and the offsets are current for this frame.
        int w = getWidth(), h = getHeight(), viewport = layoutScreen();
        Shape background = style == null ? null : (Shape) style.getObject(FormItem.KEY_BACKGROUND);
        // A white fill goes under any background shape.
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, w, h);
        if (background != null) {
            background.paintRect(0, 0, w, h, g);
        }
        if (titleItem.getText() != null) {
            titleItem.paint(0, 0, 0, w, g);
        }
        if (header != null) {
            // The header sits directly above the content area.
            header.paint(0, contentY - header.height, 0, w, g);
        }
        // Content is clipped to the content area; the full clip is restored before the scroll bar.
        g.clipRect(contentX, contentY, w, viewport);
        drawContent(g);
        g.setClip(0, 0, w, h);
        // Same test as the narrowing in layoutScreen, so the bar fits the space left for it.
        if (container != null && container.height > viewport) {
            scrollBar.updateScroll(w, viewport, container.height, container.scrollOffset, 0, viewport, w, h);
            scrollBar.paint(w - scrollBar.width, contentY, w - scrollBar.width, w, g);
        }
    }

    /** Paints the content area's content; its origin is offsetX, offsetY. */
    protected void drawContent(Graphics g) {
        if (container != null) {
            container.paint(offsetX, offsetY, offsetX, offsetX + container.width, g);
        }
    }

    public void keyPressed(int keyCode) {
        handleKeyAction(keyCode, getGameAction(keyCode));
    }

    /** A held UP or DOWN repeats. */
    public void keyRepeated(int keyCode) {
        int action = getGameAction(keyCode);
        if (action == UP || action == DOWN) {
            handleKeyAction(keyCode, action);
        }
    }

    public void keyReleased(int keyCode) {
        if (container != null && container.onKeyReleased(keyCode, getGameAction(keyCode))) {
            repaint();
        }
    }

    /** Returns true if the key was used. */
    protected boolean handleKeyAction(int keyCode, int gameAction) {
        if (container == null) {
            return false;
        }
        // The viewport is measured before traverse; the key scrolling below uses it.
        int viewport = layoutScreen();
        boolean used = container.traverse(keyCode, gameAction);
        if (used) {
            // Traverse can change focus and sizes, so the layout is redone before scrolling to the
            // focus.
            scrollToFocus(layoutScreen());
        } else if (gameAction == FIRE) {
            Command command = getFocusedItem() == null ? null : getCommandFor(getFocusedItem());
            if (command != null && listener != null) {
                listener.commandAction(command, this);
            }
            // FIRE counts as used whenever a command exists, even with no listener set.
            used = command != null;
        } else if (gameAction == UP || gameAction == DOWN) {
            int old = container.scrollOffset;
            // Scrolls by a third of the viewport: 240 high gives 80 pixels. UP moves the offset
            // toward 0.
            container.scrollOffset += gameAction == UP ? viewport / 3 : -viewport / 3;
            // Clamps again, so at either end the key counts as used only if the offset moved.
            layoutScreen();
            used = old != container.scrollOffset;
        }
        // Repaints even when the key went unused.
        repaint();
        return used;
    }

    /** Scrolls so that the focused item (or the part it asks for) is in view, its top first. */
    private void scrollToFocus(int viewport) {
        int top = 0;
        FormItem item = container, next;
        // Walks down nested containers to the innermost focused item, adding each level's content
        // top and item y.
        while (item instanceof ItemContainer && (next = ((ItemContainer) item).getFocusedItem()) != null) {
            top += item.contentTop + next.y;
            item = next;
        }
        // Nothing is focused, so there is nothing to scroll to.
        if (item == container) {
            return;
        }
        int bottom = top + item.height;
        // A positive th marks the part of the item to keep in view instead of the whole item.
        if (item.th > 0) {
            top += item.contentTop + item.ty;
            bottom = top + item.th;
        }
        // Bottom first, then top, so a part taller than the viewport ends with its top in view.
        if (bottom + container.scrollOffset > viewport) {
            // For example, viewport 200 and bottom 260 give an offset of -60.
            container.scrollOffset = viewport - bottom;
        }
        if (top + container.scrollOffset < 0) {
            container.scrollOffset = -top;
        }
    }

    /** A press focuses the item under it; a press on the focused item acts as FIRE. */
    protected void pointerPressed(int x, int y) {
        // Presses on the title or header are ignored.
        if (container != null && y >= contentY) {
            layoutScreen();
            // A false answer is taken as a press on the focused item, which then fires.
            if (!container.onPointerEvent(x - offsetX, y - offsetY)) {
                handleKeyAction(0, FIRE);
            }
            repaint();
        }
    }

    public int getSelectedIndex() {
        // -1 when the screen has no items.
        return container == null ? -1 : container.itemLayout.focusIndex;
    }

    public FormItem getFocusedItem() {
        return container == null ? null : container.getFocusedItem();
    }

    public void focus(FormItem item) {
        // Needs a container; on a screen without one this throws NullPointerException.
        container.focus(item);
    }

    /** Lays the content out again and repaints. */
    public void refresh() {
        if (container != null) {
            container.requestLayout();
        }
        repaint();
    }

    public void deleteAll() {
        if (container != null) {
            container.clear();
        }
        repaint();
    }

    protected void showNotify() {
        if (container != null) {
            container.onShow();
            // Animation runs only while the screen is shown; hideNotify removes what this adds.
            AnimationScheduler.add(container);
        }
    }

    protected void hideNotify() {
        if (container != null) {
            container.onHide();
            AnimationScheduler.remove(container);
        }
    }
}
