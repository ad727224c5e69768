/*
 * Copies the activity's eight bound views into its fields when CharacterActivity calls
 * ButterKnife.bind(this) in onCreate, and clears them on unbind. The lookups search the window's
 * decor view, so setContentView must have run first; a missing id or a wrong view type stops the
 * activity at startup with an exception.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CharacterActivity_ViewBinding implements Unbinder {
    public CharacterActivity target;

    @UiThread
    public CharacterActivity_ViewBinding(CharacterActivity target) {
        // The decor view is the root of the whole window, so ids anywhere in the inflated
        // activity_character layout are found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CharacterActivity_ViewBinding(CharacterActivity target, View source) {
        this.target = target;

        // Each lookup casts to the declared type, so changing a widget's type in the layout also
        // requires changing the matching field's type in CharacterActivity.
        target.btnsearch = Utils.findRequiredViewAsType(source, R.id.btnsearch, "field 'btnsearch'", ImageButton.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        target.btClear = Utils.findRequiredViewAsType(source, R.id.bt_clear, "field 'btClear'", ImageButton.class);
        target.imgfav = Utils.findRequiredViewAsType(source, R.id.imgfav, "field 'imgfav'", ImageButton.class);
        target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", CardView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
        target.reccountry = Utils.findRequiredViewAsType(source, R.id.reccountry, "field 'reccountry'", RecyclerView.class);
        target.activityCharacter = Utils.findRequiredViewAsType(source, R.id.activity_character, "field 'activityCharacter'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CharacterActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is nulled before the fields so that a repeated unbind fails fast on the check
        // above.
        this.target = null;

        target.btnsearch = null;
        target.etSearch = null;
        target.btClear = null;
        target.imgfav = null;
        target.searchBar = null;
        target.listView = null;
        target.reccountry = null;
        target.activityCharacter = null;
    }
}
