/*
 * Stand-in for the Alibaba media upload SDK (see WantuService): one upload and its result.
 */
package com.alibaba.sdk.android.media.upload;

public class UploadTask {
    private final Result result = new Result();

    public Result getResult() {
        return result;
    }

    /** url: where the stored picture is served (the server's answer; a name under its img/). */
    public static class Result {
        public String url;
    }
}
