/*
 * Shows a fake incoming-call screen. The "isFrom" extra ("Custom" or "Celeb") picks which keys in
 * the "file" preferences supply the caller's name, number, image, ring and answer audio. onStart
 * rings with either the system default ringtone or a chosen media file at full music volume. A
 * swipe up on the answer or decline control then either starts the call timer and plays the
 * recorded audio, or returns to MainActivity. savedVolume, mediaPlayer and callType are shared
 * across these steps, so onCreate must run before onStart, answer or decline read them.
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

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import unnamed.AvatarTarget;

/**
 * Lifecycle callbacks, swipe listeners, layout click handlers and the timer handler all work on
 * the same public fields, so every method here assumes onCreate has already filled them.
 */
public class ActivityThemeXiaomiMi5x extends AppCompatActivity {

    public CircleImageView avatarImage;
    public TextView nameText;
    public TextView countryText;
    public TextView chronometerText;
    public ImageView arrowImage;
    public ConstraintLayout answerLayout;
    public ImageView incomingButton;
    public ImageView messageButton;
    public ImageView declineButton;

    public SharedPreferences pref;
    public SharedPrefHelper prefHelper;

    /**
     * Filled in onCreate from the key set matching callType; a callType matching neither branch
     * leaves them unset.
     */
    public String callerName;
    public String callerNumber;
    public String callerImage;
    /**
     * Every branch in this class compares it against "Custom" or "Celeb" only.
     */
    public String callType;

    /**
     * Read by playFromPosition to pick the stream: true gives STREAM_VOICE_CALL, false gives
     * STREAM_MUSIC, so the first speaker tap moves audio to the voice-call stream.
     */
    public Boolean speakerOn = false;
    /**
     * Set only in answer; onStart checks it so that coming back to the screen after answering does
     * not ring again.
     */
    public boolean callAnswered;

    public Ringtone ringtone;
    /**
     * One field serves both the ring and the call audio; ringFromMedia, audioPlayer and
     * playFromPosition each replace it, and a failed load or onStop sets it to null.
     */
    public MediaPlayer mediaPlayer;
    public UpdateThread updateThread;
    public AudioManager audioManager;
    /**
     * Music-stream volume captured before it is raised to maximum; answer, onStop and
     * VolumeRestoreListener write it back.
     */
    public int savedVolume;
    public String dataSource;
    /**
     * Captured in onCreate; UpdateThread keeps looping only while this thread is alive.
     */
    public Thread mainThread;
    public String audioPath;

