// Stand-in for the UMeng social share SDK (not served; sharing is not rebuilt): nothing reaches
// WeChat, and every share is reported as not made.
package com.umeng.socialize.bean;

/** The platforms a share goes to. */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
