/*
 * A Handler on the main looper runs the turn Runnable, which moves one page and posts itself again
 * after interval. The loop therefore runs until removeCallbacks clears it. Start and stop are
 * posted to the same handler, so autoScroll is only changed on the main thread, in order with
 * pending turns. Reflection swaps ViewPager's private scroller for one that scales durations, so
 * automatic turns use durationFactor; if that fails, turns keep the normal duration. When
 * stopScrollWhenTouch is set, a touch pauses the loop and lifting the finger restarts it.
 */
package hongbao.app.common.widgets.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager that turns the page every interval ms once startAutoScroll() is called, until
 * stopAutoScroll(). The settings may be made from any thread: the work runs on the main looper.
 */
public class AutoScrollViewPager extends ViewPager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read each time a turn is posted, so a new value takes effect from the next turn.
     */
    private volatile long interval = 1500;
    /** 1 moves forward, anything else backward. */
    private volatile int direction = 1;
    private volatile boolean cycle = true;
    private volatile double durationFactor = 1;
    private volatile boolean stopScrollWhenTouch = true;
    private volatile boolean borderAnimation = true;
    /**
     * Only read and written on the main thread: in the posted runnables and in touch dispatch.
     */
    private boolean autoScroll;
    /**
     * Marks that a touch, not stopAutoScroll, paused the loop, so only that touch's release
     * restarts it.
     */
    private boolean stoppedByTouch;
    private DurationScroller scroller;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // Posting again after every turn, even one that scrollOnce skipped, keeps the loop
            // alive while there are too few pages or the edge blocks the turn.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // ViewPager takes its page-change duration from this private Scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            // Reuses ViewPager's own interpolator so only the duration changes, not the animation
            // curve.
            scroller = new DurationScroller(context, (Interpolator) interpolator.get(null));
            field.set(this, scroller);
        } catch (Exception e) {
            // A missing or inaccessible field leaves ViewPager's scroller in place; scrollOnce
            // then skips the factor.
            scroller = null;
        }
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    /** Whether the last page is followed by the first (and the first preceded by the last). */
    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    /** Automatic page turns take this many times the normal duration. */
    public void setAutoScrollDurationFactor(double factor) {
        this.durationFactor = factor;
    }

    public void setStopScrollWhenTouch(boolean stop) {
        this.stopScrollWhenTouch = stop;
    }

    /** Whether the jump from the last page back to the first is animated. */
    public void setBorderAnimation(boolean animate) {
        this.borderAnimation = animate;
    }

    public void startAutoScroll() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                autoScroll = true;
                // Removing first stops a second call from starting a second chain of turns.
                handler.removeCallbacks(turn);
                handler.postDelayed(turn, interval);
            }
        });
    }

    public void stopAutoScroll() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                autoScroll = false;
                handler.removeCallbacks(turn);
            }
        });
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 1) {
            return;
        }
        // Example: with 5 pages, moving forward from page 4 gives 5, which is out of range, so
        // with cycle on it jumps to 0. Moving backward from 0 gives -1, which jumps to 4. Only
        // borderAnimation animates the jump.
        int next = direction == 1 ? getCurrentItem() + 1 : getCurrentItem() - 1;
        if (next < 0 || next >= count) {
            if (cycle) {
                setCurrentItem(next < 0 ? count - 1 : 0, borderAnimation);
            }
            return;
        }
        // The factor applies only to this call's startScroll and is reset right after, so the
        // user's swipes and the edge jumps keep the normal duration.
        if (scroller != null) {
            scroller.factor = durationFactor;
        }
        setCurrentItem(next, true);
        if (scroller != null) {
            scroller.factor = 1;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch) {
            int action = ev.getActionMasked();
            // Pauses only while auto-scrolling, so a touch on a stopped pager never starts it on
            // release.
            if (action == MotionEvent.ACTION_DOWN && autoScroll) {
                stoppedByTouch = true;
                autoScroll = false;
                handler.removeCallbacks(turn);
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stoppedByTouch) {
                stoppedByTouch = false;
                // startAutoScroll posts its work, so the restart happens after this event and a
                // full interval passes before the next turn.
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /** A Scroller whose durations are multiplied by factor. */
    private static class DurationScroller extends Scroller {
        double factor = 1;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Example: 600 ms with factor 2.5 becomes 1500 ms; the cast drops any fraction.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
