/*
 * Runs PrizeForm's prize round against StubServer. Each test shows a new form with its own device
 * id, sets three digits by keys or directly, fixes the draw through StubServer.nextDraw, confirms,
 * then checks the result text, the chosen numbers and the container's last item. Separate ids keep
 * one test's played-today record out of another's round.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class PrizeFormTest {

    @BeforeClass
    public static void start() {
        StubServer.start();
        Phone.boot();
    }

    static PrizeForm form(String device) throws InterruptedException {
        PrizeForm f = new PrizeForm("x", Phone.context());
        f.deviceId = device;
        Phone.show(f);
        return f;
    }

    /** Confirms, then waits for the round and the screen changes it queued. */
    static void confirm(PrizeForm f) throws Exception {
        f.focus(f.confirmItem);
        Phone.key(f.getKeyCode(Canvas.FIRE));
        Phone.settle();
    }

    @Test
    public void winShowsNumbersAndLinkThenAlreadyPlayed() throws Exception {
        PrizeForm f = form("h6-win");
        Phone.key(Canvas.KEY_NUM3);
        Phone.key(Canvas.KEY_NUM1);
        Phone.key(Canvas.KEY_NUM4);
        // Set after the keys and before confirming, because StubServer uses it for the next draw
        // only and then clears it.
        StubServer.nextDraw = new int[] {3, 1, 4};
        confirm(f);
        assertTrue(f.resultText.getText().endsWith("3 1 4"));
        assertArrayEquals(new int[] {3, 1, 4}, f.answerField.selectedNumbers);
        assertSame(f.linkItem, f.container.get(f.container.size() - 1));
        // Same device, same day: the server refuses a second draw, so the form shows its message,
        // clears the result and stays current.
        confirm(f);
        assertTrue(f.messageItem.getText().startsWith("B\u1ea1n \u0111\u00e3 tham gia"));
        assertNull(f.resultText.getText());
        assertSame(f, Phone.current());
    }

    @Test
    public void lossShowsItsText() throws Exception {
        PrizeForm f = form("h6-loss");
        // The draw differs only in its last digit, so the arrays are not equal and the round is
        // lost.
        f.answerField.selectedNumbers = new int[] {3, 1, 4};
        StubServer.nextDraw = new int[] {3, 1, 5};
        confirm(f);
        assertTrue(f.resultText.getText().startsWith("R\u1ea5t ti\u1ebfc"));
        assertNotSame(f.linkItem, f.container.get(f.container.size() - 1));
    }

    @Test
    public void serverErrorStaysOnTheWaitingScreen() throws Exception {
        PrizeForm f = form("h6-error");
        // Port 1, where StubServer does not listen, so the round call fails.
        f.server = new SlotRemote("http://prize.example:1/prizeserver/xbox-servlet");
        f.answerField.pickRandomNumbers();
        confirm(f);
        assertTrue(Phone.current() instanceof WaitingScreen);
    }
}
