// Stand-in for the Duo navigation drawer, which the registry does not serve: the drawer's menu, a list of
// the adapter's rows. Tapping a row reports its position and item to the OnMenuClickListener.
package nl.psdcompany.duonavigationdrawer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

public class DuoMenuView extends FrameLayout {

    public interface OnMenuClickListener {
        /**
         * Never called here, because this menu has no header or footer, unlike the library's,
         * which calls these when its header or footer is tapped.
         */
        void onFooterClicked();

        void onHeaderClicked();

        void onOptionClicked(int position, Object objectClicked);
    }

    private final ListView optionsList;
    private OnMenuClickListener menuClickListener;

    public DuoMenuView(Context context) {
        this(context, null);
    }

    public DuoMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        optionsList = new ListView(context);
        addView(optionsList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (menuClickListener != null) {
                    menuClickListener.onOptionClicked(position, parent.getAdapter().getItem(position));
                }
            }
        });
    }

    public void setAdapter(BaseAdapter adapter) {
        optionsList.setAdapter(adapter);
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        menuClickListener = listener;
    }
}
