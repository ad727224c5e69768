/*
 * Shows a simulated incoming-call screen and plays the sounds for that call. onCreate reads the
 * caller type from the "isFrom" extra and, for "Custom" or "Celeb", loads the name, number and
 * image from the "file" preferences. onStart then plays the system default ringtone when the
 * stored ring path is empty, and otherwise plays the stored file through ringFromMedia. Answering
 * stops the ring, starts a stopwatch that the message handler redraws every 100 ms, plays the
 * stored call audio and starts a monitor thread. Rejecting or ending the call opens MainActivity,
 * and onStop stops the sounds and sets the music volume back to savedVolume.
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

public class ActivityThemeSSJ810y extends AppCompatActivity {

    public ImageView answerButton, rejectButton;
    public LinearLayout answerLayout;
    public AudioManager audioManager;
    /**
     * Holds the current player: the ring file from ringFromMedia, the call audio from audioPlayer,
     * or one rebuilt by playFromPosition. It is null after a failed setup, or after onStop stops a
     * player that was still playing.
     */
    public MediaPlayer mediaPlayer;
    public String mediaSource;
    public Ringtone ringtone;
    public MonitorThread timerThread;
    public String audioPath, ringPathOnStop, ringPath;
    public View centerView;
    public PulsatorLayout pulsatorPrimary, pulsatorSecondary;
    public String callerImage, callerName, callerNumber, callerType, sourcePath;
    public SharedPreferences prefs;
    public SharedPrefHelper prefHelper;
    /**
     * The music stream level to go back to. onCreate, ringFromMedia and audioPlayer each overwrite
     * it with the level current at that moment.
     */
    public int savedVolume;
    /**
     * The thread onCreate ran on, renamed "Main Thread". MonitorThread polls whether it is still
     * alive.
     */
    public Thread mainThread;
    public CircleImageView avatarImage;
    public TextView nameText, phoneText, timeText;
    public TextView rejectMessageText;
    /**
     * Chooses the stream in playFromPosition: true uses the voice-call stream and false the music
     * stream. It starts false.
     */
    public Boolean speakerOn = false;
    /**
     * Set by answer. onStart then returns early, so coming back to the screen after answering does
     * not start the ring again.
     */
    public boolean callAnswered;


    /**
     * Flips speakerOn and restarts the same source at the same position on the newly chosen
     * stream, because the stream type can only be set on a new player. For example, at 12000 ms
     * with speakerOn false, the player is released, speakerOn becomes true and a new voice-call
     * player seeks to 12000. Does nothing when no player exists.
     */
    public void OnClickSpeaker(View view) {
        if (this.mediaPlayer == null) return;
        if (this.speakerOn) {
            this.speakerOn = false;
            this.mediaPlayer.pause();
            // The position has to be read before stop and release, because a released player can
            // no longer report it.
            int postion = this.mediaPlayer.getCurrentPosition();
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            // playFromPosition picks the stream from speakerOn, so it sees the value after the
            // flip above.
            playFromPosition(postion);
            return;
        }
        this.speakerOn = true;
        this.mediaPlayer.pause();
        int position = this.mediaPlayer.getCurrentPosition();
        this.mediaPlayer.stop();
        this.mediaPlayer.release();
        playFromPosition(position);
    }

    /**
     * Builds a new player on mediaSource, prepares it synchronously, seeks to the given offset in
     * milliseconds and starts it. Any exception is only printed, and mediaPlayer still refers to
     * the new player.
     */
    public final void playFromPosition(int position) {
        this.mediaPlayer = new MediaPlayer();
        try {
            if (this.speakerOn) {
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            this.mediaPlayer.setDataSource(this.mediaSource);
            this.mediaPlayer.prepare();
            this.mediaPlayer.seekTo(position);
            this.mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Started by handler message 0 and stopped by message 1.
     */
    public final Stopwatch stopwatch = new Stopwatch();
    /**
     * Message codes: 0 starts the stopwatch and begins the refresh loop; 2 redraws minutes and
     * seconds and posts itself again after 100 ms; 1 removes pending 2s, stops the stopwatch and
     * draws the final time. Created without a Looper argument, it is bound to the thread that
     * builds the activity.
     */
    public final Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0:
                    ActivityThemeSSJ810y.this.stopwatch.start();
                    ActivityThemeSSJ810y.this.messageHandler.sendEmptyMessage(2);
                    return;
                case 1:
                    // Removing the queued refreshes first keeps the loop from overwriting the
                    // final time after the stopwatch stops.
                    ActivityThemeSSJ810y.this.messageHandler.removeMessages(2);
                    ActivityThemeSSJ810y.this.stopwatch.stop();
                    ActivityThemeSSJ810y.this.timeText.setText(ActivityThemeSSJ810y.this.stopwatch.getElapsedTimeMin() + " : " + ActivityThemeSSJ810y.this.stopwatch.getElapsedTimeSecs());
                    return;
                case 2:
                    ActivityThemeSSJ810y.this.timeText.setText(ActivityThemeSSJ810y.this.stopwatch.getElapsedTimeMin() + " : " + ActivityThemeSSJ810y.this.stopwatch.getElapsedTimeSecs());
                    // A 100 ms delay refreshes the display about ten times for each second shown.
                    ActivityThemeSSJ810y.this.messageHandler.sendEmptyMessageDelayed(2, 100);
                    return;
                default:
                    return;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_ss_j810y);
        RelativeLayout ss810yBg = findViewById(R.id.layout_background);
        LinearLayout layoutIncoming = findViewById(R.id.layout_incoming);
        this.centerView = findViewById(R.id.view_center);
        RelativeLayout layoutTop = findViewById(R.id.layout_top);
        TextView tvIncoming = findViewById(R.id.tv_incoming);
        Chronometer st = findViewById(R.id.chronometer);
        LinearLayout layoutInfoCaller = findViewById(R.id.layout_info_caller);
        this.avatarImage = findViewById(R.id.imgAvatar);
        this.nameText = findViewById(R.id.txtNameOrPhone);
        TextView tvTypePhone = findViewById(R.id.tv_type_phone);
        this.phoneText = findViewById(R.id.txtPhone);
        RelativeLayout layoutBottom = findViewById(R.id.layout_bottom);
        this.timeText = findViewById(R.id.txtTime);
        this.answerButton = findViewById(R.id.iv_answer);
        ImageView ivAnimAnswer = findViewById(R.id.iv_anim_answer);
        this.rejectButton = findViewById(R.id.iv_reject);
        ImageView ivAnimEnd = findViewById(R.id.iv_anim_end);
        this.rejectMessageText = findViewById(R.id.tv_reject_with_msg);
        this.answerLayout = findViewById(R.id.layout_answer_call);
        LinearLayout colorLL = findViewById(R.id.layout_volume);
        ImageView iv_mic = findViewById(R.id.imgSpeaker);
        ImageView btnEnd = findViewById(R.id.btnEndCall);
        RelativeLayout rl = findViewById(R.id.rl);
        this.pulsatorSecondary = findViewById(R.id.pulsator2);
        this.pulsatorPrimary = findViewById(R.id.pulsator);
        Intent intent = getIntent();
        // Every lifecycle method calls equals on callerType, so it must not be null.
        this.callerType = intent.getStringExtra("isFrom");
        System.out.println("isFromAsus===" + this.callerType);
        this.prefs = getSharedPreferences("file", Context.MODE_PRIVATE);
        getSharedPreferences("prank_pref", Context.MODE_PRIVATE);
        this.prefHelper = new SharedPrefHelper(this);
        this.mainThread = Thread.currentThread();
        this.mainThread.setName("Main Thread");
        // Only "Custom" and "Celeb" fill the caller fields; for any other type they stay null.
        if (this.callerType.equals("Custom")) {
            this.callerName = this.prefs.getString("name", "");
            this.callerNumber = this.prefs.getString("number", "");
            this.callerImage = this.prefs.getString("image", "");
        } else if (this.callerType.equals("Celeb")) {
            this.callerName = this.prefs.getString("celebName", "");
            this.callerNumber = this.prefs.getString("celebNumber", "");
            this.callerImage = this.prefs.getString("celebImage", "");
        }
        // An empty image path falls back to a bundled android.resource URI.
        if (this.callerImage.length() == 0) {
            this.callerImage = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        }

        if (this.callerImage != null) {
            Picasso.with(this).load(this.callerImage).into(this.avatarImage);
            // Images whose path contains "/Image-Caller" load only into the avatar view; any other
            // path is also loaded into an AvatarTarget.
            if (!this.callerImage.contains("/Image-Caller")) {
                Picasso.with(this).load(this.callerImage).into(this.avatarImage);
                Picasso.with(this).load(this.callerImage).into(new AvatarTarget(this));
            }
        }
        this.nameText.setText(this.callerName);
        // Example: number "555" with country "US" displays "555 | us".
        this.phoneText.setText(this.callerNumber + " | " + this.prefHelper.getString("country").toLowerCase());
        this.pulsatorPrimary.start();
        this.pulsatorSecondary.start();
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.callAnswered) return;
        try {
            if (this.callerType.equals("Celeb")) {
                this.ringPath = this.prefs.getString("ringCeleb", "");
            } else if (this.callerType.equals("Custom")) {
                this.ringPath = this.prefs.getString("ring", "");
            }
            System.out.println("path===" + this.ringPath);
            // An empty path means no ring file is set, so the device's default ringtone plays
            // through RingtoneManager; the media player is not used for it.
            if (this.ringPath.equals("")) {
                System.out.println("path===" + this.ringPath);
                this.ringtone = RingtoneManager.getRingtone(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                this.ringtone.play();
                return;
            }
            ringFromMedia(this.ringPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.callerType.equals("Celeb")) {
            this.ringPathOnStop = this.prefs.getString("ringCeleb", "");
        } else if (this.callerType.equals("Custom")) {
            this.ringPathOnStop = this.prefs.getString("ring", "");
        }
        if (this.ringtone != null && this.ringPathOnStop.equals("")) {
            this.ringtone.stop();
        }
        if (this.mediaPlayer != null) {
            try {
                // A player that has already finished is left as it is, not released.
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
        // The music stream is reset to savedVolume whenever the activity leaves the
        // screen.
        this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
    }

    public void ringFromMedia(String path) {
        this.mediaSource = path;
        this.mediaPlayer = new MediaPlayer();
        try {
            this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // savedVolume takes the music stream level, and the music stream is raised to its
            // maximum. For example, with music at 5 of 15, music goes to 15, and
            // VolumeRestoreListener or onStop later set music back to 5.
            this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            this.mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            new SongModel();
            if (this.callerType.equals("Celeb")) {
                this.sourcePath = this.prefs.getString("ringCeleb", "");
            } else if (this.callerType.equals("Custom")) {
                this.sourcePath = this.prefs.getString("ring", "");
            }
            this.mediaPlayer.setDataSource("file://" + this.sourcePath);
            this.mediaPlayer.prepare();
            this.mediaPlayer.start();
            // Attaching this listener restores the music level once the ring file reaches its end.
            this.mediaPlayer.setOnCompletionListener(new VolumeRestoreListener());
        } catch (Exception e) {
            e.printStackTrace();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds a Palette from the bitmap synchronously on the calling thread.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        return Palette.from(bitmap).generate();
    }

    /**
     * Sets the music stream back to savedVolume when the ring file finishes playing.
     */
    public final class VolumeRestoreListener implements MediaPlayer.OnCompletionListener {
        @Override
        public final void onCompletion(MediaPlayer mp) {
            ActivityThemeSSJ810y.this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, ActivityThemeSSJ810y.this.savedVolume, 0);
        }
    }

    /**
     * Once per second, posts an empty runnable to the UI thread while mainThread is alive. It ends
     * when that thread dies, or when it is interrupted, because the InterruptedException is caught
     * and the loop is left.
     */
    public final class MonitorThread extends Thread {
        public final class EmptyRunnable implements Runnable {
            @Override
            public final void run() {
            }
        }

        @Override
        public final void run() {
            try {
                // Logs the thread name through the activity's timerThread field, so the field must
                // already be set when run starts; answer assigns it before calling start.
                Log.v("NewMyThread", ActivityThemeSSJ810y.this.timerThread.getName());
                while (true) {
                    sleep(1000);
                    if (ActivityThemeSSJ810y.this.mainThread.isAlive()) {
                        ActivityThemeSSJ810y.this.runOnUiThread(new EmptyRunnable());
                    } else {
                        return;
                    }
                }
            } catch (InterruptedException e) {
            }
        }
    }

    @Override
    public void onBackPressed() {
    }

    public void rejectCall(View view) {
        decline();
    }

    /**
     * Stops the system Ringtone only when the caller type's ring path is empty and a Ringtone
     * exists, then opens MainActivity and finishes. A ring file on the media player is left for
     * onStop, which stops it if it is still playing.
     */
    public void decline() {
        if (this.callerType.equals("Custom")) {
            // The empty branch covers the case where a ring file is set or no Ringtone exists;
            // only the else branch stops anything.
            if (!this.prefs.getString("ring", "").equals("") || this.ringtone == null) {
            } else {
                this.ringtone.stop();
            }
        } else if (this.callerType.equals("Celeb") && this.prefs.getString("ringCeleb", "").equals("") && this.ringtone != null) {
            this.ringtone.stop();
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public void reciveCall(View view) {
        answer();
    }

    /**
     * Switches the screen to the in-call state, starts the timer, stops the ring and plays the
     * caller's stored audio. For a ring file, the music volume goes back to savedVolume before the
     * player is released; audioPlayer then records that level again before raising the volume to
     * maximum.
     */
    public void answer() {
        this.callAnswered = true;
        this.answerLayout.setVisibility(View.VISIBLE);
        this.answerButton.setVisibility(View.GONE);
        this.rejectButton.setVisibility(View.GONE);
        this.rejectMessageText.setVisibility(View.GONE);
        // Message 0 starts the stopwatch and the 100 ms refresh loop in the handler.
        this.messageHandler.sendEmptyMessage(0);
        this.pulsatorPrimary.stop();
        this.pulsatorSecondary.stop();
        if (this.callerType.equals("Custom")) {
            if (this.prefs.getString("ring", "").equals("")) {
                // onStart created the Ringtone when the ring path is empty, unless none could be
                // loaded.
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
            if (this.prefs.getString("ringCeleb", "").equals("")) {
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
        if (this.callerType.equals("Custom")) {
            // audioPlayer runs before audioPath is set, but both read the same preference key.
            audioPlayer(this.prefs.getString("audio", ""));
            this.audioPath = this.prefs.getString("audio", "");
        } else if (this.callerType.equals("Celeb")) {
            audioPlayer(this.prefs.getString("audioCeleb", ""));
            this.audioPath = this.prefs.getString("audioCeleb", "");
        }
        System.out.println("a===" + this.audioPath);
        // The monitor thread starts after playback begins and runs until onDestroy interrupts it.
        this.timerThread = new MonitorThread();
        this.timerThread.start();
    }

    /**
     * Works the same way as ringFromMedia but with the caller-type audio keys and no completion
     * listener. The music volume therefore stays at maximum until onStop sets it back.
     */
    public void audioPlayer(String path) {
        this.mediaSource = path;
        System.out.println("p===" + path);
        this.mediaPlayer = new MediaPlayer();
        try {
            this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            this.mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            new SongModel();
            if (this.callerType.equals("Custom")) {
                this.sourcePath = this.prefs.getString("audio", "");
            } else if (this.callerType.equals("Celeb")) {
                this.sourcePath = this.prefs.getString("audioCeleb", "");
            }
            this.mediaPlayer.setDataSource("file://" + this.sourcePath);
            this.mediaPlayer.prepare();
            this.mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    /**
     * Leaves without stopping the audio itself; onStop then stops a player that is still playing
     * and restores the volume.
     */
    public void endCall(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.messageHandler.removeCallbacksAndMessages(null);
        if (this.timerThread != null) {
            this.timerThread.interrupt();
        }
    }
}
