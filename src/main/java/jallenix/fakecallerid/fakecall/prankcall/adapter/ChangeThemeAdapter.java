/*
 * Fills a RecyclerView with theme names and puts one inline banner ad row at adapter position 2.
 * getItemViewType marks that row as type 2, and onCreateViewHolder gives it an ad holder.
 * onBindViewHolder either loads a banner into the ad row or shows a theme, shifting later
 * positions back by one to reach the list. getItemCount adds one slot for the ad. Tapping a theme
 * row opens SelectedMobileThemsActivity with that theme's id as the "id" extra.
 */
package jallenix.fakecallerid.fakecall.prankcall.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import jallenix.fakecallerid.fakecall.prankcall.R;
import jallenix.fakecallerid.fakecall.prankcall.SelectedMobileThemsActivity;
import jallenix.fakecallerid.fakecall.prankcall.model.ChangeThemeModel;

import java.util.ArrayList;

import unnamed.ThemeAdInitListener;

public class ChangeThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final LayoutInflater inflater;
    public final ArrayList<ChangeThemeModel> themes;
    public final Context context;
    public SharedPreferences preferences;
    /**
     * Holds the banner from the latest ad bind so the next ad bind can destroy it first.
     */
    public AdView adView;

    public ChangeThemeAdapter(ArrayList<ChangeThemeModel> themes, Context context) {
        this.themes = themes;
        this.context= context;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both layouts are inflated on every call, and the view type picks which one the holder
        // wraps; any type other than 2 gets a theme row.
        View view = inflater.inflate(R.layout.select_theme_recyclerview_design_file, parent, false);
        View viewAd = inflater.inflate(R.layout.catagory_item_list_inlinead, parent, false);;
        switch (viewType) {
            case 1:
                return new ViewHolder(view);
            case 2:
                return new ViewHolder0(viewAd);
            default:
                return new ViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        System.out.println("view type==" + holder.getItemViewType());

        switch (holder.getItemViewType()) {
            case 1:
                // Positions after the ad row map back one list index. With five themes, positions
                // 0 and 1 show themes 0 and 1, position 2 is the ad, and positions 3 to 5 show
                // themes 2 to 4.
                if(position>=2) {
                    position=position-1;
                }
                ViewHolder viewHolder = (ViewHolder) holder;
                preferences = context.getSharedPreferences("file", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor;
                editor = preferences.edit();
                preferences.edit();
                final String name = themes.get(position).getName();
                viewHolder.nameView.setText(name);
                // The adjusted index is copied into a final local so the click listener reads the
                // theme this row showed at bind time.
                final int clickPosition = position;
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = themes.get(clickPosition).getId();
                        Intent intent = new Intent(context, SelectedMobileThemsActivity.class);
                        intent.putExtra("id",id);
                        // Starting an activity from a Context that may not be an Activity needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
                break;
            case 2:
                ViewHolder0 viewHolder0 = (ViewHolder0) holder;
                System.out.println("ad loading-----");
                FrameLayout adContainerView = viewHolder0.adContainer;
                // The Mobile Ads SDK is initialized on every ad bind, before the AdView is built.
                MobileAds.initialize(context, new ThemeAdInitListener());
                // Each bind makes a new AdView, once the one an earlier bind added is destroyed and
                // removed. The container holds only this one, which the adView field keeps.
                if (adView != null) {
                    adView.destroy();
                }
                adContainerView.removeAllViews();
                adView = new AdView(context);
                adView.setAdUnitId(context.getString(R.string.adBanner));
                adContainerView.addView(adView);
                // Request Ads
                AdRequest adRequest = new AdRequest.Builder().build();
                // The banner is sized as an inline adaptive ad 320 dp wide for the current
                // orientation. The unit id and size are both set before loadAd, which needs them.
                AdSize adSize = AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, 320);
                adView.setAdSize(adSize);
                adView.loadAd(adRequest);
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only position 2 is the ad row; every other position is a theme row.
        if (position == 2) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // The one extra slot makes room for the ad row.
        return themes.size()+1;
    }

    public class ViewHolder0 extends RecyclerView.ViewHolder {
        public final FrameLayout adContainer;

        public ViewHolder0(View adItemView) {
            super(adItemView);
            // fmAdaptive is the FrameLayout that receives the banner AdView.
            adContainer = adItemView.findViewById(R.id.fmAdaptive);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Only the name view is kept; binding sets its text to the theme name.
            nameView = itemView.findViewById(R.id.text_name);
            TextView numberView = itemView.findViewById(R.id.text_number);
            TextView countryView = itemView.findViewById(R.id.text_country);
        }
    }
}
