/*
 * Shows a themed fake incoming-call screen whose caller name, number, avatar and sound paths come
 * from the "file" preferences, with the key set chosen by the "isFrom" extra ("Custom" or
 * "Celeb"). onStart rings, either with the system default ringtone when the ring path is empty or
 * with a MediaPlayer at maximum music volume. Answering stops the ring, swaps in the in-call
 * controls, starts the elapsed-time display through TimerHandler messages, plays the call audio
 * and starts a once-per-second ticker thread. Declining or ending returns to MainActivity. onStop
 * silences playback and restores the saved music volume, and onDestroy clears pending handler
 * messages and interrupts the ticker.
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.palette.graphics.Palette;

import com.squareup.picasso.Picasso;

import jallenix.fakecallerid.fakecall.prankcall.MainActivity;
import jallenix.fakecallerid.fakecall.prankcall.R;
import jallenix.fakecallerid.fakecall.prankcall.SharedPrefHelper;
import jallenix.fakecallerid.fakecall.prankcall.Stopwatch;
import jallenix.fakecallerid.fakecall.prankcall.model.SongModel;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import unnamed.AvatarTarget4;

public class ActivityThemelgeG6 extends AppCompatActivity {

    public String callerName;
    public String callerNumber;
    public String callerImage;

    public AudioManager audioManager;
    public ImageButton viewOptions;
    public MediaPlayer mediaPlayer;
    public Ringtone ringtone;
    public TextView nameText;
    public TextView numberText;
    public FrameLayout actionsLayout;
    public ImageView incomingIcon;
    public FrameLayout answerLayout;
    public TextView incomingText;
    /**
     * Measures call time for the on-screen display; message 0 starts it and message 1 stops it.
     */
    public final Stopwatch stopwatch = new Stopwatch();
    /**
     * Created during activity construction with no looper argument, so it binds to the
     * constructing thread's looper and handleMessage can touch views directly.
     */
    public final TimerHandler timerHandler = new TimerHandler();

    /**
     * Music-stream volume captured before it is forced to maximum; onStop, answer and the ring's
     * completion listener write it back.
     */
    public int savedVolume;

    public ImageView messageButton;
    public ImageView declineButton;
    public SharedPreferences prefs;
    public SharedPrefHelper prefHelper;
    public ImageView avatarView;

    /**
     * Selects the preference keys; a value other than "Custom" or "Celeb" leaves every path and
     * caller field unchanged.
     */
    public String origin;

    public String ringPath;
    public String ringtonePath;
    /**
     * Background ticker started by answer, one new instance per answer.
     */
    public final class TimerThread extends Thread{
        @Override

        public final void run() {
            try {
                // ticker is assigned in answer before start() is called, so it is non-null here.
                Log.v("NewMyThread",ticker.getName());
                while (true) {
                    Thread.sleep(1000);
                    // The ticker runs once per second until the thread captured in onCreate as
                    // mainThread is no longer alive. An interrupt, which onDestroy sends, also ends
                    // the loop.
                    if (!mainThread.isAlive()) {return;}
                    // Posts a no-op to the UI thread each second, so the loop's only effect is its
                    // timing.
                    runOnUiThread(new IdleRunnable());
                }
            } catch (InterruptedException e) {
            }
        }

        public final class IdleRunnable implements Runnable  {

            @Override
            public final void run() {
                // Nothing to do on each tick.
            }
        }

    }

    public String audioPath;

    public String sourcePath;
    public Thread mainThread;

    public String playedPath;
    public TimerThread ticker;
    public Boolean speakerOn = false;
    public boolean callAnswered;
    public PulsatorLayout pulsator;

    /**
     * Message protocol: 0 starts the stopwatch and begins refreshing, 2 writes the elapsed time
     * and reschedules itself, and 1 cancels the refresh loop, stops the stopwatch and shows the
     * final value. The text is minutes, " : ", then seconds, as returned by Stopwatch.
     */
    public class TimerHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    stopwatch.start();
                    // Sending 2 at once makes the first refresh immediate instead of waiting 100
                    // ms.
                    ActivityThemelgeG6.this.timerHandler.sendEmptyMessage(2);
                    return;
                case 1:
                    // Removing queued 2 messages first breaks the self-rescheduling loop, so the
                    // final time written below is not overwritten.
                    ActivityThemelgeG6.this.timerHandler.removeMessages(2);
                    stopwatch.stop();
                    incomingText.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                    return;
                case 2:
                    incomingText.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                    // Refreshes every 100 ms, so the seconds field changes within a tenth of a
                    // second. Only message 1 or onDestroy clearing the queue ends the loop.
                    ActivityThemelgeG6.this.timerHandler.sendEmptyMessageDelayed(2, 100);
                    return;
                default:
                    return;
            }
        }
    }
    /**
     * Toggles between voice-call and music streams by replacing the player. No player means
     * nothing is playing, so the click is ignored. Each branch reads the position before
     * releasing, because a released player cannot report it. For example, at 12000 ms the new
     * player seeks to 12000 ms and continues.
     */
    public void OnClickSpeaker(View view) {
        if (mediaPlayer == null) return;
        if (this.speakerOn) {
            mediaPlayer.pause();
            int currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            // speakerOn is flipped before restartPlayback reads it, so the new player's stream
            // follows the new state.
            speakerOn = false;
            restartPlayback(currentPosition);
            return;
        }
        mediaPlayer.pause();
        int currentPosition2 = mediaPlayer.getCurrentPosition();
        mediaPlayer.stop();
        mediaPlayer.release();
        speakerOn = true;
        restartPlayback(currentPosition2);
    }

    // Recreates the player on the stream chosen by the speaker state and resumes at the given position.
    public final void restartPlayback(int position) {
        mediaPlayer = new MediaPlayer();
        try {
            if (speakerOn) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            // sourcePath is whatever audioPlayer or ringFromMedia last stored, so the toggle
            // replays the sound that is current, ring or call audio.
            mediaPlayer.setDataSource(this.sourcePath);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(position);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attached only to the ring player, so when a ring file plays to its end the music volume
     * returns to its saved level.
     */
    public final class VolumeRestoreListener implements MediaPlayer.OnCompletionListener {
        @Override
        public final void onCompletion(MediaPlayer mp) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
    }

    /**
     * Starts the answered-call audio. The current music volume is saved before being raised to
     * maximum. The played file is read from preferences by origin, while the argument is kept only
     * in sourcePath for the speaker toggle.
     */
    public void audioPlayer(String source) {
        sourcePath = source;
        System.out.println("p===" + source);
        mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());

            SongModel songModel = new SongModel();
            if (origin.equals("Custom")){
                playedPath = prefs.getString("audio", "");
            }else if (origin.equals("Celeb")){
                playedPath = prefs.getString("audioCeleb", "");
            }


            mediaPlayer.setDataSource("file://"+playedPath);
            mediaPlayer.prepare();
            mediaPlayer.start();

        }
        catch(Exception e) {
            e.printStackTrace();
            // Nulling the player on failure lets the null checks in OnClickSpeaker, answer and
            // onStop skip it.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    /**
     * Switches the screen to in-call mode, stops the ring and starts the call audio and timers.
     */
    public void answer() {
        callAnswered = true;
        answerLayout.setVisibility(View.VISIBLE);
        incomingIcon.setVisibility(View.GONE);
        declineButton.setVisibility(View.GONE);
        messageButton.setVisibility(View.GONE);
        viewOptions.setVisibility(View.VISIBLE);
        pulsator.stop();
        timerHandler.sendEmptyMessage(0);
        // An empty ring key means onStart used the system Ringtone. Otherwise a MediaPlayer rang,
        // so the volume is restored and that player released before audioPlayer replaces it.
        if (origin.equals("Custom")){
            if (prefs.getString("ring", "").equals("")){
                if (ringtone != null) ringtone.stop();
            }else {
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        }else if (origin.equals("Celeb")){
            if (prefs.getString("ringCeleb", "").equals("")){
                if (ringtone != null) ringtone.stop();
            }else {
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        }

        // Runs after the ring is released, so audioPlayer saves the restored volume rather than
        // the maximum.
        if (origin.equals("Custom")){
            audioPlayer(prefs.getString("audio", ""));
            audioPath = prefs.getString("audio", "");
        }else if (origin.equals("Celeb")){
            audioPlayer(prefs.getString("audioCeleb", ""));
            audioPath = prefs.getString("audioCeleb", "");

        }
        System.out.println("a==="+audioPath);

        ticker = new TimerThread();
        ticker.start();
    }
    /**
     * Stops only the system ringtone here; a media-player ring is stopped by onStop once this
     * screen leaves the foreground.
     */
    public void decline() {
        if (origin.equals("Custom")){
            if (prefs.getString("ring", "").equals("")){
                if (ringtone != null) {
                    ringtone.stop();
                }
            }
        }else if (origin.equals("Celeb")){
            if (prefs.getString("ringCeleb", "").equals("")){
                if (ringtone != null) {
                    ringtone.stop();
                }
            }
        }

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Playback shutdown and volume restore are left to onStop, which runs as the activity
     * finishes.
     */
    public void endCall(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Left empty, so Back is ignored and the screen can only be left through decline or end call.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_lge_g6);
        viewOptions = findViewById(R.id.viewOptions);
        this.nameText = findViewById(R.id.txtNameCaller);
        this.numberText = findViewById(R.id.txtPhoneCaller);
        Chronometer timer = findViewById(R.id.chronometer);
        this.incomingText = findViewById(R.id.txtIncomingCall);
        this.actionsLayout = findViewById(R.id.viewActions);
        this.incomingIcon = findViewById(R.id.btnIncoming);
        this.answerLayout = findViewById(R.id.layoutAnswer);
        LinearLayout endCallButton = findViewById(R.id.btnEndCall);
        LinearLayout dialPadButton = findViewById(R.id.layoutButton);
        LinearLayout muteButton = findViewById(R.id.layoutSpeaker);
        ImageView imageView = findViewById(R.id.imgSpeaker);
        pulsator = findViewById(R.id.pulsator);
        messageButton = findViewById(R.id.btnMessage);
        this.declineButton = findViewById(R.id.btnDecline);
        avatarView = findViewById(R.id.imgAvatar);

        // The "isFrom" extra decides which preference keys every later method reads.
        origin = getIntent().getStringExtra("isFrom");
        System.out.println("isFromAsus===" + origin);

        // Every caller and ring value in this class comes from the "file"
        // preferences.
        prefs = getSharedPreferences("file", Context.MODE_PRIVATE);
        getSharedPreferences("prank_pref", Context.MODE_PRIVATE);
        prefHelper = new SharedPrefHelper(this);
        // This is the UI thread, which outlives this screen, so onDestroy interrupts the ticker.
        mainThread = Thread.currentThread();
        mainThread.setName("Main Thread");
        if (origin.equals("Custom")){
            callerName = prefs.getString("name", "");
            callerNumber = prefs.getString("number", "");
            callerImage = prefs.getString("image", "");
        }else if (origin.equals("Celeb")){
            callerName = prefs.getString("celebName", "");
            callerNumber = prefs.getString("celebNumber", "");
            callerImage = prefs.getString("celebImage", "");
        }

        // An empty image value falls back to a fixed android.resource URI inside the app's
        // package.
        if (callerImage.length() == 0) {
            callerImage = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        }
        displayImage();

        nameText.setText(this.callerName);
        // Shows the number, a separator and the lower-cased country, for example "12345 | india".
        this.numberText.setText(this.callerNumber + " | " + prefHelper.getString("country").toLowerCase());
        pulsator.start();
        // Captured here before any code raises the volume, so onStop can restore it even if no
        // ring player ran.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Rings each time the screen becomes visible, unless the call was already answered.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (callAnswered) return;
        try {
            if (origin.equals("Celeb")){
                ringPath = prefs.getString("ringCeleb", "");

            }else if (origin.equals("Custom")){
                ringPath = prefs.getString("ring", "");

            }
            System.out.println("path===" + ringPath);

            // An empty ring path plays the system default ringtone; any other value is treated as
            // a media file path.
            if (ringPath.equals("")) {
                System.out.println("path===" + ringPath);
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
    public void onStop() {
        // The system ringtone is stopped only when the ring key is empty, matching how onStart
        // chose it.
        super.onStop();
        if (origin.equals("Celeb")){
            ringtonePath = prefs.getString("ringCeleb", "");

        }else if (origin.equals("Custom")){
            ringtonePath = prefs.getString("ring", "");

        }
        if (ringtone != null && ringtonePath.equals("")) {
            ringtone.stop();
        }
        if (mediaPlayer != null) {
            try {
                // The player is stopped and released only while it is playing. isPlaying can throw
                // IllegalStateException on a player in a bad state, which is caught and logged.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // Restores the music volume whether or not any player ran.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
    }

    /**
     * Plays a ring file from preferences at maximum music volume. It stores the argument in
     * sourcePath and reads the played path by origin, the same way audioPlayer does.
     */
    public void ringFromMedia(String source) {
        sourcePath = source;
        mediaPlayer = new MediaPlayer();

        try {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());

            SongModel songModel = new SongModel();
            if (origin.equals("Celeb")){
                playedPath = prefs.getString("ringCeleb", "");

            }else if (origin.equals("Custom")){
                playedPath = prefs.getString("ring", "");

            }

            mediaPlayer.setDataSource("file://"+playedPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The completion listener restores the volume when the ring file ends by itself;
            // otherwise answer or onStop restores it.
            mediaPlayer.setOnCompletionListener(new ActivityThemelgeG6.VolumeRestoreListener());
        }
        catch(Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Loads the caller image into the avatar view. For URIs not containing "/Image-Caller" it also
     * loads the image into an AvatarTarget4 built for this activity.
     */
    private void displayImage() {
        if (callerImage != null) {
            Picasso.with(this).load(callerImage).into(avatarView);
            if (!callerImage.contains("/Image-Caller") ) {
                Picasso.with(this).load(callerImage).into(avatarView);
                Picasso.with(this).load(callerImage).into(new AvatarTarget4(this));
            }
        }
    }

    /**
     * Answer click handler; it delegates to answer.
     */
    public void reciveCall(View view) {
        answer();
    }
    /**
     * Reject click handler; it delegates to decline.
     */
    public void rejectCall(View view) {
        decline();
    }
    /**
     * Builds the Palette synchronously on the calling thread.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        return Palette.from(bitmap).generate();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing all messages stops the 100 ms refresh loop so it no longer updates views after
        // destruction, and the interrupt ends the ticker's sleep.
        timerHandler.removeCallbacksAndMessages(null);
        if (ticker != null) {
            ticker.interrupt();
        }
    }
}
