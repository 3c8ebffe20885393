import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * What the device keeps about its user: the chosen operator and the folder for bought songs.
 */
public class ClientInfo implements Persistable {

	private int mode;
	private String operator;
	private String saveFolder;

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	/** The literal "Chọn thư mục" (the same object callers compare with ==) while none is set. */
	public String getSaveFolder() {
		return saveFolder == null ? "Chọn thư mục" : saveFolder;
	}

	public void setSaveFolder(String saveFolder) {
		this.saveFolder = saveFolder;
	}

	public void readFrom(DataInputStream in) throws IOException {
		// Fields are read in the order writeTo writes them: mode, operator, folder.
		mode = in.readInt();
		operator = (String) Serializer.read(in);
		// Both strings go through Serializer, as writeTo writes them.
		saveFolder = (String) Serializer.read(in);
	}

	public void writeTo(DataOutputStream out) throws IOException {
		out.writeInt(mode);
		Serializer.write(operator, out);
		Serializer.write(saveFolder, out);
	}
}
