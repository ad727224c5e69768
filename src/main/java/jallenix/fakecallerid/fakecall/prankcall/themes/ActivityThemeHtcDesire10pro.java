/*
 * Shows a fake incoming-call screen for a caller picked by the "isFrom" extra, "Custom" or
 * "Celeb", reading the name, number, image, ring and audio paths from the "file" preferences.
 * onStart plays either the system default ringtone or a ring file at full music-stream volume.
 * answer stops the ring, swaps the incoming layout for the answered one, starts the stopwatch
 * display and plays the call audio file. The fields mediaPlayer, ringtone, savedVolume and
 * sourcePath are shared by these steps: onStop stops whatever is still playing and puts the music
 * volume back, and the speaker toggle rebuilds the player through resumeAt.
 */
package jallenix.fakecallerid.fakecall.prankcall.themes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.palette.graphics.Palette;

import com.squareup.picasso.Picasso;

import jallenix.fakecallerid.fakecall.prankcall.MainActivity;
import jallenix.fakecallerid.fakecall.prankcall.R;
import jallenix.fakecallerid.fakecall.prankcall.SharedPrefHelper;
import jallenix.fakecallerid.fakecall.prankcall.Stopwatch;
import jallenix.fakecallerid.fakecall.prankcall.model.SongModel;

import unnamed.AvatarTarget;

public class ActivityThemeHtcDesire10pro extends AppCompatActivity {
    public ImageView avatarImage;
    public TextView nameOrPhoneText;

    public TextView incomingText;

