/*
 * Shows a simulated incoming-call screen whose caller name, number, picture, ring sound and
 * answered-call audio come from the "file" SharedPreferences. The "isFrom" intent extra picks the
 * key set: "Custom" reads plain keys such as "ring" and "audio", and "Celeb" reads keys such as
 * "ringCeleb" and "audioCeleb". onCreate binds the views and fills in the caller, onStart starts
 * ringing, and swipes or click handlers lead to answer or decline. answer stops the ring, plays
 * the stored audio and starts the call timer. The shared mediaPlayer field is replaced by each
 * playback method, and savedVolume holds the music-stream level that answer, onStop and the
 * completion listener write back.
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import unnamed.CallerImageTarget;

/**
 * Activity for one themed call screen; almost every field is public and filled either in onCreate
 * or by the playback methods, so their values depend on which lifecycle steps have already run.
 */
public class ActivityThemeSSJ720f extends AppCompatActivity {
    public CircleImageView avatarImage;
    public TextView timeText;
    public ImageView answerButton;
    public ImageView rejectButton;
    public TextView nameText;
    public TextView phoneText;
    public TextView incomingText;
    public Chronometer chronometer;
    public RelativeLayout answerLayout;
    public Thread mainThread;
    public Ringtone ringtone;
    public MediaPlayer mediaPlayer;
    public SharedPrefHelper prefHelper;
    public SharedPreferences prefs;
    public RelativeLayout backgroundLayout;
    public AudioManager audioManager;
    /**
     * Music-stream level to restore. It is read in onCreate and read again by ringFromMedia and
     * audioPlayer each time they start, just before they raise the stream to its maximum.
     */
    public int savedVolume;
    public View view_center;
    public RelativeLayout bottomLayout;
    /**
     * Boxed flag read by playFromPosition to choose the voice-call or music stream; it starts
     * false, so the first speaker tap switches to the voice-call stream.
     */
    public Boolean speakerOn = false;
    public TimerThread timerThread;
    public Handler handler;
    /**
     * Set by answer so that onStart, which runs again whenever the screen returns to the
     * foreground, does not restart the ring after the call is taken.
     */
    public boolean callAnswered;
    public ImageView arrowRightImage;
    public ImageView arrowLeftImage;

    /**
     * Counts talk time from answer onward; stopwatchHandler drives it and shows its readings in
     * the chronometer.
     */
    public final Stopwatch stopwatch = new Stopwatch();
    public final StopwatchHandler stopwatchHandler = new StopwatchHandler();

    public String ringPath;
    /**
     * Path last handed to ringFromMedia or audioPlayer, without any prefix; playFromPosition
     * reuses it to rebuild the player.
     */
    public String mediaPath;
    public String audioPath;
    /**
     * Path actually given to the player; the playback methods read it again from prefs by
     * callSource instead of using their own argument.
     */
    public String audioSource;

    /**
     * Switches the speaker state and restarts the current clip at the same position on the other
     * stream. It does nothing when no player exists, for example after a failed prepare or after
     * onStop cleared it.
     */
    public void OnClickSpeaker(View view) {
        if (mediaPlayer == null) return;
        if (speakerOn) {
            speakerOn = false;
            mediaPlayer.pause();
            // The position has to be read before stop and release, because a released player can
            // no longer report it.
            int curPos = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            // speakerOn is flipped above before playFromPosition reads it, so the stream it picks
            // follows the new value.
            playFromPosition(curPos);
        }else {
            speakerOn = true;
            mediaPlayer.pause();
            int curPos = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            playFromPosition(curPos);
        }
    }

    public String callSource;
    public String stopRingPath;
    public String callerName;
    public String callerNumber;
    public String callerImage;

