// Stand-in for the UMeng social share SDK (not served; sharing is not rebuilt): nothing reaches
// WeChat, and every share is reported as not made.
package com.umeng.socialize.controller;

public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
