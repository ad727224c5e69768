/*
 * Retrofit callback for one page of popular people, the counterpart of the search callback for the
 * popular adapter. With a body reporting results, it saves the total page count from page 1 and
 * replaces the cached "actorlist" entry. It appends the page to popularResults and copies
 * popularResults into results. It sets initialLoad from whether the page was empty and installs
 * the load-more listener while paging continues. Here Constants.onLoad is set before the adapter
 * notice, and the progress bar is hidden on every response, with or without a body.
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

public final class CharacterPagedCallback implements Callback<PopularStatus>
{
        public final CharacterActivity activity;

        public CharacterPagedCallback(CharacterActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public final void onResponse(Call<PopularStatus> call, Response<PopularStatus> response) {
                // Where this page's rows begin, for the range-insert notice below.
                activity.size = activity.popularResults.size();

                if (response.body() != null)
                {
                    if (response.body().getTotalResults() > 0)
                    {
                        if (activity.pageNo == 1) {
                            // Only page 1 sets the total; CharacterLoadMoreListener stops once
                            // pageNo passes it.
                            Constants.totalpages = response.body().getTotalPages();
                            Log.d("TAG", "Total Page Assigned Movie..." + Constants.totalpages);
                        }
                        if (activity.prefs.contains("actorlist"))
                            activity.prefs.edit().remove("actorlist").apply();

                        activity.popularResults.addAll(response.body().getResults());
                        // The whole accumulated popularResults list is added to results each time.
                        activity.results.addAll(activity.popularResults);
                        // An empty page ends paging: initialLoad false means no new load-more
                        // listener is attached.
                        if (response.body().getResults().size() == 0) {
                            if(activity.results.size()!=0) {
                                Toast.makeText(activity, "No more Data Avilable", Toast.LENGTH_LONG).show();
                            }
                            activity.initialLoad = false;
                        } else {
                            activity.initialLoad = true;
                        }
                        if (activity.initialLoad) {
                            activity.popularAdapter.setOnLoadMoreListener(new CharacterLoadMoreListener(activity));
                        }
                        if (activity.results.size() > 0) {
                            // The cache is updated only when results is not empty.
                            activity.prefHelper.setListMovies("actorlist", activity.results);

                            activity.popularAdapter.refreshAdapter(false, activity.popularResults);
                            activity.popularAdapter.setLoaded();
                        }

                    }

                    else
                    {
                        // A body reporting zero results is only logged; no toast is shown on this
                        // path.
                        Log.d("TAG", "server stop"+response.body());
                    }

                }
            if(response.body()==null)
            {
                Toast.makeText(activity, "status is null", Toast.LENGTH_LONG).show();
                Log.d("TAG", "status is null");
            }
                // Because the flag is set before the check below, page 1 also takes the
                // range-insert branch.
                if (activity.pageNo==1)
                {
                    Constants.onLoad = true;
                }
                if (Constants.onLoad) {

                    activity.progressBar.setVisibility(View.GONE);
                    // Example: 20 rows before and 40 after notify an insert of 20 rows starting at
                    // index 20.
                    activity.popularAdapter.notifyItemRangeInserted(activity.size, activity.popularResults.size() - activity.size);
                } else {
                    activity.progressBar.setVisibility(View.GONE);
                    activity.popularAdapter.notifyDataSetChanged();
                }

        }

        /**
         * On failure only the progress bar is hidden; pageNo and the lists are left unchanged.
         */
        @Override
        public final void onFailure(Call<PopularStatus> call, Throwable t)
        {
            activity.progressBar.setVisibility(View.GONE);
        }
    }
