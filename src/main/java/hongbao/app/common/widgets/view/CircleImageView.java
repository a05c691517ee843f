/*
 * Clips the image's drawing to a path rebuilt on each draw from the current size. The path is
 * either a centred circle whose diameter is the shorter side, or a rounded rectangle over the
 * whole view. The setters only store values and invalidate to get a redraw.
 */
package hongbao.app.common.widgets.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn as a circle (the default) or, after setIsCircle(false), as a rectangle with
 * corners rounded by setRoundRect (dp).
 */
public class CircleImageView extends ImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private boolean isCircle = true;
    private float radius;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsCircle(boolean isCircle) {
        this.isCircle = isCircle;
        invalidate();
    }

    public void setRoundRect(float radius) {
        // Turns dp into px by the screen density; example: 8 dp at density 2 gives 16 px. The
        // default of 0 leaves square corners.
        this.radius = radius * getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        if (isCircle) {
            clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        } else {
            clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        }
        // save and restore keep the clip to this image's own drawing, so nothing drawn after it is
        // clipped.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
