/*
 * Lays out a row as one content view followed horizontally by menu views, and reveals the menu by
 * scrolling the row's own content left, with scrollX running from 0 up to the summed menu width.
 * The nested touch listener is installed on a RecyclerView and finds the SwipeItemLayout under a
 * touch. It turns horizontal drags into moveBy calls, and on release calls settle, which animates
 * through the Scroller; computeScroll then steps that animation on each frame. The listener keeps
 * one target row per gesture, and a touch on the list closes any other row that is open.
 */
package utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row whose first child is the content and whose other children form a menu laid out to
 * the right of it. Swiping the row left reveals the menu; OnSwipeItemTouchListener, added to the
 * RecyclerView, drives the swipe.
 */
public class SwipeItemLayout extends ViewGroup {
    /**
     * Holds the open/close animation: smoothScrollTo starts it, and computeScroll reads it on each
     * frame until it finishes.
     */
    private Scroller scroller;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    /**
     * The content child gets exactly the row's width, so the menu children placed after it are
     * off-screen until the row scrolls; each menu child may be at most that width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            int childWidthSpec;
            if (i == 0) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            } else {
                childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0, lp.width);
            }
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            // The row's height comes from the first child only; if that child is GONE, the height
            // stays 0 unless the parent's spec is EXACTLY.
            if (i == 0) {
                height = child.getMeasuredHeight();
            }
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // A fixed height from the parent overrides the content's measured height.
        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        // menu children take the content's height
        for (int i = 1; i < count; i++) {
            View child = getChildAt(i);
            // Only children whose height differs are measured again, with their width fixed; for
            // example, content 120 px tall makes a 60 px wide button measure 60x120.
            if (child.getVisibility() != GONE && child.getMeasuredHeight() != height) {
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
        // The row reports only the given width, not content plus menu, so the menu is clipped
        // until it is scrolled in.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed edge to edge from x=0, skipping GONE ones; for example, content 1080
        // wide and two 150 wide buttons land at 0, 1080 and 1230.
        int left = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // If the menu got narrower while open, the scroll is pulled back so no blank space shows
        // past the last button.
        if (getScrollX() > getMenuWidth()) {
            scrollTo(getMenuWidth(), 0);
        }
    }

    /**
     * Sums the measured widths of the visible menu children, which is the farthest the row can
     * scroll; it reads measured sizes, so it is 0 before the first measure pass.
     */
    int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                width += child.getMeasuredWidth();
            }
        }
        return width;
    }

    /**
     * Any leftward offset counts as open, including a row that is only partly dragged.
     */
    boolean isOpen() {
        return getScrollX() > 0;
    }

    /**
     * A positive dx moves the content left, bringing the menu in, and the result is clamped to [0,
     * menu width]; for example, at scrollX 250 with a 300 menu, dx 80 gives 330, which is clamped
     * to 300.
     */
    void moveBy(int dx) {
        int x = getScrollX() + dx;
        if (x < 0) {
            x = 0;
        } else if (x > getMenuWidth()) {
            x = getMenuWidth();
        }
        scrollTo(x, 0);
    }

    void smoothOpen() {
        smoothScrollTo(getMenuWidth());
    }

    void smoothClose() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        // Any running animation is stopped first, so the new 200 ms scroll starts from the current
        // offset, with its delta measured from there.
        scroller.abortAnimation();
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        // Schedules a redraw so that computeScroll runs on the next frame.
        postInvalidateOnAnimation();
    }

    /**
     * Opens or closes the menu, whichever is nearer.
     */
    void settle() {
        // Half-way rule: with a 300 px menu, scrollX 151 opens the row and 150 closes it.
        if (getScrollX() > getMenuWidth() / 2) {
            smoothOpen();
        } else {
            smoothClose();
        }
    }

    @Override
    public void computeScroll() {
        // Runs during drawing; while the Scroller is still active, it applies the current x and
        // asks for another frame, so the loop ends when the animation does.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A row that leaves the window is reset to closed with no animation, so it starts closed
        // when it is attached again.
        scroller.abortAnimation();
        scrollTo(0, 0);
    }

    /**
     * Swipes the SwipeItemLayout rows of a RecyclerView: a horizontal drag moves the row under the
     * finger, and touching the list closes any other open row.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        /**
         * The platform's density-scaled distance a finger must travel before a move counts as a
         * drag.
         */
        private final int touchSlop;
        /**
         * The row under the current gesture; it is null when the touch missed every row, only
         * closed another row, or the gesture ended.
         */
        private SwipeItemLayout target;
        /**
         * downX and downY anchor the slop test, while lastX is the previous x used for incremental
         * moves.
         */
        private float downX, downY, lastX;
        private boolean dragging;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    // findChildViewUnder returns the RecyclerView's direct child, and the
                    // SwipeItemLayout may sit deeper inside it, hence findSwipeItem.
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    target = child == null ? null : findSwipeItem(child);
                    boolean closedOther = false;
                    // Only attached children are checked, and every other open row is closed, not
                    // just the first one found.
                    for (int i = 0; i < rv.getChildCount(); i++) {
                        SwipeItemLayout item = findSwipeItem(rv.getChildAt(i));
                        if (item != null && item != target && item.isOpen()) {
                            item.smoothClose();
                            closedOther = true;
                        }
                    }
                    // a touch that only closes another row does nothing else
                    if (closedOther) {
                        target = null;
                        // Returning true hands the rest of the gesture to onTouchEvent with target
                        // null, so nothing moves and the row beneath gets no click.
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    // With no row under the finger, scrolling is left to the RecyclerView.
                    if (target == null) {
                        return false;
                    }
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    // A drag starts only when horizontal travel beats both the slop and the
                    // vertical travel; with slop 16, dx 30 and dy 10 start a drag, while dx 30 and
                    // dy 40 leave the gesture to list scrolling.
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                        // lastX is reset to the current x so the first moveBy does not jump by the
                        // distance already travelled inside the slop.
                        lastX = e.getX();
                        // Keeps the RecyclerView's parent from intercepting the rest of this
                        // gesture.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                    // a tap on an open row closes it; a tap on its content does nothing else, a
                    // tap on its menu still reaches the menu
                    if (target != null && target.isOpen() && !dragging) {
                        // When open, the menu fills the rightmost menu-width pixels of the list;
                        // with width 1080 and a 300 menu, x 700 is on the content and is consumed,
                        // while x 900 is on the menu and is passed on.
                        boolean onContent = e.getX() < rv.getWidth() - target.getMenuWidth();
                        target.smoothClose();
                        target = null;
                        return onContent;
                    }
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (target != null && dragging) {
                        // A finger moving left lowers x and gives a positive delta, which opens
                        // the row; the float delta is truncated toward zero on each event.
                        target.moveBy((int) (lastX - e.getX()));
                        lastX = e.getX();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // On release or cancel, a dragged row snaps open or closed through settle; a
                    // gesture that never became a drag leaves the row as it is.
                    if (target != null && dragging) {
                        target.settle();
                    }
                    // Both fields are reset so the next gesture starts with no target.
                    dragging = false;
                    target = null;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

        /**
         * Depth-first search that checks the view itself and then its children in order, returning
         * the first SwipeItemLayout found, or null if the subtree has none.
         */
        private static SwipeItemLayout findSwipeItem(View view) {
            if (view instanceof SwipeItemLayout) {
                return (SwipeItemLayout) view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    SwipeItemLayout found = findSwipeItem(group.getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
