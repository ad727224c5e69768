/*
 * Connects ActivityCall2's @BindView fields to views in its layout when ButterKnife.bind runs. The
 * constructor looks up each required id under a source view and stores it, cast to the field's
 * type, in the target. unbind clears those same fields and the stored target, so no views are held
 * once the screen is done.
 */
package jallenix.fakecallerid.fakecall.prankcall.newactivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jallenix.fakecallerid.fakecall.prankcall.R;

public class ActivityCall2_ViewBinding implements Unbinder {

  public ActivityCall2 target;

  @UiThread
  public ActivityCall2_ViewBinding(ActivityCall2 target) {

    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityCall2_ViewBinding(ActivityCall2 target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or, for the typed calls, if the view has
    // another type; the quoted string names the field in that error.
    target.callerImage = Utils.findRequiredViewAsType(source, R.id.caller_image, "field 'callerImage'", ImageView.class);
    target.timer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timer'", TextView.class);
    target.textInCall = Utils.findRequiredViewAsType(source, R.id.text_in_call, "field 'textInCall'", TextView.class);
    target.laytext = Utils.findRequiredViewAsType(source, R.id.laytext, "field 'laytext'", RelativeLayout.class);
    target.callerName = Utils.findRequiredViewAsType(source, R.id.caller_name, "field 'callerName'", TextView.class);
    target.callerNumber = Utils.findRequiredViewAsType(source, R.id.caller_number, "field 'callerNumber'", TextView.class);
    target.laynametext = Utils.findRequiredViewAsType(source, R.id.laynametext, "field 'laynametext'", RelativeLayout.class);
    target.oncall = Utils.findRequiredViewAsType(source, R.id.oncall, "field 'oncall'", ImageView.class);
    // view1ans and view2recive are plain View fields, so they need no cast.
    target.view1ans = Utils.findRequiredView(source, R.id.view1ans, "field 'view1ans'");
    target.endCall = Utils.findRequiredViewAsType(source, R.id.end_call, "field 'endCall'", ImageView.class);
    target.layanswered = Utils.findRequiredViewAsType(source, R.id.layanswered, "field 'layanswered'", LinearLayout.class);
    target.view2recive = Utils.findRequiredView(source, R.id.view2recive, "field 'view2recive'");
    target.gifAnswer = Utils.findRequiredViewAsType(source, R.id.gif_answer, "field 'gifAnswer'", ImageView.class);
    target.gifReject = Utils.findRequiredViewAsType(source, R.id.gif_reject, "field 'gifReject'", ImageView.class);
    target.laybtns = Utils.findRequiredViewAsType(source, R.id.laybtns, "field 'laybtns'", RelativeLayout.class);
    target.rejectwithmessage = Utils.findRequiredViewAsType(source, R.id.rejectwithmessage, "field 'rejectwithmessage'", ImageView.class);
    target.laybottom = Utils.findRequiredViewAsType(source, R.id.laybottom, "field 'laybottom'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityCall2 target = this.target;
    // A second unbind finds target already null and throws, so bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this object stops referring to the activity.
    this.target = null;

    target.callerImage = null;
    target.timer = null;
    target.textInCall = null;
    target.laytext = null;
    target.callerName = null;
    target.callerNumber = null;
    target.laynametext = null;
    target.oncall = null;
    target.view1ans = null;
    target.endCall = null;
    target.layanswered = null;
    target.view2recive = null;
    target.gifAnswer = null;
    target.gifReject = null;
    target.laybtns = null;
    target.rejectwithmessage = null;
    target.laybottom = null;
  }
}