    /**
     * Runs on a right swipe of the answer button or through reciveCall. It swaps the ringing
     * controls for the in-call layout, starts the timer, ends the ring sound and starts the
     * answered-call audio.
     */
    public void answer() {
        callAnswered = true;
        answerLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        arrowLeftImage.setVisibility(View.GONE);
        arrowRightImage.setVisibility(View.GONE);
        // Message 0 starts the stopwatch and begins the 100 ms chronometer refresh loop.
        this.stopwatchHandler.sendEmptyMessage(0);
        if (callSource.equals("Custom")) {
            String path = prefs.getString("ring", "");

            // An empty ring path means onStart used the system Ringtone. Otherwise ringFromMedia
            // raised the music volume and owns mediaPlayer, so the volume is put back and that
            // player is stopped.
            if (path.equals("")) {
                if (ringtone != null) ringtone.stop();
            }else {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Restoring here before audioPlayer runs matters: audioPlayer captures savedVolume
                // again from the stream. With a user level of 7 and a maximum of 15, it captures 7
                // rather than 15, so onStop later restores 7.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                if (mediaPlayer !=null){
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        }else if (callSource.equals("Celeb")){
            String path = prefs.getString("ringCeleb", "");
            if (path.equals("")) {
                if (ringtone != null) ringtone.stop();
            }else {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                if (mediaPlayer !=null){
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        }

        // audioPlayer replaces mediaPlayer with a new player for the answered-call audio; any
        // other callSource value skips both branches and plays nothing.
        if (callSource.equals("Custom")) {
            String audioFile = prefs.getString("audio", "");
            audioPlayer(audioFile);
            audioPath = prefs.getString("audio", "");
        }else if (callSource.equals("Celeb")){
            String audioFile = prefs.getString("audioCeleb", "");
            audioPlayer(audioFile);
            audioPath = prefs.getString("audioCeleb", "");
        }

        System.out.println("a===" + audioPath);
        // A new TimerThread is started on each answer and stored in timerThread, which onDestroy
        // interrupts.
        timerThread = new TimerThread();
        timerThread.start();
    }

    /**
     * Handles three message codes: 0 starts the stopwatch, 1 stops it and shows the final time,
     * and 2 refreshes the display. Every message also shows the chronometer and hides the incoming
     * label. It binds to the looper of the thread that builds the activity.
     */
    public final class StopwatchHandler extends Handler {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ActivityThemeSSJ720f.this.chronometer.setVisibility(View.VISIBLE);
            ActivityThemeSSJ720f.this.incomingText.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    ActivityThemeSSJ720f.this.stopwatch.start();
                    ActivityThemeSSJ720f.this.stopwatchHandler.sendEmptyMessage(2);
                    break;
                case 1:
                    // Pending refreshes are removed first so a queued message 2 cannot overwrite
                    // the final reading.
                    ActivityThemeSSJ720f.this.stopwatchHandler.removeMessages(2);
                    ActivityThemeSSJ720f.this.stopwatch.stop();
                    // The elapsed minutes and seconds from Stopwatch are joined by " : ".
                    ActivityThemeSSJ720f.this.chronometer.setText(ActivityThemeSSJ720f.this.stopwatch.getElapsedTimeMin()+" : "+ActivityThemeSSJ720f.this.stopwatch.getElapsedTimeSecs());
                    break;
                case 2:
                    ActivityThemeSSJ720f.this.chronometer.setText(ActivityThemeSSJ720f.this.stopwatch.getElapsedTimeMin()+" : "+ActivityThemeSSJ720f.this.stopwatch.getElapsedTimeSecs());
                    // Reposts itself every 100 ms; the loop stops only on message 1 or when
                    // onDestroy clears the handler.
                    ActivityThemeSSJ720f.this.stopwatchHandler.sendEmptyMessageDelayed(2, 100);
            }
        }
    }

    /**
     * Background loop that wakes once a second and posts a runnable to the UI thread. It ends when
     * mainThread is no longer alive, or when an interrupt from onDestroy makes sleep throw, which
     * the catch turns into a return from run.
     */
    public final class TimerThread extends Thread {
        public void run() {
            try {
                // Reads the name through the timerThread field, which answer assigns before
                // calling start.
                Log.v("NewMyThread", timerThread.getName());
                while (true) {
                    //wait for 1 sec
                    Thread.sleep(1000);
                    //condition: exit when the main app thread stops
                    if (!mainThread.isAlive())
                        break;
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                        }
                    };
                    runOnUiThread(runnable);
                }
            } catch (InterruptedException e) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_ss_j720f);

        backgroundLayout = findViewById(R.id.layout_background);
        LinearLayout line1 = findViewById(R.id.layout_incoming);
        view_center = findViewById(R.id.view_center);
        RelativeLayout topLayout = findViewById(R.id.layout_top);
        incomingText = findViewById(R.id.tv_incoming);
        chronometer = findViewById(R.id.chronometer);
        LinearLayout line2 = findViewById(R.id.layout_info_caller);
        avatarImage = findViewById(R.id.imgAvatar);
        nameText = findViewById(R.id.txtNameOrPhone);
        TextView line2_phone = findViewById(R.id.tv_type_phone);
        phoneText = findViewById(R.id.txtPhone);
        bottomLayout = findViewById(R.id.layout_bottom);
        timeText = findViewById(R.id.txtTime);
        answerButton = findViewById(R.id.iv_answer);
        ImageView answerViewAnim = findViewById(R.id.iv_anim_answer);
        rejectButton = findViewById(R.id.iv_reject);
        ImageView rejectViewAnim = findViewById(R.id.iv_anim_end);
        TextView rejectWithMessage = findViewById(R.id.tv_reject_with_msg);
        answerLayout = findViewById(R.id.layout_answer_call);
        LinearLayout layoutVolume = findViewById(R.id.layout_volume);
        ImageView speakerButton = findViewById(R.id.imgSpeaker);
        ImageView endCall = findViewById(R.id.btnEndCall);
        RelativeLayout layout_arrow = findViewById(R.id.rl);
        arrowRightImage = findViewById(R.id.imgarrowRight);
        arrowLeftImage = findViewById(R.id.imgarrowLeft);

