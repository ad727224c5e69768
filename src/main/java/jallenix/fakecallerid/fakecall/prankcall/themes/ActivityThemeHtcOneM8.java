/*
 * Shows a full-screen fake incoming call, taking the caller name, number, picture, ring path and
 * call audio from the "file" preferences under the keys picked by the "isFrom" extra ("Custom" or
 * "Celeb"). onStart rings in one of two ways: the device default ringtone when no ring path is
 * saved, or a MediaPlayer that first raises the music stream to its maximum. onStop stops whatever
 * is still ringing or playing and restores the saved music volume. Answering swaps the incoming
 * layout for the answer layout, starts the stopwatch handler, stops the ring and plays the saved
 * call audio; the speaker button moves that audio between the music and voice-call streams.
 * Declining or ending the call opens MainActivity and finishes this screen.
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

import unnamed.AvatarTarget;

public class ActivityThemeHtcOneM8 extends AppCompatActivity {
    /**
     * Created and started by answer, so each answer starts a new thread; onDestroy interrupts the
     * latest one.
     */
    public ActivityThemeHtcOneM8.TimerThread timersThread;
    public String callSource;
    public String callerImage;
    public TextView nameView;
    /**
     * Chooses the stream in playFrom: true means STREAM_VOICE_CALL, false means STREAM_MUSIC.
     */
    public Boolean speakerOn = false;
    /**
     * Set by answer; onStart checks it so that coming back to a call already answered does not
     * ring again.
     */
    public boolean callAnswered;
    public RelativeLayout incomingLayout;
    public TextView phoneView;
    public ImageView avatarView;
    /**
     * Read and driven only by chronoHandler messages.
     */
    public final Stopwatch stopwatch = new Stopwatch();
    public final ChronometerHandler chronoHandler = new ActivityThemeHtcOneM8.ChronometerHandler();
    public AudioManager audio;
    public String callerName;
    public String callerNumber;
    public Ringtone ringtone;
    /**
     * Music-stream volume captured in onCreate and again just before audioPlayer or ringFromMedia
     * raise the stream to maximum; answer, onStop and ResetVolumeOnCompletion write it back.
     */
    public int originalVolume;
    /**
     * Holds the media ring, then the call audio, then each player rebuilt by the speaker toggle;
     * every new playback replaces the reference.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Last path given to audioPlayer or ringFromMedia; playFrom reopens this value exactly as
     * stored.
     */
    public String mediaPath;
    /**
     * The thread that ran onCreate; TimerThread stops once it is no longer alive.
     */
    public Thread mainThread;
    public String prefsRingPath;
    public RelativeLayout answerLayout;
    public TextView incomingLabel;
    public SharedPreferences prefs;
    public SharedPrefHelper prefHelper;
    public String audioPath;
    public String dataPath;
    public String stopRingPath;

    public ActivityThemeHtcOneM8() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_theme_htc_one_m8);
        RelativeLayout bottomLayout = this.findViewById(R.id.layoutBottom);
        this.incomingLayout = this.findViewById(R.id.layoutIncoming);
        TextView declineText2 = this.findViewById(R.id.btnDecline);
        TextView answerText2 = this.findViewById(R.id.btnAnswer);
        this.answerLayout = this.findViewById(R.id.layoutAnswer);
        ImageView keyboard2 = this.findViewById(R.id.imgKeyBoard);
        ImageView optionImage2 = this.findViewById(R.id.imgOption);
        TextView endCallText2 = this.findViewById(R.id.btnEndCall);
        ImageView muteImage2 = this.findViewById(R.id.imgMute);
        TextView muteText = this.findViewById(R.id.txtMute);
        LinearLayout speakerLayout = this.findViewById(R.id.layoutSpeaker);
        ImageView speakerUp = this.findViewById(R.id.imgSpeaker);
        TextView speakerText2 = this.findViewById(R.id.txtSpeaker);
        this.nameView = this.findViewById(R.id.txtNameOrPhone);
        this.phoneView = this.findViewById(R.id.txtPhone);
        RelativeLayout layouttop = this.findViewById(R.id.layoutTop);
        TextView nameText = this.findViewById(R.id.txtName);
        this.incomingLabel = this.findViewById(R.id.txtIncoming);
        Chronometer chronometer = this.findViewById(R.id.chronometer);
        this.avatarView = this.findViewById(R.id.imgAvatar);

        // The extra must be present, because equals is called on callSource here and in every
        // later callback.
        this.callSource = this.getIntent().getStringExtra("isFrom");
        System.out.println("isFromAsus===" + this.callSource);
        // The "file" preferences hold caller details and media paths; keys without the "celeb"
        // prefix serve "Custom" and keys with it serve "Celeb".
        prefs = this.getSharedPreferences("file", Context.MODE_PRIVATE);
        this.getSharedPreferences("prank_pref", Context.MODE_PRIVATE);
        this.prefHelper = new SharedPrefHelper(this);
        this.mainThread = Thread.currentThread();
        this.mainThread.setName("Main Thread");
        if (this.callSource.equals("Custom")) {
            this.callerName = this.prefs.getString("name", "");
            this.callerNumber = this.prefs.getString("number", "");
            this.callerImage = this.prefs.getString("image", "");
        } else if (this.callSource.equals("Celeb")) {
            this.callerName = this.prefs.getString("celebName", "");
            this.callerNumber = this.prefs.getString("celebNumber", "");
            this.callerImage = this.prefs.getString("celebImage", "");
        }

        // An empty saved image falls back to an image bundled with the app, addressed by resource
        // URI.
        if (this.callerImage.length() == 0) {
            this.callerImage = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        }

        if (this.callerImage != null) {
            // A drawable decoded from the path is set as the background first.
            this.avatarView.setBackground(Drawable.createFromPath(this.callerImage));
            // Paths containing "/Image-Caller" keep only that drawable; any other value is loaded
            // by Picasso into the avatar view and into an AvatarTarget.
            if (!this.callerImage.contains("/Image-Caller")) {
                Picasso.with(this).load(this.callerImage).into(this.avatarView);
                Picasso.with(this).load(this.callerImage).into(new AvatarTarget(this));
            }
        }

        this.nameView.setText(this.callerName);
        // The phone line is the number, " | " and the lower-cased "country" value.
        this.phoneView.setText(this.callerNumber + " | " + this.prefHelper.getString("country").toLowerCase());
        this.audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Saved before any ring changes the volume, so onStop can restore it even when the default
        // ringtone was used.
        this.originalVolume = this.audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void reciveCall(View view) {
        this.answer();
    }

    /**
     * Restarts the current audio at the same position on the other stream. For example, at 12500
     * ms with the speaker off, the player is paused, stopped and released, speakerOn becomes true,
     * and playFrom(12500) builds a new player on STREAM_VOICE_CALL.
     */
    public void OnClickSpeaker(View view) {
        // Before answer, or after audioPlayer failed and cleared the player, there is nothing to
        // move.
        if (mediaPlayer == null) return;
        if (speakerOn) {
            mediaPlayer.pause();
            int songProgress = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            speakerOn = false;
            playFrom(songProgress);


        } else {
            mediaPlayer.pause();
            int songProgress = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            speakerOn = true;
            playFrom(songProgress);


        }


    }

    /**
     * Builds a fresh player because the old one was released; prepare is synchronous, and any
     * error is only printed, leaving a player that never started.
     */
    public final void playFrom(int time) {
        mediaPlayer = new MediaPlayer();
        try {
            if (speakerOn) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.setDataSource(mediaPath);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(time);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void answer() {
        callAnswered = true;
        this.answerLayout.setVisibility(View.VISIBLE);
        this.incomingLayout.setVisibility(View.GONE);
        // Message 0 starts the stopwatch and its 100 ms redraw loop in incomingLabel.
        this.chronoHandler.sendEmptyMessage(0);

        // An empty ring key means the ring came from the Ringtone; otherwise it came from
        // mediaPlayer, which is stopped and released after the raised volume is put back.
        if (callSource.equals("Custom")) {
            if (prefs.getString("ring", "").equals("")) {
                if (ringtone != null) ringtone.stop();
            } else {
                audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        } else if (callSource.equals("Celeb")) {
            if (prefs.getString("ringCeleb", "").equals("")) {
                if (ringtone != null) ringtone.stop();

            } else {
                audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }

            }

        }

        // Plays the call audio after the ring is stopped, replacing mediaPlayer with the
        // call-audio player.
        if (callSource.equals("Custom")) {
            audioPlayer(prefs.getString("audio", ""));
            audioPath = prefs.getString("audio", "");
        } else if (callSource.equals("Celeb")) {
            audioPlayer(prefs.getString("audioCeleb", ""));
            audioPath = prefs.getString("audioCeleb", "");
        }
        System.out.println("a===" + audioPath);

        // Only the thread is started here; it does not touch the stopwatch or the label.
        this.timersThread = new ActivityThemeHtcOneM8.TimerThread();
        this.timersThread.start();

    }

    public void rejectCall(View view) {
        this.decline();

    }

    /**
     * Stops only the default Ringtone; a media ring keeps playing until onStop stops it as this
     * screen leaves.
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

    @Override
    public void onStop() {
        super.onStop();
        if (callSource.equals("Celeb")) {
            stopRingPath = prefs.getString("ringCeleb", "");

        } else if (callSource.equals("Custom")) {
            stopRingPath = prefs.getString("ring", "");
        }
        // The Ringtone is stopped only when no ring path is saved, matching the branch onStart
        // took.
        if (ringtone != null && stopRingPath.equals("")) {
            ringtone.stop();
        }
        // Only a playing player is stopped, released and cleared; a finished one stays referenced.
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
        // Runs on every stop, whatever was playing, so the music volume returns to the last saved
        // value.
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (callAnswered) return;

        // Ringing starts each time the screen becomes visible, until the call is answered. onStop
        // is the matching teardown.
        try {
            if (this.callSource.equals("Celeb")) {
                this.prefsRingPath = this.prefs.getString("ringCeleb", "");
            } else if (this.callSource.equals("Custom")) {
                this.prefsRingPath = this.prefs.getString("ring", "");
            }
            System.out.println("path===" + this.prefsRingPath);
            if (this.prefsRingPath.equals("")) {
                System.out.println("path===" + this.prefsRingPath);
                // With no saved ring path the device default ringtone plays.
                this.ringtone = RingtoneManager.getRingtone(this.getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                this.ringtone.play();
            } else {
                // A saved path rings through MediaPlayer at the maximum music volume.
                this.ringFromMedia(this.prefsRingPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does not stop the call audio itself; onStop does that when this screen is no longer visible.
     */
    public void endCall(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }




    public void audioPlayer(String path) {

        mediaPath = path;
        //set up MediaPlayer
        System.out.println("p===" + path);
        mediaPlayer = new MediaPlayer();
        try {
            audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            originalVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());

            new SongModel();
            if (callSource.equals("Custom")) {
                dataPath = prefs.getString("audio", "");
            } else if (callSource.equals("Celeb")) {
                dataPath = prefs.getString("audioCeleb", "");
            }

            String path2 = "file://" + dataPath;
            mediaPlayer.setDataSource(path2);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Mirrors audioPlayer but reads the "ring" or "ringCeleb" key; no looping is set, so the ring
     * plays through once.
     */
    public void ringFromMedia(String path) {
        mediaPath = path;
        //set up MediaPlayer
        mediaPlayer = new MediaPlayer();
        try {
            audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            originalVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            new SongModel();
            if (callSource.equals("Celeb")) {
                dataPath = prefs.getString("ringCeleb", "");

            } else if (callSource.equals("Custom")) {
                dataPath = prefs.getString("ring", "");

            }
            String path2 = "file://" + dataPath;
            mediaPlayer.setDataSource(path2);
            mediaPlayer.prepare();
            mediaPlayer.start();
            //reset the volume to original value
            mediaPlayer.setOnCompletionListener(new ResetVolumeOnCompletion());
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * The back key does nothing on this screen, so leaving goes through the decline or end-call
     * buttons or the system.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Palette.generate runs synchronously on the calling thread and returns the extracted
     * swatches.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        Palette p = Palette.from(bitmap).generate();
        return p;
    }

    public final class ResetVolumeOnCompletion implements MediaPlayer.OnCompletionListener {

        @Override
        public final void onCompletion(MediaPlayer mediaPlayer1) {
            // Uses originalVolume as it is when playback completes, not as it was when the
            // listener was attached.
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
        }
    }

    /**
     * Message 0 starts the stopwatch and begins ticking. Message 2 redraws the elapsed time in
     * incomingLabel and reschedules itself every 100 ms until message 1 or onDestroy removes it.
     * Message 1 ends the ticking and shows the final time. The handler is built during field
     * initialisation, so it uses the looper of the constructing thread.
     */
    public final class ChronometerHandler extends Handler {

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    stopwatch.start();
                    // Message 2 is sent with no delay, so the first redraw follows the start at
                    // once.
                    chronoHandler.sendEmptyMessage(2);
                    break;
                case 1:
                    // Removing pending message 2 ends the loop before the final time is drawn.
                    chronoHandler.removeMessages(2);
                    stopwatch.stop();
                    incomingLabel.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                    break;
                case 2:
                    incomingLabel.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                    // Each tick posts the next one 100 ms later, so the label refreshes about ten
                    // times a second until the messages are removed.
                    chronoHandler.sendEmptyMessageDelayed(2, 100L);
            }

        }
    }

    /**
     * The thread wakes once a second and ends when the watched thread is no longer alive or it is
     * interrupted, which onDestroy does. Each pass posts an empty runnable to the UI thread.
     */
    public final class TimerThread extends Thread {
        @Override
        public final void run() {
            try {
                // Reads the timersThread field, which refers to the most recently started thread.
                Log.v("NewMyThread", timersThread.getName());
                while (true) {

                    // Interrupting the thread during this sleep raises InterruptedException, which
                    // leaves the loop and ends run quietly.
                    Thread.sleep(1000);
                    if (!mainThread.isAlive()) {
                        break;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            } catch (InterruptedException e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message and callback, including the self-posting
        // message 2, so no redraw reaches the destroyed view.
        chronoHandler.removeCallbacksAndMessages(null);
        if (timersThread != null) {
            // Ends the sleep loop right away instead of waiting for the main thread to die.
            timersThread.interrupt();
        }
    }
}
