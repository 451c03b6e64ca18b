/*
 * Stand-in for Facebook Audience Network's NativeAdView: the stand-in NativeAd never loads, so
 * render is only reached with no ad and gives an empty view.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {

    public enum Type {
        HEIGHT_120,
        HEIGHT_300
    }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        return new View(context);
    }
}
