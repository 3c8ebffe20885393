import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * An application the server offers: name, description and icon (PNG bytes).
 */
public class AppInfo implements Persistable {

	protected String name;
	protected String description;
	protected byte[] iconBytes;

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public byte[] getIconBytes() {
		return iconBytes;
	}

	/** The icon as an image, or null when the bytes are not one. */
	public Image getIcon() {
		try {
			// Null bytes and bytes that are not an image both end in the catch and give null.
			return Image.createImage(iconBytes, 0, iconBytes.length);
		} catch (Exception e) {
			return null;
		}
	}

	public void readFrom(DataInputStream in) throws IOException {
		name = in.readUTF();
		description = in.readUTF();
		// The icon is a 4-byte length then that many bytes; writeTo writes the same order.
		iconBytes = new byte[in.readInt()];
		in.readFully(iconBytes);
	}

	public void writeTo(DataOutputStream out) throws IOException {
		out.writeUTF(name);
		out.writeUTF(description);
		out.writeInt(iconBytes.length);
		out.write(iconBytes);
	}
}