    public final Stopwatch stopwatch = new Stopwatch();
    /**
     * Message codes: 0 starts the stopwatch and the tick loop, 1 stops both and shows the final
     * time, 2 redraws and reschedules itself; the no-argument Handler binds to the looper of the
     * thread creating the activity.
     */
    public final Handler timerHandler = new Handler()
    {
        public final void handleMessage(Message message)
        {
            super.handleMessage(message);
            int i = message.what;
            if(i == 0)
            {
                stopwatch.start();
                timerHandler.sendEmptyMessage(2);
            } else
            if(i == 1)
            {
                // Dropping pending ticks ends the self-rescheduling loop of message 2, so the
                // final text set below is not overwritten.
                timerHandler.removeMessages(2);
                stopwatch.stop();
                // The minute and second values are joined with " : " exactly as Stopwatch returns
                // them; no padding is added here.
                chronometerText.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
            } else
            if(i == 2)
            {
                chronometerText.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                // A 100 ms delay redraws ten times a second until message 1 or onDestroy removes
                // the pending tick.
                timerHandler.sendEmptyMessageDelayed(2, 100L);
                return;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_xiaomi_mi5x);

        ConstraintLayout containerLayout = findViewById(R.id.container);
        avatarImage = findViewById(R.id.imgAvatar);
        nameText = findViewById(R.id.txtNameOrPhone);
        ImageView imgSIM = findViewById(R.id.imgSIM);
        countryText = findViewById(R.id.txtCountry);
        chronometerText = findViewById(R.id.chronometer);
        arrowImage = findViewById(R.id.imgArrow);
        answerLayout = findViewById(R.id.layoutAnswer);
        LinearLayout buttonLayout = findViewById(R.id.layoutButton);
        ImageView endCallButton = findViewById(R.id.btnEndCall);
        TextView speakerText = findViewById(R.id.txtSpeaker);
        TextView keyboardButton = findViewById(R.id.btnKeyBoard);
        PulsatorLayout pulsator = findViewById(R.id.pulsator);
        incomingButton = findViewById(R.id.btnIncoming);
        messageButton = findViewById(R.id.btnMessage);
        declineButton = findViewById(R.id.btnDecline);

        Intent intent = getIntent();
        callType = intent.getStringExtra("isFrom");

        System.out.println("isFromAsus===" + callType);

        // The "file" preferences hold all caller data and sound paths used below; the "prank_pref"
        // lookup result is discarded.
        pref = getSharedPreferences("file", Context.MODE_PRIVATE);
        getSharedPreferences("prank_pref", Context.MODE_PRIVATE);

        prefHelper = new SharedPrefHelper(this);

        mainThread = Thread.currentThread();
        mainThread.setName("Main Thread");

        // "Custom" reads the name, number and image keys, and "Celeb" reads the celeb-prefixed
        // keys.
        if (callType.equals("Custom")) {
            callerName = pref.getString("name", "");
            callerNumber = pref.getString("number", "");
            callerImage = pref.getString("image", "");
        }
        else if (callType.equals("Celeb")) {
            callerName = pref.getString("celebName", "");
            callerNumber = pref.getString("celebNumber", "");
            callerImage = pref.getString("celebImage", "");
        }

        // An empty image path is replaced with a bundled resource URI so Picasso still gets
        // something to load.
        if (callerImage.length() == 0) {
            callerImage = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        }
        if (callerImage != null) {
            Picasso.with(this).load(callerImage).into(avatarImage);

            // Paths containing "/Image-Caller" get only the first load; any other path is loaded
            // again into the view and also into an AvatarTarget.
            if (!callerImage.contains("/Image-Caller")) {
                Picasso.with(this).load(callerImage).into(avatarImage);
                Picasso.with(this).load(callerImage).into(new AvatarTarget(this));
            }
        }

        nameText.setText(callerName);
        // The number and the lowercased country from SharedPrefHelper are joined with " | ".
        countryText.setText(callerNumber +" | "+ prefHelper.getString("country").toLowerCase());

        // One topDownAnim instance is shared by the decline, message and arrow views, so they move
        // together.
        Animation topDownAnim = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.up_down_anim);
        Animation bottomUpAnim = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.up_down_anim_callreceive);
        incomingButton.startAnimation(bottomUpAnim);
        declineButton.startAnimation(topDownAnim);
        messageButton.startAnimation(topDownAnim);
        arrowImage.startAnimation(topDownAnim);
        // Only an upward swipe answers or declines; plain taps reach answer and decline through
        // reciveCall and rejectCall.
        incomingButton.setOnTouchListener(new OnSwipeTouchListener(ActivityThemeXiaomiMi5x.this) {
            public void onSwipeUp() {
                super.onSwipeUp();
                answer();
            }
        });
        declineButton.setOnTouchListener(new OnSwipeTouchListener(ActivityThemeXiaomiMi5x.this) {
            public void onSwipeUp() {
                super.onSwipeUp();
                decline();
            }
        });
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // A baseline for onStop's restore, taken before any ringing raises the music stream.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Hides the incoming controls, shows answerLayout, and sends message 0 so the chronometer
     * starts counting from this moment.
     */
    public void answer() {
        callAnswered = true;
        answerLayout.setVisibility(View.VISIBLE);
        incomingButton.setVisibility(View.GONE);
        declineButton.setVisibility(View.GONE);
        messageButton.setVisibility(View.GONE);
        arrowImage.setVisibility(View.GONE);
        timerHandler.sendEmptyMessage(0);

        // With no ring path stored, the default Ringtone was playing and is stopped; otherwise a
        // media-file ring played at raised volume, so the volume is restored and that player
        // released.
        if (callType.equals("Custom")) {
            if (pref.getString("ring", "").equals("")) {
                if (ringtone != null) ringtone.stop();
            } else {
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    // The field still points at the released player until audioPlayer assigns a
                    // new one just below.
                    mediaPlayer.release();
                }
            }
        } else if (callType.equals("Celeb")) {
            if (pref.getString("ringCeleb", "").equals("")) {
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

        // audioPlayer ignores its argument for playback and reads the same key again; audioPath is
        // only logged.
        if (callType.equals("Custom")) {
            audioPlayer(pref.getString("audio", ""));
            audioPath = pref.getString("audio", "");
        } else if (callType.equals("Celeb")) {
            audioPlayer(pref.getString("audioCeleb", ""));
            audioPath = pref.getString("audioCeleb", "");
        }

        System.out.println("a===" + audioPath);
        // The call screen needs no player handle for this thread; it stops when the main
        // thread dies or is interrupted, as onDestroy does.
        updateThread = new UpdateThread();
        updateThread.start();
    }

    /**
     * Stops only the default ringtone here; a media-file ring is stopped by onStop once finish
     * takes the activity off screen.
     */
    public void decline() {
        if (callType.equals("Custom")) {
            if (pref.getString("ring", "").equals("")) {
                if (ringtone != null)
                    ringtone.stop();
            }
        } else if (callType.equals("Celeb")) {
            if (pref.getString("ringCeleb", "").equals("")) {
                if (ringtone != null)
                    ringtone.stop();
            }
        }

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Both branches rebuild the player at the current position, and only the earlier flag
     * assignment differs.
     */
    public void OnClickSpeaker(View v)
    {
        // Null when no audio was loaded or loading failed, so speaker toggling does nothing.
        if (mediaPlayer == null) return;
        if (speakerOn) {
            mediaPlayer.pause();
            int position = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            // speakerOn is toggled before playFromPosition reads it, so the stream it picks
            // follows the new value.
            speakerOn = false;
            playFromPosition(position);
        }else{
            mediaPlayer.pause();
            int position = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            speakerOn = true;
            playFromPosition(position);
        }
    }

    /**
     * Builds a fresh player on the stream chosen by speakerOn and resumes at position. Failures
     * are only printed, leaving the new, unstarted player in the field.
     */
    public final void playFromPosition(int position){
        mediaPlayer = new MediaPlayer();
        try {
            if (speakerOn){
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            }else{
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.setDataSource(dataSource);
            mediaPlayer.prepare();
            // Seek happens after prepare; a position of 12500 ms resumes twelve and a half seconds
            // in.
            mediaPlayer.seekTo(position);
            mediaPlayer.start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // onStart also runs when the activity returns to the foreground, and this guard keeps an
        // answered call from ringing again.
        if (callAnswered) return;

        try {
            if (callType.equals("Celeb")) {
                ringPath = pref.getString("ringCeleb", "");
            } else if (callType.equals("Custom")) {
                ringPath = pref.getString("ring", "");
            }

            System.out.println("path===" + ringPath);

            // An empty ring path falls back to the system default ringtone; anything else is
            // played as a media file.
            if (ringPath.equals("")) {
                System.out.println("path===" + ringPath);
                ringtone = RingtoneManager.getRingtone(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                ringtone.play();
            } else {
                ringFromMedia(ringPath);

            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public String lastRingPath;
    public String ringPath;
    public String sourcePath;

    /**
     * Raises the music stream to maximum, plays the ring file and restores the volume on
     * completion. path is only stored in dataSource, and playback reads the ring key again.
     */
    public void ringFromMedia(String path) {
        dataSource = path;
        mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // The volume saved here is the music stream's. Later restores write it back to
            // STREAM_MUSIC.
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // For example, a saved 5 on a stream whose maximum is 15 rings at 15 and returns to 5
            // on completion, answer or onStop.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().
                    setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
            SongModel songModel = new SongModel();

            if (callType.equals("Celeb")) {
                sourcePath = pref.getString("ringCeleb", "");
            } else if (callType.equals("Custom")) {
                sourcePath = pref.getString("ring", "");
            }

            mediaPlayer.setDataSource("file://" + sourcePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Only this ring player gets the listener; audioPlayer's call audio leaves the volume
            // raised until onStop or answer.
            mediaPlayer.setOnCompletionListener(new VolumeRestoreListener());
        } catch (Exception e){
            e.printStackTrace();
            // Releasing and nulling the failed player lets the null checks in OnClickSpeaker,
            // answer and onStop skip it.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Works like ringFromMedia for the answered-call audio but sets no completion listener. The
     * playback source comes from the audio key, not from path.
     */
    public void audioPlayer(String path) {
        dataSource = path;
        System.out.println("p===" + path);
        mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().
                    setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
            SongModel songModel = new SongModel();

            if (callType.equals("Custom")) {
                sourcePath = pref.getString("audio", "");
            } else if (callType.equals("Celeb")) {
                sourcePath = pref.getString("audioCeleb", "");
            }

            mediaPlayer.setDataSource("file://" + sourcePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e){
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (callType.equals("Celeb")) {
            lastRingPath = pref.getString("ringCeleb", "");
        } else if (callType.equals("Custom")) {
            lastRingPath = pref.getString("ring", "");
        }

        if (ringtone != null && lastRingPath.equals(""))
            ringtone.stop();

        if (mediaPlayer != null) {
            try {
                // A paused or already finished player is left unreleased here.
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
        // savedVolume was set in onCreate, so this restore is safe to run even if no ring or audio
        // ever raised the volume.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
    }

    /**
     * The empty body ignores the back key, so the screen is left only through the call controls.
     */
    @Override
    public void onBackPressed() {

    }

    public void endCall(View v) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public void reciveCall(View view) {
        answer();
    }

    public void rejectCall(View view) {
        decline();
    }

    /**
     * Generates the Palette synchronously on the calling thread.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        Palette p = Palette.from(bitmap).generate();
        return p;
    }

    public final class VolumeRestoreListener implements MediaPlayer.OnCompletionListener {

        // restores the volume saved before the ring started
        public void onCompletion(MediaPlayer mPlayer) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
    } // end of class VolumeRestoreListener

    /**
     * Once a second it posts a Runnable that does nothing to the UI thread. The log line reads the
     * outer updateThread field, which answer assigns before start().
     */
    public final class UpdateThread extends Thread {

        public final void run() {
            try {
                // log the thread name
                Log.v("NewMyThread", updateThread.getName());

                // wait 1 second
                Thread.sleep(1000);

                // loop until main thread dies or the thread is interrupted
                while (mainThread.isAlive()) {

                    // post an empty task to the UI thread
                    runOnUiThread(new UpdateThread.EmptyRunnable());

                    // wait 1 second
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {

            }
        } // end of run()

        /**
         * Runnable that does nothing.
         */
        public final class EmptyRunnable implements Runnable {

            /**
             * The body is empty, so the posted tasks change no state.
             */
            public final void run() { // do nothing
            } // end of run()
        } // end of class EmptyRunnable
    } // end of class UpdateThread

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all messages stops the tick loop from writing to chronometerText after the
        // activity is destroyed.
        timerHandler.removeCallbacksAndMessages(null);
        if (updateThread != null) {
            // The interrupt wakes the thread from sleep into its caught InterruptedException, and
            // run returns.
            updateThread.interrupt();
        }
    }
} // end of class ActivityThemeXiaomiMi5x
