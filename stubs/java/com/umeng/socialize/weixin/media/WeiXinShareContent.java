// Stand-in for the UMeng social share SDK (not served; sharing is not rebuilt): nothing reaches
// WeChat, and every share is reported as not made.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/** A share to a WeChat friend. */
public class WeiXinShareContent extends BaseShareContent {
}
