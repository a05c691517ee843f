package hongbao.app.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap size reduction.
 */
public class BitmapUtil {

    /**
     * Returns a copy of src scaled down (by a power of two) to about width x height, re-encoded as
     * JPEG at quality 80; null when either size is not positive or decoding fails.
     */
    public static Bitmap comp(Bitmap src, int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 80, out);
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while (src.getWidth() / (sample * 2) >= width && src.getHeight() / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}
