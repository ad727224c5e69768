/*
 * Shows a simulated incoming-call screen whose caller data comes from the "file" preferences,
 * chosen by the "isFrom" extra ("Custom" or "Celeb"). onCreate fills the views, and onStart rings
 * with either the default system ringtone or a stored ring file played by a MediaPlayer at full
 * music volume. Answering swaps the incoming layout for the answer layout, stops the ring, starts
 * the call stopwatch through CallHandler, plays a stored audio file and starts CallTimerThread.
 * The ring, answer, speaker and onStop code share mediaPlayer, ringtone, savedVolume and
 * audioSourcePath, and onStop restores the music stream to savedVolume.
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

import de.hdodenhof.circleimageview.CircleImageView;

import jallenix.fakecallerid.fakecall.prankcall.MainActivity;
import jallenix.fakecallerid.fakecall.prankcall.R;
import jallenix.fakecallerid.fakecall.prankcall.SharedPrefHelper;
import jallenix.fakecallerid.fakecall.prankcall.Stopwatch;
import jallenix.fakecallerid.fakecall.prankcall.model.SongModel;

import unnamed.CallerImageTarget;

public class ActivityThemeOppoF7 extends AppCompatActivity {
    public TextView nameText;
    public TextView countryText;
    public TextView chronometerText;
    public SharedPreferences prefs;
    public ConstraintLayout answerLayout;
    public LinearLayout incomingLayout;
    public AudioManager audioManager;
    public String callerImage;
    public String callerNumber;
    public String callerName;

    /**
     * Built with the no-argument Handler constructor while the activity is being constructed on
     * the main thread, so every message it handles, including the refresh loop, runs on the main
     * looper.
     */
    public final CallHandler handler = new CallHandler();
    public Ringtone ringtone;
    public String callType;

    public String playingPath;
    /**
     * Music-stream level to restore on answer, on ring completion and in onStop; first read in
     * onCreate, then overwritten each time ringFromMedia or audioPlayer raises the volume.
     */
    public int savedVolume;
    public SharedPrefHelper prefHelper;
    public String audioSourcePath;
    /**
     * Set in onCreate; CallTimerThread keeps looping only while this thread is alive.
     */
    public Thread uiThread;
    public CallTimerThread callTimerThread;
    public String audioPath;
    public MediaPlayer mediaPlayer;
    /**
     * Read by OnResume to pick the output stream, and flipped by OnClickSpeaker just before each
     * OnResume call.
     */
    public Boolean speakerOn = Boolean.FALSE;
    public String ring;
    public ImageView backgroundImage;
    /**
     * Set by answer so that a later onStart, for example after returning from another app, does
     * not start the ring again.
     */
    public boolean callAnswered;

    /**
     * Started and stopped only by CallHandler messages 0 and 1, and read by messages 1 and 2.
     */
    public final Stopwatch callStopwatch = new Stopwatch();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_theme_oppo_f7);
        backgroundImage = findViewById(R.id.imgBackground);
        CircleImageView callerImageView = findViewById(R.id.imgAvatar);
        nameText = findViewById(R.id.txtNameOrPhone);
        TextView txtNumber = findViewById(R.id.txtNameOrPhone2);
        countryText = findViewById(R.id.txtCountry);
        chronometerText = findViewById(R.id.chronometer);
        incomingLayout = findViewById(R.id.layoutIncoming);
        ImageView img = findViewById(R.id.btnDecline);
        ImageView imgAns = findViewById(R.id.btnAnswer);
        answerLayout = findViewById(R.id.layoutAnswer);
        LinearLayout layoutButton = findViewById(R.id.layoutButton);
        LinearLayout layoutSpeaker = findViewById(R.id.layoutSpeaker);
        ImageView imgSpeaker = findViewById(R.id.imgSpeaker);
        ImageView imgEndCall = findViewById(R.id.btnEndCall);

        // "Custom" selects the plain preference keys (name, number, image, ring, audio), and
        // "Celeb" selects the celeb-prefixed keys.
        callType = getIntent().getStringExtra("isFrom");
        System.out.println("isFromAsus===" + callType);
        prefs = getSharedPreferences("file", MODE_PRIVATE);
        SharedPreferences pref = getSharedPreferences("prank_pref", MODE_PRIVATE);
        prefHelper = new SharedPrefHelper(this);

        // Records the thread running onCreate, the main thread, so the timer thread can test
        // whether it is still alive.
        uiThread = Thread.currentThread();
        uiThread.setName("Main Thread");

        if (callType.equals("Custom")) {
            this.callerName = prefs.getString("name", "");
            this.callerNumber = prefs.getString("number", "");
            this.callerImage = prefs.getString("image", "");
        } else {
            if (callType.equals("Celeb")) {
                this.callerName = prefs.getString("celebName", "");
                this.callerNumber = prefs.getString("celebNumber", "");
                this.callerImage = prefs.getString("celebImage", "");
            }
        }

        // An empty or missing image path falls back to a resource URI bundled with the app.
        if (TextUtils.isEmpty(callerImage)) {
            callerImage = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        }

        if (callerImage != null) {
            Picasso.with(this).load(callerImage).into(backgroundImage);
            // Paths containing "/Image-Caller" are loaded only into the background; any other path
            // is also loaded into a CallerImageTarget built with this activity.
            if (!callerImage.contains("/Image-Caller")) {
                Picasso.with(this).load(callerImage).into(backgroundImage);

                Picasso.with(this).load(callerImage).into(new CallerImageTarget(this));
            }
        }
        nameText.setText(callerName);
        // Joins the number with the lower-cased country, so number "555" and country "France" show
        // as "555 | france".
        countryText.setText(callerNumber + " | " + prefHelper.getString("country").toLowerCase());
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Takes the music level before any ring changes it, so answer and onStop can restore it
        // even when no ring file played.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

    }

    @Override
    public void onStart() {
        super.onStart();
        if (callAnswered) return;
        try {
            if (callType.equals("Celeb")) {
                ring = prefs.getString("ringCeleb", "");
            } else if (callType.equals("Custom")) {
                ring = prefs.getString("ring", "");
            }
            System.out.println("path===" + ring);
            // An empty ring preference rings through the system default Ringtone. Otherwise
            // ringFromMedia plays the stored file and reads the path from the preferences itself.
            if (ring.equals("")) {
                System.out.println("path===" + ring);
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
                ringtone.play();
            } else {
                ringFromMedia(ring);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both branches release the current player and rebuild it at the same position through
     * OnResume. The flag flips before OnResume, so the new stream follows the new state: true
     * gives the voice-call stream, false gives the music stream.
     */
    public void OnClickSpeaker(View view) {
        if (mediaPlayer == null) return;
        if (speakerOn) {
            mediaPlayer.pause();
            // The position must be read before stop and release, since a released player can no
            // longer report it.
            int currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            speakerOn = Boolean.FALSE;
            OnResume(currentPosition);
            return;
        }
        mediaPlayer.pause();
        int currentPosition = mediaPlayer.getCurrentPosition();
        mediaPlayer.stop();
        mediaPlayer.release();
        speakerOn = Boolean.TRUE;
        OnResume(currentPosition);
    }

    public void reciveCall(View view) {
        answer();
    }

    public void answer() {
        callAnswered = true;
        String ring;
        // Shows the in-call layout and hides the incoming controls and the caller background.
        this.answerLayout.setVisibility(View.VISIBLE);
        this.incomingLayout.setVisibility(View.GONE);
        this.backgroundImage.setVisibility(View.GONE);
        // Message 0 starts the stopwatch and begins the self-repeating display refresh.
        handler.sendEmptyMessage(0);
        this.chronometerText.setVisibility(View.VISIBLE);
        // Stops whichever ring onStart began: the Ringtone when the preference is empty, otherwise
        // it restores the volume and stops the ring player before audioPlayer replaces
        // mediaPlayer.
        if (callType.equals("Custom")) {
            ring = prefs.getString("ring", "");
            if (ring.equals("")) {
                if (ringtone != null) ringtone.stop();
            } else {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        } else if (callType.equals("Celeb")) {
            ring = prefs.getString("ringCeleb", "");
            if (ring.equals("")) {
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
        // audioPlayer reads its file from the "audio" or "audioCeleb" key itself, so the argument
        // only ends up in audioSourcePath; audioPath keeps the same value for the log line.
        if (callType.equals("Custom")) {
            audioPlayer(prefs.getString("audio", ""));
            audioPath = prefs.getString("audio", "");
        } else {
            if (callType.equals("Celeb")) {
                audioPlayer(prefs.getString("audioCeleb", ""));
                audioPath = prefs.getString("audioCeleb", "");
            }
        }
        System.out.println("a===" + audioPath);
        // A new timer thread is created for each answer; onDestroy interrupts the last one stored
        // here.
        this.callTimerThread = new CallTimerThread();
        this.callTimerThread.start();
    }

    public void rejectCall(View view) {
        decline();
    }

    /**
     * Attached only in ringFromMedia, so the volume is restored when the ring file finishes by
     * itself.
     */
    public final class SpeakerCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public final void onCompletion(MediaPlayer mp) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
    }

    /**
     * Stops only the Ringtone path here. A ring file still playing is stopped and released by
     * onStop once finish takes the activity off screen.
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
        // Returns to MainActivity and finishes, so this call screen leaves the back stack.
        Intent in = new Intent(this, MainActivity.class);
        startActivity(in);
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (callType.equals("Celeb")) {
            stopRingPath = prefs.getString("ringCeleb", "");
        } else if (callType.equals("Custom")) {
            stopRingPath = prefs.getString("ring", "");
        }

        // stopRingPath holds the ring preference for this call type. Empty means the Ringtone
        // path was used.
        if (ringtone != null && stopRingPath.equals("")) {
            ringtone.stop();
        }
        // Only a player that is still playing is stopped and released. A released player makes
        // isPlaying throw IllegalStateException, which is caught and printed.
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // Runs on every stop, answered or not, so the music stream always ends at savedVolume.
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
    }

    /**
     * The path argument only sets audioSourcePath; the file actually played comes from the ring
     * preference for the current call type.
     */
    public void ringFromMedia(String path) {
        audioSourcePath = path;
        this.mediaPlayer = new MediaPlayer();
        try {
            this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // savedVolume takes the music-stream level before the music stream is raised to its
            // maximum. Every later restore writes this value to the music stream.
            this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            this.mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(
                    AudioAttributes.CONTENT_TYPE_MUSIC).build());
            if (callType.equals("Celeb")) {
                playingPath = prefs.getString("ringCeleb", "");
            } else if (callType.equals("Custom")) {
                playingPath = prefs.getString("ring", "");
            }
            mediaPlayer.setDataSource("file://" + playingPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            this.mediaPlayer.setOnCompletionListener(new SpeakerCompletionListener());
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Same steps as ringFromMedia, using the audio keys and without a completion listener, so the
     * music stream stays at its maximum until onStop.
     */
    public void audioPlayer(String path) {
        audioSourcePath = path;
        System.out.println("p===" + path);
        mediaPlayer = new MediaPlayer();
        try {
            this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // answer has already restored the earlier savedVolume by this point, so this again
            // captures the level from before the ring.
            this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            this.mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(
                    AudioAttributes.CONTENT_TYPE_MUSIC).build());
            SongModel songModel = new SongModel();
            if (callType.equals("Custom")) {
                playingPath = prefs.getString("audio", "");
            } else if (callType.equals("Celeb")) {
                playingPath = prefs.getString("audioCeleb", "");
            }
            mediaPlayer.setDataSource("file://" + playingPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    // Restarts playback at the given position on the voice-call or music stream
    public final void OnResume(int currentPosition) {
        // Builds a fresh player each time. The stream type must be set before setDataSource and
        // prepare, and seekTo runs before start so playback resumes where it stopped, for example
        // at 42000 ms.
        mediaPlayer = new MediaPlayer();
        try {
            if (speakerOn) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }

            mediaPlayer.setDataSource(audioSourcePath);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(currentPosition);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Leaves without touching the players; onStop then releases a playing player and restores the
     * volume.
     */
    public void endCall(View view) {
        Intent in = new Intent(this, MainActivity.class);
        this.startActivity(in);
        this.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Generates the palette synchronously on the calling thread from the given bitmap.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        return Palette.from(bitmap).generate();
    }

    public String stopRingPath;

    /**
     * Empty body, so the back key does not leave the screen; only decline, end call or leaving the
     * app do.
     */
    @Override
    public void onBackPressed() {

    }

    // Message 0 starts the call timer, 1 stops it, 2 refreshes the displayed time
    public final class CallHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Starts timing, then sends message 2 to begin the refresh loop.
                    callStopwatch.start();
                    ActivityThemeOppoF7.this.handler.sendEmptyMessage(2);
                    return;
                case 1:
                    // Removing pending 2 messages ends the refresh loop before the final time is
                    // written.
                    handler.removeMessages(2);
                    callStopwatch.stop();
                    chronometerText.setText(callStopwatch.getElapsedTimeMin() + " : " + callStopwatch.getElapsedTimeSecs());
                    return;
                case 2:
                    chronometerText.setText(callStopwatch.getElapsedTimeMin() + " : " + callStopwatch.getElapsedTimeSecs());
                    // Message 2 posts itself again after 100 ms, so the display refreshes about
                    // ten times a second until message 1 or onDestroy clears the queue.
                    ActivityThemeOppoF7.this.handler.sendEmptyMessageDelayed(2, 100);
                    return;
                default:
                    return;
            }
        }
    }

    public final class CallTimerThread extends Thread {
        @Override
        public final void run() {
            try {
                Log.v("NewMyThread", ActivityThemeOppoF7.this.callTimerThread.getName());
                while (true) {
                    // An interrupt during sleep throws InterruptedException, which the empty catch
                    // turns into a normal end of run.
                    sleep(1000);
                    if (uiThread.isAlive()) {
                        ActivityThemeOppoF7.this.runOnUiThread(new EmptyRunnable());
                    } else {
                        return;
                    }
                }
            } catch (InterruptedException e) {
            }

        }

        public final class EmptyRunnable implements Runnable {
            @Override
            public final void run() {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the queue ends the 100 ms refresh loop, so the handler stops updating
        // chronometerText after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (callTimerThread != null) {
            callTimerThread.interrupt();
        }
    }
}
