/*
 * Holds one listed track's id, title, artist, price and code, and saves or restores them through
 * Persistable as an int followed by four UTF strings. The stream carries no field tags, so
 * readFrom must read the fields in exactly the order writeTo writes them.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A song as the server lists it for one operator: price and code are that operator's.
 */
public class Track implements Persistable {

	private int id;
	private String title;
	private String artist;
	private String price;
	private String code;

	public Track() {
	}

	public Track(int id, String title, String artist, String price, String code) {
		this.id = id;
		this.title = title;
		this.artist = artist;
		this.price = price;
		this.code = code;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getArtist() {
		return artist;
	}

	public String getPrice() {
		return price;
	}

	public String getCode() {
		return code;
	}

	public void readFrom(DataInputStream in) throws IOException {
		id = in.readInt();
		title = in.readUTF();
		artist = in.readUTF();
		price = in.readUTF();
		code = in.readUTF();
	}

	/**
	 * writeUTF writes a two-byte length before each string, so a field longer than 65535 encoded
	 * bytes makes it throw UTFDataFormatException.
	 */
	public void writeTo(DataOutputStream out) throws IOException {
		out.writeInt(id);
		out.writeUTF(title);
		out.writeUTF(artist);
		out.writeUTF(price);
		out.writeUTF(code);
	}
}
