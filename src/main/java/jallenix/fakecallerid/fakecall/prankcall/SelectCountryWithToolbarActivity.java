/*
 * Runs the same country-selection flow as the plain country screen and adds a back arrow, an
 * adaptive banner ad and an interstitial ad. onCreate binds the views, initialises Mobile Ads,
 * loads a banner sized to the screen width into fmAdaptive and requests an interstitial, then
 * fills the spinner from getAllData. Choosing a country and pressing Continue sets
 * Constants.sellang, saves the row's name, code and digit count through SharedPrefHelper, and
 * opens MainActivity. Back, from the system or the arrow, shows the interstitial when one is held;
 * otherwise it opens a dialog that asks before finishing.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import jallenix.fakecallerid.fakecall.prankcall.db.DatabaseAccess;
import jallenix.fakecallerid.fakecall.prankcall.helper.Constants;
import jallenix.fakecallerid.fakecall.prankcall.helper.LanguageModel;

import java.util.ArrayList;

import unnamed.AdInitListener;
import unnamed.AdInitListenerSecond;
import unnamed.InterstitialLoadCallback;
import unnamed.FullScreenAdCallback;

public class SelectCountryWithToolbarActivity extends AppCompatActivity {
    @BindView(R.id.spin1)
    SearchableSpinner spin1;
    @BindView(R.id.Continuebtn)
    Button Continuebtn;
    @BindView(R.id.imgBack)
    ImageView imgBack;
    public ArrayList<LanguageModel> languages = new ArrayList<>();
    public final ArrayList<String> countryNames = new ArrayList<>();
    public DatabaseAccess databaseAccess;
    public SharedPreferences prefs;
    public SharedPrefHelper settingsHelper;
    public SharedPrefHelper selectionHelper;
    public static int itemid;
    public static String item = "";
    public AdView bannerAd;
    public FrameLayout adContainer;
    /**
     * onBackPressed branches on this field: when it is non-null the ad is shown, and when it is
     * null the exit dialog opens.
     */
    public InterstitialAd interstitialAd;
    @Override
    public void onBackPressed() {

        if (interstitialAd != null) {
            // Shows the ad, then attaches a FullScreenAdCallback built with this activity; this
            // branch neither finishes the activity nor opens the dialog.
            interstitialAd.show(this);
            interstitialAd.setFullScreenContentCallback(new FullScreenAdCallback(SelectCountryWithToolbarActivity.this));
        } else {
            showExitDialog();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country_with_toolbar);
        selectionHelper = new SharedPrefHelper(getApplicationContext());
        ButterKnife.bind(this);
        // The banner container is not a ButterKnife field, so it is looked up after bind; the
        // AdView is created in code and added to it.
        adContainer=findViewById(R.id.fmAdaptive);

        //banner ad work start from here
        MobileAds.initialize(SelectCountryWithToolbarActivity.this, new AdInitListener());
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(getString(R.string.adBanner));
        adContainer.addView(bannerAd);

        AdRequest bannerRequest = new AdRequest.Builder().build();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width from pixels to dp, the unit the adaptive size expects; for
        // example, 1080 px at density 2.625 gives 411.43, and the cast truncates it to 411.
        int adWidth = (int) (widthPixels / density);

        // Picks the anchored adaptive banner size for that width in the current orientation; it
        // must be set before loadAd.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

        bannerAd.setAdSize(adSize);
        bannerAd.loadAd(bannerRequest);
        //banner ad work ends here

        //interstitial ad here
        MobileAds.initialize(SelectCountryWithToolbarActivity.this, new AdInitListenerSecond());
        // The interstitial gets its own request, and its load result goes to
        // InterstitialLoadCallback, which is given this activity.
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        // here inter ad id comes
        InterstitialAd.load(SelectCountryWithToolbarActivity.this, getString(R.string.interad), interstitialRequest, new InterstitialLoadCallback(SelectCountryWithToolbarActivity.this));

        //interstitial ad ends here

        databaseAccess = DatabaseAccess.getInstance(this);
        prefs = getSharedPreferences("prank_pref", Context.MODE_PRIVATE);
        settingsHelper = new SharedPrefHelper(SelectCountryWithToolbarActivity.this);
        // countryNames starts empty in each new instance, so the rows load on every creation, and
        // their order matches the spinner positions.
        if (countryNames.size() <= 0) {
            databaseAccess.open();
            languages = databaseAccess.getAllData();
            for (int i = 0; i < languages.size(); i++) {
                countryNames.add(languages.get(i).getName());
            }
            countryNames.size();
            databaseAccess.close();
        }

        databaseAccess.open();
        // sellang above -1 means a country id was already chosen; searchshort runs for it, and its
        // result is not kept here.
        if (Constants.sellang > -1) {
            new LanguageModel();
            databaseAccess.searchshort(Constants.sellang);
        }
        databaseAccess.close();
        spin1.setTitle("Select Country");
        spin1.setPositiveButton("OK");
        // Spinner position i shows countryNames entry i, which is the name of languages entry i.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, countryNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin1.setAdapter(adapter);

        spin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Stored in static fields, so the values outlive this activity; Continue reads
                // both.
                item = parent.getItemAtPosition(position).toString();
                itemid = position;
                Log.e("item", "Selected " + item);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(SelectCountryWithToolbarActivity.this, "Please Select Country", Toast.LENGTH_SHORT).show();
            }
        });

        Continuebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0, itemid's default before any selection, is refused with a toast.
                if (itemid == 0) {
                    Toast.makeText(getApplicationContext(), "Please Select Country", Toast.LENGTH_SHORT).show();
                } else {
                    selectionHelper.setString("Country", "Selected");
                    databaseAccess.open();
                    Log.e("item", "id fetch of" + item);
                    if (item.length() > 0) {
                        // getid turns the chosen name back into its row id; this becomes
                        // Constants.sellang for later screens.
                        Constants.sellang = databaseAccess.getid(item);
                        if (prefs.contains("itemid")) {
                            prefs.edit().remove("itemid").apply();
                        }
                        settingsHelper.setintValue("itemid", itemid);
                        Log.e("item", "id fetch of" + item + " id " + Constants.sellang);
                        // Removes at most one of country, code or digit per click, the first one
                        // found in that order.
                        if (prefs.contains("country")) {
                            prefs.edit().remove("country").apply();
                        } else if (prefs.contains("code")) {
                            prefs.edit().remove("code").apply();
                        } else if (prefs.contains("digit")) {
                            prefs.edit().remove("digit").apply();
                        }
                        // Every row whose id equals sellang writes its values; with no match
                        // nothing is written, and with several the last one wins.
                        for (int j = 0; j < languages.size(); j++) {
                            if (languages.get(j).getId() == Constants.sellang) {
                                settingsHelper.setString("country", languages.get(j).getName().trim());
                                settingsHelper.setString("code", languages.get(j).getCode1().trim());
                                settingsHelper.setintValue("digit", languages.get(j).getTotal());
                            }
                        }
                    }
                    databaseAccess.close();
                    // finish drops this screen, so Back from MainActivity does not return here.
                    startActivity(new Intent(SelectCountryWithToolbarActivity.this, MainActivity.class));
                    finish();
                }
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow goes through onBackPressed, so it gets the same ad-or-dialog handling
                // as the system Back.
                onBackPressed();
            }
        });
    }
    /**
     * Yes finishes the activity; No passes a null listener, so it only dismisses the dialog.
     */
    public final void showExitDialog() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Closing Activity")
                .setMessage("Are you sure you want to close this activity?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
