/*
 * Wires the load-more row's progress bar and button into a ProgressBarViewHolder and later drops
 * those references; ButterKnife finds this class by the holder's binary name when the holder's
 * constructor calls ButterKnife.bind.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CharacterActivity$MovieAdapter$ProgressBarViewHolder_ViewBinding implements Unbinder {
    public CharacterActivity.MovieAdapter.ProgressBarViewHolder target;

    @UiThread
    public CharacterActivity$MovieAdapter$ProgressBarViewHolder_ViewBinding(
            CharacterActivity.MovieAdapter.ProgressBarViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the layout lacks the id or the view has another type,
        // and the quoted field name goes into that error message.
        target.loadMoreProBar = Utils.findRequiredViewAsType(source, R.id.load_more_proBar, "field 'loadMoreProBar'", ProgressBar.class);
        target.btnLoadMore = Utils.findRequiredViewAsType(source, R.id.btn_load_more, "field 'btnLoadMore'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CharacterActivity.MovieAdapter.ProgressBarViewHolder target = this.target;
        // A second unbind call fails here instead of quietly nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loadMoreProBar = null;
        target.btnLoadMore = null;
    }
}
