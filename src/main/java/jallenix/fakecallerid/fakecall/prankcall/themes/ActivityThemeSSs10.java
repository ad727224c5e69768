/*
 * Shows a full-screen simulated incoming call and fills in the caller's name, number and picture
 * from the "file" preferences, choosing the keys by the "isFrom" extra ("Custom" or "Celeb").
 * onStart rings with the device's default ringtone when no ring path is stored, and otherwise
 * plays the stored file through a MediaPlayer at maximum music volume. onStop stops the ringing
 * and writes savedVolume back to the music stream. Answering through reciveCall hides the answer
 * controls, starts the timer handler, stops the ring and plays the stored "audio" file as the
 * call's voice, while rejecting or ending returns to MainActivity. The ring, call-audio and
 * speaker-toggle paths all share mediaPlayer, audioSourcePath and savedVolume, so each one
 * replaces what the previous one set.
 */
package jallenix.fakecallerid.fakecall.prankcall.themes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import unnamed.CallerImageTarget2;

public class ActivityThemeSSs10 extends AppCompatActivity {
    public String mediaPath;
    public String audioSourcePath;
    public AudioManager audioManager;
    public MediaPlayer mediaPlayer;
    public ImageView answerButton, rejectButton;
    public TextView rejectMsgView;
    public CircleImageView callerAvatar;
    public TextView callerNameView;
    public TextView callerPhoneView;
    /**
     * Read by resumeMedia to pick the output stream: true routes playback to the voice-call
     * stream, false to the music stream.
     */
    public Boolean speakerOn = false;
    public Ringtone ringtone;
    public String ringPath;
    public String callerName, callerNumber, callerImageUrl;
    public String songPath;

    public SharedPrefHelper prefHelper;

    /**
     * Music-stream level taken in onCreate and taken again by ringFromMedia and audioPlayer just
     * before they raise the stream to maximum; onStop, answer and the completion listener write it
     * back.
     */
    public int savedVolume;
    /**
     * Set only by answer; onStart checks it so that coming back to a running call does not start
     * ringing again.
     */
    public boolean callAnswered;
    public View centerView;
    public TextView timerText;
    public View dividerLine;
    public LinearLayout answerLayout;
    public CallThread callThread;
    /**
     * Captured in onCreate; CallThread polls whether this thread is alive to decide when to exit.
     */
    public Thread mainThread;
    public SharedPreferences prefs;
    public String stopRingPath;
    public String callType;

    public PulsatorLayout pulsatorPrimary, pulsatorSecondary;
    public final Stopwatch stopwatch = new Stopwatch();

