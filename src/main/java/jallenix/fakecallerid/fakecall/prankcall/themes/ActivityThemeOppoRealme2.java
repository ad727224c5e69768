/*
 * Shows a simulated incoming call for a caller chosen by the "isFrom" extra, "Custom" or "Celeb",
 * reading name, number, image and sound paths from the "file" preferences under keys that differ
 * by source. onCreate fills the views. onStart rings with the device default ringtone when no ring
 * path is stored, or else plays the stored file through MediaPlayer at maximum music volume.
 * onStop silences the ring and restores the saved volume. Answering swaps the incoming layout for
 * the answered one, starts the TimerHandler redraw loop and plays the stored answer audio, and the
 * speaker button rebuilds that player on another stream. Declining or ending returns to
 * MainActivity.
 */
package jallenix.fakecallerid.fakecall.prankcall.themes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;

import jallenix.fakecallerid.fakecall.prankcall.MainActivity;
import jallenix.fakecallerid.fakecall.prankcall.R;
import jallenix.fakecallerid.fakecall.prankcall.SharedPrefHelper;
import jallenix.fakecallerid.fakecall.prankcall.Stopwatch;
import jallenix.fakecallerid.fakecall.prankcall.model.SongModel;

import jp.wasabeef.glide.transformations.BlurTransformation;

import unnamed.AvatarTarget;

public class ActivityThemeOppoRealme2 extends AppCompatActivity {
    /**
     * Boxed flag read by resumeAt: true selects the voice-call stream, false the music stream.
     */
    public Boolean isSpeaker = false;
    public String audioPath;
    /**
     * The thread that ran onCreate; TimerThread keeps looping only while this thread is alive.
     */
    public Thread mainThread;
    /**
     * Shared by the ring file, the answer audio and the speaker switch; audioPlayer, ringFromMedia
     * and resumeAt each replace it with a new instance.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Set only in onStart, and only when no ring file is stored for the current source.
     */
    public Ringtone ringtone;
    public TimerThread timerThread;
    public String ringtonePath;
    public String answerAudioPath;
    /**
     * Music-stream level saved before the stream is raised to maximum. It is written in onCreate,
     * audioPlayer and ringFromMedia, and restored in answer, onStop and VolumeRestoreListener.
     */
    public int savedVolume;
    public String playbackPath;
    /**
     * Written only in onStop, to decide whether the Ringtone was the ringing mechanism.
     */
    public String currentRingPath;
    public ImageView imgAvatar;
    public TextView txtNameOrPhone;
    public TextView txtCountry;
    public TextView chronometer;
    public LinearLayout layoutIncoming;
    public ConstraintLayout layoutAnswer;
    public SharedPrefHelper sharedPrefHelper;
    public SharedPreferences preferences;
    public String callerName;
    public String callerNumber;
    public String callerImage;
    public String isFrom;
    public AudioManager audioManager;
    /**
     * Set by answer; onStart checks it so that coming back to the screen after answering does not
     * ring again.
     */
    public boolean callAnswered;
    public final Stopwatch stopwatch = new Stopwatch();
    /**
     * Created when the activity is constructed, so its messages are handled on the thread that
     * constructed it.
     */
    public final TimerHandler timerHandler = new TimerHandler();

    /**
     * Both branches release the current player and rebuild it at the same position in
     * milliseconds. isSpeaker is changed before resumeAt reads it, so the new player uses the
     * stream of the new state.
     */
    public void OnClickSpeaker(View view) {
        // Returns when there is no player, for example after audioPlayer failed and set the field
        // to null.
        if (this.mediaPlayer == null) return;
        if (this.isSpeaker) {
            this.mediaPlayer.pause();
            // The position must be read before stop and release, because a released player can no
            // longer report it.
            int currentPosition = this.mediaPlayer.getCurrentPosition();
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.isSpeaker = false;
            resumeAt(currentPosition);
            return;
        }
        this.mediaPlayer.pause();
        int currentPosition2 = this.mediaPlayer.getCurrentPosition();
        this.mediaPlayer.stop();
        this.mediaPlayer.release();
        this.isSpeaker = true;
        resumeAt(currentPosition2);
    }

