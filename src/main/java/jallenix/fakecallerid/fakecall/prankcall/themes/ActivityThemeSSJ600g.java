/*
 * Shows a simulated incoming-call screen for a caller chosen by the "isFrom" intent extra
 * ("Custom" or "Celeb"), reading name, number, image, ring and audio paths from the "file"
 * preferences. onCreate fills the views, starts the pulse animations and records the music volume,
 * and onStart then rings with either the default ringtone or a ring file played at full music
 * volume. Answering stops the ring, plays the chosen audio, and starts the call timer through
 * timerHandler and a CallTimerThread. Declining or ending returns to MainActivity, and onStop
 * halts playback and writes back the saved volume. The mediaPlayer, mediaPath, ringtone and
 * savedVolume fields are shared by all of these steps.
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

import de.hdodenhof.circleimageview.CircleImageView;

import jallenix.fakecallerid.fakecall.prankcall.MainActivity;
import jallenix.fakecallerid.fakecall.prankcall.R;
import jallenix.fakecallerid.fakecall.prankcall.SharedPrefHelper;
import jallenix.fakecallerid.fakecall.prankcall.Stopwatch;
import jallenix.fakecallerid.fakecall.prankcall.model.SongModel;


import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import unnamed.AvatarTarget;

/**
 * The ring and the answered-call audio go through the one mediaPlayer field, so each new player
 * replaces the previous reference.
 */
public class ActivityThemeSSJ600g extends AppCompatActivity {
    public CircleImageView avatarImage;
    public TextView nameText;
    public TextView phoneText;
    public TextView timeText;
    public View centerView;
    public TextView rejectWithMessageText;
    public ImageView answerButton;
    public ImageView rejectButton;
    /**
     * Picks the stream in restartAtPosition: true gives STREAM_VOICE_CALL, false gives
     * STREAM_MUSIC.
     */
    public Boolean speakerEnabled = false;
    /**
     * Started and stopped only by timerHandler messages 0 and 1, and read by message 2 for the
     * on-screen time.
     */
    public final Stopwatch stopwatch = new Stopwatch();
    public SharedPreferences sharedPreferences;
    public SharedPrefHelper prefHelper;
    /**
     * Both pulsators start in onCreate and stop in answer.
     */
    public PulsatorLayout pulsator;
    public PulsatorLayout pulsator2;

    // Runs once per second after the call is answered, until onDestroy interrupts it.
    public final class CallTimerThread extends Thread {

        /**
         * Its run body is empty, so each tick does nothing on screen; the visible time comes from
         * timerHandler's message 2 loop.
         */
        public final class UiTickRunnable implements Runnable {
            @Override
            public final void run() {}
        }

        CallTimerThread() {
        }

        @Override
        public final void run() {
            try {
                // timerThread is assigned in answer before start() is called, so it is set by the
                // time this runs.
                Log.v("NewMyThread", timerThread.getName());
                while (true) {
                    Thread.sleep(1000);
                    // mainThread is the UI thread captured in onCreate; the loop ends on its own
                    // once that thread is no longer alive.
                    if (mainThread.isAlive()) {
                        ActivityThemeSSJ600g.this.runOnUiThread(new UiTickRunnable());
                    } else {
                        return;
                    }
                }
            } catch (InterruptedException e) {
            }
        }
    }

    public final class VolumeRestoreListener implements MediaPlayer.OnCompletionListener {
        VolumeRestoreListener() {
        }

        /**
         * Registered only by ringFromMedia, so only the ring file's end triggers it; the
         * answered-call audio player has no such listener.
         */
        @Override
        public final void onCompletion(MediaPlayer mediaPlayer) {
            // The music stream is returned to the volume saved before playback raised
            // it.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
    }

