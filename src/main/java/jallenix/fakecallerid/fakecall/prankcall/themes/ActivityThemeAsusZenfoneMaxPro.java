/*
 * Shows an incoming call whose caller name, number and image come from the "file" preferences,
 * using the "Custom" or "Celeb" key set that callSource, read from the "isFrom" extra, selects
 * wherever keys are read. onStart rings with the default ringtone when the ring path is empty, or
 * plays the stored file at maximum music volume after saving the old level in savedVolume.
 * Answering stops the ring, plays the stored call audio and starts the timer; declining or ending
 * returns to MainActivity, and onStop stops sound and restores volume. The shared mediaPlayer is
 * replaced by each of ringFromMedia, audioPlayer and resumePlayback.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.palette.graphics.Palette;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import jallenix.fakecallerid.fakecall.prankcall.MainActivity;
import jallenix.fakecallerid.fakecall.prankcall.OnSwipeTouchListener;
import jallenix.fakecallerid.fakecall.prankcall.R;
import jallenix.fakecallerid.fakecall.prankcall.SharedPrefHelper;
import jallenix.fakecallerid.fakecall.prankcall.Stopwatch;
import jallenix.fakecallerid.fakecall.prankcall.model.SongModel;

import unnamed.AvatarTarget;

public class ActivityThemeAsusZenfoneMaxPro extends AppCompatActivity {
    public CircleImageView avatarView;
    /**
     * Value of the "isFrom" extra; it must be "Custom" or "Celeb" for callerImage to be set before
     * onCreate reads its length.
     */
    public String callSource;
    public String callerImage;
    public String callerName;
    public String callerNumber;
    public TextView nameTextView;
    public ConstraintLayout answerLayout;
    public MediaPlayer mediaPlayer;
    public String ringPath;
    /**
     * Last path given to ringFromMedia or audioPlayer; resumePlayback reopens it when the speaker
     * is toggled.
     */
    public String mediaPath;
    public String audioPath;
    /**
     * Read by resumePlayback to pick the voice-call stream when true or the music stream when
     * false; starts false.
     */
    public Boolean speakerOn = false;
    /**
     * Set by answer and never cleared in this class, so onStart does not ring again once the call
     * is answered.
     */
    public boolean callAnswered;
    public Chronometer callTimer;
    /**
     * Music volume to restore; first taken in onCreate, then taken again just before each player
     * raises the stream to maximum.
     */
    public int savedVolume;
    public String currentAudioPath;
    public String stopRingPath;
    public TextView replyButton;
    public ImageView swipeButton;
    public AudioManager audioManager;
    public Animation shakeAnimation, upDownAnimation;
    public CircleImageView incomingAvatar;
    public LinearLayout bottomLayout;
    public TextView primaryText;
    public TextView secondaryText;
    public TextView phoneTextView;
    public SharedPreferences prefs;
    public SharedPrefHelper prefHelper;
    public Ringtone ringtone;
    /**
     * UI thread saved in onCreate; UiTickerThread exits once it is no longer alive.
     */
    public Thread mainThread;
    public UiTickerThread uiTicker;
    public final Stopwatch stopwatch = new Stopwatch();
    /**
     * Created while the activity is constructed, so it uses that thread's looper and its messages
     * update callTimer on that thread.
     */
    public final CallTimerHandler timerHandler = new CallTimerHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_asus_zenfone_max_pro);
        ConstraintLayout constraintLayout = findViewById(R.id.container);
        this.nameTextView = findViewById(R.id.txtNameOrPhone);
        this.phoneTextView = findViewById(R.id.txtPhone);
        this.callTimer = findViewById(R.id.chronometer);
        this.replyButton = findViewById(R.id.btnReply);
        this.swipeButton = findViewById(R.id.btnSwipe);
        this.answerLayout = findViewById(R.id.layoutAnswer);
        LinearLayout speakerLayout = findViewById(R.id.layoutSpeaker);
        ImageView speakerImage = findViewById(R.id.imgSpeaker);
        LinearLayout buttonLayout = findViewById(R.id.layoutButton);
        ImageView endButton = findViewById(R.id.btnEndCall);
        this.avatarView = findViewById(R.id.imgAvatar);
        this.incomingAvatar = findViewById(R.id.ivAvatarInComing);
        this.primaryText = findViewById(R.id.txt);
        this.secondaryText = findViewById(R.id.txt1);
        this.bottomLayout = findViewById(R.id.ll);
        this.callSource = getIntent().getStringExtra("isFrom");
        System.out.println("isFromAsus===" + this.callSource);
        this.prefs = getSharedPreferences("file", Context.MODE_PRIVATE);
        getSharedPreferences("prank_pref", Context.MODE_PRIVATE);
        this.prefHelper = new SharedPrefHelper(this);
        // The UI thread is kept so the ticker thread started by answer can stop when it dies.
        Thread currentThread = Thread.currentThread();
        this.mainThread = currentThread;
        currentThread.setName("Main Thread");
        if (this.callSource.equals("Custom")) {
            this.callerName = this.prefs.getString("name", "");
            this.callerNumber = this.prefs.getString("number", "");
            this.callerImage = this.prefs.getString("image", "");
        } else if (this.callSource.equals("Celeb")) {
            this.callerName = this.prefs.getString("celebName", "");
            this.callerNumber = this.prefs.getString("celebNumber", "");
            this.callerImage = this.prefs.getString("celebImage", "");
        }
        // An empty stored image falls back to a URI of a resource bundled in the app, so both
        // avatars always get something to load.
        if (this.callerImage.length() == 0) {
            this.callerImage = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        }
        String image = this.callerImage;
        if (image != null) {
            this.avatarView.setBackground(Drawable.createFromPath(image));
            this.incomingAvatar.setBackground(Drawable.createFromPath(this.callerImage));
            // Paths containing "/Image-Caller" are shown only through the backgrounds set above;
            // any other path is also loaded by Picasso into both avatars and into an AvatarTarget
            // built with this activity.
            if (!this.callerImage.contains("/Image-Caller")) {
                Picasso.with(this).load(this.callerImage).into(this.avatarView);
                Picasso.with(this).load(this.callerImage).into(this.incomingAvatar);
                Picasso.with(this).load(this.callerImage).into(new AvatarTarget(this));
            }
        }
        this.nameTextView.setText(this.callerName);
        System.out.println("phone===" + this.callerNumber);
        // Shows the number, " | " and the lowercased "country" value, so "12345" with "India"
        // reads "12345 | india".
        this.phoneTextView.setText(this.callerNumber + " | " + this.prefHelper.getString("country").toLowerCase());
        // Animations and the swipe listener start here; the ring itself begins later in onStart.
        onShakeImage();
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Baseline that onStop restores even if nothing raised the stream.
        this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void rejectCall(View view) {
        decline();
    }

    public void reciveCall(View view) {
        answer();
    }

    /**
     * Stops only the default ringtone, which is in use when the ring path is empty; a ringing file
     * player keeps playing until finish leads to onStop, which stops it and restores the volume.
     */
    public void decline() {
        if (this.callSource.equals("Custom")) {
            if (this.prefs.getString("ring", "").equals("")) {
                Ringtone current = this.ringtone;
                if (current != null) {
                    current.stop();
                }
            }
        } else if (this.callSource.equals("Celeb") && this.prefs.getString("ringCeleb", "").equals("")) {
            Ringtone current = this.ringtone;
            if (current != null) {
                current.stop();
            }
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public void answer() {
        // Set first so onStart does not ring again if the activity comes back to the foreground.
        this.callAnswered = true;
        this.answerLayout.setVisibility(View.VISIBLE);
        this.swipeButton.setVisibility(View.GONE);
        this.replyButton.setVisibility(View.GONE);
        this.incomingAvatar.setVisibility(View.GONE);
        this.avatarView.setVisibility(View.VISIBLE);
        // Message 0 starts the stopwatch, which then updates the timer text through repeated
        // message 2.
        this.timerHandler.sendEmptyMessage(0);
        this.primaryText.setVisibility(View.GONE);
        this.secondaryText.setVisibility(View.GONE);
        this.bottomLayout.setVisibility(View.GONE);
        this.incomingAvatar.setVisibility(View.GONE);
        // Stops whichever ring onStart chose: the default ringtone for an empty path, otherwise
        // the file player after the music volume is restored.
        if (this.callSource.equals("Custom")) {
            if (this.prefs.getString("ring", "").equals("")) {
                if (this.ringtone != null) this.ringtone.stop();
            } else {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Volume is restored before audioPlayer runs, so the level it saves is the
                // original one and not the maximum the ring set.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
                MediaPlayer player = this.mediaPlayer;
                if (player != null) {
                    player.stop();
                    // The released player is not nulled here; audioPlayer below replaces the
                    // field.
                    this.mediaPlayer.release();
                }
            }
        } else if (this.callSource.equals("Celeb")) {
            if (this.prefs.getString("ringCeleb", "").equals("")) {
                if (this.ringtone != null) this.ringtone.stop();
            } else {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
                MediaPlayer player = this.mediaPlayer;
                if (player != null) {
                    player.stop();
                    this.mediaPlayer.release();
                }
            }
        }
        // Plays the stored call audio, which raises music volume to maximum again; onStop restores
        // it.
        if (this.callSource.equals("Custom")) {
            audioPlayer(this.prefs.getString("audio", ""));
            this.audioPath = this.prefs.getString("audio", "");
        } else if (this.callSource.equals("Celeb")) {
            audioPlayer(this.prefs.getString("audioCeleb", ""));
            this.audioPath = this.prefs.getString("audioCeleb", "");
        }
        System.out.println("a===" + this.audioPath);
        // uiTicker is assigned before start because the thread logs its own name through this
        // field.
        this.uiTicker = new UiTickerThread();
        this.uiTicker.start();
    }

    /**
     * Back presses do nothing because super is not called; the screen closes only through decline
     * or endCall.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Starts ringing each time the activity becomes visible, until the call is answered. An empty
     * ring path uses the device default ringtone. Otherwise the stored file is played.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (this.callAnswered) return;
        try {
            if (this.callSource.equals("Celeb")) {
                this.ringPath = this.prefs.getString("ringCeleb", "");
            } else if (this.callSource.equals("Custom")) {
                this.ringPath = this.prefs.getString("ring", "");
            }
            System.out.println("path===" + this.ringPath);
            if (this.ringPath.equals("")) {
                System.out.println("path===" + this.ringPath);
                Ringtone defaultRingtone = RingtoneManager.getRingtone(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                this.ringtone = defaultRingtone;
                defaultRingtone.play();
                return;
            }
            ringFromMedia(this.ringPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.callSource.equals("Celeb")) {
            this.stopRingPath = this.prefs.getString("ringCeleb", "");
        } else if (this.callSource.equals("Custom")) {
            this.stopRingPath = this.prefs.getString("ring", "");
        }
        Ringtone current = this.ringtone;
        // The ringtone is stopped only when it was the ring in use, that is when the ring path is
        // empty.
        if (current != null && this.stopRingPath.equals("")) {
            this.ringtone.stop();
        }
        MediaPlayer player = this.mediaPlayer;
        // A player is stopped and released only while it is playing; a finished or paused one
        // stays in the field. An IllegalStateException from isPlaying is printed and the field
        // kept.
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    this.mediaPlayer.stop();
                    this.mediaPlayer.release();
                    this.mediaPlayer = null;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Always restores savedVolume, which covers both the raised ring and the raised call
        // audio.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
    }

    /**
     * The path argument is kept only in mediaPath for resumePlayback; the file opened is read
     * again from preferences under the same key set.
     */
    public void ringFromMedia(String path) {
        this.mediaPath = path;
        this.mediaPlayer = new MediaPlayer();
        try {
            this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The music volume is saved and the music stream is raised
            // to its maximum.
            this.savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            this.mediaPlayer.setAudioAttributes(audioAttributes);

            new SongModel();
            if (this.callSource.equals("Celeb")) {
                this.currentAudioPath = this.prefs.getString("ringCeleb", "");
            } else if (this.callSource.equals("Custom")) {
                this.currentAudioPath = this.prefs.getString("ring", "");
            }
            this.mediaPlayer.setDataSource("file://" + this.currentAudioPath);
            this.mediaPlayer.prepare();
            this.mediaPlayer.start();
            // Attached after start; when the ring file ends, the music volume goes back to
            // savedVolume.
            this.mediaPlayer.setOnCompletionListener(new VolumeRestoreListener());
        } catch (Exception e) {
            e.printStackTrace();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    /**
     * Restores music volume to savedVolume when playback reaches its end; only the ring player
     * gets this listener.
     */
    public final class VolumeRestoreListener implements MediaPlayer.OnCompletionListener {
        @Override
        public final void onCompletion(MediaPlayer mediaPlayer) {
            ActivityThemeAsusZenfoneMaxPro.this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
    }

    /**
     * Rebuilds the player at the same position. The flag is flipped before resumePlayback reads
     * it, so the new player uses the stream of the state being entered.
     */
    public void OnClickSpeaker(View view) {
        if (this.mediaPlayer == null) return;
        if (speakerOn) {
            this.mediaPlayer.pause();
            int currentPosition = this.mediaPlayer.getCurrentPosition();
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            speakerOn = false;
            resumePlayback(currentPosition);
            return;
        }
        this.mediaPlayer.pause();
        int currentPosition = this.mediaPlayer.getCurrentPosition();
        this.mediaPlayer.stop();
        this.mediaPlayer.release();
        speakerOn = true;
        resumePlayback(currentPosition);
    }

    // Recreates the player at the given position, routed by the current speaker state
    public final void resumePlayback(int position) {
        this.mediaPlayer = new MediaPlayer();
        try {
            if (this.speakerOn) {
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            this.mediaPlayer.setDataSource(this.mediaPath);
            this.mediaPlayer.prepare();
            // Seeking after prepare restarts at the saved millisecond position, so 12000 resumes
            // 12 seconds in.
            this.mediaPlayer.seekTo(position);
            this.mediaPlayer.start();
        } catch (Exception e) {
            // On failure the new, unstarted player stays in mediaPlayer.
            e.printStackTrace();
        }
    }


    /**
     * Sound is not stopped here; finishing leads to onStop, which stops a playing player and the
     * default ringtone and restores volume, and onDestroy then ends the timer and ticker.
     */
    public void endCall(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Wakes once a second and posts an empty task to the UI thread. It stops when the saved main
     * thread dies or the thread is interrupted, which onDestroy does.
     */
    public final class UiTickerThread extends Thread {
        @Override
        public final void run() {
            try {
                // uiTicker is the field answer set before start, so this logs the thread's own
                // name.
                Log.v("NewMyThread", uiTicker.getName());
                while (true) {
                    Thread.sleep(1000);
                    if (!mainThread.isAlive()) {
                        return;
                    }
                    // The posted runnable does nothing.
                    runOnUiThread(new EmptyRunnable());
                }
            } catch (final InterruptedException e) {
                return;
            }
        }

        public final class EmptyRunnable implements Runnable {
            @Override
            public final void run() {
            }
        }
    }

    /**
     * Handles three codes: 0 starts the stopwatch and sends 2; 2 writes the elapsed time to
     * callTimer and sends itself again after 100 ms; 1 drops pending 2s, stops the stopwatch and
     * writes the final time.
     */
    private final class CallTimerHandler extends Handler {
        private CallTimerHandler() {
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message, including an unknown code, makes the timer visible.
            ActivityThemeAsusZenfoneMaxPro.this.callTimer.setVisibility(View.VISIBLE);
            int what = msg.what;
            Handler handler = ActivityThemeAsusZenfoneMaxPro.this.timerHandler;
            Stopwatch stopwatch = ActivityThemeAsusZenfoneMaxPro.this.stopwatch;
            if (what != 0) {
                if (what != 1) {
                    if (what == 2) {
                        StringBuilder sb = new StringBuilder();
                        // The text joins the stopwatch's minute and second values with " : ",
                        // adding no padding here.
                        sb.append(stopwatch.getElapsedTimeMin());
                        sb.append(" : ");
                        sb.append(stopwatch.getElapsedTimeSecs());
                        ActivityThemeAsusZenfoneMaxPro.this.callTimer.setText(sb.toString());
                        // The 100 ms loop continues until message 1 or onDestroy removes it.
                        handler.sendEmptyMessageDelayed(2, 100);
                    }
                    return;
                }
                handler.removeMessages(2);
                stopwatch.stop();
                ActivityThemeAsusZenfoneMaxPro.this.callTimer.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                return;
            }
            stopwatch.start();
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Builds the Palette synchronously on the calling thread.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        Palette p = Palette.from(bitmap).generate();
        return p;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Same steps as ringFromMedia but for the "audio" or "audioCeleb" key and with no completion
     * listener, so the stream stays at maximum after the audio ends until onStop.
     */
    public void audioPlayer(String path) {
        this.mediaPath = path;
        System.out.println("p===" + path);
        this.mediaPlayer = new MediaPlayer();
        try {
            this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Saved before raising the stream so onStop can put back the level in use before this
            // call.
            this.savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            this.mediaPlayer.setAudioAttributes(audioAttributes);

            new SongModel();
            if (this.callSource.equals("Custom")) {
                this.currentAudioPath = this.prefs.getString("audio", "");
            } else if (this.callSource.equals("Celeb")) {
                this.currentAudioPath = this.prefs.getString("audioCeleb", "");
            }
            this.mediaPlayer.setDataSource("file://" + this.currentAudioPath);
            this.mediaPlayer.prepare();
            this.mediaPlayer.start();
        } catch (Exception e) {
            // On failure the player is released and nulled so onStop and the speaker toggle skip
            // it.
            e.printStackTrace();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    /**
     * Starts the shake on the swipe button and one shared up-down animation on both texts, then
     * maps a swipe up on that button to answer and a swipe down to decline.
     */
    public void onShakeImage() {
        this.shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        this.upDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.up_down_anim);
        this.swipeButton.startAnimation(this.shakeAnimation);
        this.primaryText.startAnimation(this.upDownAnimation);
        this.secondaryText.startAnimation(this.upDownAnimation);
        this.swipeButton.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public final void onSwipeUp() {
                super.onSwipeUp();
                ActivityThemeAsusZenfoneMaxPro.this.answer();
            }

            @Override
            public final void onSwipeDown() {
                super.onSwipeDown();
                ActivityThemeAsusZenfoneMaxPro.this.decline();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all messages ends the 100 ms timer loop so it no longer touches views of the
        // destroyed activity.
        this.timerHandler.removeCallbacksAndMessages(null);
        if (this.uiTicker != null) {
            // Interrupting wakes the ticker from sleep, and its catch then ends the thread.
            this.uiTicker.interrupt();
        }
    }
}
