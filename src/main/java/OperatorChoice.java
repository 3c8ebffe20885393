/**
 * A mobile operator: id 1..4 and its name.
 */
public class OperatorChoice {

	private int id;
	private String name;

	/**
	 * Both values are kept exactly as they are passed in.
	 */
	public OperatorChoice(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
