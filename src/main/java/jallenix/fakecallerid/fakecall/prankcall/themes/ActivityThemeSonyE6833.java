/*
 * Runs a themed fake incoming-call screen for a caller chosen by the "isFrom" intent extra,
 * "Custom" or "Celeb", whose name, number, image, ring and answer-audio paths are read from the
 * "file" preferences under matching keys. onCreate fills the views and starts the pulse animation,
 * and onStart rings with either the system default ringtone or a stored file played through
 * MediaPlayer at full music volume. Swiping up on the answer view, or the click handler, calls
 * answer, which stops the ring, shows the in-call layout, starts the timer through TimerHandler,
 * plays the stored audio and starts UiUpdateThread. The fields mediaPlayer, saveVolume and
 * audioManager are shared by all these steps, and onStop and onDestroy stop playback, restore the
 * music volume and end the timer and thread.
 */
package jallenix.fakecallerid.fakecall.prankcall.themes;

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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.palette.graphics.Palette;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import jallenix.fakecallerid.fakecall.prankcall.MainActivity;
import jallenix.fakecallerid.fakecall.prankcall.OnSwipeTouchListener;
import jallenix.fakecallerid.fakecall.prankcall.R;
import jallenix.fakecallerid.fakecall.prankcall.SharedPrefHelper;
import jallenix.fakecallerid.fakecall.prankcall.Stopwatch;
import jallenix.fakecallerid.fakecall.prankcall.model.SongModel;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import unnamed.CallerImageTarget;

public class ActivityThemeSonyE6833 extends AppCompatActivity {

