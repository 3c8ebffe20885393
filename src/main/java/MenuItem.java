/*
 * Stacks a plain TextItem description under the item's own title. computeSize widens the content
 * to the wider of the two and adds the description's height, and paintContent draws the
 * description in the bottom strip of that height.
 */
import javax.microedition.lcdui.Graphics;

/** A focusable menu entry: its title and, below it, a description. */
public class MenuItem extends TextItem {
	private TextItem description;

	public MenuItem(String title, String description, ItemStyle style) {
		super(null, title, 3, style);
		this.description = new TextItem(null, description);
	}

	protected void computeSize(int firstLineWidth, int lineWidth) {
		super.computeSize(firstLineWidth, lineWidth);
		contentWidth = Math.max(contentWidth, description.measureWidth(lineWidth, lineWidth));
		contentHeight += description.height;
	}

	public void paintContent(int x, int y, int left, int right, Graphics g) {
		super.paintContent(x, y, left, right, g);
		// Drawn from left rather than x, so the description starts at the line's left edge.
		description.paint(left, y + contentHeight - description.height, left, right, g);
	}
}
