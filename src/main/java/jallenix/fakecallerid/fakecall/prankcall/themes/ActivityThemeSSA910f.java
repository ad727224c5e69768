/*
 * Shows a full-screen fake incoming-call screen for a caller picked by the "isFrom" intent extra,
 * "Custom" or "Celeb", and reads the name, number, image, ring path and answer-audio path from the
 * "file" preferences under keys that differ per source. onCreate fills the views and starts a
 * one-second background colour cycle, and onStart starts ringing with either the default ringtone
 * or a file played through MediaPlayer at maximum music volume. Swiping the answer button calls
 * answer, which stops the ringing, starts the call timer through TimerHandler and plays the audio
 * file. Declining or ending returns to MainActivity. mediaPlayer, audioManager and savedVolume are
 * shared by the ring, answer, speaker and stop paths, and onStop and onDestroy restore the volume
 * and cancel pending work.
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
import android.text.format.DateFormat;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import unnamed.AvatarLoadTarget;

public class ActivityThemeSSA910f extends AppCompatActivity {
    /**
     * Chooses the stream in resumeAudioAt: true gives STREAM_VOICE_CALL and false gives
     * STREAM_MUSIC.
     */
    public Boolean speakerOn = false;
    public ImageView answerButton, rejectButton, arrowRight, arrowLeft;
    public TextView nameText, phoneText, timeText, incomingText;
    public String audioPath;
    public CircleImageView avatarImage;
    public SharedPrefHelper prefHelper;
    public RelativeLayout cLayout, bottomLayout;
    public Chronometer chr;
    public String callerImage, callerName, callerNumber, callSource;
    public AudioManager audioManager;
    public Thread mainThread;
    public MediaPlayer mediaPlayer;
    public String mediaPath;
    /**
     * Music-stream volume captured before it is raised to maximum. onCreate, audioPlayer and
     * ringFromMedia each overwrite it, and answer, onStop and VolumeRestoreListener write it back.
     */
    public int savedVolume;
    public SharedPreferences sharedPrefs;
    public LinearLayout ll;
    public View v;
    /**
     * ringPath is read in onStart, stopRingPath in onStop, and playbackPath holds the file path
     * last handed to a MediaPlayer.
     */
    public String ringPath, stopRingPath, playbackPath;

    public Ringtone ringtone;
    public final Stopwatch stopwatch;
    public final TimerHandler timerHandler;
    public MainThreadWatcher watcherThread;
    public Handler handler;
    /**
     * Set by answer and never cleared in this class, so once answered, onStart no longer starts
     * ringing.
     */
    public boolean callAnswered;

    public ActivityThemeSSA910f() {
        stopwatch = new Stopwatch();
        // The Handler is built in the constructor, so it binds to the looper of the thread that
        // creates the activity.
        timerHandler = new TimerHandler();
    }

    /**
     * Drives the call timer: message 0 starts the stopwatch and the first tick, 2 redraws "min :
     * secs" and queues itself again 100 ms later (about ten redraws a second), and 1 cancels
     * queued ticks and draws the final value. Every message shows the chronometer view, which is
     * only written with setText, and hides the incoming label.
     */
    public final class TimerHandler extends Handler {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            chr.setVisibility(View.VISIBLE);
            incomingText.setVisibility(View.GONE);
            switch (message.what) {
                case 0:
                    stopwatch.start();
                    timerHandler.sendEmptyMessage(2);
                    break;
                case 1:
                    // Queued ticks are removed before the stopwatch stops, so no late tick can
                    // overwrite the final time.
                    timerHandler.removeMessages(2);
                    stopwatch.stop();
                    chr.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                    break;
                case 2:
                    chr.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                    timerHandler.sendEmptyMessageDelayed(2, 100L);
                    break;
            }
        }
    }



    /**
     * Switches output by tearing down the current player and building a new one at the same
     * position through resumeAudioAt. It does nothing while mediaPlayer is null, as after a failed
     * audioPlayer.
     */
    public void OnClickSpeaker(View view) {
        if (mediaPlayer == null) return;
        if (speakerOn) {
            mediaPlayer.pause();
            // The position is read after pause and before stop and release, because a released
            // player can no longer report it.
            int j = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            // speakerOn is flipped before resumeAudioAt reads it, so the stream is chosen from
            // the new value.
            speakerOn = false;
            resumeAudioAt(j);
            return;
        }
        mediaPlayer.pause();
        int i = mediaPlayer.getCurrentPosition();
        mediaPlayer.stop();
        mediaPlayer.release();
        speakerOn = true;
        resumeAudioAt(i);
    }

    /**
     * Order matters: callAnswered is set first, the in-call layout replaces the swipe controls,
     * the timer is started with message 0, ringing is stopped, and only then does audioPlayer
     * replace mediaPlayer with the answer audio.
     */
    public void answer() {
        callAnswered = true;
        ll.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        arrowLeft.setVisibility(View.GONE);
        arrowRight.setVisibility(View.GONE);
        timerHandler.sendEmptyMessage(0);

        if (callSource.equals("Custom")) {
            // An empty ring preference means the default Ringtone is playing. Otherwise the ring
            // came from ringFromMedia, so the music volume is restored and that player is stopped.
            if (sharedPrefs.getString("ring", "").equals("")) {
                if (ringtone != null) ringtone.stop();
            } else {
                audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);

                // The released player stays in the field, but audioPlayer assigns a new one just
                // after this for both sources.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        } else if (callSource.equals("Celeb")) {
            if (sharedPrefs.getString("ringCeleb", "").equals("")) {
                if (ringtone != null) ringtone.stop();
            } else {
                audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);

                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        }


        if (callSource.equals("Custom")) {
            audioPlayer(sharedPrefs.getString("audio", ""));
            // audioPath is recorded only after playback starts and is used here just for the log
            // line below.
            audioPath = sharedPrefs.getString("audio", "");
        } else if (callSource.equals("Celeb")) {
            audioPlayer(sharedPrefs.getString("audioCeleb", ""));
            audioPath = sharedPrefs.getString("audioCeleb", "");
        }


        System.out.println("a===" + audioPath);

        // A new watcher thread starts on each answer, and onDestroy interrupts the latest one.
        watcherThread = new MainThreadWatcher();
        watcherThread.start();
    }

    public void audioPlayer(String string) {
        //set up MediaPlayer
        mediaPath = string;
        System.out.println("p===" + string);
        mediaPlayer = new MediaPlayer();
        try {

            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

            mediaPlayer.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build());
            SongModel audioPlay = new SongModel();
            if (callSource.equals("Custom")) {
                playbackPath = sharedPrefs.getString("audio", "");
            } else if (callSource.equals("Celeb")) {
                playbackPath = sharedPrefs.getString("audioCeleb", "");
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

    public final void resumeAudioAt(int i) {


        //set up MediaPlayer
        mediaPlayer = new MediaPlayer();
        try {
            if (speakerOn) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            //set file for play in mediaPlayer
            mediaPlayer.setDataSource(mediaPath);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(i);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops ringing only when the default Ringtone is in use. A media-file ring is stopped by
     * onStop once the activity leaves the foreground after finish.
     */
    public void decline() {


        if (callSource.equals("Custom")) {
            if (sharedPrefs.getString("ring", "").equals("")) {
                if (ringtone != null) {
                    ringtone.stop();
                }
            }
        } else if (callSource.equals("Celeb")) {
            if (sharedPrefs.getString("ringCeleb", "").equals("")) {
                if (ringtone != null) {
                    ringtone.stop();
                }
            }
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Returns to MainActivity. The in-call audio is stopped and the volume restored in onStop.
     */
    public void endCall(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_theme_ss_a910f);
        cLayout = findViewById(R.id.layout_background);
        LinearLayout incomingLayout = findViewById(R.id.layout_incoming);
        v = findViewById(R.id.view_center);
        RelativeLayout topLayout = findViewById(R.id.layout_top);
        incomingText = findViewById(R.id.tv_incoming);
        chr = findViewById(R.id.chronometer);
        LinearLayout linearLayout = findViewById(R.id.layout_info_caller);
        avatarImage = findViewById(R.id.imgAvatar);
        nameText = findViewById(R.id.txtNameOrPhone);
        TextView textView = findViewById(R.id.tv_type_phone);
        phoneText = findViewById(R.id.txtPhone);
        RelativeLayout relativeLayout = findViewById(R.id.layout_bottom);
        bottomLayout = relativeLayout;
        timeText = findViewById(R.id.txtTime);
        answerButton = findViewById(R.id.iv_answer);
        ImageView imageView = findViewById(R.id.iv_anim_answer);
        rejectButton = findViewById(R.id.iv_reject);
        ImageView imageView1 = findViewById(R.id.iv_anim_end);
        TextView textView2 = findViewById(R.id.tv_reject_with_msg);
        ll = findViewById(R.id.layout_answer_call);

        LinearLayout linearLayout4 = findViewById(R.id.layout_volume);
        ImageView imageView2 = findViewById(R.id.imgSpeaker);
        ImageView imageView3 = findViewById(R.id.btnEndCall);
        RelativeLayout rl = findViewById(R.id.rl);
        arrowRight = findViewById(R.id.imgarrowRight);
        arrowLeft = findViewById(R.id.imgarrowLeft);

        // Every later branch calls callSource.equals, so this extra must be present. Any value
        // other than "Custom" or "Celeb" leaves the caller fields null, and a null image then
        // takes the fallback below.
        callSource = getIntent().getStringExtra("isFrom");
        System.out.println("isFromAsus===" + callSource);

        this.sharedPrefs = getSharedPreferences("file",
                Context.MODE_PRIVATE);

        SharedPreferences sharedPreferences = getSharedPreferences("prank_pref", Context.MODE_PRIVATE);

        prefHelper = new SharedPrefHelper(this);

        // Kept so MainThreadWatcher can poll whether this thread is still alive.
        Thread mThread = Thread.currentThread();
        this.mainThread = mThread;
        mThread.setName("Main Thread");

        if (callSource.equals("Custom")) {
            callerName = sharedPrefs.getString("name", "");
            callerNumber = sharedPrefs.getString("number", "");
            callerImage = sharedPrefs.getString("image", "");

        } else if (callSource.equals("Celeb")) {
            callerName = sharedPrefs.getString("celebName", "");
            callerNumber = sharedPrefs.getString("celebNumber", "");
            callerImage = sharedPrefs.getString("celebImage", "");

        }

        // An empty or unset image preference falls back to a bundled resource URI.
        if (TextUtils.isEmpty(callerImage)) {
            callerImage = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        }

        // After the fallback above, callerImage can no longer be null here. Paths without
        // "/Image-Caller" are loaded into the avatar again and also into an AvatarLoadTarget.
        if (callerImage != null) {

            Picasso.with(this)
                    .load(callerImage).into(avatarImage);

            if (!callerImage.contains("/Image-Caller")) {
                Picasso.with(this)
                        .load(callerImage).into(avatarImage);
                Picasso.with(this).load(callerImage).into(new AvatarLoadTarget(this));

            }
        }

        nameText.setText(callerName);
        // Joins the number and the lower-cased stored country, for example "12345" and "IN" give
        // "12345 | in".
        phoneText.setText(callerNumber + " | " + prefHelper.getString("country").toLowerCase());

        Animation animationright = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_to_right);
        Animation animationLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_to_left);

        arrowRight.startAnimation(animationright);
        arrowLeft.startAnimation(animationLeft);

        // A right swipe on the answer button answers the call, and a left swipe on the reject
        // button declines it.
        answerButton.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                answer();
            }
        });

        rejectButton.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                decline();
            }
        });


        handler = new Handler();

        // Each tick picks one of these two colours at random, so the same colour can show several
        // seconds in a row.
        ArrayList<Integer> arr = new ArrayList<>();
        arr.add(getResources().getColor(R.color.sA9bg1));
        arr.add(getResources().getColor(R.color.sA9bg2));

        Runnable runnable = new Runnable() { //create anonymous inner class
            public void run() {

                Random r = new Random();
                int i = r.nextInt(arr.size());
                int color = arr.get(i);
                System.out.println("color==" + color);
                cLayout.setBackgroundColor(color);

                System.out.println("myHandler: here!"); //fire off a log
                // Re-posts itself every 1000 ms until onDestroy removes the handler's callbacks.
                handler.postDelayed(this, 1000); //set the delay for the next alarm
            } //end of run method
        }; //end of your anonymous inner class definition
        handler.postDelayed(runnable, 1000);
        // Twelve-hour clock with an AM/PM marker, so 14:05 shows as "02:05 PM".
        String time = (String) DateFormat.format("hh:mm aaa", Calendar.getInstance().getTime());
        timeText.setText(time);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Gives onStop a volume to restore even if no ring or answer audio ever raised the music
        // stream.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

    }

    /**
     * Ringing starts again each time the activity returns to the foreground until the call is
     * answered. An empty ring path uses the system default ringtone.
     */
    @Override
    public void onStart() {
        super.onStart();
        // After an answer, returning to the foreground must not restart the ring over the call
        // audio.
        if (callAnswered) return;
        try {
            if (callSource.equals("Celeb")) {
                ringPath = sharedPrefs.getString("ringCeleb", "");
            } else if (callSource.equals("Custom")) {
                ringPath = sharedPrefs.getString("ring", "");
            }
            System.out.println("path===" + ringPath);

            if (ringPath.equals("")) {
                System.out.println("path===" + ringPath);
                this.ringtone = RingtoneManager.getRingtone(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                this.ringtone.play();
            } else {
                ringFromMedia(ringPath);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the default Ringtone when the ring preference is empty, stops and releases mediaPlayer
     * if it is playing (ring or call audio), then always restores the music volume from
     * savedVolume. A player that is not playing is left as is.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (callSource.equals("Celeb")) {
            stopRingPath = sharedPrefs.getString("ringCeleb", "");
        } else if (callSource.equals("Custom")) {
            stopRingPath = sharedPrefs.getString("ring", "");
        }

        if (this.ringtone != null) {
            if (stopRingPath.equals("")) {
                this.ringtone.stop();
            }
        }
        if (mediaPlayer != null) {
            try {
                // isPlaying throws IllegalStateException on a player already released, as answer
                // does without nulling the field. The catch lets onStop go on to restore the
                // volume.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }


        audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);


    }

    /**
     * Saves the music-stream volume and raises the music stream to its maximum. The completion
     * listener restores the music stream from that saved value.
     */
    public void ringFromMedia(String string) {
        //set up MediaPlayer
        mediaPath = string;
        // The argument only sets mediaPath, and the file actually played comes from the "ring" or
        // "ringCeleb" preference.
        mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);


            mediaPlayer.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build());


            SongModel audioPlay = new SongModel();

            if (callSource.equals("Celeb")) {
                playbackPath = sharedPrefs.getString("ringCeleb", "");
            } else if (callSource.equals("Custom")) {
                playbackPath = sharedPrefs.getString("ring", "");
            }
            mediaPlayer.setDataSource("file://" + playbackPath);

            mediaPlayer.prepare();
            mediaPlayer.start();
            // The listener is attached after start and fires only when the ring file ends by
            // itself. Playback is not looped here, so one pass of the file is the whole ring.
            mediaPlayer.setOnCompletionListener(new VolumeRestoreListener());
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Restores whatever savedVolume holds at completion time, which a later audioPlayer call may
     * already have overwritten.
     */
    public final class VolumeRestoreListener implements MediaPlayer.OnCompletionListener {
        @Override
        public final void onCompletion(MediaPlayer mediaPlayer) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
    }

    /**
     * Generates the palette synchronously on the calling thread, so a large bitmap blocks that
     * thread until it finishes.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        Palette p = Palette.from(bitmap).generate();
        return p;
    }

    /**
     * While the captured main thread is alive, wakes every second and posts an IdleRunnable, which
     * does nothing, to the UI thread. It exits when that thread dies or when an interrupt breaks
     * the sleep.
     */
    public final class MainThreadWatcher extends Thread {
        public final class IdleRunnable implements Runnable {
            @Override
            public final void run() {
            }
        }

        @Override
        public final void run() {
            try {
                // Reads the activity's watcherThread field, which answer set to this same thread
                // before starting it.
                Log.v("NewMyThread", watcherThread.getName());
                while (true) {
                    Thread.sleep(1_000);
                    if (!mainThread.isAlive()) {
                        break;
                    } else {
                        runOnUiThread(new IdleRunnable());
                    }
                }
            } catch (InterruptedException unused) {
            }
        }
    }




    /**
     * Left empty so Back cannot dismiss the call screen, which is left only through decline or
     * end.
     */
    @Override
    public void onBackPressed() {

    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * View-argument wrapper that lets a click answer the same way as the swipe.
     */
    public void reciveCall(View view) {
        answer();
    }

    /**
     * View-argument wrapper that lets a click decline the same way as the swipe.
     */
    public void rejectCall(View view) {
        decline();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels timer ticks and the colour cycle so no callback touches views after destruction.
        // Interrupting the watcher makes its sleep throw and ends its loop.
        timerHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        if (watcherThread != null) {
            watcherThread.interrupt();
        }
    }
}
