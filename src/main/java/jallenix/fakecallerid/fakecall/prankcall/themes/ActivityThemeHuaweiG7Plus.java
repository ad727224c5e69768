/*
 * Shows a fake incoming-call screen for a caller picked by the "isFrom" extra ("Custom" or
 * "Celeb"), whose name, number, picture and sound paths come from the "file" preferences. onStart
 * rings with either the default system ringtone or a stored file played through MediaPlayer at
 * full music volume. answer swaps the layouts, stops the ring, starts the call timer through
 * StopwatchHandler, plays a stored clip and starts a watcher thread. The shared mediaPlayer field
 * is replaced by each playback method, and savedVolume carries the user's music level so it can be
 * written back after playback.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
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
import jallenix.fakecallerid.fakecall.prankcall.Stopwatch;
import jallenix.fakecallerid.fakecall.prankcall.model.SongModel;

import unnamed.AvatarTarget;

public class ActivityThemeHuaweiG7Plus extends AppCompatActivity {
    public CircleImageView avatarView;
    public Chronometer chronometer;
    public ConstraintLayout answerLayout;
    public LinearLayout incomingLayout;
    public TextView countryText;
    public TextView nameOrPhoneText;
    public String audioPath;
    public AudioManager audioManager;
    /**
     * Boxed flag read by playFromPosition: false plays on the music stream, true on the voice-call
     * stream.
     */
    public Boolean speakerOn = false;
    /**
     * Set by answer and checked in onStart, so coming back to the screen after answering does not
     * start ringing again.
     */
    public boolean callAnswered;
    public Thread mainThread;
    public Ringtone ringtone;
    public String ringPath;

    public int savedVolume;
    public String callerName;
    public String callerNumber;
    /**
     * Either "Custom" or "Celeb"; each method branches on it to choose which preference keys to
     * read.
     */
    public String callSource;
    public String callerImage;
    public String playbackPath;
    public SharedPrefHelper prefHelper;


    public SharedPreferences prefs;
    /**
     * Last path given to ringFromMedia or audioPlayer; playFromPosition reopens this exact string.
     */
    public String mediaPath;
    /**
     * Holds the ring player, then the answered-call clip, then each player rebuilt by the speaker
     * toggle; set to null when setup fails or onStop releases it.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Does nothing when no player exists, for example after a failed setup nulled it. Each branch
     * reads the position before stop and release, because a released player can no longer report
     * it.
     */
    public void OnClickSpeaker(View view) {
        if (mediaPlayer == null) return;
        int speakerPosition;
        int speakerOffPosition;
        // speakerOn is flipped before playFromPosition, which picks the stream from it, so the
        // restarted audio uses the new state.
        if (speakerOn) {
            mediaPlayer.pause();
            speakerOffPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            speakerOn = false;
            playFromPosition(speakerOffPosition);
            return;
        }
        mediaPlayer.pause();
        speakerPosition = mediaPlayer.getCurrentPosition();
        mediaPlayer.stop();
        mediaPlayer.release();
        speakerOn = true;
        playFromPosition(speakerPosition);

    }

    // Wakes up once a second until the main thread has died or onDestroy interrupts it.
    public final class MainThreadWatcher extends Thread {

        @Override
        public final void run() {

            try {
                Log.v("NewMyThread", mainThreadWatcher.getName());
                while (true) {
                    sleep(1000);
                    // mainThread is the UI thread captured in onCreate, so the loop normally runs
                    // until it is interrupted.
                    if (!mainThread.isAlive()) {
                        break;
                    }
                    // Posts a no-op to the UI thread once per second.
                    runOnUiThread(new EmptyRunnable());


                }
            } catch (InterruptedException e) {

            }
        }


        /**
         * Has an empty body.
         */
        public final class EmptyRunnable implements Runnable {

            @Override
            public final void run() {

            }
        }


    }

    /**
     * A new watcher is made on each answer; onDestroy interrupts it only if answer has run.
     */
    public MainThreadWatcher mainThreadWatcher;

    /**
     * No super call, so the back key does nothing and the screen is left through the decline or
     * end-call buttons.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_huawei_g7_plus);
        TextView connect = findViewById(R.id.txtConnect);
        RelativeLayout avatarLayout = findViewById(R.id.layoutAvatar);
        Button roundLayout = findViewById(R.id.imgRound);
        avatarView = findViewById(R.id.imgAvatar);
        nameOrPhoneText = findViewById(R.id.txtNameOrPhone);
        countryText = findViewById(R.id.txtCountry);
        chronometer = findViewById(R.id.chronometer);
        incomingLayout = findViewById(R.id.layoutIncoming);
        ImageView btnDecline = findViewById(R.id.btnDecline);
        ImageView btnAnswer = findViewById(R.id.btnAnswer);
        answerLayout = findViewById(R.id.layoutAnswer);
        LinearLayout linearLayout = findViewById(R.id.layoutButton);
        ImageButton btnEndCall = findViewById(R.id.btnEndCall);
        ImageView imgSpeaker = findViewById(R.id.imgSpeaker);
        ImageView imgKeyboard = findViewById(R.id.btnKeyBoard);
        Intent caller =  getIntent();
        // Value of the "isFrom" extra; the equals calls below are made on it directly.
        callSource = caller.getStringExtra("isFrom");
        System.out.println("isFromAsus===" + callSource);
        prefs = getSharedPreferences("file",MODE_PRIVATE);
        getSharedPreferences("prank_pref", MODE_PRIVATE);
        prefHelper =  new SharedPrefHelper(this);
        // onCreate runs on the UI thread, so this is the thread that MainThreadWatcher polls.
        mainThread = Thread.currentThread();
        mainThread.setName("Main Thread");
        if (callSource.equals("Custom"))
        {
            callerName = prefs.getString("name","");
            callerNumber = prefs.getString("number","");
            callerImage = prefs.getString("image","");
        }
        else if (callSource.equals("Celeb")){
            callerName = prefs.getString("celebName","");
            callerNumber = prefs.getString("celebNumber","");
            callerImage = prefs.getString("celebImage","");
        }
        // An empty stored image falls back to a resource URI inside the app package.
        if (callerImage.length()==0)
            callerImage = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        String picturePath = callerImage;
        if (picturePath != null) {
            // Drawable.createFromPath returns null when the file cannot be decoded, which leaves
            // the view without a background.
            avatarView.setBackground(Drawable.createFromPath(picturePath));
            // Paths containing "/Image-Caller" use only the background drawable; any other path is
            // loaded by Picasso into the view and also into an AvatarTarget.
            if (!callerImage.contains("/Image-Caller")){

                Picasso.with(this).load(callerImage).into(avatarView);
                Picasso.with(this).load(callerImage).into(new AvatarTarget(this));
            }
        }
        nameOrPhoneText.setText(callerName);
        // For example, number "12345" with stored country "Spain" shows "12345 | spain".
        countryText.setText(callerNumber + " | " + prefHelper.getString("country").toLowerCase());
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Baseline music level that onStop writes back when no playback has replaced it.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }
    /**
     * Builds the palette on the calling thread, so a large bitmap blocks it until generation ends.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        Palette p = Palette.from(bitmap).generate();
        return p;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // After answering, a restart skips ringing.
        if (callAnswered) return;
        try {
            if (callSource.equals("Celeb")){
                ringPath = prefs.getString("ringCeleb","");
            }
            else if (callSource.equals("Custom")){
                ringPath = prefs.getString("ring","");
            }
            System.out.println("path===" + ringPath);
            // An empty stored path selects the system default ringtone; any other path goes to
            // ringFromMedia.
            if (ringPath.equals(""))
            {
                System.out.println("path===" + ringPath);
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);

                ringtone.play();
            }
            else
            {
                ringFromMedia(ringPath);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-read in onStop to tell whether the system ringtone or the media player did the ringing.
     */
    public String stopRingPath;

    // 0 starts the call timer, 2 refreshes its text, 1 stops it.
    public final class  StopwatchHandler extends Handler {

        /**
         * Message 2 re-posts itself every 100 ms until message 1 or onDestroy removes the pending
         * ones.
         */
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            // Made visible on every message, including the first start message.
            chronometer.setVisibility(View.VISIBLE);
            switch (message.what) {
                case 0:
                    stopwatch.start();
                    timerHandler.sendEmptyMessage(2);
                    return;
                case 2:
                    // The two stopwatch values are appended as returned; values 1 and 5 show "1 :
                    // 5".
                    chronometer.setText(new StringBuilder().append(stopwatch.getElapsedTimeMin()).append(" : ").append(stopwatch.getElapsedTimeSecs()).toString());
                    timerHandler.sendEmptyMessageDelayed(2, 100);
                    return;
                case 1 :
                    // Pending refreshes are removed before stopping, so no queued message
                    // overwrites the final time.
                    timerHandler.removeMessages(2);
                    stopwatch.stop();
                    chronometer.setText(new StringBuilder().append(stopwatch.getElapsedTimeMin()).append(" : ").append(stopwatch.getElapsedTimeSecs()).toString());
                    return;
                default:
            }
        }

    }
    /**
     * Created while the activity is constructed, so it runs on the UI thread's looper and may
     * update the chronometer.
     */
    public final StopwatchHandler timerHandler = new StopwatchHandler();
    public final Stopwatch stopwatch = new Stopwatch();
    @Override
    public void onStop() {
        super.onStop();
        if (callSource.equals("Celeb")){
            stopRingPath = prefs.getString("ringCeleb","");
        }
        else if (callSource.equals("Custom")){
            stopRingPath = prefs.getString("ring","");
        }
        // The ringtone is stopped only when the ring path is empty, meaning the system ringtone
        // was the one playing.
        if (ringtone != null && stopRingPath.equals("")) {
            ringtone.stop();
        }
        if (mediaPlayer != null) {
            try {
                // Only a player that is still playing is released here; a finished or paused one
                // is left as it is.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // savedVolume holds the music level found in onCreate until ringFromMedia or audioPlayer
        // stores one.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                savedVolume,
                0);
    }

    public void answer()
    {
        callAnswered = true;
        answerLayout.setVisibility(View.VISIBLE);
        incomingLayout.setVisibility(View.GONE);
        // Message 0 starts the stopwatch and begins the refresh loop.
        timerHandler.sendEmptyMessage(0);
        if (callSource.equals("Custom")) {
            // Same test as onStart, so it stops whichever ring source onStart chose.
            if (prefs.getString("ring","").equals("")){
                if (ringtone != null) ringtone.stop();
            }
            else {
                // Writes back the user's level before audioPlayer reads it. With music at 4 of 15:
                // ringing raises it to 15, this sets 4, audioPlayer saves 4 and raises to 15, and
                // onStop sets 4 again.
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        savedVolume,
                        0);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }

        } else if (callSource.equals("Celeb")){
            if (prefs.getString("ringCeleb","").equals("")){
                if (ringtone != null) ringtone.stop();
            }
            else {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        savedVolume,
                        0);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        }

        if (callSource.equals("Custom")) {
            // audioPlayer reads its data path from preferences by itself; the argument only
            // becomes mediaPath.
            audioPlayer(prefs.getString("audio",""));
            audioPath = prefs.getString("audio","");
        } else if (callSource.equals("Celeb")){
            audioPlayer(prefs.getString("audioCeleb",""));
            audioPath = prefs.getString("audioCeleb","");
        }


        System.out.println("a===" + audioPath);
        // Started only after the clip has begun; onDestroy interrupts it.
        mainThreadWatcher  = new  MainThreadWatcher();
        mainThreadWatcher.start();
    }
    /**
     * Stops only the system ringtone; a media-player ring is stopped by onStop once finish takes
     * the activity off screen.
     */
    public void decline()
    {
        if (callSource.equals("Custom")) {
            if (prefs.getString("ring","").equals("")){
                if (ringtone != null)
                    ringtone.stop();
            }
        } else if (callSource.equals("Celeb")){
            if (prefs.getString("ringCeleb","").equals("")) {
                if (ringtone != null)
                    ringtone.stop();
            }

        }

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public void ringFromMedia(String uri) {
        mediaPath = uri;
        mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The music-stream level is saved and later written back to the music stream. For
            // example, music at 4 of 15 is raised to 15 now and set back to 4 on completion,
            // answer or stop.
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxMusic = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    maxMusic,
                    0);
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
            new SongModel();
            if (callSource.equals("Celeb")){
                playbackPath = prefs.getString("ringCeleb","");
            }
            else if (callSource.equals("Custom")){
                playbackPath = prefs.getString("ring","");
            }
            mediaPlayer.setDataSource("file://" + playbackPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The completion listener writes savedVolume back when a ring file plays to its end.
            mediaPlayer.setOnCompletionListener(new VolumeRestoreListener());
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    /**
     * Plays the answered-call clip at full music volume. It uses the same steps as ringFromMedia
     * but sets no completion listener, so the level comes back only in onStop.
     */
    public void audioPlayer(String uri){
        mediaPath = uri;
        System.out.println("p===" + uri);
        mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                    0);
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
            // The created SongModel is not kept.
            new SongModel();
            if (callSource.equals("Custom"))
            {
                playbackPath = prefs.getString("audio","");
            }
            else if (callSource.equals("Celeb")){
                playbackPath = prefs.getString("audioCeleb","");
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
    // Restarts playback at the given position on the voice-call or music stream.
    public final void playFromPosition(int position) {

        // The previous player has already been released by OnClickSpeaker.
        mediaPlayer = new MediaPlayer();
        try {
            if (speakerOn) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.setDataSource(mediaPath);
            mediaPlayer.prepare();
            // Seeking must follow prepare, and start then resumes from the old position.
            mediaPlayer.seekTo(position);
            mediaPlayer.start();
        } catch (Exception e) {
            // On failure the new player stays assigned but is not started.
            e.printStackTrace();
        }
    }
    /**
     * Returns to MainActivity; any playing clip is stopped and the music level restored in onStop.
     */
    public void endCall(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public void reciveCall(View view) {
        answer();
    }

    public void rejectCall(View view) {
        decline();
    }
    /**
     * Attached only in ringFromMedia, so only a ring file that plays to its end triggers it.
     */
    public final class VolumeRestoreListener implements MediaPlayer.OnCompletionListener {

        @Override
        public final void onCompletion(MediaPlayer player) {
            audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    savedVolume,
                    0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued refreshes, including the delayed message 2, so the handler stops touching
        // the chronometer after destroy.
        timerHandler.removeCallbacksAndMessages(null);
        if (mainThreadWatcher != null) {
            // The interrupt wakes the watcher from sleep, and its catch ends the thread.
            mainThreadWatcher.interrupt();
        }
    }
}
