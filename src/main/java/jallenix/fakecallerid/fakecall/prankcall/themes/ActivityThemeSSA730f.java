/*
 * Shows a simulated incoming call screen for a "Custom" or "Celeb" caller, picked by the "isFrom"
 * intent extra. onCreate reads the caller's name, number and image from the "file" preferences
 * under keys chosen by that type and starts two pulsing animations. onStart then rings with either
 * the default system ringtone or a stored file played at maximum music volume. Answering stops the
 * ring, restores the saved music level, starts a stopwatch display driven by a Handler and plays
 * the stored audio file; declining or ending opens MainActivity and finishes. callType, prefs,
 * mediaPlayer, sourcePath and savedVolume carry state between these steps, so every later method
 * depends on what onCreate stored.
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

import unnamed.ImageLoadTarget;

public class ActivityThemeSSA730f extends AppCompatActivity {

    /**
     * Starts false and is flipped by OnClickSpeaker; playFromPosition reads it to choose the
     * voice-call stream when true and the music stream when false.
     */
    public Boolean speakerOn = false;

    /**
     * Music-stream level to put back. audioPlayer and ringFromMedia overwrite it just before
     * raising the stream to maximum, and answer, onStop and RestoreVolumeListener write it back.
     */
    public int savedVolume;
    /**
     * Set in onCreate to the thread that ran it; TimerThread returns once this thread is no longer
     * alive.
     */
    public Thread mainThread;
    public String callerName,callerImage,callerNumber;
    public TimerThread timerThread;
    public CircleImageView avatarView;
    public SharedPrefHelper prefHelper;
    public Ringtone ringtone;
    public AudioManager audioManager;
    public MediaPlayer mediaPlayer;
    public SharedPreferences prefs;
    /**
     * An empty stored ring value means the default system ringtone; any other value is treated as
     * a file path for a MediaPlayer.
     */
    public String ringPath,stopRingPath,mediaPath;
    public String callType;
    public String currentAudioPath;
    public String sourcePath;
    public TextView nameView,phoneView,timeView,rejectMessageView;
    public ImageView answerButton,rejectButton;
    public LinearLayout answerLayout;
    public PulsatorLayout primaryPulsator,secondaryPulsator;
    public View centerView;
    /**
     * Set by answer and never cleared here, so onStart does not start the ring again after the
     * call is answered.
     */
    public boolean callAnswered;
    @Override
    public void onBackPressed() {
    }
    public final Stopwatch callTimer = new Stopwatch();
    /**
     * Message codes: 0 starts the stopwatch and begins the refresh loop, 1 cancels the loop, stops
     * the stopwatch and shows the final time, and 2 shows the current time and reposts itself.
     */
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
                    timerHandler.removeMessages(2);

                    callTimer.stop();
                    timeView.setText(callTimer.getElapsedTimeMin() + " : " + callTimer.getElapsedTimeSecs());
                    break;
                // With the 100 ms repost the display refreshes about ten times a second until
                // message 1 arrives or onDestroy clears the queue.
                case 2:
                    timeView.setText(callTimer.getElapsedTimeMin() + " : " + callTimer.getElapsedTimeSecs());

                    // 重新发送消息，达到循环的目的
                    timerHandler.sendEmptyMessageDelayed(2, 100);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Both branches rebuild the player identically. playFromPosition reads speakerOn after it is
     * flipped, so the stream chosen follows the state selected by the tap.
     */
    public void OnClickSpeaker(View v) {
        // With no player there is nothing to reroute, so the tap is ignored and speakerOn keeps
        // its value.
        if (mediaPlayer == null) return;

        if(speakerOn) {
            mediaPlayer.pause();
            // The position is read before stop and release, because a released player can no
            // longer report it. For example, a tap at 12.3 s restarts the new player at 12300 ms.
            int position = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            speakerOn = false;
            playFromPosition(position);
        }else {
            mediaPlayer.pause();
            int position = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            speakerOn = true;
            playFromPosition(position);
        }
    }
    /**
     * Order matters here. The ring player is stopped and the music level restored before
     * audioPlayer runs, because audioPlayer replaces mediaPlayer and saves the current level as
     * savedVolume. If the ring were still at maximum, that maximum would become the level later
     * restored.
     */
    public void answer() {
        callAnswered = true;
        answerLayout.setVisibility(View.VISIBLE);
        answerButton.setVisibility(View.GONE);
        rejectButton.setVisibility(View.GONE);
        rejectMessageView.setVisibility(View.GONE);
        timerHandler.sendEmptyMessage(0);
        primaryPulsator.stop();
        secondaryPulsator.stop();
        // A callType other than "Custom" or "Celeb" skips both ring handling and audio playback.
        if(callType.equals("Custom")) {
            String rng = prefs.getString("ring", "");
            if(rng.equals("")){
                if (ringtone != null) ringtone.stop();
            }else {
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        }
        else if(callType.equals("Celeb")){
            String rng = prefs.getString("ringCeleb", "");
            if(rng.equals("")){
                if (ringtone != null) ringtone.stop();
            }else {
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        }

        if(callType.equals("Custom")) {
            audioPlayer(prefs.getString("audio", ""));
            // Stored only for the log line below.
            currentAudioPath = prefs.getString("audio", "");
        }

        else if(callType.equals("Celeb")) {
            audioPlayer(prefs.getString("audioCeleb", ""));
            currentAudioPath = prefs.getString("audioCeleb", "");
        }

        System.out.println("a==="+currentAudioPath);
        // Started only after the call is answered; the thread ends when onDestroy interrupts it.
        timerThread=new TimerThread();
        timerThread.start();
    }

    public void audioPlayer(String path ){
        sourcePath = path;

        System.out.println("p===" + path);
        mediaPlayer = new MediaPlayer();
        try{
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // The current level is saved first so that answer and onStop can return the music
            // stream to it after it is forced to maximum.
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            mediaPlayer.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
            );

            SongModel s = new SongModel();
            if(callType.equals("Custom")) {
                mediaPath = prefs.getString("audio", "");
            }
            else if(callType.equals("Celeb")){
                mediaPath = prefs.getString("audioCeleb", "");
            }

            mediaPlayer.setDataSource("file://"+mediaPath );
            mediaPlayer.prepare();
            mediaPlayer.start();

        }
        catch (Exception e){
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Builds a new player on the stream selected by speakerOn, loads sourcePath, and resumes at
     * the given millisecond offset.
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
            // Seeking needs a prepared player, so it comes after prepare and before start.
            mediaPlayer.seekTo(position);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The View argument lets this act as a click handler; it is ignored.
     */
    public void reciveCall(View v) {
        answer();
    }

    /**
     * Only the system ringtone is stopped here, and only when the ring key for this type is empty.
     * A file ring keeps playing until onStop, which runs as the finished activity leaves, stops a
     * playing player.
     */
    public void decline() {
        if(callType.equals("Custom")) {
            String rng = prefs.getString("ring", "");
            if (rng.equals("")) {
                if(ringtone!=null) {
                    ringtone.stop();
                }
            }
        }
        else if(callType.equals("Celeb")){
            String rng = prefs.getString("ringCeleb", "");
            if (rng.equals("")) {
                if(ringtone!=null) {
                    ringtone.stop();
                }
            }
        }
        startActivity(new Intent(ActivityThemeSSA730f.this,MainActivity.class));
        finish();

    }



    public void rejectCall(View v) {
        decline();
    }

    /**
     * Audio is not stopped here. onStop stops a playing player and restores the music level, and
     * onDestroy clears the timer messages.
     */
    public void endCall(View v) {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_ss_a730f);
        RelativeLayout layoutBackground;
        LinearLayout layoutIncoming;
        RelativeLayout layoutTop;
        TextView txtIncoming;
        Chronometer chronometer;
        LinearLayout layoutInfoCaller;

        TextView typePhone;
        RelativeLayout layoutBottom;
        ImageView animAnswer;
        ImageView txtReject;
        LinearLayout layoutVolume;
        ImageView imgSpeaker;
        ImageView btnEndCall;
        RelativeLayout rl;
        layoutBackground = findViewById(R.id.layout_background);
        layoutIncoming = findViewById(R.id.layout_incoming);
        centerView = findViewById(R.id.view_center);
        layoutTop = findViewById(R.id.layout_top);
        txtIncoming = findViewById(R.id.tv_incoming);
        chronometer = findViewById(R.id.chronometer);
        layoutInfoCaller = findViewById(R.id.layout_info_caller);
        avatarView = findViewById(R.id.imgAvatar);
        nameView = findViewById(R.id.txtNameOrPhone);
        typePhone = findViewById(R.id.tv_type_phone);
        phoneView = findViewById(R.id.txtPhone);
        layoutBottom = findViewById(R.id.layout_bottom);
        timeView = findViewById(R.id.txtTime);
        answerButton = findViewById(R.id.iv_answer);
        animAnswer = findViewById(R.id.iv_anim_answer);
        rejectButton = findViewById(R.id.iv_reject);
        txtReject = findViewById(R.id.iv_anim_end);
        rejectMessageView = findViewById(R.id.tv_reject_with_msg);
        answerLayout = findViewById(R.id.layout_answer_call);
        layoutVolume = findViewById(R.id.layout_volume);
        imgSpeaker = findViewById(R.id.imgSpeaker);
        btnEndCall = findViewById(R.id.btnEndCall);

        rl =  findViewById(R.id.rl);
        primaryPulsator=findViewById(R.id.pulsator);
        secondaryPulsator=findViewById(R.id.pulsator2);
        // Every later method compares this value with "Custom" and "Celeb" to choose its
        // preference keys.
        callType=getIntent().getStringExtra("isFrom");
        System.out.println("isFromAsus===" + callType);
        prefs = getSharedPreferences("file", Context.MODE_PRIVATE);
        SharedPreferences pref = getSharedPreferences("prank_pref", Context.MODE_PRIVATE);
        prefHelper = new SharedPrefHelper(this);
        // Recorded so that TimerThread can tell when this thread has ended.
        mainThread=Thread.currentThread();
        mainThread.setName("Main Thread");
        if(callType.equals("Custom")){
            callerName=prefs.getString("name","");
            callerNumber=prefs.getString("number","");
            callerImage=prefs.getString("image","");
        }
        else if(callType.equals("Celeb")){
            callerName=prefs.getString("celebName","");
            callerNumber=prefs.getString("celebNumber","");
            callerImage=prefs.getString("celebImage","");
        }


        // An empty or unset image path falls back to a bundled resource URI.
        if(TextUtils.isEmpty(callerImage)){
            callerImage="android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        }
        // After the fallback above callerImage is non-empty, so the avatar is always loaded. Paths
        // containing "/Image-Caller" skip the second avatar load and the ImageLoadTarget load.
        if(callerImage!=null) {
            Picasso.with(this).load(callerImage).into(avatarView);
            if(!callerImage.contains("/Image-Caller")) {
                Picasso.with(this).load(callerImage).into(avatarView);
                Picasso.with(this).load(callerImage).into(new ImageLoadTarget(ActivityThemeSSA730f.this));
            }
        }
        nameView.setText(callerName);
        // The phone line starts with the number and a " | " separator, then the lower-cased
        // value stored under the "country" key.
        phoneView.setText(callerNumber + " | " + prefHelper.getString("country").toLowerCase());
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);


        // Both animations keep running until answer stops them.
        primaryPulsator.start();
        secondaryPulsator.start();
    }


    /**
     * Runs on every start until the call is answered, so the ring also plays again when the
     * unanswered screen comes back to the foreground.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (callAnswered) return;

        try {
            if(callType.equals("Celeb")){

                ringPath = prefs.getString("ringCeleb", "");
            }
            else if(callType.equals("Custom")){

                ringPath = prefs.getString("ring", "");
            }
            System.out.println("path==="+ringPath);

            // An empty path selects the default ringtone URI from RingtoneManager; any other value
            // goes to ringFromMedia. Any exception is caught below and leaves the screen silent.
            if (ringPath.equals("")) {
                System.out.println("path==="+ringPath);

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
        // Chooses the ring key the same way as onStart, so the system ringtone is stopped only
        // when no ring file is stored.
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

                    // Only a playing player is stopped and released. isPlaying throws
                    // IllegalStateException on a released player, and the catch absorbs it.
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
        // Always runs; if no player ever saved a level, savedVolume still holds the music level
        // found in onCreate.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);

    }

    /**
     * Wakes once a second and posts IdleRunnable to the UI thread. It stops when mainThread is no
     * longer alive, or when an interrupt from onDestroy breaks the sleep and the catch ends run.
     */
    public final class TimerThread extends Thread {

        public final void run() {

            try {
                // timerThread already refers to this thread, because answer assigns the field
                // before calling start.
                Log.v("NewMyThread", timerThread.getName());
                while (true) {

                    Thread.sleep(1000L);

                    if (!mainThread.isAlive()) {
                        return;
                    }

                    ActivityThemeSSA730f.this.runOnUiThread(new IdleRunnable());
                }
            } catch (InterruptedException e) {
            }
        }

        public final class IdleRunnable implements Runnable {

            public final void run() {

            }
        }
    }
    /**
     * The level saved here comes from the music stream and is later written back to the music
     * stream, both here on completion and in answer and onStop.
     */
    public void ringFromMedia(String path) {

        sourcePath=path;
        mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // The music stream is raised to its maximum.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            mediaPlayer.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
            );

            SongModel s = new SongModel();
            if(callType.equals("Celeb")) {
                mediaPath = prefs.getString("ringCeleb", "");
            }
            else if(callType.equals("Custom")){
                mediaPath = prefs.getString("ring", "");
            }

            mediaPlayer.setDataSource("file://"+mediaPath );
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The ring plays once. When it finishes, this listener puts the music level back even
            // if the call was never answered.
            mediaPlayer.setOnCompletionListener(new RestoreVolumeListener());
        } catch (Exception e) {
            // The player is released and nulled so later checks skip it. The raised music level
            // stays until answer or onStop restores savedVolume.
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }
    public final class RestoreVolumeListener implements MediaPlayer.OnCompletionListener {

        public final void onCompletion(MediaPlayer mp) {

            // Reads the activity's audioManager and savedVolume when the ring ends, so it uses
            // whatever values those fields hold at that moment.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
    }
    public Palette createPaletteSync(Bitmap bitmap) {

        // generate() computes the swatches on the calling thread and returns only when they are
        // ready.
        return Palette.from(bitmap).generate();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every pending message ends the 100 ms refresh loop, so timeView is not updated
        // after destruction. The interrupt wakes TimerThread from its sleep so it exits.
        timerHandler.removeCallbacksAndMessages(null);
        if (timerThread != null) {
            timerThread.interrupt();
        }
    }

}
