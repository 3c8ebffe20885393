/*
 * Builds every shared style once, at class initialisation, through small helpers. style feeds the
 * ItemStyle constructor, with the key and value arrays paired by index. row adds a background
 * fill, a frame and a focus style under FormItem's keys 2, 3 and 1. Several names are aliases of
 * one object, so changing that style changes every screen that uses either name.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

/**
 * The style sheet (also called UiManager): every style of the program, the MIDlet and its display.
 * Sized for a 176 pixel wide screen.
 */
public class CommandTypes {

    /**
     * Both stay null until assigned; ConfirmDialog reads display when the user answers, so it must
     * be set before any dialog is shown.
     */
    public static MIDlet midlet;
    public static Display display;

    /**
     * EXPAND and CENTER are FormItem layout flags (0x800 expand, 3 centre); BLUE and ORANGE are
     * RGB colours without alpha.
     */
    static final int EXPAND = 0x800, CENTER = 3, BLUE = 0x1F4E79, ORANGE = 0xFF9933;
    /**
     * A style given a null font falls back to the default font in FormItem.getLabelFont.
     */
    static final Font BOLD = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    static final Font SMALL = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * An anchor of 0 leaves the item's own layout flags, since loadAttributes only overwrites them
     * when the anchor is non-zero; null keys and values mean no extra attributes.
     */
    static ItemStyle style(int anchor, int padding, int border, int color, Font font, Layout layout,
            short[] keys, Object[] values) {
        return new ItemStyle(anchor, padding, padding, padding, border, 0, 0, 0, 0, 1, 20, color, font,
                null, layout, keys, values);
    }

    static Object[] values(Object a, Object b) {
        return new Object[] {a, b};
    }

    /**
     * Adds full alpha so the fill is opaque: 0x1F4E79 becomes 0xFF1F4E79.
     */
    static FilledPolygonShape fill(int color) {
        return new FilledPolygonShape(0xFF000000 | color);
    }

    /** An expanding text style with a background, and one for its focus. */
    static ItemStyle row(int padding, int border, Layout frame, int color, Font font, int background, ItemStyle focus) {
        // The keys 2, 3, 1 are KEY_BACKGROUND, KEY_BORDER and KEY_FOCUS, so each value lands at
        // the index of its key; callers pass null as the focus of a focus style.
        return style(EXPAND, padding, border, color, font, null, new short[] {2, 3, 1},
                new Object[] {fill(background), frame, focus});
    }

    /**
     * One gap serves both directions: rows(4) puts 4 pixels between items across and down.
     */
    static RowLayout rows(int gap) {
        RowLayout layout = new RowLayout();
        layout.hGap = gap;
        layout.vGap = gap;
        return layout;
    }

    public static final ItemStyle titleStyle = style(EXPAND | CENTER, 3, 0, 0xFFFFFF, BOLD, null,
            new short[] {2, 88, 89}, new Object[] {fill(BLUE), new ShadowTextStyle(), new Integer(0)});
    public static final ItemStyle scrollBarStyle = style(0, 0, 0, 0, null, null, new short[] {119, 120},
            values(new Integer(3), new Integer(BLUE)));
    public static final ItemStyle pageStyle = style(EXPAND | CENTER, 1, 0, 0, null, null, new short[] {38, 2},
            values("/arial_10.bmf", fill(0xDDE6F0)));

    /**
     * Plain white form with 2 pixels of padding and items flowing in rows.
     */
    public static final ItemStyle FORM_STYLE = style(0, 2, 0, 0, null, rows(2), new short[] {2}, new Object[] {fill(0xFFFFFF)});
    /**
     * The same object as FORM_STYLE, not a copy.
     */
    public static final ItemStyle passwordFormStyle = FORM_STYLE;
    public static final ItemStyle CANVAS_STYLE = style(0, 0, 0, 0, null, null, null, null);
    public static final ItemStyle MESSAGE_STYLE = style(EXPAND, 2, 0, 0, null, null, null, null);
    public static final ItemStyle CHOICE_GROUP_STYLE = style(EXPAND, 1, 1, BLUE, BOLD, null, new short[] {3},
            new Object[] {new RectBorder(0x999999, 1)});
    /**
     * Entries are black on white and turn white on orange while focused.
     */
    public static final ItemStyle CHOICE_ELEMENT_STYLE = row(2, 0, null, 0, null, 0xFFFFFF,
            row(2, 0, null, 0xFFFFFF, null, ORANGE, null));
    public static final ItemStyle CHOICE_ITEM_STYLE = CHOICE_ELEMENT_STYLE;
    /**
     * A grey frame on white, and an orange frame on a pale background while focused.
     */
    public static final ItemStyle TEXT_FIELD_STYLE = row(2, 1, new RectBorder(0x666666, 1), 0, null, 0xFFFFFF,
            row(2, 1, new RectBorder(ORANGE, 1), 0, null, 0xFFF2E0, null));
    public static final ItemStyle passwordFieldStyle = TEXT_FIELD_STYLE;

