/**
 * Sets a screen's header: an item shown between the title and the content, or none (null).
 */
public class ScreenAccess {

    public static void setHeader(ScreenBase screen, FormItem header) {
        screen.setHeader(header);
    }

    public static void setHeader(ScreenBase screen, String text) {
        // A null text clears the header; any other text becomes a page-styled TextItem.
        screen.setHeader(text == null ? null : new TextItem(null, text, CommandTypes.pageStyle));
    }
}