    public TextView phoneText;
    /**
     * Boxed flag that starts false; OnClickSpeaker flips it and resumeAt reads it to pick the
     * stream type.
     */
    public Boolean speakerOn = false;
    /**
     * Set by answer so that onStart, run again when the screen comes back into view, does not
     * restart the ring.
     */
    public boolean callAnswered;
    public final Stopwatch sw = new Stopwatch();
    public final StopwatchHandler sHandler = new StopwatchHandler();
    public AudioManager audioManager;
    public String callerImage;
    public String callerNumber;
    public String callerName;
    public SharedPreferences prefs;
    /**
     * Recorded in onCreate; CallTimerThread stops looping once this thread is no longer alive.
     */
    public Thread mainThread;
    public String audioPath;
    public String dataPath;
    public String stopRingPath;
    public String sourcePath;
    public Ringtone ringtone;
    /**
     * Music-stream level to restore. ringFromMedia and audioPlayer each overwrite it before
     * raising the volume to maximum, and answer restores it in between. With an original level of
     * 5 and a maximum of 15: ringFromMedia saves 5 and sets 15, answer sets 5, audioPlayer saves 5
     * and sets 15, and onStop sets 5.
     */
    public int savedVolume;
    public CallTimerThread myThread;
    public String ringPath;
    public String callType;
    public SharedPrefHelper prefHelper;
    public MediaPlayer mediaPlayer;
    public RelativeLayout layoutAnswer;
    public RelativeLayout layoutIncoming;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_htc_desire_10pro);
        RelativeLayout layoutBottom = findViewById(R.id.layoutBottom);
        this.layoutIncoming = findViewById(R.id.layoutIncoming);
        TextView btnDecline = findViewById(R.id.btnDecline);
        TextView btnAnswer = findViewById(R.id.btnAnswer);
        this.layoutAnswer = findViewById(R.id.layoutAnswer);
        ImageView keyboardImage = findViewById(R.id.imgKeyBoard);
        ImageView imageView = findViewById(R.id.imgOption);
        TextView btnEndCall = findViewById(R.id.btnEndCall);
        ImageView imgMute = findViewById(R.id.imgMute);
        TextView txtMute = findViewById(R.id.txtMute);
        LinearLayout layoutSpeaker = findViewById(R.id.layoutSpeaker);
        ImageView imgSpeaker = findViewById(R.id.imgSpeaker);
        TextView txtSpeaker = findViewById(R.id.txtSpeaker);
        this.nameOrPhoneText = findViewById(R.id.txtNameOrPhone);
        this.phoneText = findViewById(R.id.txtPhone);
        RelativeLayout layoutTop = findViewById(R.id.layoutTop);
        TextView callerName1 = findViewById(R.id.txtName);
        this.incomingText = findViewById(R.id.txtIncoming);
        Chronometer cm = findViewById(R.id.chronometer);
        this.avatarImage = findViewById(R.id.imgAvatar);
        // The extra is expected to be "Custom" or "Celeb"; every later branch in this class tests
        // only these two values.
        this.callType = getIntent().getStringExtra("isFrom");
        System.out.println("isFromAsus===" + this.callType);
        // The "file" preferences hold the caller data and the ring and audio paths, under keys
        // with a "celeb" variant for the Celeb type.
        this.prefs = getSharedPreferences("file", Context.MODE_PRIVATE);
        getSharedPreferences("prank_pref", Context.MODE_PRIVATE);
        // prefHelper supplies the "country" value shown next to the number.
        this.prefHelper = new SharedPrefHelper(this);
        this.mainThread = Thread.currentThread();
        this.mainThread.setName("Main Thread");
        if (this.callType.equals("Custom")) {
            this.callerName = this.prefs.getString("name", "");
            this.callerNumber = this.prefs.getString("number", "");
            this.callerImage = this.prefs.getString("image", "");
        } else if (this.callType.equals("Celeb")) {
            this.callerName = this.prefs.getString("celebName", "");
            this.callerNumber = this.prefs.getString("celebNumber", "");
            this.callerImage = this.prefs.getString("celebImage", "");
        }
        // An empty stored image falls back to a bundled resource URI.
        if (this.callerImage.length() == 0) {
            this.callerImage = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        }
        String path = this.callerImage;
        if (path != null) {
            // The path is first tried as a file for the background drawable.
            this.avatarImage.setBackground(Drawable.createFromPath(path));
            // Paths containing "/Image-Caller" are used only as the background. Any other path is
            // loaded by Picasso both into the avatar view and into an AvatarTarget.
            if (!this.callerImage.contains("/Image-Caller")) {
                Picasso.with(this).load(this.callerImage).into(this.avatarImage);
                Picasso.with(this).load(this.callerImage).into(new AvatarTarget(this));
            }
        }
        this.nameOrPhoneText.setText(this.callerName);
        // The second line reads number, then " | ", then the lowercased country, so "555" with
        // "US" shows "555 | us".
        this.phoneText.setText(this.callerNumber + " | " + this.prefHelper.getString("country").toLowerCase());
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Saved here as well, so onStop can restore the volume even if no media was ever played.
        this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.callAnswered) return;
        try {
            if (this.callType.equals("Celeb")) {
                this.ringPath = this.prefs.getString("ringCeleb", "");
            } else if (this.callType.equals("Custom")) {
                this.ringPath = this.prefs.getString("ring", "");
            }
            System.out.println("path===" + this.ringPath);
            // An empty ring path means the system default ringtone (getDefaultUri(RingtoneManager.TYPE_RINGTONE) is
            // TYPE_RINGTONE). The return skips ringFromMedia, so mediaPlayer stays null until the
            // call is answered.
            if (this.ringPath.equals("")) {
                System.out.println("path===" + this.ringPath);
                Ringtone sound = RingtoneManager.getRingtone(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                this.ringtone = sound;
                sound.play();
                return;
            }
            // A non-empty ring path is played as a file through mediaPlayer, at maximum
            // music-stream volume.
            ringFromMedia(this.ringPath);
        } catch (Exception e) {
            // Any failure while starting the ring is only printed, and the screen stays up without
            // sound.
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The ring preference is read again to tell which kind of ring onStart began.
        if (this.callType.equals("Celeb")) {
            this.stopRingPath = this.prefs.getString("ringCeleb", "");
        } else if (this.callType.equals("Custom")) {
            this.stopRingPath = this.prefs.getString("ring", "");
        }
        // The ringtone is stopped only when the ring path is empty, matching the branch in onStart
        // that created it.
        if (this.ringtone != null && this.stopRingPath.equals("")) {
            this.ringtone.stop();
        }
        if (this.mediaPlayer != null) {
            try {
                // The player is stopped and released only while playing; a paused or completed
                // player is left as it is.
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.stop();
                    this.mediaPlayer.release();
                    this.mediaPlayer = null;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The music stream is put back to the level saved by onCreate, audioPlayer or
        // ringFromMedia.
        this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
    }

    public void rejectCall(View v) {
        decline();
    }

    public void reciveCall(View v) {
        answer();
    }

    /**
     * Only the default ringtone is stopped here. A media-player ring is left to onStop, which runs
     * after finish.
     */
    public void decline() {
        if (this.callType.equals("Custom")) {
            if (this.prefs.getString("ring", "").equals("") && this.ringtone != null) {
                this.ringtone.stop();
            }
        } else if (this.callType.equals("Celeb") && this.prefs.getString("ringCeleb", "").equals("") && this.ringtone != null) {
            this.ringtone.stop();
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public void answer() {
        // Set first, so that a later onStart cannot start the ring again.
        this.callAnswered = true;
        this.layoutAnswer.setVisibility(View.VISIBLE);
        this.layoutIncoming.setVisibility(View.GONE);
        // Message 0 starts the stopwatch and begins the 100 ms display refresh.
        this.sHandler.sendEmptyMessage(0);
        if (this.callType.equals("Custom")) {
            // The volume is restored before audioPlayer saves it again, so savedVolume keeps the
            // user's original level rather than the maximum.
            if (!this.prefs.getString("ring", "").equals("")) {
                this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
                // The ring player is released here but the field is not cleared; audioPlayer below
                // replaces it with a new player.
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.stop();
                    this.mediaPlayer.release();
                }
            } else {
                if (this.ringtone != null) this.ringtone.stop();
            }
        } else if (this.callType.equals("Celeb")) {
            if (!this.prefs.getString("ringCeleb", "").equals("")) {
                this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.stop();
                    this.mediaPlayer.release();
                }
            } else {
                if (this.ringtone != null) this.ringtone.stop();
            }
        }
        if (this.callType.equals("Custom")) {
            // audioPlayer ignores this argument's use as a data source and reads the same
            // preference itself. audioPath is only recorded for the log line.
            audioPlayer(this.prefs.getString("audio", ""));
            this.audioPath = this.prefs.getString("audio", "");
        } else if (this.callType.equals("Celeb")) {
            audioPlayer(this.prefs.getString("audioCeleb", ""));
            this.audioPath = this.prefs.getString("audioCeleb", "");
        }
        System.out.println("a===" + this.audioPath);
        // Runs a one-second tick that posts an empty runnable to the UI thread. It ends when the
        // recorded thread dies or when onDestroy interrupts it.
        CallTimerThread callTimerThread = new CallTimerThread();
        this.myThread = callTimerThread;
        callTimerThread.start();
    }

    public Palette createPaletteSync(Bitmap bitmap) {
        // Builds the palette synchronously on the calling thread.
        return Palette.from(bitmap).generate();
    }

    /** Drives the call duration display: 0 starts, 1 stops, 2 refreshes every 100 ms. */
    public final class StopwatchHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Starting the stopwatch and posting message 2 at once makes the first refresh
                    // immediate.
                    ActivityThemeHtcDesire10pro.this.sw.start();
                    ActivityThemeHtcDesire10pro.this.sHandler.sendEmptyMessage(2);
                    return;
                case 1:
                    // Pending refreshes are removed before stopping, so the final time shown is
                    // not overwritten.
                    ActivityThemeHtcDesire10pro.this.sHandler.removeMessages(2);
                    ActivityThemeHtcDesire10pro.this.sw.stop();
                    // The text is the Stopwatch minutes and seconds joined by " : ".
                    ActivityThemeHtcDesire10pro.this.incomingText.setText(ActivityThemeHtcDesire10pro.this.sw.getElapsedTimeMin() + " : " + ActivityThemeHtcDesire10pro.this.sw.getElapsedTimeSecs());
                    return;
                case 2:
                    ActivityThemeHtcDesire10pro.this.incomingText.setText(ActivityThemeHtcDesire10pro.this.sw.getElapsedTimeMin() + " : " + ActivityThemeHtcDesire10pro.this.sw.getElapsedTimeSecs());
                    // Re-posts itself, so the display keeps refreshing until message 1 arrives or
                    // onDestroy removes it.
                    ActivityThemeHtcDesire10pro.this.sHandler.sendEmptyMessageDelayed(2, 100);
                    return;
                default:
                    return;
            }
        }
    }

    /** Ticks once a second while the main thread is alive, until onDestroy interrupts it. */
    public final class CallTimerThread extends Thread {
        @Override
        public final void run() {
            try {
                // answer assigns myThread before calling start, so the field is set when this
                // runs.
                Log.v("NewMyThread", myThread.getName());
                while (true) {
                    Thread.sleep(1000);
                    // The loop ends on its own only when the thread recorded in onCreate has died.
                    if (!mainThread.isAlive()) {
                        return;
                    }
                    // Posts a runnable that does nothing, once per second.
                    runOnUiThread(new IdleRunnable());
                }
            } catch (InterruptedException e) {
            }
        }

        /**
         * Empty body; it gives the timer thread something to post to the UI thread.
         */
        public final class IdleRunnable implements Runnable {
            @Override
            public final void run() {
            }
        }
    }

    public void audioPlayer(String path) {
        // Kept so that resumeAt can reopen the same source when the speaker is toggled.
        this.sourcePath = path;
        System.out.println("p===" + path);
        this.mediaPlayer = new MediaPlayer();
        try {
            this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Saves the current music level and then raises the stream to maximum, as
            // ringFromMedia does.
            this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            this.mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            new SongModel();
            if (this.callType.equals("Custom")) {
                this.dataPath = this.prefs.getString("audio", "");
            } else if (this.callType.equals("Celeb")) {
                this.dataPath = this.prefs.getString("audioCeleb", "");
            }
            this.mediaPlayer.setDataSource("file://" + this.dataPath);
            this.mediaPlayer.prepare();
            this.mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the player is released and cleared, so OnClickSpeaker and onStop skip
            // it. The volume stays raised until onStop.
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    /**
     * Used only by ringFromMedia; once the ring file finishes playing, it puts the music stream
     * back to savedVolume.
     */
    public final class RestoreVolumeListener implements MediaPlayer.OnCompletionListener {
        @Override
        public final void onCompletion(MediaPlayer player) {
            ActivityThemeHtcDesire10pro.this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, ActivityThemeHtcDesire10pro.this.savedVolume, 0);
        }
    }

    public void ringFromMedia(String path) {
        this.sourcePath = path;
        this.mediaPlayer = new MediaPlayer();
        try {
            this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Saves the music stream level, then raises the music stream to its maximum.
            this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            this.mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            new SongModel();
            if (this.callType.equals("Celeb")) {
                // Same key choice as in onStart, so the file played is the one whose path was just
                // checked as non-empty.
                this.dataPath = this.prefs.getString("ringCeleb", "");
            } else if (this.callType.equals("Custom")) {
                this.dataPath = this.prefs.getString("ring", "");
            }
            this.mediaPlayer.setDataSource("file://" + this.dataPath);
            this.mediaPlayer.prepare();
            this.mediaPlayer.start();
            // The listener is attached after start; a ring that ends before onStop restores the
            // volume early.
            this.mediaPlayer.setOnCompletionListener(new RestoreVolumeListener());
        } catch (Exception e) {
            e.printStackTrace();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    /**
     * No playback is stopped here directly. onStop stops a ring that is still playing and restores
     * the volume once this screen is hidden.
     */
    public void endCall(View v) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public void OnClickSpeaker(View v) {
        // Both branches rebuild the player at the current position, because the stream type cannot
        // change once a player is prepared. A null mediaPlayer (no call audio) is ignored.
        if (this.mediaPlayer == null) return;
        if (this.speakerOn) {
            this.mediaPlayer.pause();
            // The position is in milliseconds and is taken while paused, so the new player resumes
            // where this one stopped.
            int pos = this.mediaPlayer.getCurrentPosition();
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            // speakerOn is toggled first, so resumeAt reads the new state.
            this.speakerOn = false;
            resumeAt(pos);
            return;
        }
        this.mediaPlayer.pause();
        int pos2 = this.mediaPlayer.getCurrentPosition();
        this.mediaPlayer.stop();
        this.mediaPlayer.release();
        this.speakerOn = true;
        resumeAt(pos2);
    }

    /** Restarts playback of the current source at the given position on the earpiece or speaker stream. */
    public final void resumeAt(int pos) {
        // Always a fresh player, because the previous one was released by OnClickSpeaker.
        this.mediaPlayer = new MediaPlayer();
        try {
            if (this.speakerOn) {
                // The stream type must be set before prepare.
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            // sourcePath is whatever audioPlayer or ringFromMedia last stored.
            this.mediaPlayer.setDataSource(this.sourcePath);
            this.mediaPlayer.prepare();
            // Seeks after prepare and before start, so playback resumes at pos milliseconds.
            this.mediaPlayer.seekTo(pos);
            this.mediaPlayer.start();
        } catch (Exception e) {
            // If the new player fails, the exception is only printed, and mediaPlayer keeps the
            // new, unprepared player.
            e.printStackTrace();
        }
    }

    // Back press is ignored on the call screen.
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message, which ends the self-repeating refresh loop.
        this.sHandler.removeCallbacksAndMessages(null);
        if (this.myThread != null) {
            // The interrupt breaks the thread out of its sleep, and its catch block then ends the
            // run.
            this.myThread.interrupt();
        }
    }
}
