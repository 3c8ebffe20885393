/**
 * Holds a named, timestamped call with its arguments, a listener and a payload; only the listener
 * and the payload can be set from outside.
 */
public class Request {
	private String name;

	private long timestamp;
	
	private Object[] args;
	
	private ServerException listener;
	
	private Object payload;
	
	public void setListener(ServerException listener) {
		this.listener = listener;
	}
	
	public void setPayload(Object o) {
		payload = o;
	}

	public String getName() {
		return name;
	}

	public long getTimestamp() {
		return timestamp;
	}
	
	public Object[] getArgs() {
		return args;
	}
}
