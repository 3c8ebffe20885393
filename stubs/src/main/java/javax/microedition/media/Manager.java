// Stand-in for the phone's MMAPI Manager: audio/mpeg players that keep time on the clock (no sound device here).
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

import javazoom.spi.mpeg.sampled.convert.MpegFormatConversionProvider;
import javazoom.spi.mpeg.sampled.file.MpegAudioFileReader;

public final class Manager {

    /** Decodes the whole MP3 to learn its length; the player then runs that long. */
    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        try {
            // Ignores type and reads every stream as MP3, whereas MMAPI picks the player by type.
            AudioInputStream mp3 = new MpegAudioFileReader().getAudioInputStream(stream);
            AudioFormat f = mp3.getFormat();
            AudioInputStream pcm = new MpegFormatConversionProvider().getAudioInputStream(
                    new AudioFormat(f.getSampleRate(), 16, f.getChannels(), true, false), mp3);
            long bytes = 0;
            byte[] buf = new byte[4096];
            for (int n; (n = pcm.read(buf)) != -1;) {
                bytes += n;
            }
            return new ClockPlayer(bytes * 500000L / f.getChannels() / (long) f.getSampleRate());
        } catch (javax.sound.sampled.UnsupportedAudioFileException e) {
            throw new MediaException(e.getMessage());
        }
    }

    /** Called by MicroEmulator's tone player; there is no sound device, so it plays nothing. */
    public static void playTone(int note, int duration, int volume) {
    }
}