    public void answer() {
        // Set first, so a later onStart skips the ring.
        callAnswered = true;
        this.layoutAnswer.setVisibility(View.VISIBLE);
        this.layoutIncoming.setVisibility(View.GONE);
        this.imgAvatar.setVisibility(View.GONE);
        // Message 0 starts the stopwatch and begins the loop that redraws the chronometer every
        // 100 ms.
        this.timerHandler.sendEmptyMessage(0);
        ImageView imageView = findViewById(R.id.imgBackgroundAns);
        this.chronometer.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        // The answered-screen background is the caller image, blurred by Glide with a radius of
        // 40.
        Glide.with(getApplicationContext()).load(this.callerImage).apply(RequestOptions.bitmapTransform(new BlurTransformation(40))).into(imageView);
        // How the ring is stopped depends on the stored ring path: an empty path means onStart
        // used a Ringtone, and any other path means ringFromMedia used mediaPlayer and raised the
        // volume.
        if (this.isFrom.equals("Custom")) {
            if(preferences.getString("ring", "").equals("")) {
                if (this.ringtone != null) this.ringtone.stop();
            } else {
                this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // The volume is restored before audioPlayer runs, so audioPlayer saves the level
                // from before the ring rather than the maximum.
                this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.stop();
                    // The field is not cleared here, because audioPlayer replaces it a few lines
                    // later.
                    this.mediaPlayer.release();
                }
            }
        } else if (this.isFrom.equals("Celeb")) {
            if(preferences.getString("ringCeleb", "").equals("")) {
                if (this.ringtone != null) this.ringtone.stop();
            } else {
                this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.stop();
                    this.mediaPlayer.release();
                }
            }
        }
        // The answer audio key follows the same source split as the ring keys; answerAudioPath
        // keeps the same path, and here it is only printed.
        if (this.isFrom.equals("Custom")) {
            audioPlayer(this.preferences.getString("audio", ""));
            this.answerAudioPath = this.preferences.getString("audio", "");
        } else if (this.isFrom.equals("Celeb")) {
            audioPlayer(this.preferences.getString("audioCeleb", ""));
            this.answerAudioPath = this.preferences.getString("audioCeleb", "");
        }
        System.out.println("a===" + this.answerAudioPath);

        // Start the thread that ticks while the main thread is alive.
        this.timerThread = new TimerThread();
        this.timerThread.start();
    }

    /**
     * Attached only by ringFromMedia. The player created by audioPlayer gets no completion
     * listener, so its raised volume remains until onStop restores it.
     */
    public class VolumeRestoreListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            ActivityThemeOppoRealme2.this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, ActivityThemeOppoRealme2.this.savedVolume, 0);
        }
    }

    /**
     * Saves the current music volume into savedVolume before raising the stream to its maximum.
     * onStop puts that saved level back. The argument is kept in audioPath for resumeAt, but the
     * data source is read again from preferences by isFrom. A failure is printed and the
     * unprepared player is released, leaving mediaPlayer null.
     */
    public void audioPlayer(String path) {
        this.audioPath = path;
        System.out.println("p===" + path);
        this.mediaPlayer = new MediaPlayer();
        try {
            this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            this.mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            new SongModel();
            if (this.isFrom.equals("Custom")) {
                this.playbackPath = this.preferences.getString("audio", "");
            } else if (this.isFrom.equals("Celeb")) {
                this.playbackPath = this.preferences.getString("audioCeleb", "");
            }
            this.mediaPlayer.setDataSource("file://" + this.playbackPath);
            this.mediaPlayer.prepare();
            this.mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    /**
     * Builds a fresh player on the stream chosen by isSpeaker, loads audioPath, seeks to the given
     * position in milliseconds and starts playback. A failure is only printed, and the field then
     * keeps the unprepared instance instead of null.
     */
    public final void resumeAt(int position) {
        this.mediaPlayer = new MediaPlayer();
        try {
            if (this.isSpeaker) {
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            this.mediaPlayer.setDataSource(this.audioPath);
            this.mediaPlayer.prepare();
            // Seeking comes after prepare because a player accepts seekTo only once it is
            // prepared; a position of 12500 resumes 12.5 seconds in.
            this.mediaPlayer.seekTo(position);
            this.mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops only the Ringtone, and only when no ring file is stored. A ring played by
     * ringFromMedia is left for onStop, which runs as the activity finishes.
     */
    public void decline() {
        if (this.isFrom.equals("Custom")) {
            if(preferences.getString("ring", "").equals("")) {
                if (this.ringtone != null) {
                    this.ringtone.stop();
                }
            }
        } else if (this.isFrom.equals("Celeb")) {
            if(preferences.getString("ringCeleb", "").equals("")) {
                if (this.ringtone != null) {
                    this.ringtone.stop();
                }
            }
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Goes straight back to MainActivity; onStop, which follows finish, stops a playing answer
     * audio and restores the volume.
     */
    public void endCall(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_theme_oppo_realme2);
        this.imgAvatar = findViewById(R.id.imgAvatar);
        this.txtNameOrPhone = findViewById(R.id.txtNameOrPhone);
        this.txtCountry = findViewById(R.id.txtCountry);
        this.chronometer = findViewById(R.id.chronometer);
        this.layoutIncoming = findViewById(R.id.layoutIncoming);
        ImageView imageView = findViewById(R.id.btnDecline);
        ImageView imageView2 = findViewById(R.id.btnAnswer);
        this.layoutAnswer = findViewById(R.id.layoutAnswer);
        ImageView imageView3 = findViewById(R.id.btnEndCall);
        LinearLayout linearLayout = findViewById(R.id.layoutButton);
        LinearLayout linearLayout2 = findViewById(R.id.layoutSpeaker);
        ImageView imageView4 = findViewById(R.id.imgSpeaker);
        // All source-specific branches below compare this value, and a value other than "Custom"
        // or "Celeb" leaves the caller fields and sound paths unset.
        this.isFrom = getIntent().getStringExtra("isFrom");
        System.out.println("isFromAsus===" + this.isFrom);
        this.preferences = getSharedPreferences("file", Context.MODE_PRIVATE);
        getSharedPreferences("prank_pref", Context.MODE_PRIVATE);
        this.sharedPrefHelper = new SharedPrefHelper(this);
        // Captures the UI thread for TimerThread's liveness check and renames it.
        this.mainThread = Thread.currentThread();
        this.mainThread.setName("Main Thread");
        // Custom callers use the plain keys and celebrity callers use the keys with a "celeb"
        // prefix; ring and audio keys follow the same split elsewhere.
        if (this.isFrom.equals("Custom")) {
            this.callerName = this.preferences.getString("name", "");
            this.callerNumber = this.preferences.getString("number", "");
            this.callerImage = this.preferences.getString("image", "");
        } else if (this.isFrom.equals("Celeb")) {
            this.callerName = this.preferences.getString("celebName", "");
            this.callerNumber = this.preferences.getString("celebNumber", "");
            this.callerImage = this.preferences.getString("celebImage", "");
        }
        // An empty or null image path is replaced by a bundled resource URI, so Picasso always has
        // a source to load.
        if (TextUtils.isEmpty(this.callerImage)) {
            this.callerImage = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        }
        if (this.callerImage != null) {
            Picasso.with(this).load(this.callerImage).into(this.imgAvatar);
            // When the path does not contain "/Image-Caller", the image is loaded into the avatar
            // again and also into an AvatarTarget.
            if (!this.callerImage.contains("/Image-Caller")) {
                Picasso.with(this).load(this.callerImage).into(this.imgAvatar);
                Picasso.with(this).load(this.callerImage).into(new AvatarTarget(this));
            }
        }
        this.txtNameOrPhone.setText(this.callerName);
        // Shows the prefix "<number> | " followed by the lower-cased "country" preference.
        this.txtCountry.setText(this.callerNumber + " | " + this.sharedPrefHelper.getString("country").toLowerCase());
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Seeds savedVolume so that onStop restores a real level even when no sound was ever
        // played.
        this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void onStart() {
        super.onStart();
        // After answering, returning to the screen must not restart the ring.
        if (callAnswered) return;
        try {
            if (this.isFrom.equals("Celeb")) {
                this.ringtonePath = this.preferences.getString("ringCeleb", "");
            } else if (this.isFrom.equals("Custom")) {
                this.ringtonePath = this.preferences.getString("ring", "");
            }
            System.out.println("path===" + this.ringtonePath);
            if (this.ringtonePath.equals("")) {
                System.out.println("path===" + this.ringtonePath);

                // The device's default ringtone, used when no ring file is stored for this caller.
                Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                this.ringtone = RingtoneManager.getRingtone(getApplicationContext(), defaultUri);
                this.ringtone.play();
                return;
            }
            // A stored ring path is played as a file through MediaPlayer at maximum music volume.
            ringFromMedia(this.ringtonePath);
        } catch (Exception e) {
            // Any failure while starting the ring is printed, and the screen stays up without
            // sound.
            e.printStackTrace();
        }
    }

    public void onStop() {
        super.onStop();
        // Reads the ring key again to learn which ringing mechanism onStart chose.
        if (this.isFrom.equals("Celeb")) {
            this.currentRingPath = this.preferences.getString("ringCeleb", "");
        } else if (this.isFrom.equals("Custom")) {
            this.currentRingPath = this.preferences.getString("ring", "");
        }
        // Matches onStart: the Ringtone exists only when no ring file is stored.
        if (this.ringtone != null && this.currentRingPath.equals("")) {
            this.ringtone.stop();
        }
        if (this.mediaPlayer != null) {
            try {
                // Only a player that is still playing is stopped, released and cleared; a finished
                // or paused one is left untouched.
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
        // Returns the music stream to the level saved before the ring or the answer audio raised
        // it.
        this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
    }

    /**
     * Saves the music-stream level, then raises the music stream to its maximum. The
     * completion listener is attached after start, and it returns the music stream to savedVolume
     * when the file ends.
     */
    public void ringFromMedia(String path) {
        this.audioPath = path;
        this.mediaPlayer = new MediaPlayer();
        try {
            this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            this.mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            new SongModel();
            // Uses the same key choice as onStart, so playbackPath matches the path that was
            // passed in.
            if (this.isFrom.equals("Celeb")) {
                this.playbackPath = this.preferences.getString("ringCeleb", "");
            } else if (this.isFrom.equals("Custom")) {
                this.playbackPath = this.preferences.getString("ring", "");
            }
            this.mediaPlayer.setDataSource("file://" + this.playbackPath);
            this.mediaPlayer.prepare();
            this.mediaPlayer.start();
            // Without this listener the music stream would stay at maximum after a ring file ended
            // on its own, until onStop.
            this.mediaPlayer.setOnCompletionListener(new VolumeRestoreListener());
        } catch (Exception e) {
            e.printStackTrace();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    /**
     * Generates the palette synchronously on the calling thread, so the call blocks until color
     * extraction finishes.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        return Palette.from(bitmap).generate();
    }

    /**
     * The body is empty and super is not called, so the back key does not leave the call screen.
     */
    public void onBackPressed() {
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * The View parameter makes this usable as a click handler; the view itself is ignored.
     */
    public void reciveCall(View view) {
        answer();
    }

    /**
     * Click-handler form of decline; the view is ignored.
     */
    public void rejectCall(View view) {
        decline();
    }

    /**
     * Drives the chronometer with messages. Message 0 starts the stopwatch and queues 2. Message 2
     * draws minutes and seconds and queues itself again after 100 ms, so the text refreshes about
     * ten times a second. Message 1 ends the loop and draws the final time.
     */
    public final class TimerHandler extends Handler {
        @Override
        public final void handleMessage(Message timerMessage) {
            super.handleMessage(timerMessage);
            switch (timerMessage.what) {
                case 0: {
                    ActivityThemeOppoRealme2.this.stopwatch.start();
                    ActivityThemeOppoRealme2.this.timerHandler.sendEmptyMessage(2);
                    return;
                }
                case 1: {
                    // Pending redraws are removed before stopping, so no queued message 2
                    // overwrites the final time.
                    ActivityThemeOppoRealme2.this.timerHandler.removeMessages(2);
                    ActivityThemeOppoRealme2.this.stopwatch.stop();
                    ActivityThemeOppoRealme2.this.chronometer.setText(ActivityThemeOppoRealme2.this.stopwatch.getElapsedTimeMin() + " : " + ActivityThemeOppoRealme2.this.stopwatch.getElapsedTimeSecs());
                    return;
                }
                case 2: {
                    ActivityThemeOppoRealme2.this.chronometer.setText(ActivityThemeOppoRealme2.this.stopwatch.getElapsedTimeMin() + " : " + ActivityThemeOppoRealme2.this.stopwatch.getElapsedTimeSecs());
                    // The loop runs until message 1 arrives or onDestroy clears the queue.
                    ActivityThemeOppoRealme2.this.timerHandler.sendEmptyMessageDelayed(2, 100);
                    return;
                }
                default:
                    return;
            }
        }
    }

    /**
     * Wakes every 1000 ms and posts a runnable that does nothing to the UI thread. It ends when
     * the thread captured in onCreate is no longer alive, or when onDestroy interrupts it.
     */
    public final class TimerThread extends Thread {
        public final void run() {
            try {
                // Logs the thread's name once, when the loop begins.
                Log.v("NewMyThread", ActivityThemeOppoRealme2.this.timerThread.getName());
                while (true) {
                    Thread.sleep(1000);
                    if (ActivityThemeOppoRealme2.this.mainThread.isAlive()) {
                        ActivityThemeOppoRealme2.this.runOnUiThread(new UiTickRunnable());
                    } else {
                        return;
                    }
                }
            } catch (InterruptedException unused) {
            }
        }

        public final class UiTickRunnable implements Runnable {
            public final void run() {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message, which halts the 100 ms redraw loop so it
        // does not touch the chronometer after destruction.
        this.timerHandler.removeCallbacksAndMessages(null);
        // The thread exists only if answer ran.
        if (this.timerThread != null) {
            this.timerThread.interrupt();
        }
    }


}
