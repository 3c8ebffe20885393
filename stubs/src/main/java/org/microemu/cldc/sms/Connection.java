// Stand-in for the phone network's SMS centre behind "sms://" (JSR-120): see SmsCentre.
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

	private String address;

	public javax.microedition.io.Connection open(String name) {
		Connection c = new Connection();
		c.address = name;
		return c;
	}

	public Message newMessage(String type) {
		return newMessage(type, address);
	}

	public Message newMessage(String type, String address) {
		SmsCentre.Text m = new SmsCentre.Text();
		m.setAddress(address);
		return m;
	}

	public int numberOfSegments(Message msg) {
		return 1;
	}

	/**
	 * Always throws in this stub, unlike JSR-120, where receive blocks until a message arrives.
	 */
	public Message receive() throws IOException {
		throw new IOException("no incoming messages");
	}

	public void send(Message msg) throws IOException {
		SmsCentre.send(msg.getAddress(), ((SmsCentre.Text) msg).getPayloadText());
	}

	public void setMessageListener(MessageListener listener) {
	}

	public void close() {
	}
}
