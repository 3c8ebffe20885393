import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Breaks text into lines that fit a width: at the last space that fits, else inside a word too
 * long for a line, and always at '\n'. The first line may be narrower than the others.
 */
public class TextWrapper {

    /**
     * font is a Font or a FontLoader. A line that overflows gives its last space (dropped) as the
     * break; a line holds at least one character.
     */
    public static String[] wrap(String text, Object font, int firstLineWidth, int lineWidth) {
        Vector lines = new Vector();
        // Only the first line gets firstLineWidth; any break, by '\n' or by overflow, switches to
        // lineWidth.
        int width = firstLineWidth;
        int start = 0;
        int space = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                lines.addElement(text.substring(start, i));
                start = i + 1;
                space = -1;
                width = lineWidth;
            } else if (c == ' ') {
                space = i;
            } else if (i > start && width(font, text.substring(start, i + 1)) > width) {
                // Reached only when i > start, so a line keeps at least one character even if that
                // character alone is too wide. A space sitting at start is not used as a break.
                int end = space > start ? space : i;
                lines.addElement(text.substring(start, end));
                // A break at a space drops that space; a break inside a word keeps every
                // character.
                start = end == space ? end + 1 : end;
                space = -1;
                width = lineWidth;
                // the rest of the word is measured again against the new width
                i = start - 1;
            }
        }
        // The tail is always added: empty text gives one empty line, and a trailing '\n' gives an
        // empty last line.
        lines.addElement(text.substring(start));
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    private static int width(Object font, String s) {
        return font instanceof Font ? ((Font) font).stringWidth(s) : ((FontLoader) font).getStringWidth(s);
    }
}
