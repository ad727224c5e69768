/*
 * Shows a simulated incoming call screen and plays it out. onCreate reads callSource from the
 * intent extra "isFrom" and loads the caller's name, number and image from the "file" preferences,
 * using keys chosen by whether callSource is "Custom" or "Celeb". onStart then rings with either
 * the system default ringtone or a stored audio file. Answering, by the swipe button or
 * reciveCall, silences the ring, swaps in the in-call views, starts the stopwatch through
 * timerHandler and plays the stored call audio. Declining or ending opens MainActivity and
 * finishes. mediaPlayer, ringtone, audioManager and savedVolume are shared by these steps, so
 * onCreate must run before the other callbacks.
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
import androidx.appcompat.widget.AppCompatButton;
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

public class ActivityThemeSonyIt25i extends AppCompatActivity {

    /**
     * Value of the "isFrom" extra. It picks the preference keys every method reads, and only
     * "Custom" and "Celeb" are handled.
     */
    public String callSource;

    public SwipeButton swipeButton;

    public LinearLayout answerLayout;
    public ImageView avatarImage;
    public ImageView defaultAvatar;

    public ImageView rejectImage;

    /**
     * Created and started by answer, so each answer replaces this reference with a new thread.
     */
    public CallTimerThread callTimerThread;

    /**
     * The thread onCreate runs on, captured there so CallTimerThread can poll whether it is alive.
     */
    public Thread mainThread;

    public TextView endCallButton;
    public AppCompatButton slideButton;

    public View centerView;

    /**
     * Chooses the stream restartPlayback uses: true gives STREAM_VOICE_CALL, false gives
     * STREAM_MUSIC. It starts false.
     */
    public Boolean speakerOn = false;

    public String mediaPath;
    public SharedPreferences prefs;

    /**
     * Set only when onStart falls back to the default system ringtone, and otherwise stays null.
     */
    public Ringtone ringtone;
    public String audioPath, ringPath;

    public String dataSourcePath;
    public String stopRingPath;

    public String callerName, callerNumber, callerImage;
    public TextView nameText, phoneText, incomingText;

    public LinearLayout messageLayout;

    public AudioManager audioManager;
    /**
     * Music-stream volume captured before it is raised to maximum. It is written back by answer,
     * onStop and RingtoneCompletionListener, and each call to audioPlayer or ringFromMedia
     * captures it again.
     */
    public int savedVolume;

    public final Stopwatch stopwatch = new Stopwatch();

    public MediaPlayer mediaPlayer;

    /**
     * Set by answer, after which onStart skips ringing, so returning to the activity after
     * answering does not ring again.
     */
    public boolean callAnswered;


    /**
     * Built with no looper argument, so it handles messages on the thread that constructs the
     * activity, which lets it update incomingText. Message 0 starts timing, 2 refreshes the
     * display and 1 stops it.
     */
    public final Handler timerHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case  0:
                    stopwatch.start();//start the stopwatch here.
                    timerHandler.sendEmptyMessage(2); //for triggering tick-tick

                    break;

                case  2:
                    // Replaces the incoming-call label with the stopwatch's elapsed minutes and
                    // seconds.
                    incomingText.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                    // The tick reposts itself every 100 ms, so the text refreshes ten times a
                    // second until message 1 arrives or onDestroy clears the queue.
                    timerHandler.sendEmptyMessageDelayed(2 ,100L);

                    break;

                case  1:
                    // Pending ticks are removed before the stopwatch stops, so no queued refresh
                    // runs after the final value is written.
                    timerHandler.removeMessages(2);
                    stopwatch.stop();

                    incomingText.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());

                    break;
            }

        }

    };

            /**
             * Wakes once a second and ends once mainThread is no longer alive. An interrupt, as
             * sent by onDestroy, ends the loop without any output.
             */
            public  final class CallTimerThread extends Thread {
        public final void run() {
            try {

                // Reads the callTimerThread field, which answer assigns before calling start, so
                // the field is set by the time run executes.
                Log.v("NewMyThread", callTimerThread.getName());

                while (true) {

                    sleep(1000L);

                    if (!mainThread.isAlive()) {
                        break;
                    }

                    // Posts one TickRunnable to the UI thread for each second that passes while
                    // mainThread is alive.
                    runOnUiThread(new TickRunnable());
                }
            } catch (InterruptedException ignored) {
            }

        }

        public final class TickRunnable implements Runnable {
            public final void run() {
            }
        }
    }

    /**
     * Takes a View, the form a click callback has; the view itself is not used.
     */
    public void reciveCall(View view)
    {
        answer();

    }

    public void rejectCall(View view)
    {
        decline();
    }

    /**
     * Both branches flip the flag and then rebuild the player at the current position.
     * restartPlayback runs after the flip, so it picks the stream from the flag's new value.
     */
    public void OnClickSpeaker(View view) {

        // With no player there is nothing to reroute, for example before a file has played or
        // after audioPlayer failed and cleared the field.
        if (mediaPlayer == null) return;
        if (speakerOn) {
            mediaPlayer.pause();

            // The position is read before stop and release, because a released player can no
            // longer report it.
            int resumePosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();

            speakerOn = false;

            restartPlayback(resumePosition);
        } else {
            mediaPlayer.pause();

            int resumePosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();

            speakerOn = true;

            restartPlayback(resumePosition);
        }


    }

        /**
         * Creates a new player on the stream chosen by speakerOn, loads mediaPath, seeks to
         * resumePosition in milliseconds and starts it. If playback was at 12000 ms, the new
         * player resumes 12 seconds in. Any failure is printed, and mediaPlayer is left holding
         * the new player.
         */
        public final void restartPlayback(final int resumePosition) {
            mediaPlayer = new MediaPlayer();
            try {

                if(speakerOn){
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                }else{
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                }
                mediaPlayer.setDataSource(mediaPath);
                mediaPlayer.prepare();
                mediaPlayer.seekTo(resumePosition);
                mediaPlayer.start();

            } catch (Exception e) {
                e.printStackTrace();

            }

        }

        /**
         * Attached only by ringFromMedia, so it fires only when a file-based ring finishes.
         */
        public final class RingtoneCompletionListener implements MediaPlayer.OnCompletionListener {
            public final void onCompletion(MediaPlayer mp) {

                /* Restore the saved music volume once the ringtone has finished. */
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume,0);
            }
        }

    /**
     * Stores media in mediaPath, but the player's source is read again from the "audio" or
     * "audioCeleb" preference. On any exception the player is released and set to null, so
     * OnClickSpeaker and onStop skip it.
     */
    public void audioPlayer(String media) {

        mediaPath = media;
        System.out.println("p===" + media);
        mediaPlayer = new MediaPlayer();
        try {

            audioManager =
                    (AudioManager) getSystemService(
                            Context.AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Flags of 0 change the volume without showing the system volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    audioManager.getStreamMaxVolume(
                            AudioManager.STREAM_MUSIC),0);
            mediaPlayer.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
            );

            SongModel song = new SongModel();
            // For any other callSource, dataSourcePath keeps whatever value it held before.
            if (callSource.equals("Custom")) {
                dataSourcePath = prefs.getString("audio", "");
            } else if (callSource.equals("Celeb")) {
                dataSourcePath = prefs.getString("audioCeleb", "");
            }
            mediaPlayer.setDataSource("file://" + dataSourcePath);
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    /**
     * Rearranges the views into the in-call layout, starts timing, stops the ring by the same
     * route onStart chose to start it, then plays the call audio and starts CallTimerThread.
     */
    public void answer() {
        callAnswered = true;
        answerLayout.setVisibility(View.VISIBLE);
        slideButton.setVisibility(View.GONE);
        endCallButton.setVisibility(View.VISIBLE);
        defaultAvatar.setVisibility(View.GONE);
        messageLayout.setVisibility(View.GONE);
        rejectImage.setVisibility(View.GONE);


        messageLayout.setVisibility(View.GONE);
        swipeButton.setVisibility(View.GONE);

        // Message 0 starts the stopwatch and the repeating tick.
        timerHandler.sendEmptyMessage(0);
        endCallButton.setVisibility(View.VISIBLE);


        if (callSource.equals("Custom")) {

            // An empty ring preference means onStart played the system ringtone, so that is what
            // gets stopped. Otherwise the ring is a file in mediaPlayer, and the volume is
            // restored before that player is stopped.
            if (prefs.getString("ring", "").equals("")) {
                if (ringtone != null) ringtone.stop();

            } else {
                audioManager =
                        (AudioManager) getSystemService(
                                Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume,0);
                if (mediaPlayer != null) {
                    // Released but still referenced; audioPlayer assigns a new player just below.
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        } else if (callSource.equals("Celeb")) {
            if (prefs.getString("ringCeleb", "").equals("")) {
                if (ringtone != null) ringtone.stop();

            } else {
                audioManager =
                        (AudioManager) getSystemService(
                                Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume,0);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        }


        // audioPlayer captures savedVolume again here, after the ring branch above has restored
        // it, so the value it saves is the volume from before ringing.
        if (callSource.equals("Custom")) {
            audioPlayer(prefs.getString("audio", ""));
            audioPath = prefs.getString("audio", "");

        } else if (callSource.equals("Celeb")) {
            audioPlayer(prefs.getString("audioCeleb", ""));
            audioPath = prefs.getString("audioCeleb", "");

        }
        System.out.println("a===" + audioPath);

        // A new thread is made on every answer, because a Thread can only be started once.
        callTimerThread = new CallTimerThread();

        callTimerThread.start();
    }

    /**
     * Left empty so the back button cannot leave the screen; the call ends only through decline or
     * endCall.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Stops only the system ringtone. A file-based ring is stopped, and the volume restored, by
     * onStop when the activity leaves view after finish.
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

        // MainActivity is started before finish so the user lands there rather than on whatever
        // was below this activity.
        startActivity(new Intent(ActivityThemeSonyIt25i.this,
                MainActivity.class));
        finish();
    }

    /**
     * Does nothing to the audio directly; onStop releases a playing player and restores the volume
     * once the activity stops.
     */
    public void endCall(View view) {
        startActivity(new Intent(ActivityThemeSonyIt25i.this,
                MainActivity.class));
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_sony_lt25i);

        avatarImage = findViewById(R.id.imgAvatar);
        defaultAvatar = findViewById(R.id.imgAvatarDef);

        centerView = findViewById(R.id.view_center);

        swipeButton = findViewById(R.id.swipe_btn);
        rejectImage = findViewById(R.id.imgReject);

        answerLayout = findViewById(R.id.layoutAnswer);
        LinearLayout layoutSpeaker = findViewById(R.id.layoutSpeaker);
        ImageView imgSpeaker = findViewById(R.id.imgSpeaker);
        slideButton = findViewById(R.id.swButton);


        RelativeLayout incomingLayout = findViewById(R.id.layoutIncoming);
        ImageView icIncomingCall = findViewById(R.id.icIncomingCall);
        incomingText = findViewById(R.id.txtIncoming);
        Chronometer chronometer = findViewById(R.id.chronometer);
        ImageView imgOption = findViewById(R.id.imgOption);

        nameText = findViewById(R.id.txtNameOrPhone);
        phoneText = findViewById(R.id.txtSubPhone);
        messageLayout = findViewById(R.id.layoutMessage);
        endCallButton = findViewById(R.id.btnEndCall);
        // Must be set before onStart, onStop and answer run, because each one branches on it.
        callSource = getIntent().getStringExtra("isFrom");
        System.out.println("isFromAsus===" + callSource);
        prefs = getSharedPreferences("file", Context.MODE_PRIVATE);
        SharedPreferences pref = getSharedPreferences("prank_pref",
                Context.MODE_PRIVATE);
        SharedPrefHelper sharedPrefHelper = new SharedPrefHelper(this);

        // onCreate runs on the UI thread, so this captures and renames that thread for
        // CallTimerThread to watch.
        mainThread = Thread.currentThread();
        mainThread.setName("Main Thread");


        if (callSource.equals("Custom")) {
            callerName = prefs.getString("name", "");
            callerNumber = prefs.getString("number", "");
            callerImage = prefs.getString("image", "");

        } else if (callSource.equals("Celeb")) {
            callerName = prefs.getString("celebName", "");
            callerNumber = prefs.getString("celebNumber", "");
            callerImage = prefs.getString("celebImage", "");

        }

        // An empty image preference is replaced by a fixed resource URI, so Picasso always has
        // something to load.
        if (callerImage.length() == 0) {
            callerImage = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231183";
        }

        if (callerImage != null) {

            Picasso.with(this).load(callerImage).into(avatarImage);

            // Paths containing "/Image-Caller" are loaded only into avatarImage; any other path is
            // also loaded into an AvatarTarget built on this activity.
            if (!callerImage.contains("/Image-Caller")) {
                Picasso.with(this).load(callerImage).into(avatarImage);

                Picasso.with(this).load(callerImage).into(new AvatarTarget(this));
            }
        }

        nameText.setText(callerName);
        phoneText.setText(callerNumber);

        swipeButton = findViewById(R.id.swipe_btn);
        // The callback calls answer for every state change, whether active is true or false.
        swipeButton.setOnStateChangeListener(new OnStateChangeListener() {
            @Override
            public final void onStateChange(boolean active) {
                answer();
            }
        });

        // A left swipe on the reject image declines the call.
        rejectImage.setOnTouchListener(new OnSwipeTouchListener(this) {
            public final void onSwipeLeft() {
                super.onSwipeLeft();
                decline();
            }
        });

        // Captures the volume here so onStop has a value to write back even when the ring never
        // raised it.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Runs on every start until the call is answered, so the ringing restarts each time the
     * unanswered activity returns to view. It uses the default system ringtone when the ring
     * preference for callSource is empty, and the stored file otherwise.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (callAnswered) return;


        try {
            if (callSource.equals("Celeb")) {
                this.ringPath = prefs.getString("ringCeleb", "");
            } else if (callSource.equals("Custom")) {
                this.ringPath = prefs.getString("ring", "");
            }
            System.out.println("path===" + ringPath);
            // An empty path selects the default system ringtone; any other value is treated as a
            // file path.
            if (this.ringPath.equals("")) {
                System.out.println("path===" + ringPath);
                this.ringtone = RingtoneManager.getRingtone(getApplicationContext(),
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                this.ringtone.play();
            } else {
                ringFromMedia(ringPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Saves the music stream's volume and raises the music stream to its maximum. The completion
     * listener and onStop write the saved value back to the music stream.
     */
    public void ringFromMedia(String media) {

        mediaPath = media;
        mediaPlayer = new MediaPlayer();
        try {

            audioManager =
                    (AudioManager) getSystemService(
                            Context.AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    audioManager.getStreamMaxVolume(
                            AudioManager.STREAM_MUSIC),0);
            mediaPlayer.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
            );


            SongModel song = new SongModel();
            if (callSource.equals("Celeb")) {
                dataSourcePath = prefs.getString("ringCeleb", "");
            } else if (callSource.equals("Custom")) {
                dataSourcePath = prefs.getString("ring", "");
            }

            mediaPlayer.setDataSource("file://" + dataSourcePath);
            mediaPlayer.prepare();
            mediaPlayer.start();


            // The listener is attached after start, so it restores the volume once this ring file
            // finishes playing.
            mediaPlayer.setOnCompletionListener(new RingtoneCompletionListener());

        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    /**
     * Palette.generate works on the calling thread, so the palette is returned ready to use, at
     * the cost of blocking that thread.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        Palette p = Palette.from(bitmap).generate();
        return p;
    }

    @Override
    public void onStop() {
        super.onStop();

        // The ring preference is read again here to decide whether a system ringtone or a file was
        // used.
        if (callSource.equals("Celeb")) {
            stopRingPath = prefs.getString("ringCeleb", "");
        } else if (callSource.equals("Custom")) {
            stopRingPath = prefs.getString("ring", "");
        }

        if (ringtone != null) {
            if (stopRingPath.equals(""))
                ringtone.stop();
        }


        if (mediaPlayer != null) {
            try {
                // Only a player that is playing is stopped, released and cleared. An
                // IllegalStateException from calling isPlaying on an already released player is
                // caught and printed.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        /* Restore the previously saved music volume. */
        audioManager =
                (AudioManager) getSystemService(
                        Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume,0);

    }


    @Override
    public void onResume() {
        super.onResume();



    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every pending message, including the self-reposting tick, so the handler stops
        // updating views after destroy.
        timerHandler.removeCallbacksAndMessages(null);
        if (callTimerThread != null) {
            callTimerThread.interrupt();
        }
    }

}
