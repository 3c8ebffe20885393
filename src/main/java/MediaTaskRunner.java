/*
 * A polling loop for one audio player. Other threads set the load, play and stop flags through the
 * synchronized request methods. run checks them about every 75 ms: it fetches a stream from
 * Mp3Provider, starts or stops playback in AudioEngine under runnerId, and reports to the owner
 * and listener. While paused is true, none of the three actions runs.
 */
import java.io.InputStream;

public class MediaTaskRunner
        implements Runnable {

    private boolean running;
    public boolean loadRequested = false;
    private boolean playRequested = false;
    private boolean stopRequested = false;
    private MidletContext owner;
    private PlaybackListener listener;
    private int startOffset;
    private int endOffset;
    private boolean paused = false;
    private int runnerId;
    private int trackId;

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
    private int chunkCount;
    private int position;
    private InputStream stream;

    public MediaTaskRunner(MidletContext owner, PlaybackListener listener, int runnerId, int startOffset, int endOffset, int trackId, int chunkCount) {

        this.owner = owner;
        this.listener = listener;
        this.running = true;
        this.runnerId = runnerId;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.position = this.startOffset;
        this.trackId = trackId;
        this.chunkCount = chunkCount;
    }

    public synchronized void requestLoad() {
        loadRequested = true;
    }

    /**
     * Ends the loop after its current pass and clears pending play and stop requests.
     */
    public synchronized void stop() {
        stopRequested = false;
        playRequested = false;
        this.running = false;
    }

    public synchronized void requestPlay() {
        playRequested = true;
    }

    public synchronized void requestStop() {
        stopRequested = true;
    }

    public final void run() {

        Mp3Provider sp = new Mp3Provider();

        try {
            while (running) {
                if (loadRequested && !paused) {
                    stream = sp.getMp3Stream(trackId, position);
                    // Each load moves position 2 forward until it reaches endOffset; start 0 and
                    // end 4 load at 0, 2 and then 4, where it stays.
                    if (position < endOffset) {
                        position += 2;
                    } else {
                        position = endOffset;
                    }

                    loadRequested = false;

                    // Only runner 0 reports a finished load, as event 3.
                    if (runnerId == 0) {
                        this.owner.onEvent(3, null);
                    }
                }

                // PLAY
                if (playRequested && !paused) {

                    String sError = "";
                    boolean bError = false;
                    try {
                        // A failed start is reported to the owner as event 2 with the message and
                        // exception class; the flag is cleared either way.
                        AudioEngine.play(listener, stream, runnerId);
                    } catch (Exception e) {
                        bError = true;
                        e.printStackTrace();
                        sError = "Exception:" + e.getMessage() + "/" + e.getClass();
                    }
                    if (bError == true) {
                        Object params[] = {sError};
                        this.owner.onEvent(2, params);
                    }

                    playRequested = false;
                }

                // STOP
                if (stopRequested && !paused) {

                    String sError = "";
                    boolean bError = false;
                    try {
                        // Pausing comes before the stop call, so after a stop every request waits
                        // until setPaused(false), while progress keeps being reported below.
                        paused = true;
                        AudioEngine.stop(runnerId);
                    } catch (Exception e) {
                        bError = true;
                        e.printStackTrace();
                        sError = "Exception:" + e.getMessage() + "/" + e.getClass();
                    }

                    if (bError == true) {
                        Object params[] = {sError};
                        this.owner.onEvent(2, params);
                    }
                    stopRequested = false;
                }

                if (paused) {
                    listener.updateProgress(AudioEngine.getPosition(runnerId), AudioEngine.getDuration(runnerId));
                }

                {
                    // start and delta are taken back to back, so delta is near 0 and each pass
                    // sleeps about 75 ms.
                    long start = System.currentTimeMillis();
                    long delta = System.currentTimeMillis() - start;

                    if (delta < 100) {
                        Thread.sleep(75 - delta);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception not caught inside the loop, such as from the stream fetch or the
            // sleep, releases all audio and ends the loop.
            AudioEngine.releaseAll();
            this.running = false;
            e.printStackTrace();
        }
    }
}
