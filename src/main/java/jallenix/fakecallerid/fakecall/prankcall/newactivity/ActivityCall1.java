/*
 * Shows a full-screen fake incoming call, using the caller name, number and image stored in the
 * "file" preferences. Ringing starts in onStart, with either the default system ringtone or a
 * chosen file played through MediaPlayer at maximum music volume. Answering stops the ring, swaps
 * the ringing controls for the in-call layout, plays the stored audio file and starts a one-second
 * timer thread that posts text updates to the UI thread. Declining or ending the call opens
 * MainActivity and finishes. Ringing, call audio and the speaker toggle all share mediaPlayer,
 * savedVolume and audioPath, so each new playback overwrites the values left by the previous one.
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
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import jallenix.fakecallerid.fakecall.prankcall.MainActivity;
import jallenix.fakecallerid.fakecall.prankcall.R;
import jallenix.fakecallerid.fakecall.prankcall.SharedPrefHelper;

public class ActivityCall1 extends AppCompatActivity {
    public Context context;
    /**
     * Bound by ButterKnife in onCreate. Some plain fields further down look up the same ids with
     * findViewById, so both sets refer to the same views.
     */
    @BindView(R.id.caller_image)
    public CircularImageView callerImage;
    @BindView(R.id.caller_name)
    public TextView callerName;
    @BindView(R.id.caller_number)
    public TextView callerNumber;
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
    @BindView(R.id.timer)
    public TextView timer;
    @BindView(R.id.text_in_call)
    public TextView textInCall;
    @BindView(R.id.laytext)
    public RelativeLayout laytext;
    public CircularImageView callerImageView;
    public TextView callerNameText;
    public TextView callerNumberText;
    public ImageView answerGif;
    public ImageView rejectGifView;
    /**
     * Path of the last file passed to ringFromMedia or audioPlayer; resumeAudioAt reopens it when
     * the speaker is toggled.
     */
    public String audioPath;
    public AudioManager audioManager;
    /**
     * Holds whichever player is current: the custom ring, the answered-call audio, or the player
     * rebuilt after a speaker toggle. It is null after a failed load, or after onStop stopped a
     * player that was still playing.
     */
    public MediaPlayer mediaPlayer;
    public Ringtone ringtone;
    public Thread mainThread;
    public Thread timerThread;
    public RelativeLayout callingLayout;

    public RelativeLayout attendLayout;
    public TextView timerLabel;
    public TextView statusText;
    /**
     * Set in answer; once true, onStart no longer starts ringing.
     */
    public boolean answered = false;
    /**
     * Music stream volume to restore later. It is overwritten each time ringFromMedia or
     * audioPlayer raises the volume to max.
     */
    public int savedVolume;
    public ImageView speakerIcon;
    public Boolean speakerOn = false;
    /**
     * Elapsed call time shown by the timer label; only advanceTimer changes these values.
     */
    public int minutes = 0;
    public int seconds = 0;
    /**
     * Holds the "name", "number", "image", "ring" and "audio" keys read by this screen.
     */
    public SharedPreferences prefs;

    public SharedPreferences prankPrefs;
    /**
     * Supplies the "country" string that loadCallerInfo appends to the number line.
     */
    public SharedPrefHelper prefHelper;

    /* Code for Screen Lock*/

    public boolean keyguardLocked;

    /**
     * Static bridge the timer's Runnable uses to reach advanceTimer on the given activity.
     */
    public static String getElapsedText(ActivityCall1 activity) {
        return activity.advanceTimer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Records whether the screen was locked at launch. The window flags below are added before
        // super.onCreate and setContentView, so the window is created with them already set.
        KeyguardManager kgMgr = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLocked = kgMgr.inKeyguardRestrictedInputMode();
        context = ActivityCall1.this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call1);
        // Must follow setContentView, because the bindings look up views in the inflated layout.
        ButterKnife.bind(this);
        prankPrefs = getSharedPreferences("prank_pref", MODE_PRIVATE);
        prefHelper = new SharedPrefHelper(this);

        context = this;

        callingLayout = findViewById(R.id.calling);
        callerImageView = findViewById(R.id.caller_image);
        attendLayout = findViewById(R.id.attend);

        timerLabel = findViewById(R.id.timer);
        statusText = findViewById(R.id.text_in_call);
        speakerIcon = findViewById(R.id.speaker);
        // prefs and prefHelper must be set before loadCallerInfo runs below, since it reads from
        // both.
        prefs = getSharedPreferences("file", MODE_PRIVATE);

        callerNameText = findViewById(R.id.caller_name);
        callerNumberText = findViewById(R.id.caller_number);


        answerGif = findViewById(R.id.gif_answer);

        rejectGifView = findViewById(R.id.gif_reject);

        // onCreate runs on the UI thread, which never dies, so the timer thread is stopped by the
        // interrupt in onDestroy.
        mainThread = Thread.currentThread();
        mainThread.setName("Main Thread");

        // Needs prefs, prefHelper and the caller views looked up above, so it must stay after
        // them.
        loadCallerInfo();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
        if (answered) return;
        // Ringing starts here, so it begins again whenever the activity becomes visible after
        // onStop, until the call is answered.
        playRingtone();


    }

    /**
     * Does nothing while mediaPlayer is null, as when the call audio could not be played. Both
     * branches rebuild the player at the same position, and resumeAudioAt reads speakerOn before
     * the flag is flipped.
     */
    public void OnClickSpeaker(View view) {
        if (mediaPlayer == null) return;
        if (speakerOn) {
            mediaPlayer.pause();
            int currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            resumeAudioAt(currentPosition);
            speakerIcon.setImageResource(R.drawable.ic_speaker);
            speakerOn = false;
        } else {
            mediaPlayer.pause();
            int currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            resumeAudioAt(currentPosition);
            speakerIcon.setImageResource(R.drawable.ic_speaker);
            speakerOn = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        String ringPath = prefs.getString("ring", "");

        // The system ringtone is stopped only when no custom ring path is set. A custom ring plays
        // through mediaPlayer and is handled next.
        if (ringtone != null && ringPath.equals("")) {

            ringtone.stop();

        }
        // Only a player that is still playing is stopped, released and cleared. isPlaying throws
        // IllegalStateException on a player that was already released; that case is caught and
        // logged.
        if (mediaPlayer != null) {
            try {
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

        // Restores the music volume saved before playback raised it to max. If no playback saved
        // it, savedVolume is the level found in onCreate.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);


    }


    /**
     * An empty "ring" preference selects the device's default ringtone through RingtoneManager,
     * and any other value is treated as a file path and played by ringFromMedia. Any exception,
     * such as a null default ringtone, is logged and the screen stays silent.
     */
    public void playRingtone() {
        try {
            String ringPref = prefs.getString("ring", "");
            if (ringPref.equals("")) {

                ringtone = RingtoneManager.getRingtone(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));

                ringtone.play();

            } else
                ringFromMedia(ringPref);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Called once a second. Each call adds one to seconds, and reaching 60 adds one to minutes and
     * resets seconds. For example, 59 goes to 60 and gives "01:00". minutes has no cap, so from 100
     * on it shows three digits.
     */
    public final String advanceTimer() {
        seconds++;
        String time = "";
        if (seconds < 60) {
            time = minutes < 10 ? "0" + minutes : "" + minutes;

            time += ":";

            // seconds is an int here, so the concatenation appends its digits: 7 becomes "07" and
            // 42 stays "42".
            time += seconds < 10 ? "0" + seconds : seconds;
            return time;
        } else {
            minutes++;
            seconds = 0;
            time = minutes < 10 ? "0" + minutes : "" + minutes;

            time += ":";

            time += seconds < 10 ? "0" + seconds : seconds;

            return time;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void loadCallerInfo() {
        String name = prefs.getString("name", "");
        String number = prefs.getString("number", "");
        String imgpath = prefs.getString("image", "");
        Log.e("TAG", "Image" + name + " " + number + " " + imgpath);
        if (imgpath != null) {
            if (imgpath.contains("/Image-Caller")) {
                Drawable imgDrawable = Drawable.createFromPath(imgpath);
                callerImageView.setImageDrawable(imgDrawable);
            } else {
                Picasso.with(this).load("http://image.tmdb.org/t/p/w185/" + imgpath).into(callerImageView);
            }
            Log.e("TAG", "Image" + imgpath);
            if (name.length() > 0 && number.length() > 0) {
                callerNameText.setText(name);
                callerNumberText.setText(number + " | " + prefHelper.getString("country").toLowerCase());
            } else {
                callerNameText.setText("Private Number");
                callerNumberText.setText("+8260856492281" + " | " + prefHelper.getString("country").toLowerCase());
            }
        }


    }


    /**
     * Switches from ringing to the in-call state. It stops the ring sound, hides the answer and
     * reject controls, shows the answered layout with the timer at 00:00, then starts the stored
     * "audio" file and a new timer thread.
     */
    public void answer() {

        // The empty-"ring" branch stops ringtone if playRingtone could load it.
        String ringPath = prefs.getString("ring", "");
        if (ringPath.equals("")) {
            if (ringtone != null) ringtone.stop();
        } else {
            // The volume must be restored before audioPlayer runs. audioPlayer saves the current
            // volume, so without this step it would save the max level set by ringFromMedia and
            // later restore to max.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            if (mediaPlayer != null) {
                // Here mediaPlayer is the ring player; audioPlayer replaces the reference right
                // after.
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        }

        view2recive.setVisibility(View.GONE);
        laybtns.setVisibility(View.GONE);
        laybottom.setVisibility(View.GONE);
        layanswered.setVisibility(View.VISIBLE);

        view1ans.setVisibility(View.VISIBLE);
        textInCall.setVisibility(View.VISIBLE);
        timer.setText("00:00");

        String audio = prefs.getString("audio", "");
        audioPlayer(audio);
        // Set after the layout swap and audio start, so a later onStart does not ring again.
        answered = true;
        // A new timer thread is started on each answer. It stops when it is interrupted, as
        // onDestroy does.
        timerThread = new CallTimerThread();
        timerThread.start();

    }

    /**
     * Sleeps 1000 ms, then posts a TimerTextUpdater to the UI thread, in a loop. An interrupt
     * during the sleep ends the loop quietly through the empty catch.
     */
    class CallTimerThread extends Thread {

        public void run() {

            try {
                // answer assigns timerThread before calling start(), so this logs this thread's
                // own name.
                Log.v("NewMyThread", timerThread.getName());
                while (true) {
                    Thread.sleep(1000);
                    if (!mainThread.isAlive()) {
                        return;
                    }
                    runOnUiThread(new TimerTextUpdater());
                }

            } catch (InterruptedException e) {
            }
        }

        class TimerTextUpdater implements Runnable {
            public void run() {
                // advanceTimer runs on the UI thread, so seconds and minutes are only changed there.
                timer.setText(getElapsedText(ActivityCall1.this));
            }
        }
    }

    public void audioPlayer(String path) {
        //set up MediaPlayer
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


    public void rejectCall(View view) {
        decline();
    }

    /**
     * Stops only the system ringtone. A custom ring in mediaPlayer is left to onStop, which runs
     * as this activity finishes and stops the player if it is still playing.
     */
    public void decline() {

        String ringPath = prefs.getString("ring", "");
        if (ringPath.equals("")) {
            if (ringtone != null) {
                ringtone.stop();
            }
        }
        startActivity(new Intent(ActivityCall1.this, MainActivity.class));
        finish();


    }

    /**
     * Returns to MainActivity. Call audio is stopped by onStop, and the timer thread by the
     * interrupt in onDestroy.
     */
    public void endCall(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Restores the saved music volume when the custom ring file finishes; only ringFromMedia
     * attaches it.
     */
    class CallCompletionListener implements MediaPlayer.OnCompletionListener {


        @Override
        public void onCompletion(MediaPlayer mp) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }

    }

    /**
     * Works like audioPlayer but plays on the music stream, the same stream whose volume was
     * raised to max. It also attaches the completion listener that puts that volume back.
     */
    public void ringFromMedia(String path) {
        audioPath = path;
        mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource("file://" + path.replaceAll(" ", "%20"));
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new CallCompletionListener());
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    /**
     * Rebuilds mediaPlayer from audioPath and seeks to position. speakerOn true selects the
     * voice-call stream and false selects music; for example, turning the speaker on from off
     * still sees false, so the new player uses STREAM_MUSIC. Errors are logged, and the new player
     * stays in mediaPlayer.
     */
    public void resumeAudioAt(int position) {
        mediaPlayer = new MediaPlayer();

        try {
            if (speakerOn) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.prepare();

            mediaPlayer.seekTo(position);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void reciveCall(View view) {
        answer();

    }

    /**
     * Empty override, so the back key never leaves this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timerThread != null) {
            timerThread.interrupt();
        }
    }
}