    /** Track lists: rows with a frame, alternating backgrounds. */
    public static final ItemStyle LIST_STYLE = style(0, 0, 0, 0, null, null, new short[] {2}, new Object[] {fill(0xFFFFFF)});
    /**
     * Shared by both row styles, so a focused row looks the same whatever its background was.
     */
    static final ItemStyle focusedRowStyle = row(2, 1, new RectBorder(0xCC6600, 1), 0xFFFFFF, SMALL, ORANGE, null);
    public static final ItemStyle evenRowStyle = row(2, 1, new RectBorder(0xDDDDDD, 1), 0, SMALL, 0xFFFFFF, focusedRowStyle);
    /**
     * Only the background differs from evenRowStyle, which gives the alternating rows.
     */
    public static final ItemStyle oddRowStyle = row(2, 1, new RectBorder(0xDDDDDD, 1), 0, SMALL, 0xEEF3FA, focusedRowStyle);

    /** The main menu: numbered entries, the focused one in a round frame. */
    public static final ItemStyle mainMenuStyle = style(0, 2, 0, 0, null, new NumberedLayout(), new short[] {2},
            new Object[] {fill(0xFFFFFF)});
    /**
     * Blue text on white; the focused entry is white on orange inside the round frame.
     */
    public static final ItemStyle menuItemStyle = row(2, 1, null, BLUE, null, 0xFFFFFF,
            row(2, 1, new RoundRectBorder(0xCC6600, 1, 8, 8), 0xFFFFFF, null, ORANGE, null));
    /** The service menu: its entries slide in. */
    public static final ItemStyle MENU_SCREEN_STYLE = style(0, 2, 0, 0, null, new BounceLayout(), new short[] {2},
            new Object[] {fill(0xFFFFFF)});
    /**
     * Like menuItemStyle but with a thin frame when not focused and 3 pixels of padding.
     */
    public static final ItemStyle MENU_ITEM_STYLE = row(3, 1, new RectBorder(0xDDDDDD, 1), 0, null, 0xFFFFFF,
            row(3, 1, new RectBorder(0xCC6600, 1), 0xFFFFFF, null, ORANGE, null));

    public static final ItemStyle prizeFormStyle = style(0, 2, 0, 0, null, rows(4), new short[] {2}, new Object[] {fill(0xFFFFFF)});
    public static final ItemStyle headerStyle = style(EXPAND | CENTER, 2, 0, BLUE, BOLD, null, null, null);
    public static final ItemStyle textStyle = style(EXPAND, 1, 0, 0, null, null, null, null);
    public static final ItemStyle labelStyle = style(0, 1, 0, BLUE, BOLD, null, null, null);
    public static final ItemStyle resultStyle = style(EXPAND, 1, 0, 0xCC0000, BOLD, null, null, null);
    public static final ItemStyle linkStyle = row(1, 0, null, 0x0000CC, null, 0xFFFFFF,
            row(1, 0, null, 0xFFFFFF, null, 0x0000CC, null));
    /**
     * The focus style is built inline with only a fill and a frame under keys 2 and 3, so it
     * carries no focus style of its own.
     */
    public static final ItemStyle buttonStyle = style(CENTER, 3, 1, BLUE, null, null, new short[] {2, 3, 1},
            new Object[] {fill(0xDDE6F0), new RoundRectBorder(BLUE, 1, 8, 8), style(CENTER, 3, 1, 0xFFFFFF, null, null,
            new short[] {2, 3}, values(fill(ORANGE), new RoundRectBorder(0xCC6600, 1, 8, 8)))});

    public static final ItemStyle waitingScreenStyle = style(0, 4, 0, 0, null, null, new short[] {2}, new Object[] {fill(0xFFFFFF)});
    public static final ItemStyle waitingItemStyle = style(EXPAND | CENTER, 4, 0, 0, null, null, null, null);
    /**
     * Red text, for status messages on the waiting screen.
     */
    public static final ItemStyle statusStyle = style(EXPAND | CENTER, 4, 0, 0xCC0000, null, null, null, null);
    public static final ItemStyle progressStyle = style(EXPAND, 2, 0, BLUE, null, null, null, null);

    public static final ItemStyle appIconStyle = style(CENTER, 2, 0, 0, null, null, null, null);
    public static final ItemStyle appNameStyle = style(EXPAND | CENTER, 2, 0, BLUE, BOLD, null, null, null);
    public static final ItemStyle appDescriptionStyle = style(EXPAND, 2, 0, 0, SMALL, null, null, null);

    /** The players: a dark screen. */
    public static final ItemStyle PLAYER = style(0, 0, 0, 0xFFFFFF, null, null, new short[] {2}, new Object[] {fill(0x202020)});
    /**
     * Another alias: PLAYER and playerStyle are one object.
     */
    public static final ItemStyle playerStyle = PLAYER;

    /**
     * Shows the screen on the display given; ConfirmDialog calls this to bring back its parent.
     */
    public static void setCurrent(Display d, Displayable s) {
        d.setCurrent(s);
    }
}
