/*
 * Runs a fake incoming-call screen. onCreate loads the caller's name, number and picture from the
 * "file" preferences, using the keys picked by the "isFrom" extra ("Custom" or "Celeb"), and
 * onStart rings either the default ringtone or a chosen file at maximum music volume. Answering
 * stops the ring and the pulsing, shows the in-call layout, starts the TimerHandler duration
 * display and plays a recorded file; declining or ending opens MainActivity and finishes.
 * savedVolume is shared state: each file player saves the music volume before raising it, and
 * answer, onStop and VolumeRestoreListener write it back.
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
import android.text.format.DateFormat;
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

import java.util.Calendar;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import unnamed.PaletteTarget;

public class ActivityThemeSSNote20Ultra extends AppCompatActivity {

    public String audioPath;
    public String audioFilePath;
    public CircleImageView avatarView;
    public MediaPlayer mediaPlayer;
    public AudioManager audioManager;
    /**
     * Music-stream volume to restore. onCreate sets it first, and each later save happens just
     * before the volume is raised to maximum.
     */
    public int savedVolume;
    public LinearLayout answerLayout;
    public TextView nameText, phoneText, durationText;
    public Ringtone ringtone;
    /**
     * mediaPath holds the last path given to ringFromMedia or audioPlayer, and playFromPosition
     * replays it.
     */
    public String ringPath, mediaPath, callerName, callerNumber, callSource,ringPathOnStop;
    public SharedPreferences sharedPrefs;
    public Boolean speakerOn = false;
    /**
     * Set only by answer, so a later onStart does not start the ring again.
     */
    public boolean callAnswered;
    /**
     * Captured in onCreate; MainThreadWatcher polls it with isAlive.
     */
    public Thread mainThread;
    public String callerImagePath;
    public ActivityThemeSSNote20Ultra.MainThreadWatcher mainThreadWatcher;
    public PulsatorLayout pulsator,secondPulsator;

    public SharedPrefHelper prefHelper;

    public View centerView,lineView;



    /**
     * Both branches do the same thing after flipping speakerOn: they read the position, tear down
     * the current player and let playFromPosition build a new one on the other stream. For
     * example, a player at 12,000 ms resumes at 12,000 ms. The stream is set on a fresh player
     * before prepare, which is why the old player is not reused.
     */
    public void OnClickSpeaker (View v) {
        if (mediaPlayer == null) return;
        if (speakerOn) {
            speakerOn = false;
            mediaPlayer.pause();
            // The position must be read before release, because a released player can no longer be
            // queried.
            int length = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            playFromPosition(length);
            return;
        }
        speakerOn = true;
        mediaPlayer.pause();
        int length = mediaPlayer.getCurrentPosition();

        mediaPlayer.stop();
        mediaPlayer.release();
        playFromPosition(length);
    }
    /**
     * Runs only from reciveCall. It sets callAnswered first, so returning to the screen later does
     * not ring again.
     */
    public void answer() {
        callAnswered = true;
        answerLayout.setVisibility(View.VISIBLE);
        pulsator.stop();
        secondPulsator.stop();

        LinearLayout IN= findViewById(R.id.llInfo);
        IN.setVisibility(View.GONE);

        ImageView ivCall2= findViewById(R.id.ivCall2);
        ivCall2.setVisibility(View.VISIBLE);

        // Message 0 starts the stopwatch and the 100 ms display refresh.
        timerHandler.sendEmptyMessage(0);

        // Which sound to stop mirrors onStart. An empty ring preference means the default Ringtone
        // is playing; otherwise a MediaPlayer from ringFromMedia is playing.
        if(callSource.equals("Custom")) {
            if (sharedPrefs.getString("ring", "").equals("")) {
                if (ringtone != null) ringtone.stop();
            }  else {
                audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
                // The volume must be restored before audioPlayer runs, because audioPlayer saves
                // the current level into savedVolume. Without this step the saved value would be
                // the maximum set by ringFromMedia, and the original level would be lost.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);

                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    // The released player stays in the field only until audioPlayer assigns a new
                    // one just below.
                    mediaPlayer.release();
                }
            }
        }else if(callSource.equals("Celeb")){
            if (sharedPrefs.getString("ringCeleb", "").equals("")) {
                if (ringtone != null) ringtone.stop();
            } else {
                audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);

                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        }

        if(callSource.equals("Custom")) {
            // audioPlayer takes its data source from the same preference itself; the argument only
            // becomes mediaPath.
            audioPlayer(sharedPrefs.getString("audio", ""));
            audioPath = sharedPrefs.getString("audio", "");
        } else if(callSource.equals("Celeb")){
            audioPlayer(sharedPrefs.getString("audioCeleb", ""));
            audioPath = sharedPrefs.getString("audioCeleb", "");
        }
        System.out.println("a==="+audioPath);

        // A new watcher is created and started on each call to answer.
        mainThreadWatcher = new ActivityThemeSSNote20Ultra.MainThreadWatcher();
        mainThreadWatcher.start();

    }
    public void audioPlayer(String path) {
        mediaPath = path;
        System.out.println("p===" + path);
        mediaPlayer = new MediaPlayer();
        try {
            audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
            // The current level is saved before the volume is forced to the stream maximum, so
            // answer, onStop or onDestroy paths can put it back.
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            mediaPlayer.setAudioAttributes(attributes);

            new SongModel();
            if(callSource.equals("Custom")) {
                audioFilePath = (sharedPrefs.getString("audio", ""));

            } else if(callSource.equals("Celeb")){
                audioFilePath = (sharedPrefs.getString("audioCeleb", ""));
            }

            mediaPlayer.setDataSource("file://" + audioFilePath);

            // prepare() blocks until the file can play. On any failure the unprepared player is
            // released and mediaPlayer is left null.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    public final void playFromPosition(int position) {
        mediaPlayer = new MediaPlayer();
        try {
            // The stream is chosen from the flag's value at the time of the call, and
            // OnClickSpeaker changes the flag before calling this.
            if (speakerOn) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.setDataSource(mediaPath);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(position);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops only the default Ringtone. A file ring is left to onStop, which runs as the finished
     * activity leaves the screen.
     */
    public void decline() {

        if(callSource.equals("Custom")) {
            if (sharedPrefs.getString("ring", "").equals("")) {
                if (this.ringtone != null) {
                    this.ringtone.stop();
                }
            }
        }else if(callSource.equals("Celeb")){
            if (sharedPrefs.getString("ringCeleb", "").equals("")) {
                if (this.ringtone != null) {
                    this.ringtone.stop();
                }
            }
        }

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * The empty body disables the back key, so the screen can be left only through the answer,
     * reject or end-call handlers.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * No sound is stopped here; onStop releases a playing player and restores the volume once the
     * activity stops.
     */
    public void endCall(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_ss_note20_ultra);

        RelativeLayout layoutBackground = findViewById(R.id.layout_background);
        LinearLayout layoutIncoming = findViewById(R.id.layout_incoming);

        centerView = findViewById((R.id.view_center));

        RelativeLayout layoutTop = findViewById(R.id.layout_top);

        durationText = findViewById(R.id.tv_incoming);

        ImageView btnMore = findViewById(R.id.btnMore);

        LinearLayout layoutChronometer = findViewById(R.id.layoutChronometer);

        ImageView viewSim1 = findViewById(R.id.viewSim1);
        ImageView ivCall = findViewById(R.id.ivCall);
        Chronometer chronometer = findViewById(R.id.chronometer);


        LinearLayout layoutInfoCaller = findViewById(R.id.layout_info_caller);
        nameText = findViewById(R.id.txtNameOrPhone);
        phoneText = findViewById(R.id.txtPhone);

        avatarView = findViewById(R.id.iv_caller);


        RelativeLayout layoutBottom = findViewById(R.id.layout_bottom);
        TextView txtTime = findViewById(R.id.txtTime);
        ImageView ivAnswerAnim2 = findViewById(R.id.ivAnswerAnim2);

        ImageView ivAnswerAnim1 = findViewById(R.id.ivAnswerAnim1);
        ImageView ivAnswer = findViewById(R.id.iv_answer);

        ImageView ivRejectAnim2 = findViewById(R.id.ivRejectAnim2);

        ImageView ivRejectAnim1 = findViewById(R.id.ivRejectAnim1);

        ImageView ivReject = findViewById(R.id.iv_reject);

        lineView = findViewById(R.id.viewLine);

        TextView tvRejectMsg = findViewById(R.id.tvRejectMsg);

        answerLayout  = findViewById(R.id.layout_answer_call);

        ImageView imgAdd = findViewById(R.id.imgAdd);
        TextView txtAdd = findViewById(R.id.txtAdd);
        ImageView imgHold = findViewById(R.id.imgHold);
        TextView txtHold = findViewById(R.id.txtHold);

        LinearLayout layoutVolume = findViewById(R.id.layout_volume);

        ImageView imgSpeaker = findViewById(R.id.imgSpeaker);
        ImageView btnEndCall = findViewById(R.id.btnEndCall);

        RelativeLayout relativeLayout = findViewById(R.id.rl);

        pulsator = findViewById(R.id.pulsator);
        secondPulsator = findViewById(R.id.pulsator2);

        TextView txtTimeCurrent=findViewById(R.id.txtTimeCurrent);
        Calendar c = Calendar.getInstance();
        // The "hh:mm aaa" pattern gives a 12-hour clock with a marker, such as 03:07 PM, captured
        // once and not updated.
        String x = (String) DateFormat.format("hh:mm aaa", c.getTime());
        (txtTimeCurrent).setText(x);


        // This extra is required. Every later branch calls equals on it, so a missing "isFrom"
        // throws.
        callSource = getIntent().getStringExtra("isFrom");
        System.out.println("isFromAsus===" + callSource);

        sharedPrefs = this.getSharedPreferences("file", Context.MODE_PRIVATE);
        SharedPreferences sharedPreferences = getSharedPreferences("prank_pref", Context.MODE_PRIVATE);
        prefHelper = new SharedPrefHelper(this);

        // onCreate runs on the UI thread, so this records that thread for MainThreadWatcher.
        mainThread = Thread.currentThread();
        mainThread.setName("Main Thread");

        pulsator.start();
        secondPulsator.start();


        // Only "Custom" and "Celeb" fill these fields; for any other value callerImagePath stays
        // null and the length check below throws.
        if(callSource.equals("Custom")) {
            callerName = sharedPrefs.getString("name", "");
            callerNumber = sharedPrefs.getString("number", "");
            callerImagePath = (sharedPrefs.getString("image", ""));
        } else if(callSource.equals("Celeb")){
            callerName = sharedPrefs.getString("celebName", "");
            callerNumber = sharedPrefs.getString("celebNumber", "");
            callerImagePath = (sharedPrefs.getString("celebImage", ""));
        }


        // An empty picture path falls back to a resource URI in this package.
        if (callerImagePath.length()==0){
            callerImagePath="android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        }

        // check default image caller
        if (callerImagePath != null) {
            Picasso.with(this).load(callerImagePath).into(avatarView);
            // Paths containing "/Image-Caller" get only the first load. Other paths are loaded
            // again and also passed to PaletteTarget.
            if (!callerImagePath.contains("/Image-Caller")) {
                Picasso.with(this).load(callerImagePath).into(avatarView);
                Picasso.with(this).load(callerImagePath).into(new PaletteTarget(this));
            }
        }

        // set info call
        nameText.setText(callerName);

        // The caller number is followed by " | ", ahead of the lower-cased "country"
        // preference value.
        phoneText.setText(callerNumber + " | " + prefHelper.getString("country").toLowerCase());
        audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
        // This first save gives onStop a level to restore even when no file ring ever raised the
        // volume.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);


    }

//  override lifecycle
    @Override
    public void onStart() {
        // onStart runs on every return to the foreground, so the ring starts again each time the
        // screen becomes visible, until the call is answered.
        super.onStart();
        if (callAnswered) return;
        try {
            if(callSource.equals("Celeb")) {
                ringPath = sharedPrefs.getString("ringCeleb", "");
            }else if(callSource.equals("Custom")) {
                ringPath = sharedPrefs.getString("ring", "");
            }
            System.out.println("path==="+ringPath);

            // An empty preference plays the system default ringtone through Ringtone and leaves
            // the music volume alone; any other value plays that file at full music volume.
            if (ringPath.equals("")) {
                System.out.println("path==="+ringPath);
                ringtone = RingtoneManager.getRingtone(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                ringtone.play();
            } else {
                ringFromMedia(ringPath);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reads the ring preference again rather than keeping state, to decide whether the default
        // Ringtone or a file was ringing.
        if(callSource.equals("Celeb")) {
            ringPathOnStop = sharedPrefs.getString("ringCeleb", "");
        }else if(callSource.equals("Custom")) {
            ringPathOnStop = sharedPrefs.getString("ring", "");
        }
        if (ringtone != null&&ringPathOnStop.equals("")) {
            ringtone.stop();
        }
        if (mediaPlayer != null) {
            try {
                // Only a player that is still playing is stopped and released. A paused or
                // completed one stays in the field, and the catch covers a player in a state where
                // isPlaying is not allowed.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
        // This runs on every stop, even after VolumeRestoreListener or answer already restored the
        // level, so the same saved value is applied again.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);

    }

    /**
     * Like audioPlayer, but the file comes from "ring" or "ringCeleb". The player does not loop,
     * so the ring sounds once.
     */
    public void ringFromMedia(String path) {
        mediaPath = path;
        mediaPlayer = new MediaPlayer();
        try {
            audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
            // The saved value and the maximum come from the music stream, the volume being
            // changed.
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            mediaPlayer.setAudioAttributes(attributes);

            new SongModel();
            if(callSource.equals("Celeb")) {
                audioFilePath = (sharedPrefs.getString("ringCeleb", ""));
            }else if(callSource.equals("Custom")) {
                audioFilePath = (sharedPrefs.getString("ring", ""));
            }
            mediaPlayer.setDataSource("file://" + audioFilePath);

            mediaPlayer.prepare();
            mediaPlayer.start();
            // The listener is attached after start. When the ring file ends, VolumeRestoreListener
            // puts the music volume back.
            mediaPlayer.setOnCompletionListener(new ActivityThemeSSNote20Ultra.VolumeRestoreListener());
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    /**
     * generate() computes the palette on the calling thread and blocks until it is done.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        Palette p = Palette.from(bitmap).generate();
        return p;

    }
    /**
     * Click entry point for answer; the clicked view is not used.
     */
    public void reciveCall(View v) {
        answer();
    }

    public void rejectCall(View v) {
        decline();
    }

    /**
     * Reads savedVolume when playback completes, so it restores whichever value the latest
     * ringFromMedia or audioPlayer call saved.
     */
    public final class VolumeRestoreListener implements
            MediaPlayer.OnCompletionListener {

        @Override
        public final void onCompletion(MediaPlayer mp) {
            audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
    }
    /**
     * Every second, posts an empty task to the UI thread. The loop ends when the thread recorded
     * in onCreate is not alive, or when this thread is interrupted, as onDestroy does.
     */
    public final class MainThreadWatcher extends Thread {

        @Override
        public final void run() {
            try {
                // The mainThreadWatcher field is assigned in answer before start is called, so it
                // is set when this runs.
                Log.v("NewMyThread", ActivityThemeSSNote20Ultra.this.mainThreadWatcher.getName());
                while (true) {
                    Thread.sleep(1000);
                    if (ActivityThemeSSNote20Ultra.this.mainThread.isAlive()) {
                        ActivityThemeSSNote20Ultra.this.runOnUiThread(new ActivityThemeSSNote20Ultra.MainThreadWatcher.NoOpRunnable());
                    } else {
                        return;
                    }
                }
            } catch (InterruptedException ignored) {
            }
        }

        public final class NoOpRunnable implements Runnable {

            @Override
            public final void run() {
            }
        }
    }
    /**
     * Started by message 0 of TimerHandler; the display reads its elapsed minutes and seconds.
     */
    public final Stopwatch stopwatch = new Stopwatch();
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the UI
     * thread, so handleMessage can update durationText.
     */
    public final ActivityThemeSSNote20Ultra.TimerHandler timerHandler = new ActivityThemeSSNote20Ultra.TimerHandler();

    // 0 starts the call timer, 1 stops it, 2 refreshes the shown duration every 100 ms
    public final class TimerHandler extends Handler {
        TimerHandler() {
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            int i = msg.what;
            if (i == 0) {
                ActivityThemeSSNote20Ultra.this.stopwatch.start();

                // Starts the refresh chain; each message 2 re-posts itself.
                ActivityThemeSSNote20Ultra.this.timerHandler.sendEmptyMessage(2);
            } else if (i == 1) {
                // Message 1 cancels any pending refresh before the final duration is written, so a
                // queued 2 cannot overwrite it.
                ActivityThemeSSNote20Ultra.this.timerHandler.removeMessages(2);

                ActivityThemeSSNote20Ultra.this.stopwatch.stop();

                ActivityThemeSSNote20Ultra.this.durationText.setText(ActivityThemeSSNote20Ultra.this.stopwatch.getElapsedTimeMin() + " : " + ActivityThemeSSNote20Ultra.this.stopwatch.getElapsedTimeSecs());
            } else if (i == 2) {
                ActivityThemeSSNote20Ultra.this.durationText.setText(ActivityThemeSSNote20Ultra.this.stopwatch.getElapsedTimeMin() + " : " + ActivityThemeSSNote20Ultra.this.stopwatch.getElapsedTimeSecs());

                // Re-posting with a 100 ms delay keeps the display updating until message 1
                // arrives or onDestroy clears the queue.
                ActivityThemeSSNote20Ultra.this.timerHandler.sendEmptyMessageDelayed(2, 100);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message, which ends the self-repeating refresh once
        // the views are gone.
        timerHandler.removeCallbacksAndMessages(null);
        if (mainThreadWatcher != null) {
            // Interrupting wakes the watcher from sleep; otherwise its loop would continue while
            // the recorded thread is alive.
            mainThreadWatcher.interrupt();
        }
    }
}
