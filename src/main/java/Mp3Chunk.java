import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A piece of an MP3 file that plays on its own; empty past the file's end.
 */
public class Mp3Chunk implements Persistable {

	protected byte[] data = new byte[0];

	public int getLength() {
		return data.length;
	}

	public byte[] getData() {
		return data;
	}

	public void readFrom(DataInputStream in) throws IOException {
		// The length comes first; zero gives the empty chunk past the file's end, and a negative
		// length throws.
		data = new byte[in.readInt()];
		in.readFully(data);
	}

	public void writeTo(DataOutputStream out) throws IOException {
		out.writeInt(data.length);
		out.write(data);
	}
}
