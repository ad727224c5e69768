/*
 * Shows a simulated incoming-call screen. The caller's name, number, image, ringtone and in-call
 * audio come from the "file" preferences, and the "isFrom" intent extra picks either the Custom or
 * the Celeb keys. onCreate fills the views, onStart rings with the system default ringtone or a
 * stored file at maximum music volume, and onStop silences it and restores the saved volume.
 * Answering stops the ringing, starts the call timer through timerHandler, plays the stored call
 * audio and starts a background thread that ticks once a second. Declining or ending the call
 * returns to MainActivity, and the speaker toggle rebuilds the player on another stream at the
 * same position.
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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.palette.graphics.Palette;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import jallenix.fakecallerid.fakecall.prankcall.MainActivity;
import jallenix.fakecallerid.fakecall.prankcall.R;
import jallenix.fakecallerid.fakecall.prankcall.SharedPrefHelper;
import jallenix.fakecallerid.fakecall.prankcall.Stopwatch;
import jallenix.fakecallerid.fakecall.prankcall.model.SongModel;

import unnamed.ImageTarget;

public class ActivityThemeOppoF9Pro extends AppCompatActivity {
    public CircleImageView avatarView;
    public ConstraintLayout answerLayout;
    public AudioManager audioManager;
    public String callerImage;
    public String callerName;
    public String callerNumber;
    /**
     * The UI thread, captured in onCreate; UpdateThread polls it to know when to stop.
     */
    public Thread mainThread;
    public LinearLayout incomingLayout;
    public TextView chronometerView;
    public TextView countryView;
    public String audioPath;
    public String path;
    /**
     * Music stream volume read just before ringFromMedia or audioPlayer raises it to the maximum;
     * onStop, answer and RestoreVolumeListener write it back.
     */
    public int savedVolume;
    public UpdateThread updateThread;
    public TextView nameView;
    /**
     * Only "Custom" and "Celeb" select preference keys; any other value leaves the caller fields
     * and ring paths at their defaults.
     */
    public String callSource;
    public SharedPreferences prefs;
    public Ringtone ringtone;
    public String stopRingPath;
    public String filePath;
    /**
     * The path last passed to ringFromMedia or audioPlayer; playFromPosition reopens it as given.
     */
    public String mediaPath;
    public MediaPlayer mediaPlayer;
    public SharedPrefHelper prefHelper;
    /**
     * Read by playFromPosition: true selects STREAM_VOICE_CALL, false selects STREAM_MUSIC.
     */
    public Boolean speakerOn = false;
    /**
     * Set by answer so that onStart does not ring again when the screen comes back to the
     * foreground after the call was answered.
     */
    public boolean callAnswered;

    /**
     * Started and stopped only through timerHandler messages 0 and 1.
     */
    public final Stopwatch stopwatch = new Stopwatch();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_oppo_f9_pro);

        avatarView = findViewById(R.id.imgAvatar);
        nameView = findViewById(R.id.txtNameOrPhone);
        TextView txtNameOrPhone2Ringing = findViewById(R.id.txtNameOrPhone2);
        countryView = findViewById(R.id.txtCountry);
        chronometerView = findViewById(R.id.chronometer);
        incomingLayout = findViewById(R.id.layoutIncoming);
        ImageView buttonDecline = findViewById(R.id.btnDecline);
        ImageView buttonAccept = findViewById(R.id.btnAnswer);
        answerLayout = findViewById(R.id.layoutAnswer);
        LinearLayout layoutActionTop = findViewById(R.id.layoutActionTop);
        LinearLayout layoutButton = findViewById(R.id.layoutButton);
        LinearLayout layoutSpeaker = findViewById(R.id.layoutSpeaker);
        ImageView imgSpeaker = findViewById(R.id.imgSpeaker);
        ImageView buttonEndCall = findViewById(R.id.btnEndCall);

        callSource = getIntent().getStringExtra("isFrom");
        System.out.println("isFromAsus===" +  callSource);

        // checking data or retrive data and set (name, number, image, country)
        prefs = getSharedPreferences("file", MODE_PRIVATE);
        getSharedPreferences("prank_pref", MODE_PRIVATE);
        prefHelper = new SharedPrefHelper(this);

        // onCreate runs on the UI thread, so this captures the thread whose death ends
        // UpdateThread's loop.
        Thread thread = Thread.currentThread();
        mainThread = thread;

        mainThread.setName("Main Thread");

        // Custom uses the keys name, number and image, and Celeb uses celebName, celebNumber and
        // celebImage.
        if ("Custom".equals(callSource)) {
            callerName  = prefs.getString("name", "");
            callerNumber = prefs.getString("number","");
            callerImage = prefs.getString("image", "");}
        else if ("Celeb".equals(callSource)){callerName  = prefs.getString("celebName", "");
            callerNumber = prefs.getString("celebNumber","");
            callerImage = prefs.getString("celebImage", "");}

        // An empty or unset image falls back to an image bundled in the app's own resources.
        if(TextUtils.isEmpty(callerImage)){
            callerImage = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        }


        // After the fallback above, callerImage is never null here; a path without "/Image-Caller"
        // is also loaded into an ImageTarget.
        if (callerImage != null) {
            Picasso.with(ActivityThemeOppoF9Pro.this).load(callerImage).into(avatarView);
            if (!callerImage.contains("/Image-Caller")) {
                Picasso.with(ActivityThemeOppoF9Pro.this).load(callerImage).into(avatarView);
                Picasso.with(ActivityThemeOppoF9Pro.this).load(callerImage).into(new ImageTarget(ActivityThemeOppoF9Pro.this));
            }
        }
        nameView.setText(callerName);
        // Joins the number, " | " and the stored "country" value, so number 555 and country US
        // show as "555 | US".
        countryView.setText(callerNumber + " | " + prefHelper.getString("country"));
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Baseline volume that onStop restores even if no media player ever ran.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onBackPressed() {
        // Back is disabled while the call screen is shown.
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart also runs when the user comes back to the screen, so ringing starts only before
        // an answer.
        if (callAnswered) return;
        try {
            if (callSource.equals("Celeb")) {
                path = prefs.getString("ringCeleb", "");
            } else if (callSource.equals("Custom")) {
                path = prefs.getString("ring", "");
            }
            System.out.println("path===" + path);
            // An empty ring path means the default system ringtone through RingtoneManager;
            // otherwise ringFromMedia plays the stored file.
            if (path.equals("")) {
                System.out.println("path===" + path);
                ringtone = RingtoneManager.getRingtone(getApplicationContext(),
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                ringtone.play();
            } else {
                ringFromMedia(path);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Re-reads the ring key to learn which source rang: the Ringtone is stopped only when the
        // key is empty, and the player is stopped and released only while it is still playing.
        if (callSource.equals("Celeb")) {
            stopRingPath = prefs.getString("ringCeleb", "");
        } else if (callSource.equals("Custom")) {
            stopRingPath = prefs.getString("ring", "");
        }
        if (ringtone != null && stopRingPath.equals("")) {
            ringtone.stop();
        }
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (IllegalStateException exception) {
                exception.printStackTrace();
            }
        }
        // Undoes the maximum volume set by ringFromMedia or audioPlayer.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);

    }

    /**
     * Plays the stored ring file through a MediaPlayer at maximum music volume, reading the path
     * again from the ring key of the current source. On any failure the player is released and set
     * to null, so onStop and OnClickSpeaker skip it.
     */
    public void ringFromMedia(String linkMedia) {
        mediaPath = linkMedia;
        mediaPlayer = new MediaPlayer();

        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The volume is read before it is raised, otherwise savedVolume would hold the maximum
            // and the original level could not be restored.
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                    0
            );
            mediaPlayer.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
            );
            new SongModel();

            if (callSource.equals("Celeb")) {
                filePath = prefs.getString("ringCeleb", "");
            } else if (callSource.equals("Custom")) {
                filePath = prefs.getString("ring", "");
            }

            // prepare() is synchronous, so the UI thread waits until the file is ready.
            mediaPlayer.setDataSource("file://" + filePath);
            mediaPlayer.prepare();
            mediaPlayer.start();

            // Restores the saved volume once the ring file finishes playing on its own.
            mediaPlayer.setOnCompletionListener(new RestoreVolumeListener());
        } catch (Exception ex) {
            ex.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Builds a Palette from the bitmap on the calling thread and blocks until it is generated.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        return Palette.from(bitmap).generate();
    }

    public final class UpdateThread extends Thread {
        @Override
        public final void run() {
            try {
                // Reads the outer updateThread field, which answer assigns before calling start,
                // so the field is already set here.
                Log.v("NewMyThread", updateThread.getName());
                while (true) {
                    // Ticks once a second and ends when the UI thread captured in onCreate dies or
                    // onDestroy interrupts it.
                    Thread.sleep(1000);
                    if (!mainThread.isAlive()) {
                        break;
                    }
                    runOnUiThread(new IdleTask());
                }
            } catch (InterruptedException ignored) {
            }
        }

        public final class IdleTask implements Runnable {
            @Override
            public final void run() {

            }
        }
    }

    // Message 0 starts the call timer, 1 stops it, 2 refreshes the shown time.
    public final Handler timerHandler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;

            switch (what) {
                case 0:
                    stopwatch.start();
                    // Message 2 at once begins the refresh loop.
                    timerHandler.sendEmptyMessage(2);
                    break;
                case 1:
                    // Removing pending message 2 first breaks the loop, so the final time set
                    // below is not overwritten.
                    timerHandler.removeMessages(2);
                    stopwatch.stop();
                    chronometerView.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                    break;
                case 2:
                    chronometerView.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                    // Reposts itself every 100 ms, refreshing the shown minutes and seconds about
                    // ten times a second.
                    timerHandler.sendEmptyMessageDelayed(2, 100L);
                    break;
                default:
            }
        }
    };

    /**
     * Stops the ringing only for the default Ringtone case; a playing ring file is stopped and
     * released by onStop once finish takes the activity off screen.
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
        startActivity(new Intent(ActivityThemeOppoF9Pro.this, MainActivity.class));
        finish();
    }

    /**
     * Swaps the incoming layout for the answer layout, starts the timer, stops the ringing, then
     * plays the call audio and starts UpdateThread.
     */
    public void answer() {
        callAnswered = true;
        answerLayout.setVisibility(View.VISIBLE);
        incomingLayout.setVisibility(View.GONE);
        avatarView.setVisibility(View.VISIBLE);

        timerHandler.sendEmptyMessage(0);
        chronometerView.setVisibility(View.VISIBLE);
        if (callSource.equals("Custom")) {
            if (prefs.getString("ring", "").equals("")) {
                if (ringtone != null) ringtone.stop();
            } else {
                // The volume is restored before audioPlayer reads it again, so savedVolume keeps
                // the user's level instead of the raised maximum.
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        } else if (callSource.equals("Celeb")) {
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

        // audioPlayer replaces the mediaPlayer field with a new player for the call audio.
        if (callSource.equals("Custom")) {
            audioPlayer(prefs.getString("audio", ""));
            audioPath = prefs.getString("audio", "");
        } else if (callSource.equals("Celeb")) {
            audioPlayer(prefs.getString("audioCeleb", ""));
            audioPath = prefs.getString("audioCeleb", "");
        }
        System.out.println("a===" + audioPath);
        updateThread = new UpdateThread();
        updateThread.start();
    }

    /**
     * Works like ringFromMedia but uses the audio keys and adds no completion listener, so the
     * music volume stays at maximum until onStop restores it.
     */
    public void audioPlayer(String linkMedia) {
        mediaPath = linkMedia;
        mediaPlayer = new MediaPlayer();
        System.out.println("p===" + linkMedia);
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
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
            );

            new SongModel();
            if (callSource.equals("Custom")) {
                filePath = prefs.getString("audio", "");
            } else if (callSource.equals("Celeb")) {
                filePath = prefs.getString("audioCeleb", "");
            }

            mediaPlayer.setDataSource("file://" + filePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception ex) {
            ex.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Takes a View so it can act as a click handler; it only forwards to decline.
     */
    public void rejectCall(View view) {
        decline();
    }

    public void reciveCall(View view) {
        answer();
    }

    /**
     * Leaves the audio running; onStop stops the player and restores the volume once finish takes
     * effect.
     */
    public void endCall(View view) {
        startActivity(new Intent(ActivityThemeOppoF9Pro.this, MainActivity.class));
        finish();
    }

    /**
     * Attached only by ringFromMedia, so only a ring file that plays to its end restores the
     * volume here.
     */
    public final class RestoreVolumeListener implements MediaPlayer.OnCompletionListener {
        @Override
        public final void onCompletion(MediaPlayer mp) {
            audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    savedVolume,
                    0);
        }
    }

    /**
     * Does nothing when no player exists, for example after a file failed to load. The position is
     * read before release so the new player can resume at the same point.
     */
    public void OnClickSpeaker(View v) {
        if (mediaPlayer == null) return;

        // speakerOn is flipped before playFromPosition reads it, so the new player gets the
        // stream for the new value.
        if (speakerOn) {
            mediaPlayer.pause();
            int currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            speakerOn = false;
            playFromPosition(currentPosition);
        } else {

            mediaPlayer.pause();
            int currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            speakerOn = true;
            playFromPosition(currentPosition);
        }

    }

    /**
     * Creates a new player on the stream that speakerOn selects, opens mediaPath, seeks to the
     * given position in milliseconds and starts; any failure is only printed.
     */
    public final void playFromPosition(int position) {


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

    /**
     * Dropping pending messages stops the 100 ms refresh loop, and the interrupt wakes
     * UpdateThread from sleep so that it exits.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timerHandler.removeCallbacksAndMessages(null);
        if (updateThread != null) {
            updateThread.interrupt();
        }
    }

}
