/*
 * Animates a Sprite inside a form item, and the item's size is the sprite's frame size. animate
 * steps one frame only while running and once at least interval ms have passed since the last
 * step. It returns true then, so the caller knows a repaint is needed.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * A Sprite that steps to its next frame every interval ms while running; its screen's
 * AnimationScheduler ticks it.
 */
public class Spinner extends FormItem {
	private Sprite sprite;
	private long interval, last;
	private boolean running;

	public Spinner(String label, Sprite sprite, long interval, int frame, boolean running, ItemStyle style) {
		super(label, 0, 0, style);
		this.sprite = sprite;
		this.interval = interval;
		this.running = running;
		sprite.setFrame(frame);
	}

	public boolean animate() {
		long now = System.currentTimeMillis();
		// last starts at 0, so the first call while running normally steps a frame at once.
		if (!running || now - last < interval) {
			return false;
		}
		last = now;
		sprite.nextFrame();
		return true;
	}

	protected void computeSize(int firstLineWidth, int lineWidth) {
		contentWidth = sprite.getWidth();
		contentHeight = sprite.getHeight();
	}

	protected void paintContent(int x, int y, int left, int right, Graphics g) {
		sprite.setPosition(centered ? (left + right - contentWidth) / 2 : x, y);
		sprite.paint(g);
	}
}
