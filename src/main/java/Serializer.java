/*
 * Encodes each value as a tag byte followed by its payload, and decodes by switching on that byte,
 * so write and read must keep the same tag numbers. Arrays and Vectors recurse through write or
 * read for each element, so they can nest. int and short arrays store raw values after an int
 * length. A Persistable is rebuilt from its stored class name by reflection.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Writes and reads values with a one-byte type tag. A Persistable is stored by its class name and
 * read back through its no-arg constructor and readFrom.
 */
public class Serializer {

	public static void write(Object o, DataOutputStream out) throws IOException {
		if (o == null) {
			out.writeByte(0);
		} else if (o instanceof Boolean) {
			out.writeByte(1);
			out.writeBoolean(((Boolean) o).booleanValue());
		} else if (o instanceof Integer) {
			out.writeByte(2);
			out.writeInt(((Integer) o).intValue());
		} else if (o instanceof Long) {
			out.writeByte(3);
			out.writeLong(((Long) o).longValue());
		} else if (o instanceof String) {
			out.writeByte(4);
			out.writeUTF((String) o);
		} else if (o instanceof int[]) {
			int[] a = (int[]) o;
			out.writeByte(5);
			out.writeInt(a.length);
			for (int i = 0; i < a.length; i++) {
				out.writeInt(a[i]);
			}
		} else if (o instanceof short[]) {
			short[] a = (short[]) o;
			out.writeByte(6);
			out.writeInt(a.length);
			for (int i = 0; i < a.length; i++) {
				out.writeShort(a[i]);
			}
		} else if (o instanceof Object[]) {
			Object[] a = (Object[]) o;
			out.writeByte(7);
			out.writeInt(a.length);
			for (int i = 0; i < a.length; i++) {
				write(a[i], out);
			}
		} else if (o instanceof Persistable) {
			// before Vector, so a Persistable list keeps its own class
			out.writeByte(8);
			// read passes this name to Class.forName, so the class must still load under that name
			// and have a public no-arg constructor.
			out.writeUTF(o.getClass().getName());
			((Persistable) o).writeTo(out);
		} else if (o instanceof Vector) {
			Vector v = (Vector) o;
			out.writeByte(9);
			out.writeInt(v.size());
			for (int i = 0; i < v.size(); i++) {
				write(v.elementAt(i), out);
			}
		} else if (o instanceof Font) {
			// A Font is kept only as face, style and size, and read gets an instance back through
			// Font.getFont.
			Font f = (Font) o;
			out.writeByte(10);
			out.writeInt(f.getFace());
			out.writeInt(f.getStyle());
			out.writeInt(f.getSize());
		} else {
			throw new IOException("cannot write " + o.getClass().getName());
		}
	}

	public static Object read(DataInputStream in) throws IOException {
		// readByte is signed, so a tag byte above 127 reads as negative and falls to the default
		// case.
		int tag = in.readByte();
		switch (tag) {
		case 0:
			return null;
		case 1:
			return in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
		case 2:
			return new Integer(in.readInt());
		case 3:
			return new Long(in.readLong());
		case 4:
			return in.readUTF();
		case 5: {
			int[] a = new int[in.readInt()];
			for (int i = 0; i < a.length; i++) {
				a[i] = in.readInt();
			}
			return a;
		}
		case 6: {
			short[] a = new short[in.readInt()];
			for (int i = 0; i < a.length; i++) {
				a[i] = in.readShort();
			}
			return a;
		}
		case 7: {
			// Elements are read in the order they were written, and a negative length makes this
			// allocation throw.
			Object[] a = new Object[in.readInt()];
			for (int i = 0; i < a.length; i++) {
				a[i] = read(in);
			}
			return a;
		}
		case 8: {
			String name = in.readUTF();
			Persistable p;
			try {
				p = (Persistable) Class.forName(name).newInstance();
			} catch (Exception e) {
				throw new IOException("cannot make " + name + ": " + e);
			}
			p.readFrom(in);
			return p;
		}
		case 9: {
			int n = in.readInt();
			Vector v = new Vector(n);
			for (int i = 0; i < n; i++) {
				v.addElement(read(in));
			}
			return v;
		}
		case 10:
			return Font.getFont(in.readInt(), in.readInt(), in.readInt());
		default:
			throw new IOException("unknown tag " + tag);
		}
	}
}
