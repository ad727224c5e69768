/*
 * View binding for the ThemeActivity.ImageAdapter.Catview holder, in the generated Butter Knife
 * form. The constructor finds the image and its container in the item view by id and stores them
 * in the holder fields. unbind clears those fields and may run once only.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ThemeActivity$ImageAdapter$Catview_ViewBinding implements Unbinder {
  public ThemeActivity.ImageAdapter.Catview target;

  @UiThread
  public ThemeActivity$ImageAdapter$Catview_ViewBinding(ThemeActivity.ImageAdapter.Catview target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // field name appears in that error.
    target.imgback = Utils.findRequiredViewAsType(source, R.id.imgback, "field 'imgback'", ImageView.class);
    target.layimg = Utils.findRequiredViewAsType(source, R.id.layimg, "field 'layimg'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemeActivity.ImageAdapter.Catview target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgback = null;
    target.layimg = null;
  }
}
