// Stand-in for the UMeng social share SDK (not served; sharing is not rebuilt): nothing reaches
// WeChat, and every share is reported as not made.
package com.umeng.socialize.media;

/** The parts of a share: picture, text, title and link. */
public abstract class BaseShareContent {
    protected UMImage image;
    protected String content, title, targetUrl;

    public void setShareImage(UMImage image) {
        this.image = image;
    }

    public void setShareContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
