/*
 * Shows an optional image as a form item. computeSize takes the content size from the image, and
 * paintContent draws it either at x or centred between left and right when centered is set.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** An image (none while null), centred on its line when its style says so. */
public class IconItem extends FormItem {
	private Image image;

	public IconItem(Image image, String label, ItemStyle style) {
		super(label, 0, 0, style);
		this.image = image;
	}

	public void setImage(Image image) {
		this.image = image;
		// A new image can have a different size, so a new layout is requested.
		requestLayout();
	}

	protected void computeSize(int firstLineWidth, int lineWidth) {
		if (image != null) {
			contentWidth = image.getWidth();
			contentHeight = image.getHeight();
		}
	}

	protected void paintContent(int x, int y, int left, int right, Graphics g) {
		if (image != null) {
			// Centring example: left 0, right 100 and a 40 wide image give an x of (0 + 100 - 40)
			// / 2 = 30.
			g.drawImage(image, centered ? (left + right - contentWidth) / 2 : x, y, Graphics.TOP | Graphics.LEFT);
		}
	}
}
