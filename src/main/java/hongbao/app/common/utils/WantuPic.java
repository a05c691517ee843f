/*
 * Holds one shared single-thread executor, so queued image tasks run one at a time in order, and
 * makes upload options from a file name.
 */
package hongbao.app.common.utils;

import com.alibaba.sdk.android.media.upload.UploadOptions;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片上传（App.wantuService）：压缩和上传在 SERVICE 的线程里做，不占界面线程。
 */
public class WantuPic {
    public static final ExecutorService SERVICE = Executors.newSingleThreadExecutor();

    /** 以这个文件名上传 */
    public static UploadOptions option(String name) {
        return new UploadOptions(name);
    }
}
