/*
 * Stand-in for the Alibaba media upload SDK (see WantuService): the name a picture is sent under.
 */
package com.alibaba.sdk.android.media.upload;

public class UploadOptions {
    public final String name;

    public UploadOptions(String name) {
        this.name = name;
    }
}
