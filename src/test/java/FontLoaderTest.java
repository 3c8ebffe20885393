/*
 * Loads the font resource once for all tests, then checks its metrics and a sprite drawn into an
 * offscreen image. Widths add up over concatenation, and a resource that is missing loads as null.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class FontLoaderTest {

    static FontLoader font;

    @BeforeClass
    public static void boot() {
        Phone.boot();
        font = FontLoader.load("/arial_10.bmf");
    }

    @Test
    public void measuresTheShippedFont() {
        assertEquals(14, font.getLineHeight());
        assertEquals(0, font.getStringWidth(""));
        assertEquals(font.getStringWidth("Đang") + font.getStringWidth(" tải..."), font.getStringWidth("Đang tải..."));
        // a character the font lacks measures as '?'
        assertEquals(font.getStringWidth("?"), font.getStringWidth("中"));
        assertNull(FontLoader.load("/none.bmf"));
    }

    @Test
    public void spriteLaysOutAndDrawsInTheCurrentColour() {
        TextSprite s = font.createSprite("Mua nhạc chờ");
        // Laid out at the width of the first two words, the three-word text breaks into two lines.
        // The expected height is two line heights plus 2: 2 × 14 + 2 = 30.
        s.layout(font.getStringWidth("Mua nhạc"), 200, 2, Graphics.LEFT);
        assertEquals(font.getStringWidth("Mua nhạc"), s.getWidth());
        assertEquals(2 * 14 + 2, s.getHeight());

        Image img = Image.createImage(20, 14);
        Graphics g = img.getGraphics();
        g.setColor(0xff0000);
        TextSprite t = font.createText("l");
        t.setAnchor(Graphics.RIGHT);
        // A RIGHT anchor at x = 20 puts the glyph in the last lw columns; any red pixel to the
        // left of them counts as outside.
        t.draw(20, 0, g);
        int[] row = new int[20 * 14];
        img.getRGB(row, 0, 20, 0, 0, 20, 14);
        int lw = font.getStringWidth("l");
        int inside = 0, outside = 0;
        // Pixel i lies in column i % 20 because the pixels were read with a scan length of 20.
        for (int i = 0; i < row.length; i++) {
            if ((row[i] & 0xffffff) == 0xff0000) {
                if (i % 20 >= 20 - lw) {
                    inside++;
                } else {
                    outside++;
                }
            }
        }
        // the glyph's shape, not its box, is drawn, right-aligned at x
        assertTrue(inside > 0 && inside < lw * 14);
        assertEquals(0, outside);
    }
}
