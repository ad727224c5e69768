/*
 * Lets the user pick when a fake incoming call should fire, then schedules it with AlarmManager
 * and returns to the home screen. onCreate loads an adaptive banner ad, chooses which broadcast
 * receiver the alarm targets from the "isFrom" extra, and wires seven buttons. Each button writes
 * the shared delay field and then calls startAlert (seconds) or startMinAlert (minutes). Both
 * methods wrap the same alarmIntent in a PendingIntent.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class CallSelectionActivity extends AppCompatActivity {

    /**
     * A bare count whose unit depends on the method called next: seconds for startAlert, minutes
     * for startMinAlert. Each click handler sets it just before that call.
     */
    public int delay = 0;
    /**
     * Built once in onCreate and reused by both alarm methods, so the receiver choice and the
     * "isFrom" extra are fixed for the life of this screen.
     */
    public Intent alarmIntent;
    public String imagePath;
    public AdView adView;
    public FrameLayout adContainer;
    public String callSource;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_selection);
        adContainer = findViewById(R.id.fmAdaptive);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The banner is created in code rather than in the layout, so its size can be computed
        // from the screen width before loadAd.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.adBanner));

        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the screen width from pixels to dp, which the adaptive size call expects; for
        // example, 1080 px at density 3.0 gives 360 dp.
        int adWidth = (int) (widthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        String name = getIntent().getStringExtra("name");
        String number = getIntent().getStringExtra("number");
        imagePath = getIntent().getStringExtra("img");
        String celebAudio = getIntent().getStringExtra("audio");
        callSource = getIntent().getStringExtra("isFrom");
        // The "isFrom" extra must be present, since calling equals on a null callSource throws.
        // Only the exact value "Custom" selects AlarmReceiver; any other value selects
        // AlarmReceiverCeleb.
        if (callSource.equals("Custom")) {
            alarmIntent = new Intent(CallSelectionActivity.this, AlarmReceiver.class);
        }
        else {
            alarmIntent = new Intent(CallSelectionActivity.this, AlarmReceiverCeleb.class);
        }
        // Copies the source onto the alarm intent so the receiver gets it when the broadcast
        // fires.
        alarmIntent.putExtra("isFrom", callSource);
        System.out.println("celebIsFrom===" + callSource);
        System.out.println("celebIsFrom===" + imagePath);
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(CallSelectionActivity.this, 0, alarmIntent, 0);

        RelativeLayout now = findViewById(R.id._now);
        RelativeLayout _10s = findViewById(R.id._10s);
        RelativeLayout _30s = findViewById(R.id._30s);
        RelativeLayout _01m = findViewById(R.id._01m);
        RelativeLayout _5m = findViewById(R.id._5m);
        RelativeLayout _15m = findViewById(R.id._15m);
        RelativeLayout _30m = findViewById(R.id._30m);

        final ImageView backButton = findViewById(R.id.imgBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With delay 0, the trigger time is the current time, so the alarm goes off right
                // away.
                delay = 0;
                startAlert();

            }
        });
        _10s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delay = 10;
                startAlert();

            }
        });
        _30s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delay = 30;
                startAlert();

            }
        });
        _01m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delay = 1;
                startMinAlert();

            }
        });
        _5m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delay = 5;
                startMinAlert();

            }
        });
        _15m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delay = 15;
                startMinAlert();

            }
        });
        _30m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same 30 as the 30-second button, but startMinAlert multiplies by 60000,
                // giving 1,800,000 ms.
                delay = 30;
                startMinAlert();

            }
        });


    }


    @SuppressLint("WrongConstant")
    public void startAlert() {
        System.out.println("is calling call");
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Uses a fixed request code with FLAG_UPDATE_CURRENT, so each choice maps to the same
        // PendingIntent. Setting it again replaces any alarm still pending instead of adding a
        // second one, and its extras are refreshed.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                getApplicationContext(), 234324243, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP counts in wall-clock time and can wake the device; for example, delay 10
        // schedules the alarm 10,000 ms from now.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                + (delay * 1000), pendingIntent);
        Toast.makeText(this, "Call set in " + delay + " seconds",
                Toast.LENGTH_LONG).show();

        //Transitioning to Home Screen

        Intent startMain = new Intent(Intent.ACTION_MAIN);
        // Opening the launcher in a new task sends the user to the home screen while the call is
        // pending.
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        // Removes this screen, so going back from home does not return to the selection list.
        finish();
    }


    /**
     * Works the same way as startAlert, except the delay is in minutes; for example, 15 becomes
     * 900,000 ms, well within int range.
     */
    public void startMinAlert() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                getApplicationContext(), 234324243, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                + (delay * 60000), pendingIntent);
        Toast.makeText(this, "Call set in " + delay + " Minits",
                Toast.LENGTH_LONG).show();

        //Transitioning to Home Screen

        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        finish();
    }
}
