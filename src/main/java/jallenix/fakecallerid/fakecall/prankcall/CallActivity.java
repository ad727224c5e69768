/*
 * Shows a simulated incoming-call screen for a caller whose name, number, picture, ring and
 * conversation audio come from the "file" preferences, under keys chosen by the "isFrom" extra
 * ("Custom" or "Celeb"). onCreate fills the views and records the music volume, and onStart starts
 * the ring: either the system default ringtone, or a stored file through ringFromMedia, which
 * raises the music volume to maximum. Answering stops the ring, swaps to the in-call layout, plays
 * the conversation audio through audioPlayer and starts a TimerThread that posts an mm:ss update
 * to the UI thread once a second. Declining or ending opens MainActivity, and onStop silences
 * playback and writes savedVolume back.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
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
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.palette.graphics.Palette;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import jallenix.fakecallerid.fakecall.prankcall.model.SongModel;

public class CallActivity extends AppCompatActivity {
    /**
     * Static, so it refers to the dialog built by the most recent onCreate, whichever instance ran
     * it.
     */
    public static ProgressDialog progressDialog;

    @BindView(R.id.timer)
    TextView timer;
    @BindView(R.id.dailpad)
    ImageView dailpad;
    @BindView(R.id.speaker)
    ImageView speaker;
    @BindView(R.id.end_call)
    ImageView endCall;
    @BindView(R.id.calender)
    TextView calender;
    @BindView(R.id.note)
    TextView note;
    @BindView(R.id.addcall)
    TextView addcall;
    @BindView(R.id.contacts)
    TextView contacts;
    @BindView(R.id.mute)
    TextView mute;
    @BindView(R.id.hold)
    TextView hold;
    @BindView(R.id.caller_image)
    ImageView callerImage;
    @BindView(R.id.caller_name)
    TextView callerName;
    @BindView(R.id.caller_number)
    TextView callerNumber;
    @BindView(R.id.gif_answer)
    ImageView gifAnswer;
    @BindView(R.id.gif_reject)
    ImageView gifReject;
    @BindView(R.id.imageView2)
    TextView imageView2;
    @BindView(R.id.text_in_call)
    TextView textInCall;
    /**
     * Incoming-call and in-call panels; answer hides the first and shows the second.
     */
    public RelativeLayout callingLayout;
    public RelativeLayout attendLayout;

    public ImageView callerImageView;
    public TextView timerView;
    public TextView textInCallView;
    public ImageView speakerButton;

    // -> for the timer
    public int seconds = 0;
    public int minutes = 0;

    /**
     * Set only when onStart plays the system default ringtone; it stays null when a stored ring
     * file is used, which is why each stop call checks it.
     */
    public Ringtone ringtone;
    public SharedPreferences prankPrefs;
    public SharedPreferences filePrefs;

    public String audioPath;

    @BindView(R.id.laycall)
    RelativeLayout laycall;
    @BindView(R.id.imgback)
    ImageView imgback;
    @BindView(R.id.imgbg)
    ImageView imgbg;
    @BindView(R.id.viewbg)
    View viewbg;

    /**
     * One player shared by the ring, the conversation audio and the speaker toggle. ringFromMedia,
     * audioPlayer and resumeAudioAt each replace it; it is null after a failed load in the first
     * two, or after onStop stops it while playing.
     */
    public MediaPlayer mediaPlayer;
    public String currentAudio;
    /**
     * Music volume found in onCreate and read again before the music stream is forced to maximum.
     * It is written back on ring completion, in onStop and in answer.
     */
    public int savedVolume;
    public AudioManager audioManager;

    /**
     * Chooses the stream in resumeAudioAt: true gives STREAM_VOICE_CALL, false gives STREAM_MUSIC.
     */
    public Boolean speakerOn = false;
    public Thread mainThread ;
    /**
     * Set by answer so that later onStart calls do not start the ring again.
     */
    public boolean callAnswered;


    public CallActivity.TimerThread timerThread;
    public SharedPrefHelper prefHelper;
    public String callerNameText;
    public String callerNumberText;
    public String callerImagePath;
    public String callSource;
    public String ringPath,stoppedRingPath;
    public CallActivity self;
    public String sourcePath;

    /**
     * Does nothing while mediaPlayer is null, as when the call audio could not be played. The
     * position is read before stop and release because a released player can no longer report it.
     */
    public void OnClickSpeaker(View v) {
        if (mediaPlayer == null) return;
        if (speakerOn == true) {
            mediaPlayer.pause();
            int currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            speakerOn = false;
            // resumeAudioAt builds a new player on the stream for the flipped speakerOn and seeks
            // to the saved position, so audio stopped at 12500 ms carries on from 12500 ms.
            resumeAudioAt(currentPosition);
            speakerButton.setImageResource(R.drawable.ic_speaker);
        } else {

            mediaPlayer.pause();
            int currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            speakerOn = true;
            resumeAudioAt(currentPosition);
            speakerButton.setImageResource(R.drawable.ic_speaker);
        }
    }

    /**
     * Replaces mediaPlayer and plays audioPath from pos milliseconds; a failure is only printed,
     * and the new player stays in mediaPlayer.
     */
    public final void resumeAudioAt(int pos) {
        mediaPlayer = new MediaPlayer();
        try {

            if (speakerOn) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {

                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }

            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.prepare();
            // seekTo comes after prepare because a player has to be prepared before it can seek.
            mediaPlayer.seekTo(pos);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The window flags go on before super.onCreate and setContentView, so the screen opens full
     * screen with the keyguard dismissed, as an incoming call would.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onCreate(final Bundle savedInstanceState) {

        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        keyguardManager.inKeyguardRestrictedInputMode();

        self = this;
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call2);
        // Must follow setContentView, because the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // The rest of the activity calls equals on callSource, so the starting intent has to carry
        // "isFrom".
        callSource = intent.getStringExtra("isFrom");
        System.out.println("isfromCall==" + callSource);

        progressDialog = new ProgressDialog(CallActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(false);


        prankPrefs = getSharedPreferences("prank_pref", MODE_PRIVATE);
        prefHelper = new SharedPrefHelper(this);


        // Only when prank_pref holds "back" is prefHelper's int for that key used as a drawable
        // resource id, applied to every background view.
        if (prankPrefs.contains("back")) {
            imgbg.setForeground(getResources().getDrawable(prefHelper.getintValue("back")));
            imgbg.setBackground(getResources().getDrawable(prefHelper.getintValue("back")));
            viewbg.setForeground(getResources().getDrawable(prefHelper.getintValue("back")));
            viewbg.setBackground(getResources().getDrawable(prefHelper.getintValue("back")));

            imgback.setForeground(getResources().getDrawable(prefHelper.getintValue("back")));
            laycall.setBackground(getResources().getDrawable(prefHelper.getintValue("back")));
        }

        self = this;

        callingLayout = findViewById(R.id.calling);
        callerImageView = findViewById(R.id.caller_image);
        attendLayout = findViewById(R.id.attend);
        timerView = findViewById(R.id.timer);
        textInCallView = findViewById(R.id.text_in_call);
        speakerButton = findViewById(R.id.speaker);

        filePrefs = getSharedPreferences("file", MODE_PRIVATE);

        callerNameView = findViewById(R.id.caller_name);
        callerNumberView = findViewById(R.id.caller_number);
        ImageView answerGif = findViewById(R.id.gif_answer);
        ImageView rejectGif = findViewById(R.id.gif_reject);
        // TimerThread ticks while this thread is alive; onDestroy interrupts it.
        mainThread = Thread.currentThread();
        mainThread.setName("Main Thread");

        //get preffs

        if (callSource.equals("Custom")) {
            callerNameText = filePrefs.getString("name", "");
            callerNumberText = filePrefs.getString("number", "");
            callerImagePath = filePrefs.getString("image", "");
        } else if (callSource.equals("Celeb")) {
            callerNameText = filePrefs.getString("celebName", "");
            callerNumberText = filePrefs.getString("celebNumber", "");
            callerImagePath = filePrefs.getString("celebImage", "");
        }

        // An empty image path falls back to a resource URI inside the app package.
        if (callerImagePath.length() == 0) {
            callerImagePath = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        }


        if (callerImagePath != null) {
            // createFromPath decodes a file path; when it cannot decode one it yields null, and
            // imgback's background is cleared.
            Drawable imageDrawable = Drawable.createFromPath(callerImagePath);
            imgback.setBackground(imageDrawable);
            // Paths containing "/Image-Caller" get only the file drawable on imgback. Others are
            // also loaded by Picasso into the caller image and into a PicassoBackgroundTarget
            // bound to this activity.
            if (!callerImagePath.contains("/Image-Caller")) {


                Picasso.with(this).load(callerImagePath).into(callerImageView);
                Picasso.with(this).load(callerImagePath).into(new PicassoBackgroundTarget(this));
            }
        }

        callerNameView.setText(callerNameText);
        // Number "12345" with a stored country "IN" shows as "12345 | IN".
        callerNumberView.setText(callerNumberText + " | " + prefHelper.getValue("country"));
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Taken before anything raises the volume, so it is the level the user had set.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public TextView callerNumberView;
    public TextView callerNameView;

    /**
     * Generates the palette synchronously on the calling thread.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        Palette p = Palette.from(bitmap).generate();
        return p;
    }

    /**
     * Attached only by ringFromMedia, so the volume returns to savedVolume when a ring file
     * finishes playing on its own.
     */
    public final class VolumeRestoreListener implements MediaPlayer.OnCompletionListener {
        @Override
        public final void onCompletion(MediaPlayer mp) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
    }

    /**
     * Sleeps one second between ticks and stops when mainThread is no longer alive or when it is
     * interrupted. Each tick posts a TimerUpdater, so the counters and timerView are changed only
     * on the UI thread.
     */
    public final class TimerThread extends Thread {
        @Override
        public final void run() {
            try {
                // answer assigns timerThread before starting it, so the field is set by the time
                // this runs.
                Log.v("NewMyThread", timerThread.getName());
                while (true) {
                    Thread.sleep(1000);
                    if (!mainThread.isAlive()) {
                        break;
                    }
                    runOnUiThread(new TimerUpdater());
                }
            } catch (InterruptedException e) {
            }
        }

        /**
         * Advances seconds first and rolls over to the next minute at 60: minutes 1 and seconds 59
         * become "02:00", and minutes 0 and seconds 8 become "00:09". Minutes get a leading zero
         * only below 10, so 100 minutes shows as "100:00".
         */
        public final class TimerUpdater implements Runnable {
            @Override
            public final void run() {
                {

                    String s = "";

                    // The pre-increment means the first tick shows "00:01", not "00:00".
                    if (++seconds < 60) {
                        if (minutes < 10) {
                            s = "0" + minutes;
                        } else {
                            s = "" + minutes;
                        }
                        s += ":";
                        if (seconds < 10) {
                            s += "0" + seconds;
                        } else {
                            s += seconds;
                        }
                    } else {
                        ++minutes;
                        seconds = 0;
                        if (minutes < 10) {
                            s = "0" + minutes;
                        } else {
                            s = "" + minutes;
                        }
                        s += ":";
                        if (seconds < 10) {
                            s += "0" + seconds;
                        } else {
                            s += seconds;
                        }
                    }
                    timerView.setText(s);

                }
            }
        }
    }

    // TO END CALL
    public void endCall(final View v) {
        // Ring and audio are left to onStop, which runs as this activity leaves the screen.
        startActivity(new Intent(CallActivity.this, MainActivity.class));
        finish();
    }

    /**
     * The empty body ignores Back, so the screen is left through the reject or end actions.
     */
    @Override
    public void onBackPressed() {

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    public void reciveCall(View view) {
        answer();


    }

    public void rejectCall(View view) {

        decline();
    }


    /**
     * Runs on every start, including a return from the background, until the call is answered. An
     * empty ring path plays the system default ringtone; otherwise the stored file plays through
     * ringFromMedia.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (callAnswered) return;
        try {
            if (callSource.equals("Celeb")) {
                ringPath = filePrefs.getString("ringCeleb", "");
            } else if (callSource.equals("Custom")) {
                ringPath = filePrefs.getString("ring", "");
            }
            System.out.println("path===" + ringPath);
            if (ringPath.equals("")) {
                System.out.println("path===" + ringPath);
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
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
        // The default ringtone is stopped only for an empty ring path, the one case in which
        // onStart creates it.
        if (callSource.equals("Celeb")) {
            stoppedRingPath = filePrefs.getString("ringCeleb", "");
        } else if (callSource.equals("Custom")) {
            stoppedRingPath = filePrefs.getString("ring", "");
        }
        if (ringtone != null  && stoppedRingPath.equals("")) {
            ringtone.stop();
        }

        if (mediaPlayer != null) {
            try {
                // Only a playing player is stopped and released; a paused or finished one stays
                // assigned.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Writes back the volume saved before ringFromMedia or audioPlayer forced the music stream
        // to maximum.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
    }

    /**
     * Stops the ring, swaps the incoming layout for the in-call one, then starts the conversation
     * audio and the timer. With an empty ring path, ringtone is stopped if onStart could load it.
     */
    public void answer() {
        // Set first, so an onStart that runs after this point does not ring again.
        callAnswered = true;

        if (callSource.equals("Custom")) {
            if (filePrefs.getString("ring", "").equals("")) {
                System.out.println("cus==");
                if (ringtone != null) ringtone.stop();
            } else {

                // A file ring raised the music volume in ringFromMedia, so the volume is set back
                // before that player is stopped.
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);

                // The released player stays referenced until audioPlayer replaces it below.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }


            }


        } else if (callSource.equals("Celeb")) {
            System.out.println("cel==");
            if (filePrefs.getString("ringCeleb", "").equals("")) {

                if (ringtone != null) ringtone.stop();
            } else {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);



                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }



            }


        }


        callingLayout.setVisibility(View.GONE);
        attendLayout.setVisibility(View.VISIBLE);
        textInCallView.setVisibility(View.VISIBLE);
        timerView.setVisibility(View.VISIBLE);

        // The conversation audio key follows the source: "audio" for Custom, "audioCeleb" for
        // Celeb.
        if (callSource.equals("Custom")) {
            audioPlayer(filePrefs.getString("audio", ""));
            currentAudio = filePrefs.getString("audio", "");
        } else if (callSource.equals("Celeb")) {
            audioPlayer(filePrefs.getString("audioCeleb", ""));
            currentAudio = filePrefs.getString("audioCeleb", "");
        }
        System.out.println("a===" + currentAudio);

        // A new timer is made on each answer, and onDestroy interrupts the latest one.
        timerThread = new TimerThread();
        timerThread.start();


    }

    public void audioPlayer(String path) {
        audioPath = path;
        System.out.println("p===" + path);
        mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // answer restores the volume before calling this, so a file ring's maximum is not
            // saved here as the user's level.
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

            mediaPlayer.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build());

            SongModel model = new SongModel();
            if (callSource.equals("Custom")) {
                sourcePath = filePrefs.getString("audio", "");
            } else if (callSource.equals("Celeb")) {
                sourcePath = filePrefs.getString("audioCeleb", "");
            }
            mediaPlayer.setDataSource("file://" + sourcePath);
            // prepare is synchronous, so the file is loaded on the UI thread before start.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Only the system default ringtone is stopped here; a ring file in mediaPlayer is stopped by
     * onStop when the activity leaves the screen.
     */
    public void decline() {

        Intent intent = new Intent(this, MainActivity.class);

        if (callSource.equals("Custom")) {
            if (filePrefs.getString("ring", "").equals("")) {

                if (ringtone != null) {
                    ringtone.stop();
                }
            }
        } else if (callSource.equals("Celeb")) {
            if (filePrefs.getString("ringCeleb", "").equals("")) {

                if (ringtone != null) {
                    ringtone.stop();
                }
            }
        }
        startActivity(intent);
        finish();
    }


    /**
     * Follows the same steps as audioPlayer but reads the ring keys "ringCeleb" or "ring", and
     * adds a VolumeRestoreListener for when the file ends.
     */
    public void ringFromMedia(String path) {
        audioPath = path;
        mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Saved before the volume is forced to maximum, so answer and onStop can restore it.
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

            mediaPlayer.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build());

            SongModel model = new SongModel();
            if (callSource.equals("Celeb")) {
                sourcePath = filePrefs.getString("ringCeleb", "");
            } else if (callSource.equals("Custom")) {
                sourcePath = filePrefs.getString("ring", "");
            }
            mediaPlayer.setDataSource("file://" + sourcePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new CallActivity.VolumeRestoreListener());

        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupting wakes TimerThread from its sleep, and the caught InterruptedException ends
        // its loop.
        if (timerThread != null) {
            timerThread.interrupt();
        }
    }
}