    /**
     * Both branches run the same teardown and rebuild and differ only in the flipped flag, which
     * resumeMedia reads to choose the stream. Returns early when there is no player, for example
     * after a failed prepare cleared the field.
     */
    public void OnClickSpeaker(View view) {
        if (mediaPlayer == null) return;
        if (speakerOn) {
            speakerOn = false;
            mediaPlayer.pause();
            // The position must be read before stop and release, because a released player cannot
            // report it; resumeMedia then seeks the new player back to it.
            int currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            resumeMedia(currentPosition);
        } else {
            speakerOn = true;
            mediaPlayer.pause();
            int currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            resumeMedia(currentPosition);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_ss_s10);
        RelativeLayout backgroundLayout = findViewById(R.id.layout_background);
        LinearLayout incomingLayout = findViewById(R.id.layout_incoming);
        this.centerView = findViewById(R.id.view_center);
        RelativeLayout topLayout = findViewById(R.id.layout_top);
        this.timerText = findViewById(R.id.tv_incoming);
        LinearLayout chronometerLayout = findViewById(R.id.layoutChronometer);
        Chronometer stopWatch = findViewById(R.id.chronometer);
        LinearLayout callerInfoLayout = findViewById(R.id.layout_info_caller);
        this.callerAvatar = findViewById(R.id.iv_caller);
        this.callerNameView = findViewById(R.id.txtNameOrPhone);
        this.callerPhoneView = findViewById(R.id.txtPhone);
        RelativeLayout bottomLayout = findViewById(R.id.layout_bottom);
        ImageView answer2 = findViewById(R.id.ivAnswerAnim2);
        ImageView answer1 = findViewById(R.id.ivAnswerAnim1);
        this.answerButton = findViewById(R.id.iv_answer);
        ImageView reject2 = findViewById(R.id.ivRejectAnim2);
        ImageView reject1 = findViewById(R.id.ivRejectAnim1);
        this.rejectButton = findViewById(R.id.iv_reject);
        this.dividerLine = findViewById(R.id.viewLine);
        this.rejectMsgView = findViewById(R.id.tvRejectMsg);
        this.answerLayout = findViewById(R.id.layout_answer_call);
        LinearLayout volumeLayout = findViewById(R.id.layout_volume);
        findViewById(R.id.imgSpeaker);
        ImageView imgEndCall = findViewById(R.id.btnEndCall);
        RelativeLayout rlImageOne = findViewById(R.id.rl);

        pulsatorPrimary = findViewById(R.id.pulsator);
        pulsatorSecondary = findViewById(R.id.pulsator2);

        // Every later preference lookup branches on this value; caller data is loaded only for
        // "Custom" and "Celeb".
        this.callType = getIntent().getStringExtra("isFrom");
        System.out.println("isFromAsus===" + this.callType);
        this.prefs = getSharedPreferences("file", Context.MODE_PRIVATE);
        getSharedPreferences("prank_pref", Context.MODE_PRIVATE);
        this.prefHelper = new SharedPrefHelper(this);

        this.mainThread = Thread.currentThread();
        this.mainThread.setName("Main Thread");
        if (this.callType.equals("Custom")) {
            this.callerName = this.prefs.getString("name", "");
            this.callerNumber = this.prefs.getString("number", "");
            this.callerImageUrl = this.prefs.getString("image", "");
        } else if (this.callType.equals("Celeb")) {
            this.callerName = this.prefs.getString("celebName", "");
            this.callerNumber = this.prefs.getString("celebNumber", "");
            this.callerImageUrl = this.prefs.getString("celebImage", "");
        }

        // An empty stored image is replaced by a fixed android.resource URI inside the app's own
        // package, so Picasso always has something to load.
        if (callerImageUrl.length() == 0) {
            callerImageUrl = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        }

        if (callerImageUrl != null) {
            Picasso.with(this).load(callerImageUrl).into(this.callerAvatar);

            // A path containing "/Image-Caller" gets only the first load; any other path is loaded
            // again into the avatar and also into a CallerImageTarget2 bound to this activity.
            if (!callerImageUrl.contains("/Image-Caller")) {
                Picasso.with(this).load(callerImageUrl).into(this.callerAvatar);
                Picasso.with(this).load(callerImageUrl).into(new CallerImageTarget2(this));
            }
        }
        this.callerNameView.setText(this.callerName);
        // Joins the number and the lowercased "country" preference with " | ", so "12345" and "IN"
        // display as "12345 | in".
        this.callerPhoneView.setText(this.callerNumber + " | " + prefHelper.getString("country").toLowerCase());

        pulsatorPrimary.start();
        pulsatorSecondary.start();
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // This first reading is the baseline that onStop restores even when ringFromMedia never
        // runs.
        this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (callAnswered) return;
        try {
            if (callType.equals("Celeb")) {
                ringPath = prefs.getString("ringCeleb", "");
            } else if (callType.equals("Custom")) {
                ringPath = prefs.getString("ring", "");
            }

            System.out.println("path===" + ringPath);

            // An empty stored path rings with the system default ringtone and a non-empty one goes
            // to ringFromMedia. The ringtone field is only assigned in this branch, which is why
            // onStop, answer and decline stop it only when the stored path is empty.
            if (ringPath.equals("")) {
                System.out.println("path===" + ringPath);
                Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                ringtone = RingtoneManager.getRingtone(getApplicationContext(), defaultRingtoneUri);
                ringtone.play();
            } else {
                ringFromMedia(ringPath);
            }


        } catch (Exception e) {
            // Any failure while starting the ring is printed and swallowed, so the call screen
            // still appears, just silent.
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The ring path is read again from preferences at stop time rather than reusing ringPath
        // from onStart.
        if (this.callType.equals("Celeb")) {
            this.stopRingPath = this.prefs.getString("ringCeleb", "");
        } else if (this.callType.equals("Custom")) {
            this.stopRingPath = this.prefs.getString("ring", "");
        }
        if (this.ringtone != null && this.stopRingPath.equals("")) {
            this.ringtone.stop();

        }
        // The player is released and cleared only while it is still playing; an
        // IllegalStateException from isPlaying is printed and ignored.
        if (this.mediaPlayer != null) {
            try {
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
        // Puts the music stream back to the level saved before ringFromMedia or audioPlayer raised
        // it.
        this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
    }

    public void ringFromMedia(String path) {
        audioSourcePath = path;
        mediaPlayer = new MediaPlayer();
        try {
            // The music level is saved before the music stream is raised to its maximum. onStop,
            // answer and the completion listener restore it.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
            mediaPlayer.setAudioAttributes(audioAttributes);
            SongModel songModel = new SongModel();
            if (this.callType.equals("Celeb")) {
                this.mediaPath = this.prefs.getString("ringCeleb", "");
            } else if (this.callType.equals("Custom")) {
                this.mediaPath = this.prefs.getString("ring", "");
            }
            mediaPlayer.setDataSource("file://" + mediaPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Once the ring file plays to its end, the listener restores the saved music volume
            // while the screen keeps waiting for an answer.
            mediaPlayer.setOnCompletionListener(new RingtoneCompletionListener());
        } catch (Exception e) {
            // On any failure the player is released and the field is nulled, so OnClickSpeaker and
            // onStop skip it.
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Switches the screen to the in-call state, stops the ring the same way onStart chose to start
     * it, and then starts the call audio and the one-second CallThread.
     */
    public void answer() {
        callAnswered = true;
        this.answerLayout.setVisibility(View.VISIBLE);
        this.rejectButton.setVisibility(View.GONE);
        this.rejectMsgView.setVisibility(View.GONE);
        this.dividerLine.setVisibility(View.GONE);
        this.answerButton.setVisibility(View.GONE);
        // Message 0 starts the stopwatch and the 100 ms display refresh loop in timerHandler.
        timerHandler.sendEmptyMessage(0);

        pulsatorPrimary.stop();
        pulsatorSecondary.stop();

        this.timerText.setTextColor(Color.GREEN);

        if (this.callType.equals("Custom")) {
            if (this.prefs.getString("ring", "").equals("")) {
                if (this.ringtone != null) this.ringtone.stop();
            } else {
                // The volume is restored before audioPlayer runs, so audioPlayer saves this
                // restored level rather than the raised ringing level.
                this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.stop();
                    this.mediaPlayer.release();
                }
            }
        } else if (this.callType.equals("Celeb")) {
            if (this.prefs.getString("ringCeleb", "").equals("")) {
                if (this.ringtone != null) this.ringtone.stop();
            } else {
                this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);

                if (this.mediaPlayer != null) {
                    this.mediaPlayer.stop();
                    this.mediaPlayer.release();
                }
            }
        }

        // audioPlayer replaces the mediaPlayer field with a new player; songPath only feeds the
        // log line below.
        if (this.callType.equals("Custom")) {
            audioPlayer(this.prefs.getString("audio", ""));
            this.songPath = this.prefs.getString("audio", "");
        } else if (this.callType.equals("Celeb")) {
            audioPlayer(this.prefs.getString("audioCeleb", ""));
            this.songPath = this.prefs.getString("audioCeleb", "");
        }
        System.out.println("a===" + this.songPath);


        this.callThread = new CallThread();
        this.callThread.start();
    }

    /**
     * Works like ringFromMedia but reads the "audio" or "audioCeleb" key and sets no completion
     * listener, so the music stream stays at maximum until onStop writes savedVolume back.
     */
    public void audioPlayer(String path) {
        audioSourcePath = path;
        System.out.println("p===" + path);
        mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
            mediaPlayer.setAudioAttributes(audioAttributes);
            SongModel songModel = new SongModel();
            if (this.callType.equals("Custom")) {
                this.mediaPath = this.prefs.getString("audio", "");
            } else if (this.callType.equals("Celeb")) {
                this.mediaPath = this.prefs.getString("audioCeleb", "");
            }
            mediaPlayer.setDataSource("file://" + mediaPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public final void resumeMedia(int currentPosition) {
        mediaPlayer = new MediaPlayer();
        try {
            if (speakerOn) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.setDataSource(audioSourcePath);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(currentPosition);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final class RingtoneCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public final void onCompletion(MediaPlayer mediaPlayer) {
            ActivityThemeSSs10.this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, ActivityThemeSSs10.this.savedVolume, 0);
        }
    }

    /**
     * Only the default ringtone is stopped here; a ring playing from a media file is left for
     * onStop to stop once finish takes the activity off screen.
     */
    public void decline() {
        if (this.callType.equals("Custom")) {
            if (this.prefs.getString("ring", "").equals("")) {
                if (ringtone != null) {
                    ringtone.stop();
                }
            }
        } else if (this.callType.equals("Celeb") && this.prefs.getString("ringCeleb", "").equals("")) {
            if (ringtone != null) {
                ringtone.stop();
            }
        }

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Returns to MainActivity without touching the players; onStop and onDestroy do the audio and
     * timer cleanup.
     */
    public void endCall(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Wakes once a second and posts a UiRefreshTask to the UI thread; it ends when the captured
     * main thread is no longer alive or when onDestroy interrupts its sleep.
     */
    public final class CallThread extends Thread {
        @Override
        public final void run() {
            try {
                Log.v("NewMyThread", ActivityThemeSSs10.this.callThread.getName());
                while (true) {
                    Thread.sleep(1000L);
                    if (!ActivityThemeSSs10.this.mainThread.isAlive()) {
                        return;
                    }
                    ActivityThemeSSs10.this.runOnUiThread(new UiRefreshTask());
                }
            } catch (InterruptedException e) {
            }
        }

        /**
         * Its run body is empty, so each tick changes nothing on screen; the call time shown comes
         * from timerHandler.
         */
        public final class UiRefreshTask implements Runnable {
            @Override
            public final void run() {
            }
        }
    }

    public void reciveCall(View v) {
        answer();
    }

    public void rejectCall(View v) {
        decline();
    }


    /**
     * Empty on purpose in effect: the back key is swallowed, so the screen can only be left
     * through the answer, reject or end-call buttons.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Palette generation runs synchronously, so it blocks whatever thread calls this for the
     * length of the bitmap analysis.
     */
    public Palette createPaletteSync(Bitmap bitmap) {

        Palette p = Palette.from(bitmap).generate();

        return p;

    }

    // 0 starts the call timer, 1 stops it, 2 refreshes the displayed time
    public final Handler timerHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what != 0) {
                if (what != 1) {
                    if (what == 2) {
                        // Minutes and seconds are concatenated as returned by the stopwatch with "
                        // : " between them and no padding added here, so values 1 and 5 show as "1
                        // : 5".
                        ActivityThemeSSs10.this.timerText.setText(ActivityThemeSSs10.this.stopwatch.getElapsedTimeMin() + " : " + ActivityThemeSSs10.this.stopwatch.getElapsedTimeSecs());
                        // Message 2 re-posts itself every 100 ms, so once started the display
                        // refreshes about ten times a second until message 1 or onDestroy removes
                        // the pending copies.
                        ActivityThemeSSs10.this.timerHandler.sendEmptyMessageDelayed(2, 100);
                    }
                } else {
                    // The pending refresh is removed before the stopwatch stops, so no queued
                    // message 2 can overwrite the final time written next.
                    ActivityThemeSSs10.this.timerHandler.removeMessages(2);
                    ActivityThemeSSs10.this.stopwatch.stop();
                    ActivityThemeSSs10.this.timerText.setText(ActivityThemeSSs10.this.stopwatch.getElapsedTimeMin() + " : " + ActivityThemeSSs10.this.stopwatch.getElapsedTimeSecs());
                }
            } else {
                ActivityThemeSSs10.this.stopwatch.start();
                ActivityThemeSSs10.this.timerHandler.sendEmptyMessage(2);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null clears every pending message, which ends the self-reposting refresh loop
        // before it touches destroyed views; the interrupt wakes CallThread from its sleep so its
        // loop exits through the InterruptedException.
        timerHandler.removeCallbacksAndMessages(null);
        if (callThread != null) {
            callThread.interrupt();
        }
    }
}
