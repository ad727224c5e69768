/*
 * Shows a full-screen fake incoming call for a caller picked by the "isFrom" extra, either
 * "Custom" or "Celeb", reading name, number, image, ring file and call audio from the "file"
 * preferences under the key set for that source. onCreate fills the views and wires the swipe
 * controls. onStart rings, with the system default ringtone when the stored ring path is empty or
 * with the file through MediaPlayer at maximum music volume otherwise. Answering stops the
 * ringing, starts the call timer and plays the stored call audio, while declining or ending opens
 * MainActivity and finishes. The music-stream level kept in savedVolume is written back by onStop,
 * answer and the completion listener.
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
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.palette.graphics.Palette;

import com.ebanx.swipebtn.SwipeButton;
import com.squareup.picasso.Picasso;

import jallenix.fakecallerid.fakecall.prankcall.MainActivity;
import jallenix.fakecallerid.fakecall.prankcall.OnSwipeTouchListener;
import jallenix.fakecallerid.fakecall.prankcall.R;
import jallenix.fakecallerid.fakecall.prankcall.SharedPrefHelper;
import jallenix.fakecallerid.fakecall.prankcall.Stopwatch;
import jallenix.fakecallerid.fakecall.prankcall.model.SongModel;

import unnamed.AvatarTarget7;

public class ActivityThemeSonyD5322 extends AppCompatActivity {

    public TextView nameText, phoneText, incomingText, endCallButton;
    public LinearLayout layoutanswer, messageLayout;
    public View centerView;
    public ImageView rejectImage, avatarImage;
    /**
     * callSource is compared against "Custom" and "Celeb"; the other strings are filled from
     * preferences or set while ringing and playing.
     */
    public String callSource, callerName, callerNumber, callerImage, audioPath, ringPath, playbackPath, stopRingPath, mediaSourcePath;
    public Thread mainThread;
    public CallWatchThread ringWatcher;
    public SharedPreferences prefs;
    public SharedPrefHelper sharedPrefHelper;
    public Ringtone ringtone;
    public AudioManager audioManager;
    public MediaPlayer mediaPlayer;
    /**
     * Music-stream level to restore; audioPlayer and ringFromMedia overwrite it just before
     * raising the stream to its maximum, so it holds the level from before the latest raise.
     */
    public int savedVolume;
    public SwipeButton swipeButton;
    public Boolean speakerOn = false;
    public AppCompatButton swButton;
    /**
     * Set by answer and checked in onStart, which runs again each time the activity becomes
     * visible, so an answered call does not start ringing again.
     */
    public boolean callAnswered;
    public final Stopwatch stopwatch = new Stopwatch();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_sony_d5322);

        centerView = findViewById(R.id.view_center);
        layoutanswer = findViewById(R.id.layoutAnswer);
        LinearLayout layoutSpeaker = findViewById(R.id.layoutSpeaker);
        ImageView imgSpeaker = findViewById(R.id.imgSpeaker);
        RelativeLayout layoutPhoto = findViewById(R.id.layoutPhoto);
        ImageView imgAvatarDef = findViewById(R.id.imgAvatarDef);
        avatarImage = findViewById(R.id.imgAvatar);
        swButton = findViewById(R.id.swButton);

        RelativeLayout layoutTop = findViewById(R.id.layoutIncomingTop);
        incomingText = findViewById(R.id.txtIncoming);
        nameText = findViewById(R.id.txtNameOrPhone);
        phoneText = findViewById(R.id.txtSubPhone);
        Chronometer chronometer = findViewById(R.id.chronometer);
        messageLayout = findViewById(R.id.layoutMessage);
        endCallButton = findViewById(R.id.btnEndCall);
        swipeButton = findViewById(R.id.swipe_btn);
        rejectImage = findViewById(R.id.imgReject);


        // Later code calls equals on this value, so the "isFrom" extra has to be present.
        callSource = getIntent().getStringExtra("isFrom");

        System.out.println("isFromAsus===" + callSource);
        prefs = getSharedPreferences("file", MODE_PRIVATE);
        getSharedPreferences("prank_pref", MODE_PRIVATE);
        sharedPrefHelper = new SharedPrefHelper(this);


        // The UI thread is kept so CallWatchThread can stop once this thread is no longer alive;
        // onDestroy interrupts it.
        mainThread = Thread.currentThread();
        mainThread.setName("Main Thread");


        // The source picks the key set: "name", "number" and "image" for Custom, or the same keys
        // prefixed with "celeb" for Celeb.
        if (callSource.equals("Custom")) {

            callerName = prefs.getString("name", "");
            callerNumber = prefs.getString("number", "");
            callerImage = prefs.getString("image", "");

        } else if (callSource.equals("Celeb")) {

            callerName = prefs.getString("celebName", "");
            callerNumber = prefs.getString("celebNumber", "");
            callerImage = prefs.getString("celebImage", "");

        }

        // An empty stored image falls back to a resource URI inside this app's package.
        if (callerImage.length() == 0) {
            callerImage = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231185";
        }

        if (callerImage != null) {
            Picasso.with(this).load(callerImage).into(avatarImage);


            // Picasso has already loaded the image once above; paths without "/Image-Caller" are
            // loaded again and also passed to an AvatarTarget7 built with this activity.
            if (!callerImage.contains("/Image-Caller")) {
                Picasso.with(this).load(callerImage).into(avatarImage);
                Picasso.with(ActivityThemeSonyD5322.this).load(callerImage).into(new AvatarTarget7(this));
            }

        }

        nameText.setText(callerName);
        // The second line joins number and lower-cased country, so number 12345 with country "US"
        // shows "12345 | us".
        phoneText.setText(callerNumber + " | " + sharedPrefHelper.getString("country").toLowerCase());


        swipeButton=findViewById(R.id.swipe_btn);
        // onStateChange ignores its active flag, so any state change of the swipe button answers
        // the call.
        swipeButton.setOnStateChangeListener(new com.ebanx.swipebtn.OnStateChangeListener() {
            @Override
            public void onStateChange(boolean active) {
                ActivityThemeSonyD5322.this.answer();

            }
        });
        // Only a left swipe on the reject image declines; other gestures are left to
        // OnSwipeTouchListener.
        rejectImage.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                ActivityThemeSonyD5322.this.decline();
            }
        });
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Saved here so onStop can restore a level even when no media player ever raised the
        // volume.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (callAnswered) return;
        try {
            if (callSource.equals("Celeb")) {
                ringPath = prefs.getString("ringCeleb", "");
            } else if (callSource.equals("Custom")) {
                ringPath = prefs.getString("ring", "");
            }
            System.out.println("path===" + ringPath);

            // An empty ring path means the system default ringtone; any other value is treated as
            // a file path for ringFromMedia. Exceptions are printed, so a failed ring leaves the
            // call screen showing.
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
        if (callSource.equals("Celeb")) {
            stopRingPath = prefs.getString("ringCeleb", "");
        } else if (callSource.equals("Custom")) {
            stopRingPath = prefs.getString("ring", "");
        }
        // The Ringtone is stopped only when the default ringtone was used; a media player is
        // stopped and released only while it is still playing, and an IllegalStateException from
        // isPlaying is caught and printed.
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
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Writes back the music-stream level saved in onCreate, or by audioPlayer or ringFromMedia
        // before raising it.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
    }

    /**
     * Ringing is stopped and the volume written back before audioPlayer runs, so audioPlayer saves
     * the restored level rather than the maximum set by ringFromMedia.
     */
    public void answer() {
        callAnswered = true;
        layoutanswer.setVisibility(View.VISIBLE);
        messageLayout.setVisibility(View.GONE);
        swButton.setVisibility(View.GONE);
        rejectImage.setVisibility(View.GONE);

        messageLayout.setVisibility(View.GONE);
        swipeButton.setVisibility(View.GONE);
        // Message 0 starts the stopwatch and the refresh loop that replaces the incoming label
        // with the elapsed call time.
        timerHandler.sendEmptyMessage(0);
        endCallButton.setVisibility(View.VISIBLE);
        if (callSource.equals("Custom")) {
            if (prefs.getString("ring", "").equals("")) {
                if (ringtone != null) ringtone.stop();
            } else {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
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
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        }

        // audioPlayer keeps its argument only as mediaSourcePath and reads the file path again
        // from the same key; audioPath is used just for the log line below.
        if (callSource.equals("Custom")) {
            audioPlayer(prefs.getString("audio", ""));
            audioPath = prefs.getString("audio", "");
        } else if (callSource.equals("Celeb")) {
            audioPlayer(prefs.getString("audioCeleb", ""));
            audioPath = prefs.getString("audioCeleb", "");
        }
        System.out.println("a===" + audioPath);
        // The watcher thread runs until mainThread dies or onDestroy interrupts it.
        ringWatcher = new CallWatchThread();
        ringWatcher.start();


    }


    /**
     * Saves the current music level, raises the stream to its maximum and plays the stored call
     * audio with speech content type, preparing synchronously. On any failure the player is
     * released and set to null, which makes OnClickSpeaker do nothing. No completion listener is
     * set, so the raised level stays until onStop.
     */
    public void audioPlayer(String path) {
        mediaSourcePath = path;
        System.out.println("p===" + path);
        mediaPlayer = new MediaPlayer();
        try {

            audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            SongModel songModel = new SongModel();
            if (callSource.equals("Custom")) {
                playbackPath = prefs.getString("audio", "");
            } else if (callSource.equals("Celeb")) {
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
    }

    /**
     * Plays the stored ring file the same way audioPlayer plays call audio, but from the "ring" or
     * "ringCeleb" key.
     */
    public void ringFromMedia(String path) {
        mediaSourcePath = path;
        mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());

            SongModel songModel = new SongModel();
            if (callSource.equals("Celeb")) {
                playbackPath = prefs.getString("ringCeleb", "");
            } else if (callSource.equals("Custom")) {
                playbackPath = prefs.getString("ring", "");
            }

            mediaPlayer.setDataSource("file://" + playbackPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Registered after start so that when the ring file ends the music stream drops back
            // to the level saved above.
            mediaPlayer.setOnCompletionListener(new VolumeRestoreListener());
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    // Message 0 starts the call timer, 2 refreshes the shown time, 1 stops it
    public final Handler timerHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    stopwatch.start();
                    timerHandler.sendEmptyMessage(2);
                    break;
                case 2:


                    // Shows elapsed minutes and seconds from the stopwatch, joined by " : ".
                    incomingText.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                    // The message reschedules itself every 100 ms, about ten refreshes a second,
                    // until message 1 or onDestroy clears the queue.
                    timerHandler.sendEmptyMessageDelayed(2, 100L);

                    break;
                case 1:
                    timerHandler.removeMessages(2);
                    stopwatch.stop();
                    // The final elapsed time stays on screen after the refresh loop is cleared.
                    incomingText.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                    break;
            }
        }
    };
    public final void playAudioFrom(int progress) {
        mediaPlayer = new MediaPlayer();
        try {
            if (speakerOn) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            // Use the same path as before
            mediaPlayer.setDataSource(mediaSourcePath);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(progress); // Resume from progress
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void OnClickSpeaker(View target) {
        // Does nothing without a player; otherwise assumes mediaPlayer holds an unreleased player.
        // speakerOn is flipped before playAudioFrom runs, so the stream chosen there follows the
        // new value.
        if (mediaPlayer == null) return;
        if (speakerOn) {
            // Pause the current playback and get the current position
            mediaPlayer.pause();
            // The position is read before stop and release, since a released player can no longer
            // report it; a position of 42000 ms resumes playback 42 seconds in.
            int currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            // Resume playing from the saved position with speaker off
            speakerOn = false;
            playAudioFrom(currentPosition);

        } else {
            // Pause the current playback and get the current position
            mediaPlayer.pause();
            int currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            // Resume playing from the saved position using speaker
            speakerOn = true;
            playAudioFrom(currentPosition);
        }
    }

    /**
     * Only the default ringtone is stopped here; a playing ring file is stopped by onStop once
     * this activity leaves the screen.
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

    /**
     * Generates the palette synchronously on the calling thread.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        return Palette.from(bitmap).generate();
    }

    /**
     * Leaving this empty makes the back key do nothing on the call screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * View-taking click handler that answers exactly as a swipe does.
     */
    public void reciveCall(View view) {
        answer();
    }

    public void rejectCall(View view) {

        decline();
    }

    /**
     * Does not stop audio itself; onStop stops a still-playing player and restores the music level
     * when the activity goes away.
     */
    public void endCall(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Wakes once a second while mainThread is alive and posts an empty runnable to the UI thread.
     * An interrupt, as sent by onDestroy, ends the loop silently.
     */
    public final class CallWatchThread extends Thread {

        @Override
        public void run() {
            try {
                // Reads the outer ringWatcher field, which answer assigns before starting this
                // thread.
                android.util.Log.v("NewMyThread", ringWatcher.getName());
                while (true) {
                    sleep(1000);
                    // The empty runnable is posted only while the UI thread is alive; once it has
                    // died the loop breaks and the thread ends.
                    if (mainThread.isAlive()) {
                        runOnUiThread(() ->
                        {
                        });

                    } else {
                        break;
                    }
                }
            } catch (InterruptedException e) {
            }
        }


    }

    public final class VolumeRestoreListener implements
            MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Uses the audioManager and savedVolume fields that ringFromMedia set before
            // registering this listener.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears pending refresh messages so the timer stops updating views of a destroyed
        // activity.
        timerHandler.removeCallbacksAndMessages(null);
        if (ringWatcher != null) {
            ringWatcher.interrupt();
        }
    }
}