        // The "isFrom" extra must be present; each branch below compares it with equals, so a
        // missing extra throws on the first comparison.
        callSource = getIntent().getStringExtra("isFrom");
        System.out.println("isFromAsus===" + callSource);
        prefs = getSharedPreferences("file", Context.MODE_PRIVATE);
        getSharedPreferences("prank_pref", Context.MODE_PRIVATE);
        prefHelper = new SharedPrefHelper(this);
        // Recorded so that TimerThread can test whether this thread is still alive.
        mainThread = Thread.currentThread();
        mainThread.setName("Main Thread");

        // A value other than "Custom" or "Celeb" leaves callerImage null, and the length check
        // below would then throw.
        if (callSource.equals("Custom")) {
            callerName = prefs.getString("name", "");
            callerNumber = prefs.getString("number", "");
            callerImage = prefs.getString("image", "");
        }else if (callSource.equals("Celeb")){
            callerName = prefs.getString("celebName", "");
            callerNumber = prefs.getString("celebNumber", "");
            callerImage = prefs.getString("celebImage", "");
        }


        // An empty stored image falls back to a fixed android.resource URI inside this package.
        if (callerImage.length() == 0) {
            callerImage = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        }
        if (callerImage != null) {
            Picasso.with(this).load(callerImage).into(avatarImage);
            // Images whose path lacks "/Image-Caller" are also loaded into a CallerImageTarget
            // built with this activity.
            if (!callerImage.contains("/Image-Caller")) {
                Picasso.with(this).load(callerImage).into(avatarImage);
                Picasso.with(this).load(callerImage).into(new CallerImageTarget(this));
            }
        }


        nameText.setText(callerName);
        // The number and the lower-cased country from SharedPrefHelper are joined by " | ", for
        // example "12345 | us".
        phoneText.setText(callerNumber + " | " + prefHelper.getString("country").toLowerCase());

