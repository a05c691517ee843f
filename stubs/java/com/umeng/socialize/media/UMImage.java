// Stand-in for the UMeng social share SDK (not served; sharing is not rebuilt): nothing reaches
// WeChat, and every share is reported as not made.
package com.umeng.socialize.media;

import android.content.Context;

/** A share picture: a drawable resource or a picture URL (kept nowhere: nothing is shared). */
public class UMImage {

    public UMImage(Context context, int res) {
    }

    public UMImage(Context context, String url) {
    }
}
