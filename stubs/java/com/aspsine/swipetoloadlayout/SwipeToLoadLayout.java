// Stand-in for the library SwipeToLoadLayout (com.aspsine.swipetoloadlayout), written for this
// app: that library is served by no registry. Only the members the app calls are here.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layout around one scrolling child, the target: the child with id swipe_target
 * (@+id/swipe_target in the app's layouts), or else the first child. When the target is a
 * RecyclerView scrolled to its end, the layout starts loading more: it marks itself loading and
 * calls the OnLoadMoreListener (posted, so the listener may change the adapter). It asks again
 * only after setLoadingMore(false). No header, footer or pull gesture is drawn.
 */
public class SwipeToLoadLayout extends FrameLayout {
    private final int targetId;
    private View target;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadingMore;
    // Row count when the last load was asked for by a layout pass rather than a scroll.
    private int itemCountAtLastLoad = -1;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (onLoadMoreListener == null || dy < 0 || recyclerView.canScrollVertically(1)) {
                return;
            }
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            int itemCount = adapter == null ? 0 : adapter.getItemCount();
            if (itemCount == 0) {
                return;
            }
            if (dy == 0) {
                // A layout pass (e.g. scrollToPosition) landed at the end. A list that fits the
                // screen without scrolling is not "scrolled to its end", and the same end is not
                // asked for twice.
                if (!recyclerView.canScrollVertically(-1) || itemCount == itemCountAtLastLoad) {
                    return;
                }
            }
            itemCountAtLastLoad = itemCount;
            setLoadingMore(true);
        }
    };

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        targetId = context.getResources().getIdentifier("swipe_target", "id", context.getPackageName());
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /**
     * true starts loading more (calls the listener) unless already loading; false ends it, so the
     * next time the target reaches its end asks again.
     */
    public void setLoadingMore(boolean loadingMore) {
        if (!loadingMore) {
            this.loadingMore = false;
            return;
        }
        if (this.loadingMore) {
            return;
        }
        this.loadingMore = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (SwipeToLoadLayout.this.loadingMore && onLoadMoreListener != null) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        boolean isSwipeTarget = targetId != 0 && child.getId() == targetId;
        if (isSwipeTarget || target == null) {
            setTarget(child);
        }
    }

    private void setTarget(View child) {
        if (target instanceof RecyclerView) {
            ((RecyclerView) target).removeOnScrollListener(scrollListener);
        }
        target = child;
        if (target instanceof RecyclerView) {
            ((RecyclerView) target).addOnScrollListener(scrollListener);
        }
    }
}
