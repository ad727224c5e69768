/*
 * Shows a fake incoming-call screen and plays its ring and call audio. onCreate reads the "isFrom"
 * extra ("Custom" or "Celeb") to pick which keys of the "file" preferences hold the caller's name,
 * number, image, ring file and call-audio file, then fills the views and sets up the swipe
 * gestures. onStart rings through the system default ringtone when no ring file is stored, or
 * through a MediaPlayer with the music stream raised to its maximum. Swiping the accept icon right
 * runs answer(), which stops the ring, shows the answer layout, starts the timer and plays the
 * call audio. Swiping the reject icon left runs decline(), which opens MainActivity and finishes.
 * The music-stream volume saved before each raise is written back by answer, onStop and the
 * completion listener.
 */
package jallenix.fakecallerid.fakecall.prankcall.themes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.palette.graphics.Palette;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import jallenix.fakecallerid.fakecall.prankcall.MainActivity;
import jallenix.fakecallerid.fakecall.prankcall.OnSwipeTouchListener;
import jallenix.fakecallerid.fakecall.prankcall.R;
import jallenix.fakecallerid.fakecall.prankcall.SharedPrefHelper;
import jallenix.fakecallerid.fakecall.prankcall.Stopwatch;
import jallenix.fakecallerid.fakecall.prankcall.model.SongModel;


import unnamed.AvatarTarget5;

/**
 * One activity instance owns the ring player, the call-audio player, the timer handler and the
 * timer thread. The callType, spf and savedVolume fields tie them together.
 */
public class ActivityThemeSSs7 extends AppCompatActivity {
    public TextView phoneText;
    public TextView nameText;
    public ImageView avatarImage;
    /**
     * Flipped by OnClickSpeaker; resumeMediaAt reads it to choose between the voice-call stream
     * (true) and the music stream (false).
     */
    public Boolean isSpeakerOn = Boolean.FALSE;
    public CircleImageView avatarView;
    public ImageView acceptIcon;
    public ImageView rejectIcon;
    public ImageView endCallAnim;
    public ImageView answerAnim;
    public View centerView;
    public LinearLayout answerLayout;
    public TextView chronometer;
    public String stopRingPath;
    /**
     * Captured in onCreate on the UI thread; CallTimerThread polls isAlive() on it to decide when
     * to stop looping.
     */
    public Thread mainThread;
    /**
     * Holds the "isFrom" extra. Every branch in the class tests only for "Custom" or "Celeb" to
     * choose between the plain and the "celeb"-suffixed preference keys.
     */
    public String callType;
    public SharedPreferences spf;
    public Ringtone ringtone;
    public String callerImage;
    public String callerName;
    public String callerNumber;
    public SharedPrefHelper prefs;
    public CallTimerThread timerThread;
    public RelativeLayout rootLayout;
    public String ringPath;
    public MediaPlayer mediaPlayer;
    public AudioManager audioManager;
    /**
     * Music-stream volume recorded before ringFromMedia or audioPlayer raises the stream to its
     * maximum. onStop, answer and VolumeRestoreListener write this value back.
     */
    public int savedVolume;
    public String soundFilePath;
    public String audioPath;
    /**
     * Set by answer(), so that onStart returning to the activity after the call was taken does not
     * start ringing again.
     */
    public boolean callAnswered;

