import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The players behind Mp3PlayerScreen's two runners, by runner id 0 and 1.
 */
public class AudioEngine {

    private static Player[] players = new Player[2];
    private static int volume = 100;

    /** Plays the stream on player id; a null stream (past the last chunk) plays nothing. */
    public static void play(PlaybackListener listener, InputStream stream, int id) throws Exception {
        if (stream == null) {
            return;
        }
        // Every stream is created as MP3.
        Player player = Manager.createPlayer(stream, "audio/mpeg");
        player.addPlayerListener(listener);
        player.realize();
        // The control is read only after realize, since MMAPI refuses controls to an unrealized
        // player.
        volumeOf(player).setLevel(volume);
        // The old player on this id is closed only once the new one is realized, just before the
        // new one starts.
        if (players[id] != null) {
            players[id].close();
        }
        players[id] = player;
        player.start();
    }

    /** The runner's stop step, run once its own player has started: the other runner's player gives way. */
    public static void stop(int id) throws MediaException {
        // 1 - id maps runner 0 to 1 and runner 1 to 0.
        if (players[1 - id] != null) {
            players[1 - id].stop();
        }
    }

    public static long getPosition(int id) {
        // These getters need a player already created for id.
        return players[id].getMediaTime();
    }

    public static long getDuration(int id) {
        return players[id].getDuration();
    }

    public static void releaseAll() {
        for (int i = 0; i < 2; i++) {
            if (players[i] != null) {
                players[i].close();
                players[i] = null;
            }
        }
    }

    public static boolean isPlaying() {
        for (int i = 0; i < 2; i++) {
            if (players[i] != null && players[i].getState() == Player.STARTED) {
                return true;
            }
        }
        return false;
    }

    public static void stopAll() throws MediaException {
        for (int i = 0; i < 2; i++) {
            if (players[i] != null) {
                players[i].stop();
            }
        }
    }

    public static int getVolume(int id) {
        return volumeOf(players[id]).getLevel();
    }

    /** Sets the level on both players and on those to come. */
    public static void setVolume(int level) {
        for (int i = 0; i < 2; i++) {
            if (players[i] != null) {
                // volume keeps the level the control actually set, which may differ from the one
                // asked for.
                volume = volumeOf(players[i]).setLevel(level);
            }
        }
    }

    private static VolumeControl volumeOf(Player player) {
        return (VolumeControl) player.getControl("VolumeControl");
    }
}