        Animation leftToRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_to_right);
        Animation rightToLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_to_left);
        arrowRightImage.startAnimation(leftToRight);
        arrowLeftImage.startAnimation(rightToLeft);

        // A right swipe on the answer button answers; the swipe detection itself lives in
        // OnSwipeTouchListener.
        answerButton.setOnTouchListener(new OnSwipeTouchListener(ActivityThemeSSJ720f.this) {
            public void onSwipeRight() {
                super.onSwipeRight();
                ActivityThemeSSJ720f.this.answer();
            }
        });
        // A left swipe on the reject button declines and returns to MainActivity.
        rejectButton.setOnTouchListener(new OnSwipeTouchListener(ActivityThemeSSJ720f.this) {
            public void onSwipeLeft() {
                super.onSwipeLeft();
                ActivityThemeSSJ720f.this.decline();
            }
        });

        // Created on the main thread, so the colour runnable runs there and may change views
        // directly.
        handler = new Handler();
        final List<Integer> colors = new ArrayList();
        colors.add(getResources().getColor(R.color.sj7bg1));
        colors.add(getResources().getColor(R.color.sj7bg2));
        final Random rand = new Random();
        // Picks one of the two background colours at random every 1000 ms. The runnable re-posts
        // itself, so it has no end condition of its own; onDestroy removes it.
        handler.postDelayed(new Runnable() {
            public void run() {
                // nextInt(2) yields 0 or 1 independently each time, so the same colour can be
                // picked twice in a row and the background then stays unchanged for that tick.
                int newColor = colors.get(rand.nextInt(colors.size()));
                System.out.println("color==" + newColor);
                ActivityThemeSSJ720f.this.backgroundLayout.setBackgroundColor(newColor);
                System.out.println("myHandler: here!");
                handler.postDelayed(this, 1000);
            }
        }, 1000);

        // "hh:mm aaa" gives 12-hour time with a marker, so 14:05 shows as "02:05 PM"; it is set
        // once and is not updated while the screen is open.
        final CharSequence text = DateFormat.format("hh:mm aaa", Calendar.getInstance().getTime());
        timeText.setText(text);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Captured here before any playback raises the stream, so onStop can restore a sensible
        // level even if no player ever started.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Builds the palette synchronously on the calling thread, which blocks until the whole bitmap
     * has been analysed.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        Palette p = Palette.from(bitmap).generate();
        return p;
    }

    /**
     * Click handler from the layout; does the same as a right swipe on the answer button.
     */
    public void reciveCall(View view) {
        answer();
    }

    /**
     * Click handler from the layout; does the same as a left swipe on the reject button.
     */
    public void rejectCall(View view) {
        decline();
    }

    /**
     * Stops the system ringtone only when no ring file is stored. A media-file ring is left to
     * onStop, which runs as the activity finishes after MainActivity is started.
     */
    public void decline() {
        if (callSource.equals("Custom")) {
            String path = prefs.getString("ring", "");
            if (path.equals("")) {
                if (ringtone != null) {
                    ringtone.stop();
                }
            }
        }else if (callSource.equals("Celeb")){
            String path = prefs.getString("ringCeleb", "");
            if (path.equals("")) {
                if (ringtone != null) {
                    ringtone.stop();
                }
            }
        }

        startActivity(new Intent(ActivityThemeSSJ720f.this, MainActivity.class));
        finish();
    }

    /**
     * Starts ringing each time the screen becomes visible until the call is answered. An empty
     * ring path plays the default system ringtone, and anything else goes through ringFromMedia.
     * Any exception is printed and the screen then stays silent.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (callAnswered) return;
        try {
            if (callSource.equals("Celeb")) {
                ringPath = prefs.getString("ringCeleb", "");
            }else if (callSource.equals("Custom")){
                ringPath = prefs.getString("ring", "");
            }
            System.out.println("path===" + ringPath);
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
    public void onResume() {
        super.onResume();
    }

    /**
     * Left empty so the back key does nothing; the screen closes only through a swipe or an
     * end-call or reject click.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Ends the sound when the screen leaves view. The system ringtone is stopped only when no ring
     * file is stored, and a media player is stopped and cleared only while it is playing. The
     * music stream is then always set back to savedVolume.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (callSource.equals("Celeb")) {
            stopRingPath = prefs.getString("ringCeleb", "");
        }else if (callSource.equals("Custom")){
            stopRingPath = prefs.getString("ring", "");
        }

        if (ringtone != null) {
            if (stopRingPath.equals("")) {
                ringtone.stop();
            }
        }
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
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
    }

    /**
     * Click handler for the in-call end button; returns to MainActivity and closes this screen.
     */
    public void endCall(View view) {
        startActivity(new Intent(ActivityThemeSSJ720f.this, MainActivity.class));
        finish();
    }

    public void ringFromMedia(String filePath) {
        this.mediaPath = filePath;
        this.mediaPlayer = new MediaPlayer();
        try {
            this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // savedVolume takes the music stream level here, and the music stream is raised to its
            // maximum. answer, onStop and the completion listener write savedVolume back to the
            // music stream.
            this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

            this.mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());

            new SongModel();
            if (callSource.equals("Celeb")) {
                audioSource = prefs.getString("ringCeleb", "");
            }else if (callSource.equals("Custom")){
                audioSource = prefs.getString("ring", "");
            }
            this.mediaPlayer.setDataSource("file://" + audioSource);
            this.mediaPlayer.prepare();
            this.mediaPlayer.start();

            // No looping is set, so the file plays once; the listener then writes savedVolume back
            // to the music stream.
            mediaPlayer.setOnCompletionListener(new VolumeRestoreListener());

        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Plays the answered-call audio the same way as ringFromMedia, using the "audio" or
     * "audioCeleb" key. It sets no completion listener, so the stream stays at maximum until
     * onStop restores it.
     */
    public void audioPlayer(final String filePath) {
        //set up MediaPlayer
        mediaPath = filePath;
        System.out.println("p===" + filePath);
        mediaPlayer = new MediaPlayer();

        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());

            SongModel song = new SongModel();
            if (callSource.equals("Custom")) {
                audioSource = prefs.getString("audio", "");
            }else if (callSource.equals("Celeb")){
                audioSource = prefs.getString("audioCeleb", "");
            }

            mediaPlayer.setDataSource("file://" + audioSource);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Writes savedVolume back to the music stream when the ring file reaches its end.
     */
    public final class VolumeRestoreListener implements MediaPlayer.OnCompletionListener {
        public void onCompletion(MediaPlayer mp) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
    }

    // Restarts playback from the given position on the call or music stream, depending on the speaker state
    public final void playFromPosition(int curPos) {
        mediaPlayer = new MediaPlayer();

        try {
            if (speakerOn) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.setDataSource(mediaPath);
            mediaPlayer.prepare();
            // The seek comes after prepare because a player only accepts seekTo once it is
            // prepared.
            mediaPlayer.seekTo(curPos);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopwatchHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        if (timerThread != null) {
            timerThread.interrupt();
        }
    }
}
