/*
 * Shows a simulated incoming-call screen. The "isFrom" extra picks either the Custom or the Celeb
 * set of keys in the "file" preferences, and those keys supply the caller's name, number and
 * avatar, the ringtone, and the audio played once the call is answered. onCreate binds the views
 * and loads the caller, and onStart rings. A right swipe or reciveCall leads to answer, which
 * stops the ringing, starts the on-screen timer through timerHandler and plays the call audio. A
 * left swipe, rejectCall or endCall returns to MainActivity. The fields mediaPlayer and
 * savedVolume are shared by ringing, call audio and the speaker toggle, so the user's music volume
 * can be restored after playback forces it to maximum.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.palette.graphics.Palette;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import jallenix.fakecallerid.fakecall.prankcall.MainActivity;
import jallenix.fakecallerid.fakecall.prankcall.OnSwipeTouchListener;
import jallenix.fakecallerid.fakecall.prankcall.R;
import jallenix.fakecallerid.fakecall.prankcall.SharedPrefHelper;
import jallenix.fakecallerid.fakecall.prankcall.Stopwatch;
import jallenix.fakecallerid.fakecall.prankcall.model.SongModel;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import unnamed.AvatarTarget;

public class ActivityThemeAsusZenfoneMax extends AppCompatActivity {
    /**
     * Measures how long the answered call lasts. It is started and stopped only through
     * timerHandler messages 0 and 1.
     */
    public final Stopwatch stopwatch = new Stopwatch();
    /**
     * Built with the no-argument constructor on the thread that creates the activity, so it runs
     * on the main looper and may update timeText. Message 0 starts the stopwatch and begins
     * ticking, message 1 stops it and shows the final time, and message 2 redraws the time and
     * reposts itself 100 ms later, so the label refreshes about ten times a second.
     */
    public final Handler timerHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);


            switch (message.what) {
                case 0:
                    stopwatch.start();
                    timerHandler.sendEmptyMessage(2);
                    break;
                case 1:
                    // Removing pending 2 messages first ends the self-reposting loop, so no
                    // further ticks are posted after the stop.
                    timerHandler.removeMessages(2);
                    stopwatch.stop();
                    timeText.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                    break;
                case 2:
                    timeText.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                    timerHandler.sendEmptyMessageDelayed(2, 100);
                    break;
            }
        }
    };
    public String contactName;
    public String imagePath;
    public SharedPreferences prefs;
    public SharedPrefHelper prefHelper;
    public String phoneNumber;
    public TextView nameText;
    public TextView phoneText;

    public String callSource;
    public CircleImageView avatarImage;
    public TextView slideText;
    public TextView rejectText;
    public ConstraintLayout answerLayout;
    /**
     * The music volume found in onCreate, until audioPlayer or ringFromMedia stores it again.
     * onStop writes it back to the music stream either way.
     */
    public int savedVolume;
    public String mediaPath;
    public AudioManager audioManager;
    public MediaPlayer mediaPlayer;
    public ImageView swipeView;
    public Ringtone r;
    /**
     * Boxed flag that starts false. playFrom uses the voice-call stream when it is true and the
     * music stream when it is false.
     */
    public Boolean speakerOn = false;
    /**
     * Set by answer and never cleared, so onStart skips ringing once the call has been picked up.
     */
    public boolean callAnswered;
    public RelativeLayout redLayout;
    public RelativeLayout greenLayout;
    public MonitorThread monitorThread;
    public PulsatorLayout pulsatorLayout;
    /**
     * The UI thread, captured in onCreate so that MonitorThread can poll whether it is alive.
     */
    public Thread mainThread;
    public TextView timeText;
    public String audioPath;
    public String ringPath;
    public ImageView firstImage;
    public ImageView secondImage;
    public String stopRingPath;
    public String currentAudio;

    /**
     * Switches the screen to the answered state, stops whichever ringtone is active, starts the
     * timer and plays the call audio for the chosen key set.
     */
    public void answer() {
        callAnswered = true;
        answerLayout.setVisibility(View.VISIBLE);
        swipeView.setVisibility(View.GONE);
        rejectText.setVisibility(View.GONE);
        greenLayout.setVisibility(View.GONE);
        redLayout.setVisibility(View.GONE);
        firstImage.setVisibility(View.GONE);
        secondImage.setVisibility(View.GONE);
        rejectText.setVisibility(View.GONE);
        slideText.setVisibility(View.GONE);
        timerHandler.sendEmptyMessage(0);
        pulsatorLayout.stop();
        // Chooses what to stop by the same rule as onStart. An empty ring key means the system
        // ringtone r is playing. Otherwise a file is playing through mediaPlayer, and the music
        // volume is set back to savedVolume before that player is released.
        if (callSource.equals("Custom")) {
            if (prefs.getString("ring", "").equals("")) {
                if (r != null) r.stop();
            } else {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                // mediaPlayer is null when ringFromMedia failed. A released player is replaced
                // just below by audioPlayer, so the released instance is not used again.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        } else if (callSource.equals("Celeb")) {
            if (prefs.getString("ringCeleb", "").equals("")) {
                if (r != null) r.stop();
            } else {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        }
        if (callSource.equals("Custom")) {
            audioPlayer(prefs.getString("audio", ""));
            audioPath = prefs.getString("audio", "");


        } else if (callSource.equals("Celeb")) {
            audioPlayer(prefs.getString("audioCeleb", ""));
            audioPath = prefs.getString("audioCeleb", "");


        }

        System.out.println("a===" + audioPath);
        // A new MonitorThread is created on each answer, and onDestroy interrupts the one held in
        // this field.
        monitorThread = new MonitorThread();
        monitorThread.start();

    }

    /**
     * The argument only sets mediaPath for playFrom; the file played is re-read from prefs into
     * currentAudio. The current music volume is saved before being raised to maximum. Any
     * exception is printed and the unprepared player released and dropped, leaving the screen
     * silent.
     */
    public void audioPlayer(String name) {
        mediaPath = name;

        System.out.println("p===" + name);
        mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // When a ringtone file had raised the volume, answer restored savedVolume just before
            // this call, so the level read above is the user's own level rather than the forced
            // maximum.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            SongModel s1 = new SongModel();
            if (callSource.equals("Custom")) {
                currentAudio = prefs.getString("audio", "");
            } else if (callSource.equals("Celeb")) {
                currentAudio = prefs.getString("audioCeleb", "");
            }
            mediaPlayer.setDataSource("file://" + currentAudio);
            // prepare is synchronous, so the file is opened and made ready on the calling UI
            // thread before start.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Rebuilds the player on the stream chosen by speakerOn and resumes at start milliseconds.
     * Unlike audioPlayer, it leaves the volume alone and sets no completion listener. If it fails,
     * it only prints the trace, and the new unprepared player stays in mediaPlayer.
     */
    public final void playFrom(final int start) {
        mediaPlayer = new MediaPlayer();

        try {
            // The stream type must be set before prepare for it to take effect.
            if (speakerOn) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.setDataSource(mediaPath);
            mediaPlayer.prepare();
            // start is the millisecond position read by OnClickSpeaker. For example, a player
            // paused at 12500 ms makes the new one seek to 12500 before starting.
            mediaPlayer.seekTo(start);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks the calling thread until Palette has extracted the bitmap's colours.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        return Palette.from(bitmap).generate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_asus_zenfone_max);

        nameText = findViewById(R.id.txtNameOrPhone);
        phoneText = findViewById(R.id.txtPhone);
        Chronometer chronometer = findViewById(R.id.chronometer);
        ImageView ivAvatarAnim2 = findViewById(R.id.ivAvatarAnim2);
        ImageView ivAvatarAnim1 = findViewById(R.id.ivAvatarAnim1);
        slideText = findViewById(R.id.txtSlide);
        rejectText = findViewById(R.id.txtRejectWithSms);
        answerLayout = findViewById(R.id.layoutAnswer);
        LinearLayout rejectSmsLayout = findViewById(R.id.layoutActionTop);
        LinearLayout buttonsLayout = findViewById(R.id.layoutButton);
        LinearLayout speakerLayout = findViewById(R.id.layoutSpeaker);
        ImageView speakerImg = findViewById(R.id.imgSpeaker);
        LinearLayout endCallLayout = findViewById(R.id.btnEndCall);
        avatarImage = findViewById(R.id.imgAvatar);
        swipeView = findViewById(R.id.layoutSwipe);
        redLayout = findViewById(R.id.rlRed);
        greenLayout = findViewById(R.id.rlGreen);
        pulsatorLayout = findViewById(R.id.pulsator);
        RelativeLayout mainLayout = findViewById(R.id.rlMain);
        timeText = findViewById(R.id.txtTime);
        firstImage = findViewById(R.id.img1);
        secondImage = findViewById(R.id.img2);

        // isFrom selects the key set for every later read from the preferences. "Custom" uses
        // name, number, image, ring and audio. "Celeb" uses celebName, celebNumber, celebImage,
        // ringCeleb and audioCeleb.
        Intent i = getIntent();
        callSource = i.getStringExtra("isFrom");
        System.out.println("isFromAsus===" + callSource);
        // All caller data lives in the private "file" preferences. Only the country suffix on the
        // phone line comes from SharedPrefHelper.
        prefs = getSharedPreferences("file", Context.MODE_PRIVATE);
        getSharedPreferences("prank_pref", Context.MODE_PRIVATE);
        prefHelper = new SharedPrefHelper(ActivityThemeAsusZenfoneMax.this);
        // Stores the UI thread under a readable name so MonitorThread can watch it.
        mainThread = Thread.currentThread();
        mainThread.setName("Main Thread");

        if (callSource.equals("Custom")) {
            contactName = prefs.getString("name", "");
            phoneNumber = prefs.getString("number", "");
            imagePath = prefs.getString("image", "");


        } else if (callSource.equals("Celeb")) {
            contactName = prefs.getString("celebName", "");
            phoneNumber = prefs.getString("celebNumber", "");
            imagePath = prefs.getString("celebImage", "");
        }

        if (imagePath.length() == 0) {
            // fall back to the bundled default avatar resource
            imagePath = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        }
        String path = imagePath;
        if (path != null) {
            // createFromPath decodes only a plain file path, so a URI such as the resource
            // fallback gives null, and the background is cleared.
            Drawable d = Drawable.createFromPath(path);
            avatarImage.setBackground(d);
            // A path containing /Image-Caller is shown only as the background drawable set above.
            // Any other path is loaded by Picasso into avatarImage and, separately, into an
            // AvatarTarget.
            if (!imagePath.contains("/Image-Caller")) {
                Picasso.with(this)
                        .load(imagePath)
                        .into(avatarImage);
                Target target = new AvatarTarget(this);
                Picasso.with(this)
                        .load(imagePath)
                        .into(target);
            }

        }
        nameText.setText(contactName);
        // The phone line is "<number> | " followed by the lower-cased "country" pref.
        phoneText.setText(phoneNumber + " | " + prefHelper.getString("country").toLowerCase());


        // Starts the pulsing animation, which answer stops.
        pulsatorLayout.start();

        // A right swipe answers and a left swipe declines. reciveCall and rejectCall take a View,
        // as click handlers do, and lead to the same two methods.
        swipeView.setOnTouchListener(new OnSwipeTouchListener(ActivityThemeAsusZenfoneMax.this) {
            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                answer();
            }

            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                decline();
            }
        });
        // Records the music volume at launch, so onStop has a value to restore even if no media
        // player ever ran.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Left empty so the back key cannot close the call screen. Only decline and endCall leave it.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Runs on every return to the foreground, so ringing starts again each time until the call is
     * answered. An empty ring key uses the default system ringtone through r; otherwise the file
     * plays through ringFromMedia.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (callAnswered) return;

        try {
            if (callSource.equals("Celeb")) {
                ringPath = prefs.getString("ringCeleb", "");
            } else if (callSource.equals("Custom")) {
                ringPath = prefs.getString("ring", "");

            }
            System.out.println("path===" + ringPath);

            if (ringPath.equals("")) {
                System.out.println("path===" + ringPath);

                Uri ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                r = RingtoneManager.getRingtone(getApplicationContext(), ringtone);

                r.play();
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
     * Whenever the screen leaves view, stops the ringing and any playing player, then puts the
     * music volume back to savedVolume.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (callSource.equals("Celeb")) {
            stopRingPath = prefs.getString("ringCeleb", "");
        } else if (callSource.equals("Custom")) {
            stopRingPath = prefs.getString("ring", "");
        }

        // r plays only when the ring key is empty, so the key is read again to decide whether r is
        // the active sound.
        if (r != null) {
            if (stopRingPath.equals("")) {
                r.stop();
            }
        }

        if (mediaPlayer != null) {

            try {
                // Only a player that is still playing is stopped and released, so a ringtone that
                // already completed keeps its instance. The catch covers isPlaying being called in
                // an illegal state.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (IllegalStateException ie) {
                ie.printStackTrace();
            }

        }
        // Runs whether or not anything was playing, so leaving the screen always returns the music
        // stream to savedVolume.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);

    }


    /**
     * The music-stream volume is saved into savedVolume, which onStop, answer and
     * CompletionListener later write back to the music stream.
     */
    public void ringFromMedia(String name) {
        mediaPath = name;

        mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            SongModel s1 = new SongModel();
            if (callSource.equals("Celeb")) {
                currentAudio = prefs.getString("ringCeleb", "");
            } else if (callSource.equals("Custom")) {
                currentAudio = prefs.getString("ring", "");
            }
            mediaPlayer.setDataSource("file://" + currentAudio);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The listener is attached after start. It restores savedVolume once the ringtone file
            // plays to its end, and the ringtone does not loop.
            mediaPlayer.setOnCompletionListener(new ActivityThemeAsusZenfoneMax.CompletionListener());
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Returns false, so touches not taken by a child view are reported as unhandled. Swipes are
     * caught by the listener on swipeView instead.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Stops the system ringtone when it is the active ring, then opens MainActivity and finishes.
     * A ringtone file is left to onStop, which runs as this activity leaves view.
     */
    public void decline() {
        if (callSource.equals("Custom")) {
            if (prefs.getString("ring", "").equals("")) {
                if (r != null) {
                    r.stop();
                }
            }
        } else if (callSource.equals("Celeb")) {
            if (prefs.getString("ringCeleb", "").equals("")) {
                if (r != null) {
                    r.stop();
                }
            }
        }
        startActivity(new Intent(ActivityThemeAsusZenfoneMax.this, MainActivity.class));
        finish();

    }

    public void reciveCall(View view) {
        answer();
    }

    public void rejectCall(View view) {
        decline();
    }


    /**
     * Toggles speakerOn and restarts the current audio on the matching stream at the same
     * position. The old player is paused to read its position, then stopped and released, and
     * playFrom builds the replacement. When there is no player, for example after audioPlayer
     * failed, the click does nothing.
     */
    public void OnClickSpeaker(View view) {
        if (mediaPlayer == null) return;

        if (speakerOn) {
            mediaPlayer.pause();
            int playPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            speakerOn = false;
            playFrom(playPosition);
        } else {

            mediaPlayer.pause();
            int playPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            speakerOn = true;
            playFrom(playPosition);
        }
    }


    /**
     * Stops no sound itself. onStop runs as the activity finishes, stops a playing player and
     * restores the volume.
     */
    public void endCall(View view) {
        startActivity(new Intent(ActivityThemeAsusZenfoneMax.this, MainActivity.class));
        finish();
    }


    /**
     * Registered only by ringFromMedia. It restores the music volume once the ringtone file has
     * played through.
     */
    public final class CompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public final void onCompletion(MediaPlayer mp) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
    }

    /**
     * Wakes every second and posts an empty runnable to the UI thread while mainThread is alive.
     * The main thread normally lives as long as the process, so it ends on the interrupt that
     * onDestroy sends.
     */
    public final class MonitorThread extends Thread {

        @Override
        public final void run() {
            try {
                // Reads the outer monitorThread field for the log text. By this point the field
                // holds this thread, because answer assigns it before calling start.
                Log.v("NewMyThread", monitorThread.getName());

                while (true) {
                    // sleep throws InterruptedException when onDestroy interrupts the thread, and
                    // the empty catch then ends run.
                    sleep(1000);
                    if (mainThread.isAlive())

                        runOnUiThread(new EmptyRunnable());

                    else {
                        return;
                    }
                }
            } catch (InterruptedException ignored) {
            }
        }

        /**
         * Does nothing when run. Posting it only queues an item on the UI thread.
         */
        public final class EmptyRunnable implements Runnable {
            @Override
            public final void run() {
            }
        }
    }

    /**
     * Clears pending timer messages so the self-reposting message 2 stops updating timeText, then
     * interrupts the MonitorThread held in monitorThread.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timerHandler.removeCallbacksAndMessages(null);
        if (monitorThread != null) {
            monitorThread.interrupt();
        }
    }
}
