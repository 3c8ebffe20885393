/*
 * Slides items into place. On the first layout, each item gets a horizontal offset of maxWidth,
 * with the sign flipping every period items. Each step() then moves every offset toward zero.
 * paintOffset shifts x, left and right by the item's offset. The animation state can be saved with
 * writeTo and restored with readFrom.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class BounceLayout extends Layout {

	/**
	 * -1 means the step size is derived from the offset (a third of it, at least 3); any other
	 * value is used as a fixed step.
	 */
	private int damping = -1;

	private boolean initialized;

	private boolean animating;

	private int[] offsets;
	
	protected void layoutItems(FormItem owner, int availableHeight, int availableWidth) {
		super.layoutItems(owner, availableHeight, availableWidth);
		// Offsets are built only once, so later layout passes keep the animation running instead
		// of restarting it.
		if (!initialized) {
			FormItem[] items = ((ItemContainer) owner).getItems();
			offsets = new int[items.length];
			initOffsets(items, offsets);
		}
	}

	protected void paintOffset(FormItem item, int index, int x, int y,
			int left, int right, int clipX, int clipY, int clipWidth, int clipHeight, Graphics gr) {
		// offsets is indexed by the index argument, so it must be below the number of items
		// present at the first layout.
		super.paintOffset(item, index, x - offsets[index], y, left - offsets[index], right - offsets[index], clipX, clipY, clipWidth, clipHeight, gr);
	}

	protected void onStyleApplied(ItemStyle style) {
		super.onStyleApplied(style);

	}

	private void initOffsets(FormItem[] items, int[] offsets) {
		// Example: with period 2, offsets become +m, +m, -m, -m, +m and so on, where m is
		// maxWidth.
		int dx = 1;
		int counter = 0;
		for (int i = 0; i < offsets.length; i++) {
			offsets[i] = maxWidth * dx;
			counter++;
			if (counter >= period) {
				dx *= -1;
				counter = 0;
			}
		}
		animating = true;
		initialized = true;
	}

	/**
	 * Example with damping -1: an offset of 20 goes 14, 10, 7, 4, 1, then clamps to 0, because
	 * each step is a third of the offset but at least 3.
	 */
	public boolean step() {
		if (!animating) {
			return false;
		}
		int finished = 0;
		for (int i = 0; i < offsets.length; i++) {
			int offset = offsets[i];
			if (offset < 0) {
				int dy = damping;
				if (dy == -1) {
					dy = -offset / 3;
					if (dy < 3) {
						dy = 3;
					}
				}
				offset += dy;
				if (offset > 0) {
					offset = 0;
				}
			} else if (offset > 0) {
				int dy = damping;
				if (dy == -1) {
					dy = offset / 3;
					if (dy < 3) {
						dy = 3;
					}
				}
				offset -= dy;
				if (offset < 0) {
					offset = 0;
				}
			} else {
				finished++;
			}
			offsets[i] = offset;
		}
		// An offset that reaches zero during this pass is counted only on the next pass, so one
		// more call returns true before step reports false.
		animating = finished < offsets.length;
		return true;
	}

	public void readFrom(DataInputStream dis) throws IOException {
		super.readFrom(dis);
		initialized = dis.readBoolean();
		animating = dis.readBoolean();
		damping = dis.readInt();
		// A boolean marks whether offsets follow, as a length-prefixed list of ints, matching
		// writeTo.
		if (dis.readBoolean()) {
			int len = dis.readInt();
			offsets = new int[len];
			for (int i = 0; i < len; i++) {
				offsets[i] = dis.readInt();
			}
		}
	}

	public void writeTo(DataOutputStream dos) throws IOException {
		super.writeTo(dos);
		dos.writeBoolean(initialized);
		dos.writeBoolean(animating);
		dos.writeInt(damping);
		if (offsets != null) {
			dos.writeBoolean(true);
			int len = offsets.length;
			dos.writeInt(len);
			for (int i = 0; i < len; i++) {
				dos.writeInt(offsets[i]);
			}
		} else {
			dos.writeBoolean(false);
		}
	}

}
