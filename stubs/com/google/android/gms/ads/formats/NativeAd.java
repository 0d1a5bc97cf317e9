// Stand-in for Google Mobile Ads' native ad base (not served here); the stand-in loader never
// creates one.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
