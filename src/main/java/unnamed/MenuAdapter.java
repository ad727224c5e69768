/*
 * Backs a list with plain string rows from android.R.layout.simple_list_item_1.
 * setSelectedPosition stores the highlighted index and redraws the list. getView restyles every
 * row it binds, because a recycled row may still carry another row's bold accent look.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the drawer menu, one title each. The selected row is bold in the accent colour.
 */
public final class MenuAdapter extends BaseAdapter {
    public final ArrayList<String> options;
    /**
     * -1 matches no position, so no row is highlighted until setSelectedPosition is called.
     */
    public int selectedPosition = -1;
    public ColorStateList defaultColors;

    public MenuAdapter(ArrayList<String> options) {
        this.options = options;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift if options change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // Taken from the first row before any recolouring, so it holds the layout's own colours,
        // which are restored on unselected rows.
        if (defaultColors == null) {
            defaultColors = row.getTextColors();
        }
        row.setText(options.get(position));
        if (position == selectedPosition) {
            row.setTypeface(null, Typeface.BOLD);
            row.setTextColor(ThemeColors.getAccentColor(parent.getContext()));
        } else {
            row.setTypeface(null, Typeface.NORMAL);
            row.setTextColor(defaultColors);
        }
        return row;
    }
}
