/*
 * Picasso calls onPrepareLoad first and then exactly one of onBitmapLoaded or onBitmapFailed. Only
 * the success path changes the screen; the other two just write a debug line under the tag "TAG".
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.palette.graphics.Palette;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import jallenix.fakecallerid.fakecall.prankcall.R;

/**
 * Picasso target that puts the loaded caller photo behind the call screen, as the window
 * background, like PicassoBackgroundTarget does for CallActivity. The other call-screen targets
 * extend this one. Picasso keeps only a weak reference to targets.
 */
public class AvatarTarget implements Target {
    /**
     * Must be the activity showing the call, because its window receives the loaded bitmap.
     */
    public final Activity activity;

    public AvatarTarget(Activity call_activity) {
        activity = call_activity;
    }

    @Override
    public void onBitmapLoaded(Bitmap large_image_bitmap, Picasso.LoadedFrom from) {
        // Wrapping the bitmap with Resources makes it scale by screen density.
        activity.getWindow().setBackgroundDrawable(new BitmapDrawable(activity.getResources(), large_image_bitmap));
        // Palette.generate runs synchronously on the thread Picasso delivers on, which is the main
        // thread, so analysing a large bitmap takes time there.
        Palette p = Palette.from(large_image_bitmap).generate();
        // Falls back to overlay_dark_80 when no light vibrant swatch is found. The colour is only
        // logged.
        int lightcolor = p.getLightVibrantColor(activity.getResources().getColor(R.color.overlay_dark_80));

        Log.d("TAG", "light color" + lightcolor);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // On failure the window keeps its current background, and errorDrawable is ignored.
        Log.d("TAG", "FAILED");
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        Log.d("TAG", "Prepare Load");
    }
}
