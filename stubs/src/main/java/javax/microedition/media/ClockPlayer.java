// Stand-in for the phone's audio/mpeg Player: media time runs on the clock from start to end; no sound.
package javax.microedition.media;

import java.util.Vector;

import javax.microedition.media.control.VolumeControl;

class ClockPlayer implements Player, VolumeControl, Runnable {

    private final long duration;
    private final Vector listeners = new Vector();
    private long time;   // media time (us) when last started or stopped
    private long since;  // clock (ms) when last started
    private int state = UNREALIZED;
    private int level = 100;
    private boolean muted;
    private Thread clock;

    ClockPlayer(long duration) {
        this.duration = duration;
    }

    public synchronized void realize() {
        if (state == UNREALIZED) state = REALIZED;
    }

    public synchronized void prefetch() {
        realize();
        if (state == REALIZED) state = PREFETCHED;
    }

    public void start() {
        synchronized (this) {
            prefetch();
            if (state != PREFETCHED) return;
            if (time >= duration) time = 0; // started again after its end: from the start
            since = System.currentTimeMillis();
            state = STARTED;
            clock = new Thread(this);
            clock.setDaemon(true);
            clock.start();
        }
        tell(PlayerListener.STARTED);
    }

    public void stop() {
        synchronized (this) {
            if (state != STARTED) return;
            time = getMediaTime();
            state = PREFETCHED;
            clock = null;
            notifyAll();
        }
        tell(PlayerListener.STOPPED);
    }

    /** The clock thread: waits out the rest of the media, then tells END_OF_MEDIA. */
    public void run() {
        synchronized (this) {
            try {
                for (long left; clock == Thread.currentThread() && (left = (duration - getMediaTime()) / 1000) > 0;) {
                    wait(left);
                }
            } catch (InterruptedException e) {
            }
            if (clock != Thread.currentThread()) return;
            time = duration;
            state = PREFETCHED;
            clock = null;
        }
        tell(PlayerListener.END_OF_MEDIA);
    }

    private void tell(String event) {
        Long at = new Long(time);
        for (int i = 0; i < listeners.size(); i++) {
            ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, at);
        }
    }

    /**
     * Empty in this stub, unlike MMAPI, where deallocating a prefetched player puts it back to
     * REALIZED.
     */
    public void deallocate() {
    }

    /**
     * Listeners get no CLOSED event here, unlike MMAPI.
     */
    public synchronized void close() {
        state = CLOSED;
        clock = null;
        notifyAll();
    }

    /**
     * The argument is ignored and the stored time is returned, so nothing seeks, unlike MMAPI,
     * where this moves the media time.
     */
    public long setMediaTime(long now) {
        return time;
    }

    public synchronized long getMediaTime() {
        return state == STARTED ? Math.min(duration, time + (System.currentTimeMillis() - since) * 1000) : time;
    }

    public synchronized int getState() {
        return state;
    }

    public long getDuration() {
        return duration;
    }

    public String getContentType() {
        return "audio/mpeg";
    }

    /**
     * The count is ignored, so each start plays once, unlike MMAPI, which plays the media that
     * many times.
     */
    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener l) {
        listeners.addElement(l);
    }

    public void removePlayerListener(PlayerListener l) {
        listeners.removeElement(l);
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    public Control getControl(String type) {
        return type.endsWith("VolumeControl") ? this : null;
    }

    public void setMute(boolean mute) {
        muted = mute;
    }

    public boolean isMuted() {
        return muted;
    }

    public int setLevel(int level) {
        return this.level = Math.max(0, Math.min(100, level));
    }

    public int getLevel() {
        return level;
    }
}
