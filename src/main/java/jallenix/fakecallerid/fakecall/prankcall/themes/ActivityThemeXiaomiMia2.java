/*
 * Shows a full-screen simulated incoming call for one of two caller sets, "Custom" or "Celeb",
 * chosen by the "isFrom" intent extra and read from the "file" preferences. onCreate fills in the
 * name, number, country and avatar, and wires a swipe up to answer and a swipe down to decline.
 * onStart then rings, with the default system ringtone when the stored ring path is empty and with
 * that media file otherwise. Answering stops the ring, starts the on-screen stopwatch through
 * MessageHandler messages, and plays the stored audio file, which OnClickSpeaker can move between
 * the music and voice-call streams. Media playback raises the music stream to its maximum, and
 * onStop sets it back to savedVolume.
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
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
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

import unnamed.AvatarTarget;

public class ActivityThemeXiaomiMia2 extends AppCompatActivity {
    public AudioManager audioManager;
    public String audioPath;
    public CardView callCard;
    public String callType;
    public TimerThread callTimer;
    public String callerImage;
    public String callerName;
    public String callerNumber;
    public TextView countryView;
    public CircleImageView avatarView;
    public final MessageHandler handler = new MessageHandler();
    public MediaPlayer mediaPlayer;
    public Thread mainThread;
    public TextView nameView;
    public RelativeLayout pulseLayout;
    public String playPath;
    public SharedPrefHelper prefHelper;
    public SharedPreferences prefs;
    public TextView replyView;
    public Ringtone ringtone;
    public String ringPath;
    public String stopRingPath;
    /**
     * Music-stream volume to put back. onCreate records it, and both audioPlayer and ringFromMedia
     * overwrite it with the volume current just before they raise the stream.
     */
    public int savedVolume;
    public String sourcePath;
    public final Stopwatch stopwatch = new Stopwatch();
    public TextView rejectView;
    /**
     * Boxed flag starting false. True means resumePlayback routes audio to the voice-call stream,
     * false means the music stream.
     */
    public Boolean speakerOn = false;
    /**
     * Set by answer and checked in onStart, so returning to the foreground after answering does
     * not start the ring again.
     */
    public boolean callAnswered;
    public Chronometer timerView;
    public ConstraintLayout answerLayout;

    /**
     * Runs on the thread that created the activity, since the Handler is built with no Looper
     * argument. Message 0 starts the stopwatch and the first tick. Message 2 redraws the time and
     * reschedules itself. Message 1 stops the stopwatch and shows the final time.
     */
    public final class MessageHandler extends Handler {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            int what = message.what;
            if (what != 0) {
                if (what != 1) {
                    if (what == 2) {
                        // Joins the minute and second values from Stopwatch with " : ". Their
                        // formatting comes from Stopwatch itself.
                        timerView.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                        // Each tick schedules the next one 100 ms later, so this loop runs until
                        // message 1 or onDestroy removes the pending tick.
                        handler.sendEmptyMessageDelayed(2, 100);
                    }
                } else {
                    // Pending ticks are removed before stopping, so that no queued message 2
                    // redraws the text or reschedules after the final time is shown.
                    handler.removeMessages(2);
                    stopwatch.stop();
                    timerView.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                }
            } else {
                // The stopwatch starts before the first tick is sent, so the first redraw already
                // measures from this moment.
                stopwatch.start();
                handler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Flips speakerOn and rebuilds the player at the same position. The position is read before
     * stop and release, because a released player can no longer report it. Does nothing while
     * there is no mediaPlayer.
     */
    public void OnClickSpeaker(View v) {
        if (mediaPlayer == null) return;
        if (speakerOn) {
            mediaPlayer.pause();
            int currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            speakerOn = false;
            resumePlayback(currentPosition);
            return;
        }
        mediaPlayer.pause();
        int currentPosition = mediaPlayer.getCurrentPosition();
        mediaPlayer.stop();
        mediaPlayer.release();
        speakerOn = true;
        resumePlayback(currentPosition);
    }

    public void answer() {
        callAnswered = true;
        // Swaps the ringing controls for the in-call layout before any audio work, so the screen
        // changes even if playback fails.
        answerLayout.setVisibility(View.VISIBLE);
        pulseLayout.setVisibility(View.GONE);
        replyView.setVisibility(View.GONE);
        rejectView.setVisibility(View.GONE);
        // Message 0 starts the stopwatch, and MessageHandler then keeps the timer text updating
        // every 100 ms.
        handler.sendEmptyMessage(0);
        // An empty ring preference means onStart rang with the system Ringtone, so only that is
        // stopped. Otherwise the ring is the media player, and it is released after the volume is
        // restored.
        if (callType.equals("Custom")) {
            if (prefs.getString("ring", "").equals("")) {
                if (ringtone != null) ringtone.stop();
            } else {
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                // This restore must come before audioPlayer runs below, because audioPlayer saves
                // the current volume again. For example, with a volume of 5 raised to 15 by
                // ringFromMedia, restoring first makes audioPlayer save 5 and not 15, so onStop
                // returns the stream to 5.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                // The released player stays in the field only until audioPlayer, below, assigns a
                // new one for either call type.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        } else if (callType.equals("Celeb")) {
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

        if (callType.equals("Custom")) {
            // An empty stored path still reaches audioPlayer. If setDataSource or prepare throws
            // there, the error is caught, and mediaPlayer ends up null.
            audioPlayer(prefs.getString("audio", ""));
            audioPath = prefs.getString("audio", "");
        } else if (callType.equals("Celeb")) {
            audioPlayer(prefs.getString("audioCeleb", ""));
            audioPath = prefs.getString("audioCeleb", "");
        }
        System.out.println("a===" + audioPath);
        // The field keeps this thread so onDestroy can interrupt it. TimerThread's run also reads
        // the field, so it is assigned before start.
        callTimer = new TimerThread();
        callTimer.start();
    }

    /**
     * src is only kept in sourcePath for resumePlayback. The file actually played is read again
     * from preferences. The current music volume is saved, and the stream is raised to its maximum
     * until onStop. Failures are printed, and the unprepared player is released and dropped.
     */
    public void audioPlayer(String src) {
        sourcePath = src;
        System.out.println("p===" + src);
        mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            mediaPlayer.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build());

            new SongModel();
            if (callType.equals("Custom")) {
                playPath = prefs.getString("audio", "");
            } else if (callType.equals("Celeb")) {
                playPath = prefs.getString("audioCeleb", "");
            }

            // The stored value is a plain filesystem path, turned into a file URI here.
            mediaPlayer.setDataSource("file://" + playPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception exception) {
            exception.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    /**
     * Builds a fresh player, chooses its stream from speakerOn, then prepares it synchronously and
     * seeks to the position in milliseconds before starting. For example, a pause at 12,340 ms
     * resumes at 12,340 ms.
     */
    public final void resumePlayback(int position) {
        mediaPlayer = new MediaPlayer();
        try {
            if (speakerOn) {
                // The voice-call stream is chosen when speakerOn is true, as OnClickSpeaker sets it
                // before this call.
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.setDataSource(sourcePath);
            mediaPlayer.prepare();
            // Seeking happens only after prepare, because the player must be prepared before it
            // accepts seekTo.
            mediaPlayer.seekTo(position);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops only the system ringtone. A ring playing from a media file is left for onStop, which
     * runs once finish takes the activity off screen and also restores the volume.
     */
    public void decline() {
        if (callType.equals("Custom")) {
            if (prefs.getString("ring", "").equals("")) {
                if (ringtone != null) {
                    ringtone.stop();
                }
            }
        } else if (callType.equals("Celeb") && prefs.getString("ringCeleb", "").equals("")) {
            if (ringtone != null) {
                ringtone.stop();
            }
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Leaves playback cleanup to onStop and the timer cleanup to onDestroy, which follow finish.
     */
    public void endCall(View v) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_xiaomi_mia2);

        ConstraintLayout callLayout = findViewById(R.id.container);
        avatarView = findViewById(R.id.imgAvatar);
        nameView = findViewById(R.id.txtNameOrPhone);
        countryView = findViewById(R.id.txtCountry);
        timerView = findViewById(R.id.chronometer);

        replyView = findViewById(R.id.btnReply);
        TextView answerText = findViewById(R.id.txtAnswer);
        pulseLayout = findViewById(R.id.layoutPulsator);
        ImageView answerButton = findViewById(R.id.fabAnswer);
        rejectView = findViewById(R.id.txtReject);
        answerLayout = findViewById(R.id.layoutAnswer);

        LinearLayout speakerLayout = findViewById(R.id.layoutSpeaker);
        ImageView speakerIcon = findViewById(R.id.imgSpeaker);

        LinearLayout buttonLayout = findViewById(R.id.layoutButton);
        ImageView endCallButton = findViewById(R.id.btnEndCall);

        callCard = findViewById(R.id.cvCall);

        // Every later callType.equals call needs this extra to be present, so a missing extra
        // would throw a NullPointerException.
        callType = getIntent().getStringExtra("isFrom");
        System.out.println("isFromAsus===" + callType);

        prefs = getSharedPreferences("file", Context.MODE_PRIVATE);
        getSharedPreferences("prank_pref", Context.MODE_PRIVATE);
        prefHelper = new SharedPrefHelper(this);

        // TimerThread loops while this thread is alive; onDestroy interrupts it.
        mainThread = Thread.currentThread();
        mainThread.setName("Main Thread");

        // Only "Custom" and "Celeb" set the caller fields. With any other value callerImage stays
        // null, and the length check below would throw.
        if (callType.equals("Custom")) {
            callerName = prefs.getString("name", "");
            callerNumber = prefs.getString("number", "");
            callerImage = prefs.getString("image", "");
        } else if (callType.equals("Celeb")) {
            callerName = prefs.getString("celebName", "");
            callerNumber = prefs.getString("celebNumber", "");
            callerImage = prefs.getString("celebImage", "");
        }

        // An empty image setting falls back to a resource URI in this app's own package.
        if (callerImage.length() == 0) {
            callerImage = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        }

        if (callerImage != null) {
            Picasso.with(this).load(callerImage).into(avatarView);
            // Images whose path lacks "/Image-Caller" are loaded a second time into the avatar and
            // are also handed to AvatarTarget.
            if (!callerImage.contains("/Image-Caller")) {
                Picasso.with(this).load(callerImage).into(avatarView);
                Picasso.with(this).load(callerImage).into(new AvatarTarget(this));
            }
        }

        nameView.setText(callerName);

        // This shows "number | " followed by the lower-cased country.
        countryView.setText(callerNumber + " | " + prefHelper.getString("country").toLowerCase());

        // The same answer and decline methods also back the button handlers reciveCall and
        // rejectCall, so the swipe and tap paths act alike.
        callCard.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeUp() {
                super.onSwipeUp();
                answer();
            }

            @Override
            public void onSwipeDown() {
                super.onSwipeDown();
                decline();
            }
        });
        // Records the volume now, so onStop has a value to restore even when no media player ever
        // ran.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again each time the activity comes back to the foreground, and this guard
        // keeps an answered call silent.
        if (callAnswered) return;
        try {
            if (callType.equals("Celeb")) {
                ringPath = prefs.getString("ringCeleb", "");
            } else if (callType.equals("Custom")) {
                ringPath = prefs.getString("ring", "");
            }

            System.out.println("path===" + ringPath);

            // An empty path falls back to the device's default ringtone, played through
            // RingtoneManager and not through mediaPlayer.
            if (ringPath.equals("")) {
                System.out.println("path===" + ringPath);
                ringtone = RingtoneManager.getRingtone(getApplicationContext(),
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                this.ringtone.play();
            } else {
                ringFromMedia(ringPath);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The ring path is read again here to tell which kind of ring is active. Only the system
        // Ringtone is stopped in this step.
        if (callType.equals("Celeb")) {
            stopRingPath = prefs.getString("ringCeleb", "");
        } else if (callType.equals("Custom")) {
            stopRingPath = prefs.getString("ring", "");
        }

        if (ringtone != null && stopRingPath.equals("")) {
            ringtone.stop();
        }

        if (mediaPlayer != null) {
            try {
                // Only a player that is still playing is stopped and released. Catching
                // IllegalStateException, which isPlaying can throw in some player states, keeps
                // onStop going so the volume restore below still runs.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (IllegalStateException error) {
                error.printStackTrace();
            }
        }

        // savedVolume holds the music volume found in onCreate, unless a player saved it again.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
    }

    /**
     * Works like audioPlayer but with the ring paths. The file plays once, without looping, and
     * its completion listener restores the volume when it ends.
     */
    public void ringFromMedia(String src) {
        sourcePath = src;
        mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

            mediaPlayer.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build());

            new SongModel();
            if (callType.equals("Celeb")) {
                playPath = prefs.getString("ringCeleb", "");
            } else if (callType.equals("Custom")) {
                playPath = prefs.getString("ring", "");
            }

            mediaPlayer.setDataSource("file://" + playPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new VolumeRestoreListener());
        } catch (Exception exception) {
            exception.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Palette.generate runs synchronously, so it blocks the calling thread while it samples the
     * bitmap's colours.
     */
    public Palette createPaletteSync(Bitmap image) {
        return Palette.from(image).generate();
    }

    /**
     * The empty body swallows the back key, so the call screen can only be left through decline or
     * endCall.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void reciveCall(View view) {
        answer();
    }

    public void rejectCall(View view) {
        decline();
    }

    /**
     * Puts the music stream back to savedVolume when the ring file plays to its end, while the
     * call screen keeps showing.
     */
    public final class VolumeRestoreListener implements MediaPlayer.OnCompletionListener {
        @Override
        public final void onCompletion(MediaPlayer player) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
    }

    /**
     * Wakes once a second and exits when mainThread has died. An interrupt, which onDestroy sends,
     * ends it silently. Each wake posts an IdleTask, which does nothing.
     */
    public final class TimerThread extends Thread {
        @Override
        public final void run() {
            try {
                // callTimer is already assigned when this runs, because answer stores the thread
                // before calling start.
                Log.v("NewMyThread", callTimer.getName());
                while (true) {
                    Thread.sleep(1000);
                    if (!mainThread.isAlive()) {
                        return;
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message and callback, which ends the 100 ms tick loop
        // so that no tick touches timerView after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (callTimer != null) {
            // The interrupt wakes TimerThread from Thread.sleep, and the InterruptedException it
            // raises ends that thread's run.
            callTimer.interrupt();
        }
    }
}
