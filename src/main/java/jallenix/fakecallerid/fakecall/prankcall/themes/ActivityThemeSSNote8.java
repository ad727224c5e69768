/*
 * Shows a fake incoming-call screen that rings, lets the user swipe to answer or decline, and
 * after answering plays a recorded audio file while a timer counts the call length. onCreate reads
 * the caller's name, number and image from the "file" preferences, using the keys picked by the
 * "isFrom" extra ("Custom" or "Celeb"). onStart starts the ring, answer() stops it, starts the
 * call audio and the timer through timerHandler, and decline() or endCall() return to
 * MainActivity. Ring, call audio and speaker toggle share the mediaPlayer, sourcePath and
 * savedVolume fields, and onStop puts the saved music volume back.
 */
package jallenix.fakecallerid.fakecall.prankcall.themes;

import android.annotation.SuppressLint;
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
import jallenix.fakecallerid.fakecall.prankcall.OnSwipeTouchListener;
import jallenix.fakecallerid.fakecall.prankcall.R;
import jallenix.fakecallerid.fakecall.prankcall.SharedPrefHelper;
import jallenix.fakecallerid.fakecall.prankcall.Stopwatch;
import jallenix.fakecallerid.fakecall.prankcall.model.SongModel;


import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import unnamed.AvatarTarget;

public class ActivityThemeSSNote8 extends AppCompatActivity {
    /**
     * Flipped only by OnClickSpeaker; playFromPosition reads it to choose the voice-call stream
     * when true and the music stream when false.
     */
    public Boolean speakerOn = Boolean.FALSE;
    public AudioManager audioManager;
    /**
     * STREAM_MUSIC level captured before a player raises it to maximum; written in onCreate,
     * audioPlayer and ringFromMedia, and put back in answer, onStop and when the ring file
     * completes.
     */
    public int savedVolume;
    /**
     * Set by answer and never cleared, so onStart stops restarting the ring once the call is
     * taken.
     */
    public boolean callAnswered;

    public SharedPreferences prefs;
    public String callerName, imageUrl, callType;
    public TextView nameText;

    public TextView rejectMsgText, incomingText;
    public ImageView answerButton, rejectButton;
    public ImageView arrowRightImage, arrowLeftImage;

    public CircleImageView avatarImage;

    public View callCenterView;
    public LinearLayout answerLayout;
    public ActivityThemeSSNote8.RingMonitorThread monitorThread;
    /**
     * Captured in onCreate on the UI thread; RingMonitorThread polls isAlive on it to decide when
     * to quit.
     */
    public Thread mainThread;
    public Ringtone ringtone;
    /**
     * One player is reused for the ring file, the call audio and the speaker replays, so each of
     * those releases or replaces whatever the previous step left here.
     */
    public MediaPlayer mediaPlayer;
    public String audioPath, ringPath;
    public String currentAudioPath, stopRingPath;
    public String sourcePath;
    public final Stopwatch callTimer = new Stopwatch();


    // 0 starts the call timer, 1 stops it, 2 refreshes the elapsed time display
    @SuppressLint("HandlerLeak")
    public final Handler timerHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    callTimer.start();
                    timerHandler.sendEmptyMessage(2);
                    break;
                case 1:

