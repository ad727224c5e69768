/*
 * Shows a fake incoming-call screen whose caller details and audio come from the "file"
 * preferences, picking the "Custom" or "Celeb" keys by the "isFrom" intent extra. onCreate fills
 * the views and wires swipe-up gestures, and onStart rings with either the system default ringtone
 * or a media file played at full music volume. Answering stops the ring, shows the answer layout,
 * starts the stopwatch through timerHandler and plays the call audio; declining or ending returns
 * to MainActivity. mediaPlayer, audioManager and savedVolume are shared by the ring, the call
 * audio, the speaker toggle and onStop, so the level saved by the latest ringFromMedia or
 * audioPlayer call is the one that restores write back.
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
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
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

import unnamed.AvatarTarget;

public class ActivityThemeXiaomiRedmiY2 extends AppCompatActivity {

    /**
     * Read by playAt to pick the voice-call stream when true and the music stream when false; only
     * OnClickSpeaker flips it.
     */
    public Boolean speakerOn = false;
    /**
     * Set by answer and checked by onStart, so coming back to the screen after answering does not
     * start the ring again.
     */
    public boolean callAnswered;
    public ConstraintLayout answerLayout;
    public RelativeLayout bottomLayout;
    /**
     * Value of the "isFrom" extra; every branch compares it with "Custom" or "Celeb" to choose
     * between the plain keys (name, ring, audio) and the celeb-prefixed ones.
     */
    public String callSource;
    public CircleImageView avatarView;
    public TextView countryView;
    public TextView chronometerView;

    public String callerImage;
    public String callerName;
    public String callerNumber;
    public ImageView arrowView;
    public AudioManager audioManager;
    
    /**
     * Copy of the call-audio preference, used only for logging.
     */
    public String audioPath;
	/**
	 * Holds the argument of the latest audioPlayer or ringFromMedia call; playAt reloads the
	 * player from it.
	 */
	public String mediaPath;
    /**
     * One field serves the ring, the call audio and speaker restarts; each of those puts a new
     * player here, replacing the previous one.
     */
    public MediaPlayer mediaPlayer;
    public TextView nameView;
    public Ringtone ringtone;
    public String ringPath;
    
    public SharedPreferences prefs;
    /**
     * Music-stream level captured just before the stream is raised to its maximum.
     */
    public int savedVolume;
    public SharedPrefHelper prefHelper;
    /**
     * The UI thread, captured in onCreate so UiUpdateThread can tell when it has ended.
     */
    public Thread mainThread;
    public UiUpdateThread updateThread;
    public final Stopwatch stopwatch;
    /**
     * Attached by ringFromMedia to the ring player only; the call-audio player gets no completion
     * listener.
     */
    public final class VolumeRestoreListener implements MediaPlayer.OnCompletionListener {
        @Override
        public final void onCompletion(MediaPlayer mp) {
            // The music stream is the one that audioPlayer and ringFromMedia raise.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
    }
    /**
     * Wakes once a second and exits when mainThread is no longer alive. An interrupt, which
     * onDestroy sends, also ends it quietly.
     */
    public final class UiUpdateThread extends Thread {
		@Override
        public final void run() {
            try {
				Log.v("NewMyThread", updateThread.getName());
                while (true) {
                    Thread.sleep(1000L);
                    if (!mainThread.isAlive()) {
                        break;
                    }
                    // The posted runnable has an empty body, so each one-second tick only queues a
                    // no-op on the UI thread.
                    runOnUiThread(new EmptyRunnable());
                }
            } catch (InterruptedException e) {
            }
        }

        
		public final class EmptyRunnable implements Runnable {
            @Override
            public final void run() {
            }

            public EmptyRunnable() {
            }
        }

    }
    /**
     * Ring preference read again in onStop; an empty value means the system ringtone was used, so
     * that is the sound stopped there.
     */
    public String savedRingPath;
    public RelativeLayout incomingLayout;
    /**
     * The file actually loaded by audioPlayer and ringFromMedia, which read it from the
     * preferences rather than from their argument.
     */
    public String playingPath;
	public ImageView incomingButton;
    public ImageView messageButton;
    public ImageView declineButton;
    
    /**
     * Generates the palette on the calling thread, so the call blocks until generation finishes.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
		Palette paletteSync = Palette.from(bitmap).generate();
        return paletteSync;
    }

    /**
     * Left empty so the back key cannot dismiss the call screen; only answering, declining or
     * ending leaves it.
     */
    @Override
    public void onBackPressed() {
	}
    /**
     * Both branches rebuild the player at the same position and differ only in the flag. playAt
     * reads speakerOn, so the flag is set first and the restarted player uses the new state.
     * Without a mediaPlayer the tap does nothing.
     */
    public void OnClickSpeaker(View v) {
        if (mediaPlayer == null) return;
        if (speakerOn) {
            mediaPlayer.pause();

            int currentPos = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            speakerOn = false;
            playAt(currentPos);
        } else {
            mediaPlayer.pause();
			int currentPos = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            speakerOn = true;
            playAt(currentPos);
        }

    }
    /**
     * Saves the music level, raises the stream to its maximum and plays the call-audio file from
     * the preferences; the path argument is only stored in mediaPath. On any failure the player is
     * released and set to null, so OnClickSpeaker then does nothing.
     */
    public void audioPlayer(String path) {
        mediaPath = path;
        System.out.println("p===" + path);
        mediaPlayer = new MediaPlayer();
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
			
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

    /**
     * Opens MainActivity and finishes; the timer loop and update thread are stopped later by
     * onDestroy.
     */
    public void endCall(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
		finish();
    }



    /**
     * Takes a View so it can act as a click handler, and follows the same path as a swipe up on
     * the incoming button.
     */
    public void reciveCall(View view) {
        answer();
    }
    public void rejectCall(View view) {
        decline();
    }

    /**
     * Which ring is stopped depends on the ring preference: an empty one means the system ringtone
     * was playing, otherwise the ring player is released and the music level restored. The
     * released player stays in mediaPlayer until audioPlayer replaces it a few steps later.
     */
    public void answer() {
        callAnswered = true;
        answerLayout.setVisibility(View.VISIBLE);

        incomingLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        arrowView.setVisibility(View.GONE);
		// Message 0 starts the stopwatch, and that in turn starts the 100 ms display refresh.
		timerHandler.sendEmptyMessage(0);
		if (callSource.equals("Custom")) {
			if (prefs.getString("ring", "").equals("")) {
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
			if (prefs.getString("ringCeleb", "").equals("")) {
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
        // By now the ring player has been released and the music stream set back to savedVolume.
        // audioPlayer therefore saves the restored level rather than the raised one.
        if (callSource.equals("Custom")) {
            audioPlayer(prefs.getString("audio", ""));
            audioPath = prefs.getString("audio", "");
        } else if (callSource.equals("Celeb")) {
            audioPlayer(prefs.getString("audioCeleb", ""));
            audioPath = prefs.getString("audioCeleb", "");
        }
		System.out.println("a===" + audioPath);
        // Started only after answering, so no update thread exists while the phone is still
        // ringing.
        updateThread = new UiUpdateThread();
        updateThread.start();
        
    }
	// 0 starts the timer, 1 stops it, 2 refreshes the elapsed time every 100 ms
	public final Handler timerHandler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // The refresh message is sent at once, so the display shows the elapsed
                        // time as "minutes : seconds" without waiting 100 ms.
                        stopwatch.start();
                        timerHandler.sendEmptyMessage(2);
                        break;
                    case 1:
                        timerHandler.removeMessages(2);
                        stopwatch.stop();
                        // After stopping, the text is set once more so the display shows the final
                        // elapsed time.
                        chronometerView.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                        break;
                    case 2:
                        chronometerView.setText(stopwatch.getElapsedTimeMin() + " : " + stopwatch.getElapsedTimeSecs());
                        // Each refresh schedules the next one 100 ms later, so the loop runs until
                        // case 1 or onDestroy removes the pending messages.
                        timerHandler.sendEmptyMessageDelayed(2, 100L);
                        break;
                }
            }
        };
    /**
     * Only the system ringtone is stopped here, and only when the ring preference is empty; a
     * media ring keeps playing until onStop releases it as the finishing activity leaves the
     * screen.
     */
    public void decline() {

		if (callSource.equals("Custom")) {
			if (prefs.getString("ring", "").equals("")) {
				if (ringtone != null)
					ringtone.stop();
			}
		} else if (callSource.equals("Celeb")) {
			if (prefs.getString("ringCeleb", "").equals("")) {
				if (ringtone != null)
					ringtone.stop();
			}
		}
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
	/**
	 * The stopwatch is final and made once per activity, so every answer in this instance uses the
	 * same one.
	 */
	public ActivityThemeXiaomiRedmiY2() {
        this.stopwatch = new Stopwatch();
    }
	@Override
    public void onCreate(Bundle savedInstanceState) {
		ConstraintLayout layoutContainer;
        ImageView simIcon;
        AppCompatButton answerButton;
        AppCompatButton otherButton;
        LinearLayout buttonLayout;
        ImageView endCallButton;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_xiaomi_redmi_y2);
		layoutContainer = findViewById(R.id.container);
		avatarView = findViewById(R.id.imgAvatar);
		nameView = findViewById(R.id.txtNameOrPhone);
		simIcon = findViewById(R.id.imgSIM);
		countryView = findViewById(R.id.txtCountry);
		chronometerView = findViewById(R.id.chronometer);
		answerButton = findViewById(R.id.imgAnswer);
		arrowView = findViewById(R.id.imgArrow);
		otherButton = findViewById(R.id.imgOther);
		answerLayout = findViewById(R.id.layoutAnswer);
		buttonLayout = findViewById(R.id.layoutButton);
		endCallButton = findViewById(R.id.btnEndCall);
		ImageView speakerButton = findViewById(R.id.imgSpeaker);
		ImageView keyboardButton = findViewById(R.id.btnKeyBoard);
        incomingLayout = findViewById(R.id.rl);
        incomingButton = findViewById(R.id.btnIncoming);
        messageButton = findViewById(R.id.btnMessage);
        declineButton = findViewById(R.id.btnDecline);
        bottomLayout = findViewById(R.id.rl1);
        callSource = getIntent().getStringExtra("isFrom");
		
        System.out.println("isFromAsus===" + callSource);
        // The "file" preferences hold the caller name, number, image and both audio paths for each
        // source.
        prefs = this.getSharedPreferences("file", Context.MODE_PRIVATE);
		this.getSharedPreferences("prank_pref", Context.MODE_PRIVATE);
        
        prefHelper = new SharedPrefHelper(this);
        // mainThread is the UI thread, and UiUpdateThread polls it; onDestroy interrupts the thread.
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
        // An empty image preference is replaced with a resource URI in this package so Picasso
        // still has something to load.
        if (callerImage.length() == 0) {
            // if avatar is empty, set a default avatar
            callerImage = "android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497";
        }
        if (callerImage != null) {
            Picasso.with(this).load(callerImage).into(avatarView);
            // Images whose path lacks "/Image-Caller" are loaded into the avatar a second time and
            // also into an AvatarTarget built with this activity.
            if (!callerImage.contains("/Image-Caller")) {
                Picasso.with(this).load(callerImage).into(avatarView);
                Picasso.with(this).load(callerImage).into(new AvatarTarget(this));
            }
        }
		
        nameView.setText(callerName);
		// Combines the number with the lower-cased country from SharedPrefHelper; for example,
		// number "555" and country "US" show "555 | us".
		countryView.setText(callerNumber + " | " + prefHelper.getString("country").toLowerCase());
        Animation slUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slid_up);
        // The incoming button uses its own slide-up resource, while decline, message and the arrow
        // share slUpAnim.
        Animation reciveCallAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slid_up_1s);
        incomingButton.startAnimation(reciveCallAnim);

        declineButton.startAnimation(slUpAnim);
        messageButton.startAnimation(slUpAnim);
        arrowView.startAnimation(slUpAnim);
        // A swipe up on the incoming button answers, and the same gesture on the decline button
        // declines; each calls super first.
        incomingButton.setOnTouchListener(new OnSwipeTouchListener(this) {
                @Override
                public final void onSwipeUp() {
                    super.onSwipeUp();
                   answer();
                }
            });
        declineButton.setOnTouchListener(new OnSwipeTouchListener(this) {
                @Override
                public final void onSwipeUp() {
                    super.onSwipeUp();
                    decline();
                }
            });
        }


   

    /**
     * Rings unless the call has already been answered: an empty ring preference plays the system
     * default ringtone, and any other value goes through ringFromMedia. Exceptions are only
     * logged, so the screen stays up even without sound.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (callAnswered) return;
        try {
			if (callSource.equals("Celeb")) {
				ringPath = prefs.getString("ringCeleb", "");
			} else if (callSource.equals("Custom")) {
				ringPath = prefs.getString("ring", "");

			}
			System.out.println("path===" + ringPath);
			if (ringPath.equals("")) {
				System.out.println("path===" + ringPath);
				ringtone = RingtoneManager.getRingtone(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
				ringtone.play();
			} else {
				ringFromMedia(ringPath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Stops the system ringtone only when the ring preference is empty, and releases the player
     * only if it is playing, so a player that is not playing at that moment is left alone.
     */
    @Override
    public void onStop() {
        super.onStop();
		if (callSource.equals("Celeb")) {
			savedRingPath = prefs.getString("ringCeleb", "");
		} else if (callSource.equals("Custom")) {
			savedRingPath = prefs.getString("ring", "");
		}
		if (ringtone != null) {
			if (savedRingPath.equals(""))

				ringtone.stop();
		}
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }


		// restore only a volume that was actually saved
		if (this.audioManager != null) {
			this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
		}
    }

    /**
     * Mirrors audioPlayer for the ring: saves and raises the music level and plays the ring file
     * from the preferences, keeping the argument only in mediaPath.
     */
    public void ringFromMedia(String dataPath) {
        mediaPath = dataPath;
        mediaPlayer = new MediaPlayer();
        try {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// The music stream's current level is saved before the stream is raised to its
			// maximum. Later restores write this saved value back to the music stream.
			savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
			new SongModel();
			if (callSource.equals("Celeb")) {
				playingPath = prefs.getString("ringCeleb", "");
			} else if (callSource.equals("Custom")) {
				playingPath = prefs.getString("ring", "");
			}
			mediaPlayer.setDataSource("file://" + playingPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The listener is attached after start(). If the ring clip plays to its end, the music
            // stream gets savedVolume back without waiting for answer or onStop.
			mediaPlayer.setOnCompletionListener(new VolumeRestoreListener());
        } catch (Exception e) {
            e.printStackTrace();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }
	
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds a new player on the stream chosen by speakerOn and seeks before starting, so playback
     * resumes where it stopped; a toggle at 12000 ms resumes 12 seconds in. On failure the error
     * is only logged and the new player stays in mediaPlayer.
     */
    public final void playAt(int point) {
        mediaPlayer = new MediaPlayer();
        try {
            if (speakerOn) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.setDataSource(mediaPath);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(point);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing every handler message ends the 100 ms refresh loop, and the interrupt ends the
     * update thread's sleep loop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timerHandler.removeCallbacksAndMessages(null);
        if (updateThread != null) {
            updateThread.interrupt();
        }
    }

}
