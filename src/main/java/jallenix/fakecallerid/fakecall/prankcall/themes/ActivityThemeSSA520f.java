/*
 * Shows a simulated incoming-call screen. onCreate reads the caller's name, number and image from
 * the "file" preferences, using keys picked by the "isFrom" extra ("Custom" or "Celeb"). It then
 * fills the views, starts slide animations, and starts a handler that recolors the background
 * every second. onStart rings with either the system default ringtone or a stored file at full
 * music volume, and onStop stops it and writes back the saved music volume. Answering stops the
 * ring, shows the in-call layout, starts the timer through timerHandler and plays a stored audio
 * file, while declining or ending returns to MainActivity.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import jallenix.fakecallerid.fakecall.prankcall.R;
import jallenix.fakecallerid.fakecall.prankcall.SharedPrefHelper;
import jallenix.fakecallerid.fakecall.prankcall.Stopwatch;
import jallenix.fakecallerid.fakecall.prankcall.model.SongModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import unnamed.ImageTarget;

public class ActivityThemeSSA520f extends AppCompatActivity {

    /**
     * Created and started in answer(); onDestroy interrupts it if it exists.
     */
    public UpdateThread updateThread;
    /**
     * Toggled by OnClickSpeaker; restartPlayback reads it to pick the voice-call stream (true) or
     * the music stream (false).
     */
    public Boolean isSpeakerOn = false;
    /**
     * Set only when no ring path is stored, so every stop of it is guarded by the same empty-path
     * check.
     */
    public Ringtone ringtone;
    public RelativeLayout layoutBackground;
    public View viewCenter;
    /**
     * callSource comes from the "isFrom" extra and is compared with "Custom" and "Celeb"
     * everywhere; any other value leaves the caller fields and ring paths unset.
     */
    public String callSource, ringPath, callerName, callerNumber, callerImageUrl;
    public String stopRingPath;
    /**
     * Last path passed to ringFromMedia or audioPlayer; restartPlayback uses it directly as the
     * data source.
     */
    public String mediaPath;
    public String audioPath;
    public MediaPlayer mediaPlayer;
    public AudioManager audioManager;
    /**
     * Music stream level captured in onCreate and again before each player raises the volume;
     * onStop, answer and VolumeRestoreListener write it back.
     */
    public int savedVolume;
    public String mediaSource;
    /**
     * UI thread captured in onCreate; UpdateThread stops looping once this thread is no longer
     * alive.
     */
    public Thread mainThread;
    public SharedPrefHelper sharedPrefHelper;
    public RelativeLayout rlTime;
    public ImageView ivReject, ivAnimEnd, ivAnswer, ivAnimAnswer;
    public TextView tvRejectWithMsg;
    public LinearLayout layoutAnswerCall;
    public CircleImageView avatarImage;
    public TextView nameText;
    public TextView phoneText;
    public TextView timeText;
    public Handler colorHandler;
    /**
     * Set by answer(); onStart checks it so that returning to the activity after answering does
     * not ring again.
     */
    public boolean callAnswered;
    public final Stopwatch stopwatch = new Stopwatch();
    // Drives the call timer: 0 starts it, 1 stops it, 2 refreshes the shown time
    public final Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Case 2 reposts itself every 100 ms, so the text refreshes about ten times a second
            // until case 1 removes the pending update.
            switch (msg.what) {
                case 0: // START
                    stopwatch.start();
                    // Posting 2 right away shows the first time without waiting 100 ms.
                    timerHandler.sendEmptyMessage(2);
                    break;
                case 1: // STOP
                    // Pending updates are removed before the final text is written, so no queued
                    // tick runs after the stop.
                    timerHandler.removeMessages(2);
                    stopwatch.stop();
                    timeText.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                    break;
                case 2: // UPDATE
                    timeText.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                    timerHandler.sendEmptyMessageDelayed(2, 100);
                    break;
            }
        }
    };
    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_ss_a520f);
        layoutBackground = findViewById(R.id.layout_background);
        LinearLayout linearLayout6 = findViewById(R.id.layout_incoming);
        viewCenter = findViewById(R.id.view_center);
        RelativeLayout linearLayout4 = findViewById(R.id.layout_top);
        TextView textView9 = findViewById(R.id.tv_incoming);
        Chronometer chronometer = findViewById(R.id.chronometer);
        LinearLayout linearLayout2 = findViewById(R.id.layout_info_caller);
        avatarImage = findViewById(R.id.imgAvatar);
        nameText = findViewById(R.id.txtNameOrPhone);
        TextView textView7 = findViewById(R.id.tv_type_phone);
        phoneText = findViewById(R.id.txtPhone);
        RelativeLayout linearLayout5 = findViewById(R.id.layout_bottom);
        timeText = findViewById(R.id.txtTime);
        ivAnswer = findViewById(R.id.iv_answer);
        ivAnimAnswer = findViewById(R.id.iv_anim_answer);
        rlTime = findViewById(R.id.rlTime);
        ivReject = findViewById(R.id.iv_reject);
        ivAnimEnd = findViewById(R.id.iv_anim_end);
        tvRejectWithMsg = findViewById(R.id.tv_reject_with_msg);
        layoutAnswerCall = findViewById(R.id.layout_answer_call);
        LinearLayout ll_callscreen = findViewById(R.id.layout_volume);
        ImageView ivSpeaker = findViewById(R.id.imgSpeaker);
        ImageView endCallImage = findViewById(R.id.btnEndCall);
        RelativeLayout rlmain = findViewById(R.id.rl);


        // Background candidates; the random pick can return the same color several times in a row.
        List<Integer> list = new ArrayList<>();
        list.add(getResources().getColor(R.color.colorVeryDarkCyan3));
        list.add(getResources().getColor(R.color.bgssa5));


        // Later code calls equals on this value, so the activity expects the extra to be present.
        callSource = getIntent().getStringExtra("isFrom");

        System.out.println("isFromAsus===" + callSource);

        TextView setTimeCurrent = findViewById(R.id.txtTimeCurrent);
        // "hh:mm aaa" formats a 12-hour clock with an AM/PM marker, for example 03:07 PM.
        String currentTimeTxt = String.valueOf(DateFormat.format("hh:mm aaa", Calendar.getInstance().getTime()));
        setTimeCurrent.setText(currentTimeTxt);

        // The "file" preferences hold the caller details and the ring and audio paths for both
        // sources.
        prefs = getSharedPreferences("file", Context.MODE_PRIVATE);
        getSharedPreferences("prank_pref", Context.MODE_PRIVATE);
        sharedPrefHelper = new SharedPrefHelper(this);


        mainThread = Thread.currentThread();
        mainThread.setName("Main Thread");


        // Custom calls use the plain keys, and celebrity calls use the keys with a "celeb" prefix.
        if (callSource.equals("Custom")) {
            callerName = prefs.getString("name", "");
            callerNumber = prefs.getString("number", "");
            callerImageUrl = prefs.getString("image", "");
        } else if (callSource.equals("Celeb")) {
            callerName = prefs.getString("celebName", "");
            callerNumber = prefs.getString("celebNumber", "");
            callerImageUrl = prefs.getString("celebImage", "");
        }
        // An empty or unset stored image falls back to a bundled resource URI.
        if (TextUtils.isEmpty(callerImageUrl)) {
            callerImageUrl = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        }


        if (callerImageUrl != null) {
            Picasso.with(ActivityThemeSSA520f.this).load(callerImageUrl).into(avatarImage);
            // Paths that do not contain "/Image-Caller" are also loaded into an ImageTarget built
            // with this activity.
            if (!callerImageUrl.contains("/Image-Caller")) {
                Picasso.with(ActivityThemeSSA520f.this).load(callerImageUrl).into(avatarImage);
                Picasso.with(ActivityThemeSSA520f.this).load(callerImageUrl).into(new ImageTarget(ActivityThemeSSA520f.this));
            }
        }


        nameText.setText(callerName);
        // The result joins the number and the lower-cased country setting, for example "123 | uk".
        phoneText.setText(callerNumber + " | " + sharedPrefHelper.getString("country").toLowerCase());


        // The two hint images slide in from opposite sides.
        Animation animSlideLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slid_in_left);
        Animation animSlideRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slid_in_right);
        ivAnimEnd.startAnimation(animSlideLeft);
        ivAnimAnswer.startAnimation(animSlideRight);

        // Switch the background to a random color from the list every second
        colorHandler = new Handler();
        colorHandler.postDelayed(new Runnable() {
            public void run() {
                Random rand = new Random();
                int value = list.get(rand.nextInt(list.size()));
                System.out.println("color==" + value);
                layoutBackground.setBackgroundColor(value);
                System.out.println("myHandler: here!");
                // The runnable reposts itself after each color change; only onDestroy's
                // removeCallbacksAndMessages stops it.
                colorHandler.postDelayed(this, 1000);
            }
        }, 1000);
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // Baseline music volume, taken before any playback raises it.
        this.savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Generates the palette synchronously, so the calling thread waits for the whole bitmap to be
     * analysed.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        Palette p = Palette.from(bitmap).generate();
        return p;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (callAnswered) return;
        // Any failure while picking or playing the ring is printed, and the screen stays up
        // silently.
        try {
            if (callSource.equals("Celeb")) {
                ringPath = prefs.getString("ringCeleb", "");
            } else if (callSource.equals("Custom")) {
                ringPath = prefs.getString("ring", "");
            }
            System.out.println("path===" + ringPath);

            // An empty stored path means the device's default ringtone plays; otherwise
            // ringFromMedia plays the stored file.
            if (ringPath.equals("")) {
                System.out.println("path===" + ringPath);
                Uri currentRing = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                ringtone = RingtoneManager.getRingtone(getApplicationContext(), currentRing);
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
        // The key is read again here instead of reusing ringPath, so it has to match the key
        // onStart used.
        if (callSource.equals("Celeb")) {
            stopRingPath = prefs.getString("ringCeleb", "");
        } else if (callSource.equals("Custom")) {
            stopRingPath = prefs.getString("ring", "");
        }
        if (ringtone != null) {
            // The ringtone is stopped only when no ring file is stored, which is the case where
            // onStart started it.
            if (stopRingPath.equals("")) {
                ringtone.stop();
            }
        }
        if (mediaPlayer != null) {
            try {
                // The player is stopped and released only while it is playing; a player that has
                // finished or is paused stays in the field.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // The music volume goes back to the saved level on every stop, whether or not anything
        // played.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);

    }


    /**
     * Attached only to the ring player in ringFromMedia, so the volume drops back when the ring
     * file finishes on its own.
     */
    public final class VolumeRestoreListener implements MediaPlayer.OnCompletionListener {
        @Override
        public final void onCompletion(MediaPlayer it) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
    }


    /**
     * Sleeps for one second per loop and then posts UiTickRunnable to the UI thread, until
     * mainThread dies or the sleep is interrupted.
     */
    public final class UpdateThread extends Thread {
        @Override
        public void run() {
            try {

                // Reads the outer field, which answer() assigns before calling start, so it is set
                // by the time this runs.
                Log.v("NewMyThread", updateThread.getName());
                while (true) {
                    sleep(1 * 1000);
                    if (!mainThread.isAlive())
                        break;
                    runOnUiThread(new UiTickRunnable());
                }
            } catch (InterruptedException ie) {
            }
        }

        public final class UiTickRunnable implements Runnable {
            @Override
            public void run() {
            }
        }
    }

    /**
     * Empty on purpose in effect: Back does nothing, so the screen closes only through the answer,
     * reject or end handlers.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Takes a View so that it fits the click-handler signature; it forwards to answer().
     */
    public void reciveCall(View v) {
        answer();
    }

    public void rejectCall(View v) {
        decline();
    }

    /**
     * Leaves for MainActivity without touching playback; the onStop that follows stops a playing
     * player and restores the volume.
     */
    public void endCall(View v) {
        Intent i = new Intent(ActivityThemeSSA520f.this, MainActivity.class);
        startActivity(i);
        finish();
    }

    public void answer() {
        // Set first so that any later onStart skips ringing.
        callAnswered = true;
        layoutAnswerCall.setVisibility(View.VISIBLE);
        ivReject.setVisibility(View.GONE);
        ivAnswer.setVisibility(View.GONE);
        tvRejectWithMsg.setVisibility(View.GONE);

        // Message 0 starts the stopwatch and the 100 ms update loop in timerHandler.
        timerHandler.sendEmptyMessage(0);

        ivAnimEnd.setVisibility(View.INVISIBLE);
        ivAnimAnswer.setVisibility(View.INVISIBLE);
        rlTime.setVisibility(View.INVISIBLE);
        LinearLayout llCallscreen = findViewById(R.id.llCall);
        llCallscreen.setVisibility(View.GONE);
        // The layout ends up INVISIBLE, so it keeps its space in the layout.
        llCallscreen.setVisibility(View.INVISIBLE);


        // An empty ring key means the ringtone was used; otherwise the ring MediaPlayer is stopped
        // after the volume is restored.
        if (callSource.equals("Custom")) {
            if (prefs.getString("ring", "").equals("")) {
                if (ringtone != null) ringtone.stop();
            } else {
                audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }

            }
        } else if (callSource.equals("Celeb")) {
            if (prefs.getString("ringCeleb", "").equals("")) {
                if (ringtone != null) ringtone.stop();
            } else {
                audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }

            }
        }

        // audioPlayer replaces the mediaPlayer field with a new player for the call audio, read
        // from "audio" or "audioCeleb".
        if (callSource.equals("Custom")) {
            audioPlayer(prefs.getString("audio", ""));
            audioPath = prefs.getString("audio", "");

        } else if (callSource.equals("Celeb")) {
            audioPlayer(prefs.getString("audioCeleb", ""));
            audioPath = prefs.getString("audioCeleb", "");
        }
        System.out.println("a===" + audioPath);
        // Started after the audio begins; it keeps looping until the activity is destroyed.
        updateThread = new UpdateThread();
        updateThread.start();
    }

    /**
     * Stops only the default ringtone here; a ring file player is stopped by the onStop that
     * follows finish() if it is still playing.
     */
    public void decline() {
        if (callSource.equals("Custom")) {
            if (prefs.getString("ring", "").equals("")) {
                if (ringtone != null) {
                    ringtone.stop();
                }
            }
        } else if (callSource.equals("Celeb")) {
            if (prefs.getString("ringCeleb", "").equals("")) {
                if (ringtone != null) {
                    ringtone.stop();
                }
            }
        }
        Intent i = new Intent(ActivityThemeSSA520f.this, MainActivity.class);
        startActivity(i);
        finish();
    }

    public void ringFromMedia(String path) {
        mediaPath = path;
        mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            // savedVolume holds the music stream level here, and VolumeRestoreListener and onStop
            // write it back to the music stream.
            this.savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Music volume is set to the music stream's maximum index.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            // Tags the playback as music content, which matches the music stream whose volume was
            // just raised.
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            new SongModel();
            if (callSource.equals("Celeb")) {
                mediaSource = prefs.getString("ringCeleb", "");
            } else if (callSource.equals("Custom")) {
                mediaSource = prefs.getString("ring", "");
            }
            mediaPlayer.setDataSource("file://" + mediaSource);
            // prepare() is synchronous, so the UI thread waits until the file is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new ActivityThemeSSA520f.VolumeRestoreListener());
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Works the same way as ringFromMedia but reads the "audio" keys and attaches no completion
     * listener, so the music volume stays at maximum after the clip ends until onStop or another
     * restore.
     */
    public void audioPlayer(String path) {
        mediaPath = path;
        System.out.println("p===" + path);
        mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            this.savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            new SongModel();
            if (callSource.equals("Custom")) {
                mediaSource = prefs.getString("audio", "");
            } else if (callSource.equals("Celeb")) {
                mediaSource = prefs.getString("audioCeleb", "");
            }
            mediaPlayer.setDataSource("file://" + mediaSource);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    /**
     * Both branches tear down the current player and rebuild it at the same position; only the
     * flag written before the rebuild differs.
     */
    public void OnClickSpeaker(View v) {
        // With no player there is nothing to move, for example after a failed prepare.
        if (mediaPlayer == null) return;
        if (isSpeakerOn) {
            mediaPlayer.pause();
            // The position in milliseconds is read after pausing, so the new player resumes where
            // this one stopped.
            int playbackPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            isSpeakerOn = false;
            restartPlayback(playbackPosition);
        } else {
            mediaPlayer.pause();
            int playbackPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            isSpeakerOn = true;
            restartPlayback(playbackPosition);
        }
    }

    /**
     * Builds a fresh player at the saved position. The stream is chosen from isSpeakerOn as
     * OnClickSpeaker has just set it, so this method sees the value after the click.
     */
    public final void restartPlayback(int playbackPosition) {
        mediaPlayer = new MediaPlayer();
        try {
            if (isSpeakerOn) {
                // True routes the audio to the voice-call stream, and false routes it to the music
                // stream.
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.setDataSource(mediaPath);
            mediaPlayer.prepare();
            // Seeking after prepare() resumes playback at the saved millisecond offset.
            mediaPlayer.seekTo(playbackPosition);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing both handlers keeps queued runnables from touching views after the activity is
     * gone, and the interrupt wakes UpdateThread out of its sleep.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timerHandler.removeCallbacksAndMessages(null);
        colorHandler.removeCallbacksAndMessages(null);
        if (updateThread != null) {
            updateThread.interrupt();
        }
    }
}
