/*
 * Shows a full-screen fake incoming call. onCreate fills in the caller's name, number and picture
 * from the "file" preferences. onStart then rings, using the default system ringtone when the
 * "ring" key is empty or playing that file through a MediaPlayer otherwise. Answering stops the
 * ring, swaps the ringing views for the in-call views, plays the "audio" file at full music volume
 * and starts a TimerThread that advances an mm:ss display once a second. Declining or ending opens
 * MainActivity and finishes. The ring and call-audio players share mediaPlayer, audioPath and
 * savedVolume, so whichever ran last is the one onStop stops and whose saved volume it restores.
 */
package jallenix.fakecallerid.fakecall.prankcall.newactivity;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import jallenix.fakecallerid.fakecall.prankcall.MainActivity;
import jallenix.fakecallerid.fakecall.prankcall.R;
import jallenix.fakecallerid.fakecall.prankcall.SharedPrefHelper;

public class ActivityCall2 extends AppCompatActivity {
    /**
     * Read in onCreate before FLAG_DISMISS_KEYGUARD is added, so it records the lock state as the
     * screen opened.
     */
    public boolean isKeyguardLocked;
    public RelativeLayout callingLayout;
    public RelativeLayout attendLayout;
    public Context context;
    /**
     * Holds the same view as the bound timer field, since both are looked up from R.id.timer.
     */
    public TextView timerDisplay;
    public TextView inCallText;
    public ImageView speakerImage;
    public Thread mainThread;
    public Thread timerThread;
    /**
     * Elapsed call time, changed only by nextElapsedTime on the UI thread; after each call seconds
     * is within 0 to 59.
     */
    public int minutes = 0;
    public int seconds = 0;
    /**
     * The "file" preferences, from which the name, number, image, ring and audio keys are read.
     */
    public SharedPreferences prefs;
    public SharedPreferences prankPrefs;
    public SharedPrefHelper prefHelper;
    public TextView callerNameText;
    public TextView callerNumberText;
    public ImageView callerImageView;
    /**
     * The file last handed to ringFromMedia or audioPlayer; resumeAudioAt reopens it when the
     * output is switched.
     */
    public String audioPath = null;
    public AudioManager audioManager;
    // -1 until a music stream volume has been saved
    public int savedVolume = -1;
    /**
     * Once true, onStart no longer starts the ring, so returning to the screen mid-call stays
     * quiet.
     */
    public boolean answered = false;
    public MediaPlayer mediaPlayer;
    public Boolean speakerOn = false;
    public ImageView answerGif;
    public ImageView rejectGif;
    public Ringtone ringtone;
    /**
     * Filled by ButterKnife.bind in onCreate; several of these ids, such as timer and caller_name,
     * are also fetched with findViewById into other fields, so two fields point at one view.
     */
    @BindView(R.id.caller_image)
    public ImageView callerImage;
    @BindView(R.id.timer)
    public TextView timer;
    @BindView(R.id.text_in_call)
    public TextView textInCall;
    @BindView(R.id.laytext)
    public RelativeLayout laytext;
    @BindView(R.id.caller_name)
    public TextView callerName;
    @BindView(R.id.caller_number)
    public TextView callerNumber;
    @BindView(R.id.laynametext)
    public RelativeLayout laynametext;
    @BindView(R.id.oncall)
    public ImageView oncall;
    @BindView(R.id.view1ans)
    public View view1ans;
    @BindView(R.id.end_call)
    public ImageView endCall;
    @BindView(R.id.layanswered)
    public LinearLayout layanswered;
    @BindView(R.id.view2recive)
    public View view2recive;
    @BindView(R.id.gif_answer)
    public ImageView gifAnswer;
    @BindView(R.id.gif_reject)
    public ImageView gifReject;
    @BindView(R.id.laybtns)
    public RelativeLayout laybtns;
    @BindView(R.id.rejectwithmessage)
    public ImageView rejectwithmessage;
    @BindView(R.id.laybottom)
    public LinearLayout laybottom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        isKeyguardLocked = myKM.inKeyguardRestrictedInputMode();
        this.context = this;
        final Window window = this.getWindow();
        // Window flags are set before the content view is created, so the layout is built in a
        // full-screen window with the keyguard dismissed.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call3);
        // Must follow setContentView, because the bindings search the window's decor view for each
        // id.
        ButterKnife.bind(this);
        prankPrefs = this.getSharedPreferences("prank_pref", Context.MODE_PRIVATE);
        prefHelper = new SharedPrefHelper(this);
        context = this;

