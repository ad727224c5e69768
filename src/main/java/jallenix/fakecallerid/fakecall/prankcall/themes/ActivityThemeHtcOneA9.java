/*
 * Shows a simulated incoming call screen and plays its ring and call audio. onCreate reads the
 * caller's name, number and avatar from the "file" preferences, using keys picked by the isFrom
 * extra ("Custom" or "Celeb"). onStart then rings with either the system default ringtone or a
 * stored file played through mediaPlayer at maximum music volume. Answering swaps the incoming
 * layout for the answer layout, starts the TimerHandler clock, stops the ring and plays the stored
 * call audio; declining or ending the call returns to MainActivity. savedVolume holds the music
 * volume from before each raise, and answer, onStop and VolumeRestoreListener write it back.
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
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.palette.graphics.Palette;

import com.squareup.picasso.Picasso;

import jallenix.fakecallerid.fakecall.prankcall.MainActivity;
import jallenix.fakecallerid.fakecall.prankcall.R;
import jallenix.fakecallerid.fakecall.prankcall.SharedPrefHelper;
import jallenix.fakecallerid.fakecall.prankcall.Stopwatch;
import jallenix.fakecallerid.fakecall.prankcall.model.SongModel;

import unnamed.AvatarTarget;

public class ActivityThemeHtcOneA9 extends AppCompatActivity {
    public TextView txtIncoming,nameText;
    public Thread mainThread;
    public Ringtone ringtone;
    public TextView phoneText;
    public RelativeLayout layoutIncoming, layoutAnswer;
    public ImageView imgAvatar;
    /**
     * Shared by the file ring, the call audio and the speaker switch; each of these builds a new
     * player and stores it here, and onStop nulls it after stopping a playing one.
     */
    public MediaPlayer mediaPlayer = null;
    public String callerName,callerNumber;
    public SharedPreferences pref;
    /**
     * Either "Custom" or "Celeb"; every pref lookup below picks its key from this, so one key set
     * is read per call screen.
     */
    public String isFrom;
    public final Stopwatch stopwatch = new Stopwatch();
    /**
     * mediaPath is the last path handed to ringFromMedia or audioPlayer, and resumeFromPosition
     * replays from it.
     */
    public String ringPath,mediaPath,avatarPath,dataPath,stopRingPath;
    /**
     * Music stream volume to restore; captured in onCreate and again just before ringFromMedia or
     * audioPlayer raises the volume to maximum.
     */
    public AudioManager audioManager;public int savedVolume;
    public final TimerHandler timerHandler = new TimerHandler();
    /**
     * Selects STREAM_VOICE_CALL when true and STREAM_MUSIC when false in resumeFromPosition.
     */
    public Boolean speakerOn =false;
    /**
     * Set by answer so that onStart does not start ringing again when the activity returns to the
     * foreground mid-call.
     */
    public boolean callAnswered;
    public UiRefreshThread uiRefreshThread;
    public SharedPrefHelper sharedPrefHelper;
    /**
     * Switching output rebuilds the player rather than rerouting it. The position is read before
     * release, and speakerOn flips before resumeFromPosition, which reads it to pick the stream.
     */
    public void OnClickSpeaker(View view) {
            // Returns when nothing is loaded, for example before answer, after a failed setup
            // nulled the field, or after onStop released a playing player.
            if (mediaPlayer == null) return;
            if (speakerOn) {
                mediaPlayer.pause();
                int position = mediaPlayer.getCurrentPosition();

                mediaPlayer.stop();
                mediaPlayer.release();


                speakerOn = false;
                resumeFromPosition(position);


            } else {
                mediaPlayer.pause();
                int position = mediaPlayer.getCurrentPosition();

                mediaPlayer.stop();
                mediaPlayer.release();

                speakerOn = true;
                resumeFromPosition(position);
            }

    }


    /**
     * Replaces the mediaPlayer field with a new player that resumes at position milliseconds. The
     * stream type is set before setDataSource and prepare, because it has no effect once the
     * player is prepared. If anything fails, the error is printed and the new player stays in the
     * field unstarted.
     */
    public final void resumeFromPosition(int position) {
        mediaPlayer = new MediaPlayer();

        try {

            if (speakerOn) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.setDataSource(mediaPath);
            mediaPlayer.prepare();
            // seekTo only works after prepare. A position of 12500 resumes 12.5 s into mediaPath.
            mediaPlayer.seekTo(position);
            mediaPlayer.start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets callAnswered first, so a later onStart skips the ring.
     */
    public void answer()
    {
        callAnswered = true;

        layoutAnswer.setVisibility(View.VISIBLE);
        layoutIncoming.setVisibility(View.GONE);
        // START begins the stopwatch on the UI thread, and the RESUME loop then redraws
        // txtIncoming with the elapsed time.
        timerHandler.sendEmptyMessage(TimerHandler.START);

        // An empty ring pref means onStart used the system Ringtone, so only that is stopped;
        // otherwise the ring came from mediaPlayer at maximum volume, so the volume is put back
        // and that player is stopped.
        if (isFrom.equals("Custom"))
        {
            if (pref.getString("ring", "").equals(""))
            {

                if (ringtone != null) ringtone.stop();
            }
            else
            {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        savedVolume,
                        0);
                if (mediaPlayer!=null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        } else if(isFrom.equals("Celeb")){
            if (pref.getString("ringCeleb", "").equals(""))
            {

                if (ringtone != null) ringtone.stop();
            }
            else
            {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        savedVolume,
                        0);
                if (mediaPlayer!=null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }

        }



        // Call audio starts after the ring is stopped; audioPlayer saves the volume just restored
        // above and raises it again.
        if (isFrom.equals("Custom"))
        {
            audioPlayer(pref.getString("audio", ""));
            audioPath=pref.getString("audio", "");
        } else if (isFrom.equals("Celeb")){
            audioPlayer(pref.getString("audioCeleb", ""));
            audioPath=pref.getString("audioCeleb", "");

        }
        System.out.println("a==="+audioPath);
        // Started only after answering, so the no-op refresh posts run only while the call is in
        // progress.
        uiRefreshThread = new UiRefreshThread();
        uiRefreshThread.start();
    }

    public String audioPath;
    public void audioPlayer(String path) {
        //set up MediaPlayer
        mediaPath = path;
        System.out.println("p===" + path);
        mediaPlayer = new MediaPlayer();

        try {
        /* Grab the phone's volume (as is) to restore it after our app finish playing the sound.*/
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                     audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                    0);

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            mediaPlayer.setAudioAttributes(audioAttributes);

            SongModel songModel =new SongModel();

            if (isFrom.equals("Custom"))
            {
                dataPath=pref.getString("audio", "");
            } else if (isFrom.equals("Celeb")){
                dataPath=pref.getString("audioCeleb", "");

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
     * Registered by ringFromMedia only, so the volume is put back as soon as a file ring plays to
     * its end.
     */
    public final class VolumeRestoreListener implements MediaPlayer.OnCompletionListener {
        @Override
        public final void onCompletion(MediaPlayer mp) {
            /* Restore initial volume. */
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    savedVolume,
                    0);
        }
    }
    /**
     * Stops only the system default ringtone; a file ring playing through mediaPlayer is stopped
     * by onStop, which runs as this activity finishes.
     */
    public void decline()
    {
        if (isFrom.equals("Custom"))
        {
            if (pref.getString("ring", "").equals(""))
            {

                if (ringtone!=null) {
                    ringtone.stop();
                }
            }
        }else if(isFrom.equals("Celeb")){
            if (pref.getString("ringCeleb", "").equals(""))
            {

                if (ringtone!=null) {
                    ringtone.stop();
                }
            }
        }

        // finish follows startActivity, so this screen is removed from the back stack instead of
        // staying under MainActivity.
        Intent intent = new Intent(ActivityThemeHtcOneA9.this, MainActivity.class);
        startActivity(intent);


        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_htc_one_a9);
        RelativeLayout layoutBottom = findViewById(R.id.layoutBottom);
        layoutIncoming = findViewById(R.id.layoutIncoming);

        TextView btnDecline = findViewById(R.id.btnDecline);
        TextView btnAnswer = findViewById(R.id.btnAnswer);

        layoutAnswer = findViewById(R.id.layoutAnswer);

        ImageView imgKeyBoard = findViewById(R.id.imgKeyBoard);
        ImageView imgOption = findViewById(R.id.imgOption);
        TextView btnEndCall = findViewById(R.id.btnEndCall);

        ImageView imgMute = findViewById(R.id.imgMute);
        TextView txtMute = findViewById(R.id.txtMute);
        LinearLayout layoutSpeaker = findViewById(R.id.layoutSpeaker);
        ImageView imgSpeaker = findViewById(R.id.imgSpeaker);
        TextView txtSpeaker = findViewById(R.id.txtSpeaker);

        nameText = findViewById(R.id.txtNameOrPhone);
        phoneText = findViewById(R.id.txtPhone);

        RelativeLayout layoutTop = findViewById(R.id.layoutTop);
        TextView txtName = findViewById(R.id.txtName);


        txtIncoming = findViewById(R.id.txtIncoming);
        Chronometer chronometer = findViewById(R.id.chronometer);

        imgAvatar = findViewById(R.id.imgAvatar);


        Intent intent = getIntent();
        isFrom = intent.getStringExtra("isFrom");
        System.out.println("isFromAsus===" + isFrom);
        // The "file" preferences hold caller details and the ring and audio paths; "prank_pref" is
        // read into a local only.
        pref = getSharedPreferences("file", Context.MODE_PRIVATE);
        SharedPreferences preferences = getSharedPreferences("prank_pref", Context.MODE_PRIVATE);

        sharedPrefHelper=new SharedPrefHelper(this);
        // Captured on the UI thread so UiRefreshThread can stop once this thread is no longer
        // alive.
        mainThread = Thread.currentThread();
        mainThread.setName("Main Thread");



        if (isFrom.equals("Custom"))
        {
            callerName = pref.getString("name", "");
            callerNumber = pref.getString("number","");
            avatarPath = pref.getString("image","");

        } else if(isFrom.equals("Celeb")){
            callerName = pref.getString("celebName", "");
            callerNumber = pref.getString("celebNumber","");
            avatarPath = pref.getString("celebImage","");

        }


        // With no stored image, the avatar falls back to a resource URI inside this app's package.
        if (avatarPath.length()==0){
            avatarPath="android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";

        }
        if (avatarPath != null) {
            // The path is first decoded straight into a background drawable; Picasso then loads
            // into the image itself unless the path contains "/Image-Caller".
            imgAvatar.setBackground(Drawable.createFromPath(avatarPath));
            if (!avatarPath.contains("/Image-Caller")) {
                Picasso.with(ActivityThemeHtcOneA9.this)
                        .load(avatarPath).into(imgAvatar);

                // A second load of the same path goes to an AvatarTarget built with this activity.
                Picasso.with(ActivityThemeHtcOneA9.this).load(avatarPath).into(new AvatarTarget(this));
            }


        }


        nameText.setText(callerName);
        // The country string from SharedPrefHelper is lowercased and appended after a bar, so "555
        // 0100" with "US" displays as "555 0100 | us".
        phoneText.setText(callerNumber + " | " + sharedPrefHelper.getString("country").toLowerCase());
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Captured here so onStop restores a known volume even if no file was ever played.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);


    }



    /**
     * Wakes once per second and posts a no-op to the UI thread. It exits when mainThread is no
     * longer alive or when it is interrupted, which onDestroy does.
     */
    public final class UiRefreshThread extends Thread {

        @Override
        public final void run() {
            try {

                // answer assigns uiRefreshThread before calling start, so the field is set when
                // run reads it.
                Log.v("NewMyThread", uiRefreshThread.getName());
                while (true) {
                    Thread.sleep(1000);
                    if (mainThread.isAlive()) {
                        runOnUiThread(new EmptyRunnable());
                    } else {
                        break;
                    }
                }
            } catch (InterruptedException e) {
                //do nothing
            }
        }

        public final class EmptyRunnable implements Runnable {

            @Override
            public final void run() {
                // Intentionally does nothing
            }
        }
    }


    /**
     * Created during field initialisation on the UI thread, so the handler runs there. START
     * begins the stopwatch and kicks off RESUME. RESUME redraws txtIncoming and reposts itself
     * until LAP or onDestroy removes it.
     */
    public final class TimerHandler extends Handler {

        /**
         * START and RESUME are sent in the shown code; LAP also removes pending RESUME messages
         * and stops the stopwatch.
         */
        public static final int START = 0;
        public static final int LAP = 1;
        public static final int RESUME = 2;

        @Override
        public final void handleMessage(Message m) {

            super.handleMessage(m);


            switch (m.what) {

                case START:
                    stopwatch.start();
                    timerHandler.sendEmptyMessage(RESUME);
                    break;

                case LAP:
                    timerHandler.removeMessages(RESUME);
                    stopwatch.stop();
                    txtIncoming.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                    break;

                case RESUME:
                    txtIncoming.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());

                    // The 100 ms delay redraws the clock about ten times a second, so the seconds
                    // value changes within a tenth of a second of the real tick.
                    timerHandler.sendEmptyMessageDelayed(RESUME, 100);
                    break;
            }
        }
    }


    /**
     * Palette generate runs on the calling thread, so a large bitmap blocks that thread until the
     * swatches are computed.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        Palette p = Palette.from(bitmap).generate();
        return p;
    }


    /**
     * Runs every time the activity becomes visible, so the ring starts again after each return to
     * the foreground until the call is answered. An empty ring pref plays the system default
     * ringtone; otherwise the stored file is played.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (callAnswered) return;

        Uri notification = null;

        try {
            if (isFrom.equals("Celeb")) {
                ringPath = pref.getString("ringCeleb", "");
            } else if (isFrom.equals("Custom")) {
                ringPath = pref.getString("ring", "");

            }
            System.out.println("path==="+ringPath);
            // An empty pref selects the default ringtone URI for TYPE_RINGTONE; any other value is
            // treated as a file path for ringFromMedia.
            if (ringPath.equals("")) {
                System.out.println("path==="+ringPath);

                notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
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

        if (isFrom.equals("Celeb"))
        {
            stopRingPath=pref.getString("ringCeleb", "");
        }else if(isFrom.equals("Custom")){
            stopRingPath=pref.getString("ring", "");

        }
        // The Ringtone is stopped only when the empty pref shows it was the one used; a file ring
        // is handled by the mediaPlayer block below.
        if (ringtone!=null&&stopRingPath.equals(""))
        {
            ringtone.stop();

        }
        if (mediaPlayer!=null) {
            // isPlaying throws IllegalStateException on a player in an invalid state, for example
            // one answer already released; that case is printed and the field is left as is.
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;

                }
            }catch (IllegalStateException e)
            {
                e.printStackTrace();
            }


        }

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
         // Runs on every stop, so the music volume returns to savedVolume whether the screen was
         // ringing, mid-call or idle.
         audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
    }


    public void ringFromMedia(String path) {
        //set up MediaPlayer
        mediaPath = path;

        mediaPlayer = new MediaPlayer();

        try {
        /* Grab the phone's volume (as is) to restore it after our app finish playing the sound.*/
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            mediaPlayer.setAudioAttributes(audioAttributes);

            SongModel songModel =new SongModel();

            if (isFrom.equals("Celeb"))
            {
                dataPath=pref.getString("ringCeleb", "");
            }else if(isFrom.equals("Custom")){
                dataPath=pref.getString("ring", "");

            }
            mediaPlayer.setDataSource("file://" + dataPath);

            mediaPlayer.prepare();
            mediaPlayer.start();

            // Set after start, so it applies to this playback and restores savedVolume when the
            // ring plays to its end.
            mediaPlayer.setOnCompletionListener(new VolumeRestoreListener());

        } catch (Exception e) {
            // On failure the half-built player is released and nulled, so onStop and
            // OnClickSpeaker see no player.
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on the call screen
    }

    /**
     * Takes a View to fit the click-handler signature and simply delegates to decline.
     */
    public void rejectCall(View view)
    {
        decline();
    }


    /**
     * Takes a View to fit the click-handler signature and simply delegates to answer.
     */
    public void reciveCall(View view)
    {
        answer();
    }
/**
 * Ends the answered call by returning to MainActivity; the call audio is stopped and the volume
 * restored by onStop as this activity finishes.
 */
public void endCall(View view)
{
    Intent intent = new Intent(ActivityThemeHtcOneA9.this, MainActivity.class);
    startActivity(intent);


    finish();
}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending RESUME message, which would otherwise keep reposting itself and
        // writing to txtIncoming after destruction.
        timerHandler.removeCallbacksAndMessages(null);
        if (uiRefreshThread != null) {
            // Interrupting ends the refresh thread's sleep, and its catch block lets run return.
            uiRefreshThread.interrupt();
        }
    }
}
