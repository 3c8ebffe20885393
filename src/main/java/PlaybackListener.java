import javax.microedition.media.PlayerListener;

/**
 * Hears the players of Mp3PlayerScreen's runners, and the playing runner's progress.
 */
public interface PlaybackListener extends PlayerListener {

    /**
     * Called with the playing runner's current position and its total duration.
     */
    void updateProgress(long position, long duration);
}
