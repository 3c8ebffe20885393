import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps a Vector under a name: the record store of that name holds it, through Serializer, in
 * its first record.
 */
public class LocalStorage {

	/** The stored Vector, or an empty one when nothing is stored. */
	public Vector load(String name) throws IOException {
		try {
			// Passing true creates the store when it does not exist, and an empty store then gives
			// an empty Vector.
			RecordStore rs = RecordStore.openRecordStore(name, true);
			try {
				if (rs.getNumRecords() == 0) {
					return new Vector();
				}
				// RMS record ids start at 1, so 1 is the first record.
				return (Vector) Serializer.read(new DataInputStream(new ByteArrayInputStream(rs.getRecord(1))));
			} finally {
				// The store is closed in finally, on a read failure too.
				rs.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			throw new IOException(e.toString());
		}
	}

	public void save(Vector data, String name) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The data is serialized before the store is opened, so a serialization failure leaves the
		// store untouched.
		Serializer.write(data, new DataOutputStream(bytes));
		byte[] b = bytes.toByteArray();
		try {
			RecordStore rs = RecordStore.openRecordStore(name, true);
			try {
				if (rs.getNumRecords() == 0) {
					rs.addRecord(b, 0, b.length);
				} else {
					// Later saves overwrite record 1 instead of adding records.
					rs.setRecord(1, b, 0, b.length);
				}
			} finally {
				rs.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			throw new IOException(e.toString());
		}
	}
}
