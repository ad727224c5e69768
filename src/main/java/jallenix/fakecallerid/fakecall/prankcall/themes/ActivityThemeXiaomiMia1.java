/*
 * Shows a simulated incoming call whose caller and sounds come from the "file" preferences, using
 * the "Custom" or "Celeb" keys chosen by the "isFrom" intent extra. onCreate fills in the name,
 * number, country and avatar and saves the current music volume. onStart then rings, either from a
 * stored audio file through MediaPlayer at maximum music volume or with the system default
 * ringtone. answer() swaps the ringing controls for the in-call layout, starts the call timer
 * through timerHandler, stops the ring and plays the stored call audio, which OnClickSpeaker can
 * then move between streams. Declining or ending returns to MainActivity, while onStop and
 * onDestroy stop sound, restore the saved volume and clear the timer and poll thread.
 */
package jallenix.fakecallerid.fakecall.prankcall.themes;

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
import jallenix.fakecallerid.fakecall.prankcall.R;
import jallenix.fakecallerid.fakecall.prankcall.SharedPrefHelper;
import jallenix.fakecallerid.fakecall.prankcall.Stopwatch;
import jallenix.fakecallerid.fakecall.prankcall.model.SongModel;

import unnamed.CardTouchListener;
import unnamed.AvatarTarget;

public class ActivityThemeXiaomiMia1 extends AppCompatActivity {

    public String callerName;
    public String callerNumber;
    public String audioPath;
    public String callerImage;

    public CircleImageView avatarView;
    public TextView nameView;
    public TextView countryView;
    public TextView timerView;
    public RelativeLayout pulsatorLayout;
    public ConstraintLayout answerLayout;
    public Thread mainThread;

