/*
 * Connects StartActivity's annotated view fields to views in its layout and clears them again;
 * ButterKnife.bind(this) in StartActivity.onCreate creates this binding. The one-argument
 * constructor uses the window's decor view as the search root, so setContentView must run before
 * it. The two-argument constructor looks up each id under the given root with required lookups
 * that throw when a view is absent. unbind nulls the same fields and may succeed only once per
 * instance.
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

public class StartActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only while bindings are live; unbind uses null as the marker that they were already
   * cleared.
   */
  public StartActivity target;

  @UiThread
  public StartActivity_ViewBinding(StartActivity target) {
    // The decor view is the root of the whole window, so every id set by setContentView can be
    // found beneath it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StartActivity_ViewBinding(StartActivity target, View source) {
    this.target = target;

    // The quoted field name is used only in the error message when the lookup fails.
    target.imgAds = Utils.findRequiredViewAsType(source, R.id.imgAds, "field 'imgAds'", ImageView.class);
    target.lblads = Utils.findRequiredViewAsType(source, R.id.lblads, "field 'lblads'", TextView.class);
    target.lblads1 = Utils.findRequiredViewAsType(source, R.id.lblads1, "field 'lblads1'", TextView.class);
    target.start2 = Utils.findRequiredViewAsType(source, R.id.start2, "field 'start2'", LinearLayout.class);
    target.startlayout1 = Utils.findRequiredViewAsType(source, R.id.startlayout1, "field 'startlayout1'", RelativeLayout.class);
    target.startlayout = Utils.findRequiredViewAsType(source, R.id.startlayout, "field 'startlayout'", LinearLayout.class);
    target.music1 = Utils.findRequiredViewAsType(source, R.id.music1, "field 'music1'", LinearLayout.class);
    target.music2 = Utils.findRequiredViewAsType(source, R.id.music2, "field 'music2'", RelativeLayout.class);
    target.music = Utils.findRequiredViewAsType(source, R.id.music, "field 'music'", LinearLayout.class);
    target.GifDownload2 = Utils.findRequiredViewAsType(source, R.id.GifDownload2, "field 'GifDownload2'", LinearLayout.class);
    target.GifDownload1 = Utils.findRequiredViewAsType(source, R.id.GifDownload1, "field 'GifDownload1'", RelativeLayout.class);
    target.GifDownload = Utils.findRequiredViewAsType(source, R.id.GifDownload, "field 'GifDownload'", LinearLayout.class);
    target.more1 = Utils.findRequiredViewAsType(source, R.id.more1, "field 'more1'", LinearLayout.class);
    target.startlayout2 = Utils.findRequiredViewAsType(source, R.id.startlayout2, "field 'startlayout2'", RelativeLayout.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", LinearLayout.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btnShare'", ImageView.class);
    target.ShareApp1 = Utils.findRequiredViewAsType(source, R.id.ShareApp1, "field 'ShareApp1'", LinearLayout.class);
    target.sharelayout2 = Utils.findRequiredViewAsType(source, R.id.sharelayout2, "field 'sharelayout2'", RelativeLayout.class);
    target.ShareApp = Utils.findRequiredViewAsType(source, R.id.ShareApp, "field 'ShareApp'", LinearLayout.class);
    target.btnRate = Utils.findRequiredViewAsType(source, R.id.btn_rate, "field 'btnRate'", ImageView.class);
    target.RateApp1 = Utils.findRequiredViewAsType(source, R.id.RateApp1, "field 'RateApp1'", LinearLayout.class);
    target.RateApp = Utils.findRequiredViewAsType(source, R.id.RateApp, "field 'RateApp'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StartActivity target = this.target;
    // A second unbind reaches this line and throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later call sees the cleared state.
    this.target = null;

    // Nulling every bound field drops the activity's references to its views, so they are not held
    // through these fields after unbinding.
    target.imgAds = null;
    target.lblads = null;
    target.lblads1 = null;
    target.start2 = null;
    target.startlayout1 = null;
    target.startlayout = null;
    target.music1 = null;
    target.music2 = null;
    target.music = null;
    target.GifDownload2 = null;
    target.GifDownload1 = null;
    target.GifDownload = null;
    target.more1 = null;
    target.startlayout2 = null;
    target.more = null;
    target.btnShare = null;
    target.ShareApp1 = null;
    target.sharelayout2 = null;
    target.ShareApp = null;
    target.btnRate = null;
    target.RateApp1 = null;
    target.RateApp = null;
  }
}
