/*
 * Shows a fake incoming-call screen and plays its sounds. onCreate reads the caller's name, number
 * and image from the "file" preferences, using the keys chosen by the "isFrom" extra ("Custom" or
 * "Celeb"). It also starts the pulse animations and records the music volume. onStart rings with
 * the system ringtone or a stored file; answer stops the ringing, switches to the in-call layout,
 * starts the timer through timerHandler messages and plays a stored audio file. decline and
 * endCall return to MainActivity, and onStop and onDestroy silence the players, restore the volume
 * and stop the timer and polling thread. callSource, mediaPlayer, savedVolume and callAnswered are
 * shared across these steps.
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
import androidx.palette.graphics.Palette;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import jallenix.fakecallerid.fakecall.prankcall.MainActivity;
import jallenix.fakecallerid.fakecall.prankcall.R;
import jallenix.fakecallerid.fakecall.prankcall.SharedPrefHelper;
import jallenix.fakecallerid.fakecall.prankcall.Stopwatch;
import jallenix.fakecallerid.fakecall.prankcall.model.SongModel;


import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import unnamed.CallerImageTarget;

public class ActivityThemeSSNote10 extends AppCompatActivity {
    public AudioManager audioManager;
    public String callSource;
    public String callerName;
    public String callerNumber;
    public String callerImage;
    public TextView nameText;
    public TextView phoneText;
    public CircleImageView callerAvatar;
    public TextView timeText;
    public final Stopwatch callTimer = new Stopwatch();

    public SharedPreferences prefs;

    public SharedPrefHelper prefHelper;
    public String ringPath, audioPath;
    /**
     * Captured in onCreate; UiPollThread stops ticking once this thread is no longer alive.
     */
    public Thread mainThread;
    public String dataSourcePath;
    public UiPollThread uiPollThread;
    public Ringtone ringtone;
    public String mediaPath;
    /**
     * Holds either the ring file player or, after answer, the answered-call audio player; it is
     * null when setup failed or onStop released it.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Selects the stream in restartAt: true gives STREAM_VOICE_CALL, false gives STREAM_MUSIC.
     */
    public Boolean isSpeakerOn = false;
    /**
     * Set by answer so that onStart, which runs again when the screen returns to the foreground,
     * does not restart the ringing.
     */
    public boolean callAnswered;
    /**
     * Music stream level recorded before it is raised to maximum; onStop, answer and
     * VolumeRestoreListener put the stream back to it.
     */
    public int savedVolume;
    public ImageView answerButton;
    public ImageView rejectButton;
    public View lineView;
    public TextView rejectMsgText;
    public LinearLayout answerLayout;
    public View centerView;
    public PulsatorLayout pulsator1;
    public PulsatorLayout pulsator2;

    /**
     * Message protocol: 0 starts the stopwatch and begins ticking, 1 stops it and shows the final
     * time, and 2 redraws the elapsed time and schedules itself again.
     */
    public final Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    callTimer.start();
                    timerHandler.sendEmptyMessage(2);
                    break;
                case 1:
                    // Pending ticks are removed before the stopwatch stops, so no later tick
                    // overwrites the final time shown on the next line.
                    timerHandler.removeMessages(2);
                    callTimer.stop();
                    // The text joins Stopwatch's minute and second values with " : ", exactly as
                    // that class returns them.
                    timeText.setText(callTimer.getElapsedTimeMin() + " : " + callTimer.getElapsedTimeSecs());
                    break;
                case 2:
                    timeText.setText(callTimer.getElapsedTimeMin() + " : " + callTimer.getElapsedTimeSecs());
                    // Because message 2 reschedules itself every 100 ms, the time display
                    // refreshes about ten times a second until message 1 arrives or onDestroy
                    // removes it.
                    timerHandler
                            .sendEmptyMessageDelayed(2, 100);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_theme_ss_note10);
        RelativeLayout layout_background = findViewById(R.id.layout_background);
        LinearLayout layout_incoming = findViewById(R.id.layout_incoming);
        centerView = findViewById(R.id.view_center);
        RelativeLayout layout_top = findViewById(R.id.layout_top);
        TextView tv_incoming = findViewById(R.id.tv_incoming);
        ImageView btnMore = findViewById(R.id.btnMore);
        LinearLayout layoutChronometer = findViewById(R.id.layoutChronometer);
        ImageView viewSim1 = findViewById(R.id.viewSim1);
        ImageView ivCall = findViewById(R.id.ivCall);
        Chronometer chronometer = findViewById(R.id.chronometer);
        LinearLayout layout_info_caller = findViewById(R.id.layout_info_caller);
        nameText = findViewById(R.id.txtNameOrPhone);
        phoneText = findViewById(R.id.txtPhone);
        callerAvatar = findViewById(R.id.iv_caller);
        RelativeLayout layout_bottom = findViewById(R.id.layout_bottom);
        timeText = findViewById(R.id.txtTime);
        ImageView ivAnswerAnim2 = findViewById(R.id.ivAnswerAnim2);
        ImageView ivAnswerAnim1 = findViewById(R.id.ivAnswerAnim1);
        answerButton = findViewById(R.id.iv_answer);
        ImageView ivRejectAnim2 = findViewById(R.id.ivRejectAnim2);
        ImageView ivRejectAnim1 = findViewById(R.id.ivRejectAnim1);
        rejectButton = findViewById(R.id.iv_reject);
        lineView = findViewById(R.id.viewLine);
        rejectMsgText = findViewById(R.id.tvRejectMsg);
        answerLayout = findViewById(R.id.layout_answer_call);
        ImageView imgAdd = findViewById(R.id.imgAdd);
        TextView txtAdd = findViewById(R.id.txtAdd);
        ImageView imgHold = findViewById(R.id.imgHold);
        TextView txtHold = findViewById(R.id.txtHold);
        LinearLayout layout_volume = findViewById(R.id.layout_volume);
        ImageView imgSpeaker = findViewById(R.id.imgSpeaker);
        ImageView btnEndCall = findViewById(R.id.btnEndCall);
        RelativeLayout relativeLayout = findViewById(R.id.rl);
        pulsator1 = findViewById(R.id.pulsator);
        pulsator2 = findViewById(R.id.pulsator2);

        // The extra must be present, because every later branch calls equals on it.
        callSource = getIntent().getStringExtra("isFrom");
        System.out.println("isFromAsus===" + callSource);
        prefs = getSharedPreferences("file", MODE_PRIVATE);
        SharedPreferences prefs1 = getSharedPreferences("prank_pref", MODE_PRIVATE);
        prefHelper = new SharedPrefHelper(this);
        mainThread = Thread.currentThread();
        mainThread.setName("Main Thread");

        // Only "Custom" and "Celeb" are handled; each reads the name, number and image from its
        // own set of preference keys.
        if (this.callSource.equals("Custom")) {
            callerName = prefs.getString("name", "");
            callerNumber = prefs.getString("number", "");
            callerImage = prefs.getString("image", "");
        } else if (callSource.equals("Celeb")) {
            callerName = prefs.getString("celebName", "");
            callerNumber = prefs.getString("celebNumber", "");
            callerImage = prefs.getString("celebImage", "");
        }
        // An empty stored image falls back to the app logo, addressed as an android.resource URI
        // built from its drawable id.
        if (callerImage.length() == 0) {
            callerImage = "android.resource://jallenix.fakecallerid.fakecall.prankcall/" + R.drawable.app_logo;
        }
        if (callerImage != null) {
            Picasso.with(this).load(callerImage).into(callerAvatar);
            // Images whose path contains "/Image-Caller" go only into the avatar; any other image
            // is also loaded into a CallerImageTarget.
            if (!callerImage.contains("/Image-Caller")) {

                Picasso.with(this).load(callerImage).into(callerAvatar);
                Picasso.with(this).load(callerImage).into(new CallerImageTarget(this));
            }
        }

        nameText.setText(callerName);

        // Shows the number with the lowercased country after a bar, e.g. number "12345" and
        // country "US" give "12345 | us".
        phoneText.setText(callerNumber + " | " + prefHelper.getString("country").toLowerCase());

        pulsator1.start();
        pulsator2.start();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Recorded before any sound starts, so the level saved here is the user's own volume.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Wakes once a second and posts a PollTickRunnable to the UI thread. It ends when the main
     * thread has died or when onDestroy interrupts it during the sleep.
     */
    public final class UiPollThread extends Thread {
        @Override
        public void run() {
            try {
                // answer assigns uiPollThread before calling start, so the field already refers to
                // this thread here.
                Log.v("NewMyThread", uiPollThread.getName());
                // Ticks once a second for as long as the main thread is alive
                do {
                    Thread.sleep(1000);
                    if (!mainThread.isAlive())
                        break;
                    runOnUiThread(new PollTickRunnable());
                }
                while (true);
            } catch (InterruptedException interruptedexception) {
                // An interrupt from onDestroy lands here and ends the thread.
                return;
            }

        }

        public final class PollTickRunnable implements Runnable {

            @Override
            public void run() {
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Once the call has been answered, coming back to the foreground must not ring again.
        if (callAnswered) return;
        try {
            // The ring path key follows the caller source: "ringCeleb" for Celeb and "ring" for
            // Custom.
            if (callSource.equals("Celeb")) {
                ringPath = prefs.getString("ringCeleb", "");
            } else if (callSource.equals("Custom"))
                ringPath = prefs.getString("ring", "");

            System.out.println("path===" + ringPath);
            // With no ring file stored, the default system ringtone is played; otherwise
            // ringFromMedia plays the file at full music volume.
            if (ringPath.equals("")) {
                System.out.println("path===" + ringPath);
                ringtone = RingtoneManager.getRingtone(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                ringtone.play();
            } else {
                ringFromMedia(ringPath);

            }
        } catch (Exception exception) {
            // A failure is only printed, and the screen stays up without ringing.
            exception.printStackTrace();
        }
    }

    public String stopRingPath;

    @Override
    public void onStop() {
        super.onStop();
        // The ring path is read again so that the system ringtone is stopped only when no ring
        // file is configured, the same test onStart used to start it.
        if (callSource.equals("Celeb")) {
            stopRingPath = prefs.getString("ringCeleb", "");
        } else if (callSource.equals("Custom"))
            stopRingPath = prefs.getString("ring", "");
        if (ringtone != null && stopRingPath.equals("")) {
            ringtone.stop();
        }
        if (mediaPlayer != null) {
            try {
                // Only a player that is currently playing is stopped and released, and the field
                // is cleared so later checks see null.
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
        // This puts the music stream back to savedVolume, which onCreate, ringFromMedia or
        // audioPlayer recorded before raising it.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
    }

    public void ringFromMedia(String path) {
        mediaPath = path;

        mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            SongModel song = new SongModel();
            if (callSource.equals("Celeb")) {
                dataSourcePath = prefs.getString("ringCeleb", "");
            } else if (callSource.equals("Custom"))
                dataSourcePath = prefs.getString("ring", "");

            mediaPlayer.setDataSource("file://" + dataSourcePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The ring file plays once, without looping, so this listener puts the volume back
            // when it ends.
            mediaPlayer.setOnCompletionListener(new VolumeRestoreListener());
        } catch (Exception e) {
            e.printStackTrace();
            // On any setup failure the player is released and nulled, so onStop and OnClickSpeaker
            // skip it.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Restores the saved music volume when the ring file finishes, so the stream does not stay at
     * maximum after ringing ends.
     */
    public final class VolumeRestoreListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
    }

    /**
     * Generates the palette synchronously on the calling thread.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        return Palette.from(bitmap).generate();
    }

    /**
     * Plays the answered-call audio the same way ringFromMedia plays the ring file, reading the
     * "audio" or "audioCeleb" key. It has no completion listener, so the volume stays at maximum
     * until onStop.
     */
    public void audioPlayer(String string) {
        mediaPath = string;
        System.out.println("p===" + string);
        mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // In answer, a raised ring volume is restored before this call, so this read saves the
            // user's level rather than the maximum.
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            SongModel song = new SongModel();
            if (callSource.equals("Custom")) {
                dataSourcePath = prefs.getString("audio", "");
            } else if (callSource.equals("Celeb")) {
                dataSourcePath = prefs.getString("audioCeleb", "");
            }
            mediaPlayer.setDataSource("file://" + dataSourcePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Toggles isSpeakerOn and rebuilds the player on the other stream at the same point. For
     * example, at 4200 ms the player is paused, 4200 is read, and the player is stopped and
     * released before restartAt(4200) resumes from there.
     */
    public void OnClickSpeaker(View view) {
        // With no player, because nothing has played yet or setup failed, the tap does nothing.
        if (mediaPlayer == null) return;
        if (isSpeakerOn) {
            isSpeakerOn = false;
            mediaPlayer.pause();
            int position = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            restartAt(position);
        } else {
            isSpeakerOn = true;
            mediaPlayer.pause();
            int position = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            restartAt(position);
        }
    }

    // Recreates the player on the chosen stream and resumes at the given position
    public final void restartAt(int position) {
        mediaPlayer = new MediaPlayer();
        try {
            if (isSpeakerOn) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.setDataSource(mediaPath);
            mediaPlayer.prepare();
            // The seek comes after prepare, because MediaPlayer only accepts seekTo once it is
            // prepared.
            mediaPlayer.seekTo(position);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not calling super stops the back key from closing the screen, so it can only be left through
     * decline or endCall.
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
     * Switches to the in-call layout, starts the timer, stops the ringing, plays the stored audio
     * and starts the polling thread.
     */
    public void answer() {
        callAnswered = true;
        answerLayout.setVisibility(View.VISIBLE);
        answerButton.setVisibility(View.GONE);
        rejectButton.setVisibility(View.GONE);
        rejectMsgText.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
        // Message 0 starts the stopwatch and the self-repeating tick that updates timeText.
        timerHandler.sendEmptyMessage(0);
        pulsator1.stop();
        pulsator2.stop();

        // The ringing is stopped the same way it was started: the system ringtone when no ring
        // file is stored, otherwise the volume is restored and the ring player is stopped.
        if(callSource.equals("Custom")) {
            if (prefs.getString("ring", "").equals("")) {
                if (ringtone != null) ringtone.stop();
            } else {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // The volume must be restored before audioPlayer runs, because audioPlayer saves
                // the current level into savedVolume before raising it.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        }
        else if(callSource.equals("Celeb")){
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

        // audioPath only records which file was requested, for logging; audioPlayer reads the path
        // from preferences itself.
        if (callSource.equals("Custom")) {
            audioPlayer(prefs.getString("audio", ""));
            audioPath = prefs.getString("audio", "");
        } else if (callSource.equals("Celeb")) {
            audioPlayer(prefs.getString("audioCeleb", ""));
            audioPath = prefs.getString("audioCeleb", "");
        }

        System.out.println("a===" + audioPath);

        // A new polling thread is created each time a call is answered.
        uiPollThread = new UiPollThread();
        uiPollThread.start();

    }

    /**
     * Stops the system ringtone when it is the one ringing. A ring file player is left for onStop,
     * which runs as the finished activity stops, stops that player and restores the volume.
     */
    public void decline() {

        if(callSource.equals("Custom")) {
            if (prefs.getString("ring", "").equals("")) {
                if (ringtone != null) {
                    ringtone.stop();
                }
            }
        }
        else if(callSource.equals("Celeb")){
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
     * Any answered-call audio is stopped by onStop, and the timer by onDestroy, once finish takes
     * effect.
     */
    public void endCall(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null token removes every pending message, which ends the self-rescheduling tick
        // loop.
        timerHandler.removeCallbacksAndMessages(null);
        if (uiPollThread != null) {
            // The interrupt wakes the thread from its sleep, and its catch block returns.
            uiPollThread.interrupt();
        }
    }
}