    /**
     * Recorded in onCreate so UiUpdateThread can stop once the thread that created the activity is
     * no longer alive.
     */
    public Thread mainThread;
    public Ringtone ringtone;
    public UiUpdateThread uiThread;
    public AudioManager audioManager;
    public MediaPlayer mediaPlayer;
    /**
     * The string last passed to ringFromMedia or audioPlayer, reused as is by resumeAt to rebuild
     * the player.
     */
    public String mediaSource;
    /**
     * Music-stream level to restore; first read in onCreate, then overwritten each time a player
     * raises the volume.
     */
    public int saveVolume;
    /**
     * Which stream resumeAt routes playback to: true means the voice-call stream, false the music
     * stream.
     */
    public Boolean speakerOn = Boolean.FALSE;
    public String audioFilePath, stopRingPath, ringPath, audioPath;
    public String callSource;
    public String callerName, callerNumber, callerImage;
    public CircleImageView avatar;
    public SharedPreferences prefs;
    public TextView nameView, phone, chronometer, txtReciveCall, labelReciveCall;
    public ImageView reciveCall;
    public ImageView imgAvatar;
    public TextView rejectLabel;
    public ConstraintLayout answerLayout;
    public PulsatorLayout pulsator;
    /**
     * Set by answer; onStart checks it so returning to the screen after answering does not ring
     * again.
     */
    public boolean callAnswered;
    public final Stopwatch stopwatch = new Stopwatch();
    /**
     * Handler() with no looper binds to the thread running the field initializers, which is the
     * main thread for an activity, so its messages touch views safely.
     */
    public final TimerHandler timerHandler = new TimerHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_sony_e6833);
        ConstraintLayout container = this.findViewById(R.id.container);
        nameView = this.findViewById(R.id.txtNameOrPhone);
        phone = this.findViewById(R.id.txtPhone);
        chronometer = this.findViewById(R.id.chronometer);
        CircleImageView circleImageView = findViewById(R.id.ivAvatarInComing);
        txtReciveCall = this.findViewById(R.id.btnReply);
        labelReciveCall = this.findViewById(R.id.txtAnswer);
        avatar = findViewById(R.id.imgAvatar);
        RelativeLayout relativeLayout = findViewById(R.id.layoutPulsator);
        reciveCall = findViewById(R.id.fabAnswer);
        imgAvatar = findViewById(R.id.imgAvatarcall);
        rejectLabel = this.findViewById(R.id.txtReject);
        answerLayout = this.findViewById(R.id.layoutAnswer);
        LinearLayout speakerLayout = this.findViewById(R.id.layoutSpeaker);
        ImageView imgSpeaker = this.findViewById(R.id.imgSpeaker);
        LinearLayout buttonLayout = this.findViewById(R.id.layoutButton);
        ImageView btnEndCall = this.findViewById(R.id.btnEndCall);
        pulsator = this.findViewById(R.id.pulsator);
        // The extra is required: a missing value makes the equals calls below throw.
        callSource = getIntent().getStringExtra("isFrom");
        System.out.println("isFromAsus===" + callSource);
        prefs = getSharedPreferences("file", MODE_PRIVATE);
        getSharedPreferences("prank_pref", MODE_PRIVATE);
        SharedPrefHelper sharedPrefHelper = new SharedPrefHelper(this);
        mainThread = Thread.currentThread();
        mainThread.setName("Main Thread");

        // Only "Custom" and "Celeb" are handled; any other value leaves the caller fields unset.
        if (callSource.equals("Custom")) {
            callerName = prefs.getString("name", "");
            callerNumber = prefs.getString("number", "");
            callerImage = prefs.getString("image", "");
        } else if (callSource.equals("Celeb")) {

            callerName = prefs.getString("celebName", "");
            callerNumber = prefs.getString("celebNumber", "");
            callerImage = prefs.getString("celebImage", "");

        }

        if (callerImage.length() == 0) {
            callerImage = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231186";
        }
        if (callerImage != null) {

            Picasso.with(ActivityThemeSonyE6833.this)
                    .load(callerImage)
                    .into(avatar);

            Picasso.with(ActivityThemeSonyE6833.this)
                    .load(callerImage)
                    .into(imgAvatar);

            // Paths without "/Image-Caller" are requested a second time for both views and also
            // handed to a CallerImageTarget.
            if (!callerImage.contains("/Image-Caller")) {
                Picasso.with(ActivityThemeSonyE6833.this)
                        .load(callerImage)
                        .into(avatar);
                Picasso.with(ActivityThemeSonyE6833.this)
                        .load(callerImage)
                        .into(imgAvatar);
                Picasso.with(this)
                        .load(callerImage)
                        .into(new CallerImageTarget(this));
            }
        }

        nameView.setText(callerName);
        phone.setText(callerNumber);
        pulsator.start();
        reciveCall.setOnTouchListener(new OnSwipeTouchListener(ActivityThemeSonyE6833.this) {
            @Override
            public void onSwipeUp() {
                super.onSwipeUp();
                answer();
            }
        });
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Captured before any ring raises the volume, so onStop has a level to restore even when
        // no player ever ran.
        saveVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop stops the ring each time the screen leaves view, so this restarts it on return,
        // but only until the call is answered.
        if (callAnswered) return;
        try {
            if (callSource.equals("Celeb")) {
                ringPath = prefs.getString("ringCeleb", "");
            } else if (callSource.equals("Custom")) {
                ringPath = prefs.getString("ring", "");
            }
            System.out.println("path===" + ringPath);
            // An empty stored ring path means no file was chosen, so the system default ringtone
            // plays instead of MediaPlayer.
            if (ringPath.equals("")) {
                System.out.println("path===" + ringPath);
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
                ringtone.play();
            } else {
                ringFromMedia(ringPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (callSource.equals("Celeb")) {
            stopRingPath = prefs.getString("ringCeleb", "");
        } else if (callSource.equals("Custom")) {
            stopRingPath = prefs.getString("ring", "");
        }
        if (this.ringtone != null) {
            // The Ringtone is stopped only when no file ring is configured; otherwise the ring is
            // the MediaPlayer handled next.
            if (stopRingPath.equals("")) {
                this.ringtone.stop();
            }
        }
        if (mediaPlayer != null) {
            try {
                // Stop and release happen only while playing; the field is nulled so later null
                // checks skip the freed player.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // The music stream always goes back to saveVolume when the screen stops. If no player ever
        // ran, that is the level read in onCreate.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, saveVolume, 0);
    }

    public void ringFromMedia(String source) {

        mediaSource = source;
        mediaPlayer = new MediaPlayer();
        try {

            //getVolume
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // Set the maximum volume
            this.saveVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // The music-stream level is saved in saveVolume, and the music stream is raised to its
            // maximum. onStop, answer and VolumeRestoreListener write saveVolume back to the music
            // stream.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

            mediaPlayer.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
            );

            SongModel songsList;
            songsList = new SongModel();
            if (callSource.equals("Celeb")) {
                audioFilePath = prefs.getString("ringCeleb", "");
            } else if (callSource.equals("Custom")) {
                audioFilePath = prefs.getString("ring", "");
            }
            mediaPlayer.setDataSource("file://" + audioFilePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // When the ring file finishes on its own, the raised volume is put back without
            // waiting for onStop or answer.
            mediaPlayer.setOnCompletionListener(new VolumeRestoreListener());

        } catch (Exception e) {
            // On any setup failure the half-built player is freed and nulled, so the speaker
            // toggle and onStop treat it as absent.
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    public void OnClickSpeaker(View view) {

        // Without a live player there is nothing to reroute, so the tap is ignored.
        if (mediaPlayer == null) return;
        // Both branches do the same rebuild and differ only in the new speakerOn value; a player
        // at 12,345 ms is released and resumeAt starts a fresh one seeking to 12,345.
        if (speakerOn) {
            mediaPlayer.pause();
            int currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            speakerOn = Boolean.FALSE;
            resumeAt(currentPosition);
        } else {
            int currentPosition;
            mediaPlayer.pause();
            currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            speakerOn = Boolean.TRUE;
            resumeAt(currentPosition);
        }
    }

    public final void resumeAt(int currentPosition) {
        mediaPlayer = new MediaPlayer();
        try {
            // speakerOn already holds its new value here, because OnClickSpeaker flips it before
            // calling resumeAt.
            if (speakerOn) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.setDataSource(mediaSource);
            mediaPlayer.prepare();
            // Seeking needs a prepared player, so it follows prepare and precedes start.
            mediaPlayer.seekTo(currentPosition);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final class VolumeRestoreListener implements MediaPlayer.OnCompletionListener {

        @Override
        public final void onCompletion(MediaPlayer player) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, saveVolume, 0);
        }
    }

    public void answer() {
        // Set first so a later onStart, after this screen is covered and shown again, does not
        // restart the ring.
        callAnswered = true;
        answerLayout.setVisibility(View.VISIBLE);
        txtReciveCall.setVisibility(View.GONE);
        rejectLabel.setVisibility(View.GONE);
        labelReciveCall.setVisibility(View.GONE);
        reciveCall.setVisibility(View.GONE);
        imgAvatar.setVisibility(View.VISIBLE);
        avatar.setVisibility(View.GONE);
        // Message 0 starts the stopwatch and begins the self-repeating display refresh.
        timerHandler.sendEmptyMessage(0);
        pulsator.stop();

        // An empty ring preference means the system Ringtone is sounding; otherwise the
        // MediaPlayer ring is stopped and the volume restored first, so audioPlayer then reads
        // back the pre-call level as saveVolume.
        if (callSource.equals("Custom")) {
            if (prefs.getString("ring", "").equals("")) {
                if (ringtone != null) ringtone.stop();
            } else {
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, saveVolume, 0);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        } else if (callSource.equals("Celeb")) {
            if (prefs.getString("ringCeleb", "").equals("")) {
                if (ringtone != null) ringtone.stop();
            } else {
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, saveVolume, 0);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        }

        // audioPlayer replaces the mediaPlayer field with a new player for the answer audio, so
        // the speaker toggle now acts on that audio.
        if (callSource.equals("Custom")) {
            audioPlayer(prefs.getString("audio", ""));
            audioPath = prefs.getString("audio", "");
        } else if (callSource.equals("Celeb")) {
            audioPlayer(prefs.getString("audioCeleb", ""));
            audioPath = prefs.getString("audioCeleb", "");
        }

        System.out.println("a===" + audioPath);
        uiThread = new UiUpdateThread();
        uiThread.start();
    }

    public void reciveCall(View view) {
        answer();
    }

    public void rejectCall(View view) {
        decline();
    }

    /**
     * Only the system Ringtone is stopped here; a MediaPlayer ring is stopped and released by
     * onStop once this activity is no longer visible.
     */
    public void decline() {

        if (callSource.equals("Custom")) {
            if (prefs.getString("ring", "").equals("")) {
                if (ringtone != null)
                    ringtone.stop();
            }
        } else if (callSource.equals("Celeb")) {
            if (prefs.getString("ringCeleb", "").equals("")) {
                if (ringtone != null)
                    ringtone.stop();

            }
        }
        startActivity(new Intent(ActivityThemeSonyE6833.this, MainActivity.class));
        finish();

    }

    /**
     * Leaving through finish lets onStop restore the volume and onDestroy end the timer and
     * thread.
     */
    public void endCall(View view) {
        startActivity(new Intent(ActivityThemeSonyE6833.this, MainActivity.class));
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Left empty, so the back key does nothing; the screen is left only through reject or end
     * call.
     */
    @Override
    public void onBackPressed() {

    }

    public Palette createPaletteSync(Bitmap bitmap) {
        // generate() builds the palette synchronously on the calling thread.
        Palette p = Palette.from(bitmap).generate();
        return p;
    }

    public void audioPlayer(String source) {
        mediaSource = source;
        System.out.println("p===" + source);
        mediaPlayer = new MediaPlayer();
        try {

            //getVolume
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // Set the maximum volume
            this.saveVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

            mediaPlayer.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
            );
            SongModel songsList;
            songsList = new SongModel();
            // The data source comes from preferences again, not from the source argument. The
            // argument only reaches the log line and mediaSource.
            if (callSource.equals("Custom")) {
                audioFilePath = prefs.getString("audio", "");
            } else if (callSource.equals("Celeb")) {
                audioFilePath = prefs.getString("audioCeleb", "");
            }
            mediaPlayer.setDataSource("file://" + audioFilePath);
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    // Drives the call timer: 0 starts it, 1 stops it, 2 refreshes the display
    public final class TimerHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            // Message codes: 0 starts, 1 stops and shows the final time, 2 redraws and
            // reschedules.
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    stopwatch.start();
                    timerHandler.sendEmptyMessage(2);
                    break;
                case 1:
                    // Pending refreshes are removed before stopping, so no queued message 2
                    // overwrites the final time.
                    timerHandler.removeMessages(2);
                    stopwatch.stop();
                    // The text is the minute and second values from Stopwatch joined by " : ",
                    // with no padding added here.
                    chronometer.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                    break;
                case 2:
                    chronometer.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                    // Each refresh reposts itself, so the display ticks about ten times a second
                    // until message 1 or onDestroy removes the pending message 2.
                    timerHandler.sendEmptyMessageDelayed(2, 100L);
                    break;
            }
        }
    }

    public final class UiUpdateThread extends Thread {

        public final class NoOpRunnable implements Runnable {
            @Override
            public final void run() {
            }
        }

        @Override
        public final void run() {
            try {
                // Reads the outer uiThread field, which answer sets before calling start, so it
                // refers to this thread.
                String name = uiThread.getName();
                Log.v("NewMyThread", name);
                while (true) {
                    // Wakes once a second and exits when the main thread stops being alive. An
                    // interrupt during sleep, as sent by onDestroy, also ends the loop, through the
                    // empty catch below.
                    Thread.sleep(1000L);
                    if (!mainThread.isAlive()) {
                        break;
                    }
                    // Posts a runnable whose run method does nothing to the main thread once each
                    // second.
                    runOnUiThread(new NoOpRunnable());
                }
            } catch (InterruptedException interruptedException) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token clears every pending message, which ends the self-posting message 2 loop.
        timerHandler.removeCallbacksAndMessages(null);
        if (uiThread != null) {
            // Interrupting wakes the sleeping thread, so it ends right away rather than at its
            // next isAlive check.
            uiThread.interrupt();
        }
    }

}
