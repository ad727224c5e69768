/*
 * Generated-style Butter Knife binding for ThemeActivity. It finds the rec_image RecyclerView and
 * stores it in recImage. unbind sets the field back to null and may be called only once.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ThemeActivity_ViewBinding implements Unbinder {
  public ThemeActivity target;

  @UiThread
  public ThemeActivity_ViewBinding(ThemeActivity target) {
    // With no root given, the search starts at the window's decor view, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ThemeActivity_ViewBinding(ThemeActivity target, View source) {
    this.target = target;

    // Throws when rec_image is missing from the layout or is not a RecyclerView.
    target.recImage = Utils.findRequiredViewAsType(source, R.id.rec_image, "field 'recImage'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemeActivity target = this.target;
    // Calling unbind again after the target has been cleared throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recImage = null;
  }
}
