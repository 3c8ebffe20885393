import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The answer key fetchTraining reads; nothing in the program uses it.
 */
public class TrainingData implements Persistable {

	protected String answers;

	public void readFrom(DataInputStream in) throws IOException {
		answers = in.readUTF();
	}

	/**
	 * Needs answers set first, as writeUTF rejects null.
	 */
	public void writeTo(DataOutputStream out) throws IOException {
		out.writeUTF(answers);
	}
}
