/*
 * Shows a full-screen simulated incoming call. onCreate reads the caller's name, number and image
 * from the "file" preferences, picking the keys by the "isFrom" extra ("Custom" or "Celeb").
 * onStart then rings, using either the system default ringtone or a stored file played through
 * MediaPlayer with the music stream at its maximum. Swiping up on the answer button runs answer(),
 * which stops the ring, restores the music level, switches to the in-call layout, starts the
 * on-screen timer through messageHandler and plays a stored audio file. Declining returns to
 * MainActivity. mediaPlayer, audioManager and savedVolume are shared by the ringing, answering,
 * speaker and stopping paths.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import jallenix.fakecallerid.fakecall.prankcall.OnSwipeTouchListener;
import jallenix.fakecallerid.fakecall.prankcall.R;
import jallenix.fakecallerid.fakecall.prankcall.SharedPrefHelper;
import jallenix.fakecallerid.fakecall.prankcall.Stopwatch;
import jallenix.fakecallerid.fakecall.prankcall.model.SongModel;

import unnamed.AvatarTarget10;

public class ActivityThemeXiaomiMi8 extends AppCompatActivity {
 public ConstraintLayout container;
 public CircleImageView imgAvatar;

 public String audioPath;
 public TextView txtNameOrPhone,txtCountry;
 public TextView chronometer;
 public RelativeLayout layoutRl,layoutRl1;
 public ImageView imgArrow,btnIncoming,btnMessage,btnDecline;

 public ConstraintLayout layoutAnswer;
 /**
  * callSource holds the "isFrom" extra, and every branch calls equals on it, so the extra must be
  * present before onCreate reaches its first check.
  */
 public String callerName, callerNumber, callerImage, callSource;
 public final Stopwatch stopwatch = new Stopwatch();
 public SharedPreferences prefs;
 public Thread mainThread;
 public RingWatcher ringWatcher;
 /**
  * The music stream level captured in onCreate, and again just before each raise to maximum.
  * answer, onStop and VolumeRestoreListener write it back to the stream.
  */
 public int savedVolume;
 public AudioManager audioManager;
 public MediaPlayer mediaPlayer;

 public Ringtone ringtone;
 public String ringPath, ringStopPath;
 public SharedPrefHelper prefHelper;
 public String mediaPath;
 public String playingPath;

 /**
  * A Boolean object starting at false. OnClickSpeaker flips it, and playFromPosition uses it to
  * pick the voice-call stream when true and the music stream when false.
  */
 public Boolean speakerOn = false;
 /**
  * Once true, onStart returns early, so coming back to the activity after answering does not start
  * the ring again.
  */
 public boolean callAnswered;

 /**
  * Both branches rebuild the player at the current spot; the position is read before stop() and
  * release(), since a released player can no longer report it. speakerOn is flipped before
  * playFromPosition reads it.
  */
 public void OnClickSpeaker(View view) {
  if (mediaPlayer == null) return;
  if (speakerOn) {
   mediaPlayer.pause();
   int position = mediaPlayer.getCurrentPosition();
   mediaPlayer.stop();
   mediaPlayer.release();
   speakerOn = false;
   playFromPosition(position);
  } else {
   mediaPlayer.pause();
   int position = mediaPlayer.getCurrentPosition();
   mediaPlayer.stop();
   mediaPlayer.release();
   speakerOn = true;
   playFromPosition(position);
  }
 }

 /**
  * The back key does nothing here; decline and endCall are the paths this code uses to close the
  * screen and go to MainActivity.
  */
 @Override
 public void onBackPressed() {

 }

 @SuppressLint("UseCompatLoadingForDrawables")
 public void answer() {
  // Set before anything else so that any later onStart skips the ringing code.
  callAnswered = true;
  layoutAnswer.setVisibility(View.VISIBLE);
  layoutRl.setVisibility(View.GONE);
  imgArrow.setVisibility(View.GONE);
  layoutRl1.setVisibility(View.GONE);
  // What 0 starts the stopwatch and kicks off the 100 ms redraw loop on the chronometer.
  messageHandler.sendEmptyMessage(0);
  container.setBackgroundResource(R.drawable.bg_xiaomi_redmi_6a);
  // How the ring is stopped depends on how it was started. An empty ring preference means onStart
  // played the default Ringtone. Otherwise a file ring played through mediaPlayer at full volume,
  // so the saved level is restored and that player is stopped and released.
  if (callSource.equals("Custom")) {
   String ring = prefs.getString("ring", "");
   if (ring.equals("")) {
    if (ringtone != null) ringtone.stop();
   } else {
    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);

    if (mediaPlayer != null) {

     mediaPlayer.stop();
     mediaPlayer.release();
    }

   }

  } else if (callSource.equals("Celeb")) {
   String ring = prefs.getString("ringCeleb", "");
   if (ring.equals("")) {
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


  // Plays the recorded call audio. audioPlayer replaces mediaPlayer with a new player and raises
  // the music stream to maximum again, first saving the level restored just above.
  if (callSource.equals("Custom")) {

   audioPlayer(prefs.getString("audio", ""));
   audioPath = prefs.getString("audio", "");
  } else if (callSource.equals("Celeb")) {


   audioPlayer(prefs.getString("audioCeleb", ""));
   audioPath = prefs.getString("audioCeleb", "");
  }
  System.out.println("a===" + audioPath);

  // Started only after answering; onDestroy interrupts it, and it also stops by itself once
  // mainThread is no longer alive.
  ringWatcher = new RingWatcher();
  ringWatcher.start();
 }

 /**
  * What 0 starts the stopwatch, 2 redraws the timer and re-posts itself every 100 ms, and 1 stops
  * it and shows the final time. onDestroy drops any pending message.
  */
 public final Handler messageHandler = new Handler() {
  @Override
  public void handleMessage(Message msg) {
   super.handleMessage(msg);

   switch (msg.what) {
    case 0: {
     stopwatch.start();
     messageHandler.sendEmptyMessage(2);
     break;
    }
    case 1: {
     // Pending redraws are removed before the stopwatch stops, so the final time written below is
     // not overwritten by a queued tick.
     messageHandler.removeMessages(2);
     stopwatch.stop();
     chronometer.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
     break;
    }
    case 2: {
     chronometer.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
     messageHandler.sendEmptyMessageDelayed(2, 100);
     break;
    }
   }

  }
 };

 @Override
 public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_theme_xiaomi_mi8);


  container = findViewById(R.id.container);
  imgAvatar = findViewById(R.id.imgAvatar);
  txtNameOrPhone = findViewById(R.id.txtNameOrPhone);
  ImageView imgSIM = findViewById(R.id.imgSIM);
  txtCountry = findViewById(R.id.txtCountry);
  chronometer = findViewById(R.id.chronometer);
  imgArrow = findViewById(R.id.imgArrow);
  layoutAnswer = findViewById(R.id.layoutAnswer);
  LinearLayout layoutButton = findViewById(R.id.layoutButton);


  ImageView btnEndCall = findViewById(R.id.btnEndCall);


  ImageView imgSpeaker = findViewById(R.id.imgSpeaker);

  ImageView btnKeyBoard = findViewById(R.id.btnKeyBoard);

  layoutRl = findViewById(R.id.rl);
  btnIncoming = findViewById(R.id.btnIncoming);
  btnMessage = findViewById(R.id.btnMessage);
  btnDecline = findViewById(R.id.btnDecline);
  layoutRl1 = findViewById(R.id.rl1);


  // Must be "Custom" or "Celeb" for the caller fields to be filled; any other value leaves
  // callerName, callerNumber and callerImage null.
  callSource = getIntent().getStringExtra("isFrom");

  System.out.println("isFromAsus===" + callSource);
  prefs = getSharedPreferences("file", MODE_PRIVATE);
  getSharedPreferences("prank_pref", MODE_PRIVATE);

  prefHelper = new SharedPrefHelper(this);

  // Kept so RingWatcher can test whether this thread is still alive.
  mainThread = Thread.currentThread();
  mainThread.setName("Main Thread");


  if (callSource.equals("Custom")) {

   callerName = prefs.getString("name", "");
   callerNumber = prefs.getString("number", "");
   callerImage = prefs.getString("image", "");
  } else if (callSource.equals("Celeb")) {
   callerName = prefs.getString("celebName", "");
   callerNumber = prefs.getString("celebNumber", "");
   callerImage = prefs.getString("celebImage", "");
  }

  // An empty image preference is replaced by a built-in resource URI so Picasso always has an
  // image to load.
  if (callerImage.length() == 0) {
   callerImage = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
  }

  if (callerImage != null) {

   Picasso.with(ActivityThemeXiaomiMi8.this)
           .load(callerImage)
           .into(imgAvatar);

   // Image paths without "/Image-Caller" are loaded into the avatar again and also into an
   // AvatarTarget10 bound to this activity.
   if (!callerImage.contains("/Image-Caller")) {

    Picasso.with(ActivityThemeXiaomiMi8.this)
            .load(callerImage)
            .into(imgAvatar);
    Picasso.with(ActivityThemeXiaomiMi8.this)
            .load(callerImage)
            .into(new AvatarTarget10(ActivityThemeXiaomiMi8.this));
   }
  }


  txtNameOrPhone.setText(callerName);
  // The country from prefHelper is lower-cased and appended after the number; for example, number
  // "12345" and country "US" give "12345 | us".
  txtCountry.setText(callerNumber + " | " + prefHelper.getString("country").toLowerCase());


  Animation upDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.up_down_anim);
  Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.up_down_anim_callreceive);

  // The answer button gets its own animation, while decline, message and the arrow share
  // up_down_anim.
  btnIncoming.startAnimation(anim);
  btnDecline.startAnimation(upDownAnim);
  btnMessage.startAnimation(upDownAnim);
  imgArrow.startAnimation(upDownAnim);


  // Answering needs an upward swipe on the button; reciveCall offers the same answer() path from a
  // View callback.
  btnIncoming.setOnTouchListener(new OnSwipeTouchListener(ActivityThemeXiaomiMi8.this) {
   @Override
   public void onSwipeUp() {
    super.onSwipeUp();
    answer();
   }

  });

  btnDecline.setOnTouchListener(new OnSwipeTouchListener(ActivityThemeXiaomiMi8.this) {
   @Override
   public void onSwipeUp() {
    super.onSwipeUp();

    decline();
   }

  });


  // Records the user's music level before onStart can raise it, so each restore goes back to this
  // value unless a later raise re-saves it.
  audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
  savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
 }

 /**
  * Builds the Palette synchronously on the calling thread from the given bitmap.
  */
 public Palette createPaletteSync(Bitmap bitmap) {
  return Palette.from(bitmap).generate();
 }

 @Override
 public void onResume() {
  super.onResume();

 }

 public void rejectCall(View v) {

  decline();

 }

 public void reciveCall(View v) {

  answer();


 }

 /**
  * Only the default Ringtone is stopped here. A file ring in mediaPlayer is stopped, and the
  * volume restored, by onStop, which runs once finish() takes this activity off screen.
  */
 public void decline() {
  if (callSource.equals("Custom")) {
   String ring = prefs.getString("ring", "");
   if (ring.equals("")) {
    if (ringtone != null)

     ringtone.stop();
   }


  } else if (callSource.equals("Celeb")) {
   String ring = prefs.getString("ringCeleb", "");
   if (ring.equals("")) {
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
  * Leaves straight away; onStop then stops a playing mediaPlayer and restores the music level.
  */
 public void endCall(View v) {
  Intent intent = new Intent(this, MainActivity.class);
  startActivity(intent);
  finish();

 }

 @Override
 public void onStart() {
  super.onStart();
  // After answer() the ring must not restart, for example when the activity returns from the
  // background.
  if (callAnswered) return;

  // Any exception while starting the ring is printed, and the screen then shows without sound.
  try {
   if (callSource.equals("Celeb")) {
    ringPath = prefs.getString("ringCeleb", "");

   } else if (callSource.equals("Custom")) {
    ringPath = prefs.getString("ring", "");
   }
   System.out.println("path===" + ringPath);

   // An empty path selects the system default ringtone URI played as a Ringtone. Any other value
   // is treated as a file path and goes to ringFromMedia.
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


  if (callSource.equals("Celeb")) {
   ringStopPath = prefs.getString("ringCeleb", "");

  } else if (callSource.equals("Custom")) {
   ringStopPath = prefs.getString("ring", "");
  }

  if (ringtone != null) {
   // Only the default Ringtone needs stopping here; a file ring is handled by the mediaPlayer
   // block below.
   if (ringStopPath.equals("")) {
    ringtone.stop();
   }
  }
  if (mediaPlayer != null) {
   try {
    // The player is stopped, released and cleared only while it is playing. A finished or paused
    // player is left in the field.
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
  // The music stream is set back to savedVolume on every stop, whether or not this run raised it.
  audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);


 }

 public void ringFromMedia(String path) {
  mediaPath = path;
  mediaPlayer = new MediaPlayer();


  try {
   audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);


   // Saves the music stream's level, then sets the music stream to its maximum, because the
   // ring plays as music.
   savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
   audioManager.setStreamVolume(
           AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
   mediaPlayer.setAudioAttributes(
           new AudioAttributes.Builder()
                   .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                   .build());

   new SongModel();
   // The file actually played is re-read from preferences by callSource, while mediaPath keeps the
   // argument. The two match when called from onStart.
   if (callSource.equals("Celeb")) {
    playingPath = prefs.getString("ringCeleb", "");
   } else if (callSource.equals("Custom")) {
    playingPath = prefs.getString("ring", "");
   }


   mediaPlayer.setDataSource("file://" + playingPath);
   mediaPlayer.prepare();
   mediaPlayer.start();

   // The ring plays once. When the file ends, the listener puts the music stream back to the level
   // saved above.
   mediaPlayer.setOnCompletionListener(new VolumeRestoreListener());
  } catch (Exception e) {
   e.printStackTrace();
   // Releasing and clearing the field on failure lets the null checks in answer, onStop and
   // OnClickSpeaker skip the player.
   mediaPlayer.release();
   mediaPlayer = null;
  }
 }

 public final class VolumeRestoreListener implements MediaPlayer.OnCompletionListener {
  //Restore the volume
  @Override
  public void onCompletion(MediaPlayer mediaPlayer) {
   audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
  }
 }


 /**
  * Works like ringFromMedia but reads the "audio" or "audioCeleb" key and sets no completion
  * listener, so the music stream stays at maximum until onStop restores it.
  */
 public void audioPlayer(String path) {
  mediaPath = path;
  System.out.println("p===" + path);
  mediaPlayer = new MediaPlayer();

  try {
   audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
   savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
   audioManager.setStreamVolume(
           AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
   mediaPlayer.setAudioAttributes(
           new AudioAttributes.Builder()
                   .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)

                   .build());


   new SongModel();
   if (callSource.equals("Custom")) {

    playingPath = prefs.getString("audio", "");

   } else if (callSource.equals("Celeb")) {
    playingPath = prefs.getString("audioCeleb", "");
   }

   mediaPlayer.setDataSource("file://" + playingPath);
   mediaPlayer.prepare();
   mediaPlayer.start();
  } catch (Exception e) {
   e.printStackTrace();
   mediaPlayer.release();
   mediaPlayer = null;
  }
 }


 // Ticks once a second on the UI thread until the main thread dies or onDestroy interrupts it
 public final class RingWatcher extends Thread {

  @Override
  public void run() {
   try {
    // Logs the thread's name through the outer ringWatcher field, which answer assigns before
    // calling start().
    Log.v("NewMyThread", ringWatcher.getName());
    while (true) {
     sleep(1000);
     // Each second posts an empty Runnable to the UI thread. The loop ends when mainThread is no
     // longer alive, or when interrupt() lands during sleep and the catch below ends run().
     if (mainThread.isAlive()) {

      runOnUiThread(new NoOpTask());
     } else {
      break;
     }
    }
   } catch (InterruptedException e) {
   }
  }

  public final class NoOpTask implements Runnable {

   @Override
   public void run() {
   }
  }
 }

 /**
  * Rebuilds playback at a given offset for the speaker toggle. It creates a new player on the
  * stream that speakerOn selects, prepares synchronously, seeks to pos milliseconds and starts;
  * for example, pos 12000 resumes 12 seconds in. Errors are only printed.
  */
 public final void playFromPosition(int pos) {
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

 @Override
 public void onDestroy() {
  super.onDestroy();
  // Drops queued timer ticks so that what 2 cannot touch the chronometer after the activity is
  // destroyed.
  messageHandler.removeCallbacksAndMessages(null);
  if (ringWatcher != null) {
   ringWatcher.interrupt();
  }
 }

}
