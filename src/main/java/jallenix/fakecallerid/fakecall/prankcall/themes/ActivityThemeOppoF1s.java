/*
 * Shows a simulated incoming call. onCreate reads the caller's name, number and image from the
 * "file" preferences, under keys chosen by the "isFrom" extra ("Custom" or "Celeb"). onStart rings
 * with the system default ringtone, or with a stored file through MediaPlayer at maximum music
 * volume. Answering swaps the incoming layout for the in-call layout, starts a stopwatch timer
 * driven by timerHandler and plays the stored audio file; declining or ending the call returns to
 * MainActivity. The music volume is saved in savedVolume before it is raised and written back
 * later, while mediaPlayer, mediaPath and speakerOn are shared by the ring, answer and
 * speaker-toggle paths.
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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.palette.graphics.Palette;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import jallenix.fakecallerid.fakecall.prankcall.MainActivity;
import jallenix.fakecallerid.fakecall.prankcall.R;
import jallenix.fakecallerid.fakecall.prankcall.SharedPrefHelper;
import jallenix.fakecallerid.fakecall.prankcall.Stopwatch;
import jallenix.fakecallerid.fakecall.prankcall.model.SongModel;

import unnamed.AvatarTarget9;

public class ActivityThemeOppoF1s extends AppCompatActivity {

    public String userName;
    public String phoneNumber;
    public String imageUrl;
    public String callType;
    public SharedPreferences prefs;
    public ImageView avatarView;
    public TextView nameView;
    public TextView countryView;
    public SharedPrefHelper prefHelper;
    public TextView timerView;
    public LinearLayout incomingLayout;
    public ConstraintLayout answerLayout;
    public Thread mainThread;
    public AudioManager audioManager;
    public MediaPlayer mediaPlayer;
    public String dataPath;
    /**
     * Music-stream volume taken before it is raised to maximum; answer, VolumeRestoreListener and
     * onStop write it back.
     */
    public int savedVolume;
    /**
     * Boxed flag that starts false; resumePlaybackAt uses it to choose STREAM_VOICE_CALL (true) or
     * STREAM_MUSIC (false).
     */
    public Boolean speakerOn = false;
    public Ringtone ringtone;
    public String resultPath;
    public UiRefreshThread refreshThread;
    public String audioPath;
    /**
     * Path last passed to ringFromMedia or audioPlayer; resumePlaybackAt reuses it to rebuild the
     * player after a speaker toggle.
     */
    public String mediaPath;
    public String ringPath;
    /**
     * Set only by answer; onStart checks it so that coming back to the screen after answering does
     * not ring again.
     */
    public boolean callAnswered;

    /**
     * Both branches do the same teardown (pause, read the position, stop, release), then flip
     * speakerOn and rebuild the player on the other stream. For example, at 12500 ms with the
     * speaker off, the new player uses STREAM_VOICE_CALL and seeks to 12500. Does nothing when no
     * player exists.
     */
    public void OnClickSpeaker(View view) {
        if (mediaPlayer == null) return;
        if (speakerOn) {
            mediaPlayer.pause();
            int position = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            this.speakerOn = false;
            this.resumePlaybackAt(position);
            return;
        }
        mediaPlayer.pause();
        int position = mediaPlayer.getCurrentPosition();
        mediaPlayer.stop();
        mediaPlayer.release();
        this.speakerOn = true;
        this.resumePlaybackAt(position);
    }


    /**
     * Replaces mediaPlayer with a new instance, prepares it synchronously on the calling thread,
     * seeks and starts. Exceptions are only printed, so the field then holds a player that never
     * started.
     */
    public final void resumePlaybackAt(int position) {
        mediaPlayer = new MediaPlayer();
        try {
            if (speakerOn) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.setDataSource(mediaPath);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(position);
            mediaPlayer.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void rejectCall(View view) {
        this.decline();
    }

    public void reciveCall(View view) {
        this.answer();
    }

    public void endCall(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Stops the ringtone only when no ring file path is stored, because with a stored path the
     * ring comes from mediaPlayer instead. onStop stops that player once finish() takes the
     * activity off screen.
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
     * The UI is swapped first, then the timer starts, then the ring source is stopped, and only
     * after that does audioPlayer replace mediaPlayer with the call audio. Stopping the ring
     * player after the new one was assigned would stop the call audio instead.
     */
    public void answer() {
        callAnswered = true;
        answerLayout.setVisibility(View.VISIBLE);
        timerView.setVisibility(View.VISIBLE);
        incomingLayout.setVisibility(View.GONE);
        avatarView.setVisibility(View.GONE);
        // Message 0 starts the stopwatch and begins the 100 ms display loop (see timerHandler).
        timerHandler.sendEmptyMessage(0);

        if (callType.equals("Custom")) {
            if (prefs.getString("ring", "").equals("")) {
                if (ringtone != null) ringtone.stop();
            } else {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Puts back the volume that ringFromMedia saved before raising it, so audioPlayer
                // saves this original level rather than the maximum.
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

        if (callType.equals("Custom")) {
            // audioPlayer reads the same key again to pick its file; the argument only fills
            // mediaPath.
            audioPlayer(prefs.getString("audio", ""));
            audioPath = prefs.getString("audio", "");
        } else if (callType.equals("Celeb")) {
            audioPlayer(prefs.getString("audioCeleb", ""));
            audioPath = prefs.getString("audioCeleb", "");
        }
        System.out.println("a===" + audioPath);
        // A new thread is created on each answer; onDestroy interrupts it.
        refreshThread = new UiRefreshThread();
        refreshThread.start();
    }

    /**
     * Builds the palette synchronously, blocking the calling thread until the bitmap has been
     * analysed.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        return Palette.from(bitmap).generate();
    }

    public final Stopwatch stopwatch = new Stopwatch();
    /**
     * Created with the no-argument constructor during construction on the main thread, so messages
     * run on the main looper. what=0 starts the stopwatch, what=2 redraws "min : secs" and
     * re-posts itself, what=1 cancels the loop and shows the final time, and any other value is
     * ignored.
     */
    public final Handler timerHandler = new Handler() {

        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {

                default:
                    return;
                case 2:
                    timerView.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                    // Re-posting makes a 100 ms tick loop that runs until a what=1 message removes
                    // it or onDestroy clears the queue.
                    timerHandler.sendEmptyMessageDelayed(2, 100L);
                    return;
                case 1:
                    timerHandler.removeMessages(2);
                    stopwatch.stop();
                    timerView.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                    return;
                // Case 0 has no statement, so it leaves the switch and reaches the start code
                // below; every other case returns before that point.
                case 0:
            }

            stopwatch.start();
            timerHandler.sendEmptyMessage(2);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_oppo_f1s);
        avatarView = findViewById(R.id.imgAvatar);
        nameView = findViewById(R.id.txtNameOrPhone);
        countryView = findViewById(R.id.txtCountry);
        timerView = findViewById(R.id.chronometer);
        incomingLayout = findViewById(R.id.layoutIncoming);
        ImageView btnDecline = findViewById(R.id.btnDecline);
        ImageView btnAnser = findViewById(R.id.btnAnswer);
        answerLayout = findViewById(R.id.layoutAnswer);
        LinearLayout buttonLayout = findViewById(R.id.layoutButton);
        LinearLayout speakerLayout = findViewById(R.id.layoutSpeaker);
        ImageView speakerImage = findViewById(R.id.imgSpeaker);
        ImageView btnEndCall = findViewById(R.id.btnEndCall);

        // The extra must be present, because later code calls equals on callType directly.
        callType = getIntent().getStringExtra("isFrom");
        System.out.println("isFromAsus===" + callType);
        prefs = getSharedPreferences("file", Context.MODE_PRIVATE);
        getSharedPreferences("prank_pref", Context.MODE_PRIVATE);
        prefHelper = new SharedPrefHelper(this);
        // Kept so that UiRefreshThread can end its loop once this thread is no longer alive.
        mainThread = Thread.currentThread();
        mainThread.setName("Main Thread");

        if (callType.equals("Custom")) {
            userName = prefs.getString("name", "");
            phoneNumber = prefs.getString("number", "");
            imageUrl = prefs.getString("image", "");
        } else if (callType.equals("Celeb")) {
            userName = prefs.getString("celebName", "");
            phoneNumber = prefs.getString("celebNumber", "");
            imageUrl = prefs.getString("celebImage", "");
        }

        // If callType matches neither branch, imageUrl stays null and the default image is used.
        if (TextUtils.isEmpty(imageUrl)) {
            String defaultImageUri = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
            imageUrl = defaultImageUri;
        }
        if (imageUrl != null) {
            Picasso.with(this).load(
                    imageUrl
            ).into(avatarView);


            // Paths containing "/Image-Caller" get only the first load. Other paths are loaded
            // again into the view and also into an AvatarTarget9.
            if (imageUrl.contains("/Image-Caller")) {
            } else {
                Picasso.with(this).load(imageUrl).into(avatarView);
                Target target1 = new AvatarTarget9(this);
                Picasso.with(this).load(imageUrl).into(target1);
            }
        }

        nameView.setText(userName);
        // Shows "<number> | " followed by the lower-cased "country" value.
        this.countryView.setText(phoneNumber + " | " + this.prefHelper.getString("country").toLowerCase());
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Taken before any ringing, so onStop has a value to restore even if no media player ever
        // started.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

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

            // An empty path means no file is stored, so the system default ringtone plays through
            // Ringtone. Otherwise the file is played by ringFromMedia.
            if (ringPath.equals("")) {

                System.out.println("path===" + ringPath);
                Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                ringtone = RingtoneManager.getRingtone(this.getApplicationContext(), alert);

                ringtone.play();
            } else {
                ringFromMedia(ringPath);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Stops whichever ring source onStart chose and restores the music volume whenever the screen
     * leaves view, including after decline or endCall.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (callType.equals("Celeb")) {
            resultPath = prefs.getString("ringCeleb", "");
        } else if (callType.equals("Custom")) {
            resultPath = prefs.getString("ring", "");
        }

        if (ringtone != null) {
            // Mirrors onStart: the ringtone is used only when no ring file path is stored.
            if (resultPath.equals("")) {
                ringtone.stop();
            }
        }

        if (mediaPlayer != null) {
            try {
                // The player is released and cleared only while it is playing; one that has
                // already finished stays in the field.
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

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Saves the current music volume, raises the stream to its maximum and plays the file stored
     * under the ring key for the current callType; the argument is only stored in mediaPath. On
     * any failure the player is released and set to null, so later null checks skip it.
     */
    public void ringFromMedia(String path) {
        mediaPath = path;
        mediaPlayer = new MediaPlayer();
        try {

            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);

            mediaPlayer.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build());

            new SongModel();
            if (callType.equals("Celeb")) {
                dataPath = prefs.getString("ringCeleb", "");
            } else if (callType.equals("Custom")) {
                dataPath = prefs.getString("ring", "");
            }


            mediaPlayer.setDataSource("file://" + dataPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // When the ring file ends, the listener restores savedVolume even though the call has
            // not been answered.
            mediaPlayer.setOnCompletionListener(new VolumeRestoreListener());
        } catch (Exception ex) {
            ex.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    /**
     * Uses the shared audioManager field, which ringFromMedia assigns before registering this
     * listener.
     */
    public final class VolumeRestoreListener implements MediaPlayer.OnCompletionListener {
        @Override
        public final void onCompletion(MediaPlayer it) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
    }

    /**
     * Works like ringFromMedia but reads the "audio"/"audioCeleb" keys and registers no completion
     * listener. The music stream therefore stays at maximum until onStop restores it.
     */
    public void audioPlayer(String path) {
        mediaPath = path;
        System.out.println("p===" + path);
        mediaPlayer = new MediaPlayer();
        try {

            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);


            mediaPlayer.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build());

            new SongModel();
            if (callType.equals("Custom")) {
                dataPath = prefs.getString("audio", "");
            } else if (callType.equals("Celeb")) {
                dataPath = prefs.getString("audioCeleb", "");
            }

            mediaPlayer.setDataSource("file://" + dataPath);
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (Exception ex) {
            ex.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Wakes once per second until the captured main thread is no longer alive or onDestroy
     * interrupts it.
     */
    public final class UiRefreshThread extends Thread {

        @Override
        public final void run() {
            try {
                Log.v("NewMyThread", refreshThread.getName());

                while (true) {


                    // An interrupt during this sleep throws InterruptedException, which the empty
                    // catch below absorbs, and the thread ends.
                    Thread.sleep(1000L);
                    if (!mainThread.isAlive()) {
                        break;
                    }

                    // Posts an empty task to the UI thread once per second.
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {


                        }
                    });
                }
            } catch (InterruptedException e) {
            }

        }
    }

    /**
     * Passing null removes every pending callback and message, including the 100 ms tick, so the
     * handler stops updating timerView after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timerHandler.removeCallbacksAndMessages(null);
        if (refreshThread != null) {
            refreshThread.interrupt();
        }
    }

}
