/*
 * Fills CallActivity's annotated view fields by looking up each id in a source view and casting
 * the result to the field's type, and clears them again in unbind. The one-argument constructor
 * uses the window's decor view as the source, so the layout must already be set. A missing id or a
 * wrong type makes the lookup throw, with the quoted field description naming the field.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Holds the activity until unbind; a null value marks the bindings as cleared.
 */
public class CallActivity_ViewBinding implements Unbinder {
  public CallActivity activity;

  @UiThread
  public CallActivity_ViewBinding(CallActivity activity) {
    // The decor view holds the whole window, so every id in the content layout can be found from
    // it.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public CallActivity_ViewBinding(CallActivity activity, View source) {
    this.activity = activity;

    activity.callerImage = Utils.findRequiredViewAsType(source, R.id.caller_image, "field 'callerImage'", ImageView.class);
    activity.callerName = Utils.findRequiredViewAsType(source, R.id.caller_name, "field 'callerName'", TextView.class);
    activity.callerNumber = Utils.findRequiredViewAsType(source, R.id.caller_number, "field 'callerNumber'", TextView.class);
    activity.gifAnswer = Utils.findRequiredViewAsType(source, R.id.gif_answer, "field 'gifAnswer'", ImageView.class);
    activity.gifReject = Utils.findRequiredViewAsType(source, R.id.gif_reject, "field 'gifReject'", ImageView.class);
    activity.imageView2 = Utils.findRequiredViewAsType(source, R.id.imageView2, "field 'imageView2'", TextView.class);
    activity.textInCall = Utils.findRequiredViewAsType(source, R.id.text_in_call, "field 'textInCall'", TextView.class);
    activity.timer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timer'", TextView.class);
    activity.hold = Utils.findRequiredViewAsType(source, R.id.hold, "field 'hold'", TextView.class);
    activity.calender = Utils.findRequiredViewAsType(source, R.id.calender, "field 'calender'", TextView.class);
    activity.note = Utils.findRequiredViewAsType(source, R.id.note, "field 'note'", TextView.class);
    activity.addcall = Utils.findRequiredViewAsType(source, R.id.addcall, "field 'addcall'", TextView.class);
    activity.contacts = Utils.findRequiredViewAsType(source, R.id.contacts, "field 'contacts'", TextView.class);
    activity.mute = Utils.findRequiredViewAsType(source, R.id.mute, "field 'mute'", TextView.class);
    activity.dailpad = Utils.findRequiredViewAsType(source, R.id.dailpad, "field 'dailpad'", ImageView.class);
    activity.speaker = Utils.findRequiredViewAsType(source, R.id.speaker, "field 'speaker'", ImageView.class);
    activity.endCall = Utils.findRequiredViewAsType(source, R.id.end_call, "field 'endCall'", ImageView.class);
    activity.laycall = Utils.findRequiredViewAsType(source, R.id.laycall, "field 'laycall'", RelativeLayout.class);
    activity.imgback = Utils.findRequiredViewAsType(source, R.id.imgback, "field 'imgback'", ImageView.class);
    activity.imgbg = Utils.findRequiredViewAsType(source, R.id.imgbg, "field 'imgbg'", ImageView.class);
    // viewbg is typed as a plain View, so this lookup has no cast.
    activity.viewbg = Utils.findRequiredView(source, R.id.viewbg, "field 'viewbg'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CallActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields are, so any later unbind fails at the check above.
    this.activity = null;

    activity.callerImage = null;
    activity.callerName = null;
    activity.callerNumber = null;
    activity.gifAnswer = null;
    activity.gifReject = null;
    activity.imageView2 = null;
    activity.textInCall = null;
    activity.timer = null;
    activity.hold = null;
    activity.calender = null;
    activity.note = null;
    activity.addcall = null;
    activity.contacts = null;
    activity.mute = null;
    activity.dailpad = null;
    activity.speaker = null;
    activity.endCall = null;
    activity.laycall = null;
    activity.imgback = null;
    activity.imgbg = null;
    activity.viewbg = null;
  }
}
