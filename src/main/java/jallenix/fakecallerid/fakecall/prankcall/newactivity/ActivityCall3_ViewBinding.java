/*
 * Looks up the views of an ActivityCall3 screen by resource id, stores them in the activity's
 * fields, and clears them again on unbind, following the Butter Knife Unbinder contract. A binding
 * is built from the activity and either its window's decor view or a given root view, and fills
 * eighteen fields. It holds the activity in target until unbind sets target and every bound field
 * back to null.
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

public class ActivityCall3_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks bindings already cleared.
   */
  public ActivityCall3 target;

  @UiThread
  public ActivityCall3_ViewBinding(ActivityCall3 target) {
    // Searches the whole window, so the activity's layout must already be set or the required
    // lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityCall3_ViewBinding(ActivityCall3 target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the given class;
    // the quoted text names the field in that error.
    target.callerImage = Utils.findRequiredViewAsType(source, R.id.caller_image, "field 'callerImage'", ImageView.class);
    target.callerName = Utils.findRequiredViewAsType(source, R.id.caller_name, "field 'callerName'", TextView.class);
    target.callerNumber = Utils.findRequiredViewAsType(source, R.id.caller_number, "field 'callerNumber'", TextView.class);
    target.laynametext = Utils.findRequiredViewAsType(source, R.id.laynametext, "field 'laynametext'", RelativeLayout.class);
    target.timer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timer'", TextView.class);
    target.textInCall = Utils.findRequiredViewAsType(source, R.id.text_in_call, "field 'textInCall'", TextView.class);
    target.laytext = Utils.findRequiredViewAsType(source, R.id.laytext, "field 'laytext'", RelativeLayout.class);
    target.oncall = Utils.findRequiredViewAsType(source, R.id.oncall, "field 'oncall'", ImageView.class);
    target.whilecallimage = Utils.findRequiredViewAsType(source, R.id.whilecallimage, "field 'whilecallimage'", ImageView.class);
    // view1ans and view2recive are stored as plain View, so no class check applies to them.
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
    ActivityCall3 target = this.target;
    // unbind works only once per binding; a second call throws here rather than nulling again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears target before the fields, using the local copy for the nulling below.
    this.target = null;

    // Dropping the view references means the activity holds none of these views after unbind.
    target.callerImage = null;
    target.callerName = null;
    target.callerNumber = null;
    target.laynametext = null;
    target.timer = null;
    target.textInCall = null;
    target.laytext = null;
    target.oncall = null;
    target.whilecallimage = null;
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
