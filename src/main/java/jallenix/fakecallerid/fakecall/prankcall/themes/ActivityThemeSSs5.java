/*
 * Shows a fake incoming-call screen whose caller name, number, picture, ring and answered-call
 * audio come from the "file" preferences, with the key set picked by the "isFrom" extra ("Custom"
 * or "Celeb"). onCreate fills the views, starts the hint animations and wires the swipe gestures.
 * onStart rings with either the system default ringtone or a media file at full music volume, and
 * onStop silences the ring and writes the saved music volume back. Answering stops the ring,
 * starts the call timer through the Handler's message loop, plays the recorded audio and starts a
 * monitor thread, while declining or ending the call returns to MainActivity. onDestroy clears the
 * Handler queue and interrupts the monitor thread, so nothing keeps ticking after the screen is
 * gone.
 */
package jallenix.fakecallerid.fakecall.prankcall.themes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.palette.graphics.Palette;

import com.squareup.picasso.Picasso;

import jallenix.fakecallerid.fakecall.prankcall.MainActivity;
import jallenix.fakecallerid.fakecall.prankcall.OnSwipeTouchListener;
import jallenix.fakecallerid.fakecall.prankcall.R;
import jallenix.fakecallerid.fakecall.prankcall.SharedPrefHelper;
import jallenix.fakecallerid.fakecall.prankcall.Stopwatch;
import jallenix.fakecallerid.fakecall.prankcall.model.SongModel;


import unnamed.ImageTarget;

public class ActivityThemeSSs5 extends AppCompatActivity {
 public String audioFile;
 public AudioManager audioManager;
 public SharedPrefHelper prefHelper;
 public ImageView answerAnimView, avatarView, rejectAnimView, answerButton, rejectButton;
    public String callerName, callerNumber, callerImage, callSource;

    public Ringtone ringtone;
 public TextView incomingText, nameText, phoneText;
 public MediaPlayer mediaPlayer;
  public SharedPreferences prefs;
    /**
     * STREAM_MUSIC volume captured before the ring or call audio raises it to the maximum; onStop,
     * RestoreVolumeListener and answer write it back.
     */
    public int savedVolume;
 public String stopRingPath;
 public RelativeLayout textLayout, answerLayout;
    /**
     * false makes a rebuilt player use STREAM_MUSIC and true STREAM_VOICE_CALL; only
     * OnClickSpeaker flips it.
     */
    public Boolean speakerOn = false;
    public String ringPath;
    /**
     * Set at the start of answer; onStart checks it so that returning to the screen after the call
     * was answered does not ring again.
     */
    public boolean callAnswered;

