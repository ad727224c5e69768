/*
 * Builds the home screen. It has an adaptive banner sized to the screen width, a pager of six
 * identical "Fake Call" pages, shortcut rows to the custom call, celebrity, country and theme
 * screens, and a timer row. The timer row saves the phone brand as deviceName in the "file"
 * preferences, schedules a broadcast to `AlarmReceiver` two seconds later on the elapsed-time
 * clock, and then closes the app's task. `getAdSize` needs the host activity, so the view must be
 * created while the fragment is attached.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import unnamed.AdInitListener2;

public class MainFragment extends Fragment {


    public AdView adView;

    public TextView deviceInfoText;
    public LinearLayout customCallLayout, celebrityCallLayout, timerLayout, changeCountryLayout, changeThemeLayout;
    public View rootView;
    public SharedPreferences prefs;
    public AlarmManager alarmManager;
    public PendingIntent pendingIntent;
    public SharedPreferences.Editor editor;

    public FrameLayout adContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.fragment_main, container, false);

        adContainer = rootView.findViewById(R.id.fmAdaptive);

        // Initialization starts each time the view is created; the banner request below is sent
        // without waiting for it to finish.
        MobileAds.initialize(getContext(), new AdInitListener2());

        adView = new AdView(getContext());
        adView.setAdUnitId(getString(R.string.adBanner));
        // The banner can be added before its size is set, but the size must be set before
        // `loadAd`.
        adContainer.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        adView.loadAd(adRequest);


        Button btn = rootView.findViewById(R.id.button);
        ViewPager mPager = rootView.findViewById(R.id.pager);

        ImageView deviceImageView = rootView.findViewById(R.id.img);
        deviceInfoText = rootView.findViewById(R.id.txt1);
        TextView headerText = rootView.findViewById(R.id.txt2);
        LinearLayout ll1 = rootView.findViewById(R.id.ll1);
        customCallLayout = rootView.findViewById(R.id.llCustomCall);
        celebrityCallLayout = rootView.findViewById(R.id.llCelebrityCall);
        LinearLayout ll2 = rootView.findViewById(R.id.ll2);
        timerLayout = rootView.findViewById(R.id.ll3);
        changeCountryLayout = rootView.findViewById(R.id.llChangeCountry);
        changeThemeLayout = rootView.findViewById(R.id.llChangeTheme);


        // Shown as the brand, a space, then the model.
        String deviceName = Build.BRAND + " " + Build.MODEL;

        deviceInfoText.setText(deviceName);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Toast.makeText(getContext(), "Clicked a button!", Toast.LENGTH_SHORT).show();
            }
        });


        // The pages are views built in code, not inflated from layouts.
        MainFragment.CallPagerAdapter adapter = new MainFragment.CallPagerAdapter();

        mPager.setAdapter(adapter);

        changeCountryLayout.setOnClickListener(v -> startActivity(new Intent(getContext(), SelectCountryWithToolbarActivity.class)));
        customCallLayout.setOnClickListener(v -> startActivity(new Intent(getContext(), CustomCallActivity.class)));
        celebrityCallLayout.setOnClickListener(v -> startActivity(new Intent(getContext(), CharacterActivity.class)));
        changeThemeLayout.setOnClickListener(v -> startActivity(new Intent(getContext(), ChangeThemeActivity.class)));


        prefs = getContext().getSharedPreferences("file", Context.MODE_PRIVATE);
        alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        // The timer row schedules a broadcast two seconds ahead and then exits the app.
        timerLayout.setOnClickListener(v -> {

            String phoneBrand = Build.BRAND;
            editor = prefs.edit();
            // Only the brand is saved here, not the model shown on screen.
            editor.putString("deviceName", phoneBrand);
            editor.apply();

            Intent sIntent = new Intent(getContext(), AlarmReceiver.class);
            sIntent.putExtra("isFrom", "Custom");

            // Request code 0 with the same target gives back the same `PendingIntent`, so a second
            // tap replaces the earlier alarm instead of adding another. `FLAG_IMMUTABLE` meets the
            // mutability flag newer Android versions require.
            pendingIntent = PendingIntent.getBroadcast(getContext(), 0, sIntent, PendingIntent.FLAG_IMMUTABLE);

            // `ELAPSED_REALTIME_WAKEUP` counts from boot, including sleep, and wakes the device. 2
            // * 1000 ms is two seconds after the tap.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 2 * 1000, pendingIntent);

            // Finishing is only requested at this point, so the fragment is still attached and
            // `getContext` still returns the context the toast needs.
            getActivity().finishAffinity();
            Toast.makeText(getContext(), "Call timer Set to: 2 Sec", Toast.LENGTH_LONG).show();
        });
        return rootView;
    }

    // Get the ad size with screen width.

    private AdSize getAdSize() {
        // Reads the window's width in pixels and divides by density to get dp. For example, 1080
        // px at density 2.75 gives 392.7, truncated to 392.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        // The banner height is chosen for that dp width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(), adWidth);
    }

    public final class CallPagerAdapter extends PagerAdapter {


        @NonNull
        @Override
        public final Object instantiateItem(@NonNull ViewGroup collection, int position) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            Context context = collection.getContext();
            TextView textView = new TextView(context);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(30);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            System.out.println("pos===" + position);

            textView.setText("Fake Call");

            textView.setLayoutParams(params);
            RelativeLayout relativeLayout = new RelativeLayout(collection.getContext());
            relativeLayout.setBackgroundColor(ContextCompat.getColor(collection.getContext(), R.color.colorPrimary));
            relativeLayout.setLayoutParams(params);
            relativeLayout.addView(textView);

            // The page must be added to the container and also returned as its key;
            // `isViewFromObject` then matches view and key by identity.
            collection.addView(relativeLayout);
            return relativeLayout;
        }


        @Override
        public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view that `instantiateItem` returned as the key.
            container.removeView((RelativeLayout) object);
        }


        @Override
        public final int getCount() {
            // Always six pages, at positions 0 to 5.
            return 6;
        }


        @Override
        public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
