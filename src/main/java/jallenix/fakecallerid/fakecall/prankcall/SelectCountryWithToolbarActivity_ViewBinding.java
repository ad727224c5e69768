/*
 * Binds the spinner, Continue button and back arrow of a SelectCountryWithToolbarActivity to the
 * views with their ids, and nulls all three on unbind. The one-argument constructor searches the
 * activity's window decor view; findRequiredViewAsType reports a missing or mistyped view by the
 * field name given.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

public class SelectCountryWithToolbarActivity_ViewBinding implements Unbinder {
  public SelectCountryWithToolbarActivity target;

  @UiThread
  public SelectCountryWithToolbarActivity_ViewBinding(
      SelectCountryWithToolbarActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectCountryWithToolbarActivity_ViewBinding(SelectCountryWithToolbarActivity target,
      View source) {
    this.target = target;

    target.spin1 = Utils.findRequiredViewAsType(source, R.id.spin1, "field 'spin1'", SearchableSpinner.class);
    target.Continuebtn = Utils.findRequiredViewAsType(source, R.id.Continuebtn, "field 'Continuebtn'", Button.class);
    // The back arrow is bound here, before onCreate attaches its click listener.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.imgBack, "field 'imgBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectCountryWithToolbarActivity target = this.target;
    // A second unbind finds target null and throws, so each binding is cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spin1 = null;
    target.Continuebtn = null;
    target.imgBack = null;
  }
}
