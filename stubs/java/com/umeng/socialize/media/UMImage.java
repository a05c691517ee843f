// Stand-in for the UMeng social share SDK (not served; sharing is not rebuilt): nothing reaches
// WeChat, and every share is reported as not made.
package com.umeng.socialize.media;

import android.content.Context;

/** A share picture: a drawable resource or a picture URL. */
public class UMImage {
    public final int res;
    public final String url;

    public UMImage(Context context, int res) {
        this.res = res;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.res = 0;
        this.url = url;
    }
}
