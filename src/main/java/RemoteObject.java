import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Calls a method on a server object over HTTP. The POST body is the method name, the object id
 * and the arguments, through Serializer; the answer is a success flag, then the result or the
 * server's error message.
 */
public class RemoteObject {

	protected String url;

	public RemoteObject(String url) {
		this.url = url;
	}

	/** Throws a RuntimeException with the server's message, or the failure's, when the call fails. */
	protected Object invokeRemote(String method, long id, Object[] args) {
		HttpConnection c = null;
		try {
			c = (HttpConnection) Connector.open(url);
			c.setRequestMethod(HttpConnection.POST);
			DataOutputStream out = c.openDataOutputStream();
			Serializer.write(method, out);
			out.writeLong(id);
			Serializer.write(args, out);
			// The body must be complete and closed before the response code is asked for.
			out.close();
			if (c.getResponseCode() != HttpConnection.HTTP_OK) {
				throw new IOException("HTTP " + c.getResponseCode());
			}
			DataInputStream in = c.openDataInputStream();
			// The flag comes first; the result always follows and holds the error message when the
			// flag is false.
			boolean ok = in.readBoolean();
			Object result = Serializer.read(in);
			in.close();
			if (!ok) {
				throw new RuntimeException((String) result);
			}
			return result;
		} catch (IOException e) {
			// Every failure reaches the caller as an unchecked exception carrying the failure's
			// text.
			throw new RuntimeException(e.toString());
		} finally {
			// Close errors are dropped, so the result or the first failure still goes out.
			try {
				if (c != null) {
					c.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
