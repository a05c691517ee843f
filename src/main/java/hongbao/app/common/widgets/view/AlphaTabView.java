/*
 * Builds a tab in code: a title that takes its colour from a selected-state list, then a rounded
 * red badge that starts hidden. Selection comes from outside: setSelected on this layout is passed
 * to its children, so the title turns red while the badge keeps its fixed colours.
 */
package hongbao.app.common.widgets.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.common.utils.DipToPx;

/**
 * One tab of an AlphaTabsIndicator: its android:text as the title (red while selected) and, to
 * the right, a red count badge (child 1), hidden until showNumber.
 */
public class AlphaTabView extends LinearLayout {
    private final TextView badge;

    public AlphaTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Reads only android:text from the XML attributes; index 0 is its place in this
        // one-element array.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        TextView title = new TextView(context);
        title.setText(a.getText(0));
        // Recycled right after the text is read, since a TypedArray must not be used after
        // recycle.
        a.recycle();
        // A ColorStateList uses the first set that matches, and the empty set matches any state,
        // so it has to come last as the default.
        int[][] states = {{android.R.attr.state_selected}, {}};
        int[] colors = {getResources().getColor(R.color.main_red), getResources().getColor(R.color.black)};
        title.setTextColor(new ColorStateList(states, colors));
        addView(title);

        badge = new TextView(context);
        badge.setTextSize(10);
        badge.setTextColor(getResources().getColor(R.color.white));
        badge.setGravity(Gravity.CENTER);
        int pad = DipToPx.dip2px(context, 4);
        badge.setPadding(pad, 0, pad, 0);
        // A minimum width equal to the 16 dp height, with an 8 dp corner radius, makes a one-digit
        // count a circle and longer counts a pill.
        badge.setMinWidth(DipToPx.dip2px(context, 16));
        GradientDrawable round = new GradientDrawable();
        round.setColor(getResources().getColor(R.color.main_red));
        round.setCornerRadius(DipToPx.dip2px(context, 8));
        badge.setBackground(round);
        badge.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, DipToPx.dip2px(context, 16));
        lp.leftMargin = DipToPx.dip2px(context, 2);
        addView(badge, lp);
    }

    /** Shows the count; above 99 it shows "99+". */
    public void showNumber(int num) {
        // Example: 150 shows "99+" and 7 shows "7"; zero and negative numbers are shown as they
        // are.
        badge.setText(num > 99 ? "99+" : String.valueOf(num));
        badge.setVisibility(VISIBLE);
    }

    public void removeShow() {
        badge.setVisibility(GONE);
    }
}
