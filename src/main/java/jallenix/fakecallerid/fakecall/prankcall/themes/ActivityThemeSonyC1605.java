/*
 * Shows a fake incoming-call screen for a contact read from preferences, rings until the user
 * answers or declines, then plays a stored audio file as the call while counting elapsed time. The
 * isFrom intent extra picks whether the Custom or Celeb preference keys supply the name, number,
 * image, ring and audio paths. onStart starts ringing through either the system ringtone or a
 * MediaPlayer. answer stops that ringing and starts the call audio and the timer handler, and
 * onStop silences sound and writes the saved music volume back. The speaker toggle rebuilds the
 * player at its current position on another stream.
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
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.palette.graphics.Palette;

import com.ebanx.swipebtn.OnStateChangeListener;
import com.ebanx.swipebtn.SwipeButton;
import com.squareup.picasso.Picasso;

import jallenix.fakecallerid.fakecall.prankcall.MainActivity;
import jallenix.fakecallerid.fakecall.prankcall.OnSwipeTouchListener;
import jallenix.fakecallerid.fakecall.prankcall.R;
import jallenix.fakecallerid.fakecall.prankcall.SharedPrefHelper;
import jallenix.fakecallerid.fakecall.prankcall.Stopwatch;
import jallenix.fakecallerid.fakecall.prankcall.model.SongModel;

import unnamed.AvatarTarget;

/**
 * Fields are public and shared across the lifecycle callbacks; mediaPlayer is replaced by
 * ringFromMedia, audioPlayer and playFromPosition, so whichever of them ran last owns the
 * reference.
 */
public class ActivityThemeSonyC1605 extends AppCompatActivity {
    public String audioPath;
    /**
     * Music-stream level to restore; ringFromMedia and audioPlayer overwrite it each time they
     * run, just before they raise the stream to its maximum.
     */
    public int savedVolume;

