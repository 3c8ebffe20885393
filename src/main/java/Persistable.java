import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Provides general methods for storing and loading data from a persistence store.
 *
 */
public interface Persistable {
	
	/**
	 * Writes the specified object to the persistence store.
	 * 
	 * @param out the stream where the object is written.
	 * @throws IOException thrown when writing the object fails
	 */
	public abstract void writeTo(DataOutputStream out) throws IOException;

	/**
	 * Reads the specified object from the persistance store.
	 * 
	 * @param in the stream from which the object is read.
	 * @throws IOException thrown when reading the object fails
	 */
	public abstract void readFrom(DataInputStream in) throws IOException;
}
