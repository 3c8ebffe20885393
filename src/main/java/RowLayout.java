/*
 * Flows container items left to right into rows, wrapping when the next item would not fit, then
 * aligns each row and tracks total height and the widest row. paint and traverse both reuse the
 * stored rows. Up and down moves pick the focusable item, in the nearest row that has one, whose
 * centre is closest to a remembered column; left and right step through the items in order. When
 * mirrored, the whole block is painted against the right edge. State is saved and restored in a
 * fixed field order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;

public class RowLayout extends Layout {

	/**
	 * One ItemList per row, in the order flushRow closed them.
	 */
	private ItemList rows;

	/**
	 * The row being filled; flushRow stores it in rows and starts a new one.
	 */
	private ItemList currentRow;

	/**
	 * rowWidth sums item widths plus one hGap for each item after the first; rowHeight is the
	 * tallest item in the row.
	 */
	private int rowWidth, rowHeight;

	/**
	 * Column kept across consecutive up and down moves so vertical navigation keeps aiming at the
	 * same x; -1 means unset, and left or right moves reset it.
	 */
	private int focusX = -1;

	/**
	 * The y of the next row; it advances by rowHeight + vGap for each row that is flushed.
	 */
	private int contentHeight;

	private boolean mirrored;

	protected void layoutItems(FormItem owner, int availableHeight, int availableWidth) {
		// Kept so that traverse can reach the items later.
		container = (ItemContainer) owner;
		FormItem[] items = container.getItems();
		rowHeight = 0;
		rowWidth = 0;
		maxWidth = 0;
		totalHeight = 0;
		currentRow = new ItemList();
		rows = new ItemList();
		boolean hasFocusables = false;
		contentHeight = 0;
		for (int i = 0; i < items.length; i++) {
			FormItem item = items[i];
			layoutItem(i, item, availableHeight, availableWidth);
			if (item.focusable != 0) {
				hasFocusables = true;
			}
		}
		// Closes the last partial row with flags 0, which means left alignment.
		flushRow(availableWidth, 0);
		// Có phần tử con nhận được focus
		if (hasFocusables) {
			// The focus mode depends only on whether at least one item can take focus.
			focusMode = 3;
		} else {
			focusMode = 0;
		}
		int flag = owner.getFlags();
		// Mirroring is enabled only when the owner is both right-aligned and expanding.
		if (((flag & Item.LAYOUT_RIGHT) == Item.LAYOUT_RIGHT)
				&& ((flag & Item.LAYOUT_EXPAND) == Item.LAYOUT_EXPAND)) {
			mirrored = true;
		} else {
			mirrored = false;
		}
	}

	/**
	 * An expanding item is measured with LAYOUT_EXPAND cleared and then closes its row, so it
	 * ends up alone on its row after any earlier items.
	 */
	void layoutItem(int index, FormItem item, int availableHeight, int availableWidth) {
		int flags = item.getFlags();
		boolean mirror = ((flags & Item.LAYOUT_EXPAND) == Item.LAYOUT_EXPAND);
		if (mirror) {
			// XOR clears LAYOUT_EXPAND here because the bit is known to be set.
			item.setFlags(flags ^ Item.LAYOUT_EXPAND);
		}
		item.measureWidth(availableHeight, availableWidth);
		// While focus is pending, the first focusable item met during layout receives it.
		if (focusPending && item.focusable != 0) {
			focusItem(index, item);
			focusPending = false;
		}
		int w = item.measureWidth(availableHeight, availableWidth);
		int h = item.measureHeight(availableHeight, availableWidth);
		if (mirror) {
			// set lại
			item.setFlags(flags);
		}
		// LAYOUT_NEWLINE_BEFORE forces a new row before this item; an overflowing item also moves to a
		// fresh row, but it is still added even if it is wider than the row by itself.
		if (Item.LAYOUT_NEWLINE_BEFORE == (flags & Item.LAYOUT_NEWLINE_BEFORE)
				|| rowWidth + hGap + w > availableWidth) {
			// Example: width 240, hGap 4, items 100, 80 and 60; the third item wraps because 184 +
			// 4 + 60 = 248 > 240.
			flushRow(availableWidth, flags);
		}
		rowWidth += w;
		// The first item sets the row height; later items can only raise it, and each adds one
		// gap.
		if (currentRow.size() == 0) {
			rowHeight = h;
		} else {
			if (rowHeight < h) {
				rowHeight = h;
			}
			rowWidth += hGap;
		}
		currentRow.add(item);
		// LAYOUT_NEWLINE_AFTER, or a mirrored item, ends the row after this item.
		if (Item.LAYOUT_NEWLINE_AFTER == (flags & Item.LAYOUT_NEWLINE_AFTER)
				|| mirror) {
			flushRow(availableWidth, flags);
		}

	}

	private void flushRow(int contentWidth, int flags) {
		if (currentRow.size() == 0) {
			return;
		}
		// Starts as the width minus the gaps between items; each item's width is then subtracted
		// below.
		int remaining = contentWidth - (currentRow.size() - 1) * hGap;
		// The row's y is contentHeight before it is advanced.
		int y = contentHeight;
		contentHeight += rowHeight + vGap;
		int x = 0;
		for (int i = 0; i < currentRow.size(); i++) {
			FormItem item = ((FormItem) currentRow.get(i));
			item.y = y;
			item.x = x;
			if (Item.LAYOUT_EXPAND == (item.getFlags() & Item.LAYOUT_EXPAND)) {
				// An expanding item is remeasured to take the row's spare width plus its own
				// width.
				int c = (contentWidth - rowWidth + item.width);
				item.measureWidth(c, c);
			}
			x += item.width;
			remaining -= item.width;
		}
		FormItem firstItem = (FormItem) currentRow.get(0);
		int xo = 0;
		// Right and centre alignment put the row on the right or centre it; with 30 left over the
		// row starts at 30 or at 15.
		switch (flags & Item.LAYOUT_CENTER) {
		case Item.LAYOUT_RIGHT:
			xo = remaining;
			break;
		case Item.LAYOUT_CENTER:
			xo = remaining >> 1;
			break;
		default:
			break;
		}
		for (int i = 0; i < currentRow.size(); i++) {
			FormItem item = ((FormItem) currentRow.get(i));
			// The second pass sets the final x positions, with gaps, starting from the alignment
			// offset.
			item.x = xo;
			xo += item.width + hGap;
			if (Item.LAYOUT_VEXPAND == (flags & Item.LAYOUT_VEXPAND)) {
				item.y = totalHeight;
				if (Item.LAYOUT_VEXPAND != (flags & Item.LAYOUT_VEXPAND)) {
					switch (flags & Item.LAYOUT_VCENTER) {
					case Item.LAYOUT_BOTTOM:
						item.y += rowHeight - item.height;
						break;
					case Item.LAYOUT_VCENTER:
						item.y += (rowHeight - item.height) >> 1;
						break;
					default:
						break;
					}
				}
			}

		}
		// vGap is added only between rows; for example, rows of 20 and 30 with vGap 2 give 52.
		if (rows.size() == 0) {
			totalHeight += rowHeight;
		} else {
			totalHeight += vGap + rowHeight;
		}
		// maxWidth is the widest row, gaps included; paint uses it for mirroring.
		if (this.rowWidth > this.maxWidth) {
			this.maxWidth = rowWidth;
		}
		rows.add(currentRow);
		rowHeight = 0;
		rowWidth = 0;
		currentRow = new ItemList();
	}

	protected void paint(FormItem owner, int x, int y, int left, int right,
			Graphics gr) {
		// Mirroring puts the block's right edge at right; for example, right 240 and maxWidth 180
		// give dx 60.
		int dx = mirrored ? right - maxWidth : x;
		int clipX = gr.getClipX();
		int clipY = gr.getClipY();
		int clipWidth = gr.getClipWidth();
		int clipHeight = gr.getClipHeight();
		for (int i = 0; i < rows.size(); i++) {
			ItemList row = (ItemList) rows.get(i);
			for (int j = 0; j < row.size(); j++) {
				FormItem item = (FormItem) row.get(j);
				int itemX = item.x + dx;
				// nếu không có độ rộng thì không cần paint nữa
				if (item.width != 0)
					paintOffset(item, i, itemX, y + item.y,
							Math.max(left, itemX),
							Math.min(right, itemX + item.width), clipX, clipY,
							clipWidth, clipHeight, gr);
			}
		}
	}

	protected FormItem traverse(int keyCode, int dir) {
		if (rows.size() == 0) {
			return null;
		}
		FormItem[] items = container.getItems();
		// If the focus index is out of range or unset, focus goes to the first focusable item.
		if (focusIndex >= items.length || focusIndex == -1) {
			// focusIndex sai.
			for (int i = 0; i < items.length; i++) {
				if (items[i].focusable != 0) {
					selectItem(i, items[i], dir);
					return items[i];
				}
			}
			return null;
		}
		FormItem focused = items[focusIndex];
		int fromFocusX = 0;
		int row = 0;
		// Finds the focused item's row and its centre x; setting i to 10000 ends the outer loop.
		for (int i = 0; i < rows.size(); i++) {
			ItemList mRow = (ItemList) rows.get(i);
			for (int j = 0; j < mRow.size(); j++) {
				FormItem item = (FormItem) mRow.get(j);
				if (item == focused) {
					row = i;
					fromFocusX = item.x + (item.width >> 1);
					i = 10000;
					break;
				}
			}
		}
		FormItem pick = null;
		// Only navigation keys move focus; numeric keys mapped to the same direction leave pick
		// null.
		if (Canvas.UP == dir && keyCode != Canvas.KEY_NUM2) {
			if (focusX == -1) {
				focusX = fromFocusX;
			}
			// Scans upward starting from the row above, skipping rows that have no focusable item.
			for (int i = row; i > 0;) {
				i--;
				ItemList mRow = (ItemList) rows.get(i);
				pick = findClosestItem(mRow, focusX);
				if (pick != null) {
					break;
				}
			}
		} else if (Canvas.DOWN == dir && keyCode != Canvas.KEY_NUM8) {
			if (focusX == -1) {
				focusX = fromFocusX;
			}
			for (int i = row; i < (rows.size() - 1);) {
				i++;
				ItemList mRow = (ItemList) rows.get(i);
				pick = findClosestItem(mRow, focusX);
				if (pick != null) {
					break;
				}
			}
		} else if (Canvas.RIGHT == dir && keyCode != Canvas.KEY_NUM6) {
			// A horizontal move clears the remembered column, so the next vertical move starts
			// from the new item's centre.
			focusX = -1;
			pick = findNextItem(items, true, 1, false);
		} else if (Canvas.LEFT == dir && keyCode != Canvas.KEY_NUM4) {
			focusX = -1;
			pick = findNextItem(items, false, 1, false);
		}
		if (pick != null) {
			ScreenBase screen = getScreen();
			// Không chuyển focus nếu phần tử mới nằm ngoài viewport
			if (screen != null && focused != null
					&& (Canvas.DOWN == dir || Canvas.RIGHT == dir)) {
				// The sum reduces to pick.y plus the container's scroll offset; if that exceeds
				// the viewport height, null is returned and focus stays where it is.
				if ((pick.y - focused.y + (focused.y + container
						.getScrollOffset())) > screen.getViewportHeight()) {
					return null;
				}
			}
			// selectItem needs the item's index, which is found by an identity search.
			for (int i = 0; i < items.length; i++) {
				if (items[i] == pick) {
					selectItem(i, pick, dir);
					return pick;
				}
			}
			return pick;
		}
		if (focusIndex >= items.length) {
			for (int i = 0; i < items.length; i++) {
				FormItem itemi = items[i];
				if (itemi.focusable != 0) {
					selectItem(i, itemi, dir);
					return itemi;
				}
			}
		}
		return pick;
	}

	private FormItem findClosestItem(ItemList row, int focusX) {
		// Example: focusX 100 with centres 60 and 130 gives distances 40 and 30, so the second
		// item wins; on a tie the earlier item stays, because the comparison is strict.
		int minDiff = 60000;
		FormItem closest = null;
		for (int i = 0; i < row.size(); i++) {
			FormItem item = (FormItem) row.get(i);
			if (item.focusable == 0) {
				continue;
			}
			int diff = focusX - (item.x + (item.width >> 1));

			if (diff < 0) {
				diff = -diff;
			}
			if (diff < minDiff) {
				closest = item;
				minDiff = diff;
			}
		}
		return closest;
	}

	/**
	 * Must read fields in exactly the order that writeTo writes them.
	 */
	public void readFrom(DataInputStream dis) throws IOException {
		super.readFrom(dis);
		rows = (ItemList) Serializer.read(dis);
		contentHeight = dis.readInt();
		currentRow = (ItemList) Serializer.read(dis);
		focusX = dis.readInt();
		mirrored = dis.readBoolean();
		rowHeight = dis.readInt();
		rowWidth = dis.readInt();
	}

	public void writeTo(DataOutputStream dos) throws IOException {
		super.writeTo(dos);
		Serializer.write(rows, dos);
		dos.writeInt(contentHeight);
		Serializer.write(currentRow, dos);
		dos.writeInt(focusX);
		dos.writeBoolean(mirrored);
		dos.writeInt(rowHeight);
		dos.writeInt(rowWidth);
	}
}
