// Stand-in for the UMeng social share SDK (not served; sharing is not rebuilt): nothing reaches
// WeChat, and every share is reported as not made.
package com.umeng.socialize.bean;

/** What a share was about (handed to listeners; the stand-in has none). */
public class SocializeEntity {
}
