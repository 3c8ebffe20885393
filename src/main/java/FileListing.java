import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A page that also carries how many pages the category has.
 */
public class FileListing extends TrackListing {

	protected int pageCount;

	public int getPageCount() {
		return pageCount;
	}

	public void readFrom(DataInputStream in) throws IOException {
		super.readFrom(in);
		// pageCount follows the TrackListing fields; writeTo keeps the same order.
		pageCount = in.readInt();
	}

	public void writeTo(DataOutputStream out) throws IOException {
		super.writeTo(out);
		out.writeInt(pageCount);
	}
}