    /**
     * Left empty so the back key cannot dismiss the screen. It is left only through decline,
     * endCall or the activity being stopped.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_ss_s7);
        answerLayout = findViewById(R.id.layout_answer_call);
        LinearLayout linearLayout = findViewById(R.id.layout_answer_top);
        chronometer = findViewById(R.id.chronometer);
        avatarView = findViewById(R.id.iv_caller_answer);
        TextView nameCallerAnswer = findViewById(R.id.tv_name_caller_answer);
        TextView phoneCallerAnswer = findViewById(R.id.tv_phone_caller_answer);
        LinearLayout slide = findViewById(R.id.layout_slide);
        LinearLayout volume = findViewById(R.id.layout_volume);
        ImageView speaker = findViewById(R.id.imgSpeaker);
        ImageView endCall = findViewById(R.id.btnEndCall);
        LinearLayout incomingLayout = findViewById(R.id.layout_incoming);
        RelativeLayout layoutTop = findViewById(R.id.layout_top);
        avatarImage = findViewById(R.id.imgAvatar);
        TextView phoneIncoming = findViewById(R.id.tv_incoming);
        ContentLoadingProgressBar progressBar = findViewById(R.id.dot_progress_bar);
        LinearLayout layoutCaller = findViewById(R.id.layout_info_caller);
        phoneText = findViewById(R.id.txtPhone);
        nameText = findViewById(R.id.txtNameOrPhone);
        RelativeLayout layoutBottom = findViewById(R.id.layout_bottom);
        ImageView iv_arrow_up = findViewById(R.id.iv_arrow_up);
        acceptIcon = findViewById(R.id.iv_answer);
        answerAnim = findViewById(R.id.iv_anim_answer);
        rejectIcon = findViewById(R.id.iv_reject);
        endCallAnim = findViewById(R.id.iv_anim_end);
        TextView rejectMsg = findViewById(R.id.tv_reject_with_msg);
        centerView = findViewById(R.id.view_center);
        rootLayout = findViewById(R.id.rl);

        // "Custom" reads the name/number/image/ring/audio keys; "Celeb" reads
        // celebName/celebNumber/celebImage/ringCeleb/audioCeleb.
        callType = getIntent().getStringExtra("isFrom");
        System.out.println("isFromAsus===" + callType);
        spf = getSharedPreferences("file", Context.MODE_PRIVATE);
        getSharedPreferences("prank_pref", Context.MODE_PRIVATE);
        this.prefs = new SharedPrefHelper(this);
        // Records the UI thread so CallTimerThread, running elsewhere, can check whether it is
        // still alive.
        this.mainThread = Thread.currentThread();
        this.mainThread.setName("Main Thread");

        if (callType.equals("Custom")) {
            callerName = this.spf.getString("name", "");
            callerNumber = this.spf.getString("number", "");
            callerImage = this.spf.getString("image", "");
        } else if (callType.equals("Celeb")) {
            callerName = this.spf.getString("celebName", "");
            callerNumber = this.spf.getString("celebNumber", "");
            callerImage = this.spf.getString("celebImage", "");
        }
        // An empty stored image falls back to a resource URI inside the app's own package, so
        // Picasso always has something to load.
        if (this.callerImage.length() == 0) {
            this.callerImage = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        }

        if (this.callerImage != null) {
            Picasso.with(this).load(this.callerImage)
                    .into(avatarImage);
            Picasso.with(this).load(this.callerImage)
                    .into(avatarView);
            String avatar = this.callerImage;
            // Images whose path lacks "/Image-Caller" are loaded into both views again and also
            // into an AvatarTarget5 built with this activity.
            if (!avatar.contains("/Image-Caller")) {
                Picasso.with(this).load(this.callerImage)
                        .into(avatarImage);
                Picasso.with(this).load(this.callerImage)
                        .into(avatarView);
                Picasso.with(this).load(this.callerImage)
                        .into(new AvatarTarget5(this));
            }
        }
        nameText.setText(callerName);
        // The number is followed by the lowercased country from SharedPrefHelper, e.g. number
        // "555" and country "US" give "555 | us".
        phoneText.setText(callerNumber + " | " + prefs.getString("country").toLowerCase());

        // Four frames of 500, 700, 900 and 1000 ms make one 3100 ms cycle, looped around the
        // answer icon.
        AnimationDrawable frameAnimation = new AnimationDrawable();
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.ic_call_answer_1), 500);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.ic_call_answer_2), 700);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.ic_call_answer_3), 900);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.ic_call_answer_4), 1000);
        frameAnimation.setOneShot(false);
        answerAnim.setImageDrawable(frameAnimation);
        frameAnimation.start();

        // Same four timings as the answer animation, shown around the end-call icon.
        AnimationDrawable endCallAnimation = new AnimationDrawable();
        endCallAnimation.addFrame(getResources().getDrawable(R.drawable.ic_call_end_1), 500);
        endCallAnimation.addFrame(getResources().getDrawable(R.drawable.ic_call_end_2), 700);
        endCallAnimation.addFrame(getResources().getDrawable(R.drawable.ic_call_end_3), 900);
        endCallAnimation.addFrame(getResources().getDrawable(R.drawable.ic_call_end_4), 1000);
        frameAnimation.setOneShot(false);
        endCallAnim.setImageDrawable(endCallAnimation);
        endCallAnimation.start();

        // Only a right swipe on the accept icon answers and only a left swipe on the reject icon
        // declines; other gestures on them do nothing.
        acceptIcon.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                answer();
            }
        });
        rejectIcon.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                decline();
            }
        });
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Captures the music volume at creation, so onStop has a value to restore even when no
        // media player ever raised it.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (callAnswered) return;
        try {
            if (callType.equals("Celeb")) {
                ringPath = spf.getString("ringCeleb", "");

            } else if (callType.equals("Custom")) {
                ringPath = spf.getString("ring", "");
            }
            System.out.println("path===" + ringPath);
            // An empty ring path means no file was chosen. The default system ringtone then plays
            // through Ringtone, and the music stream is left untouched.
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
        super.onStop();
        // The path is read again here to learn which kind of ring is running: the Ringtone is
        // stopped only when no ring file is stored.
        if (callType.equals("Celeb")) {
            stopRingPath = spf.getString("ringCeleb", "");
        } else if (callType.equals("Custom")) {
            stopRingPath = spf.getString("ring", "");
        }
        if (ringtone != null && stopRingPath.equals("")) {
            ringtone.stop();
        }
        if (mediaPlayer != null) {
            try {
                // The player is stopped and released only while it is playing. A player that has
                // finished or was never started is left as it is.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // Restores the music stream to the level saved before it was raised, so leaving the screen
        // does not keep the device at full volume.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                savedVolume, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Takes a View so it can serve as a click handler; it behaves the same as a right swipe on the
     * accept icon.
     */
    public void reciveCall(View view) {
        answer();
    }

