/*
 * Shows mobile theme cards (image and name) in a RecyclerView and puts a check mark on the theme
 * whose id is saved in the "file" preferences under "id". A banner ad row is added at position 2
 * once the list has two or more themes. The constructor reads the saved id into savedId (0 when
 * absent). A click writes the clicked theme's id back, updates savedId and the theme's flag, and
 * rebinds all rows so the check mark moves. Theme rows after position 2 read list index position
 * minus one.
 */
package jallenix.fakecallerid.fakecall.prankcall.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import jallenix.fakecallerid.fakecall.prankcall.R;
import jallenix.fakecallerid.fakecall.prankcall.model.SelectedMobileThemeModel;

import java.util.ArrayList;

import unnamed.MobileThemeAdInitListener;

public class SelectedMobileThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    public final LayoutInflater inflater;
    public final ArrayList<SelectedMobileThemeModel> themes;
    public final Context context;
    public final SharedPreferences preferences;
    /**
     * Id of the theme whose row shows the check mark; it starts from the stored value and each
     * click replaces it.
     */
    public int savedId;
    public SharedPreferences.Editor editor;
    public int selectedId;
    /**
     * Banner from the latest ad bind, destroyed before the next one is made.
     */
    public AdView adView;

    public SelectedMobileThemeAdapter(ArrayList<SelectedMobileThemeModel> themes, Context context) {
        this.inflater= LayoutInflater.from(context);
        this.themes=themes;
        this.context=context;
        preferences = context.getSharedPreferences("file", Context.MODE_PRIVATE);
        savedId = preferences.getInt("id",0);

    }

    @Override
    public int getItemCount() {
        // Below two themes there is no ad row, so the count equals the list size and position 2 is
        // never requested. With five themes the count is 6 and position 2 is the ad.
        if (themes.size()<2){
            return themes.size();
        }else {
            return themes.size()+1;
        }
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.selected_mobile_theme_recyclerview_design_file, parent, false);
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
    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        System.out.println("view type==" + holder.getItemViewType());

        switch (holder.getItemViewType()) {
            case 1:
                // With five themes, positions 3 to 5 read themes 2 to 4.
                if(position>=2) {
                    position=position-1;
                }
                ViewHolder viewHolder = (ViewHolder) holder;
                String name = themes.get(position).getMobName();
                viewHolder.nameView.setText(name);
                int image = themes.get(position).getMobImage();
                viewHolder.themeImage.setImageResource(image);

                int clickPosition = position;
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        selectedId = themes.get(clickPosition).getId();
                        // commit writes the preference synchronously, so it is stored before the
                        // rows are rebound.
                        editor = preferences.edit();
                        editor.putInt("id", selectedId);
                        editor.commit();
                        // Both branches set savedId to the clicked id; they differ only in turning
                        // the theme's selected flag on or off.
                        if (!themes.get(clickPosition).isSelectedTheme()) {
                            savedId = selectedId;
                            themes.get(clickPosition).setSelectedTheme(true);
                            notifyItemChanged(clickPosition);
                        } else {
                            savedId = selectedId;
                            themes.get(clickPosition).setSelectedTheme(false);
                            notifyItemChanged(clickPosition);
                        }
                        // Rebinding every row lets the row holding the previous savedId hide its
                        // check mark.
                        notifyDataSetChanged();


                    }
                });
                System.out.println("Selected===" + savedId);
                System.out.println("Selected===id" + themes.get(position).getId());
                // The check mark depends only on savedId. Rows that do not match also have their
                // selected flag reset to false on each bind.
                if (savedId == themes.get(position).getId()) {
                    viewHolder.checkView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.checkView.setVisibility(View.GONE);
                    themes.get(position).setSelectedTheme(false);
                }
                System.out.println("is loading===" + themes.get(position).isSelectedTheme());

                break;

            case 2:
                ViewHolder0 holder0 = (ViewHolder0) holder;
                System.out.println("ad loading-----");

               FrameLayout adContainer = holder0.adContainer;;

                // SDK initialization runs on each ad bind. The unit id and the 320 dp inline
                // adaptive size are set before loadAd, which needs both.
                MobileAds.initialize(context, new MobileThemeAdInitListener());


                // Create a new ad view, once the one an earlier bind added is destroyed and removed.
                if (adView != null) {
                    adView.destroy();
                }
                adContainer.removeAllViews();
                 adView = new AdView(context);
                adView.setAdUnitId(context.getString(R.string.adBanner));
                // The container holds only this AdView, which the adView field keeps.
                adContainer.addView(adView);

                // Request Ads
                AdRequest adRequest = new AdRequest.Builder().build();
                AdSize adSize = AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, 320);
                adView.setAdSize(adSize);
                adView.loadAd(adRequest);
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Position 2 is the ad row; getItemCount only includes it when there are at least two
        // themes.
        if(position == 2) {
            return 2;
        } else {
            return 1;
        }
    }
    @SuppressLint("NotifyDataSetChanged")
    public void updateData(ArrayList<SelectedMobileThemeModel> viewModels) {
        themes.clear();
        themes.addAll(viewModels);
        notifyDataSetChanged();
    }
    public class ViewHolder0 extends RecyclerView.ViewHolder {
        public final FrameLayout adContainer;

        public ViewHolder0(View adItemView) {
            super(adItemView);
            adContainer = adItemView.findViewById(R.id.fmAdaptive);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final ImageView themeImage;
        public final ImageView checkView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            themeImage = itemView.findViewById(R.id.imgMobileTheme);
            nameView = itemView.findViewById(R.id.txtMobileName);
            checkView = itemView.findViewById(R.id.imgCheck);

        }
    }
}
