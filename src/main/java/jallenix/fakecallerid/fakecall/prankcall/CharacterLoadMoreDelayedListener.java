/*
 * Handles "load more" for the search list in CharacterActivity. When paging is still allowed and
 * rows exist, it appends a null placeholder row and waits three seconds. It then drops the
 * placeholder, advances the activity's page number and asks for the next search page, unless the
 * page count saved in Constants has been passed. It reads and changes the activity's results list,
 * page counter and search adapter directly, so it must run on the main thread.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.os.Handler;
import android.widget.Toast;

import jallenix.fakecallerid.fakecall.prankcall.helper.Constants;
import jallenix.fakecallerid.fakecall.prankcall.helper.OnLoadMoreListener;

public final class CharacterLoadMoreDelayedListener implements OnLoadMoreListener {
        public final CharacterActivity activity;

        public CharacterLoadMoreDelayedListener(CharacterActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public final void onLoad() {
            // initialLoad is set by the search response callback and turns false after an empty
            // page, which ends paging.
            if (activity.initialLoad) {
                if (activity.results.size() != 0) {

                    // The null entry is the loading row; the delayed task below removes it again.
                    activity.results.add(null);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            try {

                                activity.searchAdapter.notifyItemInserted(activity.results.size() - 1);
                                //Remove loading item
                                activity.results.remove(activity.results.size() - 1);
                                // After the removal, size() equals the index the placeholder held,
                                // so it is the position to report as removed.
                                activity.searchAdapter.notifyItemRemoved(activity.results.size());
                                activity.pageNo++;

                                // Example: with totalpages 3, pageNo moving from 3 to 4 shows the
                                // toast and sends no request.
                                if (activity.pageNo > Constants.totalpages) {
                                    Toast.makeText(activity, "There is not more data", Toast.LENGTH_LONG).show();

                                } else {
                                    CharacterActivity.searchPeople(activity);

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
