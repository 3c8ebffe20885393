/*
 * Shows a text in one of two modes: a single line that scrolls back and forth when it is wider
 * than its space, or wrapped lines. It draws through a bitmap-font sprite, a pluggable renderer or
 * the platform font. loadAttributes picks the drawing path and the mode from the style,
 * computeSize measures the text and fills lines or the sprite, update moves the scroll offset, and
 * paintContent draws with that offset under a temporary clip. The renderer is also told when the
 * item is shown or hidden.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextItem extends FormItem {

    protected String text;
    protected String[] lines;
    protected int textColor;
    protected Font font;
    protected FontLoader bitmapFont;
    protected TextSprite sprite;
    protected boolean wrapping;
    protected boolean scrolling;
    /**
     * Zero or negative: how far the single line is shifted left of its start while it scrolls.
     */
    protected int scrollOffset;
    /**
     * Full measured width of the single line, kept so update can tell when the line's end has come
     * into view.
     */
    private int fullWidth;
    private boolean scrollReverse;
    protected boolean animating = true;
    protected TextRenderer customRenderer;

    public TextItem(final String label, final String text) {
        this(label, text, 0);
    }

    public TextItem(final String label, final String text,
            final ItemStyle useStyle) {
        this(label, text, 0, useStyle);
    }

    public TextItem(final String label, final String text,
                 	final int itemType) {
        this(label, text, itemType, null);
    }

    public TextItem(final String label, final String text,
            final int itemType, final ItemStyle useStyle) {
        super(label, 0, itemType, useStyle);
        this.text = text;
    }

    public void update(final long time, final BoundsTracker bounds) {
        super.update(time, bounds);
        int delta = 1;
        // The line moves one pixel per update. With fullWidth 150 and contentWidth 100 it moves
        // left until the offset is -51, where its end is inside the box, then moves right until
        // the offset is back at 0.
        if (animating && wrapping && scrolling) {
            if (scrollReverse) {
                scrollOffset += delta;
                if (scrollOffset >= 0) {
                    scrollReverse = false;
                }
            } else {
                scrollOffset -= delta;
                if ((scrollOffset + fullWidth) < contentWidth) {
                    scrollReverse = true;
                }
            }
            // The whole content area is repainted on every tick while the line scrolls.
            repaintArea(bounds, 0, 0, contentWidth, contentHeight);
        }
        if (customRenderer != null) {
            customRenderer.paintBackground(this, time, bounds);
        }
    }

    protected void applyAttributes(final ItemStyle style) {
        super.applyAttributes(style);
        // Restyling restarts a scrolling line from its left edge.
        if (scrolling) {
            scrollOffset = 0;
        }
    }

    protected void onRemove() {
        // In both onRemove and onAdd the renderer is called before the base class handling.
        if (customRenderer != null) {
            customRenderer.onHidden();
        }
        super.onRemove();
    }

    protected void onAdd() {
        if (customRenderer != null) {
            customRenderer.onShown();
        }
        super.onAdd();
    }

    public String getText() {
        return text;
    }

    public void setText(final String text) {
        setTextAndStyle(text, null);
    }
    
    public void setTextAndStyle(final String text, final ItemStyle style) {
        if (style != null) {
            // A style given here is applied before the text changes, so the layout requested below
            // measures with the new settings.
            loadAttributes(style);
        }
        this.text = text;
        if (text == null) {
            // Clearing the text also clears the wrapped lines; a non-null text keeps the old lines
            // until layout recomputes them.
            lines = null;
        }
        requestLayout();
    }

    public Font getFont() {
        // Resolved once and cached: the current style's font, otherwise the platform default.
        if (font == null) {
            if (currentStyle != null) {
                font = currentStyle.font;
            }
            if (font == null) {
                font = Font.getDefaultFont();
            }
        }
        return font;
    }

    public void paintContent(int textX, int textY,
                          final int contentLeft, final int contentRight,
                          final Graphics g) {
        if (text == null) {
            return;
        }
        int oldX=0, oldY=0, oldW=0, oldH=0;
        // The clip is saved and narrowed to the content box only for a scrolling line, so the
        // shifted text cannot draw outside it; each branch restores the clip afterwards.
        if (wrapping && scrolling) {
            // draw scrolling.
            oldX = g.getClipX();
            oldY = g.getClipY();
            oldW = g.getClipWidth();
            oldH = g.getClipHeight();
            g.clipRect(textX, textY, contentWidth, contentHeight);
        }
        
        if (sprite != null) {
            // A scrolling line starts at textX plus the offset; otherwise centred text is anchored
            // at the middle of the content span and right-aligned text at its right edge.
            int x = textX;
            if (wrapping && scrolling) {
                x += scrollOffset;
            } else if (centered) {
                x = contentLeft + ((contentRight - contentLeft) / 2);
            } else if (rightAligned) {
                x = contentRight;
            }
            sprite.paint(x, textY, g);
        	if (wrapping && scrolling) {
            	g.setClip(oldX, oldY, oldW, oldH);
            }
        } else {
            g.setFont(font);
            g.setColor(textColor);
            // Each line is placed the line height plus lineSpacing below the one before it.
            int lineHeight = getLineHeight() + lineSpacing;
            int centerX = 0;
            if (centered) {
                centerX = contentLeft + ((contentRight - contentLeft) / 2);
            }
            int anchor;
            if (customRenderer != null) {
                if (wrapping && scrolling) {
                    int x = textX + scrollOffset;
                    customRenderer.drawLines(lines, textColor, x,
                            textY, contentLeft, contentRight, lineHeight, contentWidth,
                            Graphics.TOP | Graphics.LEFT, g);
                } else {
                    customRenderer.drawLines(lines, textColor, textX,
                            textY, contentLeft, contentRight, lineHeight, contentWidth,
                            textAnchor, g);
                }
            } else {
                for (int i = 0; i < lines.length; i++) {
                    String line = lines[i];
                    int x = textX;
                    int y = textY;
                    if (rightAligned) {
                        x = contentRight;
                        anchor = Graphics.TOP | Graphics.RIGHT;
                    } else if (centered) {
                        x = centerX;
                        anchor = Graphics.TOP | Graphics.HCENTER;
                    } else {
                        anchor = Graphics.TOP | Graphics.LEFT;
                    }
                    // Scrolling overrides any alignment, so the offset is measured from the left
                    // edge.
                    if (scrolling) {
                        anchor = Graphics.TOP | Graphics.LEFT;
                        x = textX + scrollOffset;
                    }
                    g.drawString(line, x, y, anchor);
                    // Only the first line starts at textX; every later line starts at contentLeft.
                    textX = contentLeft;
                    textY += lineHeight;
                }
            }
        	if (wrapping && scrolling) {
            	g.setClip(oldX, oldY, oldW, oldH);
            }
        }
    }

    /**
     * Measuring precedence is bitmap font, then custom renderer, then font. getLineHeight follows
     * the same order.
     */
    public int getStringWidth(final String str) {
        if (bitmapFont != null) {
            return bitmapFont.getStringWidth(str);
        }
        if (customRenderer != null) {
            return customRenderer.getTextWidth(str);
        }
        return getFont().stringWidth(str);
    }

    public int getLineHeight() {
        if (bitmapFont != null) {
            return bitmapFont.getLineHeight();
        }
        if (customRenderer != null) {
            return customRenderer.getTextHeight();
        }
        return getFont().getHeight();
    }

    protected void computeSize(final int availWidth, final int availHeight) {
        if (text != null && font == null) {
            font = Font.getDefaultFont();
        }

        // No text means zero size and no lines, so paintContent returns at once.
        if (text == null) {
            contentHeight = 0;
            contentWidth = 0;
            lines = null;
            return;
        }

        if(bitmapFont != null) {
            int justify = Graphics.LEFT;
            if (centered) {
                justify = Graphics.HCENTER;
            } else if (rightAligned) {
                justify = Graphics.RIGHT;
            }

        	sprite = bitmapFont.createSprite(text);
            // If the bitmap font gives no sprite, measuring falls through to the font-based paths
            // below.
            if(sprite != null) {
                if (wrapping) {
                    contentHeight = sprite.getHeight();
                	int width = sprite.getWidth();
                    // A single line wider than the space is clipped to availWidth, kept at its
                    // full width and left-aligned, so scrolling starts from its beginning.
                    if (width > availWidth) {
                        scrolling = true;
                        fullWidth = width;
                        width = availWidth;
                        sprite.setAlignment(Graphics.LEFT);
                    } else {
                        sprite.setAlignment(justify);
                        scrolling = false;
                    }
                    contentWidth = width;
                } else {
                    // Outside single-line mode the sprite lays itself out within the space, using
                    // the item's line spacing and justification.
                    sprite.layout(availWidth, availHeight, lineSpacing, justify);
                    contentHeight = sprite.getHeight();
                    contentWidth = sprite.getWidth();
                }
                return;
            }
        }

        // Single-line mode keeps the whole text as one line; if it is too wide, scrolling starts
        // again moving left.
        if (wrapping) {
            lines = new String[]{text};
            int width = getStringWidth(text);
            if (width > availWidth) {
                scrolling = true;
                fullWidth = width;
                scrollReverse = false;
                width = availWidth;
            } else {
                scrolling = false;
            }
            contentWidth = width;
            contentHeight = getLineHeight();
            return;
        }

        String[] lines;
        if (customRenderer != null) {
            // Wrapping is handed to the renderer when one is set and to TextWrapper otherwise;
            // both get the font and the available space.
            lines = customRenderer.wrapText(text, font, availWidth, availHeight);
        } else {
            lines = TextWrapper.wrap(text, font, availWidth, availHeight);
        }

        int lineHeight = getLineHeight();
        // Spacing goes only between lines, not after the last one: 3 lines of height 12 with
        // spacing 2 give 3*14-2 = 40.
        int height = lines.length * (lineHeight + lineSpacing) - lineSpacing;
        int maxWidth = 0;

        for (int i = 0; i < lines.length; i++) {
            int width = getStringWidth(lines[i]);
            if (width > maxWidth) {
                maxWidth = width;
            }
        }
        
        contentWidth = maxWidth;
        contentHeight = height;
        this.lines = lines;
    }

    public void loadAttributes(final ItemStyle style) {
        super.loadAttributes(style);

        textColor = style.getColor();

        font = style.font;

        String fontSrc = style.getString(38);

        // A bitmap font source in the style replaces font drawing; without one, the bitmap font
        // and any old sprite are dropped.
        if (fontSrc != null) {
            bitmapFont = FontLoader.load(fontSrc);
        } else {
            bitmapFont = null;
            sprite = null;
        }

        TextRenderer renderer = (TextRenderer) style.getObject(88);
        // The renderer receives the style; a style without a renderer removes any previous one.
        if (renderer != null) {
            customRenderer = renderer;
            renderer.setStyle(style);
        } else {
            customRenderer = null;
        }

        Boolean b = style.getBoolean(150);
        // The boolean is inverted into the single-line flag; when the style leaves it out, the
        // current mode stays.
        if(b != null) {
            wrapping = !b.booleanValue();
        }
    }

    protected String getTagName() {
        // The tag name follows focusable: 2 gives button, 1 gives a, and any other value gives p.
        if (focusable == 2) {
            return "button";
        } else if (focusable == 1) {
            return "a";
        } else {
            return "p";
        }
    }

    public String toString() {
        return "StringItem " + super.toString() + ": \""
                + getText() + "\"";
    }
}