    public String ringPath;
    public SharedPreferences prefs;
    public String contactName, contactNumber, contactImage, callType;
    public TextView nameOrPhoneText, subPhoneText, incomingText;
    public ImageView defaultAvatarView, rejectImage;
    public TimerThread timerThread;
    public MediaPlayer mediaPlayer;
    public LinearLayout answerLayout, endCallLayout, messageLayout;
    public AppCompatButton answerButton;
    public AudioManager audioManager;
    /**
     * Read by playFromPosition to pick the stream: true plays on the voice-call stream, false on
     * the music stream.
     */
    public Boolean speakerOn = false;
    public SwipeButton swipeButton;
    public String sourcePath;
    public Ringtone ringtone;
    /**
     * The thread that ran onCreate; TimerThread stops looping once this thread is no longer alive.
     */
    public Thread mainThread;
    public String stopRingPath, playingPath;
    /**
     * Set by answer and checked by onStart, so returning to the screen after answering does not
     * ring again.
     */
    public boolean callAnswered;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_sony_c1605);

        ConstraintLayout rootLayout = findViewById(R.id.rootLayout);
        ImageView avatarImage = findViewById(R.id.imgAvatar);
        defaultAvatarView = findViewById(R.id.imgAvatarDef);
        answerButton = findViewById(R.id.swButton);
        ImageView incomingIconView = findViewById(R.id.icIncomingCall);
        incomingText = findViewById(R.id.txtIncoming);
        Chronometer stopwatch = findViewById(R.id.chronometer);
        nameOrPhoneText = findViewById(R.id.txtNameOrPhone);
        subPhoneText = findViewById(R.id.txtSubPhone);
        messageLayout = findViewById(R.id.layoutMessage);
        answerLayout = findViewById(R.id.layoutAnswer);
        LinearLayout speakerLayout = findViewById(R.id.layoutSpeaker);
        final ImageView speakerImage = findViewById(R.id.imgSpeaker);

        endCallLayout = findViewById(R.id.btnEndCall);
        swipeButton = findViewById(R.id.swipe_btn);

        rejectImage = findViewById(R.id.imgReject);

        // Only the values Custom and Celeb select preference keys anywhere in this class.
        callType = getIntent().getStringExtra("isFrom");
        System.out.println("isFromAsus===" + callType);
        // These preferences hold the contact details and the ring and audio paths for both call
        // types.
        prefs = getSharedPreferences("file", MODE_PRIVATE);

        SharedPreferences prankPrefs = getSharedPreferences("prank_pref"
                , MODE_PRIVATE);

        SharedPrefHelper sharedPrefHelper = new SharedPrefHelper(this);

        // Kept so TimerThread can test whether this thread is still alive.
        mainThread = Thread.currentThread();
        mainThread.setName("Main Thread");

        if (callType.equals("Custom")) {
            contactName = prefs.getString("name", "");
            contactNumber = prefs.getString("number", "");
            contactImage = prefs.getString("image", "");
        } else if (callType.equals("Celeb")) {
            contactName = prefs.getString("celebName", "");
            contactNumber = prefs.getString("celebNumber", "");
            contactImage = prefs.getString("celebImage", "");
        }
        // An empty image falls back to a fixed android.resource URI, so Picasso has a URI to load.
        if (contactImage.length() == 0) {
            contactImage = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231184";
        }

        if (contactImage != null) {

            Picasso.with(ActivityThemeSonyC1605.this).load(contactImage).into(defaultAvatarView);

            // Paths containing /Image-Caller get only the first load; any other path is loaded
            // again and also handed to an AvatarTarget.
            if (!contactImage.contains("/Image-Caller")) {
                Picasso.with(ActivityThemeSonyC1605.this).load(contactImage).into(defaultAvatarView);
                Picasso.with(ActivityThemeSonyC1605.this).load(contactImage).into(new AvatarTarget(this));
            }
        }
        nameOrPhoneText.setText(contactName);
        subPhoneText.setText(contactNumber);
        swipeButton = findViewById(R.id.swipe_btn);
        // Any state change, active or not, answers the call.
        swipeButton.setOnStateChangeListener(new OnStateChangeListener() {
            @Override
            public void onStateChange(boolean active) {
                answer();
            }
        });
        // Only the left swipe is overridden, so a left swipe on the reject icon declines the call.
        rejectImage.setOnTouchListener(new OnSwipeTouchListener(ActivityThemeSonyC1605.this) {
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                decline();
            }
        });
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Initial music level, used by onStop if the screen stops before a player has saved a
        // newer one.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Does nothing while mediaPlayer is null, which is the case after a failed prepare in
     * ringFromMedia or audioPlayer or after onStop cleared it.
     */
    public void OnClickSpeaker(View v) {
        if (mediaPlayer == null) return;
        if (speakerOn) {
            // Both branches rebuild the player at the current position. The position must be read
            // before stop and release, and speakerOn is flipped before playFromPosition reads it,
            // so the new player's stream follows the new value.
            mediaPlayer.pause();
            int currentPosition = mediaPlayer.getCurrentPosition();
            // Stop the current MediaPlayer
            mediaPlayer.stop();
            mediaPlayer.release();
            speakerOn = false;
            playFromPosition(currentPosition);

        } else {
            mediaPlayer.pause();
            int currentPosition = mediaPlayer.getCurrentPosition();
            // Stop the current MediaPlayer
            mediaPlayer.stop();
            mediaPlayer.release();
            speakerOn = true;
            playFromPosition(currentPosition);

        }
    }

    /**
     * Switches the layout from ringing to in-call: shows the answer and end-call areas and hides
     * the answer button, reject icon, message area and swipe button.
     */
    public void answer() {
        callAnswered = true;
        answerLayout.setVisibility(View.VISIBLE);
        endCallLayout.setVisibility(View.VISIBLE);
        answerButton.setVisibility(View.GONE);
        rejectImage.setVisibility(View.GONE);
        messageLayout.setVisibility(View.GONE);
        swipeButton.setVisibility(View.GONE);

        // Message 0 starts the stopwatch and begins the 100 ms display loop in timerHandler.
        timerHandler.sendEmptyMessage(0);

        if (callType.equals("Custom")) {
            // An empty ring key means onStart used the system ringtone, so only that is stopped;
            // otherwise the ring MediaPlayer is stopped, after the volume it raised has been put
            // back.
            if (prefs.getString("ring", "").equals("")) {
                if (ringtone != null) ringtone.stop();
            } else {
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        } else if (callType.equals("Celeb")) {
            if (prefs.getString("ringCeleb", "").equals("")) {
                if (ringtone != null) ringtone.stop();
            } else {
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        }

        // The call audio is chosen by the same type, from the audio or audioCeleb key.
        if (callType.equals("Custom")) {
             audioPath = prefs.getString("audio", "");
        } else if (callType.equals("Celeb")) {
             audioPath = prefs.getString("audioCeleb", "");
        }

        System.out.println("a===" + audioPath);
        // audioPlayer saves the level restored above and then raises the music stream to its
        // maximum again, so the call audio plays loud and onStop later puts the level back.
        audioPlayer(audioPath);

        // A new TimerThread is made on each answer; onDestroy interrupts the one held in this
        // field.
        timerThread = new TimerThread();
        timerThread.start();
    }

    public void reciveCall(View view) {
        answer();
    }

    public void rejectCall(View view) {
        decline();
    }

    /**
     * Returns to MainActivity and finishes; the sound is stopped and the volume restored by onStop
     * as the activity goes away.
     */
    public void endCall(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Wakes once a second until the main thread is no longer alive or the thread is interrupted;
     * each tick posts a runnable to the UI thread.
     */
    public final class TimerThread extends Thread {
        public void run() {
            // Reads the outer timerThread field for the name, so it logs the most recently created
            // thread.
            Log.v("NewMyThread", timerThread.getName());

            while (true) {
                try {
                    Thread.sleep(1000);
                    if (!mainThread.isAlive()) break;
                } catch (InterruptedException e) {
                    // Interruption from onDestroy ends the loop here.
                    break;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }
    }


    /**
     * Started by message 0 and stopped by message 1; both the live and the final display read
     * minutes and seconds from it.
     */
    public final Stopwatch stopwatch = new Stopwatch();

    /**
     * Created with the no-argument Handler constructor during activity construction, so it runs on
     * the main thread's looper and may touch views.
     */
    public final Handler timerHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Message 0 starts timing, 2 redraws and repeats itself, and 1 cancels pending
            // redraws, stops timing and shows the final time.
            switch (msg.what) {
                case 0:
                    stopwatch.start();
                    timerHandler.sendEmptyMessage(2);
                    break;
                case 1:
                    // Removing pending 2 messages first keeps a queued redraw from overwriting the
                    // final time.
                    timerHandler.removeMessages(2);
                    stopwatch.stop();

                    incomingText.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());

                    break;
                case 2:
                    // Refresh the elapsed time shown every 100 ms
                    incomingText.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());

                    // Each 2 message queues the next one, giving about ten redraws per second
                    // until a 1 message arrives or onDestroy clears the queue.
                    timerHandler.sendEmptyMessageDelayed(2, 100);
                    break;
            }
        }
    };

    /**
     * Palette generate runs synchronously, so this blocks the caller until the palette is built.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        return Palette.from(bitmap).generate();
    }

    /**
     * Plays the stored ring file at full music volume; uri is only stored in sourcePath, and the
     * data source is read again from the ring or ringCeleb key.
     */
    public void ringFromMedia(String uri) {

        sourcePath = uri;

        // creating a new media player
        mediaPlayer = new MediaPlayer();

        try {
            //save values to restore later (if needed)
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // The level saved here comes from STREAM_MUSIC, which is then raised to its maximum.
            // The listener, answer and onStop all write savedVolume back to STREAM_MUSIC.
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);


            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());

            SongModel songModel = new SongModel();

            if (callType.equals("Celeb")) {
                playingPath = prefs.getString("ringCeleb", "");

            } else if (callType.equals("Custom")) {
                playingPath = prefs.getString("ring", "");

            }

            // The stored value is a bare file path, and the prefix turns it into a file URI.
            // prepare is synchronous; on failure the player is released and cleared, so no ring
            // sound plays.
            mediaPlayer.setDataSource("file://" + playingPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Set after start; when the ring file finishes, the listener writes savedVolume back
            // to the music stream.
            mediaPlayer.setOnCompletionListener(new VolumeRestoreListener());

        } catch (Exception e) {
            // print the exception for error.
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * The data source comes from the stored audio key, not from url. url only goes to sourcePath
     * and the log line.
     */
    public void audioPlayer(String url) {

        // sourcePath is what playFromPosition reopens when the speaker is toggled.
        sourcePath = url;

        // creating a new media player
        System.out.println("p===" + url);
        mediaPlayer = new MediaPlayer();

        try {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);


            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());

            SongModel songModel = new SongModel();

            if (callType.equals("Custom")) {
                 playingPath = prefs.getString("audio", "");

            } else if (callType.equals("Celeb")) {
                playingPath = prefs.getString("audioCeleb", "");

            }

            // below line is used to set our
            // url to our media player.
            mediaPlayer.setDataSource("file://" + playingPath);

            // below line is used to prepare
            // and start our media player.
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (Exception e) {
            // print the exception for error.
            e.printStackTrace();
            // Clearing the field makes OnClickSpeaker ignore later taps and makes onStop skip the
            // player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Installed only by ringFromMedia, so call audio from audioPlayer does not restore the volume
     * when it completes.
     */
    public final class VolumeRestoreListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Restore the saved volume level after the ring sound finishes
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
    }

    /**
     * Reopens sourcePath as given, seeks and starts; position is in milliseconds, so a toggle at
     * 12500 ms resumes 12.5 seconds in. A failure is only printed and leaves mediaPlayer holding
     * the new, unstarted player rather than null.
     */
    public final void playFromPosition(int position) {
        mediaPlayer = new MediaPlayer();
        // Set the desired position and start playing
        try {
            if (speakerOn) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }


            mediaPlayer.setDataSource(sourcePath);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(position);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the system ringtone is stopped here; a ring MediaPlayer is left to onStop, which runs
     * as the activity finishes.
     */
    public void decline() {

        if (callType.equals("Custom")) {
            if (prefs.getString("ring", "").equals("")) {
                if (ringtone != null) {
                    ringtone.stop();
                }
            }
        } else if (callType.equals("Celeb")) {
            if (prefs.getString("ringCeleb", "").equals("")) {
                if (ringtone != null) {
                    ringtone.stop();
                }
            }
        }

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Empty override, so the Back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Ringing starts on every start until the call is answered, so returning to the unanswered
     * screen starts it again. An empty ring key uses the device's default ringtone.
     */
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
            // ringtone is reassigned on each such start, replacing the reference to any earlier
            // ringtone.
            if (ringPath.equals("")) {
                System.out.println("path===" + ringPath);
                Uri notification = RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
                ringtone.play();
            } else ringFromMedia(ringPath);
        } catch (Exception e) {
            // print the exception for error.
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (callType.equals("Celeb")) {
            stopRingPath = prefs.getString("ringCeleb", "");
        } else if (callType.equals("Custom")) {
            stopRingPath = prefs.getString("ring", "");
        }


        // The ringtone is stopped only when the current ring key is empty, the same test onStart
        // used to choose the ringtone over a MediaPlayer.
        if (ringtone != null && stopRingPath.equals("")) {
            ringtone.stop();
        }
        if (mediaPlayer != null) {
            try {
                // A player that is not playing, such as a ring file that already finished, is
                // neither stopped nor released here.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (IllegalStateException e) {

                e.printStackTrace();
            }
        }
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // savedVolume holds the music level read in onCreate, or the one ringFromMedia or
        // audioPlayer saved later, so the level found before the screen changed it is restored.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending timer messages, including the self-repeating 2, so the handler stops
        // updating views of the finished activity.
        timerHandler.removeCallbacksAndMessages(null);
        if (timerThread != null) {
            // Interrupting makes the sleep throw, which breaks the loop.
            timerThread.interrupt();
        }
    }
}
