package hongbao.app.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.common.utils.DipToPx;

/**
 * A vertical layout around one scrolling view, with a text line above it and one below. Pulling
 * the view down at its top (or up at its end) shows the line; releasing it after half the pull
 * passes the line's height calls onPulled. SwipeToLoadLayout and PullToRefreshBase build on it.
 */
public abstract class PullLayout extends LinearLayout {
    private final TextView header;
    private final TextView footer;
    private final int slop;
    private final int lineHeight;
    private View target;
    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int pull;

    public PullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        lineHeight = DipToPx.dip2px(context, 50);
        header = line(context);
        footer = line(context);
    }

    private TextView line(Context context) {
        TextView line = new TextView(context);
        line.setGravity(Gravity.CENTER);
        line.setTextColor(getResources().getColor(R.color.gray_text));
        line.setVisibility(GONE);
        return line;
    }

    /** Puts target between the two lines; it takes the height they leave. */
    protected void wrap(View target) {
        this.target = target;
        if (target.getParent() == null) {
            addView(target);
        }
        target.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, lineHeight));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, lineHeight));
    }

    /** Whether a pull down (true) or up (false) may start now. */
    protected abstract boolean canPull(boolean down);

    /** The user released a pull that went far enough. */
    protected abstract void onPulled(boolean down);

    /** Shows the upper (down) or lower line at full height with text; null hides it. */
    protected void show(boolean down, String text) {
        setLine(down ? header : footer, text, lineHeight);
    }

    private void setLine(TextView line, String text, int height) {
        line.setVisibility(text == null ? GONE : VISIBLE);
        line.setText(text);
        line.getLayoutParams().height = height;
        line.requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    private boolean track(MotionEvent ev) {
        if (target == null) {
            return false;
        }
        float dy = ev.getY() - downY;
        int distance = (int) Math.abs(dy) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0) {
                    if (dy > slop && !target.canScrollVertically(-1) && canPull(true)) {
                        pull = 1;
                    } else if (dy < -slop && !target.canScrollVertically(1) && canPull(false)) {
                        pull = -1;
                    }
                }
                if (pull == 1) {
                    setLine(header, distance >= lineHeight ? "松开刷新" : "下拉刷新", distance);
                } else if (pull == -1) {
                    setLine(footer, distance >= lineHeight ? "松开加载更多" : "上拉加载更多", distance);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pull != 0) {
                    boolean down = pull == 1;
                    pull = 0;
                    show(down, null);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance >= lineHeight) {
                        onPulled(down);
                    }
                    return true;
                }
                break;
        }
        return pull != 0;
    }
}
