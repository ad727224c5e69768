/*
 * Looks up each call-screen view of an ActivityCall1 by resource id and stores it in the
 * activity's matching field, then clears those fields when unbind is called. The target field is
 * the only shared state: it is set while bindings are live and cleared by unbind, so each binding
 * can be released just once.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mikhaellopez.circularimageview.CircularImageView;

public class ActivityCall1_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind runs; null afterwards marks the bindings as cleared.
   */
  public ActivityCall1 target;

  @UiThread
  public ActivityCall1_ViewBinding(ActivityCall1 target) {
    // Uses the window's decor view as the search root, so the content view must already be set or
    // the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityCall1_ViewBinding(ActivityCall1 target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent under source or the view has another type,
    // naming the quoted field in the message.
    target.callerImage = Utils.findRequiredViewAsType(source, R.id.caller_image, "field 'callerImage'", CircularImageView.class);
    target.callerName = Utils.findRequiredViewAsType(source, R.id.caller_name, "field 'callerName'", TextView.class);
    target.callerNumber = Utils.findRequiredViewAsType(source, R.id.caller_number, "field 'callerNumber'", TextView.class);
    // view1ans and view2recive are bound as plain View, so no type check applies to them.
    target.view1ans = Utils.findRequiredView(source, R.id.view1ans, "field 'view1ans'");
    target.endCall = Utils.findRequiredViewAsType(source, R.id.end_call, "field 'endCall'", ImageView.class);
    target.layanswered = Utils.findRequiredViewAsType(source, R.id.layanswered, "field 'layanswered'", LinearLayout.class);
    target.view2recive = Utils.findRequiredView(source, R.id.view2recive, "field 'view2recive'");
    target.gifAnswer = Utils.findRequiredViewAsType(source, R.id.gif_answer, "field 'gifAnswer'", ImageView.class);
    target.gifReject = Utils.findRequiredViewAsType(source, R.id.gif_reject, "field 'gifReject'", ImageView.class);
    target.laybtns = Utils.findRequiredViewAsType(source, R.id.laybtns, "field 'laybtns'", RelativeLayout.class);
    target.rejectwithmessage = Utils.findRequiredViewAsType(source, R.id.rejectwithmessage, "field 'rejectwithmessage'", ImageView.class);
    target.laybottom = Utils.findRequiredViewAsType(source, R.id.laybottom, "field 'laybottom'", LinearLayout.class);
    target.timer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timer'", TextView.class);
    target.textInCall = Utils.findRequiredViewAsType(source, R.id.text_in_call, "field 'textInCall'", TextView.class);
    target.laytext = Utils.findRequiredViewAsType(source, R.id.laytext, "field 'laytext'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityCall1 target = this.target;
    // A second unbind call fails loudly instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to its views, so they can be collected
    // with the old view tree.
    target.callerImage = null;
    target.callerName = null;
    target.callerNumber = null;
    target.view1ans = null;
    target.endCall = null;
    target.layanswered = null;
    target.view2recive = null;
    target.gifAnswer = null;
    target.gifReject = null;
    target.laybtns = null;
    target.rejectwithmessage = null;
    target.laybottom = null;
    target.timer = null;
    target.textInCall = null;
    target.laytext = null;
  }
}