    /**
     * Click-handler form of the left swipe on the reject icon.
     */
    public void rejectCall(View view) {
        decline();
    }

    /**
     * Order matters: the flag blocks onStart, the answer layout replaces the ringing layout, and
     * message 0 starts the stopwatch. Then the ring is stopped, with the volume restored, before
     * audioPlayer saves it again and raises it for the call audio.
     */
    public void answer() {
        callAnswered = true;
        this.answerLayout.setVisibility(View.VISIBLE);
        this.rootLayout.setVisibility(View.GONE);
        this.timerHandler.sendEmptyMessage(0);
        if (this.callType.equals("Custom")) {
            if (this.spf.getString("ring", "").equals("")) {
                if (this.ringtone != null) this.ringtone.stop();
            } else {
                // Restoring first means audioPlayer, called just below, saves the user's own level
                // rather than the raised maximum.
                this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        savedVolume, 0);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    this.mediaPlayer.release();
                }
            }
        } else if (this.callType.equals("Celeb")) {
            if (this.spf.getString("ringCeleb", "").equals("")) {
                if (this.ringtone != null) this.ringtone.stop();
            } else {
                this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        savedVolume, 0);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    this.mediaPlayer.release();
                }
            }
        }
        // audioPlayer reads the same key again itself, so the argument mainly ends up in mediaPath
        // for the speaker toggle.
        if (this.callType.equals("Custom")) {
            audioPlayer(this.spf.getString("audio", ""));
            audioPath = this.spf.getString("audio", "");
        } else if (this.callType.equals("Celeb")) {
            audioPlayer(this.spf.getString("audioCeleb", ""));
            audioPath = this.spf.getString("audioCeleb", "");
        }
        System.out.println("a===" + this.audioPath);
        // Starts the once-a-second loop that runs beside the handler-driven display refresh.
        this.timerThread = new CallTimerThread();
        this.timerThread.start();
    }

    public void audioPlayer(String str) {
        this.mediaPath = str;
        System.out.println("p===" + str);
        this.mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Saves the current music level before raising it to the stream's maximum, with flag 0
            // so no volume UI is shown.
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                    0
            );
            mediaPlayer.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            SongModel old = new SongModel();
            if (callType.equals("Custom")) {
                soundFilePath = spf.getString("audio", "");
            } else if (callType.equals("Celeb")) {
                soundFilePath = spf.getString("audioCeleb", "");
            }
            mediaPlayer.setDataSource("file://" + this.soundFilePath);
            // prepare() is synchronous, so start() can follow at once; a bad path throws here and
            // lands in the catch.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Stops only the system ringtone here. A ring file played through mediaPlayer is stopped by
     * onStop once finish() takes the activity off screen.
     */
    public void decline() {
        if (this.callType.equals("Custom")) {
            if (this.spf.getString("ring", "").equals("")) {
                if (ringtone != null) {
                    ringtone.stop();
                }
            }
        } else if (this.callType.equals("Celeb") &&
                this.spf.getString("ringCeleb", "").equals("")) {
            if (ringtone != null) {
                ringtone.stop();
            }
        }
        // Opens MainActivity before finishing, so the user lands there rather than on whatever was
        // below this screen.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Click handler for the end-call button on the answer layout; it leaves the same way decline
     * does, and the call audio is stopped by onStop.
     */
    public void endCall(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Does nothing without a call-audio player, so it is meant to be used after the call is
     * answered. The position is read, the player is released and a new one resumes from that
     * position. The flag is toggled first, so the stream is picked from its new value.
     */
    public void OnClickSpeaker(View view) {
        if (mediaPlayer == null) return;
        if (this.isSpeakerOn) {
            this.mediaPlayer.pause();
            // Reads the position in milliseconds before release; e.g. 12500 makes resumeMediaAt
            // seek to 12.5 s in the new player.
            int pauseMediaAt = this.mediaPlayer.getCurrentPosition();
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.isSpeakerOn = false;
            resumeMediaAt(pauseMediaAt);
            return;
        }
        this.mediaPlayer.pause();
        int pauseAt = this.mediaPlayer.getCurrentPosition();
        this.mediaPlayer.stop();
        this.mediaPlayer.release();
        this.isSpeakerOn = true;
        resumeMediaAt(pauseAt);
    }

    /**
     * Builds a fresh player on mediaPath, the last path stored by ringFromMedia or audioPlayer.
     * The stream is chosen from isSpeakerOn, and seekTo runs after prepare so playback picks up at
     * p.
     */
    public final void resumeMediaAt(int p) {
        this.mediaPlayer = new MediaPlayer();
        try {
            if (this.isSpeakerOn) {
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.setDataSource(this.mediaPath);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(p);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Measures talk time from message 0 until message 1; the handler reads its minute and second
     * values for the chronometer text.
     */
    public final Stopwatch callStopwatch = new Stopwatch();

    // Message 0 starts the call timer, 1 stops it, 2 refreshes the shown time.
    public final Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Dispatches on message.what; any value other than 0, 1 or 2 is ignored.
            int i = message.what;
            if (i != 0) {
                if (i != 1) {
                    if (i == 2) {
                        ActivityThemeSSs7.this.chronometer.setText(ActivityThemeSSs7.this.callStopwatch.getElapsedTimeMin() + " : " + ActivityThemeSSs7.this.callStopwatch.getElapsedTimeSecs());
                        // Reposting every 100 ms refreshes the display ten times a second until
                        // message 1 arrives or onDestroy clears the queue.
                        ActivityThemeSSs7.this.timerHandler.sendEmptyMessageDelayed(2, 100);
                        return;
                    }
                    return;
                }
                // Pending refreshes are removed before stopping, so a queued message 2 cannot
                // overwrite the final time or keep the loop going.
                ActivityThemeSSs7.this.timerHandler.removeMessages(2);
                ActivityThemeSSs7.this.callStopwatch.stop();
                ActivityThemeSSs7.this.chronometer.setText(ActivityThemeSSs7.this.callStopwatch.getElapsedTimeMin() + " : " + ActivityThemeSSs7.this.callStopwatch.getElapsedTimeSecs());
                return;
            }
            // Message 0 starts the stopwatch and posts message 2 at once, which then reposts
            // itself.
            ActivityThemeSSs7.this.callStopwatch.start();
            ActivityThemeSSs7.this.timerHandler.sendEmptyMessage(2);
        }
    };

    /**
     * Wakes once a second and posts a UiUpdateRunnable to the UI thread. It ends when the recorded
     * main thread is no longer alive or the sleep is interrupted, as onDestroy does.
     */
    public final class CallTimerThread extends Thread {

        @Override
        public void run() {
            try {
                // Logs the thread's name under the tag "NewMyThread" once, when the loop starts.
                Log.v("NewMyThread", ActivityThemeSSs7.this.timerThread.getName());
                while (true) {
                    Thread.sleep(1000);
                    // Leaves the loop once the recorded main thread has died, so the thread does
                    // not outlive the process's UI thread.
                    if (!ActivityThemeSSs7.this.mainThread.isAlive()) {
                        return;
                    }
                    ActivityThemeSSs7.this.runOnUiThread(new UiUpdateRunnable());
                }
            } catch (InterruptedException e) {
            }
        }

        public final class UiUpdateRunnable implements Runnable {

            @Override
            public void run() {
            }
        }
    }

    /**
     * Attached only to the ring-file player. When that file finishes on its own, the music stream
     * drops back to savedVolume instead of staying at maximum.
     */
    public final class VolumeRestoreListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    savedVolume,
                    0);
        }
    }

    /**
     * Path used by resumeMediaAt to rebuild the player when the speaker is toggled; it holds
     * whichever of the ring or call-audio path was set last.
     */
    public String mediaPath;

    /**
     * Plays the stored ring file. savedVolume here is taken from the music stream, and the music
     * stream is raised to its maximum. That saved value is what onStop and
     * VolumeRestoreListener later write back to the music stream.
     */
    public void ringFromMedia(String path) {
        mediaPath = path;
        mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                    0
            );
            mediaPlayer.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());

            SongModel old = new SongModel();

            if (callType.equals("Celeb")) {
                soundFilePath = spf.getString("ringCeleb", "");
            } else if (callType.equals("Custom")) {
                soundFilePath = spf.getString("ring", "");
            }

            mediaPlayer.setDataSource("file://" + this.soundFilePath);
            mediaPlayer.prepare();
            mediaPlayer.start();

            // Set after start(), so it fires only when the ring file reaches its end; a stop()
            // from onStop or answer does not trigger it.
            mediaPlayer.setOnCompletionListener(new VolumeRestoreListener());
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Generates the Palette synchronously on the calling thread from the given bitmap.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        Palette p = Palette.from(bitmap).generate();

        return p;
    }

    /**
     * Clearing the handler with a null token drops every pending message, ending the 100 ms
     * refresh loop. The interrupt wakes the timer thread's sleep, and its catch lets run() return.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timerHandler.removeCallbacksAndMessages(null);
        if (timerThread != null) {
            timerThread.interrupt();
        }
    }
}
