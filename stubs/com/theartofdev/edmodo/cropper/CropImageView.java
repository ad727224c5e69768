// Stand-in for Android-Image-Cropper, which the registry does not serve: the options a crop is
// asked with and the result it gives. This cropper has no crop window on screen (see
// CropImageActivity), so there are no guidelines to draw and the crop is always a rectangle.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public final class CropImageView {

    private CropImageView() {
    }

    /**
     * Only ON is offered here, while the library also has OFF and ON_TOUCH.
     */
    public enum Guidelines {
        ON
    }

    /**
     * Only RECTANGLE is offered here, while the library also has OVAL.
     */
    public enum CropShape {
        RECTANGLE
    }

    // The outcome of a crop: the saved image, or the error that stopped it.
    public static class CropResult {

        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
