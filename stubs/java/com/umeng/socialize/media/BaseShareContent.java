// Stand-in for the UMeng social share SDK (not served; sharing is not rebuilt): nothing reaches
// WeChat, and every share is reported as not made.
package com.umeng.socialize.media;

/** The parts of a share: picture, text, title and link (kept nowhere: nothing is shared). */
public abstract class BaseShareContent {

    public void setShareImage(UMImage image) {
    }

    public void setShareContent(String content) {
    }

    public void setTitle(String title) {
    }

    public void setTargetUrl(String targetUrl) {
    }
}
