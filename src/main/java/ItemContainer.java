/*
 * Groups child FormItems into one item: an ItemList holds the children, and a Layout sizes,
 * places, paints and focuses them. Adding or clearing children calls their add, show, hide and
 * remove hooks to match whether this container is shown, then asks for a new layout. Keys and
 * pointer presses go to the focused child first and then to the layout. Focus, animation, update
 * and show/hide calls are passed down to the children. Access to the list is synchronized on this
 * container, and loops run over a getItems snapshot.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * An item that holds items and places them through its Layout: a copy of its style's layout, or
 * the base Layout (one item per line). Keys go to the focused item first, then move the focus.
 */
public class ItemContainer extends FormItem {

    protected ItemList items = new ItemList();
    /**
     * Starts as the base Layout, which puts one item per line. onStyleApplied may replace it with
     * a copy of a style's layout, and its container field must always point back here.
     */
    protected Layout itemLayout = new Layout();
    /** How far a screen's container is scrolled up: 0 or negative. */
    public int scrollOffset;

    public ItemContainer(String label, ItemStyle style) {
        super(label, 0, 0, style);
        // The layout calls back through container (getItems, focused, parent), so this link is set
        // before any layout runs.
        itemLayout.container = this;
    }

    /**
     * Copies the list under the lock, so callers can loop over it without holding the lock while
     * children change.
     */
    public synchronized FormItem[] getItems() {
        FormItem[] result = new FormItem[items.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (FormItem) items.get(i);
        }
        return result;
    }

    public int getItemCount() {
        return items.size();
    }

    public int size() {
        return items.size();
    }

    public synchronized FormItem get(int index) {
        return (FormItem) items.get(index);
    }

    public void add(FormItem item) {
        // Only the list change is locked; the item's hooks and the new layout run outside the
        // lock.
        synchronized (this) {
            items.add(item);
        }
        item.parent = this;
        item.onAdd();
        // A child added to a container that is already shown gets onShow at once, just as onShow
        // does for the existing children.
        if (shown) {
            item.onShow();
        }
        requestLayout();
    }

    public void clear() {
        // The snapshot is taken before clearing, so the removed items still get their defocus,
        // hide and remove calls.
        FormItem[] old = getItems();
        synchronized (this) {
            items.clear();
        }
        for (int i = 0; i < old.length; i++) {
            old[i].setFocus(false, 0);
            if (shown) {
                old[i].onHide();
            }
            old[i].onRemove();
        }
        // With focusPending set, the next layout focuses the first focusable item added later.
        itemLayout.focusIndex = -1;
        itemLayout.focusPending = true;
        scrollOffset = 0;
        requestLayout();
    }

    public synchronized FormItem getFocusedItem() {
        int i = itemLayout.focusIndex;
        // Gives null when nothing is focused or the index is past the end, for example focusIndex
        // 2 with only two items.
        return i >= 0 && i < items.size() ? (FormItem) items.get(i) : null;
    }

    public void focus(FormItem item) {
        FormItem[] all = getItems();
        for (int i = 0; i < all.length; i++) {
            if (all[i] == item) {
                itemLayout.selectItem(i, item, 0);
            }
        }
    }

    /** The y of this container's content top in the screen's viewport. */
    public int getScrollOffset() {
        // A nested container adds its own y inside the parent to the parent's value; the outermost
        // one adds scrollOffset. Example: contentTop 4 and y 30 in a parent whose value is -10
        // give 4 + (-10 + 30) = 24.
        return contentTop + (parent instanceof ItemContainer ? ((ItemContainer) parent).getScrollOffset() + y : scrollOffset);
    }

    /** An item at itemY changed its size to width x height: lay out again. */
    public void setBounds(int x, int y, int itemY, int width, int height) {
        // Whatever changed, the whole container is laid out again.
        requestLayout();
    }

    protected void computeSize(int firstLineWidth, int lineWidth) {
        // The layout is given lineWidth for both widths, so firstLineWidth plays no part here.
        itemLayout.layoutItems(this, lineWidth, lineWidth);
        contentWidth = itemLayout.maxWidth;
        contentHeight = itemLayout.totalHeight;
        // The layout sets focusMode to 3 when any child is focusable, so the container becomes
        // focusable only then.
        focusable = itemLayout.focusMode;
    }

