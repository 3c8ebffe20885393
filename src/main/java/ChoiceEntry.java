import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One entry of a ChoiceList: its text, an optional image before it and, in exclusive (1) and
 * multiple (2) lists, a round or square mark that is filled while the entry is selected.
 */
public class ChoiceEntry extends TextItem {
	Image image;
	int choiceType;
	boolean selected;

	public ChoiceEntry(String text, Image image, int choiceType, ItemStyle style) {
		super(null, text, 3, style);
		this.image = image;
		this.choiceType = choiceType;
	}

	/** Room before the text: the mark, one line high, and the image. */
	private int indent() {
		// Type 3 (implicit) draws no mark and takes no room for it. Example: line height 12, gap
		// 2, image 16 wide: 14 + 18 = 32.
		return (choiceType == 3 ? 0 : getLineHeight() + gap) + (image == null ? 0 : image.getWidth() + gap);
	}

	protected void computeSize(int firstLineWidth, int lineWidth) {
		int i = indent();
		// The text is measured in the width left after the indent, then the indent is added back.
		super.computeSize(firstLineWidth - i, lineWidth - i);
		contentWidth += i;
		if (image != null) {
			contentHeight = Math.max(contentHeight, image.getHeight());
		}
	}

	public void paintContent(int x, int y, int left, int right, Graphics g) {
		// s is the mark's side, 4 pixels under a line and drawn 2 pixels down, so it sits within
		// the line.
		int i = indent(), s = getLineHeight() - 4;
		g.setColor(textColor);
		if (choiceType == 1) {
			g.drawArc(x, y + 2, s, s, 0, 360);
			if (selected) {
				g.fillArc(x + 2, y + 4, s - 3, s - 3, 0, 360);
			}
		} else if (choiceType == 2) {
			g.drawRect(x, y + 2, s, s);
			if (selected) {
				g.fillRect(x + 2, y + 4, s - 3, s - 3);
			}
		}
		if (image != null) {
			g.drawImage(image, x + i - image.getWidth() - gap, y, Graphics.TOP | Graphics.LEFT);
		}
		super.paintContent(x + i, y, left + i, right, g);
	}
}
