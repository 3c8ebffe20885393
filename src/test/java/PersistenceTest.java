/*
 * Writes a style to bytes with Serializer and reads it back, saves and reloads ClientInfo through
 * ClientInfoStore, and calls SlotRemote against StubServer, whose nextDraw sets the numbers drawn.
 * The store test puts back the record it found, so later tests see the same settings.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

/** Serializer, the record store and the remote call to the prize servlet. */
public class PersistenceTest {

	@BeforeClass
	public static void start() {
		Phone.boot();
		StubServer.start();
	}

	@Test
	public void styleWithLayoutAndRendererReadsBack() throws Exception {
		ShadowTextStyle shadow = new ShadowTextStyle();
		shadow.shadowColor = 0x336699;
		shadow.shadowOffsetX = 2;
		ItemStyle style = new ItemStyle(3, 1, 2, 3, 1, 0, 0, 0, 0, 100, 40, 7,
				Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL), null, new RowLayout(),
				new short[] {88, 89}, new Object[] {shadow, new Integer(0xFF0000)});
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Serializer.write(style, new DataOutputStream(bytes));
		// The style read back keeps its layout class, font style and size, colour and maxHeight,
		// as well as its property table: the renderer with its fields under key 88 and the boxed
		// integer under key 89.
		ItemStyle back = (ItemStyle) Serializer.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertTrue(back.layout instanceof RowLayout);
		assertEquals(Font.STYLE_BOLD, back.font.getStyle());
		assertEquals(Font.SIZE_SMALL, back.font.getSize());
		assertEquals(7, back.getColor());
		assertEquals(40, back.maxHeight);
		ShadowTextStyle renderer = (ShadowTextStyle) back.getObject(88);
		assertEquals(0x336699, renderer.shadowColor);
		assertEquals(2, renderer.shadowOffsetX);
		assertEquals(new Integer(0xFF0000), back.getInteger(89));
	}

	@Test
	public void operatorIsKeptInTheRecordStore() {
		ClientInfoStore store = ClientInfoStore.getInstance();
		ClientInfo before = store.loadClientInfo();
		ClientInfo info = new ClientInfo();
		info.setMode(3);
		info.setOperator("Vinaphone");
		assertTrue(store.saveClientInfo(info));
		ClientInfo back = store.loadClientInfo();
		assertEquals(3, back.getMode());
		assertEquals("Vinaphone", back.getOperator());
		// assertSame shows that an unset save folder reads back as the same default string
		// instance.
		assertSame("Chọn thư mục", back.getSaveFolder());
		store.saveClientInfo(before);
	}

	@Test
	public void remoteCallReturnsOrThrows() {
		SlotRemote prize = new SlotRemote("http://prize.example:8686/prizeserver/xbox-servlet");
		// 0 is returned for a device that has not played yet.
		assertEquals(0, prize.checkPlayed("h3-remote"));
		// nextDraw makes the draw equal to the guessed numbers, so the result is a win: status 1,
		// with the numbers joined by spaces.
		StubServer.nextDraw = new int[] {3, 1, 4};
		PrizeResult won = prize.findPrize("h3-remote", new int[] {3, 1, 4});
		assertEquals(1, won.status);
		assertEquals("3 1 4", won.numbers);
		try {
			// A second draw by the same device is refused with a RuntimeException that carries the
			// server's message.
			prize.findPrize("h3-remote", new int[] {3, 1, 4});
			fail("a second round the same day");
		} catch (RuntimeException e) {
			assertEquals("Thiết bị đã quay số hôm nay", e.getMessage());
		}
	}
}