    public SharedPrefHelper prefHelper;
    public AudioManager audioManager;
    public String callSource;
    public MediaPlayer mediaPlayer;
    /**
     * Music-stream volume taken before a player raises it to maximum; onStop,
     * VolumeRestoreListener and answer() set the stream back to this value.
     */
    public int savedVolume;
    public SharedPreferences   prefs;
    /**
     * Path of the sound last handed to audioPlayer or ringFromMedia; resumePlaybackAt reopens this
     * path after a speaker toggle.
     */
    public String mediaPath;
    public Ringtone ringtone;
    public ActivityThemeXiaomiMia1.PollThread  pollThread;
    public TextView replyButton;
    /**
     * Chooses the stream in resumePlaybackAt: true selects the voice-call stream, false the music
     * stream.
     */
    public Boolean speakerOn = false;
    /**
     * Set by answer() so that a later onStart does not start ringing again.
     */
    public boolean callAnswered;
    public TextView rejectView;
    public String sourcePath;
    public String stopRingPath;
    public String ringPath;
    /**
     * Started on timer message 0 and stopped on message 1; its elapsed minutes and seconds are
     * shown in timerView.
     */
    public final Stopwatch stopwatch = new Stopwatch();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_xiaomi_mia1);

        ConstraintLayout  container = findViewById(R.id.container);
        avatarView = findViewById(R.id.imgAvatar);
        nameView = findViewById(R.id.txtNameOrPhone);
        countryView = findViewById(R.id.txtCountry);
        timerView = findViewById(R.id.chronometer);
        replyButton = findViewById(R.id.btnReply);
        TextView txtAnswerView = findViewById(R.id.txtAnswer);
        pulsatorLayout = findViewById(R.id.layoutPulsator);
        ImageView fabAnswerView = findViewById(R.id.fabAnswer);
        rejectView = findViewById(R.id.txtReject);
        answerLayout = findViewById(R.id.layoutAnswer);
        LinearLayout speakerLayout  = findViewById(R.id.layoutSpeaker);
        ImageView speakerImage = findViewById(R.id.imgSpeaker);
        LinearLayout buttonLayout  = findViewById(R.id.layoutButton);
        ImageView btnEndCall = findViewById(R.id.btnEndCall);

        CardView  cvCall = findViewById(R.id.cvCall);
        // Touch handling on the call card goes to CardTouchListener, which is given this activity
        // in both arguments.
        cvCall.setOnTouchListener(new CardTouchListener(this, this));

        callSource =getIntent().getStringExtra("isFrom");
        System.out.println("isFromAsus===" + callSource);

        prefs =  getSharedPreferences("file", MODE_PRIVATE);
        getSharedPreferences("prank_pref", MODE_PRIVATE);
        prefHelper = new SharedPrefHelper(this);

        // The PollThread loop runs while the thread recorded here is alive; onDestroy interrupts it.
        mainThread = Thread.currentThread();
        mainThread.setName("Main Thread");

        // Each source reads its own keys: "Custom" uses name, number and image, and "Celeb" uses
        // the celeb-prefixed versions, with empty strings when a key is absent.
        if (callSource.equals("Custom")){
            callerName = prefs.getString("name", "");
            callerNumber = prefs.getString("number", "");
            callerImage = prefs.getString("image", "");

        }else if (callSource.equals("Celeb")){
            callerName = prefs.getString("celebName", "");
            callerNumber = prefs.getString("celebNumber", "");
            callerImage = prefs.getString("celebImage", "");
        }

        // An empty stored image string is replaced with the bundled resource URI so Picasso always
        // has something to load.
        if (callerImage.length() == 0){
            // fall back to the bundled default avatar
            callerImage = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        }
        if (callerImage != null) {

            Picasso.with(this).load(callerImage).into(avatarView);
            // When the image string does not contain "/Image-Caller", it is loaded into the avatar
            // again and also into an AvatarTarget built from this activity.
            if (!callerImage.contains("/Image-Caller")){
                Picasso.with(this).load(callerImage).into(avatarView);
                Picasso.with(this).load(callerImage).into(new AvatarTarget(this));
            }
        }


        nameView.setText(callerName);
        // For example, number 555 and country "India" give "555 | india".
        countryView.setText(callerNumber + " | " + prefHelper.getString("country").toLowerCase());

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Captured before any ringing changes the volume, so onStop can put it back even if the
        // call is never answered.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

    }

    /**
     * Generates the palette synchronously on the calling thread, so the work finishes before the
     * method returns.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        Palette p = Palette.from(bitmap).generate();
        return p;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Returning from another screen after answering would otherwise restart the ring over the
        // call audio.
        if (callAnswered) return;
        try {
            if (callSource.equals("Celeb")) {
                ringPath = prefs.getString("ringCeleb", "");

            } else if (callSource.equals("Custom")) {
                ringPath = prefs.getString("ring", "");

            }
            System.out.println("path===" + ringPath);
            // A non-empty ring path plays that file through MediaPlayer; an empty one falls back
            // to the system default ringtone URI.
            if (!ringPath.equals("")) {
                ringFromMedia(ringPath);
            } else {
                System.out.println("path===" + ringPath);
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
                ringtone.play();

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The ring key is read again to tell which kind of ring is playing: the Ringtone is
        // stopped only when no ring file is stored, since otherwise the sound came from
        // mediaPlayer.
        if (callSource.equals("Celeb")){
            stopRingPath = prefs.getString("ringCeleb","");

        }else if (callSource.equals("Custom")){
            stopRingPath = prefs.getString("ring","");
        }
        if (ringtone != null && stopRingPath.equals("")) {
            ringtone.stop();
        }
        if (mediaPlayer != null) {
            try {
                // The player is stopped and released only while it is playing; a finished or
                // already-stopped player is left as it is.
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
        // Puts the music volume back to savedVolume whenever the screen leaves the foreground,
        // including after decline() or endCall() call finish().
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Message 0 starts the stopwatch and the ticking, 2 redraws the elapsed time and reschedules
     * itself, and 1 cancels pending ticks, stops the stopwatch and shows the final time. With 1
     * minute and 5 seconds elapsed the text is "1 : 5", as the two numbers are joined with " : ".
     */
    public final Handler timerHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            final int what = msg.what;
            if (what != 0) {
                if (what != 1) {
                    if (what == 2) {
                        timerView.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                        // Re-posting every 100 ms refreshes the display about ten times a second
                        // until message 1 arrives or onDestroy removes the pending tick.
                        timerHandler.sendEmptyMessageDelayed(2, 100L);
                    }
                } else {
                    timerHandler.removeMessages(2);
                    stopwatch.stop();
                    timerView.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                }
            } else {
                stopwatch.start();
                timerHandler.sendEmptyMessage(2);
            }
        }
    };

    /**
     * Wakes once per second and exits when mainThread dies or the sleep is interrupted, as
     * onDestroy does.
     */
    public final class PollThread extends Thread {
        @Override
        public final void run() {
            try {
                Log.v("NewMyThread", pollThread.getName());
                while (true) {
                    Thread.sleep(1000L);
                    if (!mainThread.isAlive()) {
                        break;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {

                        }
                    });
                }
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Attached only by ringFromMedia, so when the ring file finishes the music volume drops from
     * maximum back to savedVolume.
     */
    public final class VolumeRestoreListener  implements MediaPlayer.OnCompletionListener {
        @Override
        public final void onCompletion(MediaPlayer mediaPlayer) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);

        }
    }

    /**
     * Returns to MainActivity and finishes; any sound still playing is handled by onStop when this
     * screen goes to the background.
     */
    public void endCall(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    public void answer(){
        callAnswered = true;
        answerLayout.setVisibility(View.VISIBLE);
        pulsatorLayout.setVisibility(View.GONE);
        replyButton.setVisibility(View.GONE);
        rejectView.setVisibility(View.GONE);
        // Message 0 starts the stopwatch, which then redraws timerView every 100 ms.
        timerHandler.sendEmptyMessage(0);
        // The same stored ring path that onStart used decides what to stop: no ring file means the
        // system Ringtone is playing, otherwise mediaPlayer is.
        if (callSource.equals("Custom")){
            if (prefs.getString("ring", "").equals("")) {
                if (ringtone != null) ringtone.stop();
            } else {
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                // Restoring the volume here matters because audioPlayer reads savedVolume again
                // right after; without it, the maximum ring volume would be saved and later
                // restored.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }

        }else if (callSource.equals("Celeb")){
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
        // audioPath and the argument come from the same key, so mediaPath and sourcePath in
        // audioPlayer end up holding the same string.
        if (callSource.equals("Custom")){
            audioPlayer(prefs.getString("audio", ""));
            audioPath = prefs.getString("audio", "");
        }else if (callSource.equals("Celeb")){
            audioPlayer(prefs.getString("audioCeleb", ""));
            audioPath = prefs.getString("audioCeleb", "");
        }
        System.out.println("a==="+audioPath);
        // The poll thread exists only after answering; onDestroy interrupts it.
        pollThread = new PollThread();
        pollThread.start();
    }

    public void audioPlayer(String path) {
        //set up MediaPlayer
        mediaPath = path;
        System.out.println("p===" + path);
        mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            // Playback is raised to the highest music-stream level; savedVolume, captured just
            // above, lets it be lowered again later.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

            mediaPlayer.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
            );

            new SongModel();
            if (callSource.equals("Custom")){
                sourcePath =  prefs.getString("audio", "");

            }else if (callSource.equals("Celeb")){
                sourcePath = prefs.getString("audioCeleb", "");

            }
            mediaPlayer.setDataSource("file://" + sourcePath);
            // prepare() blocks until the file is ready. Any failure is printed, and the player
            // is released and dropped.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Does nothing when audioPlayer failed and left mediaPlayer null. Each press records the
     * position, releases the player, flips speakerOn and rebuilds playback on the other stream at
     * that position.
     */
    public void OnClickSpeaker(View view) {
        if (mediaPlayer == null) return;
        if (speakerOn) {
            mediaPlayer.pause();
            int pos = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            speakerOn = false;
            resumePlaybackAt(pos);
        } else {
            mediaPlayer.pause();
            int pos = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            speakerOn = true;
            resumePlaybackAt(pos);
        }
    }

    /**
     * Builds a new player for mediaPath on the stream chosen by speakerOn and seeks to pos before
     * starting. On failure the error is printed and the new player is kept, not released.
     */
    public final void resumePlaybackAt(int pos) {
        mediaPlayer = new MediaPlayer();
        try {
            if (speakerOn) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.setDataSource(mediaPath);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(pos);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same setup as audioPlayer but reads the ring key, and adds VolumeRestoreListener once
     * playback has begun.
     */
    public void ringFromMedia(String path){
        mediaPath = path;
        mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            mediaPlayer.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
            );

            new SongModel();
            if (callSource.equals("Celeb")){
                sourcePath = prefs.getString("ringCeleb","");

            }else if (callSource.equals("Custom")){
                sourcePath = prefs.getString("ring","");
            }
            mediaPlayer.setDataSource("file://" + sourcePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new VolumeRestoreListener());
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Only the system Ringtone is stopped here; a ring played by mediaPlayer is stopped in onStop
     * when finish() takes this screen to the background.
     */
    public void decline(){

        if (callSource.equals("Custom")){
            if (prefs.getString("ring", "").equals("")) {
                if (ringtone != null) {
                    ringtone.stop();
                }
            }

        }else if (callSource.equals("Celeb")) {

            if (prefs.getString("ringCeleb", "").equals("")) {
                if (ringtone != null) {
                    ringtone.stop();
                }
            }

        }
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();

    }

    public void rejectCall(View view) {

        decline();
    }

    /**
     * Left empty so the back button cannot dismiss the call screen; only the reject, end or answer
     * controls leave it.
     */
    @Override
    public void onBackPressed(){
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message, which stops the repeating 100 ms tick from
        // running after the activity is gone.
        timerHandler.removeCallbacksAndMessages(null);
        if (pollThread != null) {
            // Interrupting breaks the poll thread out of its one-second sleep, and the
            // InterruptedException ends its loop.
            pollThread.interrupt();
        }
    }

}
