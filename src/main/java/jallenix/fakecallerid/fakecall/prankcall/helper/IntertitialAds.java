/*
 * Builds a Google Mobile Ads interstitial with a unit id and a listener, then starts loading it.
 */
package jallenix.fakecallerid.fakecall.prankcall.helper;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.AdListenerAdapter;

public class IntertitialAds {
    public InterstitialAd interstitialAd;

    public IntertitialAds() {
    }
    /**
     * A void method, not a constructor. new IntertitialAds() leaves interstitialAd null until this
     * method is called with a Context.
     */
    public void IntertitialAds(Context context){

        AdRequest adRequest = new AdRequest.Builder().build();


        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.setAdListener(new AdListenerAdapter(this));
        interstitialAd.loadAd(adRequest);


    }
}
