package hongbao.app.common.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import hongbao.app.common.data.mode.NetworkConstants;

/**
 * Display options for the image loader: the given drawable shows while loading, for an empty
 * address and when loading fails.
 */
public class ImageLoaderUtils {

    /** The address of a picture: a full http address as it is, else a path on the image server. */
    public static String imageUrl(String pic) {
        return pic.startsWith("http") ? pic : NetworkConstants.IMG_SERVE + pic;
    }

    public static DisplayImageOptions createOptions(int drawableRes) {
        return builder(drawableRes).build();
    }

    /** The same, decoded as RGB_565 (half the memory, no transparency) for long lists. */
    public static DisplayImageOptions createRGBOptions(int drawableRes) {
        return builder(drawableRes).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    private static DisplayImageOptions.Builder builder(int drawableRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(drawableRes)
                .showImageForEmptyUri(drawableRes)
                .showImageOnFail(drawableRes)
                .cacheInMemory(true)
                .cacheOnDisk(true);
    }
}
