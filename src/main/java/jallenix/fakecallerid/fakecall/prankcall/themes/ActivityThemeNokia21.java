/*
 * Shows a staged incoming-call screen with a pulsing animation for a caller of type "Custom" or
 * "Celeb", taken from the "isFrom" intent extra, with contact details and ring and audio paths
 * read from the "file" preferences under keys chosen by that type. onCreate fills the views and
 * starts the pulsator, and onStart rings with either the device default ringtone or a chosen file.
 * answer stops the ring, hides the reply button and the pulsing area, shows the answered layout
 * and plays the chosen audio file. mediaPlayer, mediaPath and savedVolume are shared across
 * methods: the music level is saved before each player raises it to maximum and is written back on
 * answer, on completion of the ring file, or in onStop. Declining or ending the call opens
 * MainActivity and finishes.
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
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.palette.graphics.Palette;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import jallenix.fakecallerid.fakecall.prankcall.MainActivity;
import jallenix.fakecallerid.fakecall.prankcall.R;
import jallenix.fakecallerid.fakecall.prankcall.SharedPrefHelper;
import jallenix.fakecallerid.fakecall.prankcall.model.SongModel;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import unnamed.ImageTargetNokia;

/**
 * State lives in public fields of the activity, which the nested listener and thread classes reach
 * through the outer instance.
 */
public class ActivityThemeNokia21 extends AppCompatActivity {
    public AudioManager audioManager;

    public String audioPath;
    public String audioSourcePath;
    public String callType;
    public String contactImage;
    public String contactNameText;
    public String contactNumber;
    public MediaPlayer mediaPlayer;
    public String mediaPath;
    public String ringPath;
    /**
     * Music level to restore. It is set in onCreate and replaced each time audioPlayer or
     * ringFromMedia runs.
     */
    public int savedVolume;

    public SharedPrefHelper prefHelper;
    public SharedPreferences prefs;
    public Thread mainThread;
    public Ringtone ringtone;
    public String stopRingPath;
    /**
     * Selects the voice-call stream in resumePlaybackAt when true and the music stream when false.
     */
    public Boolean speakerOn = false;
    /**
     * Set by answer. onStart checks it so that the ring does not restart after the call is
     * answered.
     */
    public boolean callAnswered;

    public CircleImageView avatarView;
    public TextView nameView;
    public TextView phoneView;
    public TextView replyView;
    public ConstraintLayout answerLayout;
    public RelativeLayout rootLayout;



    /**
     * Toggles the stream for the call audio. With no player, for example before answering or after
     * a failed start, it does nothing. Otherwise it records the position, releases the player and
     * lets resumePlaybackAt carry on from there.
     */
    public void OnClickSpeaker(View view){
        if (mediaPlayer == null) return;
        if (speakerOn){
            mediaPlayer.pause();
            // The position must be read before stop and release. For example, 8,000 ms at the tap
            // makes the new player seek to 8,000.
            int pausePoint = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            speakerOn = false;
            resumePlaybackAt(pausePoint);
        }else {
            mediaPlayer.pause();
            int pausePoint = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            // speakerOn is flipped before this call, and resumePlaybackAt reads it, so the new
            // player is set up from the state after the tap.
            speakerOn = true;
            resumePlaybackAt(pausePoint);
        }
    }

