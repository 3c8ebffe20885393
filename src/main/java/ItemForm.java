/**
 * Form screen that keeps FormItems in the inherited container. Every item, whether added by the
 * constructor or by an add method, is first given this form as its owner. The add methods and
 * clearItems repaint only while the form is shown; the constructor never repaints.
 */
public class ItemForm extends ScreenBase {
    public ItemForm(String title) {
        this(title, null, null);
    }

    public ItemForm(String title, ItemStyle style) {
        this(title, null, style);
    }

    public ItemForm(String title, FormItem[] items, ItemStyle style) {
        super(title, style, true);
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                // The owner is set before the item joins the container, matching what
                // addItemWithStyle does.
                items[i].owner = this;
                container.add(items[i]);
            }
        }
    }

    public int addItem(FormItem item) {
        return addItemWithStyle(item, null);
    }

    public int addItemWithStyle(FormItem item, ItemStyle style) {
        item.owner = this;
        container.add(item);
        if (style != null) {
            // A null style keeps whatever style the item already has.
            item.setStyle(style);
        }
        if (isShown()) {
            repaint();
        }
        // Returns the new item's index, which is always the last slot: the third item added to an
        // empty form returns 2.
        return container.size() - 1;
    }

    public int addTextItem(String text, ItemStyle style) {
        // The style goes to the TextItem constructor, so no second style is applied afterwards.
        return addItemWithStyle(new TextItem(null, text, style), null);
    }

    public void clearItems() {
        container.clear();
        if (isShown()) {
            repaint();
        }
    }

    protected String getTypeName() {
        return "form";
    }
}
