/*
 * Shrinks a single-line text view's font one pixel at a time until the text fits the width inside
 * the compound padding, stopping at half the XML size. Text changes and size changes both re-run
 * the fit. Each run starts again from the XML size, so text that gets shorter grows back.
 */
package hongbao.app.common.widgets.autofitTextView;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line TextView (the count badges) whose text size shrinks so the text fits its width,
 * never below half the size set in XML.
 */
public class AutoFitTextView extends TextView {
    /**
     * Read once in the constructor, before any fitting, so it keeps the XML size in px even after
     * setTextSize lowers the current size.
     */
    private final float maxSize;

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxSize = getTextSize();
        setSingleLine();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fit(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit(w);
    }

    private void fit(int width) {
        int room = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // A width of zero, as before the first layout, skips the fit; onSizeChanged runs it again
        // once the real width is known.
        if (room <= 0) {
            return;
        }
        // Measuring with a copy leaves the view's own paint unchanged until the final size is
        // chosen.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxSize;
        paint.setTextSize(size);
        String text = getText().toString();
        // Example: an XML size of 40 px gives a floor of 20, so the loop stops at 20 even if the
        // text still overflows.
        while (size > maxSize / 2 && paint.measureText(text) > room) {
            size -= 1;
            paint.setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
