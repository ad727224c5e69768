/*
 * Shows a full-screen fake incoming call whose name, number, avatar, ring file and voice clip come
 * from SharedPreferences keys chosen by the "isFrom" extra ("Custom" or "Celeb"). onStart rings
 * with the system default ringtone when the stored ring path is empty, or else with a MediaPlayer
 * on that file at maximum music volume. onStop and the completion listener put back the music
 * volume saved beforehand. Answering stops the ring, swaps the ringing layout for the answered
 * one, plays the stored voice clip and starts a one-second ticker thread that onDestroy
 * interrupts. Declining or ending the call opens MainActivity and finishes.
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
import jallenix.fakecallerid.fakecall.prankcall.model.SongModel;

import unnamed.ImageTarget;

public class ActivityThemeSSJ810g extends AppCompatActivity {
    public LinearLayout answerLayout;
    public AudioManager audioManager;
    public String callSource;
    public String callerImage;
    public String callerName;
    public String callerNumber;
    /**
     * Captured in onCreate so the ticker thread can stop once the thread that created the activity
     * is no longer alive.
     */
    public Thread mainThread;
    public MyThread tickerThread;
    public MediaPlayer mediaPlayer;
    /**
     * Last path handed to ringFromMedia or audioPlayer; resumePlayback reloads from it, so after
     * answer it names the voice clip rather than the ring file.
     */
    public String mediaPath;
    public Ringtone ringtone;
    public RelativeLayout rl;
    /**
     * Music-stream volume taken before it is raised to maximum; onStop, answer and
     * VolumeRestoreListener write it back.
     */
    public int savedVolume;
    public SharedPreferences sharedPreferences;
    public SharedPrefHelper sharedPrefHelper;
    public Boolean speakerOn = false;
    /**
     * Set by answer so that onStart, which runs again each time the activity returns to the
     * foreground, does not restart the ring after the call is answered.
     */
    public boolean callAnswered;
    public CircleImageView imgAvatar;
    public TextView txtNameOrPhone, txtPhone;

    public View view_center;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_ss_j810g);

        RelativeLayout layout_background = findViewById(R.id.layout_background);
        LinearLayout layout_incoming = findViewById(R.id.layout_incoming);
        view_center = findViewById(R.id.view_center);
        RelativeLayout layout_top = findViewById(R.id.layout_top);
        TextView tv_incoming = findViewById(R.id.tv_incoming);
        Chronometer chronometer = findViewById(R.id.chronometer);
        LinearLayout layout_info_caller = findViewById(R.id.layout_info_caller);
        imgAvatar = findViewById(R.id.imgAvatar);
        txtNameOrPhone = findViewById(R.id.txtNameOrPhone);
        TextView tv_type_phone = findViewById(R.id.tv_type_phone);
        txtPhone = findViewById(R.id.txtPhone);
        RelativeLayout layout_bottom = findViewById(R.id.layout_bottom);
        TextView txtTime = findViewById(R.id.txtTime);
        ImageView iv_answer = findViewById(R.id.iv_answer);
        ImageView iv_anim_answer = findViewById(R.id.iv_anim_answer);
        ImageView iv_reject = findViewById(R.id.iv_reject);
        ImageView iv_anim_end = findViewById(R.id.iv_anim_end);
        TextView tv_reject_with_msg = findViewById(R.id.tv_reject_with_msg);
        answerLayout = findViewById(R.id.layout_answer_call);
        LinearLayout layout_volume = findViewById(R.id.layout_volume);
        ImageView imgSpeaker = findViewById(R.id.imgSpeaker);
        ImageView btnEndCall = findViewById(R.id.btnEndCall);
        rl = findViewById(R.id.rl);

        // The "isFrom" extra decides which preference keys are read here and in every later step;
        // only "Custom" and "Celeb" are handled.
        callSource = getIntent().getStringExtra("isFrom");
        System.out.println("isFromAsus===" + callSource);
        sharedPreferences = getSharedPreferences("file", Context.MODE_PRIVATE);
        getSharedPreferences("prank_pref", Context.MODE_PRIVATE);
        sharedPrefHelper = new SharedPrefHelper(ActivityThemeSSJ810g.this);

        // The thread running onCreate is the UI thread, so mainThread is the thread MyThread
        // polls.
        mainThread = Thread.currentThread();
        mainThread.setName("Main Thread");
        if (callSource.equals("Custom")) {
            callerName = sharedPreferences.getString("name", "");
            callerNumber = sharedPreferences.getString("number", "");
            callerImage = sharedPreferences.getString("image", "");
        } else if (callSource.equals("Celeb")) {
            callerName = sharedPreferences.getString("celebName", "");
            callerNumber = sharedPreferences.getString("celebNumber", "");
            callerImage = sharedPreferences.getString("celebImage", "");
        }

        // An empty stored image falls back to a fixed android.resource URI inside this package, so
        // the avatar always has a source to load.
        if (callerImage.length() == 0) {
            callerImage = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        }

        if (callerImage != null)
        {
            Picasso.with(this).load(callerImage).into(imgAvatar);

            // Paths containing "/Image-Caller" are loaded once; any other path is loaded again
            // into imgAvatar and also into an ImageTarget built with this activity.
            if (!callerImage.contains("/Image-Caller")) {
                Picasso.with(this).load(callerImage).into(imgAvatar);
                Picasso.with(this).load(callerImage).into(new ImageTarget(this));
            }
        }

        txtNameOrPhone.setText(callerName);
        // The number is followed by a " | " separator and the lower-cased value of
        // the "country" preference.
        txtPhone.setText(callerNumber + " | " + sharedPrefHelper.getString("country").toLowerCase());
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Baseline for onStop even when the ring uses the default ringtone and never touches the
        // music stream.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);


    }

    @Override
    public void onStart() {
        super.onStart();
        // Coming back to the foreground after answering must not ring again.
        if (callAnswered) return;

        try {

            if (callSource.equals("Celeb")) {

                ringFilePath = sharedPreferences.getString("ringCeleb", "");
            } else if (callSource.equals("Custom")) {

                ringFilePath = sharedPreferences.getString("ring", "");
            }
            System.out.println("path===" + ringFilePath);
            // An empty ring path means no file was chosen, so the system default ringtone from
            // RingtoneManager is used and the music volume is left alone.
            if (ringFilePath.equals("")) {
                System.out.println("path===" + ringFilePath);
                ringtone = RingtoneManager.getRingtone(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                ringtone.play();
            } else {
                ringFromMedia(ringFilePath);
            }

        } catch (Exception e) {

            // Any failure is only printed, so the screen stays up without a ring.
            e.printStackTrace();
        }
    }

    public String ringFilePath;
    public String dataPath;

    /**
     * The path argument is kept in mediaPath, but the source itself is read again from the same
     * preference key onStart used, so the two agree.
     */
    public void ringFromMedia(String path) {
        this.mediaPath = path;
        mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Flag 0 raises the music stream to its maximum without showing the system volume
            // panel.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
            SongModel song = new SongModel();

            if (callSource.equals("Celeb")) {
                dataPath = sharedPreferences.getString("ringCeleb", "");
            } else if (callSource.equals("Custom")) {
                dataPath = sharedPreferences.getString("ring", "");
            }

            mediaPlayer.setDataSource("file://" + dataPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // No looping is set, so the ring file plays once and this listener then restores the
            // saved volume.
            mediaPlayer.setOnCompletionListener(new VolumeRestoreListener());
        } catch (Exception e) {
            e.printStackTrace();
            // Releasing and nulling the player on failure makes onStop and answer skip it.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (callSource.equals("Celeb")) {

            ringPath = sharedPreferences.getString("ringCeleb", "");
        } else if (callSource.equals("Custom")) {

            ringPath = sharedPreferences.getString("ring", "");
        }
        // The default ringtone is stopped only when this source's ring path is empty, matching the
        // choice onStart made.
        if (!(ringtone == null) && ringPath.equals("")) {
            ringtone.stop();
        }
        if (mediaPlayer != null) {
            try {
                // The player is stopped and released only while it is still playing.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // Every onStop restores the saved music volume, including after the call screen is left
        // through MainActivity.
        audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        audioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                savedVolume,
                0
        );
    }

    /**
     * Left empty so the back key cannot close the call screen; only the call buttons leave it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Order matters: callAnswered is set before anything else, the ring is stopped by the same
     * rule onStart used to start it, and only then is the voice clip started in a new player.
     */
    public void answer() {
        callAnswered = true;
        answerLayout.setVisibility(View.VISIBLE);
        rl.setVisibility(View.GONE);

        if (callSource.equals("Custom")) {
            if (sharedPreferences.getString("ring", "").equals("")) { if (ringtone != null) ringtone.stop(); }
            else {
                // The volume is restored before the ring player is released so audioPlayer reads
                // the user's original level as its own savedVolume.
                audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
                audioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        savedVolume,
                        0
                );
                // The field is not nulled here because audioPlayer replaces it with the voice-clip
                // player straight after.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }


        } else if (callSource.equals("Celeb")) {
            if (sharedPreferences.getString("ringCeleb", "").equals("")) { if (ringtone != null) ringtone.stop(); }
            else {
                audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
                audioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        savedVolume,
                        0
                );
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }

            }


        }
        // Voice clips use the "audio" and "audioCeleb" keys, separate from the ring keys.
        if (callSource.equals("Custom")) {
            audioPlayer(sharedPreferences.getString("audio", ""));
            file = sharedPreferences.getString("audio", "");
        } else if (callSource.equals("Celeb")) {
            audioPlayer(sharedPreferences.getString("audioCeleb", ""));
            file = sharedPreferences.getString("audioCeleb", "");
        }
        System.out.println("a===" + file);

        tickerThread = new MyThread();
        tickerThread.start();
    }

    public String file;

    /**
     * Same setup as ringFromMedia but with no completion listener, so the music volume stays at
     * maximum until onStop.
     */
    public void audioPlayer(String path) { //set up MediaPlayer
        this.mediaPath = path;
        System.out.println("p===" + path);
        mediaPlayer = new MediaPlayer();
        try {

            audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
            SongModel song = new SongModel();

            if (callSource.equals("Custom")) {
                dataPath = sharedPreferences.getString("audio", "");
            } else if (callSource.equals("Celeb")) {
                dataPath = sharedPreferences.getString("audioCeleb", "");
            }


            mediaPlayer.setDataSource("file://" + dataPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {

            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Palette generation runs synchronously, blocking the calling thread until the colors are
     * extracted from the bitmap.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        Palette p = Palette.from(bitmap).generate();
        return p;
    }

    public String ringPath;

    /**
     * Both branches rebuild the player at the saved position. speakerOn is flipped first, so the
     * stream resumePlayback picks follows the state after this click.
     */
    public void OnClickSpeaker(View view) {
        // With no player the toggle returns early, so speakerOn is not flipped either.
        if (mediaPlayer == null) return;
        if (speakerOn) {
            speakerOn = false;
            mediaPlayer.pause();
            int currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();

            resumePlayback(currentPosition);
        } else {
            speakerOn = true;

            mediaPlayer.pause();
            int currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();

            resumePlayback(currentPosition);
        }
    }

    /**
     * The stream follows speakerOn: the voice-call stream when true, music otherwise. The saved
     * position is restored before start, e.g. 12500 ms resumes 12.5 seconds into mediaPath.
     */
    public final void resumePlayback(int currentPosition) {

        mediaPlayer = new MediaPlayer();
        try {
            if (speakerOn) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.setDataSource(mediaPath);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(currentPosition);
            mediaPlayer.start();
        } catch (Exception e) {

            // A failure is only printed, and mediaPlayer keeps the new player built above.
            e.printStackTrace();
        }


    }

    /**
     * Only the default ringtone is stopped here; a ring played by MediaPlayer is stopped in onStop
     * once the activity leaves the screen.
     */
    public void decline() {
        if (callSource.equals("Custom")) {
            if (sharedPreferences.getString("ring", "").equals("")) {
                if (ringtone != null) {
                    ringtone.stop();
                }
            }
        } else if (callSource.equals("Celeb")) {
            if (sharedPreferences.getString("ringCeleb", "").equals("")) {
                if (ringtone != null) {
                    ringtone.stop();
                }
            }
        }
        startActivity(new Intent(ActivityThemeSSJ810g.this, MainActivity.class));
        finish();

    }

    /**
     * Closing goes through onStop, which stops a playing clip and restores the saved volume.
     */
    public void endCall(View view) {

        startActivity(new Intent(ActivityThemeSSJ810g.this, MainActivity.class));
        finish();
    }

    /**
     * Every 1000 ms this posts an empty runnable to the UI thread while mainThread is alive. It
     * ends when the sleep is interrupted, which onDestroy does.
     */
    public final class MyThread extends Thread {
        MyThread() {

        }

        @Override
        public final void run() {

            try {
                // Reads the outer tickerThread field, which answer assigns before calling start.
                Log.v("NewMyThread", tickerThread.getName());
                while (true) {
                    Thread.sleep(1000);
                    // The loop ends once mainThread is no longer alive, or earlier if the sleep is
                    // interrupted.
                    if (mainThread.isAlive()) {
                        runOnUiThread(new EmptyRunnable());
                    } else {
                        break;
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

    /**
     * Attached only to the ring player in ringFromMedia, so it restores the volume when the ring
     * file finishes on its own.
     */
    public final class VolumeRestoreListener implements MediaPlayer.OnCompletionListener {
        @Override
        public final void onCompletion(MediaPlayer mediaPlayer) {

            audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    savedVolume,
                    0
            );
        }
    }

    /**
     * Takes a View so it can act as a click handler; the real work is in answer.
     */
    public void reciveCall(View view) {
        answer();
    }

    /**
     * Takes a View so it can act as a click handler; the real work is in decline.
     */
    public void rejectCall(View view) {
        decline();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tickerThread != null) {
            // The interrupt breaks the ticker out of Thread.sleep, ending its loop through the
            // caught InterruptedException.
            tickerThread.interrupt();
        }
    }
}
