/*
 * Shows a full-screen fake incoming call and plays it out. onCreate reads the caller's name,
 * number and image from the "file" preferences, using the keys picked by the "isFrom" extra, and
 * starts two looping button animations. onStart rings with either the system default ringtone or a
 * chosen file played through MediaPlayer at maximum music volume. answer() stops the ring, shows
 * the in-call layout, starts the timer through CallTimerHandler, plays a recorded audio file and
 * starts CallPollThread, which runs until onDestroy interrupts it. onStop and
 * VolumeRestoreListener put the music volume back to savedVolume, and ending or declining the call
 * returns to MainActivity.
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
import android.net.Uri;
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
import com.squareup.picasso.Target;

import jallenix.fakecallerid.fakecall.prankcall.MainActivity;
import jallenix.fakecallerid.fakecall.prankcall.OnSwipeTouchListener;
import jallenix.fakecallerid.fakecall.prankcall.R;
import jallenix.fakecallerid.fakecall.prankcall.SharedPrefHelper;
import jallenix.fakecallerid.fakecall.prankcall.Stopwatch;
import jallenix.fakecallerid.fakecall.prankcall.model.SongModel;

import unnamed.CallerImageTarget;

public class ActivityThemeSSNote4 extends AppCompatActivity {
    /**
     * Ring file path read in onStart; an empty value means the system default ringtone is used
     * instead of ringFromMedia.
     */
    public String ringPath;
    public String audioPath;

    /**
     * Set only when the ring path is empty, so a null value here means the ring came from
     * mediaPlayer or never started.
     */
    public Ringtone ringtone;
    public AudioManager audioManager;
    /**
     * Music stream volume captured before it is raised to the maximum. It is captured again in
     * audioPlayer and ringFromMedia, and onStop, answer and VolumeRestoreListener restore the
     * stream to it.
     */
    public int savedVolume;
    /**
     * Once answer sets this, onStart skips ringing, so coming back to the foreground after
     * answering does not ring again.
     */
    public boolean callAnswered;

    public SharedPreferences prefs;
    /**
     * Holds "Custom" or "Celeb"; each branch below compares it with those strings to choose which
     * preference keys to read.
     */
    public String isFrom;

    public TextView nameText;
    public TextView phoneText;
    public RelativeLayout answerLayout;
    public TextView incomingText;
    public ImageView callerDefaultImage;
    public ImageView ringerImage;
    public ImageView answerButton;
    public ImageView rejectButton;

    public String callerName;
    public String callerNumber;
    public String callerImageUrl;
    /**
     * Captured in onCreate, so this is the UI thread that CallPollThread checks with isAlive.
     */
    public Thread mainThread;
    public CallPollThread pollThread;
    public SharedPrefHelper prefHelper;

    public RelativeLayout rlTxt;
    public ImageView answerAnimView,endAnimView;

    /**
     * Started by message 0 and stopped by message 1 of CallTimerHandler; its readings give the
     * call time text.
     */
    public final Stopwatch stopwatch = new Stopwatch();
    /**
     * Created as a field during construction on the UI thread, so the no-argument Handler is tied
     * to the main looper and may touch views in handleMessage.
     */
    public final CallTimerHandler timerHandler = new CallTimerHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_theme_ss_note4);

        ImageView btnBack = findViewById(R.id.imgAvatar);
        callerDefaultImage = findViewById(R.id.iv_caller_default);
        ringerImage = findViewById(R.id.iv_ringer);

        LinearLayout layout_top_incall = findViewById(R.id.layout_top);
        LinearLayout layout_top_incoming = findViewById(R.id.layout_incoming);
        incomingText = findViewById(R.id.tv_incoming);
        Chronometer chronometer = findViewById(R.id.chronometer);

        // for top_bar_incall
        ImageView menuIV = findViewById(R.id.iv_menu);

        //for info incall caller
        LinearLayout info_layout_incall = findViewById(R.id.layout_info_caller);

        nameText = findViewById(R.id.txtNameOrPhone);
        phoneText = findViewById(R.id.txtPhone);

        //for bottom_bar mic, keypad, speaker and call end
        RelativeLayout rl_incall = findViewById(R.id.layout_bottom);
        answerLayout = findViewById(R.id.layout_answer);
        LinearLayout btnEndCall = findViewById(R.id.btnEndCall);

        //for layout_volume_incall
        LinearLayout layout_volume_incall = findViewById(R.id.layout_volume);
        ImageView speakerIV = findViewById(R.id.imgSpeaker);

        //for bottom_bar incoming (phone request calling)
        RelativeLayout layout_incoming = findViewById(R.id.layout_bottom_incoming);
        TextView rejectWithMessage = findViewById(R.id.tv_reject_with_msg);
        answerButton = findViewById(R.id.iv_answer);
        RelativeLayout rl_remote_call = findViewById(R.id.layout_anim);
        ImageView img_anim_answerButton = findViewById(R.id.iv_anim_answer);
        ImageView img_anim_declineButton = findViewById(R.id.iv_anim_end);
        rejectButton = findViewById(R.id.iv_reject);
        rlTxt = findViewById(R.id.rlTxt);

        RelativeLayout rl =findViewById(R.id.rl);
        answerAnimView=findViewById(R.id.imgReceiveAnim);
        endAnimView=findViewById(R.id.imgEndAnim);
        LinearLayout ll1 =findViewById(R.id.ll1);

        // Taken from the launching Intent; later methods call equals on it without a null check,
        // so the extra is expected to be present.
        isFrom = getIntent().getStringExtra("isFrom");
        System.out.println("isFromAsus==="+isFrom);

        // The "file" preferences hold caller details plus the ring and audio paths that onStart,
        // answer, audioPlayer and ringFromMedia read again later.
        prefs=getSharedPreferences("file", Context.MODE_PRIVATE);
        SharedPreferences prefsTheme = getSharedPreferences("prank_pref", Context.MODE_PRIVATE);
        prefHelper=new SharedPrefHelper(this);

        // Assign some values to caller's information
        mainThread=Thread.currentThread();
        // CallPollThread watches this thread and stops once it is no longer alive or onDestroy
        // interrupts it.
        mainThread.setName("Main Thread");
        // Custom calls read name, number and image; Celeb calls read the same fields under keys
        // prefixed with "celeb".
        if(isFrom.equals("Custom")) {
            callerName = prefs.getString("name", "");
            callerNumber = prefs.getString("number", "");
            callerImageUrl = prefs.getString("image", "");
        }else if(isFrom.equals("Celeb")){
            callerName = prefs.getString("celebName", "");
            callerNumber = prefs.getString("celebNumber", "");
            callerImageUrl = prefs.getString("celebImage", "");

        }


        // An empty image preference falls back to a drawable resource URI inside this app's own
        // package.
        if(callerImageUrl.length()==0){
            callerImageUrl= "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231410";
        }

        if(callerImageUrl != null ) {
            Picasso.with(this).load(callerImageUrl).into(callerDefaultImage);
            // Paths containing "/Image-Caller" are only shown in the image view; any other path is
            // also loaded into a CallerImageTarget.
            if (!callerImageUrl.contains("/Image-Caller")){
                Picasso.with(this).load(callerImageUrl).into(callerDefaultImage);
                Target target = new CallerImageTarget(ActivityThemeSSNote4.this);
                Picasso.with(this).load(callerImageUrl).into(target);
            }
        }

        nameText.setText(callerName );
        // The stored country is lowercased and appended after a bar, so number "12345" with
        // country "IN" shows "12345 | in".
        phoneText.setText(callerNumber+" | "+ prefHelper.getString("country").toLowerCase());

        // Four frames of 500, 700, 900 and 1000 ms make a 3100 ms cycle that repeats because
        // one-shot is off; the reject animation below uses the same timing.
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(getResources().getDrawable(R.drawable.img_answer_amin_ss_s5_1), 500);
        animationDrawable.addFrame(getResources().getDrawable(R.drawable.img_answer_amin_ss_s5_2), 700);
        animationDrawable.addFrame(getResources().getDrawable(R.drawable.img_answer_amin_ss_s5_3), 900);
        animationDrawable.addFrame(getResources().getDrawable(R.drawable.img_answer_amin_ss_s5_4), 1000);
        animationDrawable.setOneShot(false);

        answerAnimView.setImageDrawable(animationDrawable);
        animationDrawable.start();

        AnimationDrawable animationDrawable2 = new AnimationDrawable();
        animationDrawable2.addFrame(getResources().getDrawable(R.drawable.img_reject_amin_ss_s5_1), 500);
        animationDrawable2.addFrame(getResources().getDrawable(R.drawable.img_reject_amin_ss_s5_2), 700);
        animationDrawable2.addFrame(getResources().getDrawable(R.drawable.img_reject_amin_ss_s5_3), 900);
        animationDrawable2.addFrame(getResources().getDrawable(R.drawable.img_reject_amin_ss_s5_4), 1000);
        animationDrawable2.setOneShot(false);

        endAnimView.setImageDrawable(animationDrawable2);
        animationDrawable2.start();

        // Only a right swipe on the answer button answers; the reject button below reacts only to
        // a left swipe.
        answerButton.setOnTouchListener(new OnSwipeTouchListener(ActivityThemeSSNote4.this) {
            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                answer();
            }

        });

        rejectButton.setOnTouchListener(new OnSwipeTouchListener(ActivityThemeSSNote4.this) {
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                decline();
            }
        });
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Captured here so onStop has a level to restore even if no media ever raised the volume.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so this guard keeps an answered call
        // from ringing again.
        if (callAnswered) return;
        try {
            if(isFrom.equals("Celeb")) {
                ringPath = prefs.getString("ringCeleb", "");
            }else if(isFrom.equals("Custom")) {
                ringPath = prefs.getString("ring", "");
            }
            System.out.println("path==="+ringPath);
            // An empty path means no ring file was chosen, so the default ringtone URI is played
            // through a Ringtone object instead of MediaPlayer.
            if(ringPath.equals("")) {
                System.out.println("path==="+ringPath);
                Uri Isringpath;
                Isringpath=  RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                ringtone = RingtoneManager.getRingtone(getApplicationContext(), Isringpath);
                ringtone.play();
            }else {
                ringFromMedia(ringPath);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The ring path is read again so the default ringtone is stopped only when it was the one
        // in use.
        if(isFrom.equals("Celeb")) {
            stopRingPath = prefs.getString("ringCeleb", "");
        }else if(isFrom.equals("Custom")) {
            stopRingPath = prefs.getString("ring", "");
        }
        if (ringtone != null && stopRingPath.equals(""))
            ringtone.stop();

        if(mediaPlayer != null){
            try{
                // The player is stopped, released and cleared only while it is playing; a paused
                // or finished player is left as it is.
                if(mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }catch (IllegalStateException ex){
                ex.printStackTrace();
            }
        }

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Runs on every stop, so leaving the screen always sets the music stream back to
        // savedVolume.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,savedVolume, 0);
    }



    // Method invoked when call answered
    public void answer() {
        // Switches from the incoming layout to the in-call layout, and message 0 starts the
        // stopwatch and the repeating timer updates.
        callAnswered = true;
        answerLayout.setVisibility(View.VISIBLE);
        answerButton.setVisibility(View.GONE);
        rejectButton.setVisibility(View.GONE);
        endAnimView.setVisibility(View.GONE);
        answerAnimView.setVisibility(View.GONE);
        rlTxt.setVisibility(View.GONE);
        timerHandler.sendEmptyMessage(0);
        ringerImage.setVisibility(View.VISIBLE);



        if(isFrom.equals("Custom")) {
            // With no ring file the default ringtone is stopped. Otherwise the volume is restored
            // and the ring player is stopped and released; the field is then replaced by
            // audioPlayer below.
            if (prefs.getString("ring", "").equals("")) {

                if (ringtone != null) ringtone.stop();

            } else {
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        }else if(isFrom.equals("Celeb")) {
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

        if(isFrom.equals("Custom")) {
            // The recorded message starts playing only after the ring has been stopped above, so
            // the two never play together.
            audioPlayer(prefs.getString("audio",""));
            audioPath=prefs.getString("audio","");
        }else if(isFrom.equals("Celeb")) {
            audioPlayer(prefs.getString("audioCeleb",""));
            audioPath=prefs.getString("audioCeleb","");
        }
        System.out.println("a==="+audioPath);
        // A new CallPollThread is started each time answer runs.
        pollThread=new CallPollThread();
        pollThread.start();


    }

    public MediaPlayer mediaPlayer;
    public String audioSource;
    public String currentSource;
    public void audioPlayer(String source){
        currentSource=source;
        System.out.println("p===" + source);
        mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

            mediaPlayer.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setContentType(
                                    AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build());

            SongModel model=new SongModel();
            if (isFrom.equals("Custom")){
                audioSource=prefs.getString("audio","");
            }else if (isFrom.equals("Celeb")) {
                audioSource=prefs.getString("audioCeleb","");
            }
            mediaPlayer.setDataSource("file://"+audioSource);
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }
    // Handler that updates the call timer
private final class CallTimerHandler extends Handler {
        @Override
        public final void handleMessage( Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    stopwatch.start();
                    timerHandler.sendEmptyMessage(2);
                    break;
                case 1: {
                    timerHandler.removeMessages(2);
                    stopwatch.stop();
                    incomingText.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());

                    break;
                }
                case 2:
                    incomingText.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                    // The case 2 message re-posts itself every 100 ms, so the timer text refreshes
                    // about ten times a second until case 1 or onDestroy removes the pending messages.
                    timerHandler.sendEmptyMessageDelayed(2, 100);
                // Case 2 has no break and runs into this default, which only breaks.
                default:
                    break;
            }
        }
    }

    /**
     * false plays the message on the music stream and true on the voice call stream;
     * restartPlayback reads it to choose.
     */
    public Boolean speakerOn=false;
        /**
         * Each click flips speakerOn, saves the playback position, releases the player and
         * rebuilds it on the other stream from the same position. Both branches differ only in the
         * new flag value.
         */
        public void OnClickSpeaker(View view){
            if (mediaPlayer == null) return;

            if(speakerOn){
                speakerOn=false;

                mediaPlayer.pause();
                int currentPosition=mediaPlayer.getCurrentPosition();
                mediaPlayer.stop();
                mediaPlayer.release();
                // restartPlayback reads speakerOn after this toggle, so the stream it picks
                // follows the new state.
                restartPlayback(currentPosition);

            }else{
                speakerOn=true;
                mediaPlayer.pause();
                int currentPosition=mediaPlayer.getCurrentPosition();
                mediaPlayer.stop();
                mediaPlayer.release();
                restartPlayback(currentPosition);
            }

        }
    /**
     * Builds a fresh player from currentSource, sets the stream type from speakerOn, prepares it
     * synchronously and seeks to the saved position before starting. Failures are only printed.
     */
    public final void restartPlayback(int currentPosition) {
        mediaPlayer = new MediaPlayer();

        try {

            if(speakerOn) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            }else{
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }

            mediaPlayer.setDataSource(currentSource);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(currentPosition);
            mediaPlayer.start();


        }catch (Exception ex){
            ex.printStackTrace();
        }


    }

    // Method invoked when call ends
    public void endCall(View view) {
        // Starts MainActivity, then finishes this screen, which leads to onStop and onDestroy.
        startActivity(new Intent(ActivityThemeSSNote4.this, MainActivity.class));
        finish();
    }

    /**
     * reciveCall and rejectCall take a View so they can be used as click handlers; they just
     * forward to answer and decline.
     */
    public void reciveCall(View view){
        answer();
    }
    public void rejectCall(View view){
        decline();
    }
    public void decline() {
        // Only the default ringtone is stopped here. A ring file played by mediaPlayer is stopped
        // by onStop when finish takes the activity off screen.
        if(isFrom.equals("Custom")) {
           if(prefs.getString("ring","").equals("")){

               if(ringtone != null)
                ringtone.stop();

           }
        }else if(isFrom.equals("Celeb")){
            if(prefs.getString("ringCeleb","").equals("")){

                if(ringtone != null)
                ringtone.stop();
            }
        }


        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public void ringFromMedia(String path){
        // currentSource is set to the ring path so restartPlayback can use it if the speaker is
        // toggled before the call is answered.
        currentSource=path;
        mediaPlayer = new MediaPlayer();
        try {

            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // The music stream is raised to its maximum for the ring file.
            // VolumeRestoreListener and onStop set it back to savedVolume.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

            mediaPlayer.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setContentType(
                                    AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build());

            SongModel model=new SongModel();
            if (isFrom.equals("Celeb")){
                audioSource=prefs.getString("ringCeleb","");
            }else if (isFrom.equals("Custom")) {
                audioSource=prefs.getString("ring","");
            }
            mediaPlayer.setDataSource("file://"+audioSource);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The player does not loop, so when the ring file ends this listener puts the music
            // volume back even if the call is still unanswered.
            mediaPlayer.setOnCompletionListener(new VolumeRestoreListener());

        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    /**
     * Generates the Palette on the calling thread, so it blocks until the colour analysis of the
     * bitmap is done.
     */
    public Palette createPaletteSync(Bitmap bitmap) {

        Palette p = Palette.from(bitmap).generate();
        return p;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the fake call screen is shown
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Filled in onStop to decide whether the default ringtone needs stopping.
     */
    public String stopRingPath;
    /**
     * Sleeps one second per loop and exits once mainThread is no longer alive; otherwise it posts
     * an empty runnable to the UI thread. An interrupt during sleep ends the loop through the
     * caught InterruptedException.
     */
    public final class CallPollThread extends Thread{
        @Override
        public final void run() {
            // Polls once a second until onDestroy interrupts it
            try {
                // Reads the outer pollThread field, which answer assigns before calling start.
                Log.v("NewMyThread",pollThread.getName());
                while(true){
                    Thread.sleep(1000);
                    if(!mainThread.isAlive())
                    {
                        break;
                    }else{
                        runOnUiThread(new NoOpRunnable());
                    }

                }

            } catch (InterruptedException e) {

            }
        }


        public final class NoOpRunnable implements Runnable {
            @Override
            public final void run() {

            }
        }
    }

    /**
     * Reads savedVolume when the ring file finishes, so it restores whatever level was last
     * captured.
     */
    public final class VolumeRestoreListener implements MediaPlayer.OnCompletionListener {

        @Override
        public final void onCompletion( MediaPlayer mp) {

            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,savedVolume,0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every pending message, including the self-posting message 2, stops the timer
        // from updating views after the activity is destroyed.
        timerHandler.removeCallbacksAndMessages(null);
        if (pollThread != null) {
            pollThread.interrupt();
        }
    }
}