        callingLayout = findViewById(R.id.calling);

        callerImageView = findViewById(R.id.caller_image);
        attendLayout = findViewById(R.id.attend);
        timerDisplay = findViewById(R.id.timer);
        inCallText = findViewById(R.id.text_in_call);
        speakerImage = findViewById(R.id.speaker);
        // Must be set before bindCallerInfo below and before onStart, which both read it.
        prefs = getSharedPreferences("file", MODE_PRIVATE);


        callerNameText = findViewById(R.id.caller_name);
        callerNumberText = findViewById(R.id.caller_number);

        answerGif = findViewById(R.id.gif_answer);
        rejectGif = findViewById(R.id.gif_reject);


        // TimerThread keeps ticking while this thread is alive, until onDestroy interrupts it.
        mainThread = Thread.currentThread();
        mainThread.setName("Main Thread");
        bindCallerInfo();

    }

    @Override
    public void onStart() {
        super.onStart();
        if (answered) return;
        // This runs on every start, so returning to the screen after onStop rings again until the
        // call is answered.
        playRingtone();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Only the default ring lives in ringtone; a custom ring is played by mediaPlayer and
        // handled below.
        String ringPath = prefs.getString("ring", "");
        if (ringtone != null && ringPath.equals("")) {
            ringtone.stop();
        }
        if (mediaPlayer != null) {
            try {
                // Only a player that is playing is stopped, released and cleared; a finished one
                // is left as it is.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Puts the music stream back to the level saved before a player raised it to its maximum.
        if (savedVolume >= 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    public void endCall(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    public void audioPlayer(String path) {
        audioPath = path;
        mediaPlayer = new MediaPlayer();
        if (mediaPlayer != null) {
            try {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                mediaPlayer.setDataSource("file://" + path.replaceAll(" ", "%20"));
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    public void playRingtone() {

        try {
            // An empty "ring" value picks the device's default ringtone; any other value is taken
            // as a file path for ringFromMedia. Exceptions are only printed, and then nothing
            // rings.
            String ringPath = prefs.getString("ring", "");

            if (ringPath.equals("")) {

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

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void bindCallerInfo() {
        String callerName = prefs.getString("name", "");
        String callerNumber = prefs.getString("number", "");
        String callerImage = prefs.getString("image", "");
        Log.e("TAG", "Image" + callerName + " " + callerNumber + " " + callerImage);
        // A path containing "/Image-Caller" is read as a local file; any other value is appended
        // to a remote image URL and loaded by Picasso.
        if (callerImage != null) {
            if (callerImage.contains("/Image-Caller")) {
                callerImageView.setImageDrawable(Drawable.createFromPath(callerImage));
            } else {
                Picasso.with(this).load("http://image.tmdb.org/t/p/w185/" + callerImage).into(callerImageView);
            }
        }

        // Name and number are shown only when both are non-empty; otherwise a "Private Number"
        // label and a fixed number are used. Either way the number gets " | " and the lower-cased
        // country, so "555" with "US" shows "555 | us".
        if (callerName.length() > 0 && callerNumber.length() > 0) {
            this.callerNameText.setText(callerName);
            this.callerNumberText.setText(callerNumber + " | " + prefHelper.getString("country").toLowerCase());
        } else {
            this.callerNameText.setText("Private Number");
            this.callerNumberText.setText("+8200000000000" + " | " + prefHelper.getString("country").toLowerCase());
        }
    }

    public void reciveCall(View view) {
        answer();
    }

    public void rejectCall(View view) {
        decline();
    }

    /**
     * Stops the ring, swaps the ringing views for the in-call ones, then starts the call audio and
     * the elapsed-time thread.
     */
    public void answer() {
        String ringPath = prefs.getString("ring", "");

        if (ringPath.equals("")) {
            if (ringtone != null) ringtone.stop();
        } else {
            // A custom ring raised the music volume in ringFromMedia, so it is restored first.
            // audioPlayer below then saves it again and replaces mediaPlayer.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        }
        oncall.setVisibility(View.VISIBLE);
        view2recive.setVisibility(View.GONE);

        laybtns.setVisibility(View.GONE);
        laybottom.setVisibility(View.GONE);
        layanswered.setVisibility(View.VISIBLE);

        view1ans.setVisibility(View.GONE);
        textInCall.setVisibility(View.GONE);
        // With minutes and seconds still at their starting 0, the first tick a second later shows
        // 00:01.
        timer.setText("00:00");
        String file = prefs.getString("audio", "");

        audioPlayer(file);
        // Set after the audio starts so that a later onStart does not ring over the call.
        answered = true;

        timerThread = new TimerThread();
        timerThread.start();


    }

    public void decline() {
        // Only the default ringtone is stopped here; a custom ring that is still playing is
        // stopped by onStop as the activity finishes.
        String ringPath = prefs.getString("ring", "");
        if (ringPath.equals("")) {
            if (ringtone != null) {
                ringtone.stop();
            }
        }
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Advances the clock by one second and formats it as mm:ss, with each part padded to two
     * digits. At 60 seconds they wrap to 0 and minutes go up, so 00:59 is followed by 01:00.
     * Minutes never wrap, so past 99 the text simply widens, as 100:00.
     */
    private String nextElapsedTime() {
        String result = "";
        seconds++;
        if (seconds < 60) {
            if (minutes < 10) {
                result += "0" + minutes + ":";
            } else {
                result += minutes + ":";
            }
            if (seconds < 10) {
                result += "0" + seconds;
            } else {
                result += seconds;
            }
        } else {
            minutes++;
            seconds = 0;
            if (minutes < 10) {
                result += "0" + minutes + ":";
            } else {
                result += minutes + ":";
            }
            if (seconds < 10) {
                result += "0" + seconds;
            } else {
                result += seconds;
            }
        }
        return result;
    }

    /**
     * The stream type must be set before prepare, so switching output needs a new player resumed
     * at the old position. Does nothing while mediaPlayer is null, as when the call audio could not
     * be played.
     */
    public void OnClickSpeaker(View view) {
        if (mediaPlayer == null) return;
        if (speakerOn) {
            mediaPlayer.pause();
            // The position is read while the player is paused, before stop and release make it
            // unusable.
            int currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            resumeAudioAt(currentPosition);
            speakerImage.setImageResource(R.drawable.ic_speaker);
            speakerOn = false;
        } else {
            mediaPlayer.pause();
            int currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            resumeAudioAt(currentPosition);
            speakerImage.setImageResource(R.drawable.ic_speaker);
            speakerOn = true;
        }
    }

    /**
     * Builds a fresh player on the stream chosen by speakerOn, reopens audioPath, and seeks to the
     * given position in milliseconds before starting.
     */
    public void resumeAudioAt(int currentPosition) {
        mediaPlayer = new MediaPlayer();
        try {
            if (speakerOn) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(currentPosition);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back is ignored so it does not close the call screen.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    /**
     * Starts playing the ring tone using the android media player.
     *
     * @param path the file path used by the ringtone
     */
    public void ringFromMedia(String path) {
        this.audioPath = path;
        this.mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The music volume is saved before being raised to its maximum; VolumeRestoreListener,
            // answer and onStop put it back.
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource("file://" + path.replaceAll(" ", "%20"));
            mediaPlayer.prepare();
            mediaPlayer.start();

            // Attached after start; when the ring file reaches its end, the listener restores the
            // saved volume.
            mediaPlayer.setOnCompletionListener(new VolumeRestoreListener());
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Restores the volume back to its normal level after an audio file stops playing.
     */
    class VolumeRestoreListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Uses the audioManager and savedVolume fields as they stand when playback completes.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
    }

    //Timer Thread - for Updating Timer with time and called upon on Answer
    class TimerUpdater implements Runnable {

        public TimerUpdater() {
        }

        @Override
        public void run() {
            // Runs on the UI thread, so the minute and second updates and the text change never
            // race the timer thread.
            timer.setText(nextElapsedTime());
        }

    }

    /**
     * Every second this posts a TimerUpdater to the UI thread. It exits when interrupted, as
     * onDestroy does, or when mainThread is no longer alive.
     */
    class TimerThread extends Thread {

        public TimerThread() {
        }

        public void run() {
            // answer assigns timerThread before calling start, so the field is set by the time
            // this runs.
            Log.v("NewMyThread", timerThread.getName());
            while (true) {
                try {
                    // Sleeping first means the first update comes one second after answering.
                    Thread.sleep(1000);
                    if (mainThread.isAlive()) {
                        runOnUiThread(new TimerUpdater());
                    } else {
                        break;
                    }
                } catch (InterruptedException ie) {
                    // An interrupt from onDestroy usually lands during the sleep and ends the loop
                    // here.
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null until answer has run; the interrupt stops the thread from posting more updates
        // after the screen is gone.
        if (timerThread != null) {
            timerThread.interrupt();
        }
    }

}