    // what: 0 starts the call timer, 1 stops it, 2 refreshes the shown time
    public final Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            int i = message.what;
            if (i != 0) {
                if (i != 1) {
                    if (i == 2) {
                        incomingText.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                        // Re-posts itself every 100 ms, so the shown time refreshes about ten
                        // times a second until message 1 or onDestroy clears the queue.
                        handler.sendEmptyMessageDelayed(2, 100);
                    }
                } else {
                    // Message 1 removes the queued refresh first, so no pending message 2
                    // overwrites the final time set below.
                    handler.removeMessages(2);
                    stopwatch.stop();
                    incomingText.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                }
            } else {
                // Message 0 starts counting and then kicks off the self-repeating message 2.
                stopwatch.start();
                handler.sendEmptyMessage(2);
            }
        }
    };


 /**
  * Set by answer; onDestroy interrupts only the thread this field holds at that time.
  */
 public MonitorThread monitorThread;
    public Thread mainThread;
    public String audioPath;
    public final Stopwatch stopwatch = new Stopwatch();


    /**
     * Both branches rebuild the player at the current position. speakerOn is flipped before
     * restartPlayback reads it, so the new player's stream follows the new value.
     */
    public void OnClickSpeaker(View v)
    {
        if (mediaPlayer == null) return;
        if (speakerOn)
        {
            mediaPlayer.pause();
            int pos = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            speakerOn = false;
            restartPlayback(pos);
        }
        else
        {
            mediaPlayer.pause();
            int pos = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            speakerOn = true;
            restartPlayback(pos);

        }
    }

    /**
     * Builds a fresh player on the stream chosen by speakerOn, opens currentPath and resumes at
     * pos milliseconds, so toggling the speaker at 12,000 ms carries on from 12 s. A failure is
     * only printed, and the new player stays in mediaPlayer.
     */
    public final void restartPlayback(int pos){
        mediaPlayer = new MediaPlayer();
        try {

            if (speakerOn)
            {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            }else
            {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }

            mediaPlayer.setDataSource(currentPath);
            mediaPlayer.prepare();

            // seekTo comes after prepare because the player can only seek once it is prepared.
            mediaPlayer.seekTo(pos);

            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Path last handed to ringFromMedia or audioPlayer; restartPlayback reopens it when the
     * speaker is toggled.
     */
    public String currentPath;

    /**
     * Left empty so the back key cannot dismiss the call; the screen closes only through decline
     * or endCall.
     */
    @Override
    public void onBackPressed() {

    }


    public void reciveCall(View view) {
        answer();
    }

    public void rejectCall(View view) {
        decline();

    }

    /**
     * Attached only to the ring player in ringFromMedia: when the ring file finishes playing, the
     * music volume drops back to savedVolume instead of staying at maximum.
     */
    public final class RestoreVolumeListener implements MediaPlayer.OnCompletionListener {
        @Override
        public final void onCompletion(MediaPlayer player) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_ss_s5);
        final ImageView img= findViewById(R.id.imgAvatar);
        avatarView=findViewById(R.id.iv_caller_default);
        ImageView mImgRinger =findViewById(R.id.iv_ringer);

        LinearLayout mLayoutTop =findViewById(R.id.layout_top);
        Chronometer mChronometer =findViewById(R.id.chronometer);
        LinearLayout mLayoutIncoming =findViewById(R.id.layout_incoming);
        incomingText =findViewById(R.id.tv_incoming);
        ProgressBar mProgressBar =findViewById(R.id.dot_progress_bar);

        ImageView mImgMenu =findViewById(R.id.iv_menu);

        LinearLayout mLayoutInfo =findViewById(R.id.layout_info_caller);
        nameText = findViewById(R.id.txtNameOrPhone);
        phoneText = findViewById(R.id.txtPhone);

        RelativeLayout mLayoutBottom =findViewById(R.id.layout_bottom);
        answerLayout =findViewById(R.id.layout_answer);

        LinearLayout mLayoutEndCall =findViewById(R.id.btnEndCall);

        LinearLayout mLayoutVolume =findViewById(R.id.layout_volume);
        ImageView imgSpeaker =findViewById(R.id.imgSpeaker);


        RelativeLayout mLayoutBottomIncoming =findViewById(R.id.layout_bottom_incoming);
        TextView tvTv =findViewById(R.id.tv_reject_with_msg);
         answerButton  =findViewById(R.id.iv_answer);
        RelativeLayout mLayoutAnim =findViewById(R.id.layout_anim);
        ImageView imgAnswerAnim =findViewById(R.id.iv_anim_answer);
        ImageView ivAmimEnd =findViewById(R.id.iv_anim_end);
            rejectButton =findViewById(R.id.iv_reject);

         RelativeLayout rl = findViewById(R.id.rl);

        textLayout  = findViewById(R.id.rltxt);
        answerAnimView = findViewById(R.id.imgAnswerAnim);
        rejectAnimView = findViewById(R.id.imgRejectAnim);


        // The "isFrom" extra decides every later preference key in this class: "Custom" uses the
        // plain keys and "Celeb" the celeb-prefixed ones.
        callSource=getIntent().getStringExtra("isFrom");
        System.out.println("isFromAsus===" + callSource);


        prefs = getSharedPreferences("file", MODE_PRIVATE);
        getSharedPreferences("prank_pref", MODE_PRIVATE);

        prefHelper = new SharedPrefHelper(ActivityThemeSSs5.this);
        mainThread = Thread.currentThread();
        mainThread.setName("Main Thread");

        if (callSource.equals("Custom")){
            callerName=prefs.getString("name","");
            callerNumber=prefs.getString("number", "");
            callerImage=prefs.getString("image", "");
        }else if (callSource.equals("Celeb")){
            callerName=prefs.getString("celebName","");
            callerNumber=prefs.getString("celebNumber", "");
            callerImage=prefs.getString("celebImage", "");

        }

        // An empty stored image falls back to a fixed android.resource URI inside the app package,
        // so Picasso has something to load.
        if (callerImage.length() == 0){
            callerImage="android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        }

        if (callerImage != null){

            Picasso.with(ActivityThemeSSs5.this).load(callerImage).into(avatarView);

            if (callerImage.contains("/Image-Caller")){

            }else {
                Picasso.with(ActivityThemeSSs5.this).load(callerImage).into(avatarView);
                Picasso.with(this).load(callerImage).into(new ImageTarget(ActivityThemeSSs5.this));
            }
        }

        nameText.setText(callerName);
        // Shows the number, then " | ", then the country from SharedPrefHelper in lower case, so a
        // country stored as "US" appears as "us".
        phoneText.setText(callerNumber + " | " + prefHelper.getString("country").toLowerCase());

        // Four answer-hint frames held 300, 450, 600 and 750 ms make one cycle of 2,100 ms,
        // repeated because one-shot is off.
        AnimationDrawable frameAnimation1 = new AnimationDrawable();
        frameAnimation1.addFrame(getResources().getDrawable(R.drawable.img_answer_amin_ss_s5_1), 300 );
        frameAnimation1.addFrame(getResources().getDrawable(R.drawable.img_answer_amin_ss_s5_2), 450 );
        frameAnimation1.addFrame(getResources().getDrawable(R.drawable.img_answer_amin_ss_s5_3), 600 );
        frameAnimation1.addFrame(getResources().getDrawable(R.drawable.img_answer_amin_ss_s5_4), 750 );
        frameAnimation1.setOneShot(false);
        answerAnimView.setImageDrawable(frameAnimation1);
        frameAnimation1.start();

        // The reject frames add up to 500 + 700 + 900 + 1,000 = 3,100 ms per cycle, so the two
        // hints pulse at different rates.
        AnimationDrawable frameAnimation2 = new AnimationDrawable();
        frameAnimation2.addFrame(getResources().getDrawable(R.drawable.img_reject_amin_ss_s5_1), 500 );
        frameAnimation2.addFrame(getResources().getDrawable(R.drawable.img_reject_amin_ss_s5_2), 700 );
        frameAnimation2.addFrame(getResources().getDrawable(R.drawable.img_reject_amin_ss_s5_3), 900 );
        frameAnimation2.addFrame(getResources().getDrawable(R.drawable.img_reject_amin_ss_s5_4), 1000 );
        frameAnimation1.setOneShot(false);
        rejectAnimView.setImageDrawable(frameAnimation2);
        frameAnimation2.start();

        // A right swipe on the answer button answers the call, and a left swipe on the reject
        // button below declines it.
        answerButton.setOnTouchListener(new OnSwipeTouchListener(ActivityThemeSSs5.this) {
            @Override
            public void onSwipeRight() {
                super.onSwipeRight();

                ActivityThemeSSs5.this.answer();
            }

        });

        rejectButton.setOnTouchListener(new OnSwipeTouchListener(ActivityThemeSSs5.this) {
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                ActivityThemeSSs5.this.decline();
            }

        });
        // Records the music volume at launch so onStop can write it back even when no media ring
        // was played.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again each time the screen returns to the foreground; after answering, the
        // ring must stay off.
        if (callAnswered) return;
        try {
            if (callSource.equals("Celeb")){
                ringPath=prefs.getString("ringCeleb","");
            }else if (callSource.equals("Custom")){
                ringPath=prefs.getString("ring", "");
            }
            System.out.println("path==="+ringPath);
            // An empty ring path means no file was chosen, so the system default ringtone plays;
            // any other value is played as a file by ringFromMedia. Any failure, including no
            // default ringtone, is caught and printed.
            if(ringPath.equals("")) {

                System.out.println("path==="+ringPath);

                ringtone = RingtoneManager.getRingtone(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                ringtone.play();
            }else {
                ringFromMedia(ringPath);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onStop() {
        super.onStop();

        // The ring path is read again so that the stop below matches onStart: the system ringtone
        // was used only when this path is empty.
        if (callSource.equals("Celeb")){
            stopRingPath=prefs.getString("ringCeleb","");
        }else if (callSource.equals("Custom")){
            stopRingPath=prefs.getString("ring", "");
        }

        if (ringtone != null) {
            if (stopRingPath.equals("")) {
                ringtone.stop();
            }
        }
        if (mediaPlayer != null) {
            try {
                // Only a player that is still playing is stopped and released; the field becomes
                // null so answer, OnClickSpeaker and later calls here skip it.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }



        // Leaving the screen writes savedVolume back however the volume was raised, e.g. a volume
        // of 5 pushed to a maximum of 15 returns to 5.
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume,0);
    }

    public void ringFromMedia(String ringFilePath) {
        currentPath=ringFilePath;
        mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // The music volume is saved before STREAM_MUSIC is raised to its maximum.
            // RestoreVolumeListener and onStop later write savedVolume back to STREAM_MUSIC.
            savedVolume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),0);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            mediaPlayer.setAudioAttributes(audioAttributes);

            new SongModel();

            if (callSource.equals("Celeb")){
                audioFile=prefs.getString("ringCeleb","");
            }else if (callSource.equals("Custom")){
                audioFile=prefs.getString("ring", "");
            }

            mediaPlayer.setDataSource("file://" + audioFile);
            mediaPlayer.prepare();
            mediaPlayer.start();

            mediaPlayer.setOnCompletionListener(new RestoreVolumeListener());
        } catch (Exception e) {
            // On any failure the player is released and set to null, so the null checks in onStop,
            // answer and OnClickSpeaker skip it; the raised volume stays until onStop.
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Plays the answered-call audio from the "audio" or "audioCeleb" key at full music volume.
     * Unlike ringFromMedia it attaches no completion listener, so the volume stays at maximum
     * until onStop restores it.
     */
    public void audioPlayer(String s){
        currentPath=s;

        System.out.println("p===" + s);
        mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
            // When called from answer after a media ring, the ring volume was already put back, so
            // this saves the user's own volume rather than the maximum.
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            mediaPlayer.setAudioAttributes(audioAttributes);

            new SongModel();

            if (callSource.equals("Custom")){
                audioFile=prefs.getString("audio", "");
            }else if (callSource.equals("Celeb")){
                audioFile=prefs.getString("audioCeleb", "");
            }

            mediaPlayer.setDataSource("file://" + audioFile);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void answer() {
        // Set first so that any later onStart skips ringing.
        callAnswered = true;
        answerLayout.setVisibility(View.VISIBLE);
        answerButton.setVisibility(View.GONE);
        rejectButton.setVisibility(View.GONE);
        textLayout.setVisibility(View.GONE);
        answerAnimView.setVisibility(View.GONE);
        rejectAnimView.setVisibility(View.GONE);
        // Message 0 starts the stopwatch and the 100 ms display refresh.
        handler.sendEmptyMessage(0);

        // The ring is stopped the way onStart started it: the system ringtone for an empty path,
        // otherwise the media player after the music volume is put back.
        if (callSource.equals("Custom")){
            if (prefs.getString("ring", "").equals(""))
            {
                // onStart created ringtone under the same empty-path condition; it is null when the
                // phone has no default ringtone.
                if (ringtone != null) ringtone.stop();
            }else {
                // stop the media ringtone and restore the saved volume

                audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume,0);

                if (mediaPlayer != null){

                    // The released player stays in the field until audioPlayer below replaces it
                    // with a new one.
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }


            }
        }else if (callSource.equals("Celeb")){
            if (prefs.getString("ringCeleb", "").equals(""))
            {
                if (ringtone != null) ringtone.stop();
            }else {
                // stop the media ringtone and restore the saved volume

                audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume,0);

                if (mediaPlayer != null){

                    mediaPlayer.stop();
                    mediaPlayer.release();
                }


            }
        }

        // Call audio starts only after the ring player has been stopped, because both use the same
        // mediaPlayer field.
        if (callSource.equals("Custom")){
            audioPlayer(prefs.getString("audio", ""));
             audioPath=prefs.getString("audio", "");
        }else if (callSource.equals("Celeb")){
            audioPlayer(prefs.getString("audioCeleb", ""));
            audioPath= prefs.getString("audioCeleb", "");
        }

        System.out.println("a==="+audioPath);


        // Each answer starts a new monitor thread and overwrites the field, so onDestroy
        // interrupts only the newest one.
        monitorThread = new MonitorThread();
        monitorThread.start();
    }

    /**
     * Wakes once a second and posts TickRunnable to the UI thread. The loop ends when mainThread
     * is no longer alive or the thread is interrupted, which onDestroy does. Each answer() starts
     * another one.
     */
    public final class MonitorThread extends Thread {
        @Override
        public final void run() {
            try {
                Log.v("NewMyThread", monitorThread.getName());
                while (true) {
                    sleep(1000);

                    // mainThread is the UI thread captured in onCreate; apart from that thread
                    // ending, the loop stops when interrupt() during sleep throws
                    // InterruptedException, which the empty catch below absorbs.
                    if (!mainThread.isAlive()) {
                        break;
                    } else {
                        runOnUiThread(new TickRunnable());
                    }
                }
            } catch (InterruptedException e) {
            }
        }

        public final class TickRunnable implements Runnable {
            @Override
            public final void run() {


            }
        }
    }

    /**
     * Moving to MainActivity and finishing lets onStop stop any playing audio and onDestroy stop
     * the timer and the monitor thread.
     */
    public void endCall(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Only the system ringtone is stopped here; a playing media ring is stopped by onStop once
     * finish takes the screen down.
     */
    public void decline() {
        if (callSource.equals("Custom")) {
            if (prefs.getString("ring", "").equals("")) {
                if (ringtone != null) {
                    ringtone.stop();
                }

            }
        }else if (callSource.equals("Celeb")){
            if (prefs.getString("ringCeleb", "").equals("")) {
                if (ringtone != null) {
                    ringtone.stop();
                }
            }
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Generates the palette synchronously, so the calling thread waits until the whole bitmap has
     * been analysed.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        return Palette.from(bitmap).generate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing every message ends the self-repeating refresh, which would otherwise keep
        // posting every 100 ms after the views are gone.
        handler.removeCallbacksAndMessages(null);
        if (monitorThread != null) {
            monitorThread.interrupt();
        }
    }

}
