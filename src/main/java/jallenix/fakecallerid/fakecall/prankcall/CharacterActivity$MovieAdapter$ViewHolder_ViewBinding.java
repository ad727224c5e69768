/*
 * Resolves the six views of a character row into a MovieAdapter.ViewHolder and releases them on
 * unbind. ButterKnife.bind in the holder's constructor creates this class by name, so the row
 * layout passed in must contain every id listed here.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mikhaellopez.circularimageview.CircularImageView;

public class CharacterActivity$MovieAdapter$ViewHolder_ViewBinding implements Unbinder {
    public CharacterActivity.MovieAdapter.ViewHolder target;

    @UiThread
    public CharacterActivity$MovieAdapter$ViewHolder_ViewBinding(CharacterActivity.MovieAdapter.ViewHolder target,
            View source) {
        this.target = target;

        // Lookups run against the row's own item view, not the activity, so each recycled row gets
        // its own view references; a missing or mistyped id throws when the holder is created
        // rather than later when a row is bound.
        target.imgRow = Utils.findRequiredViewAsType(source, R.id.img_row, "field 'imgRow'", CircularImageView.class);
        target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
        target.textNumber = Utils.findRequiredViewAsType(source, R.id.text_number, "field 'textNumber'", TextView.class);
        target.textCountry = Utils.findRequiredViewAsType(source, R.id.text_country, "field 'textCountry'", TextView.class);
        target.laycontact = Utils.findRequiredViewAsType(source, R.id.laycontact, "field 'laycontact'", LinearLayout.class);
        target.btnCallCelebNow = Utils.findRequiredViewAsType(source, R.id.btnCallCelebNow, "field 'btnCallCelebNow'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CharacterActivity.MovieAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any further unbind call hit the exception above.
        this.target = null;

        target.imgRow = null;
        target.textName = null;
        target.textNumber = null;
        target.textCountry = null;
        target.laycontact = null;
        target.btnCallCelebNow = null;
    }
}
