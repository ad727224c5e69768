/*
 * Shows a fake incoming-call screen. The "isFrom" extra ("Custom" or "Celeb") chooses which keys
 * in the "file" preferences supply the caller name, number, avatar, ring path and answered-call
 * audio path. onCreate binds the views and swipe listeners, and onStart starts the ring: the
 * default ringtone when the stored path is empty, otherwise a MediaPlayer file. Answering stops
 * the ring, plays the stored audio, and starts the timer handler and a background thread, while
 * decline and endCall open MainActivity and finish. mediaPlayer, audioManager and savedVolume are
 * shared by the ring, the answered audio, the speaker toggle and onStop, which writes savedVolume
 * back to the music stream.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import jallenix.fakecallerid.fakecall.prankcall.OnSwipeTouchListener;
import jallenix.fakecallerid.fakecall.prankcall.R;
import jallenix.fakecallerid.fakecall.prankcall.SharedPrefHelper;
import jallenix.fakecallerid.fakecall.prankcall.Stopwatch;
import jallenix.fakecallerid.fakecall.prankcall.model.SongModel;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import unnamed.AvatarTarget6;

public class ActivityThemeSSs9 extends AppCompatActivity {

    /**
     * The one player shared by the file ring, the answered-call audio and the speaker toggle. Each
     * setup replaces the reference, and it becomes null after a failed setup in audioPlayer or
     * ringFromMedia, or after onStop stops a playing player.
     */
    public MediaPlayer mediaPlayer;
    /**
     * callType holds the "isFrom" extra and has equals called on it throughout, so it must be
     * non-null. mediaPath is the bare path that resumeAt reloads; whichever of audioPlayer or
     * ringFromMedia ran last sets it.
     */
    public String callType, ringPath, mediaPath;
    public String callerName, callerNumber, callerImage;
    public SharedPreferences prefs;
    public LinearLayout answerLayout;
    public TextView incomingText, nameText, phoneText, tvRejectWithMsg;
    public View centerView;
    public ImageView btnAnswer, btnReject;
    public CircleImageView imgAvatar;
    public RelativeLayout hiddenLayout1, hiddenLayout2;
    /**
     * Boxed flag read by resumeAt: true selects STREAM_VOICE_CALL, false selects STREAM_MUSIC.
     */
    public Boolean speakerOn = false;
    public SharedPrefHelper sharedPrefHelper;
    /**
     * Started only through message 0 and stopped only through message 1 of timerHandler.
     */
    public final Stopwatch callTimer = new Stopwatch();
    public final TimerHandler timerHandler = new TimerHandler();
    public Ringtone ringtone;
    /**
     * Music level to restore. Example, at level 5 of 15: ringFromMedia saves 5 and sets 15, answer
     * writes 5 back, audioPlayer saves 5 again and sets 15, and onStop finally writes 5. Without a
     * ring file, the value read in onCreate stands until audioPlayer runs.
     */
    public int savedVolume;
    public String ringPathOnStop;
    public AudioManager audioManager;
    /**
     * The UI thread, captured in onCreate; CallTimerThread checks whether it is alive after each
     * one-second sleep.
     */
    public Thread mainThread;
    public CallTimerThread callTimerThread;
    public String audioPath, audioSourcePath;
    public ImageView imgarrowRight, imgarrowLeft;
    /**
     * Set by answer and never cleared, so onStart no longer restarts the ring once the call is
     * answered.
     */
    public boolean callAnswered;


    /**
     * Toggles the speaker by rebuilding the player rather than rerouting it. The current one is
     * paused, its position is read, and it is stopped and released. The flag then flips, and
     * resumeAt creates a new player at that position on the stream the flag selects. It does
     * nothing when no player exists.
     */
    public void OnClickSpeaker(View view) {
        if (mediaPlayer == null) return;
        if (speakerOn == true) {
            mediaPlayer.pause();
            // The position is read before stop() and release(), because a released player can no
            // longer report it. This method assumes mediaPlayer is prepared.
            int currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            // The flag is flipped first, so resumeAt reads the new value.
            speakerOn = false;
            resumeAt(currentPosition);
        } else {


            // Same sequence as the branch above, but speakerOn becomes true, so resumeAt selects
            // STREAM_VOICE_CALL.
            mediaPlayer.pause();
            int currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();

            speakerOn = true;

            resumeAt(currentPosition);
        }
    }

    public void answer() {
        callAnswered = true;
        // Swaps the incoming controls for the in-call layout. The swipe buttons, arrows,
        // reject-with-message text and both extra layouts are hidden.
        answerLayout.setVisibility(View.VISIBLE);
        btnAnswer.setVisibility(View.GONE);
        btnReject.setVisibility(View.GONE);
        imgarrowLeft.setVisibility(View.GONE);
        imgarrowRight.setVisibility(View.GONE);
        tvRejectWithMsg.setVisibility(View.GONE);
        hiddenLayout1.setVisibility(View.GONE);
        hiddenLayout2.setVisibility(View.GONE);
        // Message 0 starts callTimer and begins the 100 ms refresh loop in TimerHandler.
        this.timerHandler.sendEmptyMessage(0);

        // Stops whichever ring onStart chose for this type. An empty stored path means the default
        // ringtone. Otherwise the file player is stopped and released, after the music volume is
        // first written back to the level saved before ringing.
        if (callType.equals("Custom")) {
            if (prefs.getString("ring", "").equals("")) {
                if (ringtone != null) ringtone.stop();
            } else {
                audioManager = (AudioManager)
                        this.getSystemService(Context.AUDIO_SERVICE);
                // savedVolume here holds the level ringFromMedia read from STREAM_MUSIC, and it is
                // written back to STREAM_MUSIC.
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
                audioManager = (AudioManager)
                        this.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        }


        // Plays the answered-call audio for the same type. audioPlayer rereads the same key for
        // its data source, so the argument here only becomes mediaPath.
        if (callType.equals("Custom")) {
            audioPlayer(prefs.getString("audio", ""));
            audioPath = prefs.getString("audio", "");

        } else if (callType.equals("Celeb")) {
            audioPlayer(prefs.getString("audioCeleb", ""));
            audioPath = prefs.getString("audioCeleb", "");

        }
        System.out.println("a===" + audioPath);
        // A new thread is created on each call. onDestroy interrupts only the one this field holds
        // last.
        this.callTimerThread = new CallTimerThread();
        this.callTimerThread.start();
    }

    /**
     * Saves the current music volume, then raises music to its maximum before playing. onStop
     * writes savedVolume back. If any step throws, the exception is printed and the player is
     * released and cleared, and the volume may already be at maximum.
     */
    public void audioPlayer(String path) {


        //set up MediaPlayer
        mediaPath = path;
        System.out.println("p===" + path);
        mediaPlayer = new MediaPlayer();

        try {
            audioManager = (AudioManager)
                    this.getSystemService(Context.AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());

            // Selects the audio key again from callType, so the source always matches the type
            // whatever path was passed in.
            new SongModel();
            if (callType.equals("Custom")) {
                audioSourcePath = prefs.getString("audio", "");
            } else if (callType.equals("Celeb")) {
                audioSourcePath = prefs.getString("audioCeleb", "");
            }

            mediaPlayer.setDataSource("file://" + audioSourcePath);

            // prepare is synchronous and blocks the UI thread until the file is ready. A missing
            // or unreadable file throws into the catch below.
            mediaPlayer.prepare();

            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Creates a fresh player on the stream chosen by speakerOn, loads mediaPath, prepares it
     * synchronously and seeks before start, so playback continues from the old position. Example:
     * a position of 12000 gives seekTo(12000), and audio resumes 12 seconds in. Failures are only
     * printed, and the unprepared player stays in mediaPlayer.
     */
    public final void resumeAt(int currentPosition) {

        //set up MediaPlayer
        mediaPlayer = new MediaPlayer();
        try {
            if (speakerOn == true) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }


            mediaPlayer.setDataSource(mediaPath);

            mediaPlayer.prepare();
            mediaPlayer.seekTo(currentPosition);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops only the default ringtone and only when the stored ring path is empty. A playing file
     * ring is stopped later by onStop, once MainActivity covers this screen and finish runs.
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
     * Leaves the same way as decline but stops nothing directly. Playback and volume are handled
     * by onStop.
     */
    public void endCall(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_ss_s9);

        RelativeLayout mainLayout = findViewById(R.id.layout_background);

        LinearLayout incomingCallLayout = findViewById(R.id.layout_incoming);
        centerView = findViewById(R.id.view_center);
        RelativeLayout topLayout = findViewById(R.id.layout_top);
        incomingText = findViewById(R.id.tv_incoming);
        Chronometer timerText = findViewById(R.id.chronometer);

        LinearLayout callerInfoLayout = findViewById(R.id.layout_info_caller);
        imgAvatar = findViewById(R.id.imgAvatar);
        nameText = findViewById(R.id.txtNameOrPhone);
        TextView typePhoneText = findViewById(R.id.tv_type_phone);
        phoneText = findViewById(R.id.txtPhone);

        RelativeLayout bottomLayout = findViewById(R.id.layout_bottom);

        btnAnswer = findViewById(R.id.iv_answer);
        ImageView btnAnswerAnim = findViewById(R.id.iv_anim_answer);
        btnReject = findViewById(R.id.iv_reject);
        ImageView btnRejectAnim = findViewById(R.id.iv_anim_end);
        tvRejectWithMsg = findViewById(R.id.tv_reject_with_msg);
        answerLayout = findViewById(R.id.layout_answer_call);
        LinearLayout volumeLayout = findViewById(R.id.layout_volume);
        ImageView imgSpeaker = findViewById(R.id.imgSpeaker);
        ImageView btnEndCall = findViewById(R.id.btnEndCall);
        RelativeLayout rl = findViewById(R.id.rl);
        PulsatorLayout pulsator = findViewById(R.id.pulsator);
        imgarrowRight = findViewById(R.id.imgarrowRight);
        imgarrowLeft = findViewById(R.id.imgarrowLeft);
        PulsatorLayout pulsator2 = findViewById(R.id.pulsator2);
        ImageView btnRejectAnim1 = findViewById(R.id.iv_anim_reject);
        hiddenLayout1 = findViewById(R.id.rl1);
        hiddenLayout2 = findViewById(R.id.rl2);

        // Expects "Custom" or "Celeb". With any other value the three caller fields stay null, and
        // the length check below throws.
        callType = getIntent().getStringExtra("isFrom");
        System.out.println("isFromAsus===" + callType);
        prefs = getSharedPreferences("file", MODE_PRIVATE);

        getSharedPreferences("prank_pref", MODE_PRIVATE);
        sharedPrefHelper = new SharedPrefHelper(this);
        // Kept so CallTimerThread can end once this thread dies. The rename only changes the name
        // the thread reports.
        mainThread = Thread.currentThread();
        mainThread.setName("Main Thread");

        if (callType.equals("Custom")) {
            callerName = prefs.getString("name", "");
            callerNumber = prefs.getString("number", "");
            callerImage = prefs.getString("image", "");
        } else if (callType.equals("Celeb")) {
            callerName = prefs.getString("celebName", "");
            callerNumber = prefs.getString("celebNumber", "");
            callerImage = prefs.getString("celebImage", "");
        }
        // An empty stored image is replaced by an android.resource URI inside this app's package,
        // so Picasso always gets a loadable string.
        if (callerImage.length() == 0) {
            // Default avatar drawable
            callerImage = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        }
        if (callerImage != null){
            Picasso.with(ActivityThemeSSs9.this).load(callerImage).into(imgAvatar);

            // A path containing "/Image-Caller" gets only the single load above. Any other path is
            // loaded again into imgAvatar, and once more into an AvatarTarget6 built on this
            // activity.
            if (!callerImage.contains("/Image-Caller")) {
                Picasso.with(ActivityThemeSSs9.this).load(callerImage).into(imgAvatar);
                Picasso.with(ActivityThemeSSs9.this).load(callerImage).into(new AvatarTarget6(ActivityThemeSSs9.this));
            }
        }
        nameText.setText(callerName);
        // The country string from SharedPrefHelper is lowercased, so getString must not return
        // null here.
        phoneText.setText(callerNumber + " | " + sharedPrefHelper.getString("country").toLowerCase());
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.left_to_right);

        Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.right_to_left);

        imgarrowRight.startAnimation(animation);
        imgarrowLeft.startAnimation(animation1);


        // A right swipe on the answer button answers, and a left swipe on the reject button
        // declines. reciveCall and rejectCall offer click paths to the same two methods.
        btnAnswer.setOnTouchListener(new OnSwipeTouchListener(ActivityThemeSSs9.this) {

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                answer();

            }

        });

        btnReject.setOnTouchListener(new OnSwipeTouchListener(ActivityThemeSSs9.this) {

            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                decline();
            }

        });


        // Baseline level, so onStop restores a real value even when no file player ever ran.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Runs on every start until the call is answered, so the ring restarts whenever the unanswered
     * screen returns to the foreground. An empty path selects the default ringtone; otherwise the
     * file is played.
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
            if (ringPath.equals("")) {
                System.out.println("path===" + ringPath);
                // The default ringtone plays without any volume change. Any failure here is
                // printed and the screen stays without a ring.
                ringtone = RingtoneManager.getRingtone(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                ringtone.play();
            } else {
                ringFromMedia(ringPath);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs whenever the screen leaves view, including after decline or endCall. It stops the
     * default ringtone only when the stored ring path is empty. It stops and releases the player
     * only while it is playing. It always writes savedVolume back to the music stream.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (callType.equals("Celeb")) {
            ringPathOnStop = prefs.getString("ringCeleb", "");
        } else if (callType.equals("Custom")) {
            ringPathOnStop = prefs.getString("ring", "");
        }
        if (ringtone != null && ringPathOnStop.equals("")) {
            ringtone.stop();
        }

        if (mediaPlayer != null) {
            try {
                // A paused or finished player is left in place. Calling isPlaying on a player that
                // answer already released throws IllegalStateException, which the catch absorbs.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        audioManager = (AudioManager)
                this.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);

    }

    /**
     * Saves the music volume, then sets music to its maximum. The ring file plays on the music
     * stream at that level. RestoreVolumeListener writes savedVolume back when playback
     * completes.
     */
    public void ringFromMedia(String path) {
        //set up MediaPlayer
        mediaPath = path;
        mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager)
                    this.getSystemService(Context.AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());

            new SongModel();
            if (callType.equals("Celeb")) {
                audioSourcePath = prefs.getString("ringCeleb", "");
            } else if (callType.equals("Custom")) {
                audioSourcePath = prefs.getString("ring", "");
            }

            mediaPlayer.setDataSource("file://" + audioSourcePath);

            mediaPlayer.prepare();

            mediaPlayer.start();
            // The listener is attached after start. If the ring file ends on its own, the volume
            // is restored at once instead of waiting for answer or onStop.
            mediaPlayer.setOnCompletionListener(new RestoreVolumeListener());
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Builds the palette synchronously, so the calling thread blocks while the whole bitmap is
     * analysed.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        Palette p = Palette.from(bitmap).generate();
        return p;
    }

    /**
     * Empty override, so the back key neither finishes this screen nor reaches the default
     * handling.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void reciveCall(View view) {
        answer();
    }

    public void rejectCall(View view) {
        decline();
    }

    // Message 0 starts the call timer, 1 stops it, 2 refreshes the shown time.
    private final class TimerHandler extends Handler {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0:
                    ActivityThemeSSs9.this.callTimer.start();
                    ActivityThemeSSs9.this.timerHandler.sendEmptyMessage(2);
                    return;
                case 1:
                    ActivityThemeSSs9.this.timerHandler.removeMessages(2);
                    ActivityThemeSSs9.this.callTimer.stop();
                    // Pending refresh messages are removed before the final time is written, so a
                    // queued message 2 cannot show a later value afterwards.
                    ActivityThemeSSs9.this.incomingText.setText(ActivityThemeSSs9.this.callTimer.getElapsedTimeMin() + " : " + ActivityThemeSSs9.this.callTimer.getElapsedTimeSecs());
                    return;
                case 2:
                    // Shows minutes and seconds joined by " : ", using the values exactly as
                    // Stopwatch returns them.
                    ActivityThemeSSs9.this.incomingText.setText(ActivityThemeSSs9.this.callTimer.getElapsedTimeMin() + " : " + ActivityThemeSSs9.this.callTimer.getElapsedTimeSecs());
                    // Re-posts itself every 100 ms, so the shown time refreshes about ten times a
                    // second until message 1 arrives or onDestroy clears the queue.
                    ActivityThemeSSs9.this.timerHandler.sendEmptyMessageDelayed(2, 100);
                    return;
                default:
            }

        }
    }

    /**
     * Wakes once a second and posts an empty UI runnable. It ends when the thread saved as
     * mainThread is no longer alive, or when it is interrupted, as onDestroy does.
     */
    public final class CallTimerThread extends Thread {
        @Override
        public final void run() {
            try {
                // callTimerThread is assigned in answer before start is called, so the outer field
                // is already set when this line runs.
                Log.v("NewMyThread", callTimerThread.getName());
                // Loops until the saved UI thread dies. An interrupt during sleep lands in the
                // empty catch and ends the thread.
                while (true) {
                    Thread.sleep(1000L);
                    if (!mainThread.isAlive()) {
                        return;
                    }
                    // Posts a runnable whose run method has an empty body, once per second.
                    runOnUiThread(new UiTickRunnable());
                }
            } catch (InterruptedException e) {
            }
        }

        public final class UiTickRunnable implements Runnable {
            @Override
            public final void run() {

            }
        }
    }


    /**
     * Reads the outer audioManager and savedVolume when playback completes, so it restores
     * whatever level savedVolume holds at that moment.
     */
    public final class RestoreVolumeListener implements MediaPlayer.OnCompletionListener {
        @Override
        public final void onCompletion(final MediaPlayer mp) {


            // Restore volume

            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);

        }
    }

    /**
     * Clearing every pending message ends the 100 ms self-reposting refresh loop, which would
     * otherwise keep running after the activity is gone. Interrupting the thread wakes it from
     * sleep so it exits.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timerHandler.removeCallbacksAndMessages(null);
        if (callTimerThread != null) {
            callTimerThread.interrupt();
        }
    }
}
