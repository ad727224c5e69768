/*
 * Picasso target that puts a downloaded image behind the call screen. When the bitmap arrives it
 * becomes the background of CallActivity.imgback. A palette is then built from it synchronously
 * and its light vibrant colour is logged. Failure and preparation are only logged, so the
 * background stays unchanged when loading fails.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.palette.graphics.Palette;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public final class PicassoBackgroundTarget implements Target {
        public final CallActivity activity;

        public PicassoBackgroundTarget(CallActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The drawable is built with resources so that it is scaled for the screen density.
            activity.imgback.setBackground(new BitmapDrawable( activity.self.getResources(),bitmap));
           Palette p =activity.createPaletteSync(bitmap);
           // getLightVibrantColor returns the given overlay_dark_80 colour when the palette has no
           // light vibrant swatch.
           int lightColor=p.getLightVibrantColor(activity.getResources().getColor(R.color.overlay_dark_80));

           Log.d("TAG", "light color" + lightColor);

        }

        @Override
        public final void onBitmapFailed(Drawable errorDrawable) {
            Log.d("TAG", "FAILED");
        }

        @Override
        public final void onPrepareLoad(Drawable placeHolderDrawable) {
            Log.d("TAG", "Prepare Load");
        }
    }
