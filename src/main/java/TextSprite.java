import javax.microedition.lcdui.Graphics;

/**
 * A text drawn in a FontLoader font: one line until layout wraps it. The x given to paint or draw
 * is the text's left edge, centre or right edge as its alignment is LEFT, HCENTER or RIGHT, and
 * each line is aligned the same way; y is the top.
 */
public class TextSprite {

    private FontLoader font;
    private String text;
    private String[] lines;
    private int width;
    private int height;
    private int lineSpacing;
    private int alignment = Graphics.LEFT;

    TextSprite(FontLoader font, String text) {
        this.font = font;
        this.text = text;
        // Until layout runs, the text is one unwrapped line with no extra spacing.
        lines = new String[] { text };
        width = font.getStringWidth(text);
        height = font.getLineHeight();
    }

    /** Wraps the text as TextWrapper does with these widths, lineSpacing apart, aligned by justify. */
    public void layout(int firstLineWidth, int lineWidth, int lineSpacing, int justify) {
        lines = TextWrapper.wrap(text, font, firstLineWidth, lineWidth);
        this.lineSpacing = lineSpacing;
        alignment = justify;
        // The width is that of the widest wrapped line.
        width = 0;
        for (int i = 0; i < lines.length; i++) {
            width = Math.max(width, font.getStringWidth(lines[i]));
        }
        // Spacing goes only between lines: 3 lines of height 10 with spacing 2 give 34.
        height = lines.length * (font.getLineHeight() + lineSpacing) - lineSpacing;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    /** The same as setAlignment: where the x given to draw lies on the text. */
    public void setAnchor(int anchor) {
        alignment = anchor;
    }

    public void draw(int x, int y, Graphics g) {
        paint(x, y, g);
    }

    public void paint(int x, int y, Graphics g) {
        for (int i = 0; i < lines.length; i++) {
            int w = font.getStringWidth(lines[i]);
            // RIGHT shifts the line left by its width and HCENTER by half; RIGHT wins when both
            // bits are set.
            int dx = (alignment & Graphics.RIGHT) != 0 ? w : (alignment & Graphics.HCENTER) != 0 ? w / 2 : 0;
            font.drawString(lines[i], x - dx, y, g);
            y += font.getLineHeight() + lineSpacing;
        }
    }
}
