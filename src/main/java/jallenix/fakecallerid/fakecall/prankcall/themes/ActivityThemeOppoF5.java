/*
 * Simulates an incoming phone call screen. onCreate reads the caller's name, number and image from
 * the "file" preferences, choosing the keys by the "isFrom" extra ("Custom" or "Celeb"). onStart
 * plays either the default ringtone or a chosen ring file, and answering swaps the incoming layout
 * for the in-call layout, starts a stopwatch display through TimerHandler and plays a recorded
 * audio file. The playback methods share the MediaPlayer, the caller type and savedVolume:
 * whenever the music stream is raised to maximum, the earlier level is saved first, and onStop,
 * the completion listener and answer put it back. Declining or ending the call opens MainActivity
 * and finishes this activity.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import jallenix.fakecallerid.fakecall.prankcall.MainActivity;
import jallenix.fakecallerid.fakecall.prankcall.R;
import jallenix.fakecallerid.fakecall.prankcall.SharedPrefHelper;
import jallenix.fakecallerid.fakecall.prankcall.Stopwatch;
import jallenix.fakecallerid.fakecall.prankcall.model.SongModel;

import jp.wasabeef.glide.transformations.BlurTransformation;

import unnamed.PicassoAvatarTarget;

public class ActivityThemeOppoF5 extends AppCompatActivity {
    public LinearLayout incomingLayout;
    public ConstraintLayout answerLayout;
    public TextView nameView, countryView, durationView;
    public ImageView backgroundImage;
    public SharedPreferences prefs;
    public MediaPlayer mediaPlayer;
    public AudioManager audioManager;
    public Thread mainThread;
    public CallTimerThread timerThread;
    /**
     * Music-stream level captured before playback raises it to maximum. onCreate, ringFromMedia
     * and audioPlayer each overwrite it, so after answer it holds the level that audioPlayer
     * found.
     */
    public int savedVolume;
    public Ringtone ringtone;
    /**
     * ringPath, stopPath and playPath each read the same ring key at different moments. mediaPath
     * is the path that resumeFrom replays.
     */
    public String callerType, accountName, phoneNumber, imageUrl, playPath, mediaPath, ringPath, stopPath, audioPath;
    public SharedPrefHelper prefHelper;
    /**
     * Starts false. When true, resumeFrom routes playback to the voice-call stream instead of the
     * music stream.
     */
    public Boolean speakerOn = false;
    /**
     * Set by answer. onStart checks it so that coming back to the foreground after answering does
     * not start the ring again.
     */
    public boolean callAnswered;
    public final Stopwatch stopwatch = new Stopwatch();
    /**
     * A single handler drives the duration display. It is created with the activity on the main
     * thread, so its messages run on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    public final TimerHandler timerHandler = new TimerHandler();


    @SuppressLint("HandlerLeak")
    public class TimerHandler extends Handler {
        @Override
        public final void handleMessage(Message message){
            super.handleMessage(message);
            int what = message.what;

            switch (what) {
                case 0:
                    stopwatch.start();
                    timerHandler.sendEmptyMessage(2);
                    break;
                case 1:
                    // Pending 2 messages are removed before stopping; otherwise the self-reposting
                    // refresh would keep running after the stop.
                    timerHandler.removeMessages(2);
                    stopwatch.stop();
                    durationView.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                    break;
                case 2:
                    durationView.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                    // Reposting with a 100 ms delay refreshes the display about ten times a second
                    // until message 1 or onDestroy removes it.
                    timerHandler.sendEmptyMessageDelayed(2, 100);
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_theme_oppo_f5);

        backgroundImage = findViewById(R.id.imgBackground);

        CircleImageView avatarImage = findViewById(R.id.imgAvatar);

        nameView = findViewById(R.id.txtNameOrPhone);

        TextView txtNum = findViewById(R.id.txtNameOrPhone2);

        countryView = findViewById(R.id.txtCountry);

         durationView = findViewById(R.id.chronometer);


        incomingLayout = findViewById(R.id.layoutIncoming);

        ImageView btnDecline = findViewById(R.id.btnDecline);

        ImageView btnAnser = findViewById(R.id.btnAnswer);

        answerLayout = findViewById(R.id.layoutAnswer);

        LinearLayout layoutActionTop = findViewById(R.id.layoutActionTop);

        LinearLayout layoutButton = findViewById(R.id.layoutButton);
        LinearLayout layoutSpeaker = findViewById(R.id.layoutSpeaker);
        ImageView imgSpeaker = findViewById(R.id.imgSpeaker);
        ImageView btnEndCall = findViewById(R.id.btnEndCall);

        // The extra must be present: callerType is dereferenced here and in every lifecycle
        // method. A value other than "Custom" or "Celeb" leaves name, number and image unset.
        callerType = getIntent().getStringExtra("isFrom");
        System.out.println("isFromAsus===" + callerType);


        // These "file" preferences hold the caller details and the ring and audio paths that later
        // methods read again.
        prefs = getSharedPreferences("file", Context.MODE_PRIVATE);

        getSharedPreferences("prank_pref", Context.MODE_PRIVATE);

         prefHelper =new SharedPrefHelper(this);


        // CallTimerThread polls this reference with isAlive to decide when to stop looping.
        mainThread = Thread.currentThread();
        mainThread.setName("Main Thread");

        if (callerType.equals("Custom")) {

            accountName = prefs.getString("name", "");

            phoneNumber = prefs.getString("number", "");

            imageUrl = prefs.getString("image", "");
        } else if (callerType.equals("Celeb")) {

            accountName = prefs.getString("celebName", "");

            phoneNumber = prefs.getString("celebNumber", "");

            imageUrl = prefs.getString("celebImage", "");

        }

        // An empty or missing image preference is replaced by a fixed resource URI, so the loaders
        // below always get a non-empty path.
        if (TextUtils.isEmpty(imageUrl)){
            imageUrl="android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        }
        if (imageUrl != null) {
            Picasso.with(this).load(imageUrl).into(backgroundImage);
            // A path containing "/Image-Caller" gets only the background load. Any other path is
            // also passed to PicassoAvatarTarget.
            if (!imageUrl.contains("/Image-Caller")) {
                Picasso.with(this).load(imageUrl).into(backgroundImage);
                Picasso.with(this).load(imageUrl).into(new PicassoAvatarTarget(this));
            }
        }
        nameView.setText(accountName);

        // Shows the number and separator followed by the lower-cased "country" value.
        countryView.setText(phoneNumber + " | " + prefHelper.getString("country").toLowerCase());
        // The baseline level is captured here so that onStop has a value to restore even when no
        // file was played.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);



    }


    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onStart() {
        super.onStart();
        // Once answered, the ring is not restarted when the activity becomes visible again.
        if (callAnswered) return;
        try {

            if (this.callerType.equals("Celeb")) {
                this.ringPath = this.prefs.getString("ringCeleb", "");
            } else if (this.callerType.equals("Custom")) {
                this.ringPath = this.prefs.getString("ring", "");
            }
            System.out.println("path===" + this.ringPath);
            // If the caller type is unknown, ringPath stays null; the resulting exception is
            // caught below and nothing rings.
            if (this.ringPath.equals("")) {
                System.out.println("path===" + this.ringPath);
                // The default ringtone is used when no custom ring file was chosen.
                this.ringtone = RingtoneManager.getRingtone(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                this.ringtone.play();
            } else {
                // ringFromMedia reads the ring key again itself; the argument only sets mediaPath.
                ringFromMedia(this.ringPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // The ring key is read again to tell which source rang. The ringtone is stopped only when
        // no ring file was chosen.
        if (this.callerType.equals("Celeb")) {
            this.stopPath = this.prefs.getString("ringCeleb", "");
        } else if (this.callerType.equals("Custom")) {
            this.stopPath = this.prefs.getString("ring", "");
        }
        if (this.ringtone != null && this.stopPath.equals("")) {
            this.ringtone.stop();
        }
        if (this.mediaPlayer != null) {
            try {
                // The player is stopped and released only while it is playing; a finished or
                // paused player is left as it is.
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.stop();
                    this.mediaPlayer.release();
                    this.mediaPlayer = null;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // The music stream goes back to the level saved before it was raised for
        // playback.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
    }


    /**
     * Saves the current music level, raises the stream to maximum and plays the chosen ring file.
     * The completion listener restores the level. Example: with a maximum of 15 and a saved level
     * of 7, the file rings at 15 and the stream returns to 7 when it finishes.
     */
    public void ringFromMedia(String path) {
        this.mediaPath = path;
        this.mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
           this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            // Attributes must be set before prepare to take effect.
            this.mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            new SongModel();
            if (this.callerType.equals("Celeb")) {
                this.playPath = this.prefs.getString("ringCeleb", "");
            } else if (this.callerType.equals("Custom")) {
                this.playPath = this.prefs.getString("ring", "");
            }
            this.mediaPlayer.setDataSource("file://" + this.playPath);
            this.mediaPlayer.prepare();
            this.mediaPlayer.start();
            this.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener());

        } catch (Exception e) {
            e.printStackTrace();
            // On failure the player is released and nulled, so OnClickSpeaker and onStop see that
            // no player exists.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    /**
     * Palette extraction runs synchronously on the calling thread.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        return Palette.from(bitmap).generate();
    }

    /**
     * The body is left empty so the back key does not leave the call screen; only the decline and
     * end handlers finish the activity.
     */
    @Override
    public void onBackPressed() {

    }




    /**
     * Restores the saved music level once the ring file finishes on its own. Only ringFromMedia
     * attaches this listener.
     */
    public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public final void onCompletion(MediaPlayer mediaPlayer) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
    }

    /**
     * Plays the "audio" or "audioCeleb" recording heard after answering. Volume is handled as in
     * ringFromMedia, but no completion listener is attached, so the music stream stays at maximum
     * until onStop restores it.
     */
    public void audioPlayer(String path) {
        mediaPath = path;

        System.out.println("p===" + path);
        mediaPlayer = new MediaPlayer();
        try {

            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            new SongModel();
            if (callerType.equals("Custom")) {
                playPath = prefs.getString("audio", "");
            }
            else if (callerType.equals("Celeb")) {
                playPath = prefs.getString("audioCeleb", "");
            }
            mediaPlayer.setDataSource("file://" + playPath);
            mediaPlayer.prepare();
            mediaPlayer.start();


        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Entry point that takes a View; it only delegates to answer.
     */
    public void reciveCall(View view) {
        answer();
    }

    public void answer() {
        // The flag is set first so that a later onStart skips ringing.
        callAnswered = true;

        answerLayout.setVisibility(View.VISIBLE);
        incomingLayout.setVisibility(View.GONE);

        // Message 0 starts the stopwatch and the 100 ms refresh loop.
        timerHandler.sendEmptyMessage(0);

        durationView.setVisibility(View.VISIBLE);

        ImageView imgBackgroundAns = findViewById(R.id.imgBackgroundAns);

        imgBackgroundAns.setVisibility(View.VISIBLE);

        // Glide loads the same imageUrl with a blur of radius 40 into the answered-call
        // background.
        Glide.with(getApplicationContext()).load(imageUrl).apply(RequestOptions.bitmapTransform(new BlurTransformation(40))).into(imgBackgroundAns);


        if (callerType.equals("Custom")) {

            // The ring source decides what to stop. An empty key means the default ringtone is
            // playing; otherwise the saved volume is restored and the file player is stopped
            // before audioPlayer replaces it.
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


        } else if (callerType.equals("Celeb")) {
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

         if (callerType.equals("Custom")) {
            audioPath = prefs.getString("audio", "");
        }
        else if (callerType.equals("Celeb")) {
            audioPath = prefs.getString("audioCeleb", "");

        }
         System.out.println("a==="+audioPath);
         // audioPlayer reads the audio key again itself. audioPath only supplies the log line and
         // mediaPath.
         audioPlayer(audioPath);
        // timerThread is assigned before start, so the thread can read its own name from it.
        timerThread = new CallTimerThread();
        timerThread.start();

    }


    public void rejectCall(View view) {
        decline();
    }

    /**
     * Only the default ringtone is stopped here. A playing ring file is stopped by onStop once the
     * activity leaves the screen.
     */
    public void decline() {
        if (callerType.equals("Custom")) {

            if (prefs.getString("ring", "").equals("")) {

                if (ringtone != null) {
                    ringtone.stop();
                }

            }


        } else if (callerType.equals("Celeb")) {
            if (prefs.getString("ringCeleb", "").equals("")) {
                if (ringtone != null) {
                    ringtone.stop();

                }
            }
        }
        startActivity(new Intent(ActivityThemeOppoF5.this, MainActivity.class));

        finish();
    }



    /**
     * Nothing is stopped here directly. onStop stops any playing player and restores the volume,
     * and onDestroy clears the handler and interrupts the timer thread.
     */
    public void endCall(View view) {
        startActivity(new Intent(ActivityThemeOppoF5.this, MainActivity.class));
        finish();
    }

    /**
     * Switches between the voice-call and music streams by recreating the player at its current
     * position. Example: a tap at 12000 ms with speakerOn false releases the player, sets
     * speakerOn to true, and the new player on STREAM_VOICE_CALL seeks to 12000.
     */
    public  void OnClickSpeaker(View view) {
        // mediaPlayer is null when playback failed or has not started, so the tap does nothing.
        if (mediaPlayer == null) return;

        if (speakerOn) {

            mediaPlayer.pause();
            int offset=mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            // speakerOn is flipped before resumeFrom, so the new player picks its stream from the
            // state this tap selects.
            speakerOn = false;
            resumeFrom(offset);

        } else{

            mediaPlayer.pause();
            int offset=mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            speakerOn = true;
            resumeFrom(offset);

        }


    }

    // Recreates the player on the stream matching the speaker state and continues at the given position.
    public final void resumeFrom(int offset) {

        // The caller has already released the previous player; this one replaces it in the field.
        mediaPlayer= new MediaPlayer();
        try {

            if (speakerOn) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            }else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }

            mediaPlayer.setDataSource(mediaPath);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(offset);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

 

    /**
     * Background loop that wakes once a second while the main thread is alive and posts an empty
     * runnable to the UI thread. It ends when interrupted or when the main thread is no longer
     * alive.
     */
    public final class CallTimerThread extends Thread {
        @Override
        public final void run() {
            try {
                Log.v("NewMyThread", timerThread.getName());
                while (true) {
                    Thread.sleep(1000);
                    // Once isAlive turns false the loop breaks and the thread ends.
                    if (mainThread.isAlive()) {
                        final Runnable r;

                        // posts an empty tick to the UI thread
                        r = new Runnable() {
                            @Override
                            public void run() {
                            }
                        };
                        runOnUiThread(r);
                    } else {
                        break;
                    }
                }
            } catch (InterruptedException e) {
            }


        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message, which ends the 100 ms refresh loop that
        // would otherwise keep reposting after destruction.
        timerHandler.removeCallbacksAndMessages(null);
        if (timerThread != null) {
            // The interrupt wakes the sleep, and the caught InterruptedException ends the loop.
            timerThread.interrupt();
        }
    }
}
