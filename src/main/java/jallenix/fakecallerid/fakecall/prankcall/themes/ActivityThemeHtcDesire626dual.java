/*
 * Shows a full-screen fake incoming call and then a fake answered call. onCreate reads the
 * caller's name, number and image from the "file" preferences, picking the key set by the intent's
 * "isFrom" extra ("Custom" or "Celeb"). onStart rings, using either the default system ringtone or
 * a stored ring file at maximum music volume. answer swaps the layouts, starts a stopwatch driven
 * by handler messages and plays the stored caller audio. Shared fields (mediaPlayer, ringtone,
 * savedVolume, callSource) tie these steps together, and onStop and a completion listener write
 * savedVolume back to the music stream.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.palette.graphics.Palette;

import com.squareup.picasso.Picasso;

import jallenix.fakecallerid.fakecall.prankcall.MainActivity;
import jallenix.fakecallerid.fakecall.prankcall.R;
import jallenix.fakecallerid.fakecall.prankcall.SharedPrefHelper;
import jallenix.fakecallerid.fakecall.prankcall.Stopwatch;
import jallenix.fakecallerid.fakecall.prankcall.model.SongModel;

import unnamed.PicassoTarget;

public class ActivityThemeHtcDesire626dual extends AppCompatActivity {
    public ImageView avatarView;
    public TextView callTimerView;
    public String callerImage;
    public String callerName;
    public String callerNumber;
    public String callSource;
    public AudioManager audioManager;
    public RelativeLayout answerLayout;
    public String audioPath;
    public RelativeLayout incomingLayout;
    public TextView nameView;
    public TextView phoneView;
    public SharedPrefHelper pref;
    public SharedPreferences prefs;
    public String ringPath;
    public Ringtone ringtone;
    /**
     * Music-stream volume to restore; each of onCreate, ringFromMedia and audioPlayer overwrites
     * it with the current volume, the latter two just before raising the stream to its maximum.
     */
    public int savedVolume;
    public String stopRingPath;
    /**
     * Path given to the last ringFromMedia or audioPlayer call; restartPlayerAt replays from it
     * when the speaker is toggled.
     */
    public String mediaPath;
    public Thread mainThread;
    public UiPollThread timerThread;
    public final Stopwatch stopwatch = new Stopwatch();
    public final StopwatchHandler handler = new StopwatchHandler();

    /**
     * Runs a small message protocol: 0 starts the stopwatch and sends an immediate tick, 2 is a
     * tick that redraws the timer text, and 1 stops the stopwatch and cancels the pending tick.
     */
    final class StopwatchHandler extends Handler {
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            int i = message.what;
            if (i != 0) {
                if (i != 1) {
                    if (i == 2) {
                        // The text joins the stopwatch's minute and second readings with " : ".
                        callTimerView.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                        // Each tick posts the next one, so the timer keeps running until message 1
                        // or onDestroy removes the pending tick.
                        handler.sendEmptyMessageDelayed(2, 100);
                    }
                } else {
                    // The queued tick is removed before stopping, so no later tick overwrites the
                    // final time drawn below.
                    handler.removeMessages(2);
                    stopwatch.stop();
                    callTimerView.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                }
            } else {
                stopwatch.start();
                handler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Posted by UiPollThread; it does nothing when run on the UI thread.
     */
    public final class NoOpRunnable implements Runnable {
        @Override
        public final void run() {
        }
    }

    // Runs once a second while the main thread is alive, until onDestroy interrupts it
    public final class UiPollThread extends Thread {
        public final void run() {
            try {
                Log.v("NewMyThread", timerThread.getName());
                while (true) {
                    Thread.sleep(1000);
                    // The loop ends once the thread captured in onCreate is no longer alive; an
                    // interrupt during sleep ends it through the empty catch.
                    if (mainThread.isAlive()) {
                        runOnUiThread(new NoOpRunnable());
                    } else {
                        return;
                    }
                }
            } catch (InterruptedException unused) {
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_theme_htc_desire_626dual);
        
        RelativeLayout layoutBottom = findViewById(R.id.layoutBottom);
        incomingLayout = findViewById(R.id.layoutIncoming);
        TextView btnDecline = findViewById(R.id.btnDecline);
        TextView btnAnswer = findViewById(R.id.btnAnswer);
        answerLayout = findViewById(R.id.layoutAnswer);
        ImageView imgKeyBoard = findViewById(R.id.imgKeyBoard);
        ImageView imgOption = findViewById(R.id.imgOption);
        TextView btnEndCall = findViewById(R.id.btnEndCall);
        ImageView imgMute = findViewById(R.id.imgMute);
        TextView txtMute = findViewById(R.id.txtMute);
        LinearLayout layoutSpeaker = findViewById(R.id.layoutSpeaker);
        ImageView imgSpeaker = findViewById(R.id.imgSpeaker);
        TextView txtSpeaker = findViewById(R.id.txtSpeaker);
        nameView = findViewById(R.id.txtNameOrPhone);
        phoneView = findViewById(R.id.txtPhone);
        RelativeLayout layoutTop = findViewById(R.id.layoutTop);
        TextView txtName = findViewById(R.id.txtName);
        callTimerView = findViewById(R.id.txtIncoming);
        Chronometer chronometer = findViewById(R.id.chronometer);
        avatarView = findViewById(R.id.imgAvatar);

        // Check source scenario
        callSource = getIntent().getStringExtra("isFrom");
        System.out.println("isFromAsus===" + callSource);
        // The "file" preferences hold every caller, ring and audio value read by this activity.
        prefs = getSharedPreferences("file", Context.MODE_PRIVATE);
        getSharedPreferences("prank_pref", Context.MODE_PRIVATE);
        this.pref = new SharedPrefHelper(this);
        mainThread = Thread.currentThread();
        mainThread.setName("Main Thread");
        
        // Any other or missing source leaves name, number and image null, so the image then takes
        // the packaged fallback below.
        if ("Custom".equals(callSource)) {
            callerName = prefs.getString("name", "");
            callerNumber = prefs.getString("number", "");
            callerImage = prefs.getString("image", "");
        } else if ("Celeb".equals(callSource)) {
            callerName = prefs.getString("celebName", "");
            callerNumber = prefs.getString("celebNumber", "");
            callerImage = prefs.getString("celebImage", "");
        }

        // An empty or unset image path falls back to an image packaged with the app.
        if (TextUtils.isEmpty(callerImage)) {
            callerImage = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        }
        String image = callerImage;

        if (image != null) {
            // This decodes the string as a file path, which gives a background only when it names
            // a readable image file.
            Drawable d = Drawable.createFromPath(image);
            avatarView.setBackground(d);
            // Paths containing "/Image-Caller" keep only the decoded background; every other
            // string is loaded through Picasso into the avatar and into a PicassoTarget.
            if (!callerImage.contains("/Image-Caller")) {
                Picasso.with(this).load(callerImage).into(avatarView);
                Picasso.with(this).load(callerImage).into(new PicassoTarget(this));
            }
        }
        nameView.setText(callerName);
        // For example, number "12345" and a stored country "US" show as "12345 | us".
        phoneView.setText(callerNumber + " | " + this.pref.getString("country").toLowerCase());
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Captured here so onStop has a volume to restore even if no media player ever ran.
        this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void onStart() {
        super.onStart();
        // Once the call is answered, returning to the foreground must not start ringing again.
        if (callAnswered) return;
        try {
            // Media Player
            if (callSource.equals("Celeb")) {
                ringPath = prefs.getString("ringCeleb", "");
            } else if (callSource.equals("Custom")) {
                ringPath = prefs.getString("ring", "");
            }
            System.out.println("path===" + ringPath);
            // An empty stored ring path means no ring file was chosen, so the system's default
            // ringtone plays instead of a MediaPlayer.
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
        // Stop Ringer Logic
        if (callSource.equals("Celeb")) {
            stopRingPath = prefs.getString("ringCeleb", "");
        } else if (callSource.equals("Custom")) {
            stopRingPath = prefs.getString("ring", "");
        }

        // The system ringtone is stopped only when no ring file is stored; a ring file plays
        // through mediaPlayer and is handled next.
        if (ringtone != null) {
            if (stopRingPath.equals("")) {
                ringtone.stop();
            }
        }

        // Stop audio player
        if (mediaPlayer != null) {
            try {
                // The player is released and cleared only if it is still playing; a finished ring
                // file keeps its instance.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }

        // This sets the music stream back to the volume saved before it was raised.
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
    }

    /**
     * Back does nothing, so the screen can only be left through the decline or end-call buttons.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public MediaPlayer mediaPlayer;
    public String dataPath;

    /**
     * Boxed flag, false at start; only OnClickSpeaker flips it, and restartPlayerAt reads it to
     * pick the stream.
     */
    public Boolean speakerOn = false;
    /**
     * Set by answer and read by onStart.
     */
    public boolean callAnswered;

    /**
     * Returns early when no player exists, for example after a failed prepare set it to null.
     */
    public void OnClickSpeaker(View view) {
        if (mediaPlayer == null) return;

        // Both branches do the same work apart from the new flag value: they record the position,
        // free the old player and rebuild it.
        if (speakerOn) {
            // Turn Speaker Off

            int mediapos = 0;
            this.mediaPlayer.pause();
            mediapos = this.mediaPlayer.getCurrentPosition();
            this.mediaPlayer.stop();
            this.mediaPlayer.release();

            speakerOn = false;
            // For example, toggling at 12,340 ms builds a new player that seeks to 12,340 and
            // plays on the other stream.
            restartPlayerAt(mediapos);
        } else {
            // Turn Speaker ON
            int mediapos = 0;
            this.mediaPlayer.pause();
            mediapos = this.mediaPlayer.getCurrentPosition();
            this.mediaPlayer.stop();
            this.mediaPlayer.release();

            speakerOn = true;
            restartPlayerAt(mediapos);
        }
    }

    // Replays the current audio from the given position on the earpiece or the speaker
    public final void restartPlayerAt(int mediapos) {
        mediaPlayer = new MediaPlayer();
        try {
            if (speakerOn) {
                // With speakerOn true the voice-call stream is used, otherwise the music stream.
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.setDataSource(mediaPath);
            mediaPlayer.prepare(); // might take long! (for buffering, etc)
            mediaPlayer.seekTo(mediapos);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void audioPlayer(String path) {
        // set up MediaPlayer
        mediaPath = path;
        System.out.println("p===" + path);
        mediaPlayer = new MediaPlayer();

        try {
            this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // The current volume is saved before the stream is raised to its maximum, so onStop
            // and answer can put it back.
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());

            new SongModel();

            if (callSource.equals("Custom")) {
                dataPath = prefs.getString("audio", "");
            } else if (callSource.equals("Celeb")) {
                dataPath = prefs.getString("audioCeleb", "");
            }
            mediaPlayer.setDataSource("file://" + dataPath);

            mediaPlayer.prepare(); // might take long! (for buffering, etc)
            mediaPlayer.start();

        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the player is released and cleared, which makes OnClickSpeaker a
            // no-op.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void rejectCall(View view) {
        decline();
    }

    public void reciveCall(View view) {
        answer();
    }

    /**
     * Leaving starts MainActivity and finishes; onStop then restores the volume and onDestroy
     * cancels the timer and poll thread.
     */
    public void endCall(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Attached only to the ring-file player.
     */
    public final class CompletionVolumeRestorer implements MediaPlayer.OnCompletionListener {
        public final void onCompletion(MediaPlayer mp) {
            ActivityThemeHtcDesire626dual.this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
    }

    /**
     * Only the system ringtone is stopped here; a ring file still playing is stopped by onStop
     * once finish() moves the activity off screen.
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

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public void answer() {
        callAnswered = true;
        answerLayout.setVisibility(View.VISIBLE);
        incomingLayout.setVisibility(View.GONE);
        // Message 0 starts the stopwatch and its ticks.
        handler.sendEmptyMessage(0);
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
        // Restoring the volume here must come before audioPlayer, because audioPlayer saves the
        // current volume as savedVolume; otherwise it would save the raised maximum and onStop
        // would restore that.
        if (!prefs.getString(callSource.equals("Celeb") ? "ringCeleb" : "ring", "").equals("")) {
            // A ring file was set: restores the music volume and stops the ring player.
            this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
            if (this.mediaPlayer != null) {
                this.mediaPlayer.stop();
                this.mediaPlayer.release();
            }
        }

        // Play the caller audio

        if (callSource.equals("Custom")) {
            // The audio preference is read twice: once for playback, once for the logged
            // audioPath.
            audioPlayer(prefs.getString("audio", ""));
            audioPath = prefs.getString("audio", "");

        } else if (callSource.equals("Celeb")) {
            audioPlayer(prefs.getString("audioCeleb", ""));
            audioPath = prefs.getString("audioCeleb", "");
        }
        System.out.println("a===" + audioPath);

        // mainThread is set in onCreate, so the poll thread can watch it and end when it is gone;
        // onDestroy interrupts it.
        timerThread = new UiPollThread();
        timerThread.start();
    }

    /**
     * Same setup as audioPlayer, but it plays the stored ring file and attaches a listener that
     * restores the volume when the file ends.
     */
    public void ringFromMedia(String path) {
        mediaPath = path;
        mediaPlayer = new MediaPlayer();
        try {
            this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());

            new SongModel();

            if (callSource.equals("Celeb")) {
                dataPath = prefs.getString("ringCeleb", "");
            } else if (callSource.equals("Custom")) {
                dataPath = prefs.getString("ring", "");
            }
            mediaPlayer.setDataSource("file://" + dataPath);

            mediaPlayer.prepare(); // might take long! (for buffering, etc)
            mediaPlayer.start();

            // When the ring file finishes, the saved volume is written back to the music stream.
            mediaPlayer.setOnCompletionListener(new CompletionVolumeRestorer());
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Generates the palette synchronously on the calling thread, so on the UI thread it blocks
     * until the bitmap has been analysed.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        return Palette.from(bitmap).generate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message, including a queued tick, so no tick reaches
        // the timer view after destruction.
        handler.removeCallbacksAndMessages(null);
        if (timerThread != null) {
            // Interrupting wakes the poll thread from sleep, and its catch then ends the run.
            timerThread.interrupt();
        }
    }
}
