// Stand-in for the phone network's SMS centre: records every message it is asked to send; sends are
// premium (they pay), so it answers unpaid and refuses them unless a test's own call sets accepting.
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.wireless.messaging.TextMessage;

public class SmsCentre {

	/** Every message asked for, as String[] {number, text}. */
	public static final Vector sent = new Vector();

	public static boolean accepting = false;

	static void send(String address, String text) throws IOException {
		String number = address.startsWith("sms://") ? address.substring(6) : address;
		if (number.startsWith("+")) {
			number = number.substring(1);
		}
		sent.addElement(new String[] {number, text});
		System.out.println("SMS centre: to " + number + ": " + text + (accepting ? "" : " (refused: unpaid)"));
		if (!accepting) {
			throw new IOException("SMS refused: unpaid");
		}
	}

	static class Text implements TextMessage {
		private String address;
		private String text;

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public Date getTimestamp() {
			return null;
		}

		public String getPayloadText() {
			return text;
		}

		public void setPayloadText(String text) {
			this.text = text;
		}
	}
}
