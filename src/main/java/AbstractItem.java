/*
 * Provides an abstract base for custom-drawn form items, where subclasses supply a preferred size,
 * paint into a shifted graphics context and may react to traversal and key events. computeSize
 * first asks for the width, caps it at the available width and then asks for the height at that
 * width. paint clips to the content area unless the fullscreen style is set, moves the origin,
 * sets default drawing state and calls paintContent. For traversal, resolveStyle asks
 * handleTraverse whether the item traverses internally; traverse then offers direction keys to
 * handleTraverse first, then to the key hooks through the handled flag, and finally to the
 * superclass.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class AbstractItem extends FormItem {

	/**
	 * Set from style key 113 in applyStyle; when true, paint skips clipping, so content can draw
	 * outside its own area.
	 */
	protected boolean fullscreen;

	private static final Font defaultFont = Font.getDefaultFont();

	/**
	 * In/out rectangle (x, y, width, height) passed to handleTraverse; when a traversal is
	 * accepted, traverse copies it into tx, ty, tw and th.
	 */
	private int bounds[] = new int[4];

	/**
	 * clipHeight and clipWidth hold the clip size captured on the last paint and are passed to
	 * handleTraverse as the viewport size; both are zero until the first paint.
	 */
	private int clipHeight;

	private int clipWidth;

	/**
	 * Result of the last handleTraverse call made in resolveStyle; traverse tries internal
	 * traversal only when this is true.
	 */
	private boolean hasBounds;

	/**
	 * Key hooks set this to true to consume an event; it is reset to false before each hook is
	 * called.
	 */
	protected boolean handled;

	protected AbstractItem(String label) {
		this(label, null);
	}

	protected AbstractItem(String label, ItemStyle style) {
		super(label, 0, 3, style);
		bounds = new int[4];
	}

	/**
	 * Called by computeSize with -1; returns the preferred width.
	 */
	protected abstract int computeWidth(int i);

	/**
	 * Receives the final width, which is already capped to the available width.
	 */
	protected abstract int computeHeight(int i);

	/**
	 * Called only when the preferred width was larger than the available width.
	 */
	protected void onSizeChanged(int w, int h) {

	}

	protected abstract void paintContent(Graphics g, int w, int h);

	/**
	 * By default this declines internal traversal, so traverse falls through to the key hooks and
	 * the superclass.
	 */
	protected boolean handleTraverse(int direction, int viewPortWidth,
			int viewPortHeight, int visRect_inout[]) {
		return false;
	}

	protected void onInvalidate() {
		// Nothing default
	}

	protected void onKeyPress(int keyCode) {
		// Nothing default
	}

	protected void onKeyRepeat(int keyCode) {
		// Nothing default
	}

	protected void onKeyRelease(int keyCode) {
		// Nothing default
	}

	protected String getTypeName() {
		return "customitem";
	}

	// Ghi đè hàm tính toán lại kích thước nội dung
	protected void computeSize(int availableHeight, int availableWidth) {
		// Example: preferred width 300 and available width 240 give width 240, computeHeight(240)
		// and onSizeChanged(240, height); prefWidth still keeps 300.
		int width = computeWidth(-1);
		prefWidth = width;
		boolean truncatedWidth = false;
		if (width > availableWidth) {
			// Giảm độ rộng để tính lại.
			width = availableWidth;
			truncatedWidth = true;
		}
		int height = computeHeight(width);
		prefHeight = height;
		if (truncatedWidth) {
			// Gọi hàm sự kiện để biết kích thước đã bị giảm
			onSizeChanged(width, height);
		}
		// Nếu chiều cao mới nhỏ hơn chiều cao cũ thì báo cho container
		if ((this.contentHeight > height) && (parent instanceof ItemContainer)) { 
			((ItemContainer)parent).setBounds( 0, 0, this.y, width, height);
		}
		// set kích thước cuối cùng
		contentWidth = width;
		// contentHeight is assigned only after the shrink check above, which compares the new
		// height against the previous one; assigning it earlier would hide the shrink from the
		// container.
		contentHeight = height;
	}

	protected void paint(int x, int y, int viewPortWidth,
			int viewPortHeight, Graphics g) {
		// The original clip is saved so it can be restored after clipRect narrows it; its size is
		// also kept in fields for handleTraverse.
		int clipx = g.getClipX();
		int clipy = g.getClipY();
		clipWidth = g.getClipWidth();
		clipHeight = g.getClipHeight();
		
		if (!fullscreen) {
			g.clipRect( 
				x, 
				y, 
				contentWidth,
				contentHeight
			);
		}
		
		// paintContent draws relative to the item's top-left corner; the shift is undone right
		// after.
		g.translate(x, y);
		
		// Drawing state is reset on each paint, so every subclass starts with black, a solid
		// stroke and the default font.
		g.setColor(0x000000);
		g.setStrokeStyle(Graphics.SOLID);
		g.setFont(defaultFont);
		
		paintContent(g, contentWidth, contentHeight);
		
		g.translate(-x, -y);
		if (!fullscreen) {
			// The clip is restored only in the case where it was narrowed.
			g.setClip(clipx, clipy, clipWidth, clipHeight);
		}
	}

	protected void onStyleApplied(ItemStyle style) {
		super.onStyleApplied(style);
		// Lets a subclass refresh cached state after any style change.
		onInvalidate();
	}

	protected ItemStyle resolveStyle(ItemStyle style, int direction) {
		// The subclass fills bounds and reports whether it wants to move within itself in this
		// direction.
		hasBounds = handleTraverse(direction, clipWidth, clipHeight, bounds);
		return super.resolveStyle(style, direction);
	}

	protected boolean traverse(int keyCode, int direction) {
		// Only navigation keys trigger internal traversal; for example, KEY_NUM2 mapped to UP
		// skips it and goes straight to the key hooks.
		if (hasBounds
				&& ((Canvas.UP == direction && keyCode != Canvas.KEY_NUM2)
						|| (Canvas.LEFT == direction && keyCode != Canvas.KEY_NUM4)
						|| (Canvas.DOWN == direction && keyCode != Canvas.KEY_NUM8) || (Canvas.RIGHT == direction && keyCode != Canvas.KEY_NUM6))) {
			// bounds is reset to the whole content area before each call, since it is the input
			// half of the in/out rectangle.
			bounds[0] = 0;
			bounds[1] = 0;
			bounds[2] = contentWidth;
			bounds[3] = contentHeight;

			if (handleTraverse(direction, clipWidth, clipHeight, bounds)) {
				tx = bounds[0];
				ty = bounds[1];
				tw = bounds[2];
				th = bounds[3];
				return true;
			}
		}
		// Cleared so that onKeyPress can claim the key by setting it.
		handled = false;
		onKeyPress(keyCode);
		// Items that are not traversable consume every key here.
		if (handled || !traversable) {
			return true;
		} else {
			return super.traverse(keyCode, direction);
		}

	}

	protected boolean onKeyReleased(int keyCode, int direction) {
		handled = false;
		onKeyRelease(keyCode);
		if (handled || !traversable) {
			return true;
		} else {
			return super.onKeyReleased(keyCode, direction);
		}
	}

	protected boolean onPointerEvent(int x, int y) {
		handled = false;
		onKeyRepeat(x);
		if (handled || !traversable) {
			return true;
		} else {
			return super.onPointerEvent(x, y);
		}
	}

	public void applyStyle(ItemStyle style) {
		super.applyStyle(style);
		Boolean b = style.getBoolean(113);
		// If the style has no value for this key, fullscreen keeps its current value.
		if (b != null) {
			fullscreen = b.booleanValue();
		}
	}

	protected void onShow() {
		handled = true;
		super.onShow();
	}

	protected void setBounds(int x, int y, int width, int height) {
		handled = true;
		super.setBounds(x, y, width, height);
	}

}