                    // Pending refresh messages are removed before the stop, so the loop cannot
                    // overwrite the frozen time written just below.
                    timerHandler.removeMessages(2);
                    callTimer.stop();
                    incomingText.setText(callTimer.getElapsedTimeMin() + " : " + callTimer.getElapsedTimeSecs());
                    break;
                case 2:
                    incomingText.setText(callTimer.getElapsedTimeMin() + " : " + callTimer.getElapsedTimeSecs());
                    // Reschedules itself every 100 ms, about ten display updates per second, until
                    // message 1 arrives or onDestroy removes it.
                    timerHandler.sendEmptyMessageDelayed(2, 100);
                    break;
            }
        }
    };

    public void OnClickSpeaker(View view) {
        if (mediaPlayer == null) return;
        if (speakerOn) {
            // Both branches rebuild the player at the current position. playFromPosition reads
            // speakerOn after it is flipped here, so the stream it picks follows the new value.
            // With no call audio player (none could be prepared) the tap does nothing.
            speakerOn = false;
            mediaPlayer.pause();
            // The position is read after pausing and before release, since a released player can
            // no longer report it.
            int currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            playFromPosition(currentPosition);
        } else {
            speakerOn = true;
            mediaPlayer.pause();
            int currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            playFromPosition(currentPosition);
        }
    }

    /**
     * Hides the swipe controls, shows the in-call layout and starts the timer with message 0, then
     * stops the ring and starts the call audio.
     */
    public void answer() {
        callAnswered = true;
        answerLayout.setVisibility(View.VISIBLE);
        timerHandler.sendEmptyMessage(0);
        answerButton.setVisibility(View.GONE);
        rejectButton.setVisibility(View.GONE);
        arrowLeftImage.setVisibility(View.GONE);
        arrowRightImage.setVisibility(View.GONE);
        rejectMsgText.setVisibility(View.GONE);

        // An empty ring preference means onStart used the system Ringtone; otherwise the ring was
        // a file in mediaPlayer, so music volume is restored and that player released.
        if (callType.equals("Custom")) {
            if (prefs.getString("ring", "").equals("")) {
                if (ringtone != null) ringtone.stop();
            } else {
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                // Restoring here first means audioPlayer below saves this restored level rather
                // than the maximum the ring set, so onStop later returns music to the user's own
                // level.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                // The player can already be null when ringFromMedia failed to prepare or onStop
                // released it.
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
            audioPlayer(prefs.getString("audio", ""));
            // audioPath only feeds the log line; audioPlayer reads the same preference on its own.
            audioPath = prefs.getString("audio", "");
        } else if (callType.equals("Celeb")) {
            audioPlayer(prefs.getString("audioCeleb", ""));
            audioPath = prefs.getString("audioCeleb", "");
        }

        System.out.println("a===" + audioPath);
        // A new monitor thread is created on every call to answer; onDestroy interrupts only the
        // one stored last.
        monitorThread = new ActivityThemeSSNote8.RingMonitorThread();
        monitorThread.start();
    }

    /**
     * Saves the current STREAM_MUSIC volume into savedVolume and raises music to its maximum;
     * onStop puts the saved level back. The data source is read again from prefs by callType. The
     * file argument only feeds sourcePath and the log line. Any failure is printed and the player is
     * released and left null, so a bad path leaves the call silent.
     */
    public void audioPlayer(String file) {
        sourcePath = file;
        System.out.println("p===" + file);
        mediaPlayer = new MediaPlayer();


        try {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);

            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());

            SongModel songModel = new SongModel();

            if (callType.equals("Custom")) {
                currentAudioPath = prefs.getString("audio", "");
            } else if (callType.equals("Celeb")) {
                currentAudioPath = prefs.getString("audioCeleb", "");
            }
            mediaPlayer.setDataSource("file://" + currentAudioPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Builds a fresh player on the stream chosen by speakerOn, loads sourcePath, seeks to position
     * in milliseconds and plays. On failure it prints the error and leaves that unprepared player
     * in mediaPlayer, unlike audioPlayer, which nulls it.
     */
    public final void playFromPosition(int position) {
        mediaPlayer = new MediaPlayer();
        try {
            if (speakerOn) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }

            mediaPlayer.setDataSource(sourcePath);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(position);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops only the system Ringtone; a ring file playing through mediaPlayer is stopped by onStop
     * once finish takes the activity off screen.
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

        // MainActivity is started and this screen finished, so the call screen leaves the back
        // stack.
        startActivity(new Intent(ActivityThemeSSNote8.this, MainActivity.class));
        finish();
    }

    /**
     * Hang-up handler for the in-call screen; audio and volume cleanup is left to onStop and
     * onDestroy.
     */
    public void endCall(View view) {
        startActivity(new Intent(ActivityThemeSSNote8.this, MainActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_ss_note8);

        RelativeLayout layoutBg = findViewById(R.id.layout_background);
        LinearLayout layoutIncoming = findViewById(R.id.layout_incoming);
        callCenterView = findViewById(R.id.view_center);
        RelativeLayout layoutTop = findViewById(R.id.layout_top);
        incomingText = findViewById(R.id.tv_incoming);
        final Chronometer
                chronometer = findViewById(R.id.chronometer);
        LinearLayout layoutInfoCaller = findViewById(R.id.layout_info_caller);
        avatarImage = findViewById(R.id.imgAvatar);
        nameText = findViewById(R.id.txtNameOrPhone);
        TextView tyPePhoneText = findViewById(R.id.tv_type_phone);
        TextView phoneNumberText = findViewById(R.id.txtPhone);
        RelativeLayout layoutBottom = findViewById(R.id.layout_bottom);
        answerButton = findViewById(R.id.iv_answer);
        ImageView animAnswer = findViewById(R.id.iv_anim_answer);
        rejectButton = findViewById(R.id.iv_reject);
        ImageView animEndCall = findViewById(R.id.iv_anim_end);
        rejectMsgText = findViewById(R.id.tv_reject_with_msg);


        answerLayout = findViewById(R.id.layout_answer_call);
        LinearLayout volumeLayout = findViewById(R.id.layout_volume);
        ImageView speakerImage = findViewById(R.id.imgSpeaker);
        ImageView btnEndCall = findViewById(R.id.btnEndCall);


        RelativeLayout layout = findViewById(R.id.rl);
        PulsatorLayout pulsator = findViewById(R.id.pulsator);

        arrowRightImage = findViewById(R.id.imgarrowRight);
        arrowLeftImage = findViewById(R.id.imgarrowLeft);

        PulsatorLayout pulsator2 = findViewById(R.id.pulsator2);
        ImageView reVideoCall = findViewById(R.id.iv_anim_reject);

        // onCreate expects "Custom" or "Celeb" here; those are the only values that fill
        // callerName, imageUrl and the number line.
        callType = getIntent().getStringExtra("isFrom");
        System.out.println("isFromAsus===" + callType);

        // Caller details and audio paths live in the "file" preferences; the number line appends
        // the helper's country in lower case, so number 12345 with country US shows "12345 | us".
        prefs = getSharedPreferences("file", Context.MODE_PRIVATE);
        getSharedPreferences("prank_pref", Context.MODE_PRIVATE);
        SharedPrefHelper sharedPrefHelper = new SharedPrefHelper(this);

        mainThread = Thread.currentThread();
        mainThread.setName("Main Thread");


        if (callType.equals("Custom")) {
            callerName = prefs.getString("name", "");
            phoneNumberText.setText(prefs.getString("number", "") + " | " + sharedPrefHelper.getString("country").toLowerCase());
            imageUrl = prefs.getString("image", "");
        } else if (callType.equals("Celeb")) {
            callerName = prefs.getString("celebName", "");
            phoneNumberText.setText(prefs.getString("celebNumber", "") + " | " + sharedPrefHelper.getString("country").toLowerCase());
            imageUrl = prefs.getString("celebImage", "");
        }


        // An empty image preference falls back to a fixed resource URI inside the app package.
        if (imageUrl.length() == 0) {
            imageUrl = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        }

        if (imageUrl != null) {
            Picasso.with(this).load(imageUrl).into(avatarImage);
            // URLs containing "/Image-Caller" are loaded once into the avatar; any other URL is
            // loaded into it again and also handed to an AvatarTarget.
            if (imageUrl.contains("/Image-Caller")) {
            } else {
                Picasso.with(this).load(imageUrl).into(avatarImage);
                Picasso.with(this).load(imageUrl).into(new AvatarTarget(this));

            }
        }

        nameText.setText(callerName);

        Animation left = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.left_to_right);
        Animation right = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.right_to_left);
        arrowRightImage.startAnimation(left);
        arrowLeftImage.startAnimation(right);

        // A right swipe on the answer button answers and a left swipe on the reject button
        // declines; reciveCall and rejectCall reach the same methods from a View click.
        answerButton.setOnTouchListener(new OnSwipeTouchListener(ActivityThemeSSNote8.this) {
            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                answer();
            }
        });

        rejectButton.setOnTouchListener(new OnSwipeTouchListener(ActivityThemeSSNote8.this) {
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                decline();
            }
        });
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // An early capture gives onStop a real level to restore even when neither player ever ran.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

    }


    public void rejectCall(View view) {
        decline();
    }

    public void reciveCall(View view) {
        answer();
    }


    /**
     * Runs on every start until the call is answered, so coming back to the ringing screen starts
     * the ring again. An empty path plays the system default ringtone; any other path is played as
     * a file through MediaPlayer.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Without this guard, leaving and returning to the screen mid-call would start the ring
        // over the call audio.
        if (callAnswered) return;

        try {
            if (callType.equals("Celeb")) {
                ringPath = prefs.getString("ringCeleb", "");
            } else if (callType.equals("Custom")) {
                ringPath = prefs.getString("ring", "");
            }

            System.out.println("path===" + ringPath);
            if (ringPath.equals("")) {
                System.out.println("path===" + ringPath);
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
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
        if(callType.equals("Celeb")){
        stopRingPath = prefs.getString("ringCeleb", "");}
        else if(callType.equals("Custom")){
            stopRingPath = prefs.getString("ring", "");
        }
        if (ringtone != null && stopRingPath.equals("")) {
            ringtone.stop();
        }
        // Only a playing player is stopped and released, so a ring file that finished or a paused
        // player stays in mediaPlayer.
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
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
    }

    /**
     * Left empty, so Back cannot leave the call screen; only decline or endCall do.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Generates the palette synchronously, blocking the calling thread until the bitmap has been
     * analysed.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        Palette p = Palette.from(bitmap).generate();
        return p;
    }


    /**
     * Once a second posts UiRefreshTask to the UI thread while mainThread is alive. It ends when
     * onDestroy interrupts it, because the InterruptedException thrown from sleep leaves the loop
     * through the catch.
     */
    public final class RingMonitorThread extends Thread {
        @Override
        public final void run() {
            try {
                // monitorThread is assigned before start is called, so the field is already set
                // when this log line runs.
                Log.v("NewMyThread", monitorThread.getName());

                do {
                    Thread.sleep(1000L);
                    if (!mainThread.isAlive()) {
                        return;
                    }

                    runOnUiThread(new UiRefreshTask());
                } while (true);

            } catch (InterruptedException e) {
            }
        }

        /**
         * Its run body is empty, so the once-a-second posts change nothing on screen.
         */
        public final class UiRefreshTask implements Runnable {
            @Override
            public final void run() {

            }
        }
    }

    /**
     * savedVolume here is the STREAM_MUSIC level, and STREAM_MUSIC is raised to its maximum. With
     * music at 5 of 15, music goes to 15 and is later set back to 5.
     */
    public void ringFromMedia(String file) {
        sourcePath = file;
        // Setting sourcePath here lets a speaker toggle during ringing replay the ring file from
        // its current position.
        mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);

            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());

            SongModel songModel = new SongModel();

            if (callType.equals("Celeb")) {
                currentAudioPath = prefs.getString("ringCeleb", "");
            } else if (callType.equals("Custom")) {
                currentAudioPath = prefs.getString("ring", "");
            }
            mediaPlayer.setDataSource("file://" + currentAudioPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The ring does not loop; when the file ends, this listener puts music back to the
            // level saved above.
            mediaPlayer.setOnCompletionListener(new ActivityThemeSSNote8.VolumeRestoreListener());
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Reads savedVolume when the ring completes, which is the level ringFromMedia captured unless
     * a later call has overwritten it.
     */
    public final class VolumeRestoreListener implements MediaPlayer.OnCompletionListener {
        @Override
        public final void onCompletion(MediaPlayer mp) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
    }

    /**
     * Clears every timer message, which ends the 100 ms refresh loop, and interrupts the monitor
     * thread so neither outlives the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timerHandler.removeCallbacksAndMessages(null);
        if (monitorThread != null) {
            monitorThread.interrupt();
        }
    }


}
