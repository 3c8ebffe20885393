/*
 * Keeps its tracks in a Vector and stores them as an int count followed by each Track's own
 * encoding. readFrom clears the list before reading, and writeTo writes in index order, so reading
 * back rebuilds the same order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A list of tracks: a count, then each track.
 */
public class Playlist implements Persistable {

	protected Vector tracks = new Vector();

	public int size() {
		return tracks.size();
	}

	public Track getTrack(int i) {
		return (Track) tracks.elementAt(i);
	}

	public void readFrom(DataInputStream in) throws IOException {
		tracks.removeAllElements();
		// A zero or negative count leaves the list empty.
		for (int n = in.readInt(); n > 0; n--) {
			Track t = new Track();
			t.readFrom(in);
			tracks.addElement(t);
		}
	}

	public void writeTo(DataOutputStream out) throws IOException {
		out.writeInt(tracks.size());
		for (int i = 0; i < tracks.size(); i++) {
			getTrack(i).writeTo(out);
		}
	}
}
