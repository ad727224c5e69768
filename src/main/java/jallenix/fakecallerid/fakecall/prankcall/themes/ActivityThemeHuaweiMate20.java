/*
 * Shows a staged incoming-call screen for a caller of type "Custom" or "Celeb", taken from the
 * "isFrom" intent extra, with the name, number, image, ring and audio paths read from the "file"
 * preferences under keys chosen by that type. onCreate fills the views and onStart rings with
 * either the device default ringtone or a chosen file. answer stops the ring, swaps the incoming
 * layout for the answered one, starts the call timer through TimerHandler and plays the chosen
 * audio file. The fields mediaPlayer, mediaPath and savedVolume are shared: audioPlayer and
 * ringFromMedia save the music level before raising it to maximum, and answer, onStop or the
 * completion listener write it back. Declining or ending the call opens MainActivity and finishes
 * this screen.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.palette.graphics.Palette;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import jallenix.fakecallerid.fakecall.prankcall.MainActivity;
import jallenix.fakecallerid.fakecall.prankcall.R;
import jallenix.fakecallerid.fakecall.prankcall.SharedPrefHelper;
import jallenix.fakecallerid.fakecall.prankcall.Stopwatch;
import jallenix.fakecallerid.fakecall.prankcall.model.SongModel;

import unnamed.ImageTargetHuawei;

/**
 * State lives in public fields of the activity, which the nested handler, listener and thread
 * classes read through the outer instance.
 */
public class ActivityThemeHuaweiMate20 extends AppCompatActivity {
    public AudioManager audioManager;

    public String audioPath;
    public String audioSourcePath;
    public String callType;
    public String contactImage;
    public String contactName;
    public String contactNumber;
    public MediaPlayer mediaPlayer;
    public String mediaPath;
    public String ringPath;
    /**
     * Music-stream level to restore. onCreate sets it, and it is overwritten each time audioPlayer
     * or ringFromMedia runs.
     */
    public int savedVolume;

    public SharedPrefHelper prefHelper;
    public SharedPreferences prefs;
    public Thread mainThread;
    public Ringtone ringtone;
    public String stopRingPath;
    /**
     * When true, resumePlaybackAt plays on the voice-call stream; otherwise it plays on the music
     * stream.
     */
    public Boolean speakerOn = false;
    /**
     * Set by answer. onStart checks it so that coming back to the activity after answering does
     * not ring again.
     */
    public boolean callAnswered;

    public CircleImageView avatarView;
    public TextView countryView;
    public TextView nameView;
    public Chronometer timerView;
    public ConstraintLayout answerLayout;
    public LinearLayout incomingLayout;

    /**
     * Elapsed-time source for the call timer. Message 0 starts it and message 1 stops it.
     */
    public final Stopwatch stopwatch = new Stopwatch();
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
     * the main thread, so handleMessage may touch views.
     */
    public final TimerHandler uiHandler = new TimerHandler();

    /**
     * Message codes: 0 starts the stopwatch and sends the first tick, 1 cancels the pending tick,
     * stops the stopwatch and shows the final time, and 2 shows the time and schedules the next
     * tick.
     */
    public final class TimerHandler extends Handler {
        @Override
        public final void handleMessage(final Message message) {
            super.handleMessage(message);
            // Any message, whatever its code, makes the timer visible.
            ActivityThemeHuaweiMate20.this.timerView.setVisibility(View.VISIBLE);
            switch (message.what) {
                case 0: {
                    ActivityThemeHuaweiMate20.this.stopwatch.start();
                    ActivityThemeHuaweiMate20.this.uiHandler.sendEmptyMessage(2);
                    break;
                }
                case 1: {
                    ActivityThemeHuaweiMate20.this.uiHandler.removeMessages(2);
                    ActivityThemeHuaweiMate20.this.stopwatch.stop();
                    // The text is minutes, " : ", then seconds, exactly as Stopwatch returns them,
                    // with no padding added here.
                    ActivityThemeHuaweiMate20.this.timerView.setText(ActivityThemeHuaweiMate20.this.stopwatch.getElapsedTimeMin() + " : " + ActivityThemeHuaweiMate20.this.stopwatch.getElapsedTimeSecs());
                    break;
                }
                case 2: {
                    ActivityThemeHuaweiMate20.this.timerView.setText(ActivityThemeHuaweiMate20.this.stopwatch.getElapsedTimeMin() + " : " + ActivityThemeHuaweiMate20.this.stopwatch.getElapsedTimeSecs());
                    // Each tick queues the next one 100 ms later, so the text refreshes about ten
                    // times a second until message 1 or onDestroy removes the pending tick.
                    ActivityThemeHuaweiMate20.this.uiHandler.sendEmptyMessageDelayed(2, 100);
                    break;
                }
            }
        }

    }

