/*
 * Shows a scrollable list of people fetched page by page from a remote person endpoint, lets the
 * user switch to a name search, and starts DisplayCelebListActivity for a chosen person with a
 * randomly generated number. onCreate binds views, loads a banner ad, sets up the RecyclerView
 * with popularAdapter and calls loadPopularPeople. Search and clear actions reset pageNo to 1 and
 * Constants.onLoad to false, swap the adapter, then call searchPeople or loadPopularPeople, which
 * enqueue a request whose callback receives this activity. MovieAdapter renders person rows or a
 * load-more row and reports scrolling near the end through an OnLoadMoreListener.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import jallenix.fakecallerid.fakecall.prankcall.helper.Constants;
import jallenix.fakecallerid.fakecall.prankcall.helper.IsNetworkConnection;
import jallenix.fakecallerid.fakecall.prankcall.helper.OnLoadMoreListener;
import jallenix.fakecallerid.fakecall.prankcall.pojo.Result;
import jallenix.fakecallerid.fakecall.prankcall.retrofit.ApiUtils;

import java.util.ArrayList;
import java.util.concurrent.ThreadLocalRandom;

import unnamed.AdsInitListener;

public class CharacterActivity extends AppCompatActivity {
    /**
     * Parallel arrays: index i of the names, numbers and images describes the same entry, so all
     * three must keep the same length, five here.
     */
    public static String[] prgmNameList = {
            "Sunny Leone",
            "Girl Friend",
            "Grand Father",
            "Salman Khan",
            "Principal"};
    public static String[] prgmPhoneList = {
            "5550100000",
            "05550100001",
            "05550100002",
            "0555010003",
            "0555010004"
    };
    public static int[] prgmImages = {R.drawable.gallery_btn_0,
            R.drawable.gallery_btn_1,
            R.drawable.gallery_btn_2,
            R.drawable.gallery_btn_3,
            R.drawable.gallery_btn_4,
    };
    public AdView adView;
    public LinearLayout adViewContainer;
    public ProgressBar progressBar;

    public boolean initialLoad = true;

    public String apiUrl;
    /**
     * popularAdapter shows popularResults and searchAdapter shows searchResults; results is
     * cleared together with whichever of the two is reset on a fresh first page.
     */
    public final ArrayList<Result> results = new ArrayList<>();
    public final ArrayList<Result> popularResults = new ArrayList<>();
    public final ArrayList<Result> searchResults = new ArrayList<>();
    /**
     * Page to request next. The popular and search feeds share it, so every switch between them
     * resets it to 1 before the first request.
     */
    public int pageNo = 1;
    public SharedPreferences prefs;

    /**
     * These fields are filled by ButterKnife.bind in onCreate and must not be used before that
     * call.
     */
    @BindView(R.id.btnsearch)
    ImageButton btnsearch;

    @BindView(R.id.et_search)
    EditText etSearch;

    @BindView(R.id.bt_clear)
    ImageButton btClear;

    @BindView(R.id.imgfav)
    ImageButton imgfav;

    @BindView(R.id.search_bar)
    CardView searchBar;

    @BindView(R.id.list_view)
    ListView listView;

    @BindView(R.id.reccountry)
    RecyclerView reccountry;

    @BindView(R.id.activity_character)
    RelativeLayout activityCharacter;

    public int size;
    /**
     * Trimmed query taken from etSearch when a search starts; later pages of the same search reuse
     * it through searchPeople.
     */
    public String searchKey;

    /**
     * searchAdapter is rebuilt for each new search, while popularAdapter is built once in onCreate
     * and put back by the clear button.
     */
    public MovieAdapter searchAdapter;
    public MovieAdapter popularAdapter;

    public SharedPrefHelper prefHelper;

    /**
     * Static, so the listeners pass the activity in. With no network it only hides the list;
     * otherwise it builds the query from the Uri-encoded key and the current page, e.g. a key of
     * "Tom Hanks" becomes "Tom%20Hanks", and hands the response to CharacterMoviesCallback.
     */
    public static void searchPeople(CharacterActivity activity) {
        if (IsNetworkConnection.checkNetworkConnection(activity)) {
            Log.d("TAG", "Call API Search DATA key " + activity.searchKey);

            activity.apiUrl = "https://api.themoviedb.org/3/search/person?api_key=YOUR_TMDB_API_KEY&language=en-US&query="
                    + Uri.encode(activity.searchKey) + "&page=" + activity.pageNo + "&include_adult=false";

            // On page 1 of a new search, with onLoad false, rows left from an earlier search are
            // dropped so new results are not appended to them; with onLoad true both lists are
            // kept.
            if (activity.pageNo == 1) {
                if (activity.searchResults.size() > 0 && !Constants.onLoad) {
                    activity.results.clear();
                    activity.searchResults.clear();
                }
            }

            Log.d("TAG", "Call API Search DATA" + activity.pageNo);

            Log.d("TAG", "Call API Search DATA" + activity.pageNo + "& " + Constants.totalpages + "onload " + Constants.onLoad);
            // Paging guard: once onLoad is set, a page past Constants.totalpages is refused with a
            // toast and no request is sent, e.g. pageNo 4 with totalpages 3 stops here; page 1
            // always gets through because of the pageNo > 1 test.
            if (Constants.onLoad) {
                if (activity.pageNo > Constants.totalpages && activity.pageNo > 1) {
                    Toast.makeText(activity, "There is not more data", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // The spinner is shown only once a request is actually sent.
            activity.progressBar.setVisibility(View.VISIBLE);
            ApiUtils.getService().getPopularData(activity.apiUrl).enqueue(new CharacterMoviesCallback(activity));
        } else
            activity.reccountry.setVisibility(View.GONE);
    }

    public void characterClick(int n) {
        if (n == 0) {
            throw null;
        }
        if (n == 1) {
            throw null;
        }
        if (n == 2) {
            throw null;
        }
        if (n == 3) {
            throw null;
        }
        if (n == 4) {
            throw null;
        }
    }

    /**
     * Same flow as searchPeople for the popular feed: on a fresh page 1 it clears popularResults
     * and results, applies the same totalpages guard and enqueues CharacterPagedCallback with this
     * activity.
     */
    public final void loadPopularPeople() {
        if (IsNetworkConnection.checkNetworkConnection(this)) {
            apiUrl = "https://api.themoviedb.org/3/person/popular?api_key=YOUR_TMDB_API_KEY&language=en-US&page=" + pageNo;

            if (pageNo == 1) {
                if (popularResults.size() > 0 && !Constants.onLoad) {
                    popularResults.clear();
                    results.clear();
                }
            }

            progressBar.setVisibility(View.VISIBLE);
            Log.d("TAG", "Call API GAME DATA" + pageNo);

            Log.d("TAG", "Call API GAME DATA" + pageNo + "& " + Constants.totalpages + "onload " + Constants.onLoad);
            if (Constants.onLoad) {
                if (pageNo > Constants.totalpages && pageNo > 1) {
                    Toast.makeText(this, "There is not more data", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            ApiUtils.getService().getPopularData(apiUrl).enqueue(new CharacterPagedCallback(this));
        } else
            reccountry.setVisibility(View.GONE);
    }


    /**
     * Starts MainActivity instead of calling super, so back does not finish this activity; it
     * stays on the back stack under the new MainActivity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_character);
        // Must follow setContentView, because the generated binding searches the inflated layout
        // and throws if an id is absent.
        ButterKnife.bind(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        adViewContainer = findViewById(R.id.adViewchar);
        progressBar = findViewById(R.id.progressbar);

        // The banner is built in code and added to the adViewchar container, and its size has to
        // be set before loadAd.
        MobileAds.initialize(this, new AdsInitListener());
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.adBanner));
        adViewContainer.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        // anchored adaptive banner sized to the screen width in dp
        Display display = getWindowManager().getDefaultDisplay();
        // Width in dp is pixels divided by density, e.g. 1080 px at density 2.625 gives about 411
        // dp, which the anchored adaptive banner uses to choose its height.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                (int) (outMetrics.widthPixels / outMetrics.density));
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

        // Opens the private "prank_pref" store, the same one MovieAdapter checks for a "digit"
        // entry.
        prefs = getSharedPreferences("prank_pref", MODE_PRIVATE);
        prefHelper = new SharedPrefHelper(this);

        // A one-column GridLayoutManager is still a LinearLayoutManager, which MovieAdapter needs
        // when it casts the layout manager to read the first visible position.
        LinearLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        reccountry.setLayoutManager(layoutManager);
        reccountry.setHasFixedSize(true);
        reccountry.setItemViewCacheSize(20);
        reccountry.setDrawingCacheEnabled(true);
        reccountry.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        popularAdapter = new MovieAdapter(popularResults, this, reccountry);
        reccountry.setAdapter(popularAdapter);

        // The keyboard search action and the search button run the same steps: blank text only
        // shows a toast; otherwise a fresh adapter over searchResults is installed, the key and
        // page are reset and page 1 is requested. Returning true consumes only the search action.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (etSearch.getText().toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(CharacterActivity.this, "Enter Search text", Toast.LENGTH_LONG).show();
                        etSearch.setFocusable(true);
                    } else {
                        searchAdapter = new MovieAdapter(searchResults, CharacterActivity.this, reccountry);
                        reccountry.setAdapter(searchAdapter);
                        searchKey = etSearch.getText().toString().trim();
                        pageNo = 1;
                        Constants.onLoad = false;
                        searchPeople(CharacterActivity.this);
                    }
                    return true;
                }
                return false;
            }
        });

        btClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the popular feed from page 1 with onLoad cleared, so loadPopularPeople
                // treats it as a fresh start and drops stale rows.
                reccountry.setAdapter(popularAdapter);
                etSearch.setText("");
                etSearch.setHint("Search for a Celebrity");
                pageNo = 1;
                Constants.onLoad = false;
                loadPopularPeople();
            }
        });

        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("TAG", "search key " + etSearch.getText().toString().trim());
                if (etSearch.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(CharacterActivity.this, "Enter Search text", Toast.LENGTH_LONG).show();
                    etSearch.setFocusable(true);
                } else {
                    searchAdapter = new MovieAdapter(searchResults, CharacterActivity.this, reccountry);
                    reccountry.setAdapter(searchAdapter);
                    searchKey = etSearch.getText().toString().trim();
                    pageNo = 1;
                    Constants.onLoad = false;
                    searchPeople(CharacterActivity.this);
                }
            }
        });

        // First load of popular people; pageNo still holds its starting value of 1 here.
        loadPopularPeople();
    }

    /**
     * Adapter used by both feeds over a list of Result in which a null entry stands for the
     * load-more row. Its loading flag is set when scrolling nears the end and cleared only by
     * setLoaded, and loadMoreHidden is set through refreshAdapter.
     */
    public class MovieAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final Context context;
        public final int visibleThreshold = 1;
        public final SharedPrefHelper prefHelper;
        public final SharedPreferences prankPrefs;
        public String audioSelected, ringSelected;
        public AdView inlineAdView;
        public ArrayList<Result> items;

        public SharedPreferences filePrefs;
        public OnLoadMoreListener loadMoreListener;
        public boolean loading, loadMoreHidden;
        public View loadMoreView = null;

        public int totalCount, visibleCount, firstVisiblePos;

        public final int adInterval = 5;
        public int ads = 1;

        /**
         * Adds a scroll listener to the RecyclerView passed in; its layout manager must be a
         * LinearLayoutManager or a subclass, or the cast throws ClassCastException.
         */
        public MovieAdapter(ArrayList<Result> items, Context context, RecyclerView reccountry) {
            this.items = items;
            this.context = context;

            prankPrefs = context.getSharedPreferences("prank_pref", MODE_PRIVATE);
            prefHelper = new SharedPrefHelper(context);

            ProgressDialog mDialog = new ProgressDialog(context);
            mDialog.setMessage("please Wait.....");
            mDialog.setCancelable(false);

            final LinearLayoutManager layoutManager = (LinearLayoutManager) reccountry.getLayoutManager();

            reccountry.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Only downward scrolls are checked. The end test compares the items not yet
                    // passed with the first visible position plus visibleThreshold: with 20 items,
                    // 6 visible children and first visible position 13, 14 <= 14 triggers.
                    if (dy > 0) {
                        visibleCount = recyclerView.getChildCount();
                        totalCount = layoutManager.getItemCount();
                        firstVisiblePos = layoutManager.findFirstVisibleItemPosition();

                        // loading is set after every trigger, whether or not onLoad ran, and only
                        // setLoaded clears it, so at most one trigger fires until then.
                        if (!loading) {
                            if ((totalCount - visibleCount) <= (firstVisiblePos + visibleThreshold)) {

                                if (loadMoreListener != null && items.size() >= 5) {

                                    Log.d("TAG", "Recycler view scrolling winter");
                                    loadMoreListener.onLoad();
                                }

                                loading = true;
                            }

                        }
                    }
                }
            });

        }

        @Override
        public int getItemViewType(int position) {
            // null entries are shown as the load-more row
            return items.get(position) != null ? 1 : 0;
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            final Result item;
            final ViewHolder mViewHolder;

            // Load-more row: its button calls loadMoreListener.onLoad directly, so a listener must
            // be set before such a row is bound. With loadMoreHidden only the bar is hidden and
            // the button is left as it was.
            if (holder instanceof ProgressBarViewHolder) {
                ProgressBarViewHolder loadingViewHolder = (ProgressBarViewHolder) holder;
                loadingViewHolder.loadMoreProBar.setIndeterminate(true);
                if (!loadMoreHidden) {
                    loadingViewHolder.loadMoreProBar.setVisibility(View.VISIBLE);
                    loadingViewHolder.btnLoadMore.setVisibility(View.VISIBLE);

                    loadingViewHolder.btnLoadMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadMoreListener.onLoad();
                        }
                    });

                    loadingViewHolder.loadMoreProBar.setIndeterminate(true);
                } else {
                    loadingViewHolder.loadMoreProBar.setVisibility(View.GONE);
                }
            }

            if (holder instanceof ViewHolder) {
                mViewHolder = (ViewHolder) holder;
                item = items.get(position);

                // No image is loaded when the profile path is null; otherwise the path is appended
                // to a fixed w185 image base.
                if (item.getProfilePath() != null) {
                    Picasso.with(context).load("http://image.tmdb.org/t/p/w185/" + item.getProfilePath()).into(mViewHolder.imgRow);
                }
                mViewHolder.textName.setText(item.getName());
                mViewHolder.textCountry.setText(prefHelper.getString("country").toLowerCase());
                int digit = 10;
                // Digit count defaults to 10 and is replaced only when prank_pref holds a "digit"
                // entry.
                if (prankPrefs.contains("digit"))
                    digit = prefHelper.getintValue("digit");

                int contactImages[] = CharacterActivity.prgmImages;

                // random number with the configured count of digits
                int range = digit - 1;
                // nextLong(min, max) draws from [10^(digit-1), 10^digit), so the result has
                // exactly digit digits: 10 gives 1000000000 to 9999999999, 3 gives 100 to 999.
                // digit must be at least 1, since 0 makes min and max both 0 and nextLong throws
                // IllegalArgumentException.
                long min = (long) Math.pow(10, range);
                // number range
                long max = 10 * min;
                long randomNumber = ThreadLocalRandom.current().nextLong(min, max);

                // The shown number is the stored "code" string followed by the random digits. It
                // is drawn again on every bind, so a row scrolled away and back shows a new
                // number, and the click handler sends whatever the TextView shows.
                mViewHolder.textNumber.setText(prefHelper.getString("code") + randomNumber);
                filePrefs = context.getSharedPreferences("file", MODE_PRIVATE);
                SharedPreferences.Editor editor = filePrefs.edit();
                // The click reads the "file" store again at click time, so audio or ring choices
                // made after binding are used. The "audio" and "ring" extras are the strings
                // "true" when that key is absent or empty and "false" otherwise; "number" carries
                // the TextView's CharSequence.
                mViewHolder.btnCallCelebNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        filePrefs = getActivity().getSharedPreferences("file", MODE_PRIVATE);
                        audioSelected = String.valueOf(filePrefs.getString("selectedAudio", "").equals(""));
                        ringSelected = String.valueOf(filePrefs.getString("ring", "").equals(""));

                        Intent intent = new Intent(context, DisplayCelebListActivity.class);
                        intent.putExtra("name", item.getName());
                        intent.putExtra("number", mViewHolder.textNumber.getText());
                        intent.putExtra("img", item.getProfilePath());
                        intent.putExtra("audio", audioSelected);
                        intent.putExtra("ring", ringSelected);

                        System.out.println("audio===" + audioSelected);
                        System.out.println("ring===" + ringSelected);

                        getActivity().startActivity(intent);
                    }
                });
            }

            // Each bind of an ad row creates a new AdView, adds it to the frame and sizes it as an
            // inline adaptive banner 320 dp wide.
            if (holder instanceof AdViewHolder) {
                final AdViewHolder adViewHolder = (AdViewHolder) holder;
                ViewGroup adFrame = adViewHolder.adFrame;

                MobileAds.initialize(context, new AdsInitializationListener());
                inlineAdView = new AdView(context);
                inlineAdView.setAdUnitId(context.getString(R.string.adBanner));
                adFrame.addView(inlineAdView);

                AdRequest adRequest;
                adRequest = new AdRequest.Builder()
                        .build();

                AdSize adSize = AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, 320);
                inlineAdView.setAdSize(adSize);
                inlineAdView.loadAd(adRequest);
            }
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

            RecyclerView.ViewHolder vh;

            // 1: character row, 2: inline ad, otherwise: load-more row
            if (viewType == 1) {
                View v = LayoutInflater.from(context).inflate(R.layout.character_row, viewGroup, false);
                vh = new ViewHolder(v);

            } else if (viewType == 2) {
                View v = LayoutInflater.from(context).inflate(R.layout.layout_inline_list, viewGroup, false);
                vh = new AdViewHolder(v);
            } else {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.load_more_layout, viewGroup, false);
                vh = new ProgressBarViewHolder(view);

            }

            return vh;
        }


        /**
         * Replaces the backing list reference, not its contents, so later changes to the old list
         * no longer reach this adapter; notifyDataSetChanged then redraws every row.
         */
        public void refreshAdapter(boolean loadMoreHidden, ArrayList<Result> results) {
            this.items = results;
            this.loadMoreHidden = loadMoreHidden;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Re-enables the scroll trigger; until this runs, the scroll listener does not call onLoad
         * again.
         */
        public void setLoaded() {
            this.loading = false;
        }

        public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.img_row)
            CircularImageView imgRow;

            @BindView(R.id.text_name)
            TextView textName;

            @BindView(R.id.text_number)
            TextView textNumber;

            @BindView(R.id.text_country)
            TextView textCountry;

            @BindView(R.id.laycontact)
            LinearLayout laycontact;

            @BindView(R.id.btnCallCelebNow)
            Button btnCallCelebNow;

            public ViewHolder(View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);
            }

        }

        /**
         * Its constructor stores the item view in the adapter's loadMoreView, so that field holds
         * the most recently created load-more row.
         */
        public class ProgressBarViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.load_more_proBar)
            ProgressBar loadMoreProBar;

            @BindView(R.id.btn_load_more)
            Button btnLoadMore;

            public ProgressBarViewHolder(View itemView) {
                super(itemView);
                loadMoreView = itemView;

                ButterKnife.bind(this, itemView);
            }
        }

        public final class AdViewHolder extends RecyclerView.ViewHolder {
            public final FrameLayout adFrame;

            public AdViewHolder(View view) {
                super(view);

                adFrame = view.findViewById(R.id.fmAdaptive);
            }
        }
    }

    /**
     * Gives the adapter's nested listeners the enclosing activity, where plain this would be the
     * listener itself.
     */
    @NonNull
    private final CharacterActivity getActivity() {
        return CharacterActivity.this;
    }
}
