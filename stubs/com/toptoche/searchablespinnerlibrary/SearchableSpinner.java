// Stand-in for SearchableSpinner, which the registry does not serve: a Spinner that, when tapped,
// shows a dialog with its title, a search box and the adapter's items that contain the text typed.
// Choosing an item selects it in the spinner; the positive button closes the dialog unchanged.
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchableSpinner extends Spinner {

    private String title;
    private String positiveButton;

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPositiveButton(String text) {
        positiveButton = text;
    }

    // A tap opens the search dialog instead of the spinner's own list.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        SpinnerAdapter adapter = getAdapter();
        if (adapter == null) {
            return super.performClick();
        }
        final List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(String.valueOf(adapter.getItem(i)));
        }
        // Spinner positions of the items shown, in the order shown.
        final List<Integer> shownPositions = new ArrayList<>();
        final List<String> shownNames = new ArrayList<>();
        final ArrayAdapter<String> listAdapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_1, shownNames);

        Context context = getContext();
        EditText searchBox = new EditText(context);
        searchBox.setSingleLine(true);
        searchBox.setHint(android.R.string.search_go);
        ListView list = new ListView(context);
        list.setAdapter(listAdapter);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int sidePadding = (int) (20 * context.getResources().getDisplayMetrics().density);
        content.setPadding(sidePadding, 0, sidePadding, 0);
        content.addView(searchBox, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        content.addView(list, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(content)
                .setPositiveButton(positiveButton, null)
                .create();

        filter(names, "", shownPositions, shownNames);
        listAdapter.notifyDataSetChanged();
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(names, s.toString(), shownPositions, shownNames);
                listAdapter.notifyDataSetChanged();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection(shownPositions.get(position));
                dialog.dismiss();
            }
        });
        dialog.show();
        return true;
    }

    // Keeps the names that contain the query, ignoring case, with their spinner positions.
    private static void filter(List<String> names, String query, List<Integer> shownPositions,
                               List<String> shownNames) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        shownPositions.clear();
        shownNames.clear();
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).toLowerCase(Locale.ROOT).contains(q)) {
                shownPositions.add(i);
                shownNames.add(names.get(i));
            }
        }
    }
}
