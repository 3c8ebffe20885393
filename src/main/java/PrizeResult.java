import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The prize server's answer to a round: status 1 won, 0 lost; numbers are the drawn digits.
 */
public class PrizeResult implements Persistable {

	public int status;
	public String numbers;

	/**
	 * Reads in writeTo's order, status then numbers; numbers must be non-null before writing.
	 */
	public void readFrom(DataInputStream in) throws IOException {
		status = in.readInt();
		numbers = in.readUTF();
	}

	public void writeTo(DataOutputStream out) throws IOException {
		out.writeInt(status);
		out.writeUTF(numbers);
	}
}
