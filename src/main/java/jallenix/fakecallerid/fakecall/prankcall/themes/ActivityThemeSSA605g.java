/*
 * Shows a simulated incoming-call screen whose caller name, number, avatar and sound files come
 * from the "file" preferences, with the "isFrom" extra ("Custom" or "Celeb") choosing which keys
 * are read. onCreate fills the views, starts the slide animations and a one-second background
 * color cycle. onStart then plays either the system default ringtone, when the stored ring path is
 * empty, or the stored file at full music volume. reciveCall leads to answer, which stops the
 * ring, shows the in-call layout, starts the elapsed-time display and plays the stored call audio.
 * decline and endCall return to MainActivity, and onDestroy clears pending handler work and
 * interrupts the timer thread.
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

import unnamed.CallerImageTarget;

public class ActivityThemeSSA605g extends AppCompatActivity {
    public ImageView answerIcon, answerAnimIcon, rejectIcon, endButtonAnim;
    public LinearLayout answerLayout;
    public TextView nameText, phoneText, timeText, rejectWithMsgText;

    public CircleImageView avatarImage;
    public View centerView;
    public RelativeLayout backgroundLayout;
    public SharedPrefHelper prefHelper;
    public SharedPreferences prefs;
    public String callFrom;
    public String callerName;
    public Ringtone ringtone;
    public Thread mainThread;
    public String callerNumber;
    public String callerImage;
    /**
     * Read by restartPlaybackAt to pick the voice-call stream when true and the music stream when
     * false; only OnClickSpeaker toggles it.
     */
    public Boolean speakerOn = false;
    public String ringSetting;
    public String stopRingSetting;
    public String audioSetting;
    /**
     * Holds the ring-file player first and, after answer, the call-audio player; it is set to null
     * when playback fails to start or when onStop stops it while playing.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Music stream volume captured in onCreate and again just before ringFromMedia or audioPlayer
     * raise the stream to its maximum.
     */
    public int savedVolume;
    public AudioManager audioManager;
    public CallTimerThread callTimerThread;
    /**
     * Argument last passed to ringFromMedia or audioPlayer; restartPlaybackAt opens it directly as
     * the data source.
     */
    public String mediaSource;
    public String playbackPath;
    public Handler handler;
    /**
     * Set by answer and never cleared, so onStart does not start the ring again when the screen
     * returns to the foreground after answering.
     */
    public boolean callAnswered;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_ss_a605g);

        backgroundLayout = findViewById(R.id.layout_background);
        LinearLayout layoutIncoming = findViewById(R.id.layout_incoming);
        centerView = findViewById(R.id.view_center);
        RelativeLayout layoutTop = findViewById(R.id.layout_top);
        TextView tvIncoming = findViewById(R.id.tv_incoming);
        Chronometer chronometer = findViewById(R.id.chronometer);
        LinearLayout layoutInfoCallAdv = findViewById(R.id.layout_info_caller);
        avatarImage = findViewById(R.id.imgAvatar);
        nameText = findViewById(R.id.txtNameOrPhone);
        TextView tvTypePhone = findViewById(R.id.tv_type_phone);
        phoneText = findViewById(R.id.txtPhone);
        RelativeLayout layoutBottom = findViewById(R.id.layout_bottom);
        timeText = findViewById(R.id.txtTime);
        answerIcon = findViewById(R.id.iv_answer);
        answerAnimIcon = findViewById(R.id.iv_anim_answer);
        rejectIcon = findViewById(R.id.iv_reject);
        endButtonAnim = findViewById(R.id.iv_anim_end);
        rejectWithMsgText = findViewById(R.id.tv_reject_with_msg);
        answerLayout = findViewById(R.id.layout_answer_call);
        LinearLayout layoutVolume = findViewById(R.id.layout_volume);
        ImageView imgSpeaker = findViewById(R.id.imgSpeaker);
        ImageView endCall = findViewById(R.id.btnEndCall);
        RelativeLayout rl = findViewById(R.id.rl);

        Intent intent = getIntent();
        // The extra must be present, because callFrom.equals is called on it here and in every
        // lifecycle method; any value other than "Custom" or "Celeb" leaves the caller fields
        // null.
        callFrom = intent.getStringExtra("isFrom");
        System.out.println("isFromAsus===" + callFrom);
        // Caller details and media paths are read from the "file" preferences.
        prefs = getSharedPreferences("file", Context.MODE_PRIVATE);
        getSharedPreferences("prank_pref", Context.MODE_PRIVATE);
        prefHelper = new SharedPrefHelper(ActivityThemeSSA605g.this);
        // Kept so that CallTimerThread can stop looping once this thread is no longer alive.
        mainThread = Thread.currentThread();
        mainThread.setName("Main Thread");


        // "hh:mm aaa" gives a 12-hour clock with an AM/PM marker, so 2:05 in the afternoon shows
        // as "02:05 PM".
        String strDate2 = (String) DateFormat.format("hh:mm aaa", Calendar.getInstance().getTime());
        ((TextView) findViewById(R.id.txtTimeCurrent)).setText(strDate2);
        if (callFrom.equals("Custom")) {
            callerName = prefs.getString("name", "");
            callerNumber = prefs.getString("number", "");
            callerImage = prefs.getString("image", "");
        } else if (callFrom.equals("Celeb")) {
            callerName = prefs.getString("celebName", "");
            callerNumber = prefs.getString("celebNumber", "");
            callerImage = prefs.getString("celebImage", "");
        }


        // An empty or unset stored image falls back to a bundled resource URI.
        if (TextUtils.isEmpty(callerImage)) {
            callerImage = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        }
        if (callerImage != null) {
            Picasso.with(this).load(callerImage).into(avatarImage);
            // Every image is loaded into the avatar; an image whose path lacks "/Image-Caller" is
            // also handed to a CallerImageTarget.
            if (!callerImage.contains("/Image-Caller")) {
                Picasso.with(this).load(callerImage).into(avatarImage);
                Picasso.with(this).load(callerImage).into(new CallerImageTarget(this));
            }
        }
        nameText.setText(callerName);
        // The number is followed by " | " and the lowercased stored country, so number "555" with
        // country "US" shows "555 | us".
        phoneText.setText(callerNumber + " | " + prefHelper.getString("country").toLowerCase());

        Animation slideLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slid_in_left);
        Animation slideRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slid_in_right);

        // The end and answer animation icons slide in from opposite sides as soon as the screen
        // appears.
        endButtonAnim.startAnimation(slideLeft);
        answerAnimIcon.startAnimation(slideRight);

        // Switch the background to a random color from the list every second
        handler = new Handler();
        // Each tick picks one of these two colors with nextInt(2), so two ticks in a row can pick
        // the same color and leave the background unchanged.
        final List<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.sA6bg1));
        colors.add(getResources().getColor(R.color.sA6bg2));
        final Runnable runnable = new Runnable() {
            public void run() {
                Random rand = new Random();
                int newcolor = colors.get(rand.nextInt(colors.size()));
                System.out.println("color==" + newcolor);
                backgroundLayout.setBackgroundColor(newcolor);
                System.out.println("myHandler: here!");
                // Reposting itself keeps the cycle going until onDestroy removes all callbacks
                // from handler.
                handler.postDelayed(this, 1000);
            }
        };
        handler.postDelayed(runnable, 1000);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Captured before any ring raises the volume, so onStop has a value to restore even when
        // ringFromMedia never runs.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Palette.generate runs the color extraction synchronously on the calling thread and returns
     * the finished Palette.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        Palette p = Palette.from(bitmap).generate();
        return p;
    }

    /**
     * Click handler taking the tapped view; it only delegates to decline.
     */
    public void rejectCall(View rejectView) {
        decline();
    }

    /**
     * Click handler taking the tapped view; it only delegates to answer.
     */
    public void reciveCall(View reciveView) {
        answer();
    }

    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground; this check keeps the ring from
        // restarting over the call audio.
        if (callAnswered) return;
        try {
            if (callFrom.equals("Celeb")) {
                ringSetting = prefs.getString("ringCeleb", "");
            } else if (callFrom.equals("Custom")) {
                ringSetting = prefs.getString("ring", "");
            }
            System.out.println("path===" + ringSetting);
            // An empty stored path selects the system default ringtone; any other value is treated
            // as a file path. If callFrom matched neither branch, ringSetting is null here and the
            // exception is caught below.
            if (ringSetting.equals("")) {
                System.out.println("path===" + ringSetting);
                ringtone = RingtoneManager.getRingtone(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                ringtone.play();
            } else {
                ringFromMedia(ringSetting);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStop() {
        super.onStop();
        if (callFrom.equals("Celeb")) {
            stopRingSetting = prefs.getString("ringCeleb", "");
        } else if (callFrom.equals("Custom")) {
            stopRingSetting = prefs.getString("ring", "");
        }
        // The ringtone is stopped only when the ring key is empty, which is the same case in which
        // onStart created it.
        if (ringtone != null && stopRingSetting.equals("")) {
            ringtone.stop();
        }
        if (mediaPlayer != null) {
            try {
                // The player is stopped and released only while it is playing; a ring file that
                // has already finished leaves a non-null player here.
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
        // Writes the saved music volume back every time the screen stops.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void ringFromMedia(String ring) {
        mediaSource = ring;
        mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // The saved value comes from the music stream, and it is written back to the music
            // stream later, in onStop, answer() and VolumeRestoreListener.
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // The music stream is raised to its maximum so the ring file plays at full volume.
            int volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            try {
                SongModel song = new SongModel();
                if (callFrom.equals("Celeb")) {
                    playbackPath = prefs.getString("ringCeleb", "");
                } else if (callFrom.equals("Custom")) {
                    playbackPath = prefs.getString("ring", "");
                }
                mediaPlayer.setDataSource("file://" + playbackPath);
                mediaPlayer.prepare();
                mediaPlayer.start();
                // When the ring file plays to its end, the listener writes savedVolume back to the
                // music stream.
                mediaPlayer.setOnCompletionListener(new VolumeRestoreListener());
            } catch (Exception e) {
                e.printStackTrace();
                // A failed setDataSource or prepare releases the player and sets it to null, so
                // later null checks skip it.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void audioPlayer(String audio) {
        mediaSource = audio;
        System.out.println("p===" + audio);
        // Follows the same steps as ringFromMedia but with the "audio" or "audioCeleb" key and no
        // completion listener, so the music stream stays at maximum until onStop restores it.
        mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            try {
                SongModel song = new SongModel();
                if (callFrom.equals("Custom")) {
                    playbackPath = prefs.getString("audio", "");
                } else if (callFrom.equals("Celeb")) {
                    playbackPath = prefs.getString("audioCeleb", "");
                }
                mediaPlayer.setDataSource("file://" + playbackPath);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void answer() {
        // Set first so that a later onStart does not start the ring again.
        callAnswered = true;
        answerLayout.setVisibility(View.VISIBLE);
        answerIcon.setVisibility(View.GONE);
        rejectIcon.setVisibility(View.GONE);
        rejectWithMsgText.setVisibility(View.GONE);
        // Message 0 starts the stopwatch and begins the 100 ms refresh loop in CallTimerHandler.
        timerHandler.sendEmptyMessage(0);

        endButtonAnim.setVisibility(View.INVISIBLE);
        answerAnimIcon.setVisibility(View.INVISIBLE);

        RelativeLayout rlTime = findViewById(R.id.rlTime);
        rlTime.setVisibility(View.INVISIBLE);

        LinearLayout btnCall = findViewById(R.id.llCall);
        // Setting GONE and then INVISIBLE leaves the view INVISIBLE, so it still takes up its
        // space in the layout.
        btnCall.setVisibility(View.GONE);
        btnCall.setVisibility(View.INVISIBLE);

        // Stops whichever ring onStart chose: the system ringtone when the ring key is empty,
        // otherwise the saved volume is restored and the ring-file player is stopped and released.
        if (callFrom.equals("Custom")) {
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
        } else if (callFrom.equals("Celeb")) {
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

        // audioPlayer reads the same key again itself; the argument only ends up in mediaSource.
        if (callFrom.equals("Custom")) {
            audioPlayer(prefs.getString("audio", ""));
            audioSetting = prefs.getString("audio", "");

        } else if (callFrom.equals("Celeb")) {
            audioPlayer(prefs.getString("audioCeleb", ""));
            audioSetting = prefs.getString("audioCeleb", "");
        }
        System.out.println("a===" + audioSetting);
        // Starts the background thread that wakes once a second until it is interrupted in
        // onDestroy.
        callTimerThread = new CallTimerThread();
        callTimerThread.start();
    }

    /**
     * Builds a new player on the voice-call stream when speakerOn is true and on the music stream
     * otherwise, opens mediaSource, and seeks to position in milliseconds, so 12500 resumes 12.5
     * seconds in. Any failure is only printed, and the player is left unstarted.
     */
    public final void restartPlaybackAt(int position) {
        mediaPlayer = new MediaPlayer();
        try {
            if (speakerOn) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.setDataSource(mediaSource);
            mediaPlayer.prepare();

            //skip playback time
            mediaPlayer.seekTo(position);
            mediaPlayer.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void decline() {
        if (callFrom.equals("Custom")) {
            // Only the system ringtone is stopped here; a ring-file player is handled by onStop
            // once finish takes the screen away.
            if (prefs.getString("ring", "").equals("") && ringtone != null) {
                ringtone.stop();
            }
        } else if (callFrom.equals("Celeb") && prefs.getString("ringCeleb", "").equals("") && ringtone != null) {
            ringtone.stop();
        }
        // MainActivity is started before finish so the user lands on the main screen.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public void endCall(View v) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


    /**
     * Does nothing unless answer() has started the recorded audio in mediaPlayer. The
     * current player is paused so its position can be read, then it is released and rebuilt from
     * that position. restartPlaybackAt reads speakerOn after this method toggles it.
     */
    public void OnClickSpeaker(View v) {
        if (mediaPlayer == null) return;
        if (speakerOn) {
            mediaPlayer.pause();
            int pos = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();

            speakerOn = false;
            restartPlaybackAt(pos);
        } else {
            mediaPlayer.pause();
            int pos = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();

            speakerOn = true;
            restartPlaybackAt(pos);
        }
    }

    @Override
    public void onBackPressed() {
    }


    /**
     * Shared by CallTimerHandler for starting, stopping and reading the elapsed call time.
     */
    public final Stopwatch stopwatch = new Stopwatch();
    public final CallTimerHandler timerHandler = new CallTimerHandler();

    // 0 starts the call timer, 1 stops it, 2 refreshes the shown time every 100 ms
    private final class CallTimerHandler extends Handler {

        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            // Messages 1 and 2 both show the minutes and seconds from the stopwatch joined by " :
            // ", but only message 1 also stops the stopwatch and cancels the refresh loop.
            switch (message.what) {
                case 0:
                    stopwatch.start();
                    timerHandler.sendEmptyMessage(2);
                    break;
                case 1:
                    timerHandler.removeMessages(2);
                    stopwatch.stop();
                    timeText.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                    break;
                case 2:
                    timeText.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                    // Reposting message 2 every 100 ms keeps the shown time current until message
                    // 1 or onDestroy removes it.
                    timerHandler.sendEmptyMessageDelayed(2, 100);
                    break;
            }
        }
    }

    /**
     * Attached only to the ring-file player in ringFromMedia, so it restores the volume only after
     * the ring plays to its end.
     */
    public final class VolumeRestoreListener implements MediaPlayer.OnCompletionListener {
        @Override
        public final void onCompletion(MediaPlayer completedMediaPlayer) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
    }

    /**
     * Sleeps one second at a time and, while mainThread is alive, posts an empty IdleTask to the
     * UI thread; an interrupt from onDestroy ends the sleep and the catch ends run.
     */
    public final class CallTimerThread extends Thread {
        @Override
        public final void run() {
            try {
                // Reads the outer field, which answer assigns before calling start, so it is
                // non-null here.
                Log.v("NewMyThread", callTimerThread.getName());
                while (true) {
                    Thread.sleep(1000);
                    if (!mainThread.isAlive()) {
                        break;
                    }
                    runOnUiThread(new IdleTask());
                }
            } catch (InterruptedException e) {
            }
        }

        public final class IdleTask implements Runnable {
            @Override
            public final void run() {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message, which ends the 100 ms refresh loop; without
        // this it would keep updating timeText after the screen is destroyed.
        timerHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        if (callTimerThread != null) {
            callTimerThread.interrupt();
        }
    }
}
