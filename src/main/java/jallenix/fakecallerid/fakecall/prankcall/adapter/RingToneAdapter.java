/*
 * Lists ringtone names in a RecyclerView with one banner ad row and a single-selection highlight.
 * The ad sits at position 2, or at the end when there are fewer than two songs, and getItemCount
 * adds a slot for it; song rows after position 2 shift back by one to reach the list.
 * selectedPosition holds the chosen song's list index. Each click toggles it, redraws every row,
 * and reports the index and new state to the registered OnItemClickListener. Selected names take
 * the accent color from ThemeColors and the others are black.
 */
package jallenix.fakecallerid.fakecall.prankcall.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.card.MaterialCardView;

import jallenix.fakecallerid.fakecall.prankcall.R;
import jallenix.fakecallerid.fakecall.prankcall.model.SongModel;

import java.util.ArrayList;

import unnamed.ThemeColors;
import unnamed.RingToneAdInitListener;

public class RingToneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ArrayList<SongModel> songs;
    public final LayoutInflater inflater;
    public OnItemClickListener onItemClickListener;
    /**
     * A list index, not an adapter position; -1 means nothing is selected. It starts at 0, so song
     * 0 shows the accent color before any click.
     */
    public int selectedPosition;
    public final Context context;
    public AdView adView;

    public interface OnItemClickListener {
        /**
         * isActive is true when the click selected the row and false when it cleared an existing
         * selection.
         */
        void onItemClick(int position, View view, TextView name, boolean isActive);
    }

    public RingToneAdapter(Context context, ArrayList<SongModel> songs) {
        this.context = context;
        this.songs = songs;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item, parent, false);
        View viewAd = inflater.inflate(R.layout.catagory_item_list_inlinead, parent, false);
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
                // With four songs, positions 0 and 1 show songs 0 and 1, position 2 is the ad, and
                // positions 3 and 4 show songs 2 and 3.
                if(position>=2) {
                    position=position-1;
                }
                final ViewHolder viewHolder = (ViewHolder) holder;
                final String name = songs.get(position).getSongName();
                viewHolder.nameView.setText(name);
                final int clickPosition = position;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicking a new song selects it, and clicking the selected song again
                        // clears the selection to -1. notifyDataSetChanged rebinds every row so
                        // the old highlight turns black. setOnItemClickListener must be called
                        // before any click, since the listener is called without a null check.
                        if (selectedPosition != clickPosition) {
                            selectedPosition = clickPosition;
                            notifyDataSetChanged();
                            onItemClickListener.onItemClick(clickPosition, view, viewHolder.nameView,true);
                        } else {
                            selectedPosition = -1;
                            notifyDataSetChanged();
                            onItemClickListener.onItemClick(clickPosition, view, viewHolder.nameView,false);
                        }
                    }
                });
                // The comparison uses the adjusted list index, the same value the click stored.
                if(selectedPosition == position)   // update positions here
                    viewHolder.nameView.setTextColor(ThemeColors.getAccentColor(context));
                else
                    viewHolder.nameView.setTextColor(Color.parseColor("#000000"));
                break;
            case 2:
                ViewHolder0 viewholder0 = (ViewHolder0) holder;
                System.out.println("ad loading-----");
                FrameLayout adContainerView = viewholder0.adContainer;

               // SDK initialization runs on each ad bind. The unit id and the adaptive size (320
               // dp, current orientation) are set before loadAd, which needs both.
               MobileAds.initialize(context, new RingToneAdInitListener());
                // Create a new ad view, once the one an earlier bind added is destroyed and removed.
                if (adView != null) {
                    adView.destroy();
                }
                adContainerView.removeAllViews();
                adView = new AdView(context);
                // The container holds only this AdView, which the adView field keeps.
                adView.setAdUnitId(context.getString(R.string.adBanner));
                adContainerView.addView(adView);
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
        // The ad row sits at position 2 (or last, with fewer songs), where onBindViewHolder skips it.
        if(Math.min(2, songs.size()) == position) {
            return 2;
        } else {
            return 1;
        }
    }
    @Override
    public int getItemCount() {
        // The extra slot is the ad row for any list size, including zero, where position 0 is the
        // ad.
        return songs.size()+1;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;

        public ViewHolder(View itemView) {

            super(itemView);
            nameView = itemView.findViewById(R.id.listitemtextview);
            RadioButton btnShow = itemView.findViewById(R.id.rbSong);
            MaterialCardView rlMain = itemView.findViewById(R.id.rlMain);

        }
    }
    public class ViewHolder0 extends RecyclerView.ViewHolder {
        public final FrameLayout adContainer;

        public ViewHolder0(View adItemView) {
            super(adItemView);
            // fmAdaptive is the FrameLayout that receives the banner AdView.
            adContainer = adItemView.findViewById(R.id.fmAdaptive);
        }
    }
}
