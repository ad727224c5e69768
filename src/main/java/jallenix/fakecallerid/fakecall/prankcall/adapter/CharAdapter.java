/*
 * Backs an AdapterView with a list of Charactor objects. The count is the list size, and getItem
 * and getItemId both return the position itself rather than the element.
 */
package jallenix.fakecallerid.fakecall.prankcall.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import jallenix.fakecallerid.fakecall.prankcall.model.Charactor;

import java.util.ArrayList;

public class CharAdapter extends BaseAdapter {

    public final ArrayList<Charactor> characters;

    public CharAdapter(Context ctx, ArrayList<Charactor> characters) {

        // The list is kept by reference, so later changes to it change getCount.
        this.characters = characters;
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return characters.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers get the position boxed as an Integer, not the Charactor at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();

        throw new NullPointerException();
    }
    public class Holder{
    }
}