    /**
     * The ring is stopped before audioPlayer runs, so the ring player is released before the field
     * is overwritten with the call-audio player.
     */
    public void answer(){
        callAnswered = true;
        answerLayout.setVisibility(View.VISIBLE);
        replyView.setVisibility(View.GONE);
        rootLayout.setVisibility(View.GONE);

        if (callType.equals("Custom")) {
            // An empty ring preference means the default ringtone is playing; otherwise it is the
            // file player from ringFromMedia.
            if (prefs.getString("ring", "").equals("")){
                if (ringtone != null) ringtone.stop();
            }else {
                audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                // Writing the saved level back first keeps audioPlayer from recording the raised
                // maximum as the level to restore.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        }else if (callType.equals("Celeb")){
            if (prefs.getString("ringCeleb", "").equals("")){
                if (ringtone != null) ringtone.stop();
            }else {
                audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        }

        // audioPath ends up holding the same preference value that audioPlayer plays.
        if ((this.callType).equals("Custom")) {
            audioPlayer(this.prefs.getString("audio", ""));
            audioPath = this.prefs.getString("audio", "");
        } else if ((this.callType).equals("Celeb")) {
            audioPlayer(this.prefs.getString("audioCeleb", ""));
            audioPath = this.prefs.getString("audioCeleb", "");
        }

        System.out.println("a==="+audioPath);

        // UpdateThread runs until mainThread dies or onDestroy interrupts it.
        timerThread = new UpdateThread();
        timerThread.start();
    }
    public void audioPlayer(String path) {
        //set up MediaPlayer
        this.mediaPath = path;
        System.out.println("p===" + path);
        mediaPlayer = new MediaPlayer();

        try {

            audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            // The level is saved before being raised to the maximum for the music stream.
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            );

            new SongModel();
            if (this.callType.equals("Custom")) {
                audioSourcePath = prefs.getString("audio", "");
            } else if (this.callType.equals("Celeb")) {
                audioSourcePath = prefs.getString("audioCeleb", "");
            }
            mediaPlayer.setDataSource("file://" + audioSourcePath);
            // prepare blocks the calling thread until the file is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public final void resumePlaybackAt(int pausePoint) {
        this.mediaPlayer = new MediaPlayer();
        try {
            if (speakerOn) {
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            this.mediaPlayer.setDataSource(this.mediaPath);
            this.mediaPlayer.prepare();
            this.mediaPlayer.seekTo(pausePoint);
            this.mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops only the default ringtone. A file ring is stopped by onStop when the finished activity
     * leaves the screen.
     */
    public void decline(){
        if (callType.equals("Custom")) {
            if (prefs.getString("ring", "").equals("")){
                if (ringtone != null) {
                    ringtone.stop();
                }
            }
        }else if (callType.equals("Celeb")){
            if (prefs.getString("ringCeleb", "").equals("")){
                if (ringtone != null) {
                    ringtone.stop();
                }
            }
        }

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
    /**
     * Ends the call by going back to MainActivity. Stopping audio and restoring the volume are
     * left to onStop.
     */
    public void endCall(View v){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_nokia_21);

        // Several views found here are held only in local variables; they are looked up but not
        // otherwise used in this method.
        ConstraintLayout container = findViewById(R.id.container); //layout main
        TextView txtCallForm = findViewById(R.id.txtCallForm); //mobile+
        RelativeLayout layoutAvatar = findViewById(R.id.layoutAvatar);
        avatarView = findViewById(R.id.imgAvatar);
        TextView txtAvatar = findViewById(R.id.txtAvatar); // A latter if now image
        nameView = findViewById(R.id.txtNameOrPhone);
        phoneView = findViewById(R.id.txtPhone);
        Chronometer chronometer = findViewById(R.id.chronometer); //calling point
        replyView = findViewById(R.id.btnReply);
        answerLayout = findViewById(R.id.layoutAnswer);
        ImageView btnEndCall = findViewById(R.id.btnEndCall); //end call
        LinearLayout layoutButton = findViewById(R.id.layoutButton); //button layout
        LinearLayout layoutSpeaker = findViewById(R.id.layoutSpeaker);
        ImageView imgSpeaker = findViewById(R.id.imgSpeaker);
        rootLayout = findViewById(R.id.rl);    //parent pulser

        PulsatorLayout pulsatorLayout = findViewById(R.id.pulsator);
        // The pulse animation starts as soon as the screen is built. answer later hides its parent
        // layout, rootLayout.
        pulsatorLayout.start();
        ImageView btnIncoming = findViewById(R.id.btnIncoming);
        ImageView btnMessage = findViewById(R.id.btnMessage);
        ImageView btnDecline = findViewById(R.id.btnDecline);

        // equals is called on callType later with no null check, so the "isFrom" extra is
        // required.
        this.callType = getIntent().getStringExtra("isFrom");
        System.out.println("isFromAsus===" + this.callType);
        this.prefs = getSharedPreferences("file", Context.MODE_PRIVATE);
        getSharedPreferences("prank_pref", Context.MODE_PRIVATE);
        prefHelper = new SharedPrefHelper(this);

        // UpdateThread watches this thread and stops once it is no longer alive.
        this.mainThread = Thread.currentThread();
        this.mainThread.setName("Main Thread");

        if (this.callType.equals("Custom")) {
            this.contactNameText = prefs.getString("name", "");
            this.contactNumber = prefs.getString("number", "");
            this.contactImage = prefs.getString("image", "");
        } else if (this.callType.equals("Celeb")) {
            this.contactNameText = prefs.getString("celebName", "");
            this.contactNumber = prefs.getString("celebNumber", "");
            this.contactImage = prefs.getString("celebImage", "");
        }

        // With no image preference, a bundled resource URI is used instead.
        if (this.contactImage.length() == 0) {
            this.contactImage = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        }

        if (this.contactImage != null) {
            // The image is always loaded into the avatar. Paths without "/Image-Caller" are loaded
            // into it a second time and also into an ImageTargetNokia built with this activity.
            Picasso.with(this).load(this.contactImage).into(avatarView);
            if (!this.contactImage.contains("/Image-Caller")) {
                Picasso.with(this).load(this.contactImage).into(avatarView);
                Picasso.with(this).load(this.contactImage).into(new ImageTargetNokia(this));
            }
        }
        nameView.setText(contactNameText);
        phoneView.setText(contactNumber + " | " + prefHelper.getString("country").toLowerCase());
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Default level restored by onStop if neither player saved one.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skips ringing when the activity restarts after the call was answered.
        if (callAnswered) return;
        try {                    //set ringtone path and selected ringtone
            if (callType.equals("Celeb")) {
                ringPath = prefs.getString("ringCeleb", "");
            }else if (callType.equals("Custom")) {
                ringPath = prefs.getString("ring", "");
            }

            System.out.println("path===" + ringPath);

            // An empty ring preference selects the device default ringtone; otherwise the chosen
            // file plays through ringFromMedia. This runs each time the activity starts, until the
            // call is answered.
            if (ringPath.equals("")) {
                System.out.println("path===" + ringPath);
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
                ringtone.play();
            }else {
                ringFromMedia(ringPath);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Click handler that receives the tapped View and answers.
     */
    public void reciveCall(View view) {
        answer();
    }

    @Override
    public void onBackPressed() { }

    @Override
    public void onStop() {
        super.onStop();

        if (callType.equals("Celeb")) {   //set ring stoppath
            stopRingPath = prefs.getString("ringCeleb", "");
        }else if (callType.equals("Custom")) {
            stopRingPath = prefs.getString("ring", "");
        }

        // Only a ringtone started for an empty ring preference is stopped here.
        if (ringtone != null  &&  stopRingPath.equals("")) {
            ringtone.stop();
        }

        if (this.mediaPlayer != null) {
            try {
                // The player is stopped and released only while it is playing. The
                // IllegalStateException catch covers player states in which isPlaying throws, so
                // the volume restore below still runs.
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.stop();
                    this.mediaPlayer.release();
                    this.mediaPlayer = null;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Puts music volume back to the level saved by audioPlayer or ringFromMedia. If neither
        // ran, savedVolume is the level found in onCreate.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
    }

    public void rejectCall(View view) {
        decline();
    }

    /**
     * Mirrors audioPlayer but reads the ring keys, and attaches a listener that writes the saved
     * level back when the ring file plays to its end.
     */
    public void ringFromMedia(String path) {
        //set up MediaPlayer
        this.mediaPath = path;
        this.mediaPlayer = new MediaPlayer();

        try {

            audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            // The music level is saved and later restored into the music stream. For example, a
            // music level of 4 with a music maximum of 15 sets music to 15 now and to 4 when the
            // file completes or the activity stops.
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            );

            new SongModel();
            if (this.callType.equals("Celeb")){
                this.audioSourcePath = this.prefs.getString("ringCeleb", "");
            }else if (this.callType.equals("Custom")){
                this.audioSourcePath = this.prefs.getString("ring", "");
            }
            mediaPlayer.setDataSource("file://" + audioSourcePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new RestoreVolumeListener());

        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Extracts a Palette from the bitmap synchronously on the calling thread.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        return Palette.from(bitmap).generate();
    }

    /**
     * Uses savedVolume as it stands when playback completes, so a later save by audioPlayer
     * changes the level applied.
     */
    public final class RestoreVolumeListener implements MediaPlayer.OnCompletionListener {
        RestoreVolumeListener() {
        }

        @Override
        public final void onCompletion(MediaPlayer player) {
            ActivityThemeNokia21.this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, ActivityThemeNokia21.this.savedVolume, 0);
        }

    }

    /**
     * Assigned by answer; onDestroy interrupts it.
     */
    public UpdateThread timerThread;
    /**
     * Wakes once a second and exits when mainThread has died or the thread is interrupted, which
     * onDestroy does. Each pass posts an empty runnable to the UI thread.
     */
    public final class UpdateThread extends Thread {

        public final class EmptyRunnable implements Runnable {
            EmptyRunnable() {
            }

            @Override
            public final void run() {
            }
        }

        UpdateThread() {
        }

        @Override
        public final void run() {
            try {
                // Logs the thread's name once before the loop starts.
                Log.v("NewMyThread", ActivityThemeNokia21.this.timerThread.getName());
                while (true) {
                    Thread.sleep(1000);
                    // After each one-second sleep, the thread exits if the recorded main thread
                    // has died.
                    if (!ActivityThemeNokia21.this.mainThread.isAlive()) {
                        return;
                    }
                    ActivityThemeNokia21.this.runOnUiThread(new EmptyRunnable());
                }
            } catch (InterruptedException ignored) {
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timerThread != null) {
            timerThread.interrupt();
        }
    }
}
