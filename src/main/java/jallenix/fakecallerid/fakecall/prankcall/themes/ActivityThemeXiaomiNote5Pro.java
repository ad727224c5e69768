/*
 * Shows a simulated incoming-call screen whose caller name, number, picture, ring and
 * answered-call audio come from the "file" preferences, picked by the "isFrom" intent extra
 * ("Custom" or "Celeb"). onCreate fills the views and wires swipe-up gestures. onStart plays
 * either the system default ringtone or a stored ring file through ringFromMedia, and onStop stops
 * the ringtone or a playing player and restores the music volume. answer swaps the incoming layout
 * for the answered one, starts the timerHandler stopwatch loop, replaces the ring with the stored
 * call audio and starts UiUpdateThread, while decline and endCall return to MainActivity.
 * mediaPlayer, mediaPath and savedVolume are shared by all these steps, and each new player
 * overwrites the previous reference.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import unnamed.AvatarTarget2;

public class ActivityThemeXiaomiNote5Pro extends AppCompatActivity {
    public AudioManager audioManager;
    public String callType;
    public CircleImageView avatarImage;
    public ImageView arrowImage;
    public ConstraintLayout answerLayout;
    public String audioPath;
    public String callerName;
    public String callerNumber;
    public String callerImage;
    public TextView nameText;
    public TextView countryText;
    public TextView durationText;
    public ImageView answerButton;
    public ImageView declineButton;
    public ImageView messageButton;
    public String mediaPath;
    public MediaPlayer mediaPlayer;
    public SharedPreferences prefs;
    public SharedPrefHelper prefHelper;
    public RelativeLayout incomingLayout;
    public Ringtone ringtone;
    public Boolean speakerOn = false;
    public boolean callAnswered;

    public Thread mainThread;
    public String playingPath;
    public int savedVolume;
    public String ringPath;
    public String stopRingPath;
    public UiUpdateThread uiUpdateThread;
    public final Stopwatch stopwatch = new Stopwatch();
    /**
     * Message codes: 0 starts the stopwatch and sends 2. 2 writes the elapsed minutes and seconds,
     * joined by " : " with no padding added here, then reposts itself 100 ms later, so the text
     * refreshes about ten times a second. 1 removes the pending 2, stops the stopwatch and writes
     * the final value. Any other code is ignored.
     */
    public final Handler timerHandler = new Handler() {
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            int i = message.what;
            if (i != 0) {
                if (i != 1) {
                    if (i == 2) {
                        durationText.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                        timerHandler.sendEmptyMessageDelayed(2, 100);
                    }
                } else {
                    timerHandler.removeMessages(2);
                    stopwatch.stop();
                    durationText.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                }
            } else {
                stopwatch.start();
                timerHandler.sendEmptyMessage(2);
            }
        }
    };

    /**
     * Polls once a second while the thread recorded in mainThread is alive, and ends when that
     * thread dies or the sleep is interrupted, as onDestroy does.
     */
    public final class UiUpdateThread extends Thread {
        @Override
        public final void run() {
            try {
                Log.v("NewMyThread", ActivityThemeXiaomiNote5Pro.this.uiUpdateThread.getName());
                while (true) {
                    Thread.sleep(1000L);
                    // mainThread is the thread that ran onCreate, so the loop keeps going while
                    // that thread lives and otherwise ends through the interrupt from onDestroy.
                    if (ActivityThemeXiaomiNote5Pro.this.mainThread.isAlive()) {
                        ActivityThemeXiaomiNote5Pro.this.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {

                            }
                        });
                    } else {
                        return;
                    }
                }
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Registered only by ringFromMedia. When the ring file plays to its end, this puts the music
     * stream back to savedVolume with flags 0, so no volume panel or sound is shown.
     */
    public final class VolumeRestoreListener implements MediaPlayer.OnCompletionListener {
        @Override
        public final void onCompletion(MediaPlayer mediaPlayer) {
            ActivityThemeXiaomiNote5Pro.this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, ActivityThemeXiaomiNote5Pro.this.savedVolume, 0);
        }
    }

    public void OnClickSpeaker(View view) {
        // Both branches rebuild the player at the current position. Without a mediaPlayer the tap
        // does nothing.
        if (mediaPlayer == null) return;
        if (speakerOn) {
            mediaPlayer.pause();
            // The position is read before stop and release, because a released player can no
            // longer report it.
            int currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            // speakerOn is flipped before resumePlayback reads it, so the stream it picks follows
            // the value after this tap.
            speakerOn = false;
            resumePlayback(currentPosition);
            return;
        }
        mediaPlayer.pause();
        int currentPosition2 = mediaPlayer.getCurrentPosition();
        mediaPlayer.stop();
        mediaPlayer.release();
        speakerOn = true;
        resumePlayback(currentPosition2);
    }

    /**
     * callAnswered is set first so that a later onStart does not restart the ring. Message 0 then
     * starts the stopwatch display.
     */
    public void answer() {
        callAnswered = true;
        answerLayout.setVisibility(View.VISIBLE);
        incomingLayout.setVisibility(View.GONE);
        arrowImage.setVisibility(View.INVISIBLE);
        timerHandler.sendEmptyMessage(0);

        // With no stored ring path the ring is the system Ringtone. Otherwise the ring is the
        // mediaPlayer from ringFromMedia, or null if that player failed, and the music volume is
        // lowered back before it is dropped.
        if (callType.equals("Custom")) {
            if (prefs.getString("ring", "").equals("")) {
                if (ringtone != null) ringtone.stop();
            } else {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Because the volume is reset here, the level that audioPlayer saves next is the
                // level from before the ring, not the raised maximum.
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
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        }
        // audioPlayer reads the path from prefs again itself. The argument only sets mediaPath,
        // which resumePlayback later reuses when the speaker is toggled.
        if (callType.equals("Custom")) {
            audioPlayer(prefs.getString("audio", ""));
            audioPath = prefs.getString("audio", "");
        } else if (callType.equals("Celeb")) {
            audioPlayer(prefs.getString("audioCeleb", ""));
            audioPath = prefs.getString("audioCeleb", "");
        }
        System.out.println("a===" + audioPath);

        uiUpdateThread = new UiUpdateThread();
        uiUpdateThread.start();
    }


    /**
     * Same steps as ringFromMedia, but with the call-audio keys and no completion listener. The
     * current music level goes into savedVolume and the stream is raised to its maximum before the
     * file plays.
     */
    public void audioPlayer(String str) {
        mediaPath = str;
        System.out.println("p===" + str);
        mediaPlayer = new MediaPlayer();

        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            new SongModel();
            // The file actually played comes from prefs, not from str. A callType other than the
            // two handled values leaves playingPath as it was.
            if (callType.equals("Custom")) {
                playingPath = prefs.getString("audio", "");
            } else if (callType.equals("Celeb")) {
                playingPath = prefs.getString("audioCeleb", "");
            }
            // Any failure from here on is printed, and the player that failed is released and
            // dropped.
            mediaPlayer.setDataSource("file://" + playingPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Builds a fresh player on the voice-call stream when speakerOn is true and on the music
     * stream otherwise, loads mediaPath, and seeks before starting. For example, a saved position
     * of 12000 ms resumes 12 seconds in. On failure the trace is printed and the unstarted player
     * stays in mediaPlayer.
     */
    public final void resumePlayback(int i) {
        mediaPlayer = new MediaPlayer();


        try {
            if (speakerOn) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.setDataSource(mediaPath);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(i);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the system ringtone is stopped here. A ring played through mediaPlayer is stopped by
     * onStop once finish takes the activity off screen.
     */
    public void decline() {
        if (callType.equals("Custom")) {
            if (prefs.getString("ring", "").equals("")) {
                if (ringtone != null) {
                    ringtone.stop();
                }
            }
        } else if (callType.equals("Celeb") && prefs.getString("ringCeleb", "").equals("")) {
            if (ringtone != null) {
                ringtone.stop();
            }
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Leaves without touching the ringtone. Audio and the timer are stopped by the onStop and
     * onDestroy that follow finish.
     */
    public void endCall(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_theme_xiaomi_note5_pro);
        ConstraintLayout constraintLayout = findViewById(R.id.container);
        avatarImage = findViewById(R.id.imgAvatar);
        nameText = findViewById(R.id.txtNameOrPhone);
        countryText = findViewById(R.id.txtCountry);
        durationText = findViewById(R.id.chronometer);
        arrowImage = findViewById(R.id.imgArrow);
        answerLayout = findViewById(R.id.layoutAnswer);
        LinearLayout linearLayout = findViewById(R.id.layoutButton);
        ImageView imageView = findViewById(R.id.btnEndCall);
        ImageView imageView2 = findViewById(R.id.imgSpeaker);
        ImageView imageView3 = findViewById(R.id.btnKeyBoard);
        incomingLayout = findViewById(R.id.rl);
        answerButton = findViewById(R.id.btnIncoming);
        messageButton = findViewById(R.id.btnMessage);
        declineButton = findViewById(R.id.btnDecline);
        // The extra must be "Custom" or "Celeb". Any other value leaves callerImage null, and the
        // length check below dereferences it.
        callType = getIntent().getStringExtra("isFrom");
        System.out.println("isFromAsus===" + callType);
        prefs = getSharedPreferences("file", Context.MODE_PRIVATE);
        getSharedPreferences("prank_pref", Context.MODE_PRIVATE);
        prefHelper = new SharedPrefHelper(this);
        // The thread running onCreate is recorded and renamed, and UiUpdateThread polls isAlive on
        // it.
        Thread currentThread = Thread.currentThread();
        mainThread = currentThread;
        currentThread.setName("Main Thread");
        if (callType.equals("Custom")) {
            callerName = prefs.getString("name", "");
            callerNumber = prefs.getString("number", "");
            callerImage = prefs.getString("image", "");
        } else if (callType.equals("Celeb")) {
            callerName = prefs.getString("celebName", "");
            callerNumber = prefs.getString("celebNumber", "");
            callerImage = prefs.getString("celebImage", "");
        }
        // An empty stored image falls back to a resource URI inside this app's package.
        if (callerImage.length() == 0) {
            callerImage = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        }
        if (callerImage != null) {
            Picasso.with((this)).load(callerImage).into(avatarImage);
            // Images whose path contains "/Image-Caller" are loaded once. All others are loaded
            // again and also handed to AvatarTarget2.
            if (!callerImage.contains("/Image-Caller")) {
                Picasso.with((this)).load(callerImage).into(avatarImage);
                Picasso.with((this)).load(callerImage).into(new AvatarTarget2(this));
            }
        }
        nameText.setText(callerName);
        countryText.setText(callerNumber + " | " + prefHelper.getString("country").toLowerCase());
        Animation loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.up_down_anim);
        Animation loadAnimation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.up_down_anim_callreceive);
        answerButton.startAnimation(loadAnimation2);
        declineButton.startAnimation(loadAnimation);
        messageButton.startAnimation(loadAnimation);
        arrowImage.startAnimation(loadAnimation);
        // A swipe up on either button does the same as the reciveCall and rejectCall click
        // handlers.
        answerButton.setOnTouchListener(new OnSwipeTouchListener(this) {
            public final void onSwipeUp() {
                super.onSwipeUp();
                answer();
            }
        });
        declineButton.setOnTouchListener(new OnSwipeTouchListener(this) {
            public final void onSwipeUp() {
                super.onSwipeUp();
                decline();
            }
        });
        // savedVolume starts as the music level at creation, so onStop restores this value if no
        // player has overwritten it.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

    }
    /**
     * This runs each time the activity becomes visible again, so the ring restarts after every
     * return to the foreground until the call is answered.
     */
    public void onStart() {
        super.onStart();
        // Once answered, returning to the foreground does not ring again.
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
                // The system default ringtone is used when no ring path is stored.
                ringtone = RingtoneManager.getRingtone(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                ringtone.play();
            } else {
                ringFromMedia(ringPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStop() {
        super.onStop();
        // The ringtone is stopped only when no ring path is stored, because otherwise the ring
        // comes from mediaPlayer. That player is handled below.
        if (callType.equals("Celeb")) {
            stopRingPath = prefs.getString("ringCeleb", "");
        } else if (callType.equals("Custom")) {
            stopRingPath = prefs.getString("ring", "");
        }
        if (!(ringtone == null) && stopRingPath.equals("")) {
            ringtone.stop();
        }
        if (mediaPlayer != null) {
            try {
                // Only a playing player is stopped and released. A paused or completed one stays
                // referenced.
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
        // The music stream is put back to the level saved before playback raised
        // it.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
    }
    /**
     * Mirrors audioPlayer but reads the ring keys. The saved volume is also used when the ring
     * file ends.
     */
    public void ringFromMedia(String str) {
        mediaPath = str;
        mediaPlayer = new MediaPlayer();
        try {

            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The music stream level is stored in savedVolume, which the completion listener and
            // onStop later write back to the music stream.
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            new SongModel();
            if (callType.equals("Celeb")) {
                playingPath = prefs.getString("ringCeleb", "");
            } else if (callType.equals("Custom")) {
                playingPath = prefs.getString("ring", "");
            }
            mediaPlayer.setDataSource("file://" + playingPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The listener is attached only after a successful start, so a player that fails is
            // never given it.
            mediaPlayer.setOnCompletionListener(new VolumeRestoreListener());
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public Palette createPaletteSync(Bitmap bitmap) {
        // Palette.generate works synchronously, so the calling thread is blocked until the bitmap
        // is analysed.
        return Palette.from(bitmap).generate();
    }

    /**
     * Left empty so the back key cannot leave the call screen.
     */
    public void onBackPressed() {
    }

    public void onResume() {
        super.onResume();
    }

    public void reciveCall(View view) {
        answer();
    }

    public void rejectCall(View view) {
        decline();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message, including the self-reposting 2, so the timer
        // loop stops with the activity.
        timerHandler.removeCallbacksAndMessages(null);
        if (uiUpdateThread != null) {
            // The interrupt breaks UiUpdateThread out of its sleep, and the caught exception ends
            // its run.
            uiUpdateThread.interrupt();
        }
    }
}