    protected void paintContent(int x, int y, int left, int right, Graphics g) {
        itemLayout.paint(this, x, y, left, right, g);
    }

    /** Takes a copy of the style's layout (made through Serializer), keeping the focus. */
    protected void onStyleApplied(ItemStyle style) {
        super.onStyleApplied(style);
        // A copy is made only when the style's layout is of another class. A layout of the same
        // class is kept and only receives the style.
        if (style.layout != null && style.layout.getClass() != itemLayout.getClass()) {
            Layout copy;
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                Serializer.write(style.layout, new DataOutputStream(bytes));
                // The write and read round trip gives this container a layout object of its own,
                // so container and focus state are never set on the style's layout itself.
                copy = (Layout) Serializer.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
            } catch (IOException e) {
                // A write or read failure is raised as an unchecked exception.
                throw new RuntimeException(e.toString());
            }
            copy.container = this;
            // The focus index and the pending flag move to the copy, so the focused child stays
            // focused.
            copy.focusIndex = itemLayout.focusIndex;
            copy.focusPending = itemLayout.focusPending;
            itemLayout = copy;
        }
        itemLayout.onStyleApplied(style);
    }

    protected boolean traverse(int keyCode, int gameAction) {
        FormItem focusedItem = getFocusedItem();
        // The focused child gets the key first. Only when it declines does the layout try to move
        // the focus, and a null result from the layout means the key is not used.
        return focusedItem != null && focusedItem.traverse(keyCode, gameAction)
                || itemLayout.traverse(keyCode, gameAction) != null;
    }

    protected boolean onKeyReleased(int keyCode, int gameAction) {
        FormItem focusedItem = getFocusedItem();
        return focusedItem != null && focusedItem.onKeyReleased(keyCode, gameAction);
    }

    /** Focuses the focusable item under the pointer; false when it already had the focus and did not use the press. */
    protected boolean onPointerEvent(int x, int y) {
        FormItem[] all = getItems();
        // Pointer coordinates become relative to the content area, which is the frame the
        // children's x and y use.
        x -= contentLeft;
        y -= contentTop;
        for (int i = 0; i < all.length; i++) {
            FormItem item = all[i];
            if (item.focusable != 0 && x >= item.x && x < item.x + item.width && y >= item.y && y < item.y + item.height) {
                boolean had = item == getFocusedItem();
                itemLayout.selectItem(i, item, 0);
                // Pressing an unfocused item that ignores the press returns true, because the
                // focus moved. Pressing the already focused item returns false unless that item
                // uses the press.
                return item.onPointerEvent(x - item.x, y - item.y) || !had;
            }
        }
        // A press that lands on no focusable child is reported as used.
        return true;
    }

    protected ItemStyle resolveStyle(ItemStyle focusStyle, int direction) {
        ItemStyle old = super.resolveStyle(focusStyle, direction);
        FormItem focusedItem = getFocusedItem();
        if (focusedItem != null) {
            // When the container gains focus, its focused child shows as focused too, with the
            // same direction.
            focusedItem.setFocus(true, direction);
        }
        return old;
    }

    protected void defocus(ItemStyle original) {
        super.defocus(original);
        FormItem focusedItem = getFocusedItem();
        if (focusedItem != null) {
            // Losing focus clears the focused child's focus, but focusIndex is kept, so the same
            // child regains focus later.
            focusedItem.setFocus(false, 0);
        }
    }

    public boolean animate() {
        // The layout step and every child's animate are all run. Because |= does not
        // short-circuit, no child misses its step once changed is true.
        boolean changed = itemLayout.step();
        FormItem[] all = getItems();
        for (int i = 0; i < all.length; i++) {
            changed |= all[i].animate();
        }
        return changed;
    }

    public void update(long time, BoundsTracker bounds) {
        FormItem[] all = getItems();
        for (int i = 0; i < all.length; i++) {
            all[i].update(time, bounds);
        }
    }

    protected void onShow() {
        super.onShow();
        FormItem[] all = getItems();
        for (int i = 0; i < all.length; i++) {
            all[i].onShow();
        }
    }

    protected void onHide() {
        super.onHide();
        FormItem[] all = getItems();
        for (int i = 0; i < all.length; i++) {
            all[i].onHide();
        }
    }
}
