/*
 * Checks TextWrapper.wrap(text, font, first-line width, line width), mostly with the bitmap font
 * from /arial_10.bmf. Widths are given as the measured widths of sample strings, so the expected
 * lines hold whatever the glyph sizes are.
 */
import static org.junit.Assert.assertArrayEquals;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextWrapperTest {

    static FontLoader font;

    @BeforeClass
    public static void boot() {
        Phone.boot();
        font = FontLoader.load("/arial_10.bmf");
    }

    static int w(String s) {
        return font.getStringWidth(s);
    }

    static void check(String text, int first, int width, String[] lines) {
        assertArrayEquals(lines, TextWrapper.wrap(text, font, first, width));
    }

    @Test
    public void breaksAtTheLastSpaceThatFits() {
        check("Mua nhạc chờ", w("Mua nhạc chờ"), 0, new String[] {"Mua nhạc chờ"});
        // The first line fits "Mua nhạc ch" but not the whole word "chờ", so it breaks at the
        // space before it.
        check("Mua nhạc chờ", w("Mua nhạc ch"), w("chờ"), new String[] {"Mua nhạc", "chờ"});
        // the first line has its own width
        check("aa bb cc dd", w("aa"), w("bb cc dd"), new String[] {"aa", "bb cc dd"});
        check("aa bb cc dd", w("aa bb cc"), w("dd"), new String[] {"aa bb cc", "dd"});
    }

    @Test
    public void cutsWordsLongerThanALine() {
        // Three characters fit per line, so seven become 3, 3 and 1.
        check("aaaaaaa", w("aaa"), w("aaa"), new String[] {"aaa", "aaa", "a"});
        // the rest of a word moved to a narrower line is cut there too
        check("a bbbbb", w("a bbb"), w("bb"), new String[] {"a", "bb", "bb", "b"});
        // a line keeps at least one character
        check("ab", 0, 0, new String[] {"a", "b"});
    }

    @Test
    public void newLinesAndEmptyText() {
        // The empty line between the two newlines is kept, and empty text still gives one empty
        // line.
        check("ab\n\ncd", 100, 100, new String[] {"ab", "", "cd"});
        check("", 100, 100, new String[] {""});
    }

    @Test
    public void measuresWithAPlatformFont() {
        Font f = Font.getDefaultFont();
        // The first line fits "Quay l" but not "Quay lại", so it breaks at the space.
        assertArrayEquals(new String[] {"Quay", "lại"}, TextWrapper.wrap("Quay lại", f, f.stringWidth("Quay l"), 100));
    }
}
