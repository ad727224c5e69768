/*
 * Handles "load more" for the popular-people list in CharacterActivity, the same way the search
 * version does but with the popular adapter. When paging is allowed and rows exist, it adds a null
 * loading row, then after three seconds removes it. It then advances pageNo and calls
 * loadPopularPeople. It stops once the page number passes the total page count held in Constants.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.os.Handler;
import android.widget.Toast;

import jallenix.fakecallerid.fakecall.prankcall.helper.Constants;
import jallenix.fakecallerid.fakecall.prankcall.helper.OnLoadMoreListener;

public final class CharacterLoadMoreListener implements OnLoadMoreListener {
        public final CharacterActivity activity;

        public CharacterLoadMoreListener(CharacterActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public final void onLoad() {
            // initialLoad comes from the popular response callback; false means the last response
            // page was empty.
            if (activity.initialLoad) {
                if (activity.results.size() != 0) {

                    // The placeholder null is the loading row, taken off again inside the delayed
                    // task.
                    activity.results.add(null);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            try {

                                activity.popularAdapter.notifyItemInserted(activity.results.size() - 1);
                                //Remove loading item
                                activity.results.remove(activity.results.size() - 1);
                                // Once the row is removed, size() is the placeholder's old index.
                                activity.popularAdapter.notifyItemRemoved(activity.results.size());
                                activity.pageNo++;

                                // Example: totalpages 5 and pageNo becoming 6 ends paging with a
                                // toast and no request.
                                if (activity.pageNo > Constants.totalpages) {
                                    Toast.makeText(activity, "There is not more data", Toast.LENGTH_LONG).show();

                                } else {
                                    activity.loadPopularPeople();

                                }

                            } catch (ArrayIndexOutOfBoundsException ae) {
                                ae.printStackTrace();
                                Toast.makeText(activity, "ArrayIndexOutOfBoundsException" + ae.toString(), Toast.LENGTH_LONG).show();
                            }


                        }
                    }, 3000);
                }
            }
        }
    }
