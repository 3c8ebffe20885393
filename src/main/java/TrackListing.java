import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One page of a category's tracks; the page index is zero-based.
 */
public class TrackListing extends Playlist {

	protected int pageIndex;

	public int getPageIndex() {
		return pageIndex;
	}

	/**
	 * The page index follows the Playlist fields, so both sides handle super first.
	 */
	public void readFrom(DataInputStream in) throws IOException {
		super.readFrom(in);
		pageIndex = in.readInt();
	}

	public void writeTo(DataOutputStream out) throws IOException {
		super.writeTo(out);
		out.writeInt(pageIndex);
	}
}
