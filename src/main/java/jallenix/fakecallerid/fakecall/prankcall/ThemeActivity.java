/*
 * Screen for choosing a call background from sixteen gradient drawables shown in a three-column
 * grid. ImageAdapter displays each drawable. A tap saves that drawable's resource id under the
 * "back" key through SharedPrefHelper and closes the screen, so the screen that opened it can read
 * the choice. The adapter is an inner class and uses the activity's prefs, helper and finish()
 * directly.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class ThemeActivity extends AppCompatActivity {

    @BindView(R.id.rec_image)
    RecyclerView recImage;
    public SharedPreferences prefs;
    /**
     * The order here is the grid order; position n shows and saves entry n.
     */
    public final int[] gradientIds = new int[]{
            R.drawable.bg_gradient,
            R.drawable.bg_gradient1,
            R.drawable.bg_gradient2,
            R.drawable.bg_gradient3,
            R.drawable.bg_gradient4,
            R.drawable.bg_gradient5,
            R.drawable.bg_gradient6,
            R.drawable.bg_gradient7,
            R.drawable.bg_gradient8,
            R.drawable.bg_gradient9,
            R.drawable.bg_gradient10,
            R.drawable.bg_gradient11,
            R.drawable.bg_gradient12,
            R.drawable.bg_gradient13,
            R.drawable.bg_gradient14,
            R.drawable.bg_gradient15
    };
    public SharedPrefHelper sharedPrefHelper;
    public ImageAdapter imageAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        // Binding must come before recImage is used below, or the field would still be null.
        ButterKnife.bind(ThemeActivity.this);
        prefs = getSharedPreferences("prank_pref", MODE_PRIVATE);
        sharedPrefHelper = new SharedPrefHelper(ThemeActivity.this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recImage.setLayoutManager(gridLayoutManager);
        // Fixed size is set because item changes here never alter the grid's own dimensions.
        recImage.setHasFixedSize(true);

        // The adapter keeps a reference to this array, not a copy, so both share the same ids.
        imageAdapter = new ImageAdapter(this, gradientIds);

        recImage.setAdapter(imageAdapter);

        // With sixteen entries the condition holds on every launch, so a refresh is always
        // requested.
        if (gradientIds.length > 0) {
            imageAdapter.notifyDataSetChanged();
        }


    }


    /**
     * Inner, not static, so its click handler can reach prefs, sharedPrefHelper and finish() of
     * the enclosing activity.
     */
    public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Catview> {

        public final Context context;

        public final int[] imageIds;
        public ProgressDialog progressDialog;


        public ImageAdapter(Context context, int[] gradientIds) {
            this.context = context;
            this.imageIds = gradientIds;

            // The dialog is created not cancellable.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("please Wait.....");
            progressDialog.setCancelable(false);


        }

        @Override
        public void onBindViewHolder(@NonNull final Catview holder, int position) {

       // Example: position 2 shows and, when tapped, saves R.drawable.bg_gradient2.
       holder.imgback.setImageResource(imageIds[position]);
            holder.layimg.setOnClickListener(view -> {
                // Any older "back" entry is removed from prank_pref before the new id is written
                // through the helper.
                if (prefs.contains("back"))
                    prefs.edit().remove("back").apply();
                // The saved value is a drawable resource id, so it only has meaning for this
                // build's resources.
                sharedPrefHelper.setintValue("back", imageIds[position]);
                // Closing the screen right after saving returns to the screen that opened it.
                finish();
            });


        }

        @NonNull
        @Override
        public Catview onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view to the parent itself.
            View view = LayoutInflater.from(context).inflate(R.layout.image_item_layout, parent, false);

            return new Catview(view);
        }

        @Override
        public int getItemCount() {
            return imageIds.length;
        }

        /**
         * Holds one grid cell: the gradient image and the layout that takes the tap.
         */
        public class Catview extends RecyclerView.ViewHolder {

            @BindView(R.id.imgback)
            ImageView imgback;
            @BindView(R.id.layimg)
            LinearLayout layimg;


            public Catview(@NonNull View itemView) {
                super(itemView);
                // Fills imgback and layimg from the inflated item view; both must exist in
                // image_item_layout.
                ButterKnife.bind(this, itemView);
            }


        }
    }
}
