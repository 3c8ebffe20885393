import java.io.InputStream;

public class MediaTaskRunner
        implements Runnable {

    private boolean running;
    public boolean loadRequested = false;
    private boolean playRequested = false;
    private boolean stopRequested = false;
    private MidletContext owner;
    private PlaybackListener outputSink;
    private int startOffset;
    private int endOffset;
    private boolean paused = false;
    private int trackId;
    private int sourceId;

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
    private int chunkSize;
    private int position;
    private InputStream stream;

    public MediaTaskRunner(MidletContext owner, PlaybackListener outputSink, int trackId, int startOffset, int endOffset, int sourceId, int chunkSize) {

        this.owner = owner;
        this.outputSink = outputSink;
        this.running = true;
        this.trackId = trackId;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.position = this.startOffset;
        this.sourceId = sourceId;
        this.chunkSize = chunkSize;
    }

    public synchronized void requestLoad() {
        loadRequested = true;
    }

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
                    stream = sp.getMp3Stream(sourceId, position);
                    if (position < endOffset) {
                        position += 2;
                    } else {
                        position = endOffset;
                    }

                    loadRequested = false;

                    if (trackId == 0) {
                        this.owner.onEvent(3, (Object[]) null);
                    }
                }

                // PLAY
                if (playRequested && !paused) {

                    String sError = "";
                    boolean bError = false;
                    try {
                        AudioEngine.play(outputSink, stream, trackId);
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
                        paused = true;
                        AudioEngine.stop(trackId);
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
                    outputSink.updateProgress(AudioEngine.getPosition(trackId), AudioEngine.getDuration(trackId));
                }

                {
                    long start = System.currentTimeMillis();
                    long delta = System.currentTimeMillis() - start;

                    if (delta < 100) {
                        Thread.sleep(75 - delta);
                    }
                }
            }
        } catch (Exception e) {
            AudioEngine.releaseAll();
            this.running = false;
            e.printStackTrace();
        }
    }
}
