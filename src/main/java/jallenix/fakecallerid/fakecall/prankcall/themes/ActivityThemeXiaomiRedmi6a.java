/*
 * Shows a simulated incoming call whose caller name, number, avatar, ringtone and recorded voice
 * come from SharedPreferences keys chosen by the "isFrom" extra, "Custom" or "Celeb". onCreate
 * fills the views and wires swipe-up gestures; onStart then rings with either the system default
 * ringtone or a stored file played at maximum music volume. Answering stops the ring, swaps to the
 * in-call layout, starts a chronometer driven by TimerHandler messages, plays the stored voice
 * file and starts a RingLoopThread; declining or ending returns to MainActivity. savedVolume is
 * shared by the ring, answer, completion and onStop paths so the music level from before ringing
 * can be put back. The speaker toggle rebuilds the player on another stream at the same position.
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
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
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

import unnamed.AvatarTarget3;

public class ActivityThemeXiaomiRedmi6a extends AppCompatActivity {

    public AudioManager audioManager;

    public MediaPlayer mediaPlayer;
    /**
     * Starts false, so the first speaker tap moves playback to the voice-call stream.
     */
    public Boolean speakerOn = false;
    /**
     * Set by answer and read by onStart, so returning to the activity after answering does not
     * start the ring again.
     */
    public boolean callAnswered;

    public String mediaPath;
    public String name, number, image, isFrom;

    public String sourcePath;
    /**
     * Music-stream level to restore; it is overwritten every time a player raises the volume to
     * maximum.
     */
    public int savedVolume;

    public SharedPreferences preferences;

    public RelativeLayout incomingCall;

    public Ringtone ringtone;
    public String path;
    public String ring;
    public CircleImageView imgAvatar;
    public TextView txtName, txtCountry, chronometer;
    public ImageView incomingButton, message, decline;
    public ConstraintLayout layoutAnswer;
    public ImageView imgArrow;

    public SharedPrefHelper prefHelper;
    public Thread mainThread;
    public RingLoopThread ringLoopThread;

    public final Stopwatch stopwatch = new Stopwatch();
    public final TimerHandler timerHandler = new TimerHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_xiaomi_redmi_6a);

        RelativeLayout container = findViewById(R.id.container);
        imgAvatar = findViewById(R.id.imgAvatar);
        txtName = findViewById(R.id.txtNameOrPhone);
        txtCountry = findViewById(R.id.txtCountry);
        chronometer = findViewById(R.id.chronometer);
        AppCompatButton answerButton = findViewById(R.id.imgAnswer);
        imgArrow = findViewById(R.id.imgArrow);

        AppCompatButton img = findViewById(R.id.imgOther);
        layoutAnswer = findViewById(R.id.layoutAnswer);

        LinearLayout buttonLayout = findViewById(R.id.layoutButton);

        ImageView imageView = findViewById(R.id.btnEndCall);

        TextView txtSpeaker = findViewById(R.id.txtSpeaker);

        ImageView imageView1 = findViewById(R.id.btnKeyBoard);

        incomingCall = findViewById(R.id.rl);
        incomingButton = findViewById(R.id.btnIncoming);
        message = findViewById(R.id.btnMessage);
        decline = findViewById(R.id.btnDecline);
        RelativeLayout rl1 = findViewById(R.id.rl1);

        // Only "Custom" and "Celeb" are handled below; any other value leaves name, number, image
        // and the ring path unset.
        isFrom = getIntent().getStringExtra("isFrom");
        System.out.println("isFromAsus===" + isFrom);

        preferences = getSharedPreferences("file", Context.MODE_PRIVATE);
        getSharedPreferences("prank_pref", Context.MODE_PRIVATE);

        prefHelper = new SharedPrefHelper(this);
        // RingLoopThread polls this thread, which is the UI thread running onCreate, and stops
        // once it is no longer alive or onDestroy interrupts it.
        mainThread = Thread.currentThread();
        mainThread.setName("Main Thread");

        if (isFrom.equals("Custom")) {

            name = preferences.getString("name", "");
            number = preferences.getString("number", "");
            image = preferences.getString("image", "");
        } else if (isFrom.equals("Celeb")) {
            name = preferences.getString("celebName", "");
            number = preferences.getString("celebNumber", "");
            image = preferences.getString("celebImage", "");
        }


        // An empty stored image falls back to a fixed android.resource URI inside the app's
        // package.
        if (image.length() == 0) {
            image = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        }

        if (image != null) {
            Picasso.with(this).load(image).into(imgAvatar);

            // Images whose path contains "/Image-Caller" are loaded once into the avatar; all
            // others are loaded again and also handed to an AvatarTarget3.
            if (!image.contains("/Image-Caller")) {
                Picasso.with(this).load(image).into(imgAvatar);
                Picasso.with(this).load(image).into(new AvatarTarget3(this));
            }
        }


        txtName.setText(name);
        // The stored country is lowercased and joined to the number, so number "555" with country
        // "IN" shows "555 | in".
        txtCountry.setText(number + " | " + prefHelper.getString("country").toLowerCase());

        final Animation slideToTop = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slid_up);
        final Animation slideToTop2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slid_up_1s);

        // The answer button uses the slid_up_1s animation, while decline, message and the arrow
        // share slid_up.
        incomingButton.startAnimation(slideToTop2);
        decline.startAnimation(slideToTop);
        message.startAnimation(slideToTop);
        imgArrow.startAnimation(slideToTop);

        // Only an upward swipe answers here; reciveCall, rejectCall, endCall and OnClickSpeaker
        // take a View, the shape used for onClick handlers named in a layout.
        incomingButton.setOnTouchListener(new OnSwipeTouchListener(ActivityThemeXiaomiRedmi6a.this) {

            @Override
            public void onSwipeUp() {
                super.onSwipeUp();
                answer();

            }

        });
        decline.setOnTouchListener(new OnSwipeTouchListener(ActivityThemeXiaomiRedmi6a.this) {

            @Override
            public void onSwipeUp() {
                super.onSwipeUp();
                decline();

            }
        });
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Captured before onStart can raise the music stream, so onStop can restore this level
        // even when ringing used the default ringtone.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again whenever the activity returns to the foreground, so this guard keeps
        // an answered call silent.
        if (callAnswered) return;


        try {
            //su pref ma jo ring id che tana thi tenu ringtone play thase


            if (isFrom.equals("Celeb")) {
                path = preferences.getString("ringCeleb", "");

            } else if (isFrom.equals("Custom")) {
                path = preferences.getString("ring", "");
            }


            System.out.println("path===" + path);
            //defult ringtone

            if (path.equals("")) {
                System.out.println("path===" + path);

                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);

                ringtone.play();
            } else {
                ringFromMedia(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The ring preference is re-read to tell which player is active: the Ringtone is stopped
        // only in the default-ringtone case.
        if (this.isFrom.equals("Celeb")) {
            this.ring = this.preferences.getString("ringCeleb", "");
        } else if (this.isFrom.equals("Custom")) {
            this.ring = this.preferences.getString("ring", "");
        }
        if (this.ringtone != null && this.ring.equals("")) {
            this.ringtone.stop();
        }
        if (mediaPlayer != null) {
            try {
                // Only a player that is still playing is stopped and released; a paused or
                // completed one is left as it is.
                if (mediaPlayer.isPlaying()) {
                    this.mediaPlayer.stop();
                    this.mediaPlayer.release();
                    this.mediaPlayer = null;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        this.audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Puts the music stream back to savedVolume, undoing the maximum set by ringFromMedia or
        // audioPlayer.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
    }


    public void ringFromMedia(String ringPath) {
        mediaPath = ringPath;

        // A new player is created on each call and replaces the field; the earlier instance is not
        // released here.
        mediaPlayer = new MediaPlayer();

        try {

            audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Volume is saved first and then raised to the stream maximum; VolumeRestoreListener
            // and onStop write savedVolume back.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            final SongModel selectedBeat = new SongModel();

            if (isFrom.equals("Celeb")) {
                sourcePath = preferences.getString("ringCeleb", "");

            } else if (isFrom.equals("Custom")) {
                sourcePath = preferences.getString("ring", "");
            }

            mediaPlayer.setDataSource("file://" + sourcePath);
            mediaPlayer.prepare();
            mediaPlayer.start();

            // Restores the volume only when the file plays to its end; stopping the player early
            // leaves that to onStop or answer.
            mediaPlayer.setOnCompletionListener(new VolumeRestoreListener());
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the player is released and nulled, so onStop, answer and
            // OnClickSpeaker see no player and skip it.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    /**
     * Palette.generate runs synchronously on the calling thread and returns the extracted
     * swatches.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        Palette p = Palette.from(bitmap).generate();

        return p;

    }

    public final class EmptyRunnable implements Runnable {
        @Override
        public void run() {
        }
    }

    // handle messages from main thread
    private class TimerHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 starts the stopwatch and begins updates, 2 redraws the elapsed time and
            // reschedules itself, and 1 cancels pending updates and writes the final time.
            switch (msg.what) {
                case 0:
                    stopwatch.start();
                    // start chronometer
                    timerHandler.sendEmptyMessage(2);
                    break;
                case 1:
                    // Removing the queued 2 messages first stops the self-rescheduling loop before
                    // the last redraw.
                    timerHandler.removeMessages(2);
                    stopwatch.stop();
                    // stop chronometer
                    chronometer.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                    break;
                case 2:
                    chronometer.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                    // Re-posting every 100 ms keeps the minutes and seconds text current for as
                    // long as the call runs.
                    timerHandler.sendEmptyMessageDelayed(2, 100);
                    break;
                default:
            }
        }
    }

    public final class RingLoopThread extends Thread {
        @Override
        public final void run() {
            try {
                // Reads the outer ringLoopThread field, so this run expects that field to already
                // point at this thread.
                Log.v("NewMyThread", ringLoopThread.getName());
                // Each second it posts an EmptyRunnable to the UI thread; the loop ends when
                // mainThread is no longer alive or when an interrupt from onDestroy makes sleep
                // throw, which the empty catch lets end quietly.
                while (true) {
                    // 1000 ms = 1 sec
                    Thread.sleep(1000);
                    // Check if Main Thread is still alive or not
                    if (mainThread.isAlive()) {
                        // Main Thread is still alive
                        runOnUiThread(new EmptyRunnable());
                    } else {

                        // Main Thread has died. Hence no use of myThread, break out of run()
                        // so that it dies
                        break;
                    }
                }
            } catch (InterruptedException e) {
            }
        }

    }

    /**
     * Same pattern as ringFromMedia but for the voice recording; the argument is kept only in
     * mediaPath for restartPlayer.
     */
    public void audioPlayer(String path) {
        mediaPath = path;
        System.out.println("p===" + path);
        mediaPlayer = new MediaPlayer();


        try {

            audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            final SongModel selectedBeat = new SongModel();

            if (isFrom.equals("Custom")) {
                sourcePath = preferences.getString("audio", "");
            } else if (isFrom.equals("Celeb")) {
                sourcePath = preferences.getString("audioCeleb", "");
            }
            mediaPlayer.setDataSource("file://" + sourcePath);
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    public void answer() {
        callAnswered = true;
        // Swaps the incoming-call views for the in-call layout and hides the swipe arrow.
        layoutAnswer.setVisibility(View.VISIBLE);
        incomingCall.setVisibility(View.GONE);
        imgArrow.setVisibility(View.INVISIBLE);
        // Message 0 makes TimerHandler start the stopwatch and the repeating display update.
        timerHandler.sendEmptyMessage(0);
        chronometer.setVisibility(View.VISIBLE);

        if (isFrom.equals("Custom")) {

            if (preferences.getString("ring", "").equals("")) {

                if (ringtone != null) ringtone.stop();

            } else {
                // Restoring savedVolume before audioPlayer runs means audioPlayer saves the
                // original level again instead of the maximum set for the ring.
                audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                if (mediaPlayer != null) {
                    // The ring player is stopped and released but the field keeps the released
                    // instance until audioPlayer assigns a new one.
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }


            }

        } else if (isFrom.equals("Celeb")) {
            if (preferences.getString("ringCeleb", "").equals("")) {

                if (ringtone != null) ringtone.stop();

            } else {
                audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }


            }

        }

        // The voice file is only played after the ring has been stopped above, so the two never
        // overlap.
        if (isFrom.equals("Custom")) {
            audioPlayer(preferences.getString("audio", ""));
            audioPath = preferences.getString("audio", "");
        } else if (isFrom.equals("Celeb")) {
            audioPlayer(preferences.getString("audioCeleb", ""));
            audioPath = preferences.getString("audioCeleb", "");
        }


        System.out.println("a===" + audioPath);

        // A new RingLoopThread is created on each answer; onDestroy interrupts only the most
        // recent one.
        ringLoopThread = new RingLoopThread();
        ringLoopThread.start();

    }


    /**
     * Stops only the default Ringtone; a custom ring MediaPlayer keeps playing until onStop runs
     * as this activity finishes.
     */
    public void decline() {
        if (isFrom.equals("Custom")) {
            if (preferences.getString("ring", "").equals("")) {
                if (ringtone != null) {
                    ringtone.stop();
                }
            }
        } else if (isFrom.equals("Celeb")) {
            if (preferences.getString("ringCeleb", "").equals("")) {


                if (ringtone != null) {
                    ringtone.stop();
                }


            }

        }


        // Starts MainActivity and then finishes this screen, so the fake call is not left on the
        // back stack.
        Intent myIntent = new Intent(this, MainActivity.class);
        startActivity(myIntent);
        finish();
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    public void rejectCall(View v) {
        decline();
    }

    public void reciveCall(View v) {
        answer();
    }

    /**
     * Ends the answered call by leaving for MainActivity; the voice player and volume are handled
     * by onStop.
     */
    public void endCall(View v) {

        Intent myIntent = new Intent(this, MainActivity.class);
        startActivity(myIntent);
        finish();


    }

    public String audioPath;


    /**
     * Both branches restart the player from the position read after pausing, so playback resumes
     * where it stopped. Without a mediaPlayer the tap does nothing; a set mediaPath is needed.
     */
    public void OnClickSpeaker(View v) {
        if (mediaPlayer == null) return;
        if (speakerOn) {
            mediaPlayer.pause();
            int pos = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            speakerOn = false;
            restartPlayer(pos);
        } else {
            mediaPlayer.pause();
            int pos = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            speakerOn = true;
            restartPlayer(pos);
        }
    }

    // recreates the player at the given position; the voice-call stream is used while speakerOn is set
    public final void restartPlayer(int pos) {
        mediaPlayer = new MediaPlayer();
        try {
            if (speakerOn) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.setDataSource(mediaPath);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(pos);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Empty on purpose in effect: the back key does nothing, so the screen can only be left
     * through decline or end call.
     */
    @Override
    public void onBackPressed() {
    }

    public final class VolumeRestoreListener implements MediaPlayer.OnCompletionListener {
        @Override
        public final void onCompletion(MediaPlayer mediaPlayer) {
            // Uses the outer audioManager and savedVolume, so it puts back whatever level was
            // saved before the last raise to maximum.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears pending chronometer messages so the handler stops updating a destroyed view, then
        // interrupts the polling thread so its loop exits.
        timerHandler.removeCallbacksAndMessages(null);
        if (ringLoopThread != null) {
            ringLoopThread.interrupt();
        }
    }
}
