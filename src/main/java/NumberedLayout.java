/*
 * Labels the first nine items 1 to 9, then lets Layout position them; serialization adds no state
 * of its own.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class NumberedLayout extends Layout {

	protected void layoutItems(FormItem owner, int availableHeight, int availableWidth) {
		ItemContainer container = (ItemContainer) owner;
		// Đánh số cho tối đa 9 phần tử đầu tiên
		int numOfItems = Math.min(container.getItemCount(), 9);
		FormItem[] formItems = container.getItems();
		for (int i = 0; i < numOfItems; i++) {
			// Labels are rewritten on every layout pass; for example, with 12 items, items ten to
			// twelve keep whatever labels they already had.
			formItems[i].setLabel(Integer.toString(i + 1));
		}
		super.layoutItems(owner, availableHeight, availableWidth);
	}

	public void readFrom(DataInputStream dis) throws IOException {
		super.readFrom(dis);
	}

	public void writeTo(DataOutputStream dos) throws IOException {
		super.writeTo(dos);
	}
}