    /**
     * Switches the call audio between the two streams. It returns early when there is no player,
     * for example before answering or after audioPlayer failed. Otherwise the current player is
     * released and a new one resumes at the same spot.
     */
    public void OnClickSpeaker(View view){
        if (mediaPlayer == null) return;
        if (speakerOn){
            mediaPlayer.pause();
            // The position is read after pausing and before stop and release, because a released
            // player can no longer report it. For example, a pause at 12,345 ms makes the new
            // player seek to 12,345.
            int pausePoint = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            // speakerOn is flipped before this call, and resumePlaybackAt reads it, so the new
            // player is set up from the state after the tap.
            speakerOn = false;
            resumePlaybackAt(pausePoint);
        }else {
            mediaPlayer.pause();
            int pausePoint = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            speakerOn = true;
            resumePlaybackAt(pausePoint);
        }
    }

    /**
     * Order matters: flag and layouts first, then the timer start, then stopping the ring, and
     * only then the call audio, so the ring player is released before audioPlayer replaces the
     * field.
     */
    public void answer(){
        callAnswered = true;
        answerLayout.setVisibility(View.VISIBLE);
        incomingLayout.setVisibility(View.GONE);

        uiHandler.sendEmptyMessage(0);

        // An empty ring preference means the default ringtone is sounding; otherwise
        // ringFromMedia's player is.
        if (callType.equals("Custom")) {
            if (prefs.getString("ring", "").equals("")){
                if (ringtone != null) ringtone.stop();
            }else {
                audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                // The level saved by ringFromMedia is written back before audioPlayer runs.
                // Without this, audioPlayer would save the raised maximum as the level to restore
                // later.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        }else if (callType.equals("Celeb")){
            if (prefs.getString("ringCeleb", "").equals("")){
                if (ringtone != null) ringtone.stop();
            }else {
                audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        }

        // audioPath is read from the same key that audioPlayer loads.
        if ((this.callType).equals("Custom")) {
            audioPlayer(this.prefs.getString("audio", ""));
            audioPath = this.prefs.getString("audio", "");
        } else if ((this.callType).equals("Celeb")) {
            audioPlayer(this.prefs.getString("audioCeleb", ""));
            audioPath = this.prefs.getString("audioCeleb", "");
        }

        System.out.println("a==="+audioPath);
        // UpdateThread stops once mainThread dies or onDestroy interrupts it.
        timerThread = new UpdateThread();
        timerThread.start();
    }

    public void audioPlayer(String path) {
        //set up MediaPlayer
        this.mediaPath = path;
        System.out.println("p===" + path);
        mediaPlayer = new MediaPlayer();

        try {

            audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            // The current music level is saved before it is raised to the maximum for that stream.
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            );

            new SongModel();
            if (this.callType.equals("Custom")) {
                audioSourcePath = prefs.getString("audio", "");
            } else if (this.callType.equals("Celeb")) {
                audioSourcePath = prefs.getString("audioCeleb", "");
            }
            mediaPlayer.setDataSource("file://" + audioSourcePath);
            // prepare is synchronous, so the calling thread waits until the file is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Creates a fresh player on the stream chosen by speakerOn, loads mediaPath without any
     * prefix, seeks to pausePoint and starts it. On failure the exception is only printed, and the
     * field keeps the new, unstarted player.
     */
    public final void resumePlaybackAt(int pausePoint) {
        this.mediaPlayer = new MediaPlayer();
        try {
            if (speakerOn) {
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            this.mediaPlayer.setDataSource(this.mediaPath);
            this.mediaPlayer.prepare();
            this.mediaPlayer.seekTo(pausePoint);
            this.mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the default ringtone is stopped here. A ring file played by mediaPlayer is left to
     * onStop, which runs as the activity finishes.
     */
    public void decline(){
        if (callType.equals("Custom")) {
            if (prefs.getString("ring", "").equals("")){
                if (ringtone != null) {
                    ringtone.stop();
                }
            }
        }else if (callType.equals("Celeb")){
            if (prefs.getString("ringCeleb", "").equals("")){
                if (ringtone != null) {
                    ringtone.stop();
                }
            }
        }

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
    /**
     * Leaves the call without stopping audio itself; onStop, run as the activity finishes, stops a
     * playing player and restores the volume.
     */
    public void endCall(View v){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_huawei_mate_20);


        timerView = findViewById(R.id.chronometer);
        avatarView = findViewById(R.id.imgAvatar);
        nameView = findViewById(R.id.txtNameOrPhone);
        countryView = findViewById(R.id.txtCountry);
        incomingLayout = findViewById(R.id.layoutIncoming);
        ImageView btnDecline = findViewById(R.id.btnDecline); //Reject call
        ImageView btnAnswer = findViewById(R.id.btnAnswer);  //Recive call
        answerLayout = findViewById(R.id.layoutAnswer);
        LinearLayout linearLayout1 = findViewById(R.id.layoutButton);
        ImageButton imgend = findViewById(R.id.btnEndCall);
        ImageView imgkey = findViewById(R.id.btnKeyBoard);
        ImageView imgSpeaker = findViewById(R.id.imgSpeaker);

        // Later code calls equals on callType with no null check, so the "isFrom" extra must be
        // present.
        this.callType = getIntent().getStringExtra("isFrom");
        System.out.println("isFromAsus===" + this.callType);
        this.prefs = getSharedPreferences("file", Context.MODE_PRIVATE);
        getSharedPreferences("prank_pref", Context.MODE_PRIVATE);
        prefHelper = new SharedPrefHelper(this);

        // Recorded so that UpdateThread can stop once this thread is no longer alive.
        this.mainThread = Thread.currentThread();
        this.mainThread.setName("Main Thread");

        if (this.callType.equals("Custom")) {
            this.contactName = prefs.getString("name", "");
            this.contactNumber = prefs.getString("number", "");
            this.contactImage = prefs.getString("image", "");
        } else if (this.callType.equals("Celeb")) {
            this.contactName = prefs.getString("celebName", "");
            this.contactNumber = prefs.getString("celebNumber", "");
            this.contactImage = prefs.getString("celebImage", "");
        }

        // An empty image preference falls back to a bundled resource URI.
        if (this.contactImage.length() == 0) {
            this.contactImage = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        }

        String contactImage = this.contactImage;
        if (contactImage != null) {
            // The path is also tried as a file drawable for the background.
            // Drawable.createFromPath gives null when the path is not a decodable file.
            avatarView.setBackground(Drawable.createFromPath(contactImage));
            // Paths containing "/Image-Caller" get only the background. Any other path is also
            // loaded by Picasso into the avatar and into an ImageTargetHuawei built with this
            // activity.
            if (!this.contactImage.contains("/Image-Caller")) {
                Picasso.with(this).load(this.contactImage).into(avatarView);
                Picasso.with(this).load(this.contactImage).into(new ImageTargetHuawei(this));
            }

        }
        nameView.setText(contactName);
        countryView.setText(contactNumber + " | " + prefHelper.getString("country").toLowerCase());
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Default level for onStop to restore if no player ever raised the volume.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Once answered, restarting the activity must not start the ring again.
        if (callAnswered) return;
        try {                    //set ringtone path and selected ringtone
            if (callType.equals("Celeb")) {
                ringPath = prefs.getString("ringCeleb", "");
            }else if (callType.equals("Custom")) {
                ringPath = prefs.getString("ring", "");
            }

            System.out.println("path===" + ringPath);

            // An empty ring preference selects the device default ringtone; otherwise the chosen
            // file plays through ringFromMedia. This runs each time the activity starts, until the
            // call is answered.
            if (ringPath.equals("")) {
                System.out.println("path===" + ringPath);
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
                ringtone.play();
            }else {
                ringFromMedia(ringPath);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }
    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Click handler that takes the tapped View and answers the call.
     */
    public void reciveCall(View view) {
        answer();
    }

    @Override
    public void onBackPressed() { }

    @Override
    public void onStop() {
        super.onStop();

        if (callType.equals("Celeb")) {   //set ring stoppath
            stopRingPath = prefs.getString("ringCeleb", "");
        }else if (callType.equals("Custom")) {
            stopRingPath = prefs.getString("ring", "");
        }

        // The ringtone is stopped only when the ring preference is empty, which is the case in
        // which onStart played it.
        if (ringtone != null  &&  stopRingPath.equals("")) {
            ringtone.stop();
        }

        if (this.mediaPlayer != null) {
            try {
                // The player is stopped and released only while it is playing; a paused or
                // finished player is left as it is. isPlaying can throw IllegalStateException in
                // some player states, and the catch lets the volume restore below still run.
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.stop();
                    this.mediaPlayer.release();
                    this.mediaPlayer = null;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Puts music volume back to the level saved by audioPlayer or ringFromMedia. If neither
        // ran, savedVolume is the level found in onCreate.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
    }

    public void rejectCall(View view) {
        decline();
    }

    /**
     * Works like audioPlayer but reads the ring keys. It registers the completion listener after
     * start, so the volume returns to its old level when a ring file ends on its own.
     */
    public void ringFromMedia(String path) {
        //set up MediaPlayer
        this.mediaPath = path;
        this.mediaPlayer = new MediaPlayer();

        try {

            audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            // The music level is saved and later restored into the music stream. For example, a
            // music level of 5 with a music maximum of 15 sets music to 15 now and to 5 when the
            // file completes or the activity stops.
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            );

            new SongModel();
            if (this.callType.equals("Celeb")){
                this.audioSourcePath = this.prefs.getString("ringCeleb", "");
            }else if (this.callType.equals("Custom")){
                this.audioSourcePath = this.prefs.getString("ring", "");
            }
            mediaPlayer.setDataSource("file://" + audioSourcePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new RestoreVolumeListener());

        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Runs Palette extraction on the calling thread and returns the finished palette.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        return Palette.from(bitmap).generate();
    }

    /**
     * Reads savedVolume when the file completes, not when the listener is created, so a later save
     * by audioPlayer changes which level is restored.
     */
    public final class RestoreVolumeListener implements MediaPlayer.OnCompletionListener {
        RestoreVolumeListener() {
        }

        @Override
        public final void onCompletion(MediaPlayer player) {
            ActivityThemeHuaweiMate20.this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, ActivityThemeHuaweiMate20.this.savedVolume, 0);
        }

    }

    /**
     * Set by answer and interrupted by onDestroy.
     */
    public UpdateThread timerThread;
    /**
     * Wakes once a second and exits when mainThread has died or the thread is interrupted, which
     * onDestroy does. Each pass posts an empty runnable to the UI thread.
     */
    public final class UpdateThread extends Thread {

        public final class EmptyRunnable implements Runnable {
            EmptyRunnable() {
            }

            @Override
            public final void run() {
            }
        }

        UpdateThread() {
        }

        @Override
        public final void run() {
            try {
                // Logs this thread's name once at start.
                Log.v("NewMyThread", ActivityThemeHuaweiMate20.this.timerThread.getName());
                while (true) {
                    Thread.sleep(1000);
                    // The mainThread recorded in onCreate is checked after each one-second sleep.
                    if (!ActivityThemeHuaweiMate20.this.mainThread.isAlive()) {
                        return;
                    }
                    ActivityThemeHuaweiMate20.this.runOnUiThread(new EmptyRunnable());
                }
            } catch (InterruptedException ignored) {
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHandler.removeCallbacksAndMessages(null);
        if (timerThread != null) {
            timerThread.interrupt();
        }
    }
}
