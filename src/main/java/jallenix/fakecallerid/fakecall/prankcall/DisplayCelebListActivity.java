/*
 * Shows one celebrity from intent extras, along with the saved ringtone and voice choices, and
 * leads the user toward scheduling a call. `onCreate` reads the extras, fills the views, starts
 * loading a native ad and a rewarded interstitial, and wires the buttons. Call now saves the
 * celebrity to the "file" preferences and opens a watch-video dialog whose listeners receive this
 * activity. The ringtone and voice rows open their pickers with the same extras plus isFrom
 * "Celeb". When the rewarded ad loads, `RewardedLoadCallback` stores it in `rewardedAd`;
 * `openCallSelection` forwards the celebrity and `source` to the call selection screen.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import unnamed.DismissDialogListener;
import unnamed.NativeAdListener;
import unnamed.WatchAdClickListener;
import unnamed.WatchVideoClickListener;

public class DisplayCelebListActivity extends AppCompatActivity implements OnUserEarnedRewardListener {


    /**
     * Filled from the "name", "number" and "img" extras in `onCreate`. `celebImage` is a path
     * appended to the image base URL, not a full URL.
     */
    public String celebName, celebNumber, celebImage ;

    public ImageView backImage;
    public TextView celebNameText, celebNumberText, ringtoneText, audioText;
    public AppCompatButton callNowButton;
    public CircularImageView celebImageView;
    /**
     * Null until `RewardedLoadCallback.onAdLoaded` runs, and it stays null if the load fails.
     */
    public RewardedInterstitialAd rewardedAd;
    public SharedPreferences prefs;
    public Dialog selectTimeDialog;
    /**
     * Set to "Celeb" only by the call-now tap and passed as isFrom in `openCallSelection`. It is
     * null before that tap.
     */
    public String source;
    public LinearLayout ringtoneLayout, voiceLayout;

    public final String rewardedAdTag = "RewardedIntrestial";


    /**
     * Builds the delay picker dialog. Before any option is tapped, it stores the celebrity under
     * the same preference keys that call now uses.
     */
    public void customDialog(Activity activity){
        selectTimeDialog = new Dialog(activity);

        selectTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectTimeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Not cancelable, so back does not close it.
        selectTimeDialog.setCancelable(false);
        selectTimeDialog.setContentView(R.layout.activity_select_time);

        RelativeLayout now, _10s, _30s, _1m, _5m, _15m, _30m;

        now = selectTimeDialog.findViewById(R.id._now);
        _10s = selectTimeDialog.findViewById(R.id._10s);
        _30s = selectTimeDialog.findViewById(R.id._30s);
        _1m = selectTimeDialog.findViewById(R.id._01m);
        _5m = selectTimeDialog.findViewById(R.id._5m);
        _15m = selectTimeDialog.findViewById(R.id._15m);
        _30m = selectTimeDialog.findViewById(R.id._30m);

        prefs = getSharedPreferences("file", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Saved as a full URL (base plus path), unlike the bare path held in `celebImage`.
        editor.putString("celebImage", "http://image.tmdb.org/t/p/w185/" + celebImage);
        editor.putString("celebName", celebName);
        editor.putString("celebNumber", celebNumber);
        // `apply` writes to disk in the background, but later reads of the same preferences see
        // the new values at once.
        editor.apply();

        // Every delay option ends in a NullPointerException.
        now.setOnClickListener(v -> {
            SystemClock.elapsedRealtime();
            throw null;
        });

        _10s.setOnClickListener(v -> {
            SystemClock.elapsedRealtime();
            throw null;
        });

        _30s.setOnClickListener(v -> {
            SystemClock.elapsedRealtime();
            throw null;
        });

        _1m.setOnClickListener(v -> {
            SystemClock.elapsedRealtime();
            throw null;
        });
        _5m.setOnClickListener(v -> {
            SystemClock.elapsedRealtime();
            throw null;
        });

        _15m.setOnClickListener(v -> {
            SystemClock.elapsedRealtime();
            throw null;
        });

        _30m.setOnClickListener(v -> {
            SystemClock.elapsedRealtime();
            throw null;
        });

        selectTimeDialog.show();

    }

    @Override
    public void onBackPressed() {
        // Starts `MainActivity` without finishing this activity, so this one stays on the back
        // stack beneath it.
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }


    public static final int DEFAULT_ID = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_celeb_list);

        LinearLayout header = findViewById(R.id.toolbar );

        backImage = findViewById(R.id.imgBack);
        celebImageView = findViewById(R.id.img_row);
        celebNameText = findViewById(R.id.txtCelebName);
        celebNumberText = findViewById(R.id.txtCelebNumber);
        LinearLayout ll1 = findViewById(R.id.ll1);
        TextView txt1 = findViewById(R.id.txt1);
        ringtoneText = findViewById(R.id.txtRingtone);
        LinearLayout ll2 = findViewById(R.id.ll2);
        TextView txt2 = findViewById(R.id.txt2);
        audioText = findViewById(R.id.txtAudio);
        callNowButton = findViewById(R.id.btnCallCelebNow);
        LinearLayout ll3 = findViewById(R.id.ll3);
        ringtoneLayout = findViewById(R.id.llAddRingTone);
        voiceLayout = findViewById(R.id.llAddVoice);


        // The native ad unit comes from the nativead string resource; the loaded ad goes to
        // `NativeAdLoadedHandler`, which is given this activity.
        AdLoader adLoader = new AdLoader.Builder(this,
                getResources().getString(R.string.nativead))
                .forNativeAd(new NativeAdLoadedHandler(this))
                .withAdListener(new NativeAdListener())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());


        // The rewarded ad also loads at creation. If it fails, the watch-ad button goes on to call
        // selection without it.
        loadRewardedIntrestialAd();

        prefs = getSharedPreferences("file", MODE_PRIVATE);
        celebName = getIntent().getStringExtra("name");
        celebNumber = getIntent().getStringExtra("number");
        celebImage = getIntent().getStringExtra("img");
        String song = getIntent().getStringExtra("audio");

        celebNameText.setText(celebName);
        celebNumberText.setText(celebNumber);
        celebNumberText.setText(celebNumber);
        // An empty or missing saved voice name shows "Default"; otherwise the saved value is shown
        // as is. The ringtone row below works the same way.
        if (prefs.getString("audioCeleb", "").equals("")) {
            audioText.setText("Default");
        } else {
            audioText.setText(prefs.getString("audioCeleb", ""));
        }
        if (prefs.getString("celebRingName", "").equals("")) {
            ringtoneText.setText("Default");
        } else {
            ringtoneText.setText(prefs.getString("celebRingName", ""));
        }
        System.out.println("selectedAudio=="+ prefs.getString("audioCeleb",""));
        // Loads the image in the background from the same base URL that is saved to preferences.
        Picasso.with(getApplicationContext()).load("http://image.tmdb.org/t/p/w185/"+ celebImage).into(celebImageView);

        // Saves the celebrity first, so later screens can read it from preferences, then shows the
        // watch-video dialog.
        callNowButton.setOnClickListener(v -> {

            source = "Celeb";

            prefs = getSharedPreferences("file", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("celebImage", "http://image.tmdb.org/t/p/w185/" + celebImage);
            editor.putString("celebName", celebName);
            editor.putString("celebNumber", celebNumber);
            editor.apply();

            Dialog dialog =  new Dialog(this);

            Log.e("TAG" ,  "Help Dialog called");
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog is fullscreen, centred, free of background blur, as wide as the screen,
            // and as tall as its content.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setContentView(R.layout.dialog_watch_videoad);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;
            // Clears only the blur bit and keeps the other window flags.
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            window.setAttributes(wlp);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();

            // The lookups run after `setContentView`, which is what lets `findViewById` on the
            // dialog find these views.
            Button cancelButton = dialog.findViewById(R.id.btnCancle);
            Button watchAdButton = dialog.findViewById(R.id.btnhack);
            TextView watchVideoText = dialog.findViewById(R.id.txtWatchVideo);
            // Each listener is given the dialog; the two video listeners are also given this
            // activity.
            watchAdButton.setOnClickListener(new WatchAdClickListener(this, dialog));
            cancelButton.setOnClickListener(new DismissDialogListener(dialog));
            watchVideoText.setOnClickListener(new WatchVideoClickListener(this, dialog));
        });

        ringtoneLayout.setOnClickListener(v -> {
            // Passes the same three extras this activity read, plus isFrom "Celeb".
            Intent intent = new Intent(DisplayCelebListActivity.this, SelectRingtoneActivity.class);
            intent.putExtra("isFrom", "Celeb");
            intent.putExtra("name", celebName);
            intent.putExtra("number", celebNumber);
            intent.putExtra("img", celebImage);
            startActivity(intent);
        });

        voiceLayout.setOnClickListener(v -> {
            Intent intent = new Intent(DisplayCelebListActivity.this, RecordVoiceActivity.class);
            intent.putExtra("isFrom", "Celeb");
            intent.putExtra("name", celebName);
            intent.putExtra("number", celebNumber);
            intent.putExtra("img", celebImage);
            startActivity(intent);
        });

        // The back arrow does the same as the system back button.
        backImage.setOnClickListener(v -> onBackPressed());

    }

    /**
     * Requests a rewarded interstitial from the interadVideo unit. The result arrives later in
     * `RewardedLoadCallback`, not here.
     */
    public void loadRewardedIntrestialAd(){

        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedInterstitialAd.load(this, getResources().getString(R.string.interadVideo),
                adRequest,  new RewardedLoadCallback());
    }

    /**
     * The load callback of loadRewardedIntrestialAd. DisplayCelebAdCallback reaches the activity
     * through its activity field.
     */
    public final class RewardedLoadCallback extends RewardedInterstitialAdLoadCallback {
        public final DisplayCelebListActivity activity = DisplayCelebListActivity.this;

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load is only logged, so `rewardedAd` stays null.
                        Log.e("TAG" , "onAdFailedToLoad");
                    }

                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd rewardedInterstitialAd) {

                        // Assigns the outer activity's field. The ad is not shown here.
                        rewardedAd = rewardedInterstitialAd;
                        rewardedAd.setFullScreenContentCallback(new DisplayCelebAdCallback(this));

                    }
    }

    /**
     * Sends the celebrity's name, number, image path and `source`. `source` is null unless call
     * now was tapped.
     */
    public final void openCallSelection(){
        Intent intent = new Intent(getApplicationContext(), CallSelectionActivity.class);
        intent.putExtra("name", celebName);
        intent.putExtra("number", celebNumber);
        intent.putExtra("img", celebImage);
        intent.putExtra("img", celebImage);
        intent.putExtra("isFrom", source);
        startActivity(intent);
    }

    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
    }
}
