/*
 * Retrofit callback for one page of the character search. On a non-empty body with results, it
 * records the total page count on the first page and replaces the cached "actorlist" preference.
 * It appends the page to searchResults, copies searchResults into results, and decides through
 * initialLoad whether more pages may load. It then refreshes the search adapter and hides the
 * progress bar. The shared Constants.onLoad flag chooses between a range-insert notice and a full
 * refresh.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import jallenix.fakecallerid.fakecall.prankcall.helper.Constants;
import jallenix.fakecallerid.fakecall.prankcall.pojo.PopularStatus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CharacterMoviesCallback implements Callback<PopularStatus> {
        public final CharacterActivity activity;

        public CharacterMoviesCallback(CharacterActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public final void onResponse(Call<PopularStatus> call, Response<PopularStatus> response) {
            // Where this page's rows begin, for the range-insert notice below.
            activity.size = activity.searchResults.size();
            // body() is read on each use; Retrofit returns the same parsed object every time.
            Log.d("TAG", "Response....."+"Winter"+response.body());

            if (response.body() != null)
            {
                if (response.body().getTotalResults() > 0)
                {
                    if (activity.pageNo == 1) {
                        // The total is only taken from page 1; the load-more listener compares
                        // later page numbers against it.
                        Constants.totalpages = response.body().getTotalPages();
                        Log.d("TAG", "Total Page Assigned Movie..." + Constants.totalpages);
                    }
                    if (activity.prefs.contains("actorlist"))
                        activity.prefs.edit().remove("actorlist").apply();

                    activity.searchResults.addAll(response.body().getResults());
                    // results receives the whole of searchResults on each response, not only the
                    // page just added.
                    activity.results.addAll(activity.searchResults);

                    // A page with no rows while totalResults is above zero means paging has run
                    // past the data; initialLoad false keeps the load-more listener from being
                    // installed again.
                    if (response.body().getResults().size() == 0) {
                        if(activity.results.size()!=0) {
                            Toast.makeText(activity, "No more Data Avilable", Toast.LENGTH_LONG).show();
                        }
                        activity.initialLoad = false;
                    } else {
                        activity.initialLoad = true;
                    }
                    if (activity.initialLoad) {
                        activity.searchAdapter.setOnLoadMoreListener(new CharacterLoadMoreDelayedListener(activity));
                    }
                    if (activity.results.size() > 0) {
                        // The cached list is written only when there is something to store.
                        activity.prefHelper.setListMovies("actorlist", activity.results);

                        activity.searchAdapter.refreshAdapter(false, activity.searchResults);
                        activity.searchAdapter.setLoaded();
                    }

                }
                // A total of zero skips the branch above and only shows this toast.
                if(response.body().getTotalResults()==0)
                {
                    Toast.makeText(activity, "Not Found", Toast.LENGTH_LONG).show();
                }
                // Only reached with a body; the null-body path leaves the progress bar as it is.
                activity.progressBar.setVisibility(View.GONE);

            }
            if(response.body()==null)
            {
                Toast.makeText(activity, "status is null", Toast.LENGTH_LONG).show();
                Log.d("TAG", "status is null");
            }
            // Example: searchResults held 20 rows before and 40 after, so rows 20 to 39 are
            // reported as inserted. With onLoad false the whole list is redrawn instead.
            if (Constants.onLoad) {
                activity.searchAdapter.notifyItemRangeInserted(activity.size, activity.searchResults.size() - activity.size);
            } else {
                activity.searchAdapter.notifyDataSetChanged();
            }
            // The flag is set after the notice above, so the page-1 response itself uses the full
            // refresh unless onLoad was already true.
            if (activity.pageNo==1)
            {
                Constants.onLoad = true;
            }
        }

        /**
         * On a network or parsing failure only the progress bar is hidden; the lists, pageNo and
         * flags keep their values.
         */
        @Override
        public final void onFailure(Call<PopularStatus> call, Throwable t)
        {


            activity.progressBar.setVisibility(View.GONE);
        }
    }
