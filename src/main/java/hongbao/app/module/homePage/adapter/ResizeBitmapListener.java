/*
 * Volley bitmap callback that fits a downloaded image to a given width while keeping its aspect
 * ratio, sizes the image view to match and shows the bitmap BitmapUtil.comp returns for that size.
 */
package hongbao.app.module.homePage.adapter;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Response;
import hongbao.app.common.utils.BitmapUtil;

class ResizeBitmapListener implements Response.Listener<Bitmap> {
    final EvaluateItemAdapter owner;
    final int width;
    final ImageView imageView;

    ResizeBitmapListener(EvaluateItemAdapter owner, int width, ImageView imageView) {
        this.owner = owner;
        this.width = width;
        this.imageView = imageView;
    }

    public void onResponse(Bitmap response) {
        float bw = (float) response.getWidth();
        float bh = (float) response.getHeight();
        // Height follows the width ratio: a 600x400 bitmap for width 300 gives scale 0.5 and
        // height 200. If comp returns null, the view keeps its old image at the new size.
        float scale = (float) this.width / bw;
        float vH = scale * bh;
        ViewGroup.LayoutParams lp = this.imageView.getLayoutParams();
        lp.width = this.width;
        lp.height = (int) vH;
        this.imageView.setLayoutParams(lp);
        this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Bitmap bitmap = BitmapUtil.comp(response, this.width, (int) vH);
        if (bitmap != null) {
            this.imageView.setImageBitmap(bitmap);
        }

    }
}
