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

    /** Picks 3 1 4 with the digit keys and confirms, the server drawing draw. */
    static PrizeForm play(String device, int[] draw) {
        PrizeForm f = new PrizeForm("x", Phone.context());
        f.deviceId = device;
        Phone.show(f);
        Phone.key(Canvas.KEY_NUM3);
        Phone.key(Canvas.KEY_NUM1);
        Phone.key(Canvas.KEY_NUM4);
        StubServer.nextDraw = draw;
        f.focus(f.confirmItem);
        Phone.key(f.getKeyCode(Canvas.FIRE));
        Phone.await(PrizeForm.class);
        return f;
    }

    @Test
    public void winShowsNumbersAndLinkThenAlreadyPlayed() {
        PrizeForm f = play("h6-win", new int[] {3, 1, 4});
        assertTrue(f.resultText.getText().endsWith("3 1 4"));
        assertSame(f.linkItem, f.container.get(f.container.size() - 1));
        f.focus(f.confirmItem);
        Phone.key(f.getKeyCode(Canvas.FIRE));
        assertTrue(f.messageItem.getText().startsWith("B\u1ea1n \u0111\u00e3 tham gia"));
        assertNull(f.resultText.getText());
    }

    @Test
    public void lossShowsItsText() {
        PrizeForm f = play("h6-loss", new int[] {3, 1, 5});
        assertTrue(f.resultText.getText().startsWith("R\u1ea5t ti\u1ebfc"));
        assertNotSame(f.linkItem, f.container.get(f.container.size() - 1));
    }

    @Test
    public void serverErrorStaysOnTheWaitingScreen() {
        PrizeForm f = new PrizeForm("x", Phone.context());
        f.server = new SlotRemote("http://prize.example:1/prizeserver/xbox-servlet");
        Phone.show(f);
        f.answerField.pickRandomNumbers();
        f.focus(f.confirmItem);
        Phone.key(f.getKeyCode(Canvas.FIRE));
        Phone.await(WaitingScreen.class);
    }
}
