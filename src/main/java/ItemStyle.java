/*
 * Holds the layout and paint settings for a form item: margins, padding, border, size limits,
 * anchor, font, colour and layout. It also holds a small key-to-value table kept as two parallel
 * arrays, which the typed getters search one entry at a time. getColor uses a ValueSource in
 * preference to the stored int when one is set. notifyChanged forwards to the ChangeListener if
 * there is one. readFrom and writeTo persist every field except the transient name, in one fixed
 * order: objects go through Serializer and numbers go as raw ints.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;

public class ItemStyle implements Persistable {
    public static final Boolean TRUE_VALUE = Boolean.TRUE;
    public static final Boolean FALSE_VALUE = Boolean.FALSE;

    /**
     * Transient, and neither readFrom nor writeTo touches it, so a style read back from a stream
     * has the name it had before.
     */
    public transient String name;
    public ChangeListener handler;
    public Layout layout;
    public Font font;
    public int color;
    public ValueSource valueSource;
    public int borderWidth;
    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;
    public int maxWidth;
    public int anchor;
    public int paddingTop;
    public int paddingLeft;
    public int paddingRight;
    public int maxHeight;
    /**
     * keys[i] pairs with values[i]; the getters read values at the index of the first matching
     * key, so values must be at least as long as keys.
     */
    private short[] keys;
    private Object[] values;

    public ItemStyle() {
        // Defaults: anchor, padding and colour are 0, border and all four margins are 1, maxWidth
        // is 1, maxHeight is 20, and every object field is null.
        this(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 20, 0, null, null, null, null, null, null);
    }

    /**
     * This variant passes a null value source, so getColor returns color.
     */
    public ItemStyle(int anchor, int paddingLeft, int paddingTop, int paddingRight,
            int borderWidth, int marginTop, int marginLeft, int marginRight,
            int marginBottom, int maxWidth, int maxHeight, int color,
            Font font, ChangeListener handler, Layout layout,
            short[] keys, Object[] values) {
        this(anchor, paddingLeft, paddingTop, paddingRight, borderWidth, marginTop,
                marginLeft, marginRight, marginBottom, maxWidth, maxHeight, color,
                null, font, handler, layout, keys, values);
    }

    public ItemStyle(int anchor, int paddingLeft, int paddingTop, int paddingRight,
            int borderWidth, int marginTop, int marginLeft, int marginRight,
            int marginBottom, int maxWidth, int maxHeight, int color,
            ValueSource valueSource, Font font, ChangeListener handler, Layout layout,
            short[] keys, Object[] values) {
        this.anchor = anchor;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.borderWidth = borderWidth;
        this.marginTop = marginTop;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.color = color;
        this.valueSource = valueSource;
        this.font = font;
        this.handler = handler;
        this.layout = layout;
        // The arrays are stored as given, not copied, so later changes by the caller show up in
        // the getters.
        this.values = values;
        this.keys = keys;
    }

    /**
     * Returns null when there is no table, when the key is absent, or when the matched value is
     * null; otherwise it returns the value's toString.
     */
    public String getString(int key) {
        if (keys == null) return null;
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == key) {
                Object obj = values[i];
                if (obj != null) {
                    return obj.toString();
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the first entry whose key matches. A key that appears twice always yields its first
     * value.
     */
    public Object getObject(int key) {
        if (keys == null) return null;
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == key) {
                return values[i];
            }
        }
        return null;
    }

    /**
     * A ValueSource entry is resolved through getValue each time it is asked for. Any other stored
     * value is cast to Integer, so a value of another type throws ClassCastException.
     */
    public Integer getInteger(int key) {
        if (keys == null) return null;
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == key) {
                Object val = values[i];
                if (val instanceof ValueSource) {
                    return ((ValueSource) val).getValue();
                }
                return (Integer) val;
            }
        }
        return null;
    }

    public Boolean getBoolean(int key) {
        if (keys == null) return null;
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == key) {
                // The value is cast directly, so a key that holds something other than a Boolean
                // throws ClassCastException.
                return (Boolean) values[i];
            }
        }
        return null;
    }

    /**
     * Does nothing when no handler is set.
     */
    public void notifyChanged() {
        if (handler != null) {
            handler.onChange();
        }
    }

    /**
     * A value source, when present, overrides color.
     */
    public int getColor() {
        if (valueSource != null) {
            return valueSource.get();
        }
        return color;
    }

    /**
     * Reads in exactly the order writeTo writes, which differs from the constructor's parameter
     * order. Reordering either method alone makes every later field read the wrong bytes.
     */
    public void readFrom(DataInputStream stream) throws IOException {
        handler = (ChangeListener) Serializer.read(stream);
        layout = (Layout) Serializer.read(stream);
        font = (Font) Serializer.read(stream);
        color = stream.readInt();
        valueSource = (ValueSource) Serializer.read(stream);
        borderWidth = stream.readInt();
        marginTop = stream.readInt();
        marginLeft = stream.readInt();
        marginRight = stream.readInt();
        marginBottom = stream.readInt();
        maxWidth = stream.readInt();
        anchor = stream.readInt();
        paddingLeft = stream.readInt();
        paddingTop = stream.readInt();
        paddingRight = stream.readInt();
        maxHeight = stream.readInt();
        keys = (short[]) Serializer.read(stream);
        values = (Object[]) Serializer.read(stream);
    }

    /**
     * Order: handler, layout, font, colour, valueSource, border, the four margins, maxWidth,
     * anchor, left/top/right padding, maxHeight, keys, values.
     */
    public void writeTo(DataOutputStream stream) throws IOException {
        Serializer.write(handler, stream);
        Serializer.write(layout, stream);
        Serializer.write(font, stream);
        stream.writeInt(color);
        Serializer.write(valueSource, stream);
        stream.writeInt(borderWidth);
        stream.writeInt(marginTop);
        stream.writeInt(marginLeft);
        stream.writeInt(marginRight);
        stream.writeInt(marginBottom);
        stream.writeInt(maxWidth);
        stream.writeInt(anchor);
        stream.writeInt(paddingLeft);
        stream.writeInt(paddingTop);
        stream.writeInt(paddingRight);
        stream.writeInt(maxHeight);
        Serializer.write(keys, stream);
        Serializer.write(values, stream);
    }
}