    // what 0 starts the call timer, 1 stops it, 2 refreshes the elapsed time every 100 ms.
    public final Handler timerHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            int i = message.what;
            // Message 2 reschedules itself every 100 ms, so the time keeps refreshing until
            // message 1 removes the pending refresh or onDestroy clears the queue.
            if (i != 0) {
                if (i != 1) {
                    if (i == 2) {
                        timeText.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                        timerHandler.sendEmptyMessageDelayed(2, 100);
                    }
                } else {
                    // The pending refresh is removed before the stopwatch stops, so no later tick
                    // overwrites the final time shown below.
                    timerHandler.removeMessages(2);
                    stopwatch.stop();
                    timeText.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                }
            } else {
                stopwatch.start();
                // Starts the refresh loop at once, right after the stopwatch starts, so the first
                // time appears without a 100 ms wait.
                timerHandler.sendEmptyMessage(2);
            }
        }
    };
    public AudioManager audioManager;
    public LinearLayout answerLayout;
    public String audioSource;
    public String callerImage;
    public String callerName;
    public String callerNumber;
    public String callerType;
    public String currentAudioPath;
    public String mediaPath;
    public Thread mainThread;
    public MediaPlayer mediaPlayer;
    public CallTimerThread timerThread;
    public Ringtone ringtone;
    public String ringPath;
    public int savedVolume;
    public boolean callAnswered;
    public String storedRingPath;

    /**
     * Palette.generate() runs on the calling thread, so calling this on the UI thread with a large
     * bitmap delays drawing until it finishes.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        return Palette.from(bitmap).generate();
    }

    // Restarts playback at the same position on the other audio stream.
    public void OnClickSpeaker(View view) {
        // With no player (the default ringtone was used, or preparing failed) there is nothing to
        // move between streams.
        if (this.mediaPlayer == null) return;
        if (this.speakerEnabled) {
            this.speakerEnabled = false;
            this.mediaPlayer.pause();
            // Read the position before stop() and release(), because a released MediaPlayer can no
            // longer report it. speakerEnabled is flipped first, so restartAtPosition picks the
            // new player's stream from the state after the click.
            int currentPosition = this.mediaPlayer.getCurrentPosition();
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            restartAtPosition(currentPosition);
            return;
        }
        // Turning the speaker on repeats the same pause, read position, stop and release sequence,
        // with the flag set first so the new player uses STREAM_VOICE_CALL.
        this.speakerEnabled = true;
        this.mediaPlayer.pause();
        int currentPosition = this.mediaPlayer.getCurrentPosition();
        this.mediaPlayer.stop();
        this.mediaPlayer.release();
        restartAtPosition(currentPosition);
    }

    /**
     * Stops the ring according to how onStart started it, plays the answered-call audio, then
     * starts the timer thread; it is reached through reciveCall.
     */
    public void answer() {
        this.callAnswered = true;
        // The in-call controls replace the answer and reject controls.
        this.answerLayout.setVisibility(View.VISIBLE);
        this.answerButton.setVisibility(View.GONE);
        this.rejectButton.setVisibility(View.GONE);
        this.rejectWithMessageText.setVisibility(View.GONE);
        // Message 0 starts the stopwatch and the 100 ms refresh loop on the main looper.
        this.timerHandler.sendEmptyMessage(0);
        this.pulsator.stop();
        this.pulsator2.stop();
        // An empty ring preference means onStart played a Ringtone, so only that is stopped;
        // otherwise the ring ran on mediaPlayer, and the volume saved by ringFromMedia is restored
        // before that player is released.
        if (this.callerType.equals("Custom")) {
            if (this.sharedPreferences.getString("ring", "").equals("")) {
                if (this.ringtone != null) this.ringtone.stop();
            } else {
                this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.stop();
                    this.mediaPlayer.release();
                }
            }
        } else if (this.callerType.equals("Celeb")) {
            if (this.sharedPreferences.getString("ringCeleb", "").equals("")) {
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
        // audioPlayer replaces mediaPlayer right away and again saves the now restored volume
        // before raising it to the maximum.
        if (this.callerType.equals("Custom")) {
            audioPlayer(this.sharedPreferences.getString("audio", ""));
            this.currentAudioPath = this.sharedPreferences.getString("audio", "");
        } else if (this.callerType.equals("Celeb")) {
            audioPlayer(this.sharedPreferences.getString("audioCeleb", ""));
            this.currentAudioPath = this.sharedPreferences.getString("audioCeleb", "");
        }
        System.out.println("a===" + this.currentAudioPath);
        // A new thread is created on each answer and is interrupted by onDestroy.
        this.timerThread = new CallTimerThread();
        this.timerThread.start();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_theme_ss_j600g);
        RelativeLayout backgroundLayout = findViewById(R.id.layout_background);
        LinearLayout linearLayout2 = findViewById(R.id.layout_incoming);
        this.centerView = findViewById(R.id.view_center);
        RelativeLayout topLayout = findViewById(R.id.layout_top);
        TextView incomingText = findViewById(R.id.tv_incoming);
        Chronometer chronometer = findViewById(R.id.chronometer);
        LinearLayout linearLayout6 = findViewById(R.id.layout_info_caller);
        this.avatarImage = findViewById(R.id.imgAvatar);
        this.nameText = findViewById(R.id.txtNameOrPhone);
        TextView textView = findViewById(R.id.tv_type_phone);
        this.phoneText = findViewById(R.id.txtPhone);
        RelativeLayout bottomLayout = findViewById(R.id.layout_bottom);
        this.timeText = findViewById(R.id.txtTime);
        this.answerButton = findViewById(R.id.iv_answer);
        ImageView animAnswer = findViewById(R.id.iv_anim_answer);
        this.rejectButton = findViewById(R.id.iv_reject);
        ImageView animEnd = findViewById(R.id.iv_anim_end);
        this.rejectWithMessageText = findViewById(R.id.tv_reject_with_msg);
        this.answerLayout = findViewById(R.id.layout_answer_call);
        LinearLayout linearLayout9 = findViewById(R.id.layout_volume);
        ImageView speakerImage = findViewById(R.id.imgSpeaker);
        ImageView endCallImage = findViewById(R.id.btnEndCall);
        RelativeLayout rootLayout = findViewById(R.id.rl);
        this.pulsator = findViewById(R.id.pulsator);
        this.pulsator2 = findViewById(R.id.pulsator2);
        // The later equals calls on callerType need this extra to be present.
        this.callerType = getIntent().getStringExtra("isFrom");
        System.out.println("isFromAsus===" + this.callerType);
        // The "file" preferences hold the caller, ring and audio settings.
        this.sharedPreferences = getSharedPreferences("file", Context.MODE_PRIVATE);
        getSharedPreferences("prank_pref", Context.MODE_PRIVATE);
        this.prefHelper = new SharedPrefHelper(this);
        this.mainThread = Thread.currentThread();
        this.mainThread.setName("Main Thread");
        // Only "Custom" and "Celeb" load caller data; with any other value the caller fields keep
        // their null defaults.
        if (this.callerType.equals("Custom")) {
            this.callerName = this.sharedPreferences.getString("name", "");
            this.callerNumber = this.sharedPreferences.getString("number", "");
            this.callerImage = this.sharedPreferences.getString("image", "");
        } else if (this.callerType.equals("Celeb")) {
            this.callerName = this.sharedPreferences.getString("celebName", "");
            this.callerNumber = this.sharedPreferences.getString("celebNumber", "");
            this.callerImage = this.sharedPreferences.getString("celebImage", "");
        }
        // An empty image path falls back to a resource URI bundled with the app.
        if (this.callerImage.length() == 0) {
            this.callerImage = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        }
        if (this.callerImage != null) {
            Picasso.with(this).load(this.callerImage).into(this.avatarImage);
            // A path containing "/Image-Caller" is loaded once into the avatar; any other path is
            // loaded again into the avatar and also into an AvatarTarget.
            if (!this.callerImage.contains("/Image-Caller")) {
                Picasso.with(this).load(this.callerImage).into(this.avatarImage);
                Picasso.with(this).load(this.callerImage).into(new AvatarTarget(this));
            }
        }
        this.nameText.setText(this.callerName);
        // For example, number "555" with country "US" shows "555 | us".
        this.phoneText.setText(this.callerNumber + " | " + this.prefHelper.getString("country").toLowerCase());
        this.pulsator.start();
        this.pulsator2.start();
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Records a baseline volume before any playback, so onStop has a value to write back even
        // if no player ever started.
        this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.callAnswered) return;
        try {
            if (this.callerType.equals("Celeb")) {
                this.ringPath = this.sharedPreferences.getString("ringCeleb", "");
            } else if (this.callerType.equals("Custom")) {
                this.ringPath = this.sharedPreferences.getString("ring", "");
            }
            System.out.println("path===" + this.ringPath);
            // With no stored ring path, the default ringtone (getDefaultUri(RingtoneManager.TYPE_RINGTONE), TYPE_RINGTONE)
            // plays instead of a MediaPlayer.
            if (this.ringPath.equals("")) {
                System.out.println("path===" + this.ringPath);
                this.ringtone = RingtoneManager.getRingtone(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                this.ringtone.play();
                return;
            }
            // A non-empty path goes to ringFromMedia, which reads the same preference key again as
            // its data source.
            ringFromMedia(this.ringPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.callerType.equals("Celeb")) {
            this.storedRingPath = this.sharedPreferences.getString("ringCeleb", "");
        } else if (this.callerType.equals("Custom")) {
            this.storedRingPath = this.sharedPreferences.getString("ring", "");
        }
        if (this.ringtone != null && this.storedRingPath.equals("")) {
            this.ringtone.stop();
        }
        if (this.mediaPlayer != null) {
            try {
                // Only a player that is still playing is stopped, released and cleared; a player
                // that has finished or been paused keeps its reference.
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.stop();
                    this.mediaPlayer.release();
                    this.mediaPlayer = null;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // The saved volume is written back on every stop, whichever sound was playing.
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Takes a View so it fits a click-handler signature; the view itself is not used.
     */
    public void reciveCall(View view) {
        answer();
    }

    public void rejectCall(View view) {
        decline();
    }

    /**
     * Leaving through finish lets onStop halt playback and restore the volume.
     */
    public void endCall(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Plays the answered-call audio on the music stream at maximum volume after saving the current
     * level in savedVolume.
     */
    public void audioPlayer(String str) {
        this.mediaPath = str;
        System.out.println("p===" + str);
        this.mediaPlayer = new MediaPlayer();
        try {
            this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Saves the music stream volume before forcing it to the maximum. onStop writes it
            // back.
            this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            // Music content attributes route this player like media rather than like a call.
            this.mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            new SongModel();
            if (this.callerType.equals("Custom")) {
                this.audioSource = this.sharedPreferences.getString("audio", "");
            } else if (this.callerType.equals("Celeb")) {
                this.audioSource = this.sharedPreferences.getString("audioCeleb", "");
            }
            // The source is read again from preferences rather than taken from str, so str only
            // sets mediaPath and the log line. Any failure here is printed, and the unprepared
            // player is released and dropped.
            this.mediaPlayer.setDataSource("file://" + this.audioSource);
            this.mediaPlayer.prepare();
            this.mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    public final void restartAtPosition(int i) {
        this.mediaPlayer = new MediaPlayer();
        try {
            if (this.speakerEnabled) {
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            this.mediaPlayer.setDataSource(this.mediaPath);
            this.mediaPlayer.prepare();
            this.mediaPlayer.seekTo(i);
            this.mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the default Ringtone is stopped here; a ring file on mediaPlayer is stopped by onStop
     * once finish() takes the screen away.
     */
    public void decline() {
        if (this.callerType.equals("Custom")) {
            if (this.sharedPreferences.getString("ring", "").equals("") && this.ringtone != null) {
                this.ringtone.stop();
            }
        } else if (this.callerType.equals("Celeb") && this.sharedPreferences.getString("ringCeleb", "").equals("") && this.ringtone != null) {
            this.ringtone.stop();
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Works like audioPlayer but reads the ring keys, and it attaches VolumeRestoreListener so the
     * volume drops back when the ring file ends.
     */
    public void ringFromMedia(String str) {
        this.mediaPath = str;
        this.mediaPlayer = new MediaPlayer();
        try {
            this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            this.mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            new SongModel();
            if (this.callerType.equals("Celeb")) {
                this.audioSource = this.sharedPreferences.getString("ringCeleb", "");
            } else if (this.callerType.equals("Custom")) {
                this.audioSource = this.sharedPreferences.getString("ring", "");
            }
            this.mediaPlayer.setDataSource("file://" + this.audioSource);
            this.mediaPlayer.prepare();
            this.mediaPlayer.start();
            // The listener is attached after start(); the ring file plays once with no looping,
            // then onCompletion restores savedVolume.
            this.mediaPlayer.setOnCompletionListener(new VolumeRestoreListener());
        } catch (Exception e) {
            e.printStackTrace();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.timerHandler.removeCallbacksAndMessages(null);
        if (this.timerThread != null) {
            this.timerThread.interrupt();
        }
    }
}
