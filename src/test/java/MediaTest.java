/*
 * Plays audio from StubServer in three ways: a stream in chunks on the MP3 player screen, a single
 * MediaTaskRunner on its own, and the preview canvas with pause and time formatting. waitFor reads
 * a private field by reflection and polls it every 50 ms for up to 15 s until it equals the
 * expected value, then asserts it.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.BeforeClass;
import org.junit.Test;

public class MediaTest {

    @BeforeClass
    public static void boot() {
        StubServer.start();
        Phone.boot();
    }

    static void waitFor(Object o, String field, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        for (int i = 0; i < 300 && !value.equals(f.get(o)); i++) {
            Thread.sleep(50);
        }
        assertEquals(field, value, f.get(o));
    }

    /** Track 102 streams as three chunks, runners A, B, A taking turns, then ends quietly with a full bar. */
    @Test
    public void streamsTrackToItsEnd() throws Exception {
        TrackListing page = ServerConnection.getInstance().fetchFileList(1, 0, 5);
        Mp3PlayerScreen screen = new Mp3PlayerScreen(Phone.context(), page, 1, null);
        Phone.show(screen);
        // The test waits for sequence to reach 4 on this three-chunk track, then another 300 ms,
        // so it can check that playback has ended while the screen is still shown.
        assertEquals(3, screen.divisor);
        waitFor(screen, "sequence", new Integer(4));
        Thread.sleep(300);
        assertSame(screen, Phone.current());
        assertFalse(AudioEngine.isPlaying());
        // The full bar is divisor times progressScale, here 3 × progressScale.
        assertEquals(3 * screen.progressScale, screen.progressPixels);
        // FIRE plays again on two new runners; the old ones stop
        MediaTaskRunner a = screen.playerA, b = screen.playerB;
        Phone.key(screen.getKeyCode(Canvas.FIRE));
        // FIRE replaces playerA with a new runner, and both old runners must then clear their
        // running flag.
        assertNotSame(a, screen.playerA);
        waitFor(a, "running", Boolean.FALSE);
        waitFor(b, "running", Boolean.FALSE);
        // prepareSelection stops playback before the next test runs.
        screen.prepareSelection();
    }

    @Test
    public void runnerPlaysItsChunk() throws Exception {
        final Vector events = new Vector();
        MediaTaskRunner runner = new MediaTaskRunner(Phone.context(), new PlaybackListener() {
            public void playerUpdate(Player player, String event, Object data) {
                events.addElement(event);
            }

            public void updateProgress(long position, long duration) {
            }
        }, 1, 201, 701, 102, 3);
        // Load and play are both requested before the runner's thread starts.
        runner.requestLoad();
        runner.requestPlay();
        new Thread(runner).start();
        // Polls for up to 5 s for the first event, which must be STARTED.
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(50);
        }
        runner.stop();
        assertEquals(PlayerListener.STARTED, events.firstElement());
        byte[] chunk = ServerConnection.getInstance().fetchMp3Chunk(102, 1).getData();
        // The engine's duration at index 1 must equal what a fresh player reports for chunk 1 of
        // track 102, fetched directly.
        assertEquals(Manager.createPlayer(new ByteArrayInputStream(chunk), "audio/mpeg").getDuration(), AudioEngine.getDuration(1));
        // stopAll stops the engine so that later tests start with nothing playing.
        AudioEngine.stopAll();
    }

    /** The trial file plays, FIRE pauses and resumes; times read as mm:ss. */
    @Test
    public void previewPausesAndFormatsTime() throws Exception {
        PlayerCanvas canvas = new PlayerCanvas(Phone.context(), ServerConnection.getInstance().fetchTop(1), 0, null);
        Phone.show(canvas);
        waitFor(canvas, "started", Boolean.TRUE);
        Phone.key(canvas.getKeyCode(Canvas.FIRE));
        Thread.sleep(300);
        assertFalse(canvas.isPlaying());
        Phone.key(canvas.getKeyCode(Canvas.FIRE));
        Thread.sleep(300);
        assertTrue(canvas.isPlaying());
        // formatTime takes microseconds: 65,000,000 µs is 65 s, shown as 01:05, and 615,999,999 µs
        // is cut down to 615 s, shown as 10:15.
        Method format = PlayerCanvas.class.getDeclaredMethod("formatTime", long.class);
        format.setAccessible(true);
        assertEquals("00:00", format.invoke(canvas, 0L));
        assertEquals("01:05", format.invoke(canvas, 65000000L));
        assertEquals("10:15", format.invoke(canvas, 615999999L));
        canvas.prepareSelection();
        assertFalse("stopped once prepareSelection returns", canvas.isPlaying());
        // played again, paused, then stopped
        Phone.key(canvas.getKeyCode(Canvas.FIRE));
        for (int i = 0; i < 100 && !canvas.isPlaying(); i++) {
            Thread.sleep(50);
        }
        Phone.key(canvas.getKeyCode(Canvas.FIRE));
        assertFalse(canvas.isPlaying());
        // prepareSelection runs on its own thread with a 5 s join, so a hang fails the assertion
        // instead of stalling the test run.
        Thread stop = new Thread(canvas::prepareSelection);
        stop.start();
        stop.join(5000);
        assertFalse("stopping a paused preview returns", stop.isAlive());
    }
}
