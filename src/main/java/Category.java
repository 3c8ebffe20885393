/*
 * Holds a category tree and stores it depth-first: each node is its id, its name as UTF, a child
 * count, then each child in the same form, so readFrom and writeTo mirror each other.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A category with its sub-categories; id 0 is the root.
 */
public class Category implements Persistable {

	protected int id;
	protected String name;
	protected Vector children = new Vector();

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int size() {
		return children.size();
	}

	public Category getCategory(int i) {
		return (Category) children.elementAt(i);
	}

	public void readFrom(DataInputStream in) throws IOException {
		id = in.readInt();
		name = in.readUTF();
		// Clearing first lets an object be read again without keeping the children of the previous
		// read.
		children.removeAllElements();
		for (int n = in.readInt(); n > 0; n--) {
			Category c = new Category();
			c.readFrom(in);
			children.addElement(c);
		}
	}

	public void writeTo(DataOutputStream out) throws IOException {
		out.writeInt(id);
		out.writeUTF(name);
		out.writeInt(children.size());
		for (int i = 0; i < children.size(); i++) {
			getCategory(i).writeTo(out);
		}
	}
}
