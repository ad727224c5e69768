/*
 * Mutable holder with no constructor arguments. Both fields stay null until their setters run, so
 * readers must allow a missing name or Uri.
 */
package jallenix.fakecallerid.fakecall.prankcall.model;

import android.net.Uri;

/**
 * An audio file in a list: its name and where it is.
 */
public class SongModel {
    public String songName;
    public Uri audioUri;

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public Uri getAudioUri() {
        return audioUri;
    }

    public void setAudioUri(Uri audioUri) {
        this.audioUri = audioUri;
    }
}
