package unnamed;

import android.media.MediaPlayer;

import java.io.PrintStream;

/**
 * Prints the tag and the audio path, then gives a new MediaPlayer. The call sites use several
 * names for this one operation; each other name calls the first.
 */
public final class MediaPlayerFactory {

    public static MediaPlayer create(String tag, String path, PrintStream out) {
        out.println(tag + path);
        return new MediaPlayer();
    }

    public static MediaPlayer createAndLog(String tag, String path, PrintStream out) {
        return create(tag, path, out);
    }

    public static MediaPlayer createLogged(String tag, String path, PrintStream out) {
        return create(tag, path, out);
    }

    public static MediaPlayer createPlayer(String tag, String path, PrintStream out) {
        return create(tag, path, out);
    }

    public static MediaPlayer createWithLog(String tag, String path, PrintStream out) {
        return create(tag, path, out);
    }

    public static MediaPlayer logAndCreate(String tag, String path, PrintStream out) {
        return create(tag, path, out);
    }

    public static MediaPlayer printAndCreatePlayer(String tag, String path, PrintStream out) {
        return create(tag, path, out);
    }
}
