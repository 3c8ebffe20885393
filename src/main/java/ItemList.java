/*
 * Wraps a Vector of objects with add, get, size and clear, and persists them by handing the whole
 * Vector to Serializer.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A growable list of items (or of other lists), persisted as its elements.
 */
public class ItemList implements Persistable {

    private Vector elements = new Vector();

    public void add(Object o) {
        elements.addElement(o);
    }

    public Object get(int index) {
        return elements.elementAt(index);
    }

    public int size() {
        return elements.size();
    }

    public void clear() {
        elements.removeAllElements();
    }

    public void readFrom(DataInputStream in) throws IOException {
        // Replaces the Vector with the one Serializer reads, so earlier elements are dropped
        // rather than merged.
        elements = (Vector) Serializer.read(in);
    }

    public void writeTo(DataOutputStream out) throws IOException {
        Serializer.write(elements, out);
    }
}
