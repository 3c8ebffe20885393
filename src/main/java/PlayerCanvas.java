/*
 * Plays one playlist track on a canvas. The constructor takes the chosen track, loads the player
 * images and starts a background thread. That thread's run first downloads the whole MP3 into
 * memory, with the screen showing a kilobyte count. It then builds and starts an MMAPI Player and
 * refreshes the time texts and progress width once a second until stopping is set. The UI thread
 * and the player thread share player, paused, stopping and playerThread. pause and play park the
 * loop on playLock and wake it again. stopAndWait raises stopping and blocks on threadLock until
 * run clears playerThread. Keys change the volume and toggle pause or play.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class PlayerCanvas extends AbstractTuneList implements Runnable {

    /**
     * Built only by downloadTrack from the buffered bytes. run closes it and sets it to null when
     * its loop ends, and play, pause and isPlaying test it for null.
     */
    private Player player;
    private Thread playerThread;
    /**
     * Guards playerThread. stopAndWait waits on it, and run notifies it after clearing
     * playerThread, so a caller that stops blocks until the thread has finished.
     */
    private Object threadLock = new Object();
    /**
     * The paused player loop waits on this lock; play and stopAndWait notify it.
     */
    private Object playLock = new Object();
    volatile boolean stopRequested = false;
    /**
     * Set by stopAndWait, cleared by play before a new thread starts, and checked by the run loop
     * on each pass.
     */
    private boolean stopping;
    private boolean paused;
    private String durationText = " ";
    private String url = "";
    private String positionText = "";
    /**
     * totalBytes stays 0 when the connection reports no usable length. loadedBytes counts up
     * during the download; both are shown in kilobytes.
     */
    int totalBytes = 0;
    int loadedBytes = 0;
    private String trackId = "";
    private String title = "";
    /**
     * Width in pixels of the filled part of the progress track, computed as elapsed fraction times
     * track width.
     */
    int progressPx = 0;
    /**
     * Pixel offset of the drawn volume marker. It starts at 50 and moves in steps of 10 within 10
     * to 100; it is kept apart from the player's real VolumeControl level.
     */
    int volumeLevel = 50;
    double positionSec, durationSec, progress;
    int canvasWidth, canvasHeight; 
    FontLoader font = FontLoader.load("/arial_10.bmf");
    TextSprite currentText = null;
    private Image placeholderImage = null;
    private int[] progressPixels;
    private int[] volumePixels;
    private Image pauseImage = null;
    private Image playImage = null;
    private Image progressBar = null;
    private Image progressTrack = null;
    private Image volumeImage = null;
    private Image volumeFill = null;
    /**
     * Chooses the icon: true draws the pause image and false draws the play image.
     */
    private boolean playing = true;
    private boolean volumeVisible = false;
    /**
     * Set only after player.start succeeds; until then drawContent shows the download status.
     */
    private boolean started = false;
    private String loadingText = "";
    private Playlist playlist;
    private Track currentTrack;
    private int index;

    /**
     * The thread starts only after the images load, so drawContent never sees half-loaded images
     * from this path.
     */
    public PlayerCanvas(MidletContext context, Playlist playlist, int selectedIndex, String backgroundPath) {
        super("MPLAY Mp3", context, CommandTypes.PLAYER);
        setCommandListener(new CommandHandler(this));
        this.playlist = playlist;
        this.index = selectedIndex;
        if (selectedIndex < playlist.size()) {
            currentTrack = playlist.getTrack(selectedIndex);
        }
        this.trackId = String.valueOf(currentTrack.getId());
    this.url = "http://media.example/trial/" + this.trackId + ".mp3";
        this.title = currentTrack.getTitle();
        this.canvasWidth = computeCanvasWidth();
        this.canvasHeight = computeCanvasHeight();
        loadImages();
        playerThread = new Thread(this);
        playerThread.start();
    }

    /**
     * Any failure is logged, and the play, pause, progress and volume images are set to null so
     * that drawContent's null checks skip them. The two pixel arrays are channel-swapped copies of
     * progressBar.
     */
    private void loadImages() {
        loadingText = "Đang tải...";
        try {
            playImage = Image.createImage("/pl_play.png");
            pauseImage = Image.createImage("/pl_pause.png");
            progressBar = Image.createImage("/pl_progress_blue.png");
            progressTrack = Image.createImage("/pl_progress_gray.png");
            volumeImage = Image.createImage("/pl_volume.png");
            volumeFill = Image.createImage("/pl_volume_play.png");
            progressPixels = recolor(progressBar, 1);
            volumePixels = recolor(progressBar, 0);
        } catch (Exception e) {
            Logger.log("error", "xbox.ui.PlayerCanvas", 185, e.getMessage());
            playImage = null;
            pauseImage = null;
            progressBar = null;
            progressTrack = null;
            volumeImage = null;
        }
    }

    
    /**
     * Cuts input after each match. replaceAll("a-b-c", "-", "+") appends "a+", then "b+", then the
     * rest "c", giving "a+b+c". oldStr must be non-empty, because an empty match at index 0 never
     * shortens input.
     */
    String replaceAll(String input, String oldStr, String newStr) {
        StringBuffer output = new StringBuffer();
        int pos = 0;
        int oldStrLen = oldStr.length();
        for (int pos1 = 0; (pos1 = input.indexOf(oldStr)) != -1; input = input.substring(pos1 + oldStrLen)) {
            output.append(input.substring(0, pos1) + newStr);
        }
        output.append(input);

        return output.toString();
    }

    public void commandAction(Command cmd, Displayable d) {
        if (cmd == backCommand) {
            synchronized (this) {
                // Volatile, so downloadTrack sees it at its next byte and abandons the download.
                this.stopRequested = true;
            }
        }
        super.commandAction(cmd, d);
    }


    /**
     * With a player already built, this only clears paused, wakes the parked loop and restarts
     * playback. Without one, it stops any running thread and starts a new one, which downloads the
     * track again.
     */
    public void play() {
        if (durationText == null || url == null) return;
        if (player != null) {
            synchronized (playLock) {
                paused = false;
                playLock.notify();
            }
            try {
                player.start();
            } catch (MediaException e) {
                Logger.log("error", "xbox.ui.PlayerCanvas", 253, e.getMessage());
                e.printStackTrace();
            }
            return;
        }
        // stopAndWait takes the same lock again, which Java allows. Holding the lock across both
        // the stop and the new start keeps another play or stop from running in between.
        synchronized (threadLock) {
            stopAndWait();
            stopping = false;
            paused = false;
            positionText = "";
            progressPx = 0;
            playerThread = new Thread(this);
            playerThread.start();
        }
    }

    /**
     * Sets stopping and wakes a paused loop so that it can see the flag. If a thread exists, it
     * then waits on threadLock until run clears playerThread and notifies.
     */
    public void stopAndWait() {
        synchronized (threadLock) {
            try {
                stopping = true;
                synchronized (playLock) {
                    playLock.notify();
                }
                if (playerThread != null) {
                    threadLock.wait();
                }
            } catch (InterruptedException e) {
                Logger.log("error", "xbox.ui.PlayerCanvas", 291, e.getMessage());
            }
        }
    }

  
    /**
     * Only stops the player and marks it paused; the run loop parks on playLock once its current
     * pass ends.
     */
    void pause() {
        try {
            if (player != null) {
                player.stop();
                paused = true;
            }
        } catch (MediaException e) {
            Logger.log("error", "xbox.ui.PlayerCanvas", 322, e.getMessage());
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        // STARTED is the highest Player state, so the test is true only while playback is running.
        return player != null && player.getState() >= Player.STARTED;
    }

    
    /**
     * Buffers the whole MP3 in memory one byte at a time, repainting after each byte so the count
     * rises, then wraps the bytes in a Player. It returns false for a non-http URL, for a Back
     * request made mid-download, or on any exception. The exception path also closes a partly
     * built player and shows a connection alert.
     */
    boolean downloadTrack() {
        try {
            totalBytes = 0;
            loadedBytes = 0;
            if (url.startsWith("http:")) {
                InputStream inputStream = null;
                ContentConnection connection = (ContentConnection) Connector.open(url);
                try {
                    long length = connection.getLength();
                    // An unknown length (-1) or one too large for an int leaves totalBytes at 0.
                    totalBytes = (length > 0 && length <= Integer.MAX_VALUE) ? (int) length : 0;
                    ByteArrayOutputStream data = new ByteArrayOutputStream();
                    inputStream = connection.openInputStream();
                    int b;
                    while ((b = inputStream.read()) != -1) {
                        if (this.stopRequested) {
                            return false;
                        }
                        data.write(b);
                        loadedBytes++;
                        repaint();
                    }
                   
                    player = Manager.createPlayer(new ByteArrayInputStream(data.toByteArray()), "audio/mpeg");
                    playing = true;
                    return true;
                } finally {
                    connection.close();
                    inputStream.close();
                }
            } else {
                return false;
            }
        } catch (Exception e) {
                Logger.log("error", "xbox.ui.PlayerCanvas", 380, e.getMessage());
            if (player != null) {
                player.close();
                player = null;
            }
            AlertDialog alertDialog = new AlertDialog("Warning", "Kiem tra lai ket noi", null, null);
            getContext().show(alertDialog);
            playing = false;
            repaint();
            
            return false;
        }
    }

    /**
     * Draws in coordinates shifted by offsetX and offsetY, undoing the shift at the end. The
     * playback layout hangs off a line two thirds of the way down.
     */
    protected void drawContent(Graphics g) {
        super.drawContent(g);
        g.setColor(0xff6600);
    g.translate(this.offsetX, this.offsetY);
        canvasWidth = computeCanvasWidth();
        canvasHeight = computeCanvasHeight();
    g.drawString(title, canvasWidth / 2, g.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
        if (started) {
            // draw progress bar and time code
            int progressY = (2 * canvasHeight / 3) + progressBar.getHeight();
            // The duration text sits at the track's left edge, and the position text is
            // right-anchored at its right edge.
            currentText = font.createText(durationText);
            currentText.draw((canvasWidth - progressTrack.getWidth()) / 2, progressY, g);

            currentText = font.createText(positionText);
            currentText.setAnchor(Graphics.RIGHT);
            currentText.draw((canvasWidth + progressTrack.getWidth()) / 2, progressY, g);

            if (!playing) {
                if (this.playImage != null) {
                    g.drawImage(playImage, canvasWidth / 2, progressY, Graphics.HCENTER | Graphics.TOP);
                }
            } else {
                if (this.pauseImage != null) {
                    g.drawImage(pauseImage, canvasWidth / 2, progressY, Graphics.HCENTER | Graphics.TOP);
                }
            }

            // keyPressed turns this on for volume keys, and keyReleased turns it off again for UP
            // and DOWN.
            if (volumeVisible) {
                if (volumeImage != null) {
                    g.drawImage(volumeImage, canvasWidth / 2, (2 * canvasHeight / 3) - 2 * progressBar.getHeight(), Graphics.HCENTER | Graphics.BOTTOM);
                    // The fill marker starts at the volume image's left edge and moves right by
                    // volumeLevel pixels.
                    g.drawImage(volumeFill, (canvasWidth - volumeImage.getWidth()) / 2 + volumeLevel, (2 * canvasHeight / 3) - 2 * progressBar.getHeight(), Graphics.LEFT | Graphics.BOTTOM);
                    g.drawString("+", (canvasWidth + progressTrack.getWidth()) / 2, (2 * canvasHeight / 3) - 2 * progressBar.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
                    g.drawString("-", (canvasWidth - progressTrack.getWidth()) / 2, (2 * canvasHeight / 3) - 2 * progressBar.getHeight(), Graphics.BOTTOM | Graphics.LEFT);

                    if (progressBar != null) {
                        g.drawImage(progressBar, canvasWidth / 2, (2 * canvasHeight / 3), Graphics.HCENTER | Graphics.BOTTOM);
                    }
                    
                    if (progressTrack != null) {
                        // Only the leftmost progressPx columns of the track image are drawn, so
                        // the fill grows from the left.
                        g.drawRegion(progressTrack, 0, 0, progressPx, progressTrack.getHeight(), Sprite.TRANS_NONE, (canvasWidth - progressTrack.getWidth()) / 2, (2 * canvasHeight / 3), Graphics.BOTTOM | Graphics.LEFT);
                    }
                }
            } else {
               
                if (progressBar != null) {
                    g.drawImage(progressBar, canvasWidth / 2, (2 * canvasHeight / 3), Graphics.HCENTER | Graphics.BOTTOM);
                }
                if (progressTrack != null) {
                    g.drawRegion(progressTrack, 0, 0, progressPx, progressTrack.getHeight(), Sprite.TRANS_NONE, (canvasWidth - progressTrack.getWidth()) / 2, (2 * canvasHeight / 3), Graphics.BOTTOM | Graphics.LEFT);
                }
            }
        } else {
            // draw download status
            this.currentText = this.font.createText(loadingText + loadedBytes / 1024 + "kb/" + totalBytes / 1024 + "kb");
            // With 12345 bytes loaded and no known length, the text ends in "12kb/0kb".
            this.currentText.draw(getWidth() / 2 - this.currentText.getWidth() / 2, getHeight() / 2, g);
        }
    g.translate(-this.offsetX, -this.offsetY);
    }

     public void paint(Graphics g) {
         super.paint(g);
     }

    /**
     * Body of the player thread. It is started by the constructor or by play, and it must always
     * clear playerThread and notify threadLock before returning, or stopAndWait would block.
     */
    public void run() {   
            if (!downloadTrack()) {
                synchronized (threadLock) {
                    playerThread = null;
                    threadLock.notify();
                }
                return;
            }
                     
            // If start fails, an alert is shown and started stays false, so the screen keeps the
            // download status while the loop still runs.
            try {
                player.start();
                started = true;
                repaint();
            } catch (Exception e) {
                Logger.log("error", "xbox.ui.PlayerCanvas", 622, e.getMessage());
                AlertDialog alert = new AlertDialog("Không thể phát được bản nhạc này. Hãy bật chức năng âm thanh cho ứng dụng trên thiết bị của bạn và thử lại.");
                getContext().show(alert);
            }
         
            // idle looping to check position and duration, until stop request
            while (stopping == false) {
                try {
                    // set position and duration of the playing track
                    positionText = formatTime(player.getMediaTime());
                    long duration = player.getDuration();
                    // The duration text is updated only once the duration is known; before that it
                    // stays a single space.
                    if (duration != Player.TIME_UNKNOWN) {
                        durationText = formatTime(duration);
                    }
                    // Media times are in microseconds, so this gives seconds.
                    positionSec = player.getMediaTime() / 1000.0;
                    durationSec = player.getDuration() / 1000.0;
                    // An unknown duration leaves the progress as it was.
                    if (duration != Player.TIME_UNKNOWN) {
                        // At 30 s of 120 s, progress is 0.25, and an 80-pixel track gives a
                        // progressPx of 20.
                        progress = positionSec / durationSec;
                        progressPx = (int) (progressTrack.getWidth() * progress);
                    }
                    if (isPlaying()) {
                        playing = true;
                    } else {
                        playing = false;
                    }
                    // Refreshes about once a second. An exception in a pass is logged and the loop
                    // carries on.
                    repaint();
                    Thread.sleep(1000);
                } catch (Exception e) {
                    Logger.log("error", "xbox.ui.PlayerCanvas", 661, e.getMessage());
                }
                // While paused the thread waits here until play or stopAndWait notifies; a stop
                // requested before it got here ends the loop instead.
                synchronized (playLock) {
                    if (paused && !stopping) {
                        try {
                            playLock.wait();
                        } catch (InterruptedException e) {

                        }
                    }
                }
            }

            // player close and terminate thread
            player.close();
            player = null;
            // Clearing playerThread first means that later stopAndWait calls skip the wait, and
            // the notify releases a caller that is already waiting.
            synchronized (threadLock) {
                playerThread = null;
                threadLock.notify();
            }
    }

    /**
     * Volume keys change both the player's VolumeControl by 10 and the drawn marker. FIRE pauses a
     * running player, or else calls play, which resumes playback or starts a new download.
     */
    public void keyPressed(int action) {
        super.keyPressed(action);
        if (!isInputLocked()) {
            // # and * are keys, not game actions.
            switch (action == KEY_POUND || action == KEY_STAR ? action : getGameAction(action)) {
                case Canvas.UP:
                    volumeVisible = true;
                    adjustVolume(10);
                    // UP stops the marker at 90, while the # key below lets it reach 100.
                    if (volumeLevel < 90) {
                        volumeLevel += 10;
                    }
                    break;
                case Canvas.DOWN:
                    volumeVisible = true;
                    adjustVolume(-10);
                    if (volumeLevel > 10) {
                        volumeLevel -= 10;
                    }
                    break;
                case Canvas.FIRE:
                    if (isPlaying()){
                        pause();
                        playing = false;
                    } else {
                        play();
                        playing = true;
                    }
                    break;
                case Canvas.KEY_POUND:
                    volumeVisible = true;
                    adjustVolume(10);
                    if (volumeLevel < 100) {
                        volumeLevel += 10;
                    }
                    break;
                case Canvas.KEY_STAR:
                    volumeVisible = true;
                    adjustVolume(-10);
                    if (volumeLevel > 10) {
                        volumeLevel -= 10;
                    }
                    break;
            }
        }
        // Repaints even when input is locked.
        repaint();
    }

     public void keyReleased(int keyCode) {
         super.keyReleased(keyCode);
        if (!isInputLocked()) {
        switch (getGameAction(keyCode)) {
            case Canvas.UP:
                volumeVisible = false;
                break;
            case Canvas.DOWN:
                volumeVisible = false;
                break;
        }
        }
         repaint();
     }
     
    /**
     * Does nothing before a player exists. VolumeControl.setLevel clamps the level to 0 to 100, so
     * repeated presses stop at the ends.
     */
    private void adjustVolume(int s) {
        if (player != null) {
            VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
            if (vc != null) {
                vc.setLevel(vc.getLevel() + s);
            }
        }
    }

    
    /**
     * Turns microseconds into minutes and seconds. 754,000,000 µs is 754 s, which gives "12:34";
     * 65 s gives "01:05". Minutes past 99 print in full, as in "125:00".
     */
    private String formatTime(long microsec) {
        int sec = (int) (microsec / 1000) / 1000;

        String result = "";
        int min = sec / 60;
        if (min >= 10) {
            result += min + ":";
        } else if (min > 0) {
            result += "0" + min + ":";
        } else {
            result += "00:";
        }

        int second = sec % 60;
        if (second >= 10) {
            result += second + "";
        } else if (second > 0) {
            result += "0" + second + "";
        } else {
            result += "00";
        }

        return result;
    }

    public Track getSelectedTune() {
        return currentTrack;
    }

 
    /**
     * Reads the image's ARGB pixels and swaps two colour channels per pixel according to mode.
     * Modes 3 to 5 repeat 0 to 2, and any other mode leaves the colour unchanged.
     */
    public int[] recolor(Image img, int mode) {
        int[] rgb = new int[img.getWidth() * img.getHeight()];
        img.getRGB(rgb, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        for (int i = 0; i < rgb.length; i++) {
            int pixel = rgb[i];
            // The shift is signed, so alpha 0xFF becomes -1. Shifting it back left by 24 restores
            // the same top byte, and the addition works because the four parts never overlap.
            int a = (pixel & 0xff000000) >> 24;
            int r = (pixel & 0xff0000) >> 16;
            int g = (pixel & 0xff00) >> 8;
            int b = (pixel & 0xff) >> 0;
            int r1 = r, g1 = g, b1 = b;
            switch (mode) {
                case 0: // r/g swap
                    r1 = g;
                    g1 = r;
                    break;
                case 1: // r/b swap
                    r1 = b;
                    b1 = r;
                    break;
                case 2: // g/b swap
                    g1 = b;
                    b1 = g;
                    break;
                case 3: // r/g swap
                    r1 = g;
                    g1 = r;
                    break;
                case 4: // r/b swap
                    r1 = b;
                    b1 = r;
                    break;
                case 5: // g/b swap
                    g1 = b;
                    b1 = g;
                    break;
                default:
                    r1 = r;
                    g1 = g;
                    b1 = b;
                    break;
            }
            rgb[i] = (a << 24) + (r1 << 16) + (g1 << 8) + (b1);
        }

        return rgb;
    }

    @Override
    public void prepareSelection() {
        stopAndWait();
    }
}
