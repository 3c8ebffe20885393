/*
 * Sends a text message through the wireless messaging API; the number is given without a plus
 * sign, and the address is built as an sms URL with "+" in front. A failure at any stage, closing
 * included, surfaces as SmsException.
 */
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Gửi tin nhắn sms bằng MessageConnection
 *
 */
public class SmsSender {

	public boolean send(String text, String phone) throws SmsException {
		StringBuffer sb = new StringBuffer(20);
		sb.append("sms://+");
		sb.append(phone);
		String url = sb.toString();
		MessageConnection conn = null;
		try {
			conn = (MessageConnection) Connector.open(url);
			TextMessage msg = (TextMessage) conn.newMessage("text");
			msg.setAddress(url);
			msg.setPayloadText(text);
			conn.send(msg);
		} catch (Exception e) {
			// Only the original message is kept, so the cause's type and stack are lost to the
			// caller.
			throw new SmsException(e.getMessage());
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
					throw new SmsException(e.getMessage());
				}
			}
		}
		// This point is reached only on success; every failure throws instead of returning false.
		return true;
	}
}
