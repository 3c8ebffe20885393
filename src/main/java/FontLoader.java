import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A bitmap font from a .bmf resource: the glyph characters as one UTF string, one byte of advance
 * per glyph, then a PNG strip of the glyphs side by side, one line high. Glyphs are drawn in the
 * current colour through the strip's alpha; a character the font lacks is drawn as '?'.
 */
public class FontLoader {

    private static Hashtable loaded = new Hashtable();

    private String chars;
    // x of each glyph in the strip; the next offset minus this one is its advance
    private int[] offsets;
    private int[] pixels;
    private int stripWidth;
    private int height;

    /** The font at the resource path, loaded once; null if it cannot be read. */
    public static FontLoader load(String path) {
        FontLoader font = (FontLoader) loaded.get(path);
        if (font == null) {
            try {
                font = new FontLoader();
                // A missing resource fails in read and ends in the catch; failed paths are not
                // cached, so each call tries again.
                font.read(new DataInputStream(font.getClass().getResourceAsStream(path)));
                loaded.put(path, font);
            } catch (Exception e) {
                Logger.log("error", "FontLoader", 32, "cannot load " + path, e);
                font = null;
            }
        }
        return font;
    }

    private void read(DataInputStream in) throws Exception {
        chars = in.readUTF();
        // One extra entry, so offsets[i + 1] exists for the last glyph. Example: advances 3 and 5
        // give offsets 0, 3, 8.
        offsets = new int[chars.length() + 1];
        for (int i = 0; i < chars.length(); i++) {
            // Unsigned: each advance is 0 to 255 pixels.
            offsets[i + 1] = offsets[i] + in.readUnsignedByte();
        }
        Image strip = Image.createImage(in);
        in.close();
        stripWidth = strip.getWidth();
        height = strip.getHeight();
        pixels = new int[stripWidth * height];
        // Pixels are kept as ARGB, so drawString can take each glyph's alpha from them.
        strip.getRGB(pixels, 0, stripWidth, 0, 0, stripWidth, height);
    }

    private int glyph(char c) {
        int i = chars.indexOf(c);
        // The font must hold '?'; without one this returns -1, which the callers use as an index.
        return i < 0 ? chars.indexOf('?') : i;
    }

    public int getStringWidth(String s) {
        int w = 0;
        for (int k = 0; k < s.length(); k++) {
            int i = glyph(s.charAt(k));
            w += offsets[i + 1] - offsets[i];
        }
        return w;
    }

    public int getLineHeight() {
        return height;
    }

    /** Draws one line with its top left corner at x, y. */
    void drawString(String s, int x, int y, Graphics g) {
        int w = getStringWidth(s);
        // Returns early because createRGBImage rejects a width of 0, as with an empty string.
        if (w == 0) {
            return;
        }
        int color = g.getColor();
        int[] line = new int[w * height];
        int left = 0;
        for (int k = 0; k < s.length(); k++) {
            int i = glyph(s.charAt(k));
            int gw = offsets[i + 1] - offsets[i];
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < gw; col++) {
                    // Alpha comes from the glyph and RGB from the current colour; getColor has no
                    // alpha bits, so OR joins them.
                    line[row * w + left + col] = (pixels[row * stripWidth + offsets[i] + col] & 0xff000000) | color;
                }
            }
            left += gw;
        }
        g.drawImage(Image.createRGBImage(line, w, height, true), x, y, Graphics.TOP | Graphics.LEFT);
    }

    public TextSprite createSprite(String text) {
        return new TextSprite(this, text);
    }

    public TextSprite createText(String text) {
        return new TextSprite(this, text);
    }
}
