/*
 * Stand-in for the Alibaba media upload SDK (see WantuService): the upload's outcome.
 */
package com.alibaba.sdk.android.media.upload;

import com.alibaba.sdk.android.media.utils.FailReason;

public interface UploadListener {
    void onUploadComplete(UploadTask task);

    void onUploading(UploadTask task);

    void onUploadFailed(UploadTask task, FailReason reason);

    void onUploadCancelled(UploadTask task);
}
